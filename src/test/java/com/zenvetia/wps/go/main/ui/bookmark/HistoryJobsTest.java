/*
 * Looks words up from the home screen, then works the history screen and the search-suggestion
 * path against the rows those lookups stored. The first test builds HistoryShowActivity directly
 * and checks its listing, its filter box, two sort choices, each row's bookmark star, a row tap
 * and the clear button. The second reads one suggestion row from TranContentProvider and builds
 * from it the intent the search box would send. Both tests rely on BookmarkUser.lookUp having
 * waited until each word's history row exists.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.ui.SearchQueryActivity;
import com.zenvetia.wps.go.main.ui.record.TranContentProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.web.StandInWebServer;

/** The history screen (joined to the program by the manifest) on words looked up from the start. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HistoryJobsTest {
    /**
     * The web server is started once before the class's tests and stopped after both, so the two
     * tests share it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInWebServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInWebServer.stop();
    }

    @Test
    public void historyIsListedFilteredSortedBookmarkedAndCleared() throws Exception {
        BookmarkUser user = new BookmarkUser();
        // Looking up apple, dog, cat in this order gives the newest-first default listing
        // cat,dog,apple.
        for (String word : new String[]{"apple", "dog", "cat"}) {
            user.lookUp(word);
        }
        HistoryShowActivity history = Robolectric.buildActivity(HistoryShowActivity.class,
                new Intent(user.home, HistoryShowActivity.class)).setup().get();
        ListView list = history.findViewById(R.id.bookmark_listview);
        assertEquals("cat,dog,apple", BookmarkUser.words(list));
        ((TextView) history.findViewById(R.id.history_search)).setText("d");
        assertEquals("dog", BookmarkUser.words(list));
        ((TextView) history.findViewById(R.id.history_search)).setText("");
        assertEquals("cat,dog,apple", BookmarkUser.words(list));
        // Choice 0 sorts alphabetically; choice 2 gives oldest first (apple,dog,cat), the reverse
        // of the default.
        history.findViewById(R.id.ll_history_sort_button).performClick();
        BookmarkUser.choose(0);
        assertEquals("apple,cat,dog", BookmarkUser.words(list));
        history.findViewById(R.id.ll_history_sort_button).performClick();
        BookmarkUser.choose(2);
        assertEquals("apple,dog,cat", BookmarkUser.words(list));

        // the row's star adds a bookmark linked to the row, a second tap removes both
        BookmarkUser.laidOutRow(list, "dog").findViewById(R.id.bookmark_button_layout).performClick();
        // The row's star opens AddBookmarkProcess, Done saves with no category or rating, and its
        // result is handed back to the history screen by hand.
        AddBookmarkProcess add = BookmarkUser.next(history, AddBookmarkProcess.class);
        add.findViewById(R.id.fl_btn_done_operation).performClick();
        shadowOf(history).receiveResult(shadowOf(history).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(),
                shadowOf(add).getResultIntent());
        AppStart.idle(300);
        // The history row now holds the new bookmark's UUID, and that bookmark's data is the word.
        String bookmark = user.db.queryHistoryResultList("dog", "en", "zh-TW", "google", "").get(0).mBookMarkUUID;
        assertEquals("dog", user.db.queryBookMarkByUUID(bookmark).mData);
        // A second tap on the same star needs no dialog: the bookmark table empties and the row's
        // link becomes null.
        BookmarkUser.laidOutRow(list, "dog").findViewById(R.id.bookmark_button_layout).performClick();
        AppStart.idle(300);
        assertEquals(0, user.db.getBookmarkCount());
        assertNull(user.db.queryHistoryResultList("dog", "en", "zh-TW", "google", "").get(0).mBookMarkUUID);

        // Tapping a row starts SearchQueryActivity with tablename tbHistory; building it from that
        // intent shows the stored word in the search box.
        BookmarkUser.laidOutRow(list, "cat").performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals("tbHistory", open.getStringExtra("tablename"));
        SearchQueryActivity result = Robolectric.buildActivity(SearchQueryActivity.class, open).setup().get();
        AppStart.idle(300);
        assertEquals("cat", ((TextView) result.findViewById(R.id.DictAutoCompleteTextView)).getText().toString());

        // Clear asks for confirmation. Afterwards the list is hidden, the empty message shows, and
        // tbHistory holds no rows.
        history.findViewById(R.id.ll_history_clear_button).performClick();
        BookmarkUser.answer(null);
        AppStart.idle(100);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_bookmark_textview).getVisibility());
        assertFalse(user.db.IsDataInTable("tbHistory"));
    }

    /** A history suggestion for typed text, opened as the search box's suggestion list builds its intent. */
    @Test
    public void searchSuggestionOpensTheStoredResult() throws Exception {
        BookmarkUser user = new BookmarkUser();
        user.lookUp("school");
        user.lookUp("water");
        // The typed text goes in as the selection argument; sc matches only school of the two
        // lookups.
        Uri uri = Uri.parse("content://" + TranContentProvider.AUTHORITY + "/history/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        Cursor row = user.home.getContentResolver().query(uri, null, " ?", new String[]{"sc"}, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // The intent takes the action, data and query from the cursor's suggestion columns, with
        // USER_QUERY holding what was typed.
        Intent intent = new Intent(row.getString(row.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)))
                .setData(Uri.parse(row.getString(row.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA))))
                .putExtra(SearchManager.QUERY, row.getString(row.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)))
                .putExtra(SearchManager.USER_QUERY, "sc")
                .setClass(user.home, SearchQueryActivity.class);
        row.close();
        // the screen's background translation must find the stored record's languages
        Throwable[] crash = new Throwable[1];
        // An exception on a background thread would not fail the test by itself, so a default
        // handler records it and the check after finally asserts that none came.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            SearchQueryActivity result = Robolectric.buildActivity(SearchQueryActivity.class, intent).setup().get();
            AppStart.idle(600);
            assertEquals("school", ((TextView) result.findViewById(R.id.DictAutoCompleteTextView)).getText().toString());
        } finally {
            // Clearing the handler keeps the capture from reaching later tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertNull(crash[0]);
        // Opening a stored result adds no history row: the two lookups are still the only entries.
        assertEquals(2, user.db.getAllHistories(0, false).size());
    }
}
