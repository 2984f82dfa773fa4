/*
 * Lists the topics of one category as buttons. loadCategory reads the category name from the
 * "Category" intent extra and fetches its topic-to-folder map from DataStore, then loadButtons
 * adds one button per topic. onCreate must call them in that order, because the buttons read
 * messageMap. Tapping a topic commits the current MessageStore session, starts a new one with that
 * folder's messages and opens MessageListPage. When the extra is missing or the category is
 * unknown, the activity backs out.
 */
package com.solnovel.hindi_love_messages.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;

import com.solnovel.datamanager.DataStore;

import java.util.Map;

import lib.ads.AdManager;

public class ButtonActivity extends AppCompatActivity implements OnClickListener {
	DataStore dataStore = DataStore.getInstance();
	AdManager adManager;
	/**
	 * Maps each topic (the button label) to the folder whose messages it opens; it stays null when
	 * loadCategory fails.
	 */
	Map<String, String> messageMap;

	private Button createCategoryButton(String name) {
		Button button = new Button(this);
		button.setText(name);

		// setting look and feel
		button.setTextColor(getResources().getColor(R.color.buttonTextColor));
		button.setTypeface(null, Typeface.BOLD_ITALIC);
		button.setBackgroundResource(R.drawable.selecter_button);
		button.setCompoundDrawablesWithIntrinsicBounds(
				R.mipmap.ic_button, 0, 0, 0);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so the gap is 5 px on each side regardless of screen density.
		layoutParams.setMargins(5, 5, 5, 5);

		button.setLayoutParams(layoutParams);

		button.setOnClickListener(this);
		return button;
	}

	void loadButtons() {
		LinearLayout view = findViewById(R.id.ll_1);

		// A failed loadCategory leaves messageMap null, so this returns before keySet would be
		// called on it.
		if (messageMap == null) {
			onBackPressed();
			finish();
			return;
		}

		for (String name : messageMap.keySet()) {
			view.addView(createCategoryButton(name));
		}
	}

	void loadCategory() {
		try {
			final String CATEGORY_NAME = "Category";
			// A missing extra returns null, toUpperCase then throws, and the catch below backs
			// out. The title is upper-cased, but the DataStore lookup uses the name as received.
			String category = getIntent().getStringExtra(CATEGORY_NAME);
			getSupportActionBar().setTitle(category.toUpperCase());
			messageMap = dataStore.getTopicMap(category);
			if (messageMap == null) {
				onBackPressed();
				finish();
			}
		} catch (Exception e) {
			onBackPressed();
			finish();
		}

	}

	void loadAds() {
		if (adManager == null) {
			AdUnitIds adUnitIds = new AdUnitIds();
			adManager = new AdManager(this, adUnitIds);
		}
		// The banner goes into the view with id admob_buttonview.
		adManager.loadBanner(this, findViewById(R.id.admob_buttonview));
		adManager.loadInterstitial(this);
	}

	@Override
	public void onClick(View v) {
		Button button = (Button) v;

		MessageStore messageStore = MessageStore.getInstance();

		// The button label is the topic key that loadButtons took from messageMap.
		String category = messageMap.get(button.getText());

		// The previous session is committed before start replaces it.
		messageStore.commit(this);

		boolean isFromSaved = false;
		boolean isOrdered = false;

		String title = button.getText().toString();
		
		// Both flags false mark an ordinary list, on which MessageFragmentActivity's favourite
		// button toggles the favourite flag instead of removing messages.
		messageStore.start(this,title, category,
				dataStore.loadMessages(getApplicationContext(), category), isFromSaved,isOrdered);

		Intent intent = new Intent(this, MessageListPage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_button);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		loadCategory();

		loadButtons();
		loadAds();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
