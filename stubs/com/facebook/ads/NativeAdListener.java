/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), which is not served: it serves no ad. */
package com.facebook.ads;

public interface NativeAdListener {

    /** Loaded. */
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void onError(Ad ad, AdError adError);
}
