/*
 * Prints the first screen instead of asserting. It builds CategoryActivity and lets the drawer's
 * opening animation play. It then writes the toolbar title, each category button's label, whether
 * the drawer is open and each drawer menu title to standard output. Since it checks nothing, it
 * passes whatever the screen shows.
 */
package com.solnovel.hindi_love_messages.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;

import java.time.Duration;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints what the first screen shows.
 * Not one of the tests: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setupActivity creates, starts and resumes the activity and makes it visible, so its
        // views are laid out before they are read.
        CategoryActivity activity = Robolectric.setupActivity(CategoryActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // the host's part: run the main looper and draw frames, so that the drawer slides in
        for (int frame = 0; frame < 60; frame++) {
            // 60 frames of 16 ms advance the clock about 960 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }

        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        LinearLayout buttons = activity.findViewById(R.id.ll_tab1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Each child is cast to Button, so the row must hold only buttons.
            System.out.println("Button: " + ((Button) buttons.getChildAt(i)).getText());
        }
        System.out.println("Drawer open: " + drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer item: " + menu.getItem(i).getTitle());
        }
    }
}
