// Stand-in for the ad service's listener (com.google.android.gms.ads): no ad loads, so none closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
