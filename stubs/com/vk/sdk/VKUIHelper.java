// Stand-in for VK's UI helper (VK sign-in is not rebuilt): it knows the activity that VK's screens
// start from, and takes the login screen's result.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKUIHelper {
    private static Activity sTopActivity;

    public static Activity getTopActivity() {
        return sTopActivity;
    }

    public static void onResume(Activity activity) {
        sTopActivity = activity;
        if (VKSdk.sPendingScope != null) {
            VKSdk.authorize(VKSdk.sPendingScope);
        }
    }

    public static void onDestroy(Activity activity) {
        if (sTopActivity == activity) {
            sTopActivity = null;
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != VKSdk.VK_SDK_REQUEST_CODE) {
            return;
        }
        VKAccessToken token = (data == null) ? null : VKAccessToken.tokenFromString(data.getStringExtra(VKSdk.EXTRA_TOKEN));
        if (resultCode == Activity.RESULT_OK && token != null) {
            VKSdk.sToken = token;
            VKSdk.sListener.onReceiveNewToken(token);
        } else {
            VKSdk.sListener.onAccessDenied(new VKError("access denied"));
        }
    }
}
