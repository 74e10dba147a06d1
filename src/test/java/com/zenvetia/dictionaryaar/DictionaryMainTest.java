/*
 * Drives dictionary lookup end to end under Robolectric: search builds a DictionaryMain with a
 * main-looper handler, sets up an engine for a language pair, then waits for the answer message
 * with what 50. Answers arrive through the main looper, so await idles it in a loop until the
 * handler has copied a message or 20 seconds pass. A web server started once for the class serves
 * the network lookups. Other tests check the shared engine preference, per-engine language lists
 * and recent languages, prefix suggestions, and the fallback when a stored dictionary index is not
 * in the list.
 */
package com.zenvetia.dictionaryaar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvetia.dictionaryaar.language.LangManager;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.dictionaryaar.language.TranslateLangManager;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.manager.SearchEngineManager;
import com.zenvetia.wps.go.main.ui.record.SearchPPCoreDict;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.web.StandInWebServer;

/**
 * Word lookup through DictionaryMain as SearchQueryActivity drives it (initEngine, then searchWord),
 * against the stand-in kernel and the stand-in web server (run with -Djdk.net.hosts.file=stubs/standin/web/hosts).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for https to the stand-in server
public class DictionaryMainTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInWebServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInWebServer.stop();
    }

    private static Message await(Message[] got) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs the posted messages, which is the only way the handler
            // sees the answer; the sleep leaves background work time between idles.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", got[0]);
        return got[0];
    }

    private Message search(int engine, String src, String dest, String word) throws InterruptedException {
        final Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) makes a copy, because the looper recycles the original after
                // handleMessage returns.
                if (msg.what == 50)
                    got[0] = Message.obtain(msg);
            }
        };
        // The constructor's two numbers are the codes it reports with; the first test sees 51
        // first.
        DictionaryMain main = new DictionaryMain(ctx, handler, 51, 52);
        main.initEngine(src, dest, engine, 0);
        // 50 is the code the handler above waits for.
        main.searchWord(word, handler, 50, 0);
        return await(got);
    }

    @Test
    public void constructorCopiesCoreDataAndReportsIt() throws Exception {
        final ArrayList<Integer> whats = new ArrayList<Integer>();
        new DictionaryMain(ctx, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        }, 51, 52);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first message is checked; once it has come, the core database must already be
        // in the app's data directory.
        assertEquals(51, (int) whats.get(0));
        assertTrue(new File(ctx.getApplicationInfo().dataDir, DictionaryMain.CORE_DATABASE).exists());
    }

    @Test
    public void offlineBasicDictionaryFindsWordsAndOriginForms() throws Exception {
        Message msg = search(Settings.ZENVETIA_DB, "en", "zh-TW", "books");
        // arg1 1 means obj holds a list of DicResultContent; the next test shows arg1 2 with a
        // String array instead.
        assertEquals(1, msg.arg1);
        DicResultContent result = ((ArrayList<DicResultContent>) msg.obj).get(0);
        assertEquals("書；書籍", result.mStringResult);
        // Header + Body_dictionary(title, translation) + Footer
        assertTrue(result.mHtml.startsWith("<!DOCTYPE html>"));
        assertTrue(result.mHtml.contains("<div class=\"dict-title\">Basic dictionary</div>"));
        assertTrue(result.mHtml.contains("<div class=\"dict-content\">書；書籍</div>"));
        assertTrue(result.mHtml.trim().endsWith("</html>"));

        DicResultContent none = ((ArrayList<DicResultContent>) search(Settings.ZENVETIA_DB, "en", "zh-CN", "xylophone").obj).get(0);
        // A word not found gives an empty string result, and its HTML carries the localized
        // no-result message in parentheses.
        assertEquals("", none.mStringResult);
        assertTrue(none.mHtml.contains("(" + ctx.getString(com.zenvetia.wps.go.R.string.msg_translation_no_result) + ")"));
    }

    @Test
    public void emptyWordAndEnginesWithoutDataGiveTranslationOnly() throws Exception {
        // A blank word still gets an answer: arg1 2 with one empty string.
        Message empty = search(Settings.GOOGLE, "en", "zh-TW", "  ");
        assertEquals(2, empty.arg1);
        assertArrayEquals(new String[]{""}, (String[]) empty.obj);

        // This engine answers with a translation only, as a String array.
        Message drEye = search(Settings.DREYE_DB, "en", "ja", "school");
        assertEquals(2, drEye.arg1);
        assertArrayEquals(new String[]{"学校"}, (String[]) drEye.obj);
    }

    @Test
    public void engineSettingIsSharedWithSettings() {
        PreferenceInfoManager prefs = PreferenceInfoManager.getInstance(ctx);
        // Sets the engine through PreferenceInfoManager and checks that Settings reads back the
        // same value.
        prefs.setEngineMode(Settings.BAIDU);
        assertEquals("baidu", prefs.getRecogEngine());
        assertEquals(Settings.BAIDU, Settings.getEngineMode(ctx));
        assertEquals(Settings.ZENVETIA_DB, prefs.getRecogEngineID("Zenvetia"));
        DictionaryMain main = new DictionaryMain(ctx, null, 51, 52);
        assertEquals(Settings.COLLINS_DB, main.getEngineIndex(ctx, LanguageSetting.getEngineName(ctx, Settings.COLLINS_DB)));
        // An unknown dictionary name falls back to GOOGLE.
        assertEquals(Settings.GOOGLE, main.getEngineIndex(ctx, "no such dictionary"));
        assertEquals("baidu", LangManager.GetEngineNameByID(Settings.BAIDU));
        // Puts the engine back to GOOGLE for later tests.
        prefs.setEngineMode(Settings.GOOGLE);
    }

    @Test
    public void languagesMapToListIdsAndRecentOnesAreKeptPerEngine() {
        LanguageSetting.setVersion(VersionManage.FULL_VERSION);
        RecogLangManager recog = LangManager.getRecogLangManager(ctx, Settings.GOOGLE);
        assertEquals("en", recog.getCurSelectLangAbbreviation());
        // A "-ver" suffix is kept as "-Ver", while "-Hor" is dropped down to the base language.
        assertEquals("zh-TW-Ver", recog.getLangStrUsedBasicLang("zh-TW-ver"));
        assertEquals("zh-TW", recog.getLangStrUsedBasicLang("zh-TW-Hor"));
        assertEquals(5, recog.getCurKernelLangID());

        TranslateLangManager trans = LangManager.getTranslateLangManager(ctx, Settings.GOOGLE);
        assertFalse("en".equals(trans.getCurSelectLangAbbreviation("en")));

        // a search's languages are not saved while saving is off
        LangManager.isNeedSaveRecentRecogAndTransLang(false);
        // Not saved, because saving is off, so GOOGLE's first recent language stays en.
        recog.setLatestUsedLang("fr");
        LangManager.isNeedSaveRecentRecogAndTransLang(true);
        assertEquals("en", LangManager.getRecogLangSettings(Settings.GOOGLE, ctx)[0]);

        recog.setLatestUsedLang("ja");
        // Saved for GOOGLE only; BAIDU keeps en, and after switching to the lite version GOOGLE's
        // list reads en again.
        assertEquals("ja", LangManager.getRecogLangSettings(Settings.GOOGLE, ctx)[0]);
        assertEquals("en", LangManager.getRecogLangSettings(Settings.BAIDU, ctx)[0]);
        LanguageSetting.setVersion(VersionManage.LITE_VERSION);
        assertEquals("en", LangManager.getRecogLangSettings(Settings.GOOGLE, ctx)[0]);
    }

    @Test
    public void kernelSuggestionsForTypedPrefix() {
        LanguageSetting.setVersion(VersionManage.FULL_VERSION);
        PreferenceInfoManager.getInstance(ctx).setEngineMode(Settings.GOOGLE);
        assertArrayEquals(new String[]{"book", "bookmark"}, new SearchPPCoreDict(ctx).getSearchDis("boo"));
        // No match gives an empty array, not null.
        assertEquals(0, new SearchPPCoreDict(ctx).getSearchDis("qqq").length);
    }

    @Test
    public void storedDictionaryLeftOutOfTheListFallsBackToTheFirst() throws Exception {
        // The singleton is cleared by reflection so getInstance builds a new manager from the
        // preference written below, and cleared again afterwards so later tests do not reuse it.
        Field single = SearchEngineManager.class.getDeclaredField("mSearchEngineManager");
        single.setAccessible(true);
        single.set(null, null);
        // 1 (YiXing) is not in the visible list {0, 2, 5}
        ctx.getSharedPreferences(ctx.getClass().getSimpleName() + "0", 0).edit().putInt("Dictionary_Index", 1).commit();
        SearchEngineManager manager = SearchEngineManager.getInstance(ctx, null);
        // The returned 0 is the first entry of the visible list, taken in place of the stored
        // index.
        assertEquals(0, manager.updateDictionaryList());
        single.set(null, null);
    }
}
