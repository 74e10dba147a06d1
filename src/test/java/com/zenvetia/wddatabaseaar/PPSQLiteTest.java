/*
 * Exercises the PPSQLite bookmark and history database through its public calls under Robolectric,
 * working on the instance getInstance returns for the application context. setUp registers a local
 * broadcast receiver that records each category-removed, bookmark-added and bookmark-changed
 * intent in mSent, so tests can check both the stored rows and the notifications in send order.
 * Tests idle the main looper before reading mSent so that posted broadcasts have reached the
 * receiver. The add and category helpers fill the fixed fields, so each test only varies ID, word,
 * type, rating, category and time.
 */
package com.zenvetia.wddatabaseaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the bookmark store: default categories, category removal, sort orders, filters,
 * paging, search, duplicate IDs, history rows and their links.
 */
@RunWith(RobolectricTestRunner.class)
public class PPSQLiteTest {
    /**
     * ID of the first category getAllCategories reports; used as a category filter, it still
     * returns words from every category, as the sort test shows.
     */
    private static final String ALL = "00000000000000000000000000000000";
    /**
     * ID of the second default category, the one a bookmark falls back to when its only category
     * is removed.
     */
    private static final String UNFILED = "00000000000000000000000000000001";

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Every intent the receiver got, in arrival order; tests read it from the start or from the
     * end.
     */
    private final List<Intent> mSent = new ArrayList<>();
    private PPSQLite mDb;

    @Before
    public void setUp() {
        mDb = PPSQLite.getInstance(mContext);
        IntentFilter filter = new IntentFilter(PPSQLite.ACTION_CATEGORY_RECORD_REMOVED);
        filter.addAction(PPSQLite.ACTION_BOOKMARK_RECORD_ADDED);
        filter.addAction(PPSQLite.ACTION_BOOKMARK_RECORD_CHANGED);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mSent.add(intent);
            }
        }, filter);
    }

    private void add(String uuid, String word, String type, String rating, String tags, long time) {
        // Fixed arguments: source en, target zh-TW, engine google, translation "t-" plus the word,
        // and HTML that is the word in a paragraph.
        mDb.addBookMarkToDB("en", "zh-TW", "google", word, "t-" + word, "<p>" + word + "</p>", type, rating, tags, time, "-1", uuid, "", false);
    }

    /**
     * Joins mData of each field with commas, e.g. w2, w3, w4 gives "w2,w3,w4"; an empty list gives
     * the empty string, which the search test compares against.
     */
    private static String words(List<SimpleDictWordField> list) {
        StringBuilder sb = new StringBuilder();
        for (SimpleDictWordField f : list) {
            sb.append(sb.length() > 0 ? "," : "").append(f.mData);
        }
        return sb.toString();
    }

    private CategoryField category(String name) {
        CategoryField f = new CategoryField();
        // Asks for an ID not yet used in the categories table, with null so that no particular ID
        // is preferred.
        f.mCategoryUUID = Utility.ConfirmedUniqueID(mContext, null, "tbBookMarkCategories");
        f.mCategoryName = name;
        // Order is the current number of categories, so each new one goes after those present;
        // with the two defaults the first one made gets 2.
        f.mCategoryOrder = mDb.getAllCategories().size();
        mDb.addCategory(f, true);
        return f;
    }

    @Test
    public void defaultCategoriesExistFromTheStartAndStay() {
        List<CategoryField> all = mDb.getAllCategories();
        assertEquals(2, all.size());
        assertEquals(ALL, all.get(0).mCategoryUUID);
        assertEquals(Const.DEFAULT_CATEGORY[1], mDb.getCategory(UNFILED).mCategoryName);
        // Removing a default category is ignored: the count stays at 2.
        mDb.removeCategory(all.get(1), true);
        assertEquals(2, mDb.getAllCategories().size());
    }

    @Test
    public void removedCategoryFallsBackToUnfiled() {
        CategoryField a = category("travel");
        CategoryField b = category("food");
        add("b1", "alpha", "WORD", "R1", a.mCategoryUUID, 1);
        // b2 is in two categories, given as comma-joined IDs, so both b1 and b2 count under a.
        add("b2", "beta", "WORD", "R1", a.mCategoryUUID + "," + b.mCategoryUUID, 2);
        assertEquals(2, mDb.queryBookmarkCount("", a.mCategoryUUID));

        mDb.removeCategory(a, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(mDb.getCategory(a.mCategoryUUID));
        // b1 had only a and falls back to UNFILED, while b2 keeps b, its remaining category.
        assertEquals(UNFILED, mDb.queryBookmarkCategory("b1"));
        assertEquals(b.mCategoryUUID, mDb.queryBookmarkCategory("b2"));
        assertEquals(0, mDb.queryBookmarkCount("", a.mCategoryUUID));
        // The removal broadcast is the last intent and carries the removed category's ID under the
        // extra key shown.
        assertEquals(a.mCategoryUUID, mSent.get(mSent.size() - 1).getStringExtra("\u985e\u5225\u7684UUID"));
    }

    @Test
    public void sortOrdersTypeAndCategoryFilters() {
        CategoryField c = category("c");
        add("1", "banana", "WORD", "R2", UNFILED, 300);
        add("2", "Apple", "WORD", "R5", c.mCategoryUUID, 100);
        add("3", "cherry", "WORD", "UNSPECIFIED_RATING", UNFILED, 200);
        add("4", "a sentence", "SENTENCE", "R3", UNFILED, 400);

        // Sort 0 gives word order; sort 1 with true gives newest first by time (300, 200, 100);
        // sort 2 puts Apple (R5), then cherry (unspecified), then banana (R2); sort 4 with true
        // gives word order again; the sentence never appears under WORD.
        assertEquals("Apple,banana,cherry", words(mDb.getAllBookmarksByTypeCategory("WORD", "", 0, false)));
        assertEquals("banana,cherry,Apple", words(mDb.getAllBookmarksByTypeCategory("WORD", ALL, 1, true)));
        assertEquals("Apple,cherry,banana", words(mDb.getAllBookmarksByTypeCategory("WORD", "", 2, false)));
        assertEquals("Apple,banana,cherry", words(mDb.getAllBookmarksByTypeCategory("WORD", "", 4, true)));
        // The UNFILED filter drops Apple, which is only in c.
        assertEquals("banana,cherry", words(mDb.getAllBookmarksByTypeCategory("WORD", UNFILED, 0, false)));
        assertEquals(1, mDb.queryBookmarkCount("SENTENCE", ""));
        // getBookmarkCount counts across types: three words plus one sentence.
        assertEquals(4, mDb.getBookmarkCount());
    }

    @Test
    public void pagingAndSearch() {
        for (int i = 0; i < 7; i++) {
            add("p" + i, "w" + i, "WORD", "R1", UNFILED, i);
        }
        add("x", "50%off", "SENTENCE", "R1", UNFILED, 10);
        add("y", "to 500 off", "SENTENCE", "R1", UNFILED, 11);

        // The last two arguments act as offset and count on w0..w6 in word order: offset 2, count
        // 3 gives w2..w4; offset 5 with count 10 stops at the end, giving w5,w6.
        assertEquals("w2,w3,w4", words(mDb.getAllBookmarksByTypeCategory("WORD", "", 0, false, 2, 3)));
        assertEquals("w5,w6", words(mDb.getAllBookmarksByTypeCategory("WORD", "", 0, false, 5, 10)));
        // With the sixth argument 0, "w" matches all seven words.
        assertEquals(7, mDb.searchBookmarkByTypeCategory2("w", "WORD", "", 0, false, 0, -1, -1).size());
        // With 0, "0" matches no word although w0 contains it; with 1 it matches w0.
        assertEquals("", words(mDb.searchBookmarkByTypeCategory2("0", "WORD", "", 0, false, 0, -1, -1)));
        assertEquals("w0", words(mDb.searchBookmarkByTypeCategory2("0", "WORD", "", 0, false, 1, -1, -1)));
        // "0%" matches "50%off" but not "to 500 off", so the percent sign is taken literally
        // rather than as a wildcard.
        assertEquals("50%off", words(mDb.searchBookmarkByTypeCategory2("0%", "SENTENCE", "", 0, false, 1, -1, -1)));
    }

    @Test
    public void duplicateIdsReplaceTheStoredBookmark() {
        add("dup", "first", "WORD", "R1", UNFILED, 50);
        DictWordField again = mDb.queryBookMarkByUUID("dup");
        again.mData = "second";
        ArrayList<DictWordField> list = new ArrayList<>();
        list.add(again);
        // A field whose UUID is already stored replaces that row instead of adding a second one.
        mDb.addBookmarksToDB(list, false, false);
        assertEquals(1, mDb.getBookmarkCount());
        assertEquals("second", mDb.queryBookMarkByUUID("dup").mData);

        // Adding "dup" again through the single-row call keeps its first create time, 50, and
        // takes the new rating R4.
        mDb.addBookMarkToDB("en", "zh-TW", "google", "second", "t", "h", "WORD", "R4", UNFILED, 999, "-1", "dup", "", true);
        add("new", "other", "WORD", "R1", UNFILED, 60);
        mDb.addBookMarkToDB("en", "ja", "google", "third", "t", "h", "SENTENCE", "R1", UNFILED, 70, "-1", "", "", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", mDb.queryBookMarkByUUID("dup").mCreateTime);
        assertEquals("R4", mDb.queryBookMarkByUUID("dup").mRating);
        // Only the two calls made with true show up in mSent, the change first and then the added
        // sentence; the helper's call between them adds no entry at index 1.
        assertEquals(PPSQLite.ACTION_BOOKMARK_RECORD_CHANGED, mSent.get(0).getAction());
        assertEquals(PPSQLite.ACTION_BOOKMARK_RECORD_ADDED, mSent.get(1).getAction());
        assertEquals("SENTENCE", mSent.get(1).getStringExtra("BOOKMARK_CHANGED_RECORD_TYPE"));

        // ConfirmedUniqueID returns the requested ID only when the table has no row with it.
        assertNotEquals("dup", Utility.ConfirmedUniqueID(mContext, "dup", "tbBookMarker"));
        assertEquals("free", Utility.ConfirmedUniqueID(mContext, "free", "tbBookMarker"));
    }

    @Test
    public void historyRowsAndLinks() {
        // The two adds for the same word and languages leave one row with the later translation
        // t2; the en-ja row is separate, so there are three rows, and sort 1 with true puts Zebra
        // (time 30) first.
        mDb.addHistoryResultToDB("en", "zh-TW", "google", "apple", "t1", "h1", 10, "");
        mDb.addHistoryResultToDB("en", "zh-TW", "google", "apple", "t2", "h2", 20, "");
        mDb.addHistoryResultToDBUpdateTime("en", "ja", "google", "apple", "t3", "h3", 5, "");
        mDb.addHistoryResultToDBUpdateTime("en", "zh-TW", "google", "Zebra", "t4", "h4", 30, "");
        List<DictWordField> byDate = mDb.getAllHistories(1, true);
        assertEquals(3, byDate.size());
        assertEquals("Zebra", byDate.get(0).mData);
        // A null last argument and an empty one both find the row.
        assertEquals("t2", mDb.queryHistoryResultList("apple", "en", "zh-TW", "google", null).get(0).mTrans);

        String historyId = mDb.queryHistoryResultList("apple", "en", "zh-TW", "google", "").get(0).mHistoryUUID;
        add("bm", "apple", "WORD", "R1", UNFILED, 1);
        assertTrue(mDb.isInBookmark("apple", "en", "zh-TW", "google", "", "WORD"));
        assertFalse(mDb.isInBookmark("apple", "en", "zh-TW", "google", "", "SENTENCE"));
        // Links the history row to bookmark bm; read back, the row holds its own ID at index 10
        // and bm at index 11.
        mDb.assignHistoryBookmarkID(historyId, "bm", true);
        // Replaces the translation with "new", which the history row then shows at index 3.
        mDb.updateHistoryRecordContent("bm", "bm", "apple", "en", "new", "zh-TW", "google", "<b>new</b>", "");

        String[] row = mDb.queryHistoryResultForGoogleSearchFromDB(1, historyId);
        assertEquals("en", row[0]);
        assertEquals("apple", row[2]);
        assertEquals("new", row[3]);
        assertEquals(historyId, row[10]);
        assertEquals("bm", row[11]);
        assertEquals("bm", mDb.queryBookMarkForGoogleSearch("bm")[10]);
        // An unknown ID gives an array whose entries are null rather than a null array.
        assertNull(mDb.queryHistoryResultForGoogleSearchFromDB(0, "missing")[0]);

        // After close, clearHistoryResultDB and IsDataInTable still run and report no rows in
        // tbHistory.
        mDb.close();
        assertFalse(mDb.IsDBOpen());
        mDb.clearHistoryResultDB();
        assertFalse(mDb.IsDataInTable("tbHistory"));
    }
}
