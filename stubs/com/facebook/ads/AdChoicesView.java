/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), an ad service, not run here: it serves no ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
