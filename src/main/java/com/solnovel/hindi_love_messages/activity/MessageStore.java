/*
 * Process-wide singleton holding the message list being browsed, its display title, and flags for
 * whether it came from the saved list, keeps its order, and whether an ad was shown. start()
 * begins a session, screens read and edit the same list via getMessages(), and commit() writes
 * favourites and sent messages to DataStore and resets the session. setFavorites and setSent must
 * supply non-null lists before commit, since the merges read them directly.
 */
package com.solnovel.hindi_love_messages.activity;

import android.content.Context;

import com.solnovel.datamanager.DataStore;
import com.solnovel.datamanager.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageStore {

    private MessageStore() {
    }

    static final MessageStore INSTANCE = new MessageStore();
    private List<Message> messages = new ArrayList<Message>();
    private String category;
    private boolean fromSaved, adShown, ordered;
    private List<Message> favorites, sent;

    private void save(Context context) {
        // An empty list from a normal category skips saving, but an empty saved or ordered list
        // still overwrites the stored set, so removing the last item is persisted.
        if (messages.size() > 0 || fromSaved || ordered) {
            if (fromSaved) {
                // The list being viewed is the favourites list itself, so it replaces the stored
                // favourites wholesale.
                favorites = new ArrayList<Message>(messages);
            } else {
                mergeFavorites();
            }
            if (ordered) {
                sent = new ArrayList<Message>(messages);
            } else {
                mergeSent();
            }

            DataStore.getInstance().saveFavorites(context, new HashSet<Message>(favorites));
            DataStore.getInstance().saveSent(context, new HashSet<Message>(sent));
            messages.clear();
        }
        messages.clear();
        fromSaved = false;
        category = "";
        ordered = false;
    }

    public static MessageStore getInstance() {
        return INSTANCE;
    }

    /**
     * Every stored favourite whose id appears in the current list is dropped, then the current
     * ones still marked favourite are added back; for example, stored [A, B] and current [B, C]
     * with only C liked gives [A, C].
     */
    private void mergeFavorites() {
        Map<String, Message> favoritesMap = new HashMap<String, Message>();
        List<Message> liked = new ArrayList<>();
        for (Message message : messages) {
            if (!favoritesMap.containsKey(message.getId())) {
                favoritesMap.put(message.getId(), message);
            }
            if (message.isFavorite()) {
                liked.add(message);
            }
        }

        for (Iterator<Message> iter = favorites.listIterator();
             iter.hasNext(); ) {
            Message message = iter.next();
            if (favoritesMap.containsKey(message.getId())) iter.remove();
        }

        favorites.addAll(liked);
    }

    /**
     * Same drop-then-add merge as mergeFavorites, keyed by id, but using the sent flag.
     */
    private void mergeSent() {
        Map<String, Message> sentMap = new HashMap<String, Message>();
        List<Message> sentList = new ArrayList<>();
        for (Message message : messages) {
            if (!sentMap.containsKey(message.getId())) {
                sentMap.put(message.getId(), message);
            }
            if (message.isSent()) {
                sentList.add(message);
            }
        }

        for (Iterator<Message> iter = sent.listIterator();
             iter.hasNext(); ) {
            Message message = iter.next();
            if (sentMap.containsKey(message.getId())) iter.remove();
        }

        sent.addAll(sentList);
    }

    public String getCategory() {
        return category;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public boolean isFromSaved() {
        return fromSaved;
    }

    public boolean isAdShown() {
        return adShown;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void commit(Context context) {
        save(context);
    }

    public void start(Context context, String title, String category, List<Message> messages, boolean fromSave, boolean ordered) {
        this.messages = messages;
        this.fromSaved = fromSave;
        this.category = title.toUpperCase();
        this.ordered = ordered;

        // The shuffle happens in place, so the caller's list order changes too.
        if (!ordered)
            Collections.shuffle(messages);
    }

    public void setFavorites(List<Message> favorites) {
        this.favorites = favorites;

    }

    public void setSent(List<Message> sent) {
        this.sent = sent;

    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }
}
