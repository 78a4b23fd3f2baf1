// Stand-in for the ad service's request (ads are not rebuilt): it is answered at once, loaded when
// an ad unit id is set, an invalid request when it is empty.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    void answer(String adUnitId, AdListener listener) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        } else {
            listener.onAdLoaded();
        }
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
