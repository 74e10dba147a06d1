package com.zenvetia.wps.go.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wps.go.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;

import standin.web.StandInWebServer;

/**
 * The dictionary result screen: a word from the home screen's selection (ACTION_WEB_SEARCH), a
 * word typed there, and an empty word, against the stand-in web server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for https to the stand-in server
public class SearchQueryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInWebServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInWebServer.stop();
    }

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private ActivityController<SearchQueryActivity> open(String word, String engine, String target) {
        Intent intent = new Intent(app, SearchQueryActivity.class)
                .setAction(Intent.ACTION_WEB_SEARCH)
                .putExtra(SearchQueryActivity.EXTRA_WORD, word)
                .putExtra(SearchQueryActivity.EXTRA_SRC, "en")
                .putExtra(SearchQueryActivity.EXTRA_TARGET, target)
                .putExtra(SearchQueryActivity.EXTRA_SEARCH_ENGINE, engine);
        return Robolectric.buildActivity(SearchQueryActivity.class, intent).setup();
    }

    private ArrayList<DictWordField> history(String word, String target, String engine) throws InterruptedException {
        ArrayList<DictWordField> rows = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            rows = PPSQLite.getInstance(app).queryHistoryResultList(word, "en", target, engine, "");
            if (rows != null && !rows.isEmpty())
                break;
            Thread.sleep(50);
        }
        return rows;
    }

    @Test
    public void selectedWordIsLookedUpOnlineAndWrittenToHistory() throws Exception {
        ActivityController<SearchQueryActivity> controller = open("apple", "google", "zh-TW");
        ArrayList<DictWordField> rows = history("apple", "zh-TW", "google");
        assertFalse(rows.isEmpty());
        assertEquals("蘋果", rows.get(0).mTrans);
        TextView name = controller.get().findViewById(R.id.dict_tv_dictname);
        assertEquals("Google", name.getText().toString());

        ActivityController<SearchQueryActivity> baidu = open("dog", "baidu", "zh-CN");
        assertEquals("狗", history("dog", "zh-CN", "baidu").get(0).mTrans);
    }

    @Test
    public void typedWordIsLookedUpAndEmptyOneRefused() throws Exception {
        ActivityController<SearchQueryActivity> controller = open("water", "google", "zh-TW");
        assertFalse(history("water", "zh-TW", "google").isEmpty());
        AutoCompleteTextView box = controller.get().findViewById(R.id.DictAutoCompleteTextView);

        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PPSQLite.getInstance(app).queryHistoryResultList("", "en", "zh-TW", "google", "").isEmpty());

        box.setText("school");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ArrayList<DictWordField> rows = history("school", "zh-TW", "google");
        assertEquals("學校", rows.get(0).mTrans);
    }
}
