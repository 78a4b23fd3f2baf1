// Stand-in for VK's image upload parameters (VK sharing is not rebuilt): it carries nothing.
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public static VKImageParameters pngImage() {
        return new VKImageParameters();
    }
}
