// Stand-in for VK's access token (VK sign-in is not rebuilt): the token and the time it expires
// (0: never), kept as the text "token expiresAt" in the app's shared preferences.
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class VKAccessToken {
    public final String accessToken;
    public final long expiresAt;

    public VKAccessToken(String accessToken, long expiresAt) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
    }

    public boolean isExpired() {
        return expiresAt != 0 && expiresAt < System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return accessToken + " " + expiresAt;
    }

    public static VKAccessToken tokenFromString(String text) {
        if (text == null) {
            return null;
        }
        int space = text.lastIndexOf(' ');
        return new VKAccessToken(text.substring(0, space), Long.parseLong(text.substring(space + 1)));
    }

    public void saveTokenToSharedPreferences(Context context, String tokenKey) {
        preferences(context).edit().putString(tokenKey, toString()).apply();
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String tokenKey) {
        return tokenFromString(preferences(context).getString(tokenKey, null));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("VKAccessToken", Context.MODE_PRIVATE);
    }
}
