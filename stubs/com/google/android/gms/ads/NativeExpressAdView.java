// Stand-in for the ad service's native ad view (com.google.android.gms.ads): an empty AdView.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
