/*
 * Checks DataStore and MessageStore against the shipped assets and the app's private files,
 * without any screen. It covers reading categories and topics, marking loaded messages from the
 * saved lists, cleaning read text, and how commit folds a shown list into the saved ones. Messages
 * are built by hand and compared as sorted short codes from describe.
 */
package com.solnovel.hindi_love_messages.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solnovel.datamanager.Category;
import com.solnovel.datamanager.DataStore;
import com.solnovel.datamanager.Message;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message files, the saved favourites and sent messages, and MessageStore's commit. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataStore dataStore = DataStore.getInstance();
    private final MessageStore store = MessageStore.getInstance();

    /**
     * Builds a message with the given index and flags and the text "text " plus the index; no
     * assets are involved.
     */
    private static Message message(int index, boolean favourite, boolean sent) {
        Message message = new Message();
        message.setIndex(index);
        message.setContent("text " + index);
        message.setFavourite(favourite);
        message.setShared(sent);
        return message;
    }

    private static String describe(List<Message> messages) {
        List<String> described = new ArrayList<>();
        for (Message message : messages) {
            // Writes each message as its id plus f for favourite and s for sent, so index 2
            // flagged both reads "2fs"; sorting makes the result independent of list order.
            described.add(message.getId() + (message.isFavourite() ? "f" : "") + (message.isSent() ? "s" : ""));
        }
        described.sort(null);
        return described.toString();
    }

    @Test
    public void categoriesAndTopicsAreReadAndLookedUpIgnoringCase() {
        List<String> names = new ArrayList<>();
        // getCategories must run before getTopicMap, which answers from the map it cached.
        for (Category category : dataStore.getCategories(app, "page")) {
            names.add(category.getName());
        }
        assertEquals(Arrays.asList("Love", "Romance"), names);
        assertEquals("{MISS YOU=missyou, SORRY=sorry}", dataStore.getTopicMap("ROMANCE").toString());
        assertNull(dataStore.getTopicMap("main"));
        assertTrue(dataStore.loadMessages(app, "nofolder").isEmpty());
    }

    @Test
    public void savedMessagesAreReadBackAndMarkLoadedOnes() {
        // Message 2 is saved in both files and message 3 only as sent, so loading morning gives 1
        // plain, 2 both and 3 sent.
        dataStore.saveFavorites(app, new HashSet<>(Arrays.asList(message(2, true, true))));
        dataStore.saveSent(app, new HashSet<>(Arrays.asList(message(2, true, true), message(3, false, true))));
        assertEquals("[1, 2fs, 3s]", describe(dataStore.loadMessages(app, "morning")));
        assertEquals("[2fs]", describe(dataStore.getFavourites(app)));
        assertEquals("[2fs, 3s]", describe(dataStore.getSentMessages(app)));
        assertEquals("text 2", dataStore.getFavourites(app).get(0).getContent());
    }

    @Test
    public void replacementCharactersAreDroppedFromReadMessages() throws Exception {
        try (FileOutputStream out = app.openFileOutput("favourites.xml", 0)) {
            // Writes the favourites file by hand, with the U+FFFD replacement character between a
            // and b in the text.
            out.write("<ROOT><f n=\"x\"><M><I>7</I><C>a\uFFFDb</C></M></f></ROOT>".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("ab", dataStore.getFavourites(app).get(0).getContent());
    }

    @Test
    public void commitMergesShownMessagesAndReplacesSavedLists() {
        // favourites [A, B], shown [B, C], only C liked: favourites [A, C]
        store.setFavorites(new ArrayList<>(Arrays.asList(message(1, true, false), message(2, true, false))));
        store.setSent(new ArrayList<>(Arrays.asList(message(4, false, true))));
        // Shown message 2 is not liked, so it leaves the favourites, while 3, liked and shared,
        // joins both lists; the sent file keeps 4 and gains 3.
        store.start(app, "t", "f", new ArrayList<>(Arrays.asList(message(2, false, false), message(3, true, true))), false, false);
        store.commit(app);
        assertEquals("[1f, 3fs]", describe(dataStore.getFavourites(app)));
        assertEquals("[3fs, 4s]", describe(dataStore.getSentMessages(app)));
        assertTrue(store.getMessages().isEmpty());

        // a list opened from the favourites replaces them, an ordered one replaces the sent ones
        store.start(app, "t", "f", new ArrayList<>(Arrays.asList(message(3, true, true))), true, false);
        store.commit(app);
        assertEquals("[3fs]", describe(dataStore.getFavourites(app)));
        store.start(app, "t", "f", new ArrayList<Message>(), false, true);
        store.commit(app);
        assertTrue(dataStore.getSentMessages(app).isEmpty());
    }
}
