/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), which is not served: it serves no ad. */
package com.facebook.ads;

public class AdSize {

    /** The 50 dp high banner. */
    public static final AdSize c = new AdSize();
}
