package com.bridero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Plays Unity's host part for the tests and the example: launches the app, reads Unity's messages. */
public class UnityHost {
    /** Starts the activity that the manifest's launcher intent names, up to resumed. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Throws if the manifest has no launcher intent or names a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so lifecycle messages are
        // already logged.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Every UnitySendMessage so far, as "object.method message". */
    public static List<String> messages() {
        return log(UnityPlayer.TAG);
    }

    /** What android.util.Log wrote under the tag so far. */
    public static List<String> log(String tag) {
        // Entries stay in order of logging; toList needs Java 16 or later.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }
}
