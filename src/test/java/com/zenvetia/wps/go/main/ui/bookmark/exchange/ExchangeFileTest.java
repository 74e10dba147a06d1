/*
 * Round-trips bookmarks through ExchangeFile. A category is stored first, then ExchangeFile.init
 * runs, and two records are written in two batches through the partial-write listener. travel is
 * then deleted, and reading the file back must restore the fields and make travel again under a
 * new UUID. ShadowStatFs reports 1000 blocks, all free, for the exchange folder path before the
 * write.
 */
package com.zenvetia.wps.go.main.ui.bookmark.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

/**
 * The bookmark exchange file written in two appended batches and read back: tags travel as
 * category names, times as seconds, and a category missing at import is made again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeFileTest {
    /**
     * Used as a tag in both records and expected back unchanged after import, unlike travel's ID.
     */
    private static final String UNFILED = "00000000000000000000000000000001";

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * mTransLang is written with an underscore yet read back as zh-TW, and mCreateTime is in
     * milliseconds.
     */
    private static DictWordField word(String data, String type, String rating, String tags) {
        DictWordField f = new DictWordField();
        f.mData = data;
        f.mDataLang = "en";
        f.mTransLang = "zh_tw";
        f.mTrans = "t-" + data;
        f.mSearchEngine = "google";
        f.mWebContent = "<p>" + data + "</p>";
        f.mType = type;
        f.mRating = rating;
        f.mTags = tags;
        f.mCreateTime = "1500000000000";
        return f;
    }

    @Test
    public void writtenFileIsReadBack() {
        PPSQLite db = PPSQLite.getInstance(mContext);
        CategoryField travel = new CategoryField();
        travel.mCategoryUUID = "1234567890abcdef1234567890abcdef";
        travel.mCategoryName = "travel";
        travel.mCategoryOrder = 2;
        db.addCategory(travel);
        ExchangeFile.init(mContext);

        File dir = new File(Environment.getExternalStorageDirectory(), "Exchange");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().toString() + "//Exchange/", 1000, 1000, 1000);
        String path = new File(dir, "bookmarks.pb").getPath();

        ArrayList<DictWordField> first = new ArrayList<>();
        first.add(word("apple", "WORD", "R3", travel.mCategoryUUID + "," + UNFILED));
        final ArrayList<DictWordField> second = new ArrayList<>();
        second.add(word("How are you?", "SENTENCE", "UNSPECIFIED_RATING", UNFILED));
        // The listener is asked for more after each batch: it hands over second once, then null,
        // which ends the file at two records.
        assertTrue(ExchangeFile.createFile(path, first, new ExchangeFile.OnWritePartialDataDoneListener() {
            boolean mDone = false;

            @Override
            public ArrayList<DictWordField> onWritePartialDataDone(int totalCount, int index) {
                if (mDone) {
                    return null;
                }
                mDone = true;
                return second;
            }
        }));

        // Removing travel before the read makes the import find no category with that UUID.
        db.removeCategory(travel, false);
        ArrayList<DictWordField> read = ExchangeFile.readFile(path, null);

        assertEquals(2, read.size());
        DictWordField apple = read.get(0);
        assertEquals("apple", apple.mData);
        assertEquals("zh-TW", apple.mTransLang);
        assertEquals("google", apple.mSearchEngine);
        assertEquals("R3", apple.mRating);
        // The creation time comes back as the same millisecond value it was written with.
        assertEquals("1500000000000", apple.mCreateTime);
        String[] tags = apple.mTags.split(",");
        assertEquals(UNFILED, tags[1]);
        // The first tag now points to a category named travel whose UUID differs from the deleted
        // one.
        CategoryField again = db.getCategory(tags[0]);
        assertNotNull(again);
        assertEquals("travel", again.mCategoryName);
        assertFalse(travel.mCategoryUUID.equals(tags[0]));
        assertEquals("SENTENCE", read.get(1).mType);
        assertEquals(UNFILED, read.get(1).mTags);
        // The two read records are given different bookmark UUIDs.
        assertFalse(read.get(0).mBookMarkUUID.equals(read.get(1).mBookMarkUUID));
    }
}
