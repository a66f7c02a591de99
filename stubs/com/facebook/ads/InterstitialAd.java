/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), which is not served: it serves no ad. */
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

    /** Load. */
    public void a() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill"));
        }
    }

    /** Is loaded. */
    public boolean b() {
        return false;
    }

    /** Show. */
    public boolean c() {
        return false;
    }
}
