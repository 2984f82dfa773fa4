/*
 * Stand-in for the consent library (consent services are not rebuilt here). requestConsent only
 * records that consent was asked; from then on privacy options count as required, and showing
 * them opens a plain dialog in place of the consent form.
 */
package lib.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class GdprManager {
    private final Activity activity;
    private final SharedPreferences preferences;

    public GdprManager(Activity activity, AdManager adManager) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public void requestConsent() {
        preferences.edit().putBoolean("requested", true).apply();
    }

    public boolean isPrivacyOptionsRequired() {
        return preferences.getBoolean("requested", false);
    }

    public void showPrivacyOptions() {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("Stand-in for the consent form.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
