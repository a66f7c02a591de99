/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), which is not served: it serves no ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Loading ends in onError: no ad is ever served, so no text is ever shown. */
public class NativeAd implements Ad {

    NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Load. */
    public void i() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill"));
        }
    }

    /** Unregister the views. */
    public void v() {
    }

    public String m() {
        return null;
    }

    public String n() {
        return null;
    }

    public String o() {
        return null;
    }

    public String p() {
        return null;
    }

    public String q() {
        return null;
    }

    /** Has a call to action. */
    public boolean k() {
        return false;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
