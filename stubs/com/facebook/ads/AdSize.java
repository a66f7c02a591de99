/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), an ad service, not run here: it serves no ad. */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
