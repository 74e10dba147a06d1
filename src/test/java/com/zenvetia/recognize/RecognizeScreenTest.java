/*
 * Drives Recognize from the program's start and provides the helpers the other recognize tests
 * share. start stores the engine and target on a started PenScannerActivity. translate types the
 * home text and captures the activity-for-result intent. open builds Recognize from that intent,
 * and waitFor polls while idling the program until asynchronous work shows. The tests cover
 * translation, speech, sharing, bookmarking and both ways back, plus empty home text and a
 * Recognize opened from a sentence bookmark. StandInWebServer runs for the whole class.
 */
package com.zenvetia.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.speech.tts.TextToSpeech;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.ui.PenScannerActivity;
import com.zenvetia.wps.go.main.ui.bookmark.AddBookmarkProcess;
import com.zenvetia.wps.go.main.ui.home.HomeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import standin.web.StandInWebServer;

/**
 * The translate screen from the program's start: the home screen's Translate item (bottom
 * navigation) opens Recognize with the home text; Google answers through the stand-in web server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for https to the stand-in server
public class RecognizeScreenTest {
    /**
     * The Robolectric application that every helper and test here uses for resources, preferences,
     * the clipboard and the list of started activities.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInWebServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInWebServer.stop();
    }

    /** Starts the program with Google, English to the given language, as Settings leave them. */
    static PenScannerActivity start(int engine, String target) throws Exception {
        // AppStart.start brings up PenScannerActivity. The engine and target are then written over
        // the stored preferences, with the Google and Baidu targets both set to the same language.
        PenScannerActivity pen = AppStart.start().get();
        AppSharePreference prefs = AppSharePreference.getInstance(app());
        prefs.setTranslationEngine(engine);
        prefs.setGoogleTranslateLanguage(target);
        prefs.setBaiduTranslateLanguage(target);
        return pen;
    }

    /** Types the home text and taps Translate; returns what PenScannerActivity started, or null. */
    static IntentForResult translate(PenScannerActivity pen, String text) throws Exception {
        // The home screen is the first child fragment of the nav host, and its EditText is filled
        // directly rather than typed key by key.
        Fragment host = pen.getSupportFragmentManager().findFragmentById(com.zenvetia.wps.go.R.id.nav_host_fragment);
        HomeFragment home = (HomeFragment) host.getChildFragmentManager().getFragments().get(0);
        home.mScanTextET.setText(text);
        pen.mBottomNavigationView.getMenu().performIdentifierAction(com.zenvetia.wps.go.R.id.navigation_translate, 0);
        // After 50 ms of idling, the started-for-result intent is read; it is null when the home
        // screen started nothing, as with empty text.
        AppStart.idle(50);
        IntentForResult started = shadowOf(pen).getNextStartedActivityForResult();
        // Later polls of the application's started list then see only activities started
        // afterwards, such as the share and bookmark screens.
        shadowOf(app()).clearNextStartedActivities(); // the same start, in the plain list
        return started;
    }

    static Recognize open(Intent intent) throws Exception {
        // setup runs create, start and resume, and the 50 ms idle lets work Recognize posts while
        // opening begin before the caller inspects it.
        Recognize r = Robolectric.buildActivity(Recognize.class, intent).setup().get();
        AppStart.idle(50);
        return r;
    }

    /**
     * Calls value after every 50 ms of idling, for up to 15 seconds of wall-clock time, and
     * returns the first result that is neither null nor Boolean.FALSE. On timeout it returns the
     * last result, so a Boolean wait yields FALSE and a value wait yields null, and the caller's
     * assertion fails.
     */
    static <T> T waitFor(Callable<T> value) throws Exception {
        T v = null;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; AppStart.idle(50)) {
            v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
        }
        return v;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String translation(Recognize r) throws Exception {
        // Waits only for the translation view to become non-empty and returns its text. A caller
        // expecting one particular new value has to poll for that value itself, as the
        // language-setting test does.
        return waitFor(() -> text(r, R.id.tv_translate_text).isEmpty() ? null : text(r, R.id.tv_translate_text));
    }

    /** The "More" popup's item, as the user taps it. */
    static void more(Recognize r, int item) {
        // Opens the action bar's More popup, requires the application's latest popup to be
        // showing, then clicks the given item inside it.
        r.getActionBar().getCustomView().findViewById(R.id.linearlayout_imageView_recognize_more).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    /** Taps a speaker and waits until the text was spoken and the speaker's animation stopped. */
    static String spoken(int view, int icon, Recognize r, TextToSpeech tts, String text) throws Exception {
        // The wait needs both the text in the engine's spoken list and the speaker icon no longer
        // holding an AnimationDrawable. The test therefore moves on only once the icon has left
        // its animated state.
        r.findViewById(view).performClick();
        ImageView speaker = r.findViewById(icon);
        return waitFor(() -> shadowOf(tts).getSpokenTextList().contains(text)
                && !(speaker.getDrawable() instanceof AnimationDrawable) ? text : null);
    }

    @Test
    public void translateShowsSpeaksSharesBookmarksAndReturns() throws Exception {
        // The engine reports English and Japanese as available, the source and target languages of
        // every case here.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
        PenScannerActivity pen = start(0, "ja");
        String[][] cases = {{"hello world", "こんにちは world"}, {"good book", "良い 本"}};
        for (String[] c : cases) {
            IntentForResult started = translate(pen, c[0]);
            // The home screen starts Recognize for result with request code 2001.
            assertEquals(2001, started.requestCode);
            Recognize r = open(started.intent);
            assertEquals(c[0], text(r, R.id.tv_source_text));
            assertEquals(c[1], translation(r));
            // a second after the text is set, its text watcher translates it once more
            shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
            // The translation must be unchanged after that delayed second translation has run.
            assertEquals(c[1], translation(r));
            TextView langs = r.getActionBar().getCustomView().findViewById(R.id.ident_translation);
            assertEquals(app().getString(R.string.recogaar_Lang_Trans_Lang_Japanese), langs.getText().toString());

            // speak the text, then the translation (recognize/TtsManager, the local engine)
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the platform's engine is ready
            assertEquals(c[0], spoken(R.id.linearLayout_ident_speaker, R.id.imageview_ident_speaker, r, tts, c[0]));
            assertEquals(c[1], spoken(R.id.linearLayout_translation_speaker, R.id.imageview_translation_speaker, r, tts, c[1]));

            // share the translation as a .txt file through the app()'s FileProvider
            more(r, R.id.linearLayout_share);
            // The share intent is started by Recognize itself, so it is polled on the activity's
            // own started list.
            Intent send = waitFor(() -> shadowOf(r).getNextStartedActivity());
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(uri.getPath().endsWith(".txt"));
            assertEquals(app().getString(com.zenvetia.wps.go.R.string.wps_file_authorities), uri.getAuthority());
            // The file is found by the URI's last segment in the parent of Const.SCAN_IMAGE_DIR +
            // "x". That parent is SCAN_IMAGE_DIR itself when the constant ends in a separator.
            File txt = new File(new File(Const.SCAN_IMAGE_DIR + "x").getParentFile(), uri.getLastPathSegment());
            String body = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
            // The body must hold the source text on a line of its own and end with the translation
            // line, with the body printed if either check fails.
            assertTrue(body, body.contains("\n" + c[0] + "\n") && body.endsWith("\n" + c[1] + "\n"));

            // save as a sentence bookmark: PenScannerActivity's receiver opens AddBookmarkProcess
            more(r, R.id.linearLayout_bookmark);
            // The bookmark screen is started through the application, not through Recognize, so it
            // is polled on the application's list that translate cleared earlier.
            Intent add = waitFor(() -> shadowOf(app()).getNextStartedActivity());
            assertEquals(AddBookmarkProcess.class.getName(), add.getComponent().getClassName());
            AddBookmarkProcess process = Robolectric.buildActivity(AddBookmarkProcess.class, add).setup().get();
            process.findViewById(com.zenvetia.wps.go.R.id.fl_btn_done_operation).performClick();
            // Tapping done stores the bookmark asynchronously; the poll waits until the source
            // text is found under en, ja and google.
            assertTrue(waitFor(() -> PPSQLite.getInstance(app()).isInBookmark(c[0], "en", "ja", "google", "", null)));

            // back: the engine and translation language go to PenScannerActivity, which stores them;
            // the system back key leaves with no result, and nothing is stored
            AppSharePreference.getInstance(app()).setGoogleTranslateLanguage("de");
            // The reference comparison picks the first case for the action-bar previous button;
            // the second case leaves with the system back key.
            if (c == cases[0]) {
                r.getActionBar().getCustomView().findViewById(R.id.linearlayout_imageView_recognize_previous).performClick();
                assertEquals(0, shadowOf(r).getResultIntent().getIntExtra("RECOGNIZE_ENGINE", -1));
            } else {
                r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                assertNull(shadowOf(r).getResultIntent());
            }
            assertTrue(r.isFinishing());
            // The result code and intent go to PenScannerActivity as its onActivityResult input;
            // the intent is null for the back key.
            shadowOf(pen).receiveResult(started.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
            // The first case stores "ja" back over "de", while the second leaves "de". Engine 0 is
            // stored in both cases.
            assertEquals(c == cases[0] ? "ja" : "de", AppSharePreference.getInstance(app()).getGoogleTranslateLanguage());
            assertEquals(0, AppSharePreference.getInstance(app()).getTranslationEngine());
        }
    }

    @Test
    public void emptyHomeTextOpensNoTranslateScreen() throws Exception {
        PenScannerActivity pen = start(0, "ja");
        // translate returns null because nothing was started for result, and the home screen shows
        // the no-text toast instead.
        assertNull(translate(pen, ""));
        assertEquals(app().getString(com.zenvetia.wps.go.R.string.msg_no_text_hint), ShadowToast.getTextOfLatestToast());
    }

    /** The intent a sentence bookmark opens (as SentenceBookmarkFragment builds it for BookmarkActivity). */
    static Intent bookmarkIntent(String text, String trans, String uuid) {
        // The English kernel id is taken with the false flag. The pref carries the stored text and
        // translation, select mode 2 and the bookmark UUID, and the intent adds ENABLE_BOOKMARK
        // and LANG_HOR_VER.
        int lang = RecogLangManager.getGoKernelLangIDByLangStr("en", false);
        RecognizeContentPref pref = new RecognizeContentPref(true, true, Const.ROOT_DIR, "scan_image", Const.SCAN_IMAGE_DIR,
                new RecognizeContentComponent(text, trans, lang, "ja", 0, 0), 0, 3,
                R.layout.recognize_version_two_layout, R.layout.go_actionbar_layout, R.layout.aar_ocr_language_layout,
                R.layout.aar_ocr_language_actionbar_layout, 0, 0, 0, 0, 0, 0, 0, lang, "ja", 2, false, true);
        pref.setDialogModeToSystemDefalut(true);
        pref.setSelectMode(2);
        pref.setBookmarkUUID(uuid);
        return new Intent(app(), Recognize.class).putExtra("RECOGNIZE", pref).putExtra("ENABLE_BOOKMARK", true)
                .putExtra("LANG_HOR_VER", false);
    }

    @Test
    public void sentenceBookmarkShowsItsTextAndUpdatesTheBookmark() throws Exception {
        start(0, "ja"); // its receiver opens AddBookmarkProcess
        for (String[] c : new String[][]{{"hello world", "こんにちは world"}, {"good book", ""}}) {
            // UUIDs come from the source length, "uuid-11" for "hello world" and "uuid-9" for
            // "good book", so each case has its own bookmark.
            Recognize r = open(bookmarkIntent(c[0], c[1], "uuid-" + c[0].length()));
            assertEquals(c[0], text(r, R.id.tv_source_text));
            // a stored translation is shown as stored; an empty one is translated again
            assertEquals(c[1].isEmpty() ? "良い 本" : c[1], translation(r));
            // the language button does nothing for a bookmark
            r.getActionBar().getCustomView().findViewById(R.id.linearLayout_recog_and_trans).performClick();
            assertNull(shadowOf(r).getNextStartedActivity());

            for (int save = 0; save < 2; save++) { // saved, then updated: one bookmark
                more(r, R.id.linearLayout_bookmark);
                Intent add = waitFor(() -> shadowOf(app()).getNextStartedActivity());
                // Both saves pass the same UUID in the Record extra, so the second save must
                // change the first record rather than add one.
                assertEquals("uuid-" + c[0].length(), ((DictWordField) add.getParcelableExtra("Record")).mBookMarkUUID);
                Robolectric.buildActivity(AddBookmarkProcess.class, add).setup().get()
                        .findViewById(com.zenvetia.wps.go.R.id.fl_btn_done_operation).performClick();
                // After each save exactly one bookmark may exist for this text under en, ja and
                // google.
                assertEquals(1, (int) waitFor(() -> PPSQLite.getInstance(app())
                        .getBookmarkRecord(c[0], "en", "ja", "google", "", null).size()));
            }
            r.getActionBar().getCustomView().findViewById(R.id.linearlayout_imageView_recognize_previous).performClick();
            assertTrue(r.isFinishing());
            // Leaving a bookmark-opened screen through the previous button returns JUDGE_CODE_ID 3
            // in its result.
            assertEquals(3, shadowOf(r).getResultIntent().getIntExtra("JUDGE_CODE_ID", -1));
        }
    }
}
