// Stand-in for the ad service's interstitial (ads are not rebuilt): loadAd is answered at once
// (see AdRequest); show() reports the ad opened.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.answer(adUnitId, adListener);
    }

    public void show() {
        adListener.onAdOpened();
    }
}
