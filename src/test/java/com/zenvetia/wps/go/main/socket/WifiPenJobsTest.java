/*
 * Exercises the app's Wi-Fi pen features end to end under Robolectric. Each test starts one or
 * more StandInPen servers, stores the preferences a returning user would have, and starts
 * PenScannerActivity through AppStart. It then drives the UI, polling with until() for effects
 * that arrive from the pen's threads. startWithStoredPen() is the common opening, and it takes the
 * 75 battery icon as the sign that the connect chain has finished. Screens reached from the main
 * activity are built by hand from the intents it starts, and their results are fed back with
 * receiveResult. tearDown() shuts down the service and its search timer and stops every pen kept
 * in pens.
 */
package com.zenvetia.wps.go.main.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zenvetia.recognize.RecogLangManager;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.socket.services.penService.PenService;
import com.zenvetia.wps.go.main.ui.BookmarkActivity;
import com.zenvetia.wps.go.main.ui.FileActivity;
import com.zenvetia.wps.go.main.ui.OcrLanguageActivity;
import com.zenvetia.wps.go.main.ui.PenScannerActivity;
import com.zenvetia.wps.go.main.ui.PreviewActivity;
import com.zenvetia.wps.go.main.ui.file.CustomAdapter;
import com.zenvetia.wps.go.main.ui.file.FileFragment;
import com.zenvetia.wps.go.main.ui.file.VoiceFragment;
import com.zenvetia.wps.go.main.ui.home.HomeFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.pen.StandInPen;

/**
 * The Wi-Fi pen's jobs from the program's start (PenScannerActivity) with the stand-in pen: the app
 * hears "ip:sn" on UDP port 12345 and connects to TCP port 12345 (both fixed in the code), so
 * several pens differ by their loopback address.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPenJobsTest {
    /**
     * Filled by pen(), so tearDown() can stop every pen a test started, however many there are.
     */
    private final List<StandInPen> pens = new ArrayList<>();
    private ActivityController<PenScannerActivity> main;
    private PenScannerActivity ps;

    @Before
    public void freshProcess() throws Exception {
        AppStart.reset(); // the settings below go to this test's preferences
        // FileProvider keeps each authority's roots in a static cache: a new process would not
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        // The service sits in a static field of the activity, so it outlasts the activity and is
        // shut down here.
        PenService service = PenScannerActivity.mNewPenService;
        if (service != null) {
            service.stopUDPSocket();
            // the search's timer thread reports to this test's handlers: let it end now
            java.lang.reflect.Field f = PenService.class.getDeclaredField("stopThread");
            f.setAccessible(true);
            Thread timer = (Thread) f.get(service);
            if (timer != null) {
                timer.interrupt();
                // Waits at most 2 s for the timer to end before the connection is closed.
                timer.join(2000);
            }
            service.disconnect();
        }
        for (StandInPen pen : pens) {
            pen.stop();
        }
    }

    private StandInPen pen(String sn, String ip) throws Exception {
        // The second address differs for each pen because the ports are fixed, as the class
        // comment states.
        StandInPen pen = new StandInPen(sn).setAddresses("127.0.0.1", ip);
        pens.add(pen);
        pen.start();
        return pen;
    }

    private static AppSharePreference prefs() {
        return AppSharePreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls the condition, calling AppStart.idle(50) between checks; if it is still false after 15
     * s, the test fails with a message naming the awaited effect.
     */
    private static void until(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            AppStart.idle(50);
        }
    }

    /** A pen used before: its serial and the scan language are stored; the start finds and connects it. */
    private StandInPen startWithStoredPen(String language, boolean refuse) throws Exception {
        StandInPen pen = pen("WPSGO-A", "127.0.0.1");
        pen.setRefuseLanguage(refuse);
        // The preferences are written before AppStart.start() so the starting activity finds a
        // stored pen and scan language.
        prefs().setWPSKind(1);
        prefs().setGoPenSN("WPSGO-A");
        prefs().setScanInputRecogLanguage(language);
        main = AppStart.start();
        ps = main.get();
        // A refused language keeps the chain from reaching the battery icon, so that case returns
        // at once and its test waits for what it needs.
        if (!refuse) {
            until("the connect chain", () -> batteryIcon() == R.drawable.ic_nav_bettery_75);
        }
        return pen;
    }

    private int batteryIcon() {
        ImageView battery = ps.findViewById(R.id.ble_connect_status);
        // Returns 0 when no icon is shown, which the refused-language test relies on, and -1 when
        // an icon matches none of the five levels.
        if (battery.getVisibility() != View.VISIBLE || battery.getDrawable() == null) {
            return 0;
        }
        for (int level : new int[]{R.drawable.ic_nav_bettery_0, R.drawable.ic_nav_bettery_25, R.drawable.ic_nav_bettery_50,
                R.drawable.ic_nav_bettery_75, R.drawable.ic_nav_bettery_100}) {
            // Drawables loaded from the same resource share a ConstantState, so comparing them
            // identifies the level without reading pixels.
            if (battery.getDrawable().getConstantState() == ps.getDrawable(level).getConstantState()) {
                return level;
            }
        }
        return -1;
    }

    private HomeFragment home() {
        Fragment host = ps.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The first child of the navigation host is taken to be the home screen; any other start
        // destination would make this cast fail.
        return (HomeFragment) host.getChildFragmentManager().getFragments().get(0);
    }

    private String homeText() {
        return home().mScanTextET.getText().toString();
    }

    private static boolean dialogSays(int message) {
        // Only AlertDialogs that are showing count, and their message must match the resource text
        // exactly.
        String text = RuntimeEnvironment.getApplication().getString(message);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void storedPenIsFoundAndConnectedThenHeartbeatAndLossAreNoticed() throws Exception {
        StandInPen pen = startWithStoredPen("de", false);
        // "de" reaches the pen as 11, and the device name and firmware stored during the chain are
        // checked next.
        assertEquals(11, pen.getLanguage());
        assertEquals("MSE09", prefs().getDeviceName());
        assertEquals("V1.0.30", prefs().getDeviceFirmware());
        BottomNavigationView bottom = ps.findViewById(R.id.bottom_navigation);
        // The file entry is present while the pen is connected; after the loss below it is gone.
        assertNotNull(bottom.getMenu().findItem(R.id.navigation_file));

        pen.setBattery(30);
        // A battery of 30 is shown with the 25 icon once a heartbeat reports it.
        until("the heartbeat's battery", () -> batteryIcon() == R.drawable.ic_nav_bettery_25);

        pen.dropApp();
        // dropApp() ends the link from the pen's side; the app must notice this by itself and show
        // the disconnect message.
        until("the lost-pen notice", () -> dialogSays(R.string.msg_scan_pen_disconnect));
        assertEquals(View.GONE, ps.findViewById(R.id.ble_connect_status).getVisibility());
        assertNull(bottom.getMenu().findItem(R.id.navigation_file));
    }

    @Test
    public void severalPensAnswerAndTheOnePickedFromTheListIsConnected() throws Exception {
        StandInPen first = pen("WPSGO-A", "127.0.0.1");
        StandInPen second = pen("WPSGO-B", "127.0.0.2");
        main = AppStart.start();
        ps = main.get();

        // The connect flow asks for confirmation first; the positive button starts the search,
        // whose answers fill the list.
        ps.findViewById(R.id.ble_connect_text).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until("the list of pens", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d.isShowing() && d.getListView() != null && d.getListView().getCount() == 2;
        });
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        int pick = -1;
        for (int i = 0; i < 2; i++) {
            // The test does not rely on the row order, so each row view is built from the adapter
            // and matched by serial.
            View row = list.getAdapter().getView(i, null, list);
            if ("WPSGO-B".equals(((TextView) row.findViewById(R.id.pen_sn_wifi)).getText().toString())) {
                pick = i;
            }
        }
        assertTrue(pick >= 0);
        shadowOf(list).performItemClick(pick);

        until("the picked pen's chain", () -> batteryIcon() == R.drawable.ic_nav_bettery_75);
        // The picked pen gets the stored scan language, mapped the way RecogLangManager maps it,
        // while the other pen stays unconnected.
        assertEquals(RecogLangManager.getGoKernelLangIDByLangStr(prefs().getScanInputRecogLanguage(), true),
                second.getLanguage());
        assertFalse(first.isAppConnected());
        // The pick replaces the stored serial and address with the second pen's.
        assertEquals("WPSGO-B", prefs().getGoPenSN());
        assertEquals("127.0.0.2", prefs().getGoPenIP());
    }

    @Test
    public void refusedLanguageStopsTheConnectChain() throws Exception {
        StandInPen pen = startWithStoredPen("de", true);
        until("the connection", pen::isAppConnected);
        // After the connection, 2.5 s pass; the pen's language must still be -1, no device name
        // may be stored and no battery icon shown.
        AppStart.idle(2500);
        assertEquals(-1, pen.getLanguage());
        assertEquals("", prefs().getDeviceName());
        assertEquals(0, batteryIcon());
    }

    @Test
    public void scannedTextReachesTheHomeTextAndButtonsActAsSet() throws Exception {
        prefs().setABehaviorDataInputKey(1); // button A (CHINESE): undo
        prefs().setBBehaviorDataInputKey(0); // button B (ENGLISH): new line
        prefs().setBehaviorDataInputKey(2); // other models' one button: space
        StandInPen pen = startWithStoredPen("en", false);

        // Each scan is appended with one trailing space, giving "The first line and the second ".
        pen.scan("The first line");
        pen.scan("and the second");
        until("both texts", () -> homeText().equals("The first line and the second "));
        // A undoes the last scan and, pressed again, brings it back (B's new line and space are key
        // events through an input connection, which Robolectric does not deliver to the text)
        pen.button(1);
        until("the undo", () -> homeText().equals("The first line "));
        pen.button(1);
        until("the redo", () -> homeText().equals("The first line and the second "));
    }

    private FileActivity openFiles() throws Exception {
        // The file entry starts FileActivity for a result; the started intent is taken and then
        // cleared, so later checks see only new starts.
        ps.findViewById(R.id.navigation_file).performClick();
        Intent intent = shadowOf(ps).getNextStartedActivityForResult().intent;
        shadowOf(ps).clearNextStartedActivities();
        assertEquals(FileActivity.class.getName(), intent.getComponent().getClassName());
        // The main activity is paused before and stopped after the new screen is set up, the order
        // in which a real switch between activities runs.
        main.pause();
        FileActivity files = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
        main.stop();
        return files;
    }

    private static <T extends Fragment> T tab(FileActivity files, Class<T> type) {
        for (Fragment f : files.getSupportFragmentManager().getFragments()) {
            // The first fragment of the requested type is returned; with none, the test fails
            // naming the type.
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static List<String> rows(List<CustomAdapter.CustomData> data) {
        List<String> names = new ArrayList<>();
        for (CustomAdapter.CustomData d : data) {
            names.add(d.mResourceData.getFile_name());
        }
        return names;
    }

    private static Intent sharedIntent(Activity activity) throws Exception {
        // Sharing goes through a chooser, and the intent wrapped in its EXTRA_INTENT carries the
        // streams.
        until("the share", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void recordingsAreFetchedWithProgressAndSavedAsWav() throws Exception {
        startWithStoredPen("en", false);
        FileActivity files = openFiles();
        ((ViewPager) files.findViewById(R.id.viewPager)).setCurrentItem(1);
        VoiceFragment voices = tab(files, VoiceFragment.class);
        until("the recordings", () -> voices.getSelectedData().size() == 2);

        // This button selects every row; a second press clears the selection again, as the excerpt
        // test uses.
        files.findViewById(R.id.ll_btn_check_options).performClick();
        files.findViewById(R.id.navigation_share).performClick();
        ArrayList<Uri> shared = sharedIntent(files).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, shared.size());
        for (String name : new String[]{"rec01.wav", "rec02.wav"}) {
            // Sharing saved each recording into Const.TEMP_DIR; a WAV file starts with "RIFF" and
            // has "WAVE" at offset 8.
            byte[] wav = Files.readAllBytes(new File(Const.TEMP_DIR + name).toPath());
            assertEquals("RIFF", new String(wav, 0, 4));
            assertEquals("WAVE", new String(wav, 8, 4));
        }
        ProgressDialog wait = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only progress dialogs whose base context is the file screen count; the last one
            // found must have reached 100.
            if (d instanceof ProgressDialog && ((ContextWrapper) d.getContext()).getBaseContext() == files) {
                wait = (ProgressDialog) d;
            }
        }
        assertEquals(100, wait.getProgress());
    }

    @Test
    public void fileScreenListsSharesDeletesAndAddsExcerptsToTheHomeText() throws Exception {
        StandInPen pen = startWithStoredPen("en", false);
        pen.scan("Excerpt one.");
        pen.scan("Excerpt two.");
        pen.scan("Excerpt three.");
        until("the scans", () -> homeText().contains("Excerpt three."));
        // The home text is emptied so the final check sees only what the preview adds back.
        home().mScanTextET.setText("");

        FileActivity files = openFiles();
        FileFragment excerpts = tab(files, FileFragment.class);
        until("the excerpts", () -> excerpts.getSelectedData().size() == 3);
        assertEquals("excerpt5.txt", rows(excerpts.getSelectedData()).get(0)); // newest first

        files.findViewById(R.id.ll_btn_check_options).performClick();
        files.findViewById(R.id.navigation_share).performClick();
        assertEquals(3, sharedIntent(files).<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The first scan is expected in excerpt3.txt, so the three scans are excerpts 3 to 5, with
        // excerpt5.txt the newest.
        assertEquals("Excerpt one.", new String(Files.readAllBytes(new File(Const.TEMP_DIR + "excerpt3.txt").toPath())).trim());

        files.findViewById(R.id.ll_btn_check_options).performClick(); // all off
        RecyclerView rv = files.findViewById(R.id.file_recyclerView);
        // Robolectric lays nothing out on its own, so the list is measured and laid out to create
        // the row views clicked below.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // The first row is the newest excerpt, so "Excerpt three." is the one selected for
        // deletion.
        rv.getChildAt(0).performClick();
        files.findViewById(R.id.navigation_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until("the delete", () -> excerpts.getSelectedData().size() == 2);
        assertFalse(rows(excerpts.getSelectedData()).contains("excerpt5.txt"));

        files.findViewById(R.id.ll_btn_check_options).performClick();
        // With the two remaining excerpts selected, this entry opens a preview of their text.
        files.findViewById(R.id.navigation_file).performClick();
        until("the preview", () -> shadowOf(files).peekNextStartedActivityForResult() != null);
        Intent previewIntent = shadowOf(files).getNextStartedActivityForResult().intent;
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        String shown = ((TextView) preview.findViewById(R.id.preview_content)).getText().toString();
        assertTrue(shown, shown.contains("Excerpt one.") && shown.contains("Excerpt two."));
        preview.findViewById(R.id.ll_btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The preview's OK result is handed back to the file screen, which then finishes.
        shadowOf(files).receiveResult(previewIntent, Activity.RESULT_OK, null);
        assertTrue(files.isFinishing());

        // Back on the main activity, the home text holds the two previewed excerpts and not the
        // deleted third.
        main.start().resume();
        String text = homeText();
        assertTrue(text, text.contains("Excerpt one.") && text.contains("Excerpt two.") && !text.contains("three"));
    }

    @Test
    public void bookmarkDownloadStoresThePensWordsAndSentencesInTraditionalChinese() throws Exception {
        StandInPen stored = startWithStoredPen("zh-TW", false);
        // The pen holds these bookmarks in simplified characters; the first is a word and the
        // second a sentence, told apart by the last argument.
        stored.bookmark("汉字", "chinese characters", false);
        stored.bookmark("这是一个句子", "This is a sentence.", true);

        NavigationView drawer = ps.findViewById(R.id.nav_view);
        // The drawer entry starts BookmarkActivity, which is built here from the started intent;
        // its popup menu's download button fetches the pen's bookmarks.
        drawer.getMenu().performIdentifierAction(R.id.nav_bookmark, 0);
        Intent intent = shadowOf(ps).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), intent.getComponent().getClassName());
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
        bookmarks.findViewById(R.id.ll_btn_more_options).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.fl_bookmark_menu_download_button).performClick();

        PPSQLite db = PPSQLite.getInstance(bookmarks);
        // With zh-TW as the scan language, the download stores the traditional forms, and the
        // simplified form is not stored.
        until("the bookmarks", () -> db.isInBookmarkByWord("漢字") && db.isInBookmarkByWord("這是一個句子"));
        assertFalse(db.isInBookmarkByWord("汉字"));
        assertTrue(prefs().getBookmarkDownloadDate() > 0);
    }

    private void chooseScanLanguage(String language) throws Exception {
        home().getView().findViewById(R.id.scan_language).performClick();
        Intent intent = shadowOf(ps).getNextStartedActivityForResult().intent;
        assertEquals(OcrLanguageActivity.class.getName(), intent.getComponent().getClassName());
        OcrLanguageActivity chooser = Robolectric.buildActivity(OcrLanguageActivity.class, intent).setup().get();
        // The row is found by the language code's position in the chooser's order, so the click
        // picks that language.
        int row = chooser.mCurListIdOrder.indexOf(language);
        ListView list = chooser.findViewById(R.id.lv_ocr_language);
        shadowOf(list).performItemClick(row);
        chooser.findViewById(R.id.ll_language_done).performClick();
        // The chooser's result code and intent go back to the main activity as if the chooser had
        // returned.
        shadowOf(ps).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void scanLanguageChosenIsSentToThePen() throws Exception {
        StandInPen pen = startWithStoredPen("en", false);
        chooseScanLanguage("ja");
        // "ja" reaches the pen as 18 and "zh-TW" as 2, and the last choice is also stored as the
        // scan language.
        until("Japanese on the pen", () -> pen.getLanguage() == 18);
        chooseScanLanguage("zh-TW");
        until("Traditional Chinese on the pen", () -> pen.getLanguage() == 2);
        assertEquals("zh-TW", prefs().getScanInputRecogLanguage());
        // firmware versions compare part by part: V1.0.100 is above V1.0.21 and offers Hindi
        prefs().setDeviceFirmware("V1.0.100");
        home().getView().findViewById(R.id.scan_language).performClick();
        Intent intent = shadowOf(ps).getNextStartedActivityForResult().intent;
        assertTrue(Robolectric.buildActivity(OcrLanguageActivity.class, intent).setup().get().mCurListIdOrder.contains("hi"));
    }
}
