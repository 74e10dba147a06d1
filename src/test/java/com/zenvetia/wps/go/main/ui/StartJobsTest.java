/*
 * Robolectric tests that start PenScannerActivity, reach its home fragment through home(), and act
 * as a user on the first launch, the menus, the home text box and the scan-language picker. The
 * tests read started activities back from the application or activity shadow, dialogs from
 * ShadowDialog and messages from ShadowToast. Preferences set through AppSharePreference before or
 * during a test choose the engine, target language, device and recognition language that the code
 * under test reads. Every test gets its activity after AppStart.reset(), so singletons bound to an
 * earlier test's application are dropped first.
 */
package com.zenvetia.wps.go.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zenvetia.recognize.Recognize;
import com.zenvetia.recognize.RecognizeContentComponent;
import com.zenvetia.recognize.RecognizeContentPref;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.ui.bookmark.AddBookmarkProcess;
import com.zenvetia.wps.go.main.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The main screen and its home text, from the start (PenScannerActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The Robolectric application of the running test. Preferences, the clipboard and
     * application-level started intents are all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Walks from the nav host fragment to its first child. The activity must be a
     * PenScannerActivity with the home destination showing; otherwise the cast fails or get(0)
     * throws.
     */
    static HomeFragment home(Activity a) {
        Fragment host = ((PenScannerActivity) a).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (HomeFragment) host.getChildFragmentManager().getFragments().get(0);
    }

    /** A user who has seen the tips already (they are tested in DrawerJobsTest). */
    private ActivityController<PenScannerActivity> startC() throws Exception {
        AppStart.reset(); // singletons bound to an earlier test's app
        AppSharePreference p = AppSharePreference.getInstance(app);
        p.setIsFirstConnectTips(false);
        p.setIsDictionaryTips(false);
        p.setIsFileTips(false);
        // Returns the controller rather than the activity, so a test can drive pause, stop,
        // destroy and resume itself. start() only unwraps it.
        return AppStart.start();
    }

    private PenScannerActivity start() throws Exception {
        return startC().get();
    }

    /**
     * Only the latest toast is returned. If an action shows no toast, this still returns an older
     * one, so assertions on it must follow an action that is expected to show one.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mainScreenOpens() throws Exception {
        AppStart.reset();
        // Built directly rather than through startC(), so the tip preferences are not touched and
        // the permission request made at setup can be checked.
        ActivityController<PenScannerActivity> c = Robolectric.buildActivity(PenScannerActivity.class).setup();
        PenScannerActivity a = c.get();
        // permissions asked, nothing copied until they are granted
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)));
        // Makes the data directory report space before the dictionary copy runs: 1<<20 = 1048576
        // blocks in all, and 1<<19 = 524288 free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19); // free space
        File core = new File(app.getApplicationInfo().dataDir, "dict_eng.dat");
        assertFalse(core.exists());
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every asked
        // permission is answered as granted.
        int[] granted = new int[asked.length];
        // The request code is taken from the recorded request, so the activity can match this
        // answer to the request it made.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, granted);
        assertTrue(core.exists() && core.length() > 0);
        // The first activity is torn down, so the next start() gets a fresh one that finds the
        // copied dictionary file already present.
        c.pause().stop().destroy();

        a = start();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertNotNull(a.getSupportActionBar());
        Menu drawer = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_home, R.id.nav_bookmark, R.id.nav_setting, R.id.nav_clear_record, R.id.nav_help,
                R.id.nav_faq, R.id.nav_feedback, R.id.nav_privacy_policy, R.id.nav_about};
        // The size is checked before the order, so an extra or missing drawer item fails here
        // rather than as a wrong ID below.
        assertEquals(items.length, drawer.size());
        for (int i = 0; i < items.length; i++)
            assertEquals(items[i], drawer.getItem(i).getItemId());
        // no pen stored: the file tab is left out
        Menu bottom = ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getMenu();
        assertEquals(2, bottom.size());
        assertNull(bottom.findItem(R.id.navigation_file));
        // The share item comes first in the two-item bottom menu.
        assertEquals(a.getString(R.string.main_menu_bottom_navigation_share), bottom.getItem(0).getTitle().toString());
        assertTrue(home(a).mScanTextET.isShown());
        assertEquals(a.getString(R.string.Lang_Recog_Lang_English),
                ((TextView) a.findViewById(R.id.scan_language)).getText().toString());
    }

    @Test
    public void homeTextIsKeptClearedAndLimited() throws Exception {
        // The controller is kept because the text is written out when the activity leaves the
        // foreground, which the test triggers itself.
        ActivityController<PenScannerActivity> c = startC();
        EditText et = home(c.get()).mScanTextET;
        et.setText("first line\nsecond");
        // The file is read only after destroy, by which point the save on leaving has run.
        c.pause().stop().destroy();
        File store = new File(Const.TEXT_DIR, "auto_store.txt");
        String saved = new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8);
        // The text is preceded by a header that ends in ':' and a line break. Passing saved as the
        // message shows the whole file if the check fails.
        assertTrue(saved, saved.endsWith(":\nfirst line\nsecond"));

        c = startC();
        et = home(c.get()).mScanTextET;
        // trim() is needed because the reloaded text may carry whitespace around what was typed.
        assertEquals("first line\nsecond", et.getText().toString().trim());
        // clear asks first
        c.get().findViewById(R.id.scan_text_clear).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(c.get().getString(R.string.dialog_clear_text), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm button's work is posted, so the main looper is idled before the box is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", et.getText().toString());
        // empty text: cleared with a hint, and no file is kept
        c.get().findViewById(R.id.scan_text_clear).performClick();
        // On an empty box a second clear shows a hint toast instead of the confirm dialog.
        assertEquals(c.get().getString(R.string.msg_no_text_hint), toast());
        // Pausing runs the save, and with empty text no store file is left behind. resume() brings
        // the screen back for the length checks.
        c.pause();
        assertFalse(store.exists());
        c.resume();

        // the length limit, from a long paste and from typing past it
        char[] many = new char[6000];
        Arrays.fill(many, 'a');
        et.setText(new String(many));
        assertEquals(5000, et.getText().toString().trim().length());
        assertEquals(c.get().getString(R.string.msg_scan_pen_words_limit), toast());
        // 4990 characters plus 20 appended gives 5010, so only the first 10 appended characters,
        // "0123456789", are kept.
        et.setText(new String(many, 0, 4990));
        et.getText().append("0123456789ABCDEFGHIJ");
        assertEquals(5000, et.getText().toString().trim().length()); // a scanned sentence's trailing space aside
        assertTrue(et.getText().toString().trim().endsWith("0123456789"));
    }

    @Test
    public void speakHomeText() throws Exception {
        AppStart.reset();
        // Set before start() so the home screen reads zh-HK as the recognition language when it is
        // built.
        AppSharePreference.getInstance(app).setScanInputRecogLanguage("zh-HK");
        PenScannerActivity a = start();
        EditText et = home(a).mScanTextET;
        for (String text : new String[]{"你好", "早晨"}) {
            et.setText(text);
            a.findViewById(R.id.scan_text_speak).performClick();
            // The speak click creates or uses the most recent TextToSpeech instance, so its shadow
            // holds the text just spoken.
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            assertEquals(text, shadowOf(tts).getLastSpokenText());
            // Speech is stopped between the two texts, so the second click starts on its own.
            home(a).stopSpeak();
        }
        et.setText("");
        // The last spoken text is cleared, so the null check below shows that the empty case spoke
        // nothing, rather than finding "早晨" from the loop.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        a.findViewById(R.id.scan_text_speak).performClick();
        assertEquals(a.getString(R.string.msg_no_text_hint), toast());
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void shareAndTranslateHomeText() throws Exception {
        PenScannerActivity a = start();
        AppSharePreference p = AppSharePreference.getInstance(app);
        // Both engines' target languages are set to different values, so each case shows which
        // preference its engine reads.
        p.setGoogleTranslateLanguage("ja");
        p.setBaiduTranslateLanguage("zh-CN");
        BottomNavigationView bottom = a.findViewById(R.id.bottom_navigation);
        EditText et = home(a).mScanTextET;
        // empty text: neither starts anything
        bottom.getMenu().performIdentifierAction(R.id.navigation_share, 0);
        bottom.getMenu().performIdentifierAction(R.id.navigation_translate, 0);
        assertEquals(a.getString(R.string.msg_no_text_hint), toast());
        // Share is recorded on the application shadow and translate on the activity shadow, so
        // both are checked.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Each row gives the engine number, the text and the expected target. Engine 0 takes "ja",
        // set through setGoogleTranslateLanguage, and engine 6 takes "zh-CN", set through
        // setBaiduTranslateLanguage.
        String[][] cases = {{"0", "an apple", "ja"}, {"6", "a book", "zh-CN"}};
        for (String[] k : cases) {
            p.setTranslationEngine(Integer.parseInt(k[0]));
            et.setText(k[1]);
            bottom.getMenu().performIdentifierAction(R.id.navigation_share, 0);
            // The share intent is taken from the application shadow, and the translate intent from
            // the activity shadow below.
            Intent share = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(k[1], share.getStringExtra(Intent.EXTRA_TEXT));

            bottom.getMenu().performIdentifierAction(R.id.navigation_translate, 0);
            Intent tr = shadowOf(a).getNextStartedActivity();
            assertEquals(Recognize.class.getName(), tr.getComponent().getClassName());
            // The whole request travels as one serialized RecognizeContentPref under the
            // "RECOGNIZE" key.
            RecognizeContentPref pref = (RecognizeContentPref) tr.getSerializableExtra("RECOGNIZE");
            RecognizeContentComponent text = pref.mRecognizeContentComponent;
            assertEquals(k[1], text.mEditRecognize);
            assertEquals(k[2], text.mTranslationLanguage);
            assertEquals(Integer.parseInt(k[0]), text.mLanguageEngine);
            assertEquals(3, text.mRecognizeLanguage); // English's Go kernel id
            // Both extras default to true here, so reading false proves the activity set them to
            // false.
            assertFalse(tr.getBooleanExtra("ENABLE_BOOKMARK", true));
            assertFalse(tr.getBooleanExtra("LANG_HOR_VER", true));
            assertNotNull(tr.getStringExtra("PIWIK_UNIQUE_ID"));
        }
        // the translate screen's choice comes back
        Intent back = new Intent().putExtra("RECOGNIZE_ENGINE", 0).putExtra("RECOGNIZE_TRANSLATION", "fr");
        // Feeds back the translate screen's answer. Engine 0 is stored as the current engine, and
        // "fr" goes into that engine's language preference.
        a.onActivityResult(2001, Activity.RESULT_OK, back);
        assertEquals(0, p.getTranslationEngine());
        assertEquals("fr", p.getGoogleTranslateLanguage());
    }

    /** Selects [start, end) of the home text and taps the item of the floating selection menu. */
    private void select(EditText et, int start, int end, int item) throws InterruptedException {
        // start may be greater than end, which gives a selection dragged backwards.
        et.setSelection(start, end);
        ActionMode.Callback cb = et.getCustomSelectionActionModeCallback();
        // The home fragment's callback fills the floating menu when the mode starts, so findItem
        // can locate the item IDs.
        ActionMode mode = et.startActionMode(cb, ActionMode.TYPE_FLOATING);
        cb.onActionItemClicked(mode, mode.getMenu().findItem(item));
        // Lets work posted by the tapped item run before the test reads its effects.
        AppStart.idle(50);
    }

    @Test
    public void selectWordToLookUpAndSentenceToBookmark() throws Exception {
        PenScannerActivity a = start();
        AppSharePreference p = AppSharePreference.getInstance(app);
        p.setGoogleTranslateLanguage("zh-TW");
        p.setBaiduTranslateLanguage("ja");
        EditText et = home(a).mScanTextET;
        et.setText("hello world");
        // Each row gives the engine, the selection start and end, the expected word, the target
        // language and the search engine name sent to SearchQueryActivity.
        String[][] cases = {{"0", "0", "5", "hello", "zh-TW", "google"}, {"6", "6", "11", "world", "ja", "baidu"}};
        for (String[] k : cases) {
            p.setTranslationEngine(Integer.parseInt(k[0]));
            select(et, Integer.parseInt(k[1]), Integer.parseInt(k[2]), R.id.menu_translate);
            Intent look = shadowOf(a).getNextStartedActivity();
            assertEquals(SearchQueryActivity.class.getName(), look.getComponent().getClassName());
            assertEquals(Intent.ACTION_WEB_SEARCH, look.getAction());
            assertEquals(k[3], look.getStringExtra("word"));
            // The source is "en" because the recognition language was left at English.
            assertEquals("en", look.getStringExtra("src"));
            assertEquals(k[4], look.getStringExtra("target"));
            assertEquals(k[5], look.getStringExtra("searchEngine"));
        }
        select(et, 0, 5, R.id.menu_copy);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts only the selected characters, "hello" from 0 to 5, on the clipboard.
        assertEquals("hello", clip.getPrimaryClip().getItemAt(0).getText().toString());
        select(et, 6, 11, R.id.menu_share);
        assertEquals("world", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // a selection dragged backwards gives the same word
        select(et, 11, 6, R.id.menu_share);
        assertEquals("world", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // a target the dictionary has no data for is refused
        p.setGoogleTranslateLanguage("hi");
        p.setTranslationEngine(0);
        select(et, 0, 5, R.id.menu_translate);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.Com_lang_not_support_dictionary), toast());

        // a sentence from the translate screen goes to the bookmark process, as Recognize sends it
        for (String[] k : new String[][]{{"I read a book.", "我讀一本書。", "zh-TW", "0"}, {"Good dog.", "良い犬。", "ja", "6"}}) {
            // Builds the broadcast as Recognize sends it. k[0] is the source text, k[1] the
            // translation, k[2] the target language and k[3] the engine, which also makes the UUID
            // "u0" or "u6".
            Intent add = new Intent("BROADCAST_ADD_INTENT").putExtra("RECOGNIZE_UUID", "u" + k[3])
                    .putExtra("RECOGNIZE_CONTENT", new RecognizeContentComponent(k[0], k[1], 3, k[2], Integer.parseInt(k[3]), 0));
            a.sendBroadcast(add);
            // Lets the receiver run and start AddBookmarkProcess before the started intent is
            // read.
            AppStart.idle(50);
            Intent bm = shadowOf(app).getNextStartedActivity();
            assertEquals(AddBookmarkProcess.class.getName(), bm.getComponent().getClassName());
            assertEquals("Sentence", bm.getStringExtra("BookmarkType"));
            assertEquals(k[0], bm.getStringExtra("Word"));
            assertTrue(bm.getBooleanExtra("NotifySentenceUI", false));
            DictWordField r = bm.getParcelableExtra("Record");
            assertEquals(k[0], r.mData);
            assertEquals(k[1], r.mTrans);
            assertEquals("en", r.mDataLang);
            assertEquals(k[2], r.mTransLang);
            assertEquals("u" + k[3], r.mBookMarkUUID);
            // Engine 6 maps to "baidu" and 0 to "google". The name is lower-cased because only the
            // engine, not its case, is checked.
            assertEquals(k[3].equals("6") ? "baidu" : "google", r.mSearchEngine.toLowerCase());
        }
    }

    @Test
    public void scanLanguage() throws Exception {
        PenScannerActivity a = start();
        TextView label = a.findViewById(R.id.scan_language);
        // no pen: asked to connect first
        label.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.msg_not_connect_to_pen), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Saving a device name makes the label open the language list.
        AppSharePreference.getInstance(app).setDeviceName("MSE07");
        // a plain language and a vertical one from the list offered to a pen without "V" firmware
        for (int name : new int[]{R.string.Lang_Recog_Lang_French, R.string.Lang_Recog_Lang_Japanese_Ver}) {
            label.performClick();
            // peek reads the intent without consuming it, and getNext then consumes it, so the
            // next loop pass sees only its own request.
            Intent open = shadowOf(a).peekNextStartedActivityForResult().intent;
            assertEquals(OcrLanguageActivity.class.getName(), open.getComponent().getClassName());
            shadowOf(a).getNextStartedActivityForResult();
            OcrLanguageActivity lang = Robolectric.buildActivity(OcrLanguageActivity.class, open).setup().get();
            ListView list = lang.findViewById(R.id.lv_ocr_language);
            String rowText = a.getString(name);
            // Searches the adapter for the row whose text equals the label; it runs past the end
            // and fails if the language is not offered.
            int row = 0;
            while (!rowText.equals(list.getAdapter().getItem(row)))
                row++;
            shadowOf(list).performItemClick(row);
            lang.findViewById(R.id.ll_language_done).performClick();
            assertTrue(lang.isFinishing());
            // The picker was built separately, so its result is handed to the main activity by
            // hand.
            shadowOf(a).receiveResult(open, shadowOf(lang).getResultCode(), shadowOf(lang).getResultIntent());
            assertEquals(rowText, label.getText().toString());
        }
        // back out: nothing changes
        String before = label.getText().toString();
        label.performClick();
        // Consumed here, so later checks do not see this request.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        OcrLanguageActivity lang = Robolectric.buildActivity(OcrLanguageActivity.class, open).setup().get();
        lang.findViewById(R.id.ll_language_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lang).getResultCode());
        // A cancelled result carries no data, and the label must keep its previous text.
        shadowOf(a).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(before, label.getText().toString());
    }
}
