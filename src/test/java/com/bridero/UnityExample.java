package com.bridero;

import com.bridero.MetalChess.MyEngineClass;
import com.bridero.admobsdk.AdMobUnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Unity's part as its scripts would, and prints every Unity message and every
 * value returned. Not a test (surefire's patterns skip it): run it with -Dtest=UnityExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void play() throws Exception {
        // Sends Robolectric's log, and with it every Unity message, to the console.
        ShadowLog.stream = System.out;
        System.out.println("launched " + UnityHost.launch().get());

        MyEngineClass engine = new MyEngineClass();
        engine.jv_InitChess(false, 16);
        engine.jv_NewParty(true);
        System.out.println("jv_CheckMove(\"e2e4\") = " + engine.jv_CheckMove("e2e4"));
        System.out.println("jv_RunThinking() = " + engine.jv_RunThinking());
        // No time limit here, unlike the tests: this loops for as long as the worker gives no
        // result.
        while (!engine.jv_GetStateThinking()) {
            Thread.sleep(50);
        }
        System.out.println("jv_ResultThinking() = " + engine.jv_ResultThinking());
        System.out.println("jv_IsGameOver() = " + engine.jv_IsGameOver());
        System.out.println("jv_GetPositionFen() = " + engine.jv_GetPositionFen());

        // Runs last, so its Unity message appears after the engine's output.
        AdMobUnityPlugin.instance().showBanner("example-banner", 5);
    }
}
