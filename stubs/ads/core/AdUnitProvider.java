/*
 * Stand-in for the ad library's unit id provider (ads are not rebuilt here): the interface that
 * AdUnitIds implements.
 */
package ads.core;

public interface AdUnitProvider {

    String getPrimaryAdUnitId();

    String getSecondaryAdUnitId();
}
