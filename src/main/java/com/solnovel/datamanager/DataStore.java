/*
 * Serves the read-only catalogue from the assets and the favourite and sent lists from private
 * files, through one shared instance. getCategories caches the category map that getTopicMap
 * reads, so it must run first, and close clears it. Every read of messages ends in markSaved,
 * which sets each one's favourite and sent flags by id from the saved files; saveFavorites and
 * saveSent write those files back.
 */
package com.solnovel.datamanager;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the categories and messages shipped in the assets, and keeps the favourite and sent
 * messages in the app's private files.
 */
public class DataStore {
	private static final DataStore INSTANCE = new DataStore();
	static final String MESSAGE_FILE = "messages.xml";
	static final String FAVOURITE_FILE = "favourites.xml";
	static final String SENT_FILE = "sent.xml";

	private final MessageXml messageXml = new MessageXml();
	/**
	 * Null until getCategories succeeds and again after close; a failed read keeps the previous
	 * map.
	 */
	private SortedMap<Category, SortedMap<String, String>> categoryMap;

	private DataStore() {
	}

	public static DataStore getInstance() {
		return INSTANCE;
	}

	/**
	 * Reads the category file named by the page and keeps its topics for getTopicMap.
	 */
	public Set<Category> getCategories(Context context, String page) {
		// The page gets ".xml" added, so "page" opens page.xml; the keys come back in compareTo
		// order.
		try (InputStream in = context.getAssets().open(page + ".xml")) {
			categoryMap = messageXml.readCategoryMap(new InputSource(in));
			return categoryMap.keySet();
		} catch (IOException | SAXException e) {
			e.printStackTrace();
			return Collections.emptySet();
		}
	}

	/**
	 * @return the topic to folder map of the category, or null when it is unknown
	 */
	public Map<String, String> getTopicMap(String category) {
		// With no equals or hashCode on Category, this fresh key matches only through the sorted
		// map's compareTo: "ROMANCE" finds "Romance".
		return categoryMap == null ? null : categoryMap.get(new Category(category));
	}

	public List<Message> loadMessages(Context context, String folder) {
		List<Message> messages = new ArrayList<Message>();
		try (InputStream in = context.getAssets().open(MESSAGE_FILE)) {
			// An unknown folder gives null here, and so an empty list.
			Set<Message> folderMessages = messageXml.readMessagesByFolder(new InputSource(in)).get(folder);
			if (folderMessages != null) {
				messages.addAll(folderMessages);
			}
		} catch (IOException | SAXException e) {
			e.printStackTrace();
		}
		return markSaved(messages, readSaved(context, FAVOURITE_FILE), readSaved(context, SENT_FILE));
	}

	public List<Message> getFavourites(Context context) {
		List<Message> favourites = readSaved(context, FAVOURITE_FILE);
		// The list is its own favourite source, so everything returned is marked favourite
		// whatever the file held.
		return markSaved(favourites, favourites, readSaved(context, SENT_FILE));
	}

	public List<Message> getSentMessages(Context context) {
		List<Message> sent = readSaved(context, SENT_FILE);
		return markSaved(sent, readSaved(context, FAVOURITE_FILE), sent);
	}

	public void saveFavorites(Context context, Set<Message> favourites) {
		save(context, FAVOURITE_FILE, favourites);
	}

	public void saveSent(Context context, Set<Message> sent) {
		save(context, SENT_FILE, sent);
	}

	public void close(Context context) {
		categoryMap = null;
	}

	/** Writes a new file and puts it in place only once it is whole, so a failed write keeps the old one. */
	private void save(Context context, String file, Set<Message> messages) {
		String newFile = file + ".new";
		try {
			messageXml.writeXml(context.openFileOutput(newFile, Context.MODE_PRIVATE),
					Collections.singletonMap(file, messages));
			context.getFileStreamPath(newFile).renameTo(context.getFileStreamPath(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private List<Message> readSaved(Context context, String file) {
		List<Message> messages = new ArrayList<Message>();
		// No file yet, as on a first run, gives an empty list; so does a parse failure, since
		// addAll runs only after readMessageSet returns.
		if (context.getFileStreamPath(file).exists()) {
			try (InputStream in = context.openFileInput(file)) {
				messages.addAll(messageXml.readMessageSet(new InputSource(in)));
			} catch (IOException | SAXException e) {
				e.printStackTrace();
			}
		}
		return messages;
	}

	private static Set<String> ids(List<Message> messages) {
		Set<String> ids = new HashSet<String>();
		for (Message message : messages) {
			ids.add(message.getId());
		}
		return ids;
	}

	/** Marks each message favourite or sent when its id is among the saved ones. */
	private static List<Message> markSaved(List<Message> messages, List<Message> savedFavourites,
			List<Message> savedSent) {
		Set<String> favourites = ids(savedFavourites);
		Set<String> sent = ids(savedSent);
		// Flags are set false as well as true, which clears stale ones, and the list is changed in
		// place. Saved favourites [2] and sent [2, 3] mark loaded 1, 2, 3 as plain, both, and sent
		// only.
		for (Message message : messages) {
			message.setFavourite(favourites.contains(message.getId()));
			message.setShared(sent.contains(message.getId()));
		}
		return messages;
	}
}
