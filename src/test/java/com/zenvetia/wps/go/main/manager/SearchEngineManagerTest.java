/*
 * Runs SearchEngineManager and the engine classes against a local web server started once for the
 * class, checking which engine a stored dictionary index selects and what each engine returns for
 * a lookup. Each manager is built as a new process would build it: waiting save threads are
 * joined, the singleton field is cleared, and Dictionary_Index is written to the preferences
 * before getInstance runs. lookUp takes the first message the manager posts to its receiver
 * handler on the main looper, while engine calls one engine directly between init and close. The
 * other tests check which engine speech uses, the app info report, and the order of recent OCR
 * languages.
 */
package com.zenvetia.wps.go.main.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvetia.dictionaryaar.DictionaryMain;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.main.engine.BaiDuEngine;
import com.zenvetia.wps.go.main.engine.BaseEngine;
import com.zenvetia.wps.go.main.engine.BaseOnLineEngine;
import com.zenvetia.wps.go.main.engine.GoogleEngine;
import com.zenvetia.wps.go.main.engine.TranstarDBHelper;
import com.zenvetia.wps.go.main.engine.YiXingEngine;
import com.zenvetia.wps.go.main.engine.ZenvetiaEngine;
import com.zenvetia.wps.go.main.ui.home.TtsManager;
import com.zenvetia.wps.go.main.utility.InternetUtility;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import standin.web.StandInWebServer;

/** The engine manager and the engines as their callers use them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for https to the stand-in server
public class SearchEngineManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class and is stopped after the last one.
        StandInWebServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInWebServer.stop();
    }

    /** The manager as a new process makes it, with the dictionary the user last had. */
    private SearchEngineManager manager(int dictionary) throws Exception {
        // saveConfig commits from a thread of its own: an earlier manager's commit lands first, as
        // it would before a later start of the app
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = t.getValue();
            // A thread with a default "Thread-" name whose stack is empty or mentions
            // SearchEngineManager is taken as a save commit; join waits at most 2 s for it.
            if (t.getKey().getName().startsWith("Thread-") && (stack.length == 0
                    || Arrays.toString(stack).contains(SearchEngineManager.class.getName()))) {
                t.getKey().join(2000);
            }
        }
        // Clearing the static instance makes getInstance build a new manager that reads the
        // preferences again.
        Field single = SearchEngineManager.class.getDeclaredField("mSearchEngineManager");
        single.setAccessible(true);
        single.set(null, null);
        // The preferences file is named after the application class's simple name plus "0"; commit
        // writes synchronously before the manager is built.
        app.getSharedPreferences(app.getClass().getSimpleName() + "0", 0).edit().putInt("Dictionary_Index", dictionary).commit();
        return SearchEngineManager.getInstance(app, null);
    }

    private static Bundle lookUp(SearchEngineManager manager, String word) {
        final ArrayList<Message> got = new ArrayList<Message>();
        manager.setReceiverHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                got.add(Message.obtain(msg));
            }
        });
        manager.doDictionary(word, 0);
        // idle runs everything posted so far; the first message must be MSG_UPDATE_DICTIONARY, and
        // its data bundle holds the result keys.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchEngineManager.MSG_UPDATE_DICTIONARY, got.get(0).what);
        return got.get(0).getData();
    }

    private Bundle engine(BaseEngine engine, String src, String dest, String word) {
        engine.init(app, src, dest);
        try {
            // close sits in finally, so the engine is closed even when doDictionary throws.
            return engine.doDictionary(word, null);
        } finally {
            engine.close();
        }
    }

    @Test
    public void enginesAnswerAsTheManagerChoosesAndCallsThem() throws Exception {
        AppStart.start();
        new DictionaryMain(app, null, 51, 52); // the core data, as SearchQueryActivity's start copies it
        // Index 0 selects GoogleEngine, 2 selects ZenvetiaEngine and 5 selects BaiDuEngine, as
        // asserted below.
        SearchEngineManager online = manager(0);
        assertTrue(online.getCurrentEngine() instanceof GoogleEngine);
        // an English system starts the online dictionary at Spanish to English
        assertArrayEquals(new String[]{"es", "en"}, online.getCurrentLang(0));
        Bundle google = lookUp(online, "libro");
        assertEquals("book", google.getString("trans"));
        assertEquals("Google", google.getString("searchEngine"));
        assertTrue(google.getString("webContent").contains("<div class=\"dict-content\">book</div>"));

        SearchEngineManager basic = manager(2);
        assertTrue(basic.getCurrentEngine() instanceof ZenvetiaEngine);
        Bundle zenvetia = lookUp(basic, "book");
        assertEquals("書；書籍", zenvetia.getString("trans"));
        assertEquals("Zenvetia", zenvetia.getString("searchEngine"));

        // Baidu's dictionary goes through the hidden WebView (not run here); the engine itself reads v2transapi
        assertTrue(manager(5).getCurrentEngine() instanceof BaiDuEngine);
        // BaiDuEngine is called directly; its newHtml holds the phonetic and the part of speech
        // along with the translation.
        Bundle baidu = engine(new BaiDuEngine(), "en", "zh-CN", "book");
        assertEquals("书", baidu.getString("trans"));
        assertTrue(baidu.getString("newHtml").contains("<span>[bʊk]</span>"));
        assertTrue(baidu.getString("newHtml").contains("<b>n.</b><span>书</span>"));

        new TranstarDBHelper(app); // the dictionary directory: the app's data directory
        Bundle transtar = engine(new YiXingEngine(), "en", "zh-CN", "book");
        assertEquals("书；书籍", transtar.getString("trans"));
        assertTrue(transtar.getString("newHtml").contains("<b>book [buk]</b><br><br><font color=\"red\">n. 书；书籍</font>"));
        // The same engine also looks up the reverse direction, from 书 back to book.
        assertEquals("book", engine(new YiXingEngine(), "zh-CN", "en", "书").getString("trans"));
    }

    @Test
    public void speakingAndTheReportTakeTheManagersEngine() throws Exception {
        Activity home = AppStart.start().get();
        manager(5);
        // the device's voice is not ready: the Baidu engine takes fanyi.baidu.com's voice
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TtsManager.getInstance(app).doSpeak("dog", "en", app, true);
        boolean baiduVoice = false;
        // The loop idles the looper in 50 ms steps for up to 20 s until a log line under that tag
        // shows the Baidu voice path was taken.
        for (long end = System.currentTimeMillis() + 20000; !baiduVoice && System.currentTimeMillis() < end; AppStart.idle(50)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tts20210528"))
                baiduVoice |= item.msg.startsWith("speakByBaidu lang=en");
        }
        assertTrue(baiduVoice);
        // the network type names a device gives and Robolectric's NetworkInfo lacks
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getTypeName() != null ? info.getTypeName() : "WIFI");
        // With manager(5) set, the report names en as OCR language and zh-CN as translation
        // language.
        String report = InternetUtility.getAppInfo(home, home.getContentResolver()); // as PenScannerActivity's mail
        assertTrue(report.contains("OrcLang: en\nTransLang: zh-CN\n"));
    }

    @Test
    public void allSevenRecentLanguagesAreReadBack() throws Exception {
        String[] langs = BaseOnLineEngine.getSupportOcrLangs(0);
        SharedPreferences.Editor prefs = app.getSharedPreferences(app.getClass().getSimpleName() + "0", 0).edit();
        String[] recent = new String[7];
        // The last seven supported languages, taken in reverse, are stored as history under the
        // keys onLineHistoryOcrKey0 to onLineHistoryOcrKey6.
        for (int i = 0; i < 7; i++) {
            recent[i] = langs[langs.length - 1 - i];
            prefs.putString("onLineHistoryOcrKey" + i, recent[i]);
        }
        prefs.commit();
        String[] ordered = manager(0).getSupportedOcrLangsName(0, 0);
        // The manager must list those seven first, in the same order they were stored.
        assertArrayEquals(recent, Arrays.copyOf(ordered, 7));
    }
}
