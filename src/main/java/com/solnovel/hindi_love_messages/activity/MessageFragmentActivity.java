/*
 * Shows the messages of the current MessageStore session one per page in a ViewPager, starting at
 * the "MESSAGE_INDEX" extra. Prev and next move the pager, copy puts the text on the clipboard,
 * and share sends it through a chooser and marks it shared, asking first if it was already shared.
 * On ordinary lists the favourite button toggles the favourite flag. On favourites or sent lists
 * (isFromSaved or isOrdered) it removes the message, and removing the last one commits the session
 * and closes the screen. currentIndex, kept in step by the page listener, is the index every
 * button action uses on messages.
 */
package com.solnovel.hindi_love_messages.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solnovel.datamanager.Message;

import java.util.List;

import lib.ads.AdManager;

public class MessageFragmentActivity extends AppCompatActivity implements OnClickListener {

	/**
	 * Taken from the session in onCreate and handed to the pager adapter; removals and flag
	 * changes are made on this list.
	 */
	private List<Message> messages;
	ImageView prevButton;
	ImageView nextButton;
	ImageView copyButton;
	ImageView favouriteButton;
	FloatingActionButton shareButton;
	MessagePagerAdapter pagerAdapter;
	ViewPager pager;

	AdManager adManager;
	/**
	 * Holds the last favourite toast, so a quick second tap cancels it before showing the new one.
	 */
	private Toast toast;
	
	/**
	 * Position of the visible page; onPageSelected keeps it in step with the pager.
	 */
	int currentIndex=0;
	MessageStore session = MessageStore.getInstance();

	// get the current Position of view pager
	int getCurrentIndex() {
		return currentIndex;
	}

	// bind all the buttons
	void bindViews() {

		// check buttons is not initialised
		if (prevButton == null) {
			prevButton = findViewById(R.id.btn_prev);
			nextButton = findViewById(R.id.btn_next);
			copyButton = findViewById(R.id.btn_copy);
			favouriteButton = findViewById(R.id.btn_favourite);
			shareButton = findViewById(R.id.fabShare);

			// bind listener
			prevButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			copyButton.setOnClickListener(this);
			favouriteButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
		}
	}

	// scroll to next
	void showNext() {
		int currentItem = pager.getCurrentItem();

		int nextItem;
		// Stays on the last page; e.g. with 5 pages at item 4, nextItem stays 4.
		if (currentItem < pagerAdapter.getCount() - 1) {
			nextItem = currentItem + 1;
		} else {
			nextItem = currentItem;
		}
		pager.setCurrentItem(nextItem, true);
	}

	// scroll to previous
	void showPrevious() {
		int currentItem = pager.getCurrentItem();

		int previousItem;
		// Stays on the first page instead of going to -1.
		if (currentItem > 0) {
			previousItem = currentItem - 1;
		} else {
			previousItem = currentItem;
		}
		pager.setCurrentItem(previousItem, true);
	}

	// share the current text
	void shareMessage(Message message) {
		/** Creating the INTENT */
		Intent share = new Intent(Intent.ACTION_SEND);

		try {
			/** Adding the content to the intent */
			share.putExtra(Intent.EXTRA_TEXT, message.getContent());

			/** Setting the type to the intent as text */
			share.setType("text/plain");
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(Intent.createChooser(share, "Share via"));

			/** Mark the current message as shared */
			messages.get(getCurrentIndex()).setShared(true);
			// Refreshes the pages so they show the new shared state.
			pagerAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	// set up banner ads
	void loadAds() {
		if (adManager == null) {

			AdUnitIds adUnitIds = new AdUnitIds();
			adManager = new AdManager(this, adUnitIds);
		}

		View layout = findViewById(R.id.ll_banner_ads);
		adManager.loadBanner(this, layout);
		// Interstitials load only when CategoryActivity found more than one category.
		if(session.isAdShown()){
			adManager.loadInterstitial(this);
		}
	}

	/**
	 * This Method Check the Favourite state of current and change the favourite
	 * button icon to appropriate favourite drawable
	 * 
	 * @param message
	 */
	void updateFavouriteIcon(Message message) {

		// On ordinary lists the icon reflects the favourite state; favourites and sent lists
		// always show the discard icon because the button removes there.
		if (!session.isFromSaved() && !session.isOrdered()) {
			favouriteButton.setImageDrawable(getResources().getDrawable(
					message.isFavourite() ? R.mipmap.ic_action_non_favorite
							: R.mipmap.ic_action_favorite));
		} else {
			favouriteButton.setImageDrawable(getResources().getDrawable(
					R.mipmap.ic_action_discard));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) {
			messages.get(getCurrentIndex()).setShared(true);
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		Message currentMessage = null;
		try {
			// An index outside the list (e.g. after all pages are gone) backs out instead of
			// acting on nothing.
			currentMessage = messages.get(getCurrentIndex());
		} catch (Exception e) {
			onBackPressed();
			return;
		}

		Toast toastInformation = null;
		switch (v.getId()) {
		case R.id.btn_next:
			showNext();
			break;
		case R.id.btn_prev:
			showPrevious();
			break;
		case R.id.fabShare:
			// An already shared message asks for confirmation; Yes shares it again and No does
			// nothing.
			if (currentMessage.isShared()) {
				final Message message = currentMessage;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.AlertSharedMessage);
				builder.setPositiveButton(R.string.Yes,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								shareMessage(message);
							}
						});

				builder.setMessage( R.string.AlertSharedMessage);
				
				builder.setNegativeButton(R.string.No,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// do nothing
							}
						});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();

			} else {
				shareMessage(currentMessage);
			}
			break;
		case R.id.btn_copy:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(
					CLIPBOARD_SERVICE);
			clipboard.setText(currentMessage.getContent());

			// show notification
			toastInformation = Toast.makeText(this,
					getString(R.string.CLIPBOARDCOPY),
					Toast.LENGTH_SHORT);
			break;
		case R.id.btn_favourite:
			String message = null;

			if (session.isFromSaved() || session.isOrdered()) {

				// Removes the current message from the list; this also applies to the sent list,
				// not only favourites.
				messages.remove(getCurrentIndex());

				// With nothing left to show, the session is committed and the screen closes before
				// any pager update.
				if (messages.size() < 1) {
					// no message left: commit the session and close
					session.commit(this);

					finish();
					return;
				}

				// refresh the contents
				pagerAdapter.notifyDataSetChanged();

				// scroll to previous page
				showPrevious();

				if (session.isOrdered()) {
					message = getResources().getString(R.string.sent_removed);
				} else {
					message = getResources().getString(
							R.string.fav_removed);
				}

			} else {
				// change the favourite status
				currentMessage.setFavourite(!currentMessage.isFavourite());

				// create the notification text
				message = getResources().getString(
						currentMessage.isFavourite() ? R.string.fav_added
								: R.string.fav_removed);
			}

			// change the favorite icon of current page
			updateFavouriteIcon(currentMessage);

			// create the message notification
			if (toast != null) {
				toast.cancel();
			}

			toastInformation = Toast.makeText(
					MessageFragmentActivity.this, message,
					Toast.LENGTH_SHORT);
			toast = toastInformation;
			break;
		}

		if (toastInformation != null) {
			toastInformation.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Defaults to the first message when the extra is absent.
		currentIndex = getIntent().getIntExtra("MESSAGE_INDEX", 0);
		getSupportActionBar().setTitle(session.getCategory());

		// take all messages
		messages = session.getMessages();
		try {
			// initialise or bind the buttons with system
			bindViews();

			// create a pager adapter
			pagerAdapter = null;
			if (pager == null) {
				pager = findViewById(R.id.pager);
				// Keeps up to 5 pages on each side of the current one alive.
				pager.setOffscreenPageLimit(5);

				// true draws pages in reverse order while ZoomPageTransformer animates them.
				pager.setPageTransformer(true, new ZoomPageTransformer());
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset,
							int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {

						// Keeps currentIndex in step with swipes so the buttons act on the visible
						// message.
						MessageFragmentActivity.this.currentIndex = position;
						updateFavouriteIcon(messages.get(position));
					}
				});

			}

			pagerAdapter = new MessagePagerAdapter(this.getSupportFragmentManager());

			// add messages to adapter
			pagerAdapter.setMessages(messages);
			// set adapter to pager
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(currentIndex);

			// An index outside the list throws here; the catch backs out, and the return also
			// skips loading ads.
			updateFavouriteIcon(messages.get(currentIndex));
		} catch (Exception e) {
			// go to previous activity if exception happen
			onBackPressed();
			return;
		}
		// initialise advertisement
		loadAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fragment_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.nav_home:
			Intent upIntent = new Intent(this, CategoryActivity.class);
			// Goes back to CategoryActivity rather than the previous screen, then finishes this
			// one.
			androidx.core.app.NavUtils.navigateUpTo(this, upIntent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
