/*
 * Stand-in for the AdMob banner view (Google Mobile Ads is not served here). No ad is fetched or
 * shown: the banner stays empty and takes no room, as a banner with no ad loaded does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size and the unit id are dropped here; the library's view keeps both for its ad
     * requests.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
