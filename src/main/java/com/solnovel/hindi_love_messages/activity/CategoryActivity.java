/*
 * Main screen with a navigation drawer. loadCategoryButtons reads the categories for "page" from
 * DataStore. With more than one, it shows one button per category, and a tap opens ButtonActivity
 * with that name. With one or none, it shows the topics of the "main" topic map, and a tap starts
 * a MessageStore session directly and opens MessageListPage. Drawer items open favourites and sent
 * messages as sessions, or hand off to AppNavigator, the feedback mail chooser or About. The
 * MessageStore singleton is committed before every new start and again on destroy.
 * hasMultipleCategories drives both what the buttons mean and whether later screens load
 * interstitials.
 */
package com.solnovel.hindi_love_messages.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.solnovel.datamanager.Category;
import com.solnovel.datamanager.DataStore;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lib.ads.AdManager;
import lib.ads.GdprManager;

/**
 * This Activity contain the main category topic button and also Provide
 * Navigation drawer
 *
 */
public class CategoryActivity extends AppCompatActivity implements
		OnClickListener, NavigationView.OnNavigationItemSelectedListener {
	DataStore dataStore = DataStore.getInstance();
	AdManager adManager;
	Map<String, String> mainMap;
	GdprManager gdprManager;
	/**
	 * Set by loadCategoryButtons and read by onClick to decide what a button tap opens.
	 */
	boolean hasMultipleCategories = false;

	String sentTitle;
	String favouriteTitle;
	/**
	 * Singleton shared with the other activities; whichever list is opened is read back from it.
	 */
	MessageStore messageSession = MessageStore.getInstance();

	private void openMessageList() {

		Intent intent = new Intent(this, MessageListPage.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}

	/**
	 * Open INTENT for the Page which Contain all Messages by title. 
	 * 
	 * @param button the instance of button which title clicked
	 */
	private void openCategoryMessages(Button button) {
		// Saves the previous session's changes before start replaces it.
		messageSession.commit(this);

		String title = button.getText().toString();

		// The label was upper-cased by createCategoryButton, so this finds a folder only for keys
		// stored in upper case.
		String category = mainMap.get(button.getText());

		messageSession.start(this,title, category, this.dataStore.loadMessages(
				getApplicationContext(), category), false, false);

		openMessageList();
	}

	/**
	 * Creates a styled category button with the given title
	 * 
	 * @return the category {@link Button}
	 */
	private Button createCategoryButton(String title) {
		Button button = new Button(this);
		// The upper-cased label is also what onClick sends as the "Category" extra to
		// ButtonActivity.
		button.setText(title.toUpperCase());
		button.setTextColor(getResources()
				.getColor(R.color.categoryTextColor));
		button.setTypeface(null, Typeface.BOLD_ITALIC);
		button.setBackgroundResource(R.drawable.selecter_category);

		// create the layout parameters
		LayoutParams buttonLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(5, 5, 5, 5);

		button.setLayoutParams(buttonLayoutParams);
		button.setOnClickListener(this);

		button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_category,
				0, 0, 0);

		return button;
	}

	/**
	 * Load Category buttons by page field
	 */
	void loadCategoryButtons() {
		LinearLayout view = findViewById(R.id.ll_tab1);
		// The TreeSet sorts categories and drops ones that compare equal.
		Set<Category> categories = new TreeSet<Category>();

		final String PAGE_NAME = "page";

		categories.addAll(this.dataStore.getCategories(this, PAGE_NAME));

		// Example: three categories give true and category buttons; a single category gives false
		// and the "main" topics instead.
		hasMultipleCategories = (categories.size() > 1);

		// MessageFragmentActivity requests an interstitial only when this flag is true.
		messageSession.setAdShown(hasMultipleCategories);
		
		// create button from list
		if (hasMultipleCategories) {
			for (Category category : categories) {
				view.addView(createCategoryButton(category.getName()));
			}
		} else {
			mainMap = this.dataStore.getTopicMap("main");

			for (String title : mainMap.keySet()) {
				view.addView(createCategoryButton(title));
			}
		}
	}

	void sendFeedback() {
		final Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
		// setData below clears this type, so the chooser is matched on the mailto: scheme alone.
		mailIntent.setType("text/email");

		mailIntent.setData(Uri.parse("mailto:"));
		// The recipient and subject come from string resources.
		mailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { getString(R.string.app_mail) });

		mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

		startActivity(Intent.createChooser(mailIntent, "Send Feedback:"));
	}

	void loadAds() {
		if (adManager == null) {

			AdUnitIds adUnitIds = new AdUnitIds();
			adManager = new AdManager(this, adUnitIds);
		}
		adManager.loadBanner(this, findViewById(R.id.admob_categoryview));
		adManager.loadInterstitial(this);
	}

	void initGdpr() {
		// Needs adManager, which onCreate assigns before calling this.
		gdprManager = new GdprManager(this, adManager);
		gdprManager.requestConsent();
	}

	void openFavourites() {
		messageSession.commit(this);

		// An empty favourites list shows a snackbar instead of opening an empty page.
		if (dataStore.getFavourites(this).size() < 1) {
			Snackbar.make(
					findViewById(android.R.id.content),
					getString(R.string.NOMESSAGES), Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
		} else {

			// isFromSaved true makes the favourite button in MessageFragmentActivity remove
			// messages from this list.
			messageSession .start(this,favouriteTitle,favouriteTitle, dataStore.getFavourites(this), true,
			false);
			openMessageList();
		}
	}

	void openSent() {
		messageSession.commit(this);

		if (dataStore.getSentMessages(this).size() < 1) {
			Snackbar.make(
					findViewById(android.R.id.content),
					getString(R.string.NO_SHARED_MESSAGES), Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
		} else {
			// isOrdered true marks the sent list, where the same button removes messages with a
			// "sent removed" notice.
			messageSession.start(this,sentTitle, sentTitle, dataStore.getSentMessages(this), false, true);

			openMessageList();
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		switch (id) {
		case R.id.nav_favourite:
			openFavourites();
			break;
		case R.id.nav_rateus:
			AppNavigator.openPlayStore(this);
			break;
		case R.id.nav_share:
			AppNavigator.shareApp(this);
			break;
		case R.id.nav_feedback:
			sendFeedback();
			break;
		case R.id.nav_moreapp:
			AppNavigator.openDeveloperPage(this);
			break;
		case R.id.nav_sent:
			openSent();
			break;
		case R.id.nav_aboutus:
			AppNavigator.launchActivity(this, About.class);
			break;
		default:

		}

		// After any drawer item, the drawer closes and the first menu item is checked again.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);

		NavigationView view = findViewById(R.id.nav_view);
		view.getMenu().getItem(0).setChecked(true);
		return true;
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// Back first closes an open drawer and leaves the activity only when the drawer is already
		// shut.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		Button button = (Button) view;

		// In single-category mode, buttons are topics and open messages directly; otherwise they
		// are categories and open ButtonActivity.
		if (!hasMultipleCategories) {
			openCategoryMessages(button);
		} else {
			Intent intent = new Intent(CategoryActivity.this,
					ButtonActivity.class);
			intent.putExtra("Category", button.getText());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Launch the activity
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_category);

		// set toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		favouriteTitle=getString(R.string.favourite);
		sentTitle = getString(R.string.sent);
		
		
		// initialise Classes
		adManager = new AdManager(this, new AdUnitIds());

		// initialise drawer
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		// set view
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		// set Main category buttons
		loadCategoryButtons();
		initGdpr();
		loadAds();
		
		// add favourite and sent values
		messageSession.setFavorites(dataStore.getFavourites(this));
		messageSession.setSent(dataStore.getSentMessages(this));

		// try to open the navigation bar
		new Handler().postDelayed(createDrawerOpenTask(), 200);
	}

	private Runnable createDrawerOpenTask() {
		return new Runnable() {
			@Override
			public void run() {
				DrawerLayout drawer = findViewById(R.id.drawer_layout);
				drawer.openDrawer(Gravity.LEFT);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Saves the session and closes DataStore when this screen is destroyed.
		messageSession.commit(this);
		dataStore.close(this);
		
		// finishing activity
		finish();
	}
}
