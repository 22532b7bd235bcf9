/*
 * Stand-in for the AdMob banner size (Google Mobile Ads is not served here).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Both arguments are ignored here, while the library works the banner size out from them.
        return new AdSize();
    }
}
