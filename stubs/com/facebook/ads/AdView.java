/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), which is not served: it serves no ad. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** An empty banner container: it takes no height while it holds no ad. */
public class AdView extends RelativeLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Load: nothing is served. */
    public void a() {
    }

    /** Destroy. */
    public void b() {
    }
}
