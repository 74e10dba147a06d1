package com.zenvetia.wps.go.main.ui.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zenvetia.recognize.RecognizeContentComponent;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.ui.BookmarkActivity;
import com.zenvetia.wps.go.main.ui.PenScannerActivity;
import com.zenvetia.wps.go.main.ui.SearchQueryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

/** A user at the screens of the bookmark jobs, from the program's start. */
final class BookmarkUser {
    final PenScannerActivity home;
    final PPSQLite db;

    BookmarkUser() throws Exception {
        home = AppStart.start().get();
        db = PPSQLite.getInstance(home);
    }

    /** Builds the screen that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.idle(200);
        return activity;
    }

    /** The drawer's "Bookmark". */
    BookmarkActivity openBookmarks() throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_bookmark, 0);
        return next(home, BookmarkActivity.class);
    }

    /** A word looked up as the home screen's selection does it; waits for its history row. */
    SearchQueryActivity lookUp(final String word) throws Exception {
        Intent intent = new Intent(home, SearchQueryActivity.class).setAction(Intent.ACTION_WEB_SEARCH)
                .putExtra("word", word).putExtra("src", "en").putExtra("target", "zh-TW").putExtra("searchEngine", "google");
        SearchQueryActivity sqa = Robolectric.buildActivity(SearchQueryActivity.class, intent).setup().get();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && db.queryHistoryResultList(word, "en", "zh-TW", "google", "").isEmpty(); ) {
            AppStart.idle(50);
        }
        AppStart.idle(200);
        return sqa;
    }

    /** The result screen's star opens AddBookmarkProcess. */
    AddBookmarkProcess star(SearchQueryActivity sqa) throws Exception {
        sqa.findViewById(R.id.fl_dict_imgbtn_isbookmark).performClick();
        return next(sqa, AddBookmarkProcess.class);
    }

    /** Ticks the named rows of a category list. */
    static void tick(Activity screen, int listId, String... names) {
        RecyclerView list = screen.findViewById(listId);
        for (String name : names) {
            View row = row(list, name);
            assertNotNull(name, row);
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The child of a list that shows exactly this text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            ArrayList<View> out = new ArrayList<>();
            v.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
            for (View t : out) {
                if (t instanceof TextView && text.contentEquals(((TextView) t).getText())) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Rates, saves with Done, and hands AddBookmarkProcess's result back to the result screen. */
    void done(SearchQueryActivity sqa, AddBookmarkProcess add, float rating) throws Exception {
        ((RatingBar) add.findViewById(R.id.ratingBar1)).setRating(rating);
        add.findViewById(R.id.fl_btn_done_operation).performClick();
        shadowOf(sqa).receiveResult(shadowOf(sqa).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppStart.idle(100);
    }

    /** Adds a word bookmark from its dictionary result, in the named categories. */
    void addWord(String word, float rating, String... categories) throws Exception {
        SearchQueryActivity sqa = lookUp(word);
        AddBookmarkProcess add = star(sqa);
        tick(add, R.id.book_categories_recyclerView, categories);
        done(sqa, add, rating);
    }

    /** A sentence saved from the translate screen: PenScannerActivity's add-bookmark broadcast. */
    AddBookmarkProcess addSentence(String text, String translation) throws Exception {
        Intent intent = new Intent("BROADCAST_ADD_INTENT").setPackage(home.getPackageName())
                .putExtra("RECOGNIZE_CONTENT", new RecognizeContentComponent(text, translation, 3, "zh-TW", 8, 0))
                .putExtra("RECOGNIZE_UUID", "s" + Integer.toHexString(text.hashCode()));
        home.sendBroadcast(intent);
        AppStart.idle(100);
        return next(home, AddBookmarkProcess.class);
    }

    /** Types into the latest dialog's text box and presses its positive button. */
    static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText box = dialog.findViewById(R.id.edittext_user_input);
        if (box != null) {
            box.setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words a bookmark page lists, in its order. */
    static String listed(BookmarkActivity ba, Class<? extends BaseBookmarkFragment> page) throws Exception {
        return words(fragment(ba, page).getView().findViewById(R.id.bookmark_listview));
    }

    static BaseBookmarkFragment fragment(BookmarkActivity ba, Class<? extends BaseBookmarkFragment> page) {
        for (Fragment f : ba.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (BaseBookmarkFragment) f;
            }
        }
        return null;
    }

    /** Taps the row of a word in a bookmark page. */
    static void tap(BookmarkActivity ba, Class<? extends BaseBookmarkFragment> page, String word) {
        ListView list = fragment(ba, page).getView().findViewById(R.id.bookmark_listview);
        View row = laidOutRow(list, word);
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list's row showing the text, the list laid out in full. */
    static View laidOutRow(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = row(list, text);
        assertNotNull(text, row);
        return row;
    }

    /** The words a list shows, in its order (section headers left out). */
    static String words(ListView list) throws Exception {
        AppStart.idle(300);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(i);
            if (item.get("data") != null) {
                sb.append(sb.length() > 0 ? "," : "").append(item.get("data"));
            }
        }
        return sb.toString();
    }

    /** The drawer's rows: "name count" each. */
    static String drawer(BookmarkActivity ba) throws Exception {
        AppStart.idle(200);
        RecyclerView list = ba.findViewById(R.id.bookmark_categories_recyclerView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            sb.append(sb.length() > 0 ? "," : "").append(((TextView) v.findViewById(R.id.category_name_textView1)).getText())
                    .append(' ').append(((TextView) v.findViewById(R.id.item_count_in_category_textView)).getText());
        }
        return sb.toString();
    }

    /** Chooses a category in the drawer. */
    static void pick(BookmarkActivity ba, String category) throws Exception {
        RecyclerView list = ba.findViewById(R.id.bookmark_categories_recyclerView);
        row(list, category).findViewById(R.id.ll_categories_view).performClick();
        AppStart.idle(300);
    }

    /** The "more options" menu's item, by its frame's id. */
    static void menu(BookmarkActivity ba, int item) {
        ba.findViewById(R.id.ll_btn_more_options).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a row of the latest single-choice dialog (sort menus). */
    static void choose(int position) throws Exception {
        ListView lv = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            lv = d.isShowing() && d.findViewById(R.id.listview1) != null ? d.findViewById(R.id.listview1) : lv;
        }
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        AppStart.idle(300);
    }
}
