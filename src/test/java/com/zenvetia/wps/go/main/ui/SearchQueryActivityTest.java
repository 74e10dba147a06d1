/*
 * Exercises SearchQueryActivity from the program's start, with words arriving four ways: the home
 * screen's selection broadcast, a history row, typing in its autocomplete box, and a system search
 * intent. Each lookup is checked through the history row PPSQLite writes, the dictionary name on
 * screen, the page the WebView loaded and, where relevant, text-to-speech. The web server runs
 * once for the whole class. Before each test the home activity is relaunched and the Google and
 * Baidu targets are set to zh-TW and zh-CN, which the row queries later use as keys. Lookups
 * finish asynchronously, so rows are found by polling the database while the looper idles.
 */
package com.zenvetia.wps.go.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.recognize.RecogLangManager;
import com.zenvetia.recognize.RecognizeLanguageSetting;
import com.zenvetia.recognize.SelectionComponent;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.ui.home.TtsManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.web.StandInWebServer;

/**
 * The dictionary result screen from the program's start: a word selected on the home screen, a
 * history row, a typed word with the kernel's suggestions, and the engine/language switch, against
 * the stand-in web server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for https to the stand-in server
public class SearchQueryActivityTest {
    /**
     * The main activity from the current test's start; selection broadcasts and the intents they
     * start go through it.
     */
    private PenScannerActivity home;
    /**
     * The history database that lookups write to and that row polls.
     */
    private PPSQLite db;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInWebServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInWebServer.stop();
    }

    @Before
    public void start() throws Exception {
        // The target languages are written after startup, and select reads them when it builds
        // each selection.
        home = AppStart.start().get();
        db = PPSQLite.getInstance(home);
        AppSharePreference prefs = AppSharePreference.getInstance(home);
        prefs.setGoogleTranslateLanguage("zh-TW");
        prefs.setBaiduTranslateLanguage("zh-CN");
    }

    /** The home screen's "translate" on a selected word: HomeFragment's broadcast, then the lookup it starts. */
    private ActivityController<SearchQueryActivity> select(String word) throws Exception {
        AppSharePreference prefs = AppSharePreference.getInstance(home);
        int engine = prefs.getTranslationEngine();
        // Engine 6 takes the Baidu target and any other engine the Google one. By default, "apple"
        // goes out with zh-TW; after setTranslationEngine(6), "dog" goes out with zh-CN.
        String target = engine == 6 ? prefs.getBaiduTranslateLanguage() : prefs.getGoogleTranslateLanguage();
        int lang = RecogLangManager.getGoKernelLangIDByLangStr(prefs.getScanInputRecogLanguage(), true);
        home.sendBroadcast(new Intent(SelectionComponent.BROADCAST_SELECTION_ACTION)
                .putExtra("SELECTION_CONTENT", new SelectionComponent(0, lang, target, engine, word)));
        // Gives the broadcast's receiver time to start the lookup screen before its intent is
        // read.
        AppStart.idle(100);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchQueryActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity, so callers can pause and resume it.
        return Robolectric.buildActivity(SearchQueryActivity.class, intent).setup();
    }

    /** The history row of a lookup, once written (null when none comes). */
    private DictWordField row(String word, String target, String engine) throws Exception {
        // Polls for up to 20 seconds, idling 50 ms a pass, and queries history by word, source
        // "en", target and engine name, returning the first row. For an empty word the loop
        // condition is false after one pass, so it looks once and returns null instead of waiting
        // out the timeout.
        long end = System.currentTimeMillis() + 20000;
        do {
            AppStart.idle(50);
            ArrayList<DictWordField> rows = db.queryHistoryResultList(word, "en", target, engine, "");
            if (!rows.isEmpty())
                return rows.get(0);
        } while (System.currentTimeMillis() < end && !word.isEmpty());
        return null;
    }

    private static String shown(Activity sqa, int id) {
        return ((TextView) sqa.findViewById(id)).getText().toString();
    }

    private static WebView page(Activity sqa) {
        return sqa.findViewById(R.id.dicresult_webview);
    }

    /** The speaker button, with the device's voice ready for English. */
    private static String speak(Activity sqa) throws Exception {
        // Reads TtsManager's private mTts and fires onInit with SUCCESS so the engine counts as
        // ready. It registers English as available and clears the last spoken text so that an
        // earlier utterance can't pass the check. Then it taps the play button. Returns null when
        // nothing was spoken.
        Field f = TtsManager.class.getDeclaredField("mTts");
        f.setAccessible(true);
        TextToSpeech tts = (TextToSpeech) f.get(TtsManager.getInstance(sqa));
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        shadowOf(tts).clearLastSpokenText();
        sqa.findViewById(R.id.fl_button_dic_play_tts).performClick();
        AppStart.idle(100);
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void selectedWordIsLookedUpShownWrittenAndSpoken() throws Exception {
        SearchQueryActivity sqa = select("apple").get();
        DictWordField apple = row("apple", "zh-TW", "google");
        assertEquals("蘋果", apple.mTrans);
        assertTrue(apple.mWebContent.contains("<div class=\"dict-title\">Google</div>"));
        assertEquals("Google", shown(sqa, R.id.dict_tv_dictname));
        // The loaded URL puts source, target and word into query parameters.
        assertEquals("https://translate.google.com/?sl=en&tl=zh-TW&text=apple&op=translate", shadowOf(page(sqa)).getLastLoadedUrl());
        assertEquals("apple", speak(sqa));

        // Engine 6 switches both the target chosen in select and the engine key of the stored row
        // to Baidu.
        AppSharePreference.getInstance(home).setTranslationEngine(6);
        sqa = select("dog").get();
        DictWordField dog = row("dog", "zh-CN", "baidu");
        assertEquals("狗", dog.mTrans);
        assertTrue(dog.mWebContent.contains("<b>n.</b>"));
        assertEquals("Baidu", shown(sqa, R.id.dict_tv_dictname));
        assertEquals("https://fanyi.baidu.com/#en/zh/dog", shadowOf(page(sqa)).getLastLoadedUrl());

        // an empty selection opens the screen but writes no row and has nothing to speak
        sqa = select("").get();
        assertNull(row("", "zh-CN", "baidu"));
        assertNull(speak(sqa));
        // The empty lookup is refused with this toast.
        assertEquals(sqa.getString(R.string.msg_no_data_for_search), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRowShowsTheStoredDictionaryPage() throws Exception {
        // Used only to produce a stored row; the activity it returns isn't kept.
        select("water");
        DictWordField stored = row("water", "zh-TW", "google");
        assertEquals("水", stored.mTrans);
        // a history row's tap, as HistoryShowActivity builds it
        Intent intent = new Intent(home, SearchQueryActivity.class).putExtra("id", stored.mHistoryUUID)
                .putExtra("tablename", "tbHistory").putExtra("Record", db.queryHistoryRecordById(stored.mHistoryUUID));
        SearchQueryActivity sqa = Robolectric.buildActivity(SearchQueryActivity.class, intent).setup().get();
        AppStart.idle(200);
        // The stored page is loaded as HTML with a base URL rather than fetched, so it is read
        // from getLastLoadDataWithBaseURL.
        String html = shadowOf(page(sqa)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div class=\"dict-content\">水</div>"));
        assertEquals("water", ((TextView) sqa.findViewById(R.id.DictAutoCompleteTextView)).getText().toString());
        assertEquals("Google", shown(sqa, R.id.dict_tv_dictname));
    }

    @Test
    public void typedWordWithKernelSuggestionsIsLookedUpAndEmptyOneRefused() throws Exception {
        SearchQueryActivity sqa = select("apple").get();
        row("apple", "zh-TW", "google");
        AutoCompleteTextView box = sqa.findViewById(R.id.DictAutoCompleteTextView);
        // Setting the text runs the autocomplete filter, and the kernel's suggestions for "boo"
        // are expected in this order: book, then bookmark.
        box.setText("boo");
        assertEquals("book", box.getAdapter().getItem(0));
        assertEquals("bookmark", box.getAdapter().getItem(1));
        // No dropdown shows in the test, so the click listener is called directly, with position 0
        // and a row view taken from the adapter.
        box.getOnItemClickListener().onItemClick(null, box.getAdapter().getView(0, null, new ListView(sqa)), 0, 0);
        assertEquals("書", row("book", "zh-TW", "google").mTrans);
        assertEquals("https://translate.google.com/?sl=en&tl=zh-TW&text=book&op=translate", shadowOf(page(sqa)).getLastLoadedUrl());

        // A snapshot of history keys taken before the blank search; equal keys afterwards show
        // that whitespace-only input writes nothing.
        List<String> words = db.queryHistoryResultFromDB(null, null).getKey();
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Gives a search, if one were started, time to run before the checks.
        AppStart.idle(600);
        assertEquals("   ", box.getText().toString()); // not searched: a search puts the word it looks up in the box
        assertEquals(words, db.queryHistoryResultFromDB(null, null).getKey());

        box.setText("school");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("學校", row("school", "zh-TW", "google").mTrans);

        // the system search's word comes back as the query alone, in the current languages
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "pen");
        // Only the history row is checked, so the controller is discarded.
        Robolectric.buildActivity(SearchQueryActivity.class, search).setup();
        assertEquals("筆", row("pen", "zh-TW", "google").mTrans);
        // and a system search without a word opens with an empty box
        SearchQueryActivity none = Robolectric.buildActivity(SearchQueryActivity.class, new Intent(Intent.ACTION_SEARCH)).setup().get();
        assertEquals("", ((AutoCompleteTextView) none.findViewById(R.id.DictAutoCompleteTextView)).getText().toString());
    }

    @Test
    public void engineAndLanguagesAreSwitchedAndKept() throws Exception {
        // The controller is kept so the activity can be paused and resumed around the settings
        // result.
        ActivityController<SearchQueryActivity> controller = select("apple");
        SearchQueryActivity sqa = controller.get();
        row("apple", "zh-TW", "google");
        sqa.findViewById(R.id.fl_webdictionary).performClick();
        // The web dictionary button starts RecognizeLanguageSetting for a result, and the captured
        // request intent is used to build that screen.
        ShadowActivity.IntentForResult asked = shadowOf(sqa).getNextStartedActivityForResult();
        Activity setting = Robolectric.buildActivity(RecognizeLanguageSetting.class, asked.intent).setup().get();
        // The engine switch sits in the action bar's custom view; its dialog offers Baidu.
        setting.getActionBar().getCustomView().findViewById(R.id.linearLayout_change_engine).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_baido).performClick();
        ListView translations = setting.findViewById(R.id.listview_translation_language_select);
        String japanese = setting.getString(R.string.recogaar_Lang_Trans_Lang_Japanese);
        // Japanese is found by its label, so the click doesn't depend on the list's order.
        for (int i = 0; i < translations.getAdapter().getCount(); i++) {
            if (japanese.equals(translations.getAdapter().getItem(i)))
                shadowOf(translations).performItemClick(i);
        }
        setting.getActionBar().getCustomView().findViewById(R.id.linearLayout_recognize_finish).performClick();

        // Pausing, receiving the result and resuming follows the lifecycle a returning result goes
        // through. The row checked next shows "apple" looked up again with Baidu into Japanese.
        controller.pause();
        shadowOf(sqa).receiveResult(asked.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        controller.resume();
        assertEquals("りんご", row("apple", "ja", "baidu").mTrans);
        // The chosen engine is stored as mode 6 in PreferenceInfoManager.
        assertEquals(6, PreferenceInfoManager.getInstance(home).getEngineMode());
        assertEquals("Baidu", shown(sqa, R.id.dict_tv_dictname));
        assertEquals(japanese, shown(sqa, R.id.dict_tv_translate_lang));

        // the next typed word keeps the engine
        AutoCompleteTextView box = sqa.findViewById(R.id.DictAutoCompleteTextView);
        box.setText("cat");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("猫", row("cat", "ja", "baidu").mTrans);
    }

    @Test
    public void kernelWordLookupPassesTheExtrasTheScreenReads() throws Exception {
        SearchQueryActivity sqa = select("apple").get();
        row("apple", "zh-TW", "google");
        // Sets the private word field and sends message 20 to the private mHandler. The test then
        // requires the intent started next to carry the word, source "en" and a non-null target.
        Field word = SearchQueryActivity.class.getDeclaredField("mKernelDicWordString");
        word.setAccessible(true);
        word.set(sqa, "pen");
        Field handler = SearchQueryActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(sqa)).sendEmptyMessage(20);
        AppStart.idle(100);
        Intent intent = shadowOf(sqa).getNextStartedActivity();
        assertEquals("pen", intent.getStringExtra(SearchQueryActivity.EXTRA_WORD));
        assertEquals("en", intent.getStringExtra(SearchQueryActivity.EXTRA_SRC));
        assertNotNull(intent.getStringExtra(SearchQueryActivity.EXTRA_TARGET));
    }
}
