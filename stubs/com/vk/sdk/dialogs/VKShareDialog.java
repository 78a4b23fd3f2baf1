// Stand-in for VK's share dialog (VK sharing is not rebuilt): a dialog that shows the text; Post
// reports the post complete and Cancel cancelled. Photos, images and link are not sent anywhere.
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {
    private CharSequence text;
    private VKShareDialogListener listener;

    public VKShareDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public VKShareDialog setUploadedPhotos(VKPhotoArray photos) {
        return this;
    }

    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        return this;
    }

    public VKShareDialog setAttachmentLink(String linkTitle, String linkUrl) {
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Post id is always 0 here; the VK SDK passes the new wall post's id.
        return new AlertDialog.Builder(getActivity())
                .setMessage(text)
                .setPositiveButton("Post", (dialog, which) -> listener.onVkShareComplete(0))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onVkShareCancel())
                .create();
    }

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();
    }
}
