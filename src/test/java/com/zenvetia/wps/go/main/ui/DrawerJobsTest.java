/*
 * Drives PenScannerActivity's navigation drawer, first-use tips and pen choice under Robolectric,
 * and checks what each action starts, shows or stores. Each test launches through start, which
 * resets startup with AppStart, writes the three tip flags and starts the main activity. The
 * drawer helper then fires a menu item and drains the main looper, so the intents, dialogs and
 * toasts it produces can be read back from the activity's shadow. Preferences are shared state: a
 * value written through one AppSharePreference instance is read back through another in the same
 * test.
 */
package com.zenvetia.wps.go.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.ui.PenScannerActivity.PEN_STATUS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** The drawer's pages, the tips and the pen choice, from the start (PenScannerActivity). */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    /**
     * The Robolectric application context, used for preferences and system services before any
     * activity exists.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resets startup, then gives all three first-use tip flags the same value. With true, each tip
     * can appear; with false, none should. The flags are written before AppStart.start so that the
     * launched activity already sees them while it starts.
     */
    private PenScannerActivity start(boolean tips) throws Exception {
        AppStart.reset();
        AppSharePreference p = AppSharePreference.getInstance(app);
        p.setIsFirstConnectTips(tips);
        p.setIsDictionaryTips(tips);
        p.setIsFileTips(tips);
        return AppStart.start().get();
    }

    /**
     * Static and package-visible so SettingsJobsTest can reuse it. performIdentifierAction runs
     * the item's handler with flags 0. Idling the main looper afterwards lets posted work, such as
     * activity starts and dialogs, finish before the caller inspects the result.
     */
    static void drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerPages() throws Exception {
        // English, then Simplified Chinese and German resources: the pages follow the locale's country
        String[][] cases = {{"", "ENG", "en-us"}, {"zh-rCN", "SC", "zh-cn"}, {"de-rDE", "ENG", "de"}};
        // Each case is {qualifier, privacy-page suffix, help-centre locale}. For example, "de-rDE"
        // expects the ENG policy page but the "de" help path, so German falls back to the English
        // policy while the help links use the language alone.
        for (String[] k : cases) {
            // The empty-qualifier case comes first, so it runs on the default resources before any
            // later case changes them.
            if (!k[0].isEmpty())
                RuntimeEnvironment.setQualifiers(k[0]);
            // A fresh start for each case, so the activity is built with the qualifiers just set.
            PenScannerActivity a = start(false);
            drawer(a, R.id.nav_privacy_policy);
            // getNextStartedActivity removes the intent it returns, so each check consumes exactly
            // the intent from the drawer call just before it.
            Intent privacy = shadowOf(a).getNextStartedActivity();
            // The privacy screen is built from the captured intent and set up so that its WebView
            // has loaded a page; only the end of that URL is compared.
            PrivacyPolicyActivity pp = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
            WebView web = pp.findViewById(R.id.privacy_policy_ime_help_view);
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/EULA_Privacy_Policy_" + k[1] + ".htm"));
            drawer(a, R.id.nav_help);
            // Help and FAQ share the locale segment k[2]; help adds an article path after it.
            assertEquals("https://helpdesk.example/hc/" + k[2] + "/articles/4413819744409",
                    shadowOf(a).getNextStartedActivity().getDataString());
            drawer(a, R.id.nav_faq);
            Intent faq = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, faq.getAction());
            assertEquals("https://helpdesk.example/hc/" + k[2], faq.getDataString());
        }
        // About and bookmark don't vary by locale, so they are checked once, after the loop, with
        // the last case's qualifiers still in place.
        PenScannerActivity a = start(false);
        drawer(a, R.id.nav_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Expects the version line formatted from about_version with "1.0".
        assertEquals(about.getString(R.string.about_version, "1.0"),
                ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());
        drawer(a, R.id.nav_bookmark);
        assertEquals(BookmarkActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackMail() throws Exception {
        // Registers Wi-Fi and mobile network entries, then opens feedback in two situations. With
        // no app that handles ACTION_SEND, nothing is started. With one registered, a chooser is
        // started that wraps the mail intent.
        PenScannerActivity a = start(false);
        // Robolectric's network entries carry no type name, as a device's do
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each pair is {network type constant, type name}. The name is written into the private
        // mTypeName field because ShadowNetworkInfo.newInstance takes no name.
        for (Object[] n : new Object[][]{{ConnectivityManager.TYPE_WIFI, "WIFI"}, {ConnectivityManager.TYPE_MOBILE, "MOBILE"}})
        {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, (Integer) n[0], 0,
                    true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", n[1]);
            shadowOf(cm).setNetworkInfo((Integer) n[0], info);
        }
        // no mail app: nothing to send with
        drawer(a, R.id.nav_feedback);
        // Null here means the feedback item started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Registers a compose activity whose ACTION_SEND filter accepts any MIME type. The filter
        // includes CATEGORY_DEFAULT because implicit activity resolution requires it, and without
        // it the send intent would still find no handler.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
        // Expected quality labels are taken by index, so stored quality q must appear as
        // settings_image_quality_list[q]. The loop pairs index 0 and index 1 with two different
        // firmware strings.
        String[] quality = a.getResources().getStringArray(R.array.settings_image_quality_list);
        for (int q = 0; q < 2; q++) {
            String firmware = q == 0 ? "V1.0.30" : "V10.2.1";
            AppSharePreference.getInstance(a).setDeviceFirmware(firmware);
            AppSharePreference.getInstance(a).setScanImageQuality(q);
            drawer(a, R.id.nav_feedback);
            // The chooser carries the mail intent in EXTRA_INTENT. Its report must include the
            // firmware, the quality label, and the first sort-list entry, because this test never
            // changes the bookmark sort setting.
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mailIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mailIntent.getAction());
            assertEquals(a.getString(R.string.com_contact_us_email), mailIntent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            String report = mailIntent.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(report.contains("Firmware: " + firmware));
            assertTrue(report.contains("ScanImage Quality = " + quality[q]));
            assertTrue(report.contains("BookmarkSortSetting = " + a.getResources().getStringArray(R.array.settings_sort_list)[0]));
        }
    }

    @Test
    public void clearRecord() throws Exception {
        // Stores a device name, address, serial number, French recognition and a first-connect
        // flag of false, so that clearing has something visible to reset. Afterwards the strings
        // are empty, the kind is -1, recognition is "en" and first-connect is true.
        PenScannerActivity a = start(false);
        AppSharePreference p = AppSharePreference.getInstance(a);
        p.setDeviceName("MSE07");
        p.setDeviceAddress("00:11:22:33:44:55");
        p.setGoPenSN("SN0001");
        p.setScanInputRecogLanguage("fr");
        p.setIsFirstConnect(false);
        drawer(a, R.id.nav_clear_record);
        assertEquals(a.getString(R.string.msg_clear_history), ShadowToast.getTextOfLatestToast());
        assertEquals("", p.getDeviceName());
        assertEquals("", p.getDeviceAddress());
        assertEquals("", p.getGoPenSN());
        assertEquals(-1, p.getWPSKind());
        assertEquals("en", p.getScanInputRecogLanguage());
        assertTrue(p.getIsFirstConnect());
        // The home screen's language label and connect prompt must be refreshed too, not only the
        // stored preferences.
        assertEquals(a.getString(R.string.Lang_Recog_Lang_English),
                ((TextView) a.findViewById(R.id.scan_language)).getText().toString());
        assertTrue(a.findViewById(R.id.ble_connect_text).isShown());
        // with nothing stored, Settings asks to connect a pen instead of opening
        drawer(a, R.id.nav_setting);
        // Null shows that Settings was not opened; the dialog checked next is the only result.
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.msg_not_connect_to_pen), shadowOf(ask).getMessage().toString());
    }

    /**
     * Advances the main looper's clock by 1100 ms, running posts that fall due in that span, then
     * searches the whole window's view tree. Returns null when no click_tips view is present.
     * Every call moves the clock on, so repeated calls also let later messages run.
     */
    private static View tip(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        return a.getWindow().getDecorView().findViewById(R.id.click_tips);
    }

    /**
     * Takes the tip's title as the first child of the click_tips button's parent and compares it
     * with the expected string. A missing tip counts as not shown.
     */
    private static boolean tipShows(Activity a, int title) {
        View button = tip(a);
        if (button == null)
            return false;
        TextView shown = (TextView) ((ViewGroup) button.getParent()).getChildAt(0);
        return shown.getText().toString().equals(a.getString(title));
    }

    @Test
    public void backKeyLeavesAPenServiceForTheNextPenEvent() throws Exception {
        // Kind 1 is stored, then back is pressed. mServiceHandler is static, so it can still be
        // sent DISCONNECT afterwards. The test passes only if handling that message throws nothing
        // and the bottom bar has no file tab.
        PenScannerActivity a = start(false);
        AppSharePreference.getInstance(a).setWPSKind(1);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PenScannerActivity.mServiceHandler.sendEmptyMessage(PEN_STATUS.DISCONNECT.getValue());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.navigation_file));
    }

    @Test
    public void tipsShownOnceEach() throws Exception {
        // start(true) turns every tip flag on. Each stage below shows a tip, taps it, checks that
        // it is gone and checks that its flag has been cleared.
        PenScannerActivity a = start(true);
        AppSharePreference p = AppSharePreference.getInstance(a);
        // first start: the connect tip, on the connect button
        assertTrue(tipShows(a, R.string.tips_first_connect_title));
        tip(a).performClick();
        assertNull(tip(a)); // (runs the looper: the tip's message reaches the activity)
        assertFalse(p.getIsFirstConnectTips());

        // first dictionary use: text in the home field (none for an empty one)
        StartJobsTest.home(a).mScanTextET.setText("");
        assertNull(tip(a));
        StartJobsTest.home(a).mScanTextET.setText("hello world");
        // Non-empty text in the home field raises the dictionary tip.
        assertTrue(tipShows(a, R.string.tips_dictionary_title));
        tip(a).performClick();
        assertNull(tip(a));
        assertFalse(p.getIsDictionaryTips());

        // first connect of the pen: the file tab comes with its tip (the pen service reports CONNECT)
        PenScannerActivity.mServiceHandler.sendEmptyMessage(PEN_STATUS.CONNECT.getValue());
        shadowOf(Looper.getMainLooper()).idle();
        Menu bottom = ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getMenu();
        // The file tab appears only after CONNECT has been handled.
        assertNotNull(bottom.findItem(R.id.navigation_file));
        assertTrue(tipShows(a, R.string.tips_file_title));
        tip(a).performClick();
        assertNull(tip(a));
        assertFalse(p.getIsFileTips());

        // not shown again
        a = AppStart.start().get();
        assertNull(tip(a));
        StartJobsTest.home(a).mScanTextET.setText("more text");
        assertNull(tip(a));
    }

    @Test
    public void selectPenReturnsItsKind() throws Exception {
        // SelectPenActivity is built three times from the same intent. Back returns
        // RESULT_CANCELED. The Wi-Fi row asks for confirmation and then returns kind 1. The
        // Bluetooth row returns kind 0 with no dialog.
        PenScannerActivity a = start(false);
        Intent choose = new Intent(a, SelectPenActivity.class);
        // back: no kind
        SelectPenActivity s = Robolectric.buildActivity(SelectPenActivity.class, choose).setup().get();
        s.findViewById(R.id.select_back_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        // the Wi-Fi pen, after its confirmation
        s = Robolectric.buildActivity(SelectPenActivity.class, choose).setup().get();
        s.findViewById(R.id.ll_wps_go).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmation button's handler run, and the activity is finishing
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
        assertEquals(1, shadowOf(s).getResultIntent().getIntExtra("SCAN_PEN_KIND", -1));
        // Separately built activities don't pass results to each other, so the result is handed to
        // the main activity's onActivityResult by hand, with SELECT_PEN_CODE.
        a.onActivityResult(PenScannerActivity.SELECT_PEN_CODE, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(1, AppSharePreference.getInstance(a).getWPSKind());
        // the Bluetooth pen, at once
        s = Robolectric.buildActivity(SelectPenActivity.class, choose).setup().get();
        s.findViewById(R.id.ll_wps_x).performClick();
        assertEquals(0, shadowOf(s).getResultIntent().getIntExtra("SCAN_PEN_KIND", -1));
        a.onActivityResult(PenScannerActivity.SELECT_PEN_CODE, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // the Bluetooth chain takes over (no radio here: it gives up and the kind is reset)
        assertNotEquals(1, AppSharePreference.getInstance(a).getWPSKind());
    }
}
