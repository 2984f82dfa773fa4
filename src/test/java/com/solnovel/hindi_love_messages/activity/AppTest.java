/*
 * Drives the whole app in Robolectric the way a user would. Each test starts at CategoryActivity,
 * taps through categories, topics, message lists and the pager, and checks what opens, shows or is
 * saved. Screens are reached only through the intents the previous screen started; open reads them
 * from the application's queue and rebuilds them, so each step also checks the routing.
 * MessageStore, a singleton the screens share, is read to learn which messages a list holds.
 * DataStore is read to see what was written to disk.
 */
package com.solnovel.hindi_love_messages.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.solnovel.datamanager.DataStore;
import com.solnovel.datamanager.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import lib.ads.GdprManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the app, each started from the launcher activity with the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reached through getInstance rather than built per test, so its message list is cleared in
     * startApp to keep one test's list out of the next.
     */
    private final MessageStore store = MessageStore.getInstance();
    /**
     * Kept so a test can take the home screen through pause, stop and destroy before calling
     * startApp again as a restart.
     */
    private ActivityController<CategoryActivity> controller;
    private CategoryActivity home;

    @Before
    public void startApp() {
        store.getMessages().clear();
        // setup runs create, start and resume and makes the activity visible, so its views are
        // built and laid out.
        controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        home = controller.get();
    }

    /**
     * Runs the main looper's due tasks; needed after clicks whose effects are posted rather than
     * done at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and draws frames, as the host would, so that the drawer slides. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms move the clock about 960 ms. computeScroll steps the drawer's
        // scroller each frame; without it the drawer never finishes sliding.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Pops the oldest intent the app has started, or gives null when none is waiting; each intent
     * can be seen only once.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks that the next started intent targets the given class, then builds that activity from
     * the same intent so it gets the extras. The new activity is a fresh instance, not tied to the
     * one that started it.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each child is cast to TextView, which also covers buttons and the text-view banners AdHelper
     * adds.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Taps the first category button, LOVE, and opens the screen it starts.
     */
    private ButtonActivity openLove() {
        ((ViewGroup) home.findViewById(R.id.ll_tab1)).getChildAt(0).performClick();
        return open(ButtonActivity.class);
    }

    /**
     * Taps the first LOVE topic, GOOD MORNING, and opens its message list.
     */
    private MessageListPage openMorning() {
        ((ViewGroup) openLove().findViewById(R.id.ll_1)).getChildAt(0).performClick();
        return open(MessageListPage.class);
    }

    /**
     * Taps a list row by position, passing the position as the row id too, and opens the pager it
     * starts.
     */
    private MessageFragmentActivity openMessage(MessageListPage list, int position) {
        ((ListView) list.findViewById(R.id.list_1)).performItemClick(null, position, position);
        return open(MessageFragmentActivity.class);
    }

    /**
     * Fires the drawer menu item as a tap would, through the NavigationView's selection handling,
     * then runs the posted work.
     */
    private void drawerItem(int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The Snackbar's text; then lets it time out, as the shared Snackbar queue outlives a test. */
    private String snackbarText() {
        String text = ((TextView) home.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return text;
    }

    /**
     * Sorted and deduplicated through a TreeSet, so the order the screens use does not matter; the
     * sort is by string, so "10" comes before "2".
     */
    private static List<String> ids(List<Message> messages) {
        List<String> ids = new ArrayList<>();
        for (Message message : messages) {
            ids.add(message.getId());
        }
        return new ArrayList<>(new TreeSet<>(ids));
    }

    /** Clicks the button on the first two messages of a topic, then goes back to the start. */
    private List<String> clickOnTwoMessages(int buttonId) {
        MessageFragmentActivity pager = openMessage(openMorning(), 0);
        pager.findViewById(buttonId).performClick();
        pager.findViewById(R.id.btn_next).performClick();
        pager.findViewById(buttonId).performClick();
        idle();
        // Share taps leave chooser intents queued; dropping them lets the next started() see only
        // what the drawer opens.
        shadowOf(app).clearNextStartedActivities();
        // Relies on the store listing the pager's messages in order, so the first two are the ones
        // clicked.
        return ids(store.getMessages().subList(0, 2));
    }

    /**
     * Gives the resource id the button's current drawable was loaded from, to tell the icons
     * apart.
     */
    private static int favouriteIcon(MessageFragmentActivity pager) {
        return shadowOf(((ImageView) pager.findViewById(R.id.btn_favourite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsCategoriesOpensTheDrawerAndAsksForConsent() {
        assertEquals("Hindi Love Messages", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("LOVE", "ROMANCE"), texts(home.findViewById(R.id.ll_tab1)));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer is closed right after setup and open only once frames run, so it opens itself
        // with an animation at start.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(new GdprManager(home, null).isPrivacyOptionsRequired());
    }

    @Test
    public void categoryShowsItsTopicsAndAnUnknownOneCloses() {
        ButtonActivity topics = openLove();
        assertEquals("LOVE", topics.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("GOOD MORNING", "GOOD NIGHT"), texts(topics.findViewById(R.id.ll_1)));

        Intent unknown = new Intent(app, ButtonActivity.class).putExtra("Category", "Nope");
        // An unknown category, and an intent with no category at all, both make the screen finish
        // during create.
        assertTrue(Robolectric.buildActivity(ButtonActivity.class, unknown).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ButtonActivity.class).create().get().isFinishing());
    }

    @Test
    public void topicListsItsMessagesAndAnEmptyListCloses() {
        MessageListPage list = openMorning();
        assertEquals("GOOD MORNING", list.getSupportActionBar().getTitle());
        assertEquals(3, ((ListView) list.findViewById(R.id.list_1)).getAdapter().getCount());
        assertEquals(Arrays.asList("1", "2", "3"), ids(store.getMessages()));

        // commit empties the store's message list, as DataTest checks, so a list screen built with
        // no intent has nothing to show and finishes with a toast.
        store.commit(app);
        assertTrue(Robolectric.buildActivity(MessageListPage.class).setup().get().isFinishing());
        assertEquals(app.getString(R.string.NOMESSAGES), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagerOpensAtTheTappedMessageAndStopsAtTheEnds() {
        MessageFragmentActivity pager = openMessage(openMorning(), 1);
        ViewPager viewPager = pager.findViewById(R.id.pager);
        assertEquals("GOOD MORNING", pager.getSupportActionBar().getTitle());
        assertEquals(1, viewPager.getCurrentItem());
        // Three messages, positions 0 to 2, opened at 1: next goes to 2 and stays there, then prev
        // walks back to 0 and stays, so neither end wraps.
        int[] clicks = {R.id.btn_next, R.id.btn_next, R.id.btn_prev, R.id.btn_prev, R.id.btn_prev};
        int[] expected = {2, 2, 1, 0, 0};
        for (int i = 0; i < clicks.length; i++) {
            pager.findViewById(clicks[i]).performClick();
            assertEquals(expected[i], viewPager.getCurrentItem());
        }
        // the pages beside the current one are shrunk by the ZoomPageTransformer
        boolean zoomed = false;
        // At least one page the pager keeps beside the current one must be off-centre, and so
        // scaled below 1.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            zoomed |= viewPager.getChildAt(i).getScaleX() < 1f;
        }
        assertTrue(zoomed);
    }

    @Test
    public void copyPutsTheShownMessageOnTheClipboard() {
        MessageFragmentActivity pager = openMessage(openMorning(), 0);
        // Moving to the second message first shows that copy takes the shown page, not the tapped
        // one.
        pager.findViewById(R.id.btn_next).performClick();
        pager.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(store.getMessages().get(1).getContent(), clipboard.getText().toString());
        assertEquals(app.getString(R.string.CLIPBOARDCOPY), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTextMarksItSentAndAsksBeforeSharingAgain() {
        MessageFragmentActivity pager = openMessage(openMorning(), 0);
        Message message = store.getMessages().get(0);
        pager.findViewById(R.id.fabShare).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(message.getContent(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(message.isShared());

        // Lets the pages redraw after the flag changed; the loop reads each MessageFragment's
        // message and sentIcon fields to find the shared page's icon.
        idle();
        boolean sentIconShown = false;
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            MessageFragment page = (MessageFragment) fragment;
            sentIconShown |= page.message.getId().equals(message.getId()) && page.sentIcon.getDrawable() != null;
        }
        assertTrue(sentIconShown);

        // A second share of the same message starts nothing until the confirm dialog's positive
        // button is pressed.
        pager.findViewById(R.id.fabShare).performClick();
        assertNull(started());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
    }

    @Test
    public void favouriteTogglesAndIsKeptOnReopenAndRestart() {
        MessageFragmentActivity pager = openMessage(openMorning(), 0);
        Message message = store.getMessages().get(0);
        assertEquals(R.mipmap.ic_action_favorite, favouriteIcon(pager));
        // Three taps (add, remove, add) leave the message a favourite, and the icon swaps each
        // time.
        pager.findViewById(R.id.btn_favourite).performClick();
        assertTrue(message.isFavourite());
        assertEquals(app.getString(R.string.fav_added), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_action_non_favorite, favouriteIcon(pager));
        pager.findViewById(R.id.btn_favourite).performClick();
        assertFalse(message.isFavourite());
        assertEquals(app.getString(R.string.fav_removed), ShadowToast.getTextOfLatestToast());
        pager.findViewById(R.id.btn_favourite).performClick();

        // Destroying the home screen and running startApp again plays a restart; the favourite
        // must survive both on disk and when the topic is loaded anew.
        controller.pause().stop().destroy();
        startApp();
        assertEquals(Arrays.asList(message.getId()), ids(DataStore.getInstance().getFavourites(app)));
        openMorning();
        for (Message shown : store.getMessages()) {
            assertEquals(shown.getId().equals(message.getId()), shown.isFavourite());
        }
    }

    @Test
    public void favouritesListShowsSavedOnesAndRemovingTheLastCloses() {
        drawerItem(R.id.nav_favourite);
        // With nothing saved, the drawer item shows a snackbar instead of starting a screen.
        assertEquals(app.getString(R.string.NOMESSAGES), snackbarText());
        assertNull(started());

        List<String> favourites = clickOnTwoMessages(R.id.btn_favourite);
        drawerItem(R.id.nav_favourite);
        MessageListPage list = open(MessageListPage.class);
        assertEquals("FAVOURITE", list.getSupportActionBar().getTitle());
        assertEquals(favourites, ids(store.getMessages()));

        // Opened from the favourites, the button shows a discard icon. The first removal keeps the
        // pager open; removing the second and last closes it and empties the saved favourites.
        MessageFragmentActivity pager = openMessage(list, 0);
        assertEquals(R.mipmap.ic_action_discard, favouriteIcon(pager));
        pager.findViewById(R.id.btn_favourite).performClick();
        assertEquals(app.getString(R.string.fav_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(pager.isFinishing());
        pager.findViewById(R.id.btn_favourite).performClick();
        assertTrue(pager.isFinishing());
        assertTrue(DataStore.getInstance().getFavourites(app).isEmpty());
    }

    @Test
    public void sentListShowsSharedOnesAndRemovesThem() {
        drawerItem(R.id.nav_sent);
        assertEquals(app.getString(R.string.NO_SHARED_MESSAGES), snackbarText());

        // The second share is on the next message, so no repeat-share dialog blocks it.
        List<String> sent = clickOnTwoMessages(R.id.fabShare);
        drawerItem(R.id.nav_sent);
        MessageListPage list = open(MessageListPage.class);
        assertEquals(sent, ids(store.getMessages()));
        // In a pager opened from the sent list, the same button removes the message from the sent
        // ones.
        openMessage(list, 0).findViewById(R.id.btn_favourite).performClick();
        assertEquals(app.getString(R.string.sent_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensTheStoreOrToastsWithoutOne() {
        drawerItem(R.id.nav_rateus);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), intent.getDataString());

        // From here on, Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, so the second tap takes the no-store path and toasts.
        shadowOf(app).checkActivities(true);
        drawerItem(R.id.nav_rateus);
        assertEquals("No Play Store installed on device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTheAppSendsTheStoreLink() {
        drawerItem(R.id.nav_share);
        // The share is wrapped in a chooser, so the send intent is read from its EXTRA_INTENT
        // extra.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackWritesAMailToTheAppAddress() {
        drawerItem(R.id.nav_feedback);
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(app.getString(R.string.app_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        drawerItem(R.id.nav_moreapp);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/search?q=pub:Sample Studio", intent.getDataString());
    }

    @Test
    public void aboutShowsLinksAndPrivacyOptionsOnlyWhenRequired() {
        drawerItem(R.id.nav_aboutus);
        About about = open(About.class);
        assertEquals(app.getString(R.string.aboutus), about.getSupportActionBar().getTitle());
        TextView disclaimer = about.findViewById(R.id.tv_disclaimer);
        assertTrue(disclaimer.getMovementMethod() instanceof LinkMovementMethod);
        // Clickable links need both a LinkMovementMethod and URLSpan spans in the text.
        assertTrue(((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), URLSpan.class).length > 0);
        Button privacy = about.findViewById(R.id.button_gdpr);
        assertTrue(privacy.isEnabled());
        privacy.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());

        // Clearing the stored consent preferences and rebuilding About leaves the privacy button
        // disabled, so the button follows that stored state when the screen is set up.
        app.getSharedPreferences("consent", Context.MODE_PRIVATE).edit().clear().commit();
        about = Robolectric.buildActivity(About.class).setup().get();
        assertFalse(((Button) about.findViewById(R.id.button_gdpr)).isEnabled());
    }

    @Test
    public void upArrowBackAndPagerHomeNavigate() {
        ButtonActivity topics = openLove();
        shadowOf(topics).clickMenuItem(android.R.id.home);
        assertTrue(topics.isFinishing());

        MessageFragmentActivity pager = openMessage(openMorning(), 0);
        shadowOf(pager).clickMenuItem(R.id.nav_home);
        assertTrue(pager.isFinishing());
        assertEquals(CategoryActivity.class.getName(),
                NavUtils.getParentActivityIntent(pager).getComponent().getClassName());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        settle(drawer);
        // With the drawer open, the first back closes it and keeps the activity; only the second
        // back finishes it.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyScreenAsksTheAdStandInWithTheUnitIds() {
        ButtonActivity topics = openLove();
        ((ViewGroup) topics.findViewById(R.id.ll_1)).getChildAt(0).performClick();
        MessageListPage list = open(MessageListPage.class);
        MessageFragmentActivity pager = openMessage(list, 0);
        // Every banner container must hold exactly one view: the banner naming the primary ad unit
        // id.
        String banner = "Ad " + new AdUnitIds().getPrimaryAdUnitId();
        assertEquals(Arrays.asList(banner), texts(home.findViewById(R.id.admob_categoryview)));
        assertEquals(Arrays.asList(banner), texts(topics.findViewById(R.id.admob_buttonview)));
        assertEquals(Arrays.asList(banner), texts(list.findViewById(R.id.myAdView2)));
        assertEquals(Arrays.asList(banner), texts(pager.findViewById(R.id.ll_banner_ads)));

        // with several categories the interstitial shows on the category, topic and pager screens
        int interstitials = 0;
        // Counts only the interstitial log lines naming the secondary unit id, logged under
        // AdHelper's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStandIn")) {
            interstitials += item.msg.equals("interstitial " + new AdUnitIds().getSecondaryAdUnitId()) ? 1 : 0;
        }
        assertEquals(3, interstitials);
    }
}
