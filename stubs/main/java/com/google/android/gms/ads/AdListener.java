/*
 * Stand-in for the AdMob ad listener (Google Mobile Ads is not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdClosed exists here; the library's listener also has callbacks such as onAdLoaded.
     */
    public void onAdClosed() {
    }
}
