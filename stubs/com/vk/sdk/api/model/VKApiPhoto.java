// Stand-in for VK's uploaded photo (VK sharing is not rebuilt): it carries nothing.
package com.vk.sdk.api.model;

public class VKApiPhoto {
    public VKApiPhoto(String photo) {
    }
}
