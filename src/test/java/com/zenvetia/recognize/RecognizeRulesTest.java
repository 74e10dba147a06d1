/*
 * Pins the plain rules the translate screen depends on, with no screen shown. These are the
 * language mappings in RecogLangManager, WebDict, TranslateLangManager and
 * Recognize.setTranslationLanguage, and Recognize's private splitters CuttingTextForVoice and
 * divideString. The splitters are reached by reflection on a Recognize that is built but never set
 * up. The helpers recognize and set fill in its mWhichApp, mOCRMode and mRecognizeContent fields
 * first.
 */
package com.zenvetia.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvetia.recognize.swjtu.lang.LANG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** The rules the translate screen rests on: language mapping and text splitting. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void recogLangManagerMapsGoKernelIdsAndGoogleIds() {
        // Kernel ids map to Go language strings. A string maps back to different ids depending on
        // the boolean flag, as "ja-ver" shows with 918 and 18. "en" survives the round trip.
        assertEquals("zh-TW", RecogLangManager.getGoLangStrByKernelLangID(2));
        assertEquals("ar", RecogLangManager.getGoLangStrByKernelLangID(138));
        assertEquals(918, RecogLangManager.getGoKernelLangIDByLangStr("ja-ver", true));
        assertEquals(18, RecogLangManager.getGoKernelLangIDByLangStr("ja-ver", false));
        assertEquals("en", RecogLangManager.getGoLangStrByKernelLangID(RecogLangManager.getGoKernelLangIDByLangStr("en", false)));
        // The Google search id drops the suffix of "zh-TW-Ver" and falls back to "auto" for an
        // unknown code.
        assertEquals("zh-TW", RecogLangManager.getCurGoogleSearchLangStringId(ctx, "zh-TW-Ver"));
        assertEquals("auto", RecogLangManager.getCurGoogleSearchLangStringId(ctx, "xx"));
        assertEquals(ctx.getString(R.string.recogaar_Lang_recog_chinese_traditional),
                RecogLangManager.getTranslationLanguage(ctx, "zh-TW"));
    }

    @Test
    public void baiduMappingAndTranslationIds() {
        // Baidu's codes differ from the Go codes for Japanese, Traditional Chinese and Vietnamese,
        // "zh-HK" folds into "zh", and an unknown code passes through unchanged.
        // ConvertLangForBaidu instead falls back to LANG.AUTO.
        assertEquals("jp", WebDict.MappingLangForBaidu("ja"));
        assertEquals("cht", WebDict.MappingLangForBaidu("zh-TW"));
        assertEquals("zh", WebDict.MappingLangForBaidu("zh-HK"));
        assertEquals("vie", WebDict.MappingLangForBaidu("vi"));
        assertEquals("xx", WebDict.MappingLangForBaidu("xx"));
        assertEquals(LANG.TW, WebDict.ConvertLangForBaidu("zh-TW"));
        assertEquals(LANG.AUTO, WebDict.ConvertLangForBaidu("xx"));

        String javanese = ctx.getString(R.string.recogaar_Lang_Trans_Lang_Javanese);
        // The same Javanese display name yields "jav" for engine 6 and "jw" for engine 0, and a
        // name matching no language yields "en".
        assertEquals("jav", Recognize.setTranslationLanguage(ctx, 6, javanese));
        assertEquals("jw", Recognize.setTranslationLanguage(ctx, 0, javanese));
        assertEquals("en", Recognize.setTranslationLanguage(ctx, 0, "no such language"));
        // a translation id goes to Baidu in the codes MappingLangForBaidu maps on
        assertEquals("jav", WebDict.MappingLangForBaidu(TranslateLangManager.getCurBaiduSearchLangStringId(ctx, "jav")));
        assertEquals("zh-TW", TranslateLangManager.getCurBaiduSearchLangStringId(ctx, "zh-TW"));
    }

    private static Recognize recognize(int whichApp, int ocrMode, String text) throws Exception {
        // buildActivity without setup returns the activity without running onCreate, so no layout
        // or engine exists. The fields set next supply the app, the OCR mode and the text the
        // splitters work on.
        Recognize r = Robolectric.buildActivity(Recognize.class).get();
        set(r, "mWhichApp", whichApp);
        set(r, "mOCRMode", ocrMode);
        set(r, "mRecognizeContent", text);
        return r;
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // The field is always looked up on Recognize.class itself, so only fields Recognize
        // declares can be set, whatever object is passed.
        Field f = Recognize.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    private static String[] speechPieces(Recognize r) throws Exception {
        // CuttingTextForVoice is private and takes an int, passed 0 here. It returns the array of
        // pieces, or null for empty text as the last assertion of the speech test shows.
        Method m = Recognize.class.getDeclaredMethod("CuttingTextForVoice", int.class);
        m.setAccessible(true);
        return (String[]) m.invoke(r, 0);
    }

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(s);
        return b.toString();
    }

    @Test
    public void speechIsCutInPiecesOf99WithoutLosingText() throws Exception {
        // Chinese (Go id 1): cut by character, the characters of a piece joined by spaces
        String chinese = repeat("漢字測試", 74) + "完畢";   // 298 characters
        String[] pieces = speechPieces(recognize(3, 1, chinese));
        assertEquals(4, pieces.length);
        StringBuilder joined = new StringBuilder();
        for (String p : pieces) {
            assertTrue(p.replace(" ", "").length() <= 99);
            joined.append(p.replace(" ", ""));
        }
        assertEquals(chinese, joined.toString());

        // other languages: cut by word, 99 words a piece
        String words = repeat("word ", 249) + "end";
        pieces = speechPieces(recognize(3, 3, words));
        assertEquals(3, pieces.length);
        assertEquals(52, pieces[2].split(" ").length);
        assertEquals(words, pieces[0] + " " + pieces[1] + " " + pieces[2]);

        // A short text stays as one piece, and an empty text gives null rather than an empty
        // array.
        assertEquals(1, speechPieces(recognize(3, 3, "short text")).length);
        assertNull(speechPieces(recognize(3, 3, "")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void translationTextIsCutAtSentencesUnder500() throws Exception {
        Recognize r = recognize(3, 3, "");
        Method m = Recognize.class.getDeclaredMethod("divideString", String.class, int.class);
        m.setAccessible(true);
        // Each sentence is 42 characters, so 30 of them make 1260. Cut at sentence ends with no
        // piece over 500, that needs at least three pieces. Joined, they must give the text back
        // with nothing lost or added.
        String text = repeat("This is one sentence of the scanned page. ", 30);  // 1260 chars
        ArrayList<String> pieces = (ArrayList<String>) m.invoke(r, text, 500);
        assertTrue(pieces.size() > 2);
        StringBuilder joined = new StringBuilder();
        for (String p : pieces) {
            assertTrue(p.length() <= 500);
            joined.append(p);
        }
        assertEquals(text, joined.toString());
        // a run with no separator and no space is cut at the length
        pieces = (ArrayList<String>) m.invoke(r, repeat("x", 1001), 500);
        assertEquals(3, pieces.size());
        assertEquals(500, pieces.get(0).length());
        assertEquals(1, ((ArrayList<String>) m.invoke(r, "short", 500)).size());
    }
}
