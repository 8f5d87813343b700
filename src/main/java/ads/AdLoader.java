/*
 * Static helpers build Mobile Ads views from fixed ad unit ids, start an ad request on each, and
 * add the view to the given LinearLayout, so a caller only passes the host activity and container.
 * The interstitial id is public because the caller builds and loads the interstitial itself.
 */
package ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdLoader {

    private static String bannerUnitId ="YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static String nativeUnitId="YOUR_NATIVE_AD_UNIT_ID";

    public static void showBanner(Activity activity, LinearLayout linearLayout)
    {

        AdView mAdView= new AdView(activity);
        mAdView.setAdUnitId(bannerUnitId);
        mAdView.setAdSize(AdSize.BANNER);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        linearLayout.addView(mAdView);
    }

    public static void showNativeAd(Activity activity, LinearLayout linearLayout, AdSize adSize)
    {
        final NativeExpressAdView mAdView= new NativeExpressAdView(activity);
        mAdView.setAdUnitId(nativeUnitId);
        // The caller chooses this size, while showBanner always uses AdSize.BANNER.
        mAdView.setAdSize(adSize);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        linearLayout.addView(mAdView);
    }
}
