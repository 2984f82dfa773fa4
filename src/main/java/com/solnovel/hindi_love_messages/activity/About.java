/*
 * Shows the disclaimer text with tappable links and a button that opens ad-consent privacy
 * options. The button is disabled when GdprManager reports that no such options are required. The
 * screen also requests an interstitial ad when it is created, and its action-bar home button
 * behaves as back.
 */
package com.solnovel.hindi_love_messages.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lib.ads.AdManager;
import lib.ads.GdprManager;

/**
 * This activity Contain the Disclaimer and the privacy settings button
 *
 */
public class About extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_about);

		TextView textView = findViewById(R.id.tv_disclaimer);

		// LinkMovementMethod makes any link spans in the disclaimer respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.aboutus));

		// The AdManager is created first because GdprManager takes it as input.
		AdManager adsManager = new AdManager(this, new AdUnitIds());
		final GdprManager gdprManager = new GdprManager(this, adsManager);
		Button setting = findViewById(R.id.button_gdpr);
		if (setting != null) {
			setting.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gdprManager.showPrivacyOptions();		
				}
			});
		}
		
		// check privacy option is availbale or not 
		if(!gdprManager.isPrivacyOptionsRequired()){
			// Skipped when the layout has no privacy button.
			if (setting != null) {
				setting.setEnabled(false);
			}
		}

		// Load Advertisement
		adsManager.loadInterstitial(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home arrow acts as a plain back press, returning to whichever screen opened this
			// one.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
