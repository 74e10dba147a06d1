/*
 * Exercises the recognize package through the program's own screens: AppStart copying the
 * recognition core data, the home text's selection menu, the Settings screen's text-to-speech
 * lifecycle, and Recognize opened to recognise an image. Each test starts the program itself,
 * either with AppStart.start or through RecognizeScreenTest.start, and then acts on the activity
 * or files it produced. The helper raw joins raw resources so that a copied file can be compared
 * with the parts it was built from.
 */
package com.zenvetia.recognize;

import static com.zenvetia.recognize.RecognizeScreenTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.ui.PenScannerActivity;
import com.zenvetia.wps.go.main.ui.SearchQueryActivity;
import com.zenvetia.wps.go.main.ui.SettingsActivity;
import com.zenvetia.wps.go.main.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

/** The recognize package's other parts, as the program's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class RecognizePartsTest {

    /**
     * Concatenates the given raw resources in argument order into one byte array. Each is read in
     * 4096-byte blocks until read returns a non-positive count, and each stream is closed before
     * the next opens. With no ids it returns an empty array.
     */
    private static byte[] raw(int... ids) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int id : ids) {
            try (InputStream in = app().getResources().openRawResource(id)) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void theStartCopiesTheRecognitionCoreData() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19); // the device's free space
        AppStart.start();
        File dir = new File(app().getApplicationInfo().dataDir);
        // kocr must equal kocr_0, kocr_1 and kocr_2 joined in that order, and dict_eng.dat the two
        // dict_eng parts. A part missing, repeated or out of order therefore fails the test, while
        // tab_ks.dat is only checked to be non-empty.
        assertEquals(new String(raw(R.raw.kocr_0, R.raw.kocr_1, R.raw.kocr_2)), new String(Files.readAllBytes(new File(dir, "kocr").toPath())));
        assertEquals(new String(raw(R.raw.dict_eng_0, R.raw.dict_eng_1)), new String(Files.readAllBytes(new File(dir, "dict_eng.dat").toPath())));
        assertTrue(new File(dir, "tab_ks.dat").length() > 0);
    }

    @Test
    public void homeSelectionGoesToTheDictionaryOrTheClipboard() throws Exception {
        PenScannerActivity pen = RecognizeScreenTest.start(0, "zh-TW");
        Fragment host = pen.getSupportFragmentManager().findFragmentById(com.zenvetia.wps.go.R.id.nav_host_fragment);
        EditText text = ((HomeFragment) host.getChildFragmentManager().getFragments().get(0)).mScanTextET;
        text.setText("good dog and water");
        // Each pair selects a word in "good dog and water": 5 to 8 gives "dog" and 13 to 18 gives
        // "water". That word is expected both in the lookup intent and on the clipboard.
        for (int[] sel : new int[][]{{5, 8}, {13, 18}}) {
            String word = text.getText().toString().substring(sel[0], sel[1]);
            text.setSelection(sel[0], sel[1]);
            // The EditText's custom selection callback supplies the Translate and Copy items, and
            // calling onActionItemClicked on it takes the place of tapping the floating toolbar.
            ActionMode.Callback menu = text.getCustomSelectionActionModeCallback();
            ActionMode mode = text.startActionMode(menu, ActionMode.TYPE_FLOATING);
            menu.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_translate));
            // Idling the main looper runs whatever the menu item posted before the started
            // activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent lookup = shadowOf(pen).getNextStartedActivity();
            assertEquals(SearchQueryActivity.class.getName(), lookup.getComponent().getClassName());
            assertEquals(word, lookup.getStringExtra("word"));
            // The lookup carries the source "en", the target that start stored ("zh-TW") and
            // "google" for translation engine 0.
            assertEquals("en", lookup.getStringExtra("src"));
            assertEquals("zh-TW", lookup.getStringExtra("target"));
            assertEquals("google", lookup.getStringExtra("searchEngine"));

            // A fresh action mode is started for the Copy item on the same selection, rather than
            // reusing the one the Translate click consumed.
            mode = text.startActionMode(menu, ActionMode.TYPE_FLOATING);
            menu.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_copy));
            shadowOf(Looper.getMainLooper()).idle();
            ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(word, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void settingsMakesAndReleasesItsTranslationQueue() throws Exception {
        // Runs once for translation engine 0 and once for engine 6, each time on a program started
        // anew by RecognizeScreenTest.start.
        for (int engine : new int[]{0, 6}) {
            PenScannerActivity pen = RecognizeScreenTest.start(engine, "ja");
            AppSharePreference.getInstance(app()).setDeviceName("SCANPEN");
            NavigationView drawer = pen.findViewById(com.zenvetia.wps.go.R.id.nav_view);
            // Settings is reached through the navigation drawer's menu item, as a user would reach
            // it, and the intent PenScannerActivity started is then built into a SettingsActivity.
            drawer.getMenu().performIdentifierAction(com.zenvetia.wps.go.R.id.nav_setting, 0);
            Intent settings = shadowOf(pen).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
            ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
            // its RecognizeTransfer holds the recognize package's speech manager, made for Settings
            assertEquals(c.get(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getContext());
            // Pausing, stopping and destroying the controller runs SettingsActivity's teardown
            // with that speech manager in place; the test requires only that teardown completes
            // and the activity reports itself destroyed.
            c.pause().stop().destroy();
            assertTrue(c.get().isDestroyed());
        }
    }

    @Test
    public void imageRecognitionEndsCleanlyAtTheRefusedLicence() throws Exception {
        AppStart.start();
        File dir = app().getCacheDir();
        for (String id : new String[]{"page1", "page2"}) {
            // Clearing toasts each round keeps the first round's no-result toast from satisfying
            // the second round's wait.
            ShadowToast.reset();
            try (FileOutputStream out = new FileOutputStream(new File(dir, id + ".jpg"))) {
                // Each round writes a blank 64 by 48 bitmap as a JPEG at quality 90 to the cache
                // directory as the id plus ".jpg", the same directory and id that
                // RecognizeContentPref is given.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // entry mode 1: recognise the image first (no caller in this app starts it so)
            int lang = RecogLangManager.getGoKernelLangIDByLangStr("en", true);
            RecognizeContentPref pref = new RecognizeContentPref(false, false, dir + "/", id, dir + "/",
                    new RecognizeContentComponent("", "", lang, "ja", 0, 0), 0, 3,
                    R.layout.recognize_version_two_layout, R.layout.go_actionbar_layout, R.layout.aar_ocr_language_layout,
                    R.layout.aar_ocr_language_actionbar_layout, 0, 0, 0, 0, 0, 0, 0, lang, "ja", 1, false, true);
            Recognize r = RecognizeScreenTest.open(new Intent(app(), Recognize.class).putExtra("RECOGNIZE", pref)
                    .putExtra("PIWIK_USER_ID", "user").putExtra("PIWIK_UNIQUE_ID", "0123456789abcdef"));
            String noResult = app().getString(R.string.Lang_recognize_no_result);
            // Recognising the blank image ends with the no-result toast, polled for up to 15
            // seconds. The screen must then still be open, with an empty source text.
            assertEquals(noResult, RecognizeScreenTest.waitFor(() ->
                    noResult.equals(ShadowToast.getTextOfLatestToast()) ? noResult : null));
            assertFalse(r.isFinishing());
            assertEquals("", RecognizeScreenTest.text(r, R.id.tv_source_text));
        }
    }
}
