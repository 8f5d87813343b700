// Stand-in for the ad service's banner view (com.google.android.gms.ads): no ad loads, the view
// stays empty and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Empty here; the real view fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
