/* Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), which is not served: it serves no ad. */
package com.facebook.ads;

public class AdError {

    final String message;

    public AdError(String message) {
        this.message = message;
    }
}
