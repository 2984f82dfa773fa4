/*
 * Stand-in for the ad library (ads are not rebuilt here): the same placeholder ads as AdHelper,
 * under the name that most screens use.
 */
package lib.ads;

import android.app.Activity;

import ads.core.AdHelper;
import ads.core.AdUnitProvider;

public class AdManager extends AdHelper {

    public AdManager(Activity activity, AdUnitProvider adUnitProvider) {
        super(activity, adUnitProvider);
    }
}
