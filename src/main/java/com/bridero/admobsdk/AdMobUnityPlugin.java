/*
 * Bridges Unity to Google Mobile Ads: one shared instance, reached through instance(), controls a
 * single banner and a single interstitial. Each banner and interstitial call posts its work to the
 * activity's UI thread with runOnUiThread, where adView, mLayout and mInterstitialAd are created,
 * checked and cleared. showBanner attaches the banner inside a RelativeLayout added to the
 * activity's content; hide, pause, resume and destroy do nothing while no banner exists. Both
 * listeners forward their load, failure, open, close and leave-application events to the Unity
 * object AdMobManager through UnitySendMessage.
 */
package com.bridero.admobsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class AdMobUnityPlugin {
	
	 final String NameManagerAdmob = "AdMobManager";
	
	 private static AdMobUnityPlugin sInstance;

	 private Activity mActivity;
	 private InterstitialAd mInterstitialAd = null;
	 private AdView adView = null;
	 private RelativeLayout mLayout = null;
	 
	 public AdMobUnityPlugin() 
	 {
		 
	 }

	 /**
	  * Creates the shared instance on the first call and returns that same one afterwards.
	  */
	 public static AdMobUnityPlugin instance()
	 {
		 if ( sInstance == null ) {
			 sInstance = new AdMobUnityPlugin();
		 }
		 return sInstance;
	 }
	 
	 
	 // Call this from Unity to show the banner inside a layout.
	 public void showBanner( final String adUnitId, final int align )
	 {
		 logInfo("showBanner: " + adUnitId);
		 
		 // Views must be created and attached on the UI thread, so showBanner returns before the
		 // banner exists.
		 getActivity().runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 // Checked on the UI thread, where adView is assigned, so two quick calls build
				 // one banner.
				 if (adView != null) {
					 return;
				 }
				 logInfo("new banner...");
				 
				 adView = new AdView(getActivity());
				 adView.setAdUnitId(adUnitId);
				 adView.setAdSize(AdSize.SMART_BANNER);
				 
				 adView.setAdListener(bannerListener);
				 
				 AdRequest adRequest = new AdRequest.Builder().build();
				 adView.loadAd(adRequest);
				 
				 // prepLayout creates mLayout or detaches the existing one from its parent, so
				 // addContentView below never gets a view that already has a parent.
				 prepLayout(align);
				 
				 mLayout.addView(adView);
				 // The full-screen layout sits over the Unity view, and its gravity places the
				 // banner inside it.
				 getActivity().addContentView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				 mLayout.setVisibility(View.VISIBLE);
			 }
		 });
	 }
	
	 // Call this from Unity to hide the banner.
	 public void hideBanner( final boolean hide )
	 {
		 logInfo("hideBanner: " + Boolean.toString(hide));
		 
		 getActivity().runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 // Only adView's visibility changes; mLayout stays attached, so GONE frees the
				 // space and VISIBLE brings back the same loaded ad.
				 if (adView == null) {
					 return;
				 }
				 if (hide) {
					 adView.setVisibility(View.GONE);
				 } else {
					 adView.setVisibility(View.VISIBLE);
				 }
			 }
		 });
	 }

	 // Call this from Unity to destroy the banner.
	 public void destroyBanner()
	 {
		 logInfo("destroyBanner");
		 
		 getActivity().runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 if (adView == null || mLayout == null) {
					 return;
				 }
				 logInfo("destroy...");
				 // mLayout is emptied and hidden but stays in the content view; the next
				 // showBanner reuses it through prepLayout.
				 mLayout.removeAllViews();
				 mLayout.setVisibility(View.GONE);
				 
				 adView.destroy();
				 // Clearing adView lets a later showBanner build a new banner and makes hide,
				 // pause and resume skip their work.
				 adView = null;
			 }
		 });
	 }
	 
	 public void resumeBanner()
	 {
		 getActivity().runOnUiThread( new Runnable() {
			 @Override
			 public void run() {
				 // Checked inside the UI runnable, as in showBanner and hideBanner, so a banner
				 // destroyed before this runs is skipped.
				 if( adView == null || mLayout == null )
					 return;
				 adView.resume();
			 }
		 });
	 }
	 public void pauseBanner()
	 {
		 getActivity().runOnUiThread( new Runnable() {
			 @Override
			 public void run() {
				 if( adView == null || mLayout == null )
					 return;
				 adView.pause();
			 }
		 });
	 }
	 private void prepLayout( int align )
	 {
		 if( mLayout == null )
		 {
			 mLayout = new RelativeLayout( getActivity() );
		 }
		 else
		 {
			 // We're going to re-attach, so remove from parent first.
			 FrameLayout parentView = ( FrameLayout )mLayout.getParent();
			 if(parentView != null){
				 parentView.removeView( mLayout );
			 }
		 }
		 
		 // Map the alignment index to a gravity.
		 int gravity = 0;
		 // Values 0 to 6 walk the top row from left to right, then the centre, then the bottom
		 // row; align 5 gives CENTER_HORIZONTAL | BOTTOM. Any other value leaves gravity 0.
		 switch( align )
		 {
			 case 0: gravity = Gravity.LEFT | Gravity.TOP; break;
			 case 1: gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; break;
			 case 2: gravity = Gravity.RIGHT | Gravity.TOP; break;
			 case 3: gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL; break;
			 case 4: gravity = Gravity.LEFT | Gravity.BOTTOM; break;
			 case 5: gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM; break;
			 case 6: gravity = Gravity.RIGHT | Gravity.BOTTOM; break;
		 }
		 mLayout.setGravity( gravity );
	 }
	  
	 private Activity getActivity()
	 {
		 // Returns mActivity when it is set, otherwise the activity Unity currently exposes.
		 return (mActivity != null) ? mActivity : UnityPlayer.currentActivity;
	 }
	
	 public void requestInterstitalAd( final String adUnitId )
	 {
		 getActivity().runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 // The interstitial is created once and reused, so later calls keep the first
				 // call's ad unit id and only start a new load.
				 if (mInterstitialAd == null) {
					 mInterstitialAd = new InterstitialAd(getActivity());
					 mInterstitialAd.setAdUnitId(adUnitId);
					 mInterstitialAd.setAdListener(interstitialListener);
				 }
				 requestNewInterstitial();
			 }
		 });
	 }
	 
	 /**
	  * Expects mInterstitialAd to exist; its only caller, requestInterstitalAd's runnable, ensures
	  * that first.
	  */
	 private void requestNewInterstitial()
	 {
		 AdRequest adRequest = new AdRequest.Builder().build();
		 mInterstitialAd.loadAd(adRequest);
	 }
	 
	private AdListener bannerListener = new AdListener() {
		 
		@Override
		public void onAdLoaded() {
			logInfo("banner.onAdLoaded");
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdLoadedBanner", "");
		}
			
		@Override
		public void onAdFailedToLoad(int errorCode) {
			logInfo("banner.onAdFailedToLoad");
			// The error code goes to Unity as decimal text, since UnitySendMessage takes a string.
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdFailedToLoadBanner", Integer.toString(errorCode));
		}
			
		@Override
		public void onAdOpened() {
			logInfo("banner.onAdOpened");
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdOpenedBanner", "");
		}
			
		@Override
		public void onAdClosed() {
			logInfo("banner.onAdClosed");
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdClosedBanner", "");
		}
			
		@Override
		public void onAdLeftApplication() {
			logInfo("banner.onAdLeftApplication");
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdLeftApplicationBanner", "");
		}
	 };
		
	 private AdListener interstitialListener = new AdListener() {
			
		@Override
		public void onAdLoaded() {
			logInfo("interstitial.onAdLoaded");
			// The ad is shown as soon as it loads, so requestInterstitalAd both loads and displays
			// it.
			mInterstitialAd.show();
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdLoadedInterstitial", "");
		}
			
		@Override
		public void onAdFailedToLoad(int errorCode) {
			logInfo("interstitial.onAdFailedToLoad");
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdFailedToLoadInterstitial", Integer.toString(errorCode));
		}
			
		@Override
		public void onAdOpened() {
			logInfo("interstitial.onAdOpened");
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdOpenedInterstitial", "");
		}
			
		@Override
		public void onAdClosed() {
			logInfo("interstitial.onAdClosed");
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdClosedInterstitial", "");
		}
			
		@Override
		public void onAdLeftApplication() {
			logInfo("interstitial.onAdLeftApplication");
			UnityPlayer.UnitySendMessage(NameManagerAdmob, "onAdLeftApplicationInterstitial", "");
		}
	 };

	 /**
	  * The body is empty, so logInfo calls in this class print nothing.
	  */
	 static void logInfo(String messageInfo)
	 {
	 }
}
