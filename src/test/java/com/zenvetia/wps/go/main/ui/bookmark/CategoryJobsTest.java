/*
 * Drives the category manager from the bookmark screen's drawer through one long session and
 * checks the stored order and the drawer counts after each step. The manage helper opens
 * ManageMyCategoryActivity from the drawer's edit button. The leave helper presses its back frame
 * and hands its result code back to BookmarkActivity by hand with receiveResult. The names helper
 * reads the order straight from PPSQLite, and drag replays a touch gesture on the list. Each
 * manage is followed by leave before the drawer is read, so the bookmark screen has received the
 * manager's result first.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.ui.BookmarkActivity;
import com.zenvetia.wps.go.main.ui.ManageMyCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Managing categories from the bookmark screen's drawer, on sentence bookmarks saved from the translate screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {
    /**
     * Taps the drawer's edit button and builds the screen that tap started; next fails if it is
     * not ManageMyCategoryActivity.
     */
    private static ManageMyCategoryActivity manage(BookmarkActivity ba) throws Exception {
        ba.findViewById(R.id.edit_categories_btn).performClick();
        return BookmarkUser.next(ba, ManageMyCategoryActivity.class);
    }

    private static void leave(BookmarkActivity ba, ManageMyCategoryActivity m) throws Exception {
        m.findViewById(R.id.ll_back_to_previous_page).performClick();
        // Only the result code travels back, with a null intent; the wait after it lets the
        // bookmark screen act on that result before the next assertion.
        shadowOf(ba).receiveResult(shadowOf(ba).getNextStartedActivityForResult().intent, shadowOf(m).getResultCode(), null);
        AppStart.idle(500);
    }

    /**
     * Joins the stored category names in getAllCategories order, e.g. All,Unfiled,travel. This is
     * the database order, not what the drawer shows.
     */
    private static String names(BookmarkUser user) {
        StringBuilder sb = new StringBuilder();
        for (CategoryField f : user.db.getAllCategories()) {
            sb.append(sb.length() > 0 ? "," : "").append(f.mCategoryName);
        }
        return sb.toString();
    }

    /** Drags a row by its handle onto another row of the list. */
    private static void drag(ManageMyCategoryActivity m, String name, String onto) throws Exception {
        // Moves the handle's rectangle into the list's coordinates so the DOWN lands on the
        // handle's centre. The MOVE and UP keep that x, go to the vertical middle of the target
        // row, and share down time t as one gesture.
        DragSortListView list = m.findViewById(R.id.lv_categories_list);
        View handle = BookmarkUser.row(list, name).findViewById(R.id.fl_btn_setting_category);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(handle, r);
        View target = BookmarkUser.row(list, onto);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX(), target.getTop() + target.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX(), target.getTop() + target.getHeight() / 2f, 0));
        AppStart.idle(100);
    }

    @Test
    public void categoriesAreAddedRenamedDeletedReorderedAndSorted() throws Exception {
        BookmarkUser user = new BookmarkUser();
        BookmarkActivity ba = user.openBookmarks();
        ManageMyCategoryActivity m = manage(ba);
        // Each add opens a dialog; answer types the name and presses its positive button.
        for (String name : new String[]{"travel", "food", "zoo"}) {
            m.findViewById(R.id.fl_btn_add_category).performClick();
            BookmarkUser.answer(name);
        }
        // A blank name brings the invalid-name toast. Then unfiled and Food test names that differ
        // only in case: only the second toast is checked, but neither name reaches the stored list
        // below.
        m.findViewById(R.id.fl_btn_add_category).performClick();
        BookmarkUser.answer(" ");
        assertEquals(m.getString(R.string.msg_invalid_category_name_detected), ShadowToast.getTextOfLatestToast());
        m.findViewById(R.id.fl_btn_add_category).performClick();
        BookmarkUser.answer("unfiled");
        m.findViewById(R.id.fl_btn_add_category).performClick();
        BookmarkUser.answer("Food");
        assertEquals(m.getString(R.string.msg_duplicate_category_detected), ShadowToast.getTextOfLatestToast());
        // Tapping a row's title opens the rename dialog; zoo becomes animals and keeps its place
        // after food.
        BookmarkUser.row(m.findViewById(R.id.lv_categories_list), "zoo").findViewById(R.id.category_title).performClick();
        BookmarkUser.answer("animals");
        leave(ba, m);
        // All and Unfiled lead, then the added categories in the order they were made, each still
        // at zero.
        assertEquals("All,Unfiled,travel,food,animals", names(user));
        assertEquals("All (0),Unfiled (0),travel (0),food (0),animals (0)", BookmarkUser.drawer(ba));

        // Each sentence arrives through the home screen's add-bookmark broadcast and is saved with
        // Done and no rating. The first goes only to travel, the second to travel and food, so All
        // counts 2 and travel 2.
        AddBookmarkProcess s = user.addSentence("a good book", "一本好書");
        BookmarkUser.tick(s, R.id.book_categories_recyclerView, "travel");
        s.findViewById(R.id.fl_btn_done_operation).performClick();
        s = user.addSentence("read the word", "讀這個詞");
        BookmarkUser.tick(s, R.id.book_categories_recyclerView, "travel", "food");
        s.findViewById(R.id.fl_btn_done_operation).performClick();
        AppStart.idle(500);
        assertEquals("All (2),Unfiled (0),travel (2),food (1),animals (0)", BookmarkUser.drawer(ba));

        // travel, on show, goes; its bookmarks keep their other categories or fall back to Unfiled
        BookmarkUser.pick(ba, "travel");
        // travel is deleted while it is the drawer's chosen category; answer(null) confirms
        // without typing because the confirm dialog has no text box.
        m = manage(ba);
        BookmarkUser.row(m.findViewById(R.id.lv_categories_list), "travel").findViewById(R.id.btn_remove_category).performClick();
        AppStart.idle(100);
        BookmarkUser.answer(null);
        AppStart.idle(500);
        // sorted by name (the defaults first), then animals dragged below food
        m.findViewById(R.id.fl_btn_sort_categories).performClick();
        // After confirmation the names are sorted alphabetically behind the two defaults.
        BookmarkUser.answer(null);
        assertEquals("All,Unfiled,animals,food", names(user));
        // Dropping animals onto food's row moves it below food, and leave stores that order.
        drag(m, "animals", "food");
        leave(ba, m);
        assertEquals("All,Unfiled,food,animals", names(user));
        // a good book, which was only in travel, falls back to Unfiled (1). read the word stays in
        // food, and All still counts 2.
        assertEquals("All (2),Unfiled (1),food (1),animals (0)", BookmarkUser.drawer(ba));
        // the screen switches to Unfiled
        assertEquals("Unfiled", ((TextView) ba.findViewById(R.id.bookmark_title)).getText().toString());
        // The shown category's sentence page lists only the fallen-back sentence, and its word
        // page is empty.
        assertEquals("a good book", BookmarkUser.listed(ba, SentenceBookmarkFragment.class));
        assertEquals("", BookmarkUser.listed(ba, WordBookmarkFragment.class));
        // No dialog is left showing after the deletions and the sort.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        m = manage(ba);
        // Reopening the manager puts animals at position 3 (All, Unfiled, food, animals), so the
        // dragged order survives.
        assertEquals("animals", ((CategoryField) ((DragSortListView) m.findViewById(R.id.lv_categories_list)).getItemAtPosition(3)).mCategoryName);
    }
}
