/*
 * Drives RecognizeLanguageSetting the way its two callers open it: from the Recognize screen
 * reached through the home text, and from SearchQueryActivity's dictionary view. Each test first
 * captures the activity-for-result intent that the caller starts. It then builds the language
 * screen from that intent and works its lists, engine dialog and finish button through the helpers
 * pick, engine and done. Finally it hands the result intent back to the caller with receiveResult
 * and checks what the caller shows or stores. StandInWebServer is started before the class's first
 * test and stopped after its last.
 */
package com.zenvetia.recognize;

import static com.zenvetia.recognize.RecognizeScreenTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.ui.PenScannerActivity;
import com.zenvetia.wps.go.main.ui.SearchQueryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.web.StandInWebServer;

/** The language screen, from its two callers: the translate screen and the dictionary screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for https to the stand-in server
public class RecognizeLanguageSettingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInWebServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInWebServer.stop();
    }

    /**
     * Walks the list's adapter for the first item equal to the string resource and clicks that
     * position. A language the list does not offer fails the test with an AssertionError naming
     * it, instead of clicking nothing.
     */
    private static void pick(RecognizeLanguageSetting s, int list, int name) {
        ListView view = s.findViewById(list);
        String wanted = app().getString(name);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (wanted.equals(view.getAdapter().getItem(i))) {
                shadowOf(view).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("not offered: " + wanted);
    }

    /**
     * Opens the engine dialog from the action bar and taps the given row in the most recent
     * dialog. It then checks that the dialog closed and that the action-bar title now reads the
     * engine's name.
     */
    private static void engine(RecognizeLanguageSetting s, int row, int name) {
        s.getActionBar().getCustomView().findViewById(R.id.linearLayout_change_engine).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        assertFalse(dialog.isShowing());
        TextView title = s.getActionBar().getCustomView().findViewById(R.id.textview_recognize_title);
        assertEquals(app().getString(name), title.getText().toString());
    }

    /**
     * Taps the action bar's finish button and returns the result intent the screen set, which both
     * tests feed back to the caller with receiveResult.
     */
    private static Intent done(RecognizeLanguageSetting s) {
        s.getActionBar().getCustomView().findViewById(R.id.linearLayout_recognize_finish).performClick();
        return shadowOf(s).getResultIntent();
    }

    @Test
    public void fromTheTranslateScreenTheNewLanguageIsTranslatedAndStored() throws Exception {
        PenScannerActivity pen = RecognizeScreenTest.start(0, "ja");
        // Each round begins from the Japanese target that start stored, so French can only come
        // from the choice made on the language screen.
        String[][] cases = {{"hello world", "bonjour world"}, {"good book", "bon livre"}};
        for (String[] c : cases) {
            IntentForResult started = RecognizeScreenTest.translate(pen, c[0]);
            Recognize r = RecognizeScreenTest.open(started.intent);
            RecognizeScreenTest.translation(r);
            r.getActionBar().getCustomView().findViewById(R.id.linearLayout_recog_and_trans).performClick();
            IntentForResult language = shadowOf(r).getNextStartedActivityForResult();
            // Recognize starts the language screen for result with request code 2000, the same
            // code SearchQueryActivity is checked for below.
            assertEquals(2000, language.requestCode);
            RecognizeLanguageSetting s = Robolectric.buildActivity(RecognizeLanguageSetting.class, language.intent).setup().get();
            // the text came in browse mode: the recognition list stays as it is, the translation changes
            assertFalse(s.findViewById(R.id.listview_recog_language_select).isEnabled());
            // Switching to Baidu and back to Google checks that both dialog rows update the title,
            // and leaves Google as the engine when French is picked.
            engine(s, R.id.linearLayout_baido, R.string.Com_system_setting_login_baidu);
            engine(s, R.id.linearLayout_Google, R.string.google);
            pick(s, R.id.listview_translation_language_select, R.string.recogaar_Lang_Trans_Lang_French);
            // The language screen's own result code and intent go back to the Recognize that
            // started it, which then shows the text in the new language.
            shadowOf(r).receiveResult(language.intent, shadowOf(s).getResultCode(), done(s));
            // The new translation arrives asynchronously, so the view is polled until it holds
            // exactly the expected French text; on timeout waitFor gives null and the assertion
            // fails.
            assertEquals(c[1], RecognizeScreenTest.waitFor(() ->
                    c[1].equals(RecognizeScreenTest.text(r, R.id.tv_translate_text)) ? c[1] : null));
            TextView trans = r.getActionBar().getCustomView().findViewById(R.id.ident_translation);
            assertEquals(app().getString(R.string.recogaar_Lang_Trans_Lang_French), trans.getText().toString());

            // Leaving Recognize through its back button hands the result on to PenScannerActivity,
            // and "fr" in the preferences afterwards shows the choice passed through both screens.
            r.getActionBar().getCustomView().findViewById(R.id.linearlayout_imageView_recognize_previous).performClick();
            shadowOf(pen).receiveResult(started.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
            assertEquals("fr", AppSharePreference.getInstance(app()).getGoogleTranslateLanguage());
            // Resets the stored target so the next round again starts from Japanese rather than
            // from the French just stored.
            AppSharePreference.getInstance(app()).setGoogleTranslateLanguage("ja");
        }
    }

    @Test
    public void fromTheDictionaryScreenRecognitionAndTranslationAreSwapped() throws Exception {
        AppStart.reset();
        // SearchQueryActivity is built straight from a web-search intent for "dog", English to
        // Traditional Chinese on Google, without PenScannerActivity; AppStart.idle lets its first
        // loading run before the rounds.
        Intent intent = new Intent(app(), SearchQueryActivity.class).setAction(Intent.ACTION_WEB_SEARCH)
                .putExtra(SearchQueryActivity.EXTRA_WORD, "dog").putExtra(SearchQueryActivity.EXTRA_SRC, "en")
                .putExtra(SearchQueryActivity.EXTRA_TARGET, "zh-TW").putExtra(SearchQueryActivity.EXTRA_SEARCH_ENGINE, "google");
        SearchQueryActivity query = Robolectric.buildActivity(SearchQueryActivity.class, intent).setup().get();
        AppStart.idle(100);
        // The expected translation ids are zh-TW, ja and en. Round 0 only picks Japanese and
        // Traditional Chinese. Round 1 picks the same and then swaps, so Japanese becomes the
        // translation. Round 2 picks nothing and only swaps.
        for (int round = 0; round < 3; round++) {
            query.findViewById(com.zenvetia.wps.go.R.id.fl_webdictionary).performClick();
            IntentForResult language = shadowOf(query).getNextStartedActivityForResult();
            assertEquals(2000, language.requestCode);
            RecognizeLanguageSetting s = Robolectric.buildActivity(RecognizeLanguageSetting.class, language.intent).setup().get();
            if (round < 2) {
                pick(s, R.id.listview_recog_language_select, R.string.recogaar_Lang_recog_japan);
                pick(s, R.id.listview_translation_language_select, R.string.recogaar_Lang_recog_chinese_traditional);
            }
            // swap: Traditional Chinese is recognised, Japanese the translation; then the screen's
            // English, left out of the translation list, becomes the translation
            if (round > 0)
                s.findViewById(R.id.imageview_recognize_translation_change).performClick();
            Intent result = done(s);
            Bundle b = result.getExtras();
            // The finish button leaves RECOGNIZE_STATUS 0 in the result in every round, swapped or
            // not.
            assertEquals(0, b.getInt("RECOGNIZE_STATUS"));
            assertEquals(new String[] {"zh-TW", "ja", "en"}[round], b.getString("RECOGNIZE_SETTING_TRANS_LANGUAGE_ID"));
            shadowOf(query).receiveResult(language.intent, shadowOf(s).getResultCode(), result);
            // After the result goes back, the dictionary screen's language label must read the
            // same name the result carries in RECOGNIZE_SETTING_TRANS_LANGUAGE.
            TextView trans = query.findViewById(com.zenvetia.wps.go.R.id.dict_tv_translate_lang);
            assertEquals(b.getString("RECOGNIZE_SETTING_TRANS_LANGUAGE"), trans.getText().toString());
        }
    }
}
