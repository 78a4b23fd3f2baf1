// Stand-in for Unity's player (the engine that loads these plug-ins is not rebuilt): it keeps the
// current activity and writes each message to Unity's scripts to android.util.Log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    /**
     * Logs the message instead of calling a script, unlike Unity.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + " " + message);
    }
}
