// Stand-in for VK's list of uploaded photos (VK sharing is not rebuilt).
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKPhotoArray extends ArrayList<VKApiPhoto> {
}
