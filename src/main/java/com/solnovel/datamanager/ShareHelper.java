/*
 * Hands a message to other apps: an ACTION_SEND plain-text intent carrying the message's shareUrl
 * field, started through a chooser titled Share via.
 */
package com.solnovel.datamanager;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {

	/** Shares the message's share URL as plain text through a chooser. */
	public static void share(Message message, Activity activity) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, message.shareUrl);
		activity.startActivity(Intent.createChooser(share, "Share via"));
	}
}
