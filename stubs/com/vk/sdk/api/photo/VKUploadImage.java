// Stand-in for VK's image to upload (VK sharing is not rebuilt): it carries nothing.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
    }
}
