/*
 * Checks the ad plug-in's banner and interstitial calls on a launched activity. It covers where
 * the banner's layout sits in the content view, its gravity, visibility and lifetime, and the
 * message each ad event sends to Unity's AdMobManager. AdRequest answers an empty ad unit id with
 * error 1 and loads any other id at once. AdView only logs pause, resume and destroy under the tag
 * "AdView", which the tests read back through UnityHost.log.
 */
package com.bridero.admobsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridero.UnityHost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobUnityPluginTest {
    /**
     * Each test gets a fresh plug-in; launch() gives it a fresh activity too.
     */
    private final AdMobUnityPlugin plugin = new AdMobUnityPlugin();
    private ViewGroup content;

    @Before
    public void launch() throws Exception {
        Activity activity = UnityHost.launch().get();
        content = activity.findViewById(android.R.id.content);
        // Drops the messages sent while launching, so the assertions see only the plug-in's.
        ShadowLog.clear();
    }

    private RelativeLayout layout() {
        // The plug-in's layout is taken to be the content view's last child; the destroy test
        // confirms this by a stable child count.
        return (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void showBannerLaysOutTheBannerOnce() {
        plugin.showBanner("banner-id", 5);
        // A second show while a banner is present adds nothing. The result is one AdView, one
        // loaded message, and the gravity of align 5 (CENTER_HORIZONTAL|BOTTOM), not that of align
        // 0.
        plugin.showBanner("banner-id", 0);
        assertEquals(1, layout().getChildCount());
        assertTrue(layout().getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, layout().getVisibility());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, layout().getGravity());
        assertEquals(List.of("AdMobManager.onAdLoadedBanner "), UnityHost.messages());
    }

    @Test
    public void bannerWithoutAdUnitFailsToLoad() {
        plugin.showBanner("", 0);
        assertEquals(List.of("AdMobManager.onAdFailedToLoadBanner 1"), UnityHost.messages());
    }

    @Test
    public void alignNamesTheGravity() {
        int[] gravities = {Gravity.LEFT | Gravity.TOP, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                Gravity.RIGHT | Gravity.TOP, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                Gravity.LEFT | Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                Gravity.RIGHT | Gravity.BOTTOM};
        // align indexes the table: 0 is LEFT|TOP, 3 centres both ways, 6 is RIGHT|BOTTOM. The
        // banner is destroyed first, because a show over a live banner keeps the old gravity.
        for (int align = 0; align < gravities.length; align++) {
            plugin.destroyBanner();
            plugin.showBanner("banner-id", align);
            assertEquals(gravities[align], layout().getGravity());
        }
    }

    @Test
    public void hideBannerHidesAndShowsIt() {
        // Hiding before any banner exists must not throw. Hiding then acts on the AdView itself,
        // not on its layout.
        plugin.hideBanner(true);
        plugin.showBanner("banner-id", 0);
        View banner = layout().getChildAt(0);
        plugin.hideBanner(true);
        assertEquals(View.GONE, banner.getVisibility());
        plugin.hideBanner(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void destroyBannerEmptiesTheLayoutForANewBanner() {
        plugin.showBanner("banner-id", 0);
        RelativeLayout layout = layout();
        View banner = layout.getChildAt(0);
        int children = content.getChildCount();
        plugin.destroyBanner();
        assertEquals(0, layout.getChildCount());
        assertEquals(View.GONE, layout.getVisibility());
        // Destroy empties and hides the layout and calls AdView.destroy exactly once.
        assertEquals(List.of("destroy"), UnityHost.log("AdView"));

        plugin.showBanner("banner-id", 0);
        assertSame(layout, layout());
        // The next banner reuses the same layout, adds no child to the content view, and is a new
        // AdView.
        assertEquals(children, content.getChildCount());
        assertNotSame(banner, layout.getChildAt(0));
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void bannerCallsFromUnitysThreadMeetTheBannerAsTheyRun() throws Exception {
        plugin.showBanner("banner-id", 0);
        // These calls come from a thread other than the main one; idling the main looper runs
        // whatever they hand to it. A single destroy log shows that the second destroy finds no
        // banner left.
        Thread unity = new Thread(() -> {
            plugin.destroyBanner();
            plugin.hideBanner(true);
            plugin.destroyBanner();
        });
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("destroy"), UnityHost.log("AdView"));
    }

    @Test
    public void pauseAndResumeReachTheBanner() {
        plugin.pauseBanner();
        // Before a banner exists, pause and resume reach nothing; after it exists, they log one
        // entry each.
        plugin.resumeBanner();
        plugin.showBanner("banner-id", 0);
        plugin.pauseBanner();
        plugin.resumeBanner();
        assertEquals(List.of("pause", "resume"), UnityHost.log("AdView"));
    }

    @Test
    public void interstitialIsShownOnceLoaded() {
        plugin.requestInterstitalAd("interstitial-id");
        // Opened is expected before loaded: the loaded answer shows the ad, and
        // InterstitialAd.show reports opened at once.
        assertEquals(List.of("AdMobManager.onAdOpenedInterstitial ", "AdMobManager.onAdLoadedInterstitial "),
                UnityHost.messages());
    }

    @Test
    public void interstitialWithoutAdUnitFailsToLoad() {
        plugin.requestInterstitalAd("");
        assertEquals(List.of("AdMobManager.onAdFailedToLoadInterstitial 1"), UnityHost.messages());
    }

    @Test
    public void everyAdCallbackTellsUnity() throws Exception {
        for (String ad : new String[] {"banner", "interstitial"}) {
            // Reads the private fields bannerListener and interstitialListener by name, so
            // renaming either field breaks this test.
            java.lang.reflect.Field field = AdMobUnityPlugin.class.getDeclaredField(ad + "Listener");
            field.setAccessible(true);
            AdListener listener = (AdListener) field.get(plugin);
            listener.onAdOpened();
            listener.onAdClosed();
            listener.onAdLeftApplication();
        }
        // Each event's message ends in a space followed by an empty payload.
        assertEquals(Arrays.asList("AdMobManager.onAdOpenedBanner ", "AdMobManager.onAdClosedBanner ",
                "AdMobManager.onAdLeftApplicationBanner ", "AdMobManager.onAdOpenedInterstitial ",
                "AdMobManager.onAdClosedInterstitial ", "AdMobManager.onAdLeftApplicationInterstitial "),
                UnityHost.messages());
    }
}
