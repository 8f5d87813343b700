/*
 * Ad callback that asks the activity to load a new interstitial each time the current one is
 * closed.
 */
package com.talvovik.hdvideodownloader;

import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener {

    final MainActivity activity;

    InterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.loadInterstitial();
    }
}
