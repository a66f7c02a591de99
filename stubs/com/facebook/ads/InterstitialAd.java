/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), an ad service, not run here: it serves no ad. */
package com.facebook.ads;

import android.content.Context;

/** Loading ends in onError, so the ad is never loaded and never shown. */
public class InterstitialAd implements Ad {

    InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
