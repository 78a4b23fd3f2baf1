// Stand-in for VK's SDK (VK sign-in is not rebuilt): it holds the listener and the token. Login is
// an activity started for a result (LOGIN_ACTION) from VKUIHelper's activity, or from the next one
// it is given; an OK result carries the token's text (EXTRA_TOKEN) back to VKUIHelper.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKSdk {
    public static final String LOGIN_ACTION = "com.vk.sdk.LOGIN";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_TOKEN = "token";
    public static final int VK_SDK_REQUEST_CODE = 0xBEEF;

    static VKSdkListener sListener;
    static VKAccessToken sToken;
    static String[] sPendingScope;

    public static void initialize(VKSdkListener listener, String appId, VKAccessToken token) {
        sListener = listener;
        sToken = token;
        if (token == null) {
            return;
        }
        if (token.isExpired()) {
            listener.onTokenExpired(token);
        } else {
            listener.onAcceptUserToken(token);
        }
    }

    public static VKSdkListener getListener() {
        return sListener;
    }

    public static void authorize(String... scope) {
        Activity activity = VKUIHelper.getTopActivity();
        sPendingScope = (activity == null) ? scope : null;
        if (activity != null) {
            activity.startActivityForResult(new Intent(LOGIN_ACTION).putExtra(EXTRA_SCOPE, scope), VK_SDK_REQUEST_CODE);
        }
    }

    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        authorize(scope);
    }

    public static boolean isLoggedIn() {
        return sToken != null && !sToken.isExpired();
    }

    public static void logout() {
        sToken = null;
    }
}
