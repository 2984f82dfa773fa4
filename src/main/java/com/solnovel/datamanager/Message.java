/*
 * Carries one message: an index that doubles as its id, the text, and favourite and sent flags
 * that DataStore sets from the saved lists. It can be flattened through Parcelable, and the Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.solnovel.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One love message: its index in the message files, its text, and whether the user marked it
 * favourite or sent it.
 */
public class Message implements Parcelable {
	private int index;
	private String content;
	private boolean favourite;
	private boolean shared;
	/**
	 * Package-visible so ShareHelper reads it directly; it stays null until setShareUrl.
	 */
	String shareUrl;

	public Message() {
	}

	/**
	 * Booleans travel as ints, 1 for true; shareUrl is not written, so a copy rebuilt here has it
	 * null.
	 */
	Message(Parcel in) {
		index = in.readInt();
		content = in.readString();
		favourite = in.readInt() == 1;
		shared = in.readInt() == 1;
	}

	public static final Creator<Message> CREATOR = new Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel in) {
			return new Message(in);
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** Indexes are unique across all folders, so the index identifies a message. */
	public String getId() {
		return Integer.toString(index);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getText() {
		return content;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public boolean isFavorite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	public boolean isShared() {
		return shared;
	}

	public boolean isSent() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(content);
		dest.writeInt(favourite ? 1 : 0);
		dest.writeInt(shared ? 1 : 0);
	}
}
