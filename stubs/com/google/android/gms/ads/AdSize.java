// Stand-in for the ad service's ad size (com.google.android.gms.ads); no ad ever loads.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Size ignored; the real class keeps it.
     */
    public AdSize(int width, int height) {
    }
}
