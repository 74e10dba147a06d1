/*
 * Checks the translation flow of the Recognize screen and of Recognize.translationContent under
 * Robolectric: each lookup is started, the main looper's clock is moved past the lookup's timeout,
 * and the outcome is compared with the bracketed no-result notice. RecognizeScreenTest supplies
 * the helpers that start the pen activity, open the translate intent and read view texts, and its
 * app() context is shared here.
 */
package com.zenvetia.recognize;

import static com.zenvetia.recognize.RecognizeScreenTest.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvetia.wps.go.main.ui.PenScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Baidu translation. Its first step loads fanyi.baidu.com in a hidden WebView to get a cookie;
 * Robolectric's WebView loads nothing and calls no WebViewClient method, so the chain ends at the
 * code's 30 s timeout with the "no result" notice (the token fetch and the v2transapi request
 * after it are not reached).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RecognizeTranslateTest {

    /**
     * Builds the expected notice from the app's own string resource wrapped in round brackets, so
     * the check follows whatever text the resource holds.
     */
    private static String noResult() {
        return "(" + app().getString(R.string.recogaar_Lang_translation_no_result) + ")";
    }

    @Test
    public void baiduFromTheTranslateButtonEndsWithNoResult() throws Exception {
        PenScannerActivity pen = RecognizeScreenTest.start(6, "zh-TW");
        for (String text : new String[]{"hello world", "good book"}) {
            // Each text opens a new Recognize screen from the same started activity.
            Recognize r = RecognizeScreenTest.open(RecognizeScreenTest.translate(pen, text).intent);
            assertEquals(text, RecognizeScreenTest.text(r, R.id.tv_source_text));
            // Before the clock moves the translation view is still empty; the result only comes
            // with the timeout.
            assertEquals("", RecognizeScreenTest.text(r, R.id.tv_translate_text));
            // 31 seconds is one past the 30 s timeout, so the timeout has fired when the next
            // assertion runs.
            shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
            assertEquals(noResult(), RecognizeScreenTest.translation(r));
        }
    }

    @Test
    public void translationContentAsTheDictionaryScreenCallsIt() throws Exception {
        final ArrayList<String[]> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only replies tagged search_baidu_result are kept; obj is a String array whose
                // first entry is the translation text.
                if (msg.what == R.id.search_baidu_result) replies.add((String[]) msg.obj);
            }
        };
        // Neither of these two calls leads to a reply, even after the timeout: the first passes an
        // empty word, the second passes 0 instead of 6.
        Recognize.translationContent(app(), 6, "en", "cht", "", handler);
        Recognize.translationContent(app(), 0, "en", "cht", "dog", handler);
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals(0, replies.size());
        // Each non-empty word with 6 gives exactly one reply after its own timeout, which makes
        // the count of 2 below.
        for (String word : new String[]{"dog", "water"}) {
            Recognize.translationContent(app(), 6, "en", "cht", word, handler);
            shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        }
        assertEquals(2, replies.size());
        assertEquals(noResult(), replies.get(0)[0]);
    }
}
