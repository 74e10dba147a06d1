/*
 * Robolectric tests of the bookmark screens, driven through BookmarkUser, which looks words up,
 * stars them, adds sentences, answers prompts and reads lists and drawer counts. A web server from
 * StandInWebServer runs for the whole class, because lookups reach it. filled() builds shared data
 * and moves creation times back by whole days so that date sorting has distinct values. The tests
 * then check the listing, per-category counts, sorting, search, edit-mode moves and deletes,
 * opening a bookmark, and the records stored in the database.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvetia.recognize.Recognize;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.SimpleDictWordField;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.ui.BookmarkActivity;
import com.zenvetia.wps.go.main.ui.SearchQueryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.web.StandInWebServer;

/**
 * Bookmarks from the drawer's "Bookmark" on words starred in the dictionary result (through the
 * stand-in web server) and sentences saved from the translate screen: see, filter, search, sort,
 * edit, add and open.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BookmarkJobsTest {
    /**
     * Started once before all tests and stopped once after, so every test's lookups reach the same
     * server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInWebServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInWebServer.stop();
    }

    /** Two word categories made in AddBookmarkProcess, three words and two sentences. */
    private static BookmarkUser filled() throws Exception {
        BookmarkUser user = new BookmarkUser();
        SearchQueryActivity sqa = user.lookUp("apple");
        AddBookmarkProcess add = user.star(sqa);
        // Each add-category click opens a prompt, which BookmarkUser.answer fills with the new
        // name.
        add.findViewById(R.id.fl_btn_add_category).performClick();
        BookmarkUser.answer("fruit");
        add.findViewById(R.id.fl_btn_add_category).performClick();
        BookmarkUser.answer("animals");
        // apple is saved into both new categories. The drawer counts later show this: fruit 3 is
        // apple, cat and one sentence, and animals 2 is apple and dog.
        user.done(sqa, add, 3);
        user.addWord("dog", 5, "animals");
        user.addWord("cat", 1, "fruit");
        // Saved with no category ticked, so this sentence is the single Unfiled bookmark.
        user.addSentence("a good book", "一本好書").findViewById(R.id.fl_btn_done_operation).performClick();
        AddBookmarkProcess s = user.addSentence("read the word", "讀這個詞");
        BookmarkUser.tick(s, R.id.book_categories_recyclerView, "fruit");
        s.findViewById(R.id.fl_btn_done_operation).performClick();
        // apple was saved two days ago and dog yesterday (the lists group dates by day)
        for (SimpleDictWordField f : user.db.getAllBookmarksByTypeCategory("WORD", "", 0, false)) {
            DictWordField w = user.db.queryBookMarkByUUID(f.mBookMarkUUID);
            // mCreateTime holds milliseconds as a string, and 86400000 is one day. apple is moved
            // back 2 days, dog 1 day and cat 0.
            w.mCreateTime = Long.toString(Long.parseLong(w.mCreateTime) - ("apple".equals(w.mData) ? 2 : "dog".equals(w.mData) ? 1 : 0) * 86400000L);
            user.db.updateBookmark(w, false);
        }
        return user;
    }

    @Test
    public void bookmarksAreListedFilteredSearchedAndSorted() throws Exception {
        BookmarkUser user = filled();
        BookmarkActivity ba = user.openBookmarks();
        // All counts both kinds: 3 words plus 2 sentences gives 5.
        assertEquals("All (5),Unfiled (1),fruit (3),animals (2)", BookmarkUser.drawer(ba));
        // newest first (the default); words of one day, like the sentences, go by name
        assertEquals("cat,dog,apple", BookmarkUser.listed(ba, WordBookmarkFragment.class));
        assertEquals("a good book,read the word", BookmarkUser.listed(ba, SentenceBookmarkFragment.class));

        BookmarkUser.menu(ba, R.id.fl_bookmark_menu_sort_button);
        BookmarkUser.choose(0);
        assertEquals("apple,cat,dog", BookmarkUser.listed(ba, WordBookmarkFragment.class));
        BookmarkUser.menu(ba, R.id.fl_bookmark_menu_sort_button);
        // Choice 3 gives apple, dog, cat, which is the creation days set in filled(), oldest
        // first.
        BookmarkUser.choose(3);
        assertEquals("apple,dog,cat", BookmarkUser.listed(ba, WordBookmarkFragment.class));
        BookmarkUser.menu(ba, R.id.fl_bookmark_menu_sort_button);
        BookmarkUser.choose(1);
        assertEquals("dog,apple,cat", BookmarkUser.listed(ba, WordBookmarkFragment.class));

        // cat also contains "a" but is not listed, so the search matches only from the start of
        // the word.
        search(ba, "a");
        assertEquals("apple", BookmarkUser.listed(ba, WordBookmarkFragment.class));
        // Clearing the search restores every word, in the sort still chosen.
        search(ba, "");
        assertEquals("dog,apple,cat", BookmarkUser.listed(ba, WordBookmarkFragment.class));

        // Filtering keeps the current sort: dog, apple, cat without dog gives apple, cat.
        BookmarkUser.pick(ba, "fruit");
        assertEquals("apple,cat", BookmarkUser.listed(ba, WordBookmarkFragment.class));
        assertEquals("read the word", BookmarkUser.listed(ba, SentenceBookmarkFragment.class));
        BookmarkUser.pick(ba, "Unfiled");
        assertEquals("", BookmarkUser.listed(ba, WordBookmarkFragment.class));
        assertEquals("a good book", BookmarkUser.listed(ba, SentenceBookmarkFragment.class));

        // The category and sort shown are kept for the next visit (All is kept by its ID).
        BookmarkUser.pick(ba, "All");
        BookmarkUser.menu(ba, R.id.fl_bookmark_menu_sort_button);
        BookmarkUser.choose(2);
        ba.finish();
        ba = user.openBookmarks();
        // After reopening, All and sort choice 2 are restored, and they give the same newest-first
        // order as the default.
        assertEquals("cat,dog,apple", BookmarkUser.listed(ba, WordBookmarkFragment.class));
        assertEquals("a good book,read the word", BookmarkUser.listed(ba, SentenceBookmarkFragment.class));
    }

    /**
     * The list is refreshed by work posted after the text change, so the test idles before reading
     * it.
     */
    private static void search(BookmarkActivity ba, String text) throws Exception {
        ((TextView) ba.findViewById(R.id.bookmark_search)).setText(text);
        AppStart.idle(400);
    }

    @Test
    public void editModeDeletesAndMovesTheSelected() throws Exception {
        BookmarkUser user = filled();
        BookmarkActivity ba = user.openBookmarks();
        BookmarkUser.menu(ba, R.id.fl_bookmark_menu_edit_button);
        // In edit mode, taps select rows instead of opening them.
        BookmarkUser.tap(ba, WordBookmarkFragment.class, "dog");
        BookmarkUser.tap(ba, WordBookmarkFragment.class, "apple");
        ba.findViewById(R.id.fl_bookmark_change_category).performClick();
        ChangeCategoryActivity change = BookmarkUser.next(ba, ChangeCategoryActivity.class);
        BookmarkUser.tick(change, R.id.change_bookmarks_categories_RecyclerView, "fruit");
        change.findViewById(R.id.fl_btn_change_categories_confirm).performClick();
        AppStart.idle(100);
        // The category screen was built separately, so its result is forwarded to the bookmark
        // screen by hand.
        shadowOf(ba).receiveResult(shadowOf(ba).getNextStartedActivityForResult().intent, shadowOf(change).getResultCode(),
                shadowOf(change).getResultIntent());
        AppStart.idle(500);
        // Moving replaces the categories: apple and dog leave animals, which drops to 0, and fruit
        // rises to 4.
        assertEquals("All (5),Unfiled (1),fruit (4),animals (0)", BookmarkUser.drawer(ba));
        assertEquals("fruit", user.db.getCategory(user.db.queryBookmarkCategory(uuid(user, "dog"))).mCategoryName);

        // Select-all here covers the word list, so only the three words are deleted, leaving All
        // at 2.
        ba.findViewById(R.id.ll_bookmark_select_all).performClick();
        ba.findViewById(R.id.fl_bookmark_delete).performClick();
        BookmarkUser.answer(null);
        AppStart.idle(500);
        assertEquals("All (2),Unfiled (1),fruit (1),animals (0)", BookmarkUser.drawer(ba));
        assertEquals("", BookmarkUser.listed(ba, WordBookmarkFragment.class));
        assertEquals("a good book,read the word", BookmarkUser.listed(ba, SentenceBookmarkFragment.class));
    }

    private static String uuid(BookmarkUser user, String word) {
        // Empty type and category strings list every bookmark. The method returns null when no
        // bookmark has that exact text.
        for (SimpleDictWordField f : user.db.getAllBookmarksByTypeCategory("", "", 0, false)) {
            if (f.mData.equals(word)) {
                return f.mBookMarkUUID;
            }
        }
        return null;
    }

    @Test
    public void wordBookmarkOpensItsResultAndSentenceOpensTheTranslateScreen() throws Exception {
        BookmarkUser user = new BookmarkUser();
        user.addWord("water", 2);
        user.addSentence("a good book", "一本好書").findViewById(R.id.fl_btn_done_operation).performClick();
        BookmarkActivity ba = user.openBookmarks();
        BookmarkUser.tap(ba, WordBookmarkFragment.class, "water");
        Intent open = shadowOf(ba).getNextStartedActivity();
        assertEquals(SearchQueryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(uuid(user, "water"), open.getStringExtra("id"));
        // The result screen is opened by bookmark UUID and table name rather than by the word, and
        // it still shows "water".
        assertEquals("tbBookMarker", open.getStringExtra("tablename"));
        SearchQueryActivity result = Robolectric.buildActivity(SearchQueryActivity.class, open).setup().get();
        AppStart.idle(300);
        assertEquals("water", ((TextView) result.findViewById(R.id.DictAutoCompleteTextView)).getText().toString());

        // Switches to the sentence tab, so the sentence row can be tapped.
        ba.findViewById(R.id.fl_bookmark_sentence).performClick();
        AppStart.idle(300);
        BookmarkUser.tap(ba, SentenceBookmarkFragment.class, "a good book");
        open = shadowOf(ba).getNextStartedActivity();
        assertEquals(Recognize.class.getName(), open.getComponent().getClassName());
        Recognize screen = Robolectric.buildActivity(Recognize.class, open).setup().get();
        AppStart.idle(300);
        assertEquals("a good book", ((TextView) screen.findViewById(R.id.tv_source_text)).getText().toString());
        assertEquals("一本好書", ((TextView) screen.findViewById(R.id.tv_translate_text)).getText().toString());
    }

    @Test
    public void bookmarkAddedFromResultWithCategoriesAndRatingIsLinkedToHistory() throws Exception {
        BookmarkUser user = new BookmarkUser();
        SearchQueryActivity sqa = user.lookUp("school");
        // typed again: the result now comes from its history row
        AutoCompleteTextView box = sqa.findViewById(R.id.DictAutoCompleteTextView);
        box.setText("school");
        // A second search for the same word, so the star is made on a result taken from its
        // history row.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.idle(500);
        AddBookmarkProcess add = user.star(sqa);
        add.findViewById(R.id.fl_btn_add_category).performClick();
        BookmarkUser.answer("study");
        add.findViewById(R.id.fl_btn_add_category).performClick();
        BookmarkUser.answer("work");
        add.findViewById(R.id.fl_btn_add_category).performClick();
        // "Unfiled" is a reserved name and is refused, so only study and work are added.
        BookmarkUser.answer("Unfiled");
        user.done(sqa, add, 4);
        DictWordField saved = user.db.queryBookMarkByUUID(uuid(user, "school"));
        // The rating of 4 given to done() is stored as "R4".
        assertEquals("R4", saved.mRating);
        assertEquals("WORD", saved.mType);
        // the reserved name was refused: All, Unfiled, study, work
        assertEquals(4, user.db.getAllCategories().size());
        // Tags hold the UUIDs of categories 2 and 3 (study, work), joined by a comma in list
        // order.
        assertEquals(user.db.getAllCategories().get(2).mCategoryUUID + "," + user.db.getAllCategories().get(3).mCategoryUUID, saved.mTags);
        // The history row of this lookup carries the new bookmark's UUID, which links the result
        // to its bookmark.
        assertEquals(saved.mBookMarkUUID, user.db.queryHistoryResultList("school", "en", "zh-TW", "google", "").get(0).mBookMarkUUID);

        // a sentence from the translate screen, rated 0; saved again as a result screen hands it on, it stays a sentence
        AddBookmarkProcess sentence = user.addSentence("read the word", "讀這個詞");
        sentence.findViewById(R.id.fl_btn_done_operation).performClick();
        DictWordField stored = user.db.queryBookMarkByUUID(uuid(user, "read the word"));
        assertEquals("SENTENCE", stored.mType);
        assertEquals("UNSPECIFIED_RATING", stored.mRating);
        // Hands the stored record on as a result screen would, with its Word and Record extras.
        Intent again = new Intent(user.home, AddBookmarkProcess.class).putExtra("Word", stored.mData).putExtra("Record", stored);
        AddBookmarkProcess resave = Robolectric.buildActivity(AddBookmarkProcess.class, again).setup().get();
        ((RatingBar) resave.findViewById(R.id.ratingBar1)).setRating(5);
        resave.findViewById(R.id.fl_btn_done_operation).performClick();
        stored = user.db.queryBookMarkByUUID(stored.mBookMarkUUID);
        assertEquals("SENTENCE", stored.mType);
        assertEquals("R5", stored.mRating);
        // The count stays at 2 (school and the sentence), so saving again updated the sentence
        // rather than adding a bookmark.
        assertEquals(2, user.db.getBookmarkCount());
    }
}
