/*
 * Registers TranContentProvider, seeds three history rows and one bookmark through PPSQLite, and
 * queries the suggestion URI of each table with a typed prefix. suggest passes that prefix as the
 * selection argument. The result columns are read by index: 0 the row ID, 1 the word, 2 the table
 * name, 3 the record ID.
 */
package com.zenvetia.wps.go.main.ui.record;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenvetia.wddatabaseaar.PPSQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Search suggestions from history and bookmarks: words from the typed prefix, each row carrying
 * a numeric row ID, the table and the record ID that SearchQueryActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TranContentProviderTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    private Cursor suggest(String path, String typed) {
        Uri uri = Uri.parse("content://" + TranContentProvider.AUTHORITY + "/" + path + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        return mContext.getContentResolver().query(uri, null, " ?", new String[]{typed}, null);
    }

    @Test
    public void historyAndBookmarkSuggestions() {
        // The provider must be registered under its authority before any query, or the resolver
        // has nothing to route the URI to.
        Robolectric.setupContentProvider(TranContentProvider.class, TranContentProvider.AUTHORITY);
        PPSQLite db = PPSQLite.getInstance(mContext);
        db.addHistoryResultToDB("en", "zh-TW", "google", "apple", "t", "h", 1, "");
        db.addHistoryResultToDB("en", "zh-TW", "google", "apply", "t", "h", 2, "");
        db.addHistoryResultToDB("en", "zh-TW", "google", "banana", "t", "h", 3, "");
        db.addBookMarkToDB("en", "zh-TW", "google", "apricot", "t", "h", "WORD", "R1", "00000000000000000000000000000001", 4, "-1", "bm1", "", false);

        Cursor c = suggest("history", "app");
        // app matches apple and apply but not banana; apple comes first, with row ID 0.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(0, c.getLong(0));
        assertEquals("apple", c.getString(1));
        assertEquals("tbHistory", c.getString(2));
        // Column 3 must equal field 10 of the stored history record, as that query returns it.
        assertEquals(db.queryHistoryResultForGoogleSearchFromDB(0, "apple")[10], c.getString(3));

        // ap matches the bookmark apricot, which carries its table name and the UUID bm1 given at
        // insert.
        c = suggest("bookmark", "ap");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("tbBookMarker", c.getString(2));
        assertEquals("bm1", c.getString(3));
    }
}
