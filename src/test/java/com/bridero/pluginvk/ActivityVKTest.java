/*
 * Checks the launcher activity, ActivityVK, as the bridge between Unity and VK sign-in and
 * sharing. It covers lifecycle messages to GameAndroidManager, token handling, the captcha dialog,
 * wall posts and the echo methods. Tokens pass through the app's shared preferences under
 * TOKEN_KEY; saveToken writes one before launch so that launch sees it. An expiresAt of 0 never
 * expires, while 1 is already past. Login is checked by catching the activity started for VK's
 * result and feeding a result back through Robolectric.
 */
package com.bridero.pluginvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bridero.UnityHost;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityVKTest {
    /**
     * The preferences key the activity is expected to read; a token saved under it before launch
     * is picked up at start-up.
     */
    private static final String TOKEN_KEY = "VK_ACCESS_TOKEN";

    private static ActivityVK launch() throws Exception {
        return (ActivityVK) UnityHost.launch().get();
    }

    private static void saveToken(long expiresAt) {
        // Stored as the text "saved expiresAt" in the preferences file that VKAccessToken uses.
        new VKAccessToken("saved", expiresAt).saveTokenToSharedPreferences(RuntimeEnvironment.getApplication(), TOKEN_KEY);
    }

    /** The login screen that the activity started, checked for VK's request. */
    private static ShadowActivity.IntentForResult loginScreen(Activity activity) {
        // Fails unless the next activity started for a result is VK's login action with VK's
        // request code.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VKSdk.LOGIN_ACTION, login.intent.getAction());
        assertEquals(VKSdk.VK_SDK_REQUEST_CODE, login.requestCode);
        return login;
    }

    private static String lastMessage() {
        List<String> messages = UnityHost.messages();
        return messages.get(messages.size() - 1);
    }

    @Test
    public void lifecycleTellsTheGame() throws Exception {
        ActivityController<? extends Activity> controller = UnityHost.launch();
        // setup() runs the activity up to resumed, which sends only onResumeActive.
        assertEquals(List.of("GameAndroidManager.onResumeActive "), UnityHost.messages());
        controller.pause().stop();
        assertEquals(List.of("GameAndroidManager.onResumeActive ", "GameAndroidManager.onPauseActive ",
                "GameAndroidManager.onStopActive "), UnityHost.messages());
        controller.destroy();
        // Destroying the activity must clear it as VKUIHelper's top activity, so VK screens no
        // longer start from it.
        assertNull(VKUIHelper.getTopActivity());
    }

    @Test
    public void loginKeepsTheNewToken() throws Exception {
        ActivityVK activity = launch();
        activity.pl_Login();
        // The token's text, "new 0", is what VKUIHelper parses from the result.
        Intent result = new Intent().putExtra(VKSdk.EXTRA_TOKEN, new VKAccessToken("new", 0).toString());
        shadowOf(activity).receiveResult(loginScreen(activity).intent, Activity.RESULT_OK, result);
        assertEquals("VKAndroidManager.onReceiveNewToken ", lastMessage());
        assertTrue(activity.pl_IsLoggedIn());
        // The new token is also expected to be saved under TOKEN_KEY.
        assertEquals("new", VKAccessToken.tokenFromSharedPreferences(activity, TOKEN_KEY).accessToken);
    }

    @Test
    public void cancelledLoginIsDenied() throws Exception {
        ActivityVK activity = launch();
        activity.pl_Login();
        // A cancelled result with no data is denied, and the error's text reaches Unity.
        shadowOf(activity).receiveResult(loginScreen(activity).intent, Activity.RESULT_CANCELED, null);
        assertEquals("VKAndroidManager.onAccessDenied VKError: access denied", lastMessage());
        assertFalse(activity.pl_IsLoggedIn());
    }

    @Test
    public void savedTokenIsAcceptedOnANewLaunch() throws Exception {
        saveToken(0);
        assertTrue(launch().pl_IsLoggedIn());
        // With expiresAt 0 the token is accepted, and that message comes first, before
        // onResumeActive.
        assertEquals("VKAndroidManager.onAcceptUserToken ", UnityHost.messages().get(0));
    }

    @Test
    public void expiredTokenStartsTheLoginAgain() throws Exception {
        UnityHost.launch().pause().stop().destroy();
        // An expiresAt of 1 is long past, so isExpired is true.
        saveToken(1);
        ActivityVK activity = launch();
        assertTrue(UnityHost.messages().contains("VKAndroidManager.onTokenExpired "));
        // The expired token is expected to start the login screen from the new activity. When
        // VKSdk.authorize finds no top activity, it keeps the scope pending until
        // VKUIHelper.onResume.
        loginScreen(activity);
        assertFalse(activity.pl_IsLoggedIn());
    }

    @Test
    public void logOutDropsTheToken() throws Exception {
        saveToken(0);
        ActivityVK activity = launch();
        activity.pl_LogOut();
        assertFalse(activity.pl_IsLoggedIn());
    }

    @Test
    public void captchaErrorShowsTheCaptchaDialog() throws Exception {
        launch();
        // Calls the listener that the activity gave VKSdk directly, as VK would on a captcha
        // error.
        VKSdk.getListener().onCaptchaError(new VKError("captcha needed"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("VKError: captcha needed", shadowOf(dialog).getMessage());
    }

    @Test
    public void postToWallSharesAPhoto() throws Exception {
        ActivityVK activity = launch();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 4×4 PNG, so the path decodes to a bitmap.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] buttons = {"onVkShareComplete", "onVkShareCancel"};
        for (int button = 0; button < buttons.length; button++) {
            activity.pl_PostToWall(photo.getPath(), "photo1_2", "my game", "title", "http://localhost/");
            // The dialog is shown through the main looper, so the looper is idled before the
            // dialog is looked up and again after the click.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("my game", shadowOf(dialog).getMessage());
            // Pass 0 presses the positive button and expects onVkShareComplete; pass 1 presses the
            // negative button and expects onVkShareCancel.
            dialog.getButton(button == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("VKAndroidManager." + buttons[button] + " ", lastMessage());
        }
    }

    @Test
    public void postToWallWithoutAnImageDoesNothing() throws Exception {
        ActivityVK activity = launch();
        // An empty .txt file does not decode as an image, so no dialog and no message beyond the
        // launch's must follow.
        File text = File.createTempFile("photo", ".txt");
        activity.pl_PostToWall(text.getPath(), "photo1_2", "my game", "title", "http://localhost/");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of("GameAndroidManager.onResumeActive "), UnityHost.messages());
    }

    @Test
    public void bridgeMethodsEchoTheirArguments() throws Exception {
        ActivityVK activity = launch();
        activity.testVoid();
        // testVoid sends MethodA with the payload 1.
        assertEquals("VKAndroidManager.MethodA 1", lastMessage());
        Object object = new Object();
        assertEquals("text", activity.testStringString("text"));
        assertSame(object, activity.testObjectObject(object));
        assertEquals(7, activity.testInt(7));
        // 1L << 40 is 1099511627776, whose low 32 bits are zero, so any cut to int would return 0.
        assertEquals(1L << 40, activity.testLong(1L << 40));
        assertEquals(9, activity.testInteger(9));
        assertEquals("text", ActivityVK.testStringStringStatic("text"));
        assertSame(object, ActivityVK.testObjectObjectStatic(object));
        assertEquals(7, ActivityVK.testIntStatic(7));
    }
}
