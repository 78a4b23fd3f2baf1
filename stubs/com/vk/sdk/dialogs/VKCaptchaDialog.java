// Stand-in for VK's captcha dialog (VK is not rebuilt): a plain dialog with the error's text, shown
// over VKUIHelper's activity.
package com.vk.sdk.dialogs;

import android.app.AlertDialog;

import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {
    private final VKError captchaError;

    public VKCaptchaDialog(VKError captchaError) {
        this.captchaError = captchaError;
    }

    public void show() {
        new AlertDialog.Builder(VKUIHelper.getTopActivity()).setMessage(captchaError.toString()).show();
    }
}
