/*
 * Static helpers that let any activity leave the current screen: sharing a store link to this app,
 * starting another activity in a new task, or opening this app's store listing or a publisher
 * search. Each external launch catches ActivityNotFoundException and shows a short toast instead
 * of crashing when no app can handle the intent.
 */
package com.solnovel.hindi_love_messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solnovel.datamanager.Message;
import com.solnovel.datamanager.ShareHelper;

public class AppNavigator {

    public static void shareApp(Activity activity) {
        // Share a link to this app's store page
        try {
            Message app = new Message();
            // The store link is built from the running package name, so it follows whatever
            // application id the build uses.
            app.setShareUrl("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            ShareHelper.share(app, activity);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(activity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        // NEW_TASK lets the target activity start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void openPlayStore(Activity activity) {
        //Open play store
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(activity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openDeveloperPage(Activity activity)
    {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/search?q=pub:" + "Sample Studio");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(activity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }
}
