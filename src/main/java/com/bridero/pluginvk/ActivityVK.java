/*
 * Connects a Unity game to the VK Android SDK from within the player activity. onCreate starts the
 * SDK with a listener and with any token saved under sTokenKey in shared preferences. The listener
 * writes new tokens back there and passes login events to the Unity object named by NameVKManager
 * through UnitySendMessage. Lifecycle callbacks pass resume, pause and stop to the object named by
 * NameGameManager, and pass resume, destroy and activity results to VKUIHelper. The game calls the
 * pl_ methods to check, start or end login and to open a share dialog for a decoded image file;
 * the dialog's outcome is sent back to Unity as a message.
 */
package com.bridero.pluginvk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKCaptchaDialog;
import com.vk.sdk.dialogs.VKShareDialog;

import java.io.File;
import java.io.IOException;

public class ActivityVK extends UnityPlayerActivity
{
    /**
     * Names of the Unity GameObjects that receive every UnitySendMessage call here, so they must
     * match the object names in the scene.
     */
    final String NameVKManager = "VKAndroidManager";
    final String NameGameManager = "GameAndroidManager";
    
    /**
     * onCreate reads the token under this key and onReceiveNewToken writes it, so both must use
     * the same key or a saved login is lost between launches.
     */
    private static String sTokenKey = "VK_ACCESS_TOKEN";
    /**
     * Scope requested by both the pl_Login and onTokenExpired authorize calls.
     */
    private static String[] sMyScope = new String[]{"wall", "photos"};
    /**
     * Holds the image decoded by the latest pl_PostToWall call.
     */
    Bitmap photoBitmap = null;
    
    /**
     * Each callback logs and forwards the event to Unity with an empty argument, except
     * onAccessDenied, which sends the error text.
     */
    private VKSdkListener sdkListener = new VKSdkListener() {
            @Override
            public void onCaptchaError(VKError captchaError) {
                logInfo("sdkListener.onCaptchaError()");
                new VKCaptchaDialog(captchaError).show();
            }
            @Override
            public void onTokenExpired(VKAccessToken expiredToken) {
                logInfo("sdkListener.onTokenExpired()");
                // Authorization restarts with the same scope before Unity is told, so the game
                // receives onTokenExpired while the new login is already under way.
                VKSdk.authorize(sMyScope);
                UnityPlayer.UnitySendMessage(NameVKManager, "onTokenExpired", "");
            }
            @Override
            public void onAccessDenied(VKError authorizationError) {
                logInfo("sdkListener.onAccessDenied() "  + authorizationError.toString());
                UnityPlayer.UnitySendMessage(NameVKManager, "onAccessDenied", authorizationError.toString());
            }
            @Override
            public void onReceiveNewToken(VKAccessToken newToken) {
                logInfo("sdkListener.onReceiveNewToken()");
                // Saving here lets the next onCreate restore the login without asking again.
                newToken.saveTokenToSharedPreferences(ActivityVK.this, sTokenKey);
                UnityPlayer.UnitySendMessage(NameVKManager, "onReceiveNewToken", "");
            }
            @Override
            public void onAcceptUserToken(VKAccessToken token) {
                logInfo("sdkListener.onAcceptUserToken()");
                UnityPlayer.UnitySendMessage(NameVKManager, "onAcceptUserToken", "");
            }
     };
    
    @Override
         protected void onCreate(Bundle icicle) 
         {
             super.onCreate(icicle);
             logInfo("ActivityVK.onCreate");
             
             // The token read under sTokenKey is passed in, if one is stored, so a previous login
             // can be resumed.
             VKSdk.initialize(sdkListener, "YOUR_VK_APP_ID", //API_ID
                              VKAccessToken.tokenFromSharedPreferences(this, sTokenKey));
         }
    @Override
        protected void onResume() 
        {
            super.onResume();
            logInfo("ActivityVK.onResume");
            VKUIHelper.onResume(UnityPlayer.currentActivity);
            UnityPlayer.UnitySendMessage(NameGameManager, "onResumeActive", "");
        }
    @Override
        protected void onStop() 
        {
            // Unity is told before the superclass runs its own stop handling; onPause follows the
            // same order.
            logInfo("ActivityVK.onStop");
            UnityPlayer.UnitySendMessage(NameGameManager, "onStopActive", "");
            super.onStop();
        }
    @Override
        protected void onPause() 
        {
            logInfo("ActivityVK.onPause");
            UnityPlayer.UnitySendMessage(NameGameManager, "onPauseActive", "");
            super.onPause();
        }
    @Override
        protected void onDestroy() 
        {
            logInfo("ActivityVK.onDestroy()");
            VKUIHelper.onDestroy(this);
            super.onDestroy();
        }
  
    @Override
         protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
             logInfo("ActivityVK.onActivityResult()");
             // Sends the result of the SDK's login activity back to VKUIHelper; the superclass
             // method is not called.
             VKUIHelper.onActivityResult(this, requestCode, resultCode, data);
         }
    
    public boolean pl_IsLoggedIn () 
    {
        boolean loggedIn = VKSdk.isLoggedIn();
        logInfo("is logged VK " + Boolean.toString(loggedIn));
        return loggedIn;
    }
    
    public void pl_LogOut() 
    {
        logInfo("Logout VK...");
        VKSdk.logout();
    }
    
    public void pl_Login() 
    {
        logInfo("Login VK...");
        VKSdk.authorize(sMyScope, true, true);
    }
    
    public void pl_PostToWall(final String pathFile, final String apiPhoto, final String textToPost, final String linkTitle, final String linkURL) 
    {
        // Reset first so that a failed decode cannot post the bitmap from an earlier call.
        photoBitmap = null;
        try        {
                   photoBitmap = getPhoto(pathFile);
                }
                catch (IOException e)
                {
                   e.printStackTrace();
                }

                // If the file is missing or can't be decoded, no dialog opens and Unity gets no
                // message.
                if (photoBitmap != null) 
                {
                    VKPhotoArray photos = new VKPhotoArray();
                    // apiPhoto is passed unchanged to VKApiPhoto as the already-uploaded photo to
                    // attach.
                    photos.add(new VKApiPhoto(apiPhoto));
                    // Each dialog recycles its own bitmap, even when a later post has replaced
                    // the field.
                    final Bitmap postedBitmap = photoBitmap;
                    // Both listener callbacks recycle the bitmap before notifying Unity, so it
                    // must not be used after the dialog has finished.
                    new VKShareDialog()
                    .setText(textToPost)
                    .setUploadedPhotos(photos)
                    .setAttachmentImages(new VKUploadImage[] {
                                            new VKUploadImage(photoBitmap, VKImageParameters.pngImage())
                                        })
                    .setAttachmentLink(linkTitle, linkURL)
                    .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                            @Override
                               public void onVkShareComplete(int postId) 
                               {
                                  logInfo("VKShareDialog.onVkShareComplete");
                                  postedBitmap.recycle();
                                  UnityPlayer.UnitySendMessage(NameVKManager, "onVkShareComplete", "");
                               }
                            @Override
                               public void onVkShareCancel() 
                               {
                                  logInfo("VKShareDialog.onVkShareCancel");
                                  postedBitmap.recycle();
                                  UnityPlayer.UnitySendMessage(NameVKManager, "onVkShareCancel", "");
                               }
                    })
                    .show(getFragmentManager(), "VK_SHARE_DIALOG");
                }
    }
    
    /**
     * BitmapFactory.decodeFile returns null instead of throwing when the file can't be read or
     * decoded, so callers check for null.
     */
    private Bitmap getPhoto(String pathfile) throws IOException
    {
        File imgFile = new  File(pathfile);
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
    }
    
    /**
     * The test methods below each log their input, and those that return a value return the
     * argument unchanged; testVoid also sends MethodA with the argument "1".
     */
    public void testVoid() 
    {
        logInfo("ActivityVK.testVoid");
        UnityPlayer.UnitySendMessage(NameVKManager, "MethodA", "1");
    }
    
    public void testString(String paramValue) 
    {
        logInfo("ActivityVK.testString:" + paramValue);
    }

    public String testStringString(String paramValue) 
    {
        logInfo("ActivityVK.testStringString:" + paramValue);
        return paramValue;
    }

    public Object testObjectObject(Object paramValue) 
    {
        // A null argument throws NullPointerException at toString.
        logInfo("ActivityVK.testObjectObject:" + paramValue.toString());
        return paramValue;
    }

    public int testInt(int intValue) {
        logInfo("ActivityVK.testInt:" + intValue);
        return intValue;
    }
    public long testLong(long longValue) {
        logInfo("ActivityVK.testInt:" + longValue);
        return longValue;
    }

    /**
     * A null Integer throws NullPointerException when it is unboxed to the int return value.
     */
    public int testInteger(Integer intValue) {
        logInfo("ActivityVK.testInt:" + intValue);
        return intValue;
    }

    /**
     * The static versions can be called without an activity instance.
     */
    public static void testVoidStatic() {
        logInfo("ActivityVK.testVoidStatic");
    }

    public static void testStringStatic(String paramValue) {
        logInfo("ActivityVK.testStringStatic:" + paramValue);
    }

    public static String testStringStringStatic(String paramValue) {
        logInfo("ActivityVK.testStringStringStatic:" + paramValue);
        return paramValue;
    }

    public static Object testObjectObjectStatic(Object paramValue) {
        logInfo("ActivityVK.testObjectObjectStatic:" + paramValue.toString());
        return paramValue;
    }

    public static int testIntStatic(int intValue) {
        logInfo("ActivityVK.testIntStatic:" + intValue);
        return intValue;
    }

    private static void logInfo(String message) {
    }
    
}
