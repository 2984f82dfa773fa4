/*
 * Stand-in for the ad library (ads are not rebuilt here). No network: a banner is a plain
 * placeholder view naming the primary unit id, an interstitial request is only logged with the
 * secondary unit id.
 */
package ads.core;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdHelper {
    public static final String TAG = "AdStandIn";
    private final AdUnitProvider adUnitProvider;

    public AdHelper(Activity activity, AdUnitProvider adUnitProvider) {
        this.adUnitProvider = adUnitProvider;
    }

    public void loadBanner(Activity activity, View container) {
        TextView banner = new TextView(activity);
        banner.setText("Ad " + adUnitProvider.getPrimaryAdUnitId());
        ((ViewGroup) container).removeAllViews();
        ((ViewGroup) container).addView(banner);
    }

    public void loadInterstitial(Activity activity) {
        Log.i(TAG, "interstitial " + adUnitProvider.getSecondaryAdUnitId());
    }
}
