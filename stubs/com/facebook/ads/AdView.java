/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), an ad service, not run here: it serves no ad. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** An empty banner container: it takes no height while it holds no ad. */
public class AdView extends RelativeLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Nothing is served. */
    public void loadAd() {
    }

    public void destroy() {
    }
}
