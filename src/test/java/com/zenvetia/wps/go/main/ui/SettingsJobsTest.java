/*
 * Opens SettingsActivity the way a user would, from the main activity's drawer with a pen stored,
 * and checks that each row writes its preference and refreshes its label. open stores a device
 * name and address before startup, because with nothing stored the drawer shows a dialog instead
 * of opening Settings. It then sets the pen kind before opening. choose taps a row, then an option
 * in the dialog that row opens. Later screens are built directly and read the same stored
 * preferences.
 */
package com.zenvetia.wps.go.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvetia.wps.go.AppStart;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Settings, opened from the start's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Application context for writing preferences before any activity exists.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app with a pen stored and opens Settings from the drawer. */
    private ActivityController<SettingsActivity> open(int kind) throws Exception {
        AppStart.reset();
        AppSharePreference p = AppSharePreference.getInstance(app);
        p.setIsFirstConnectTips(false);
        p.setIsDictionaryTips(false);
        p.setDeviceName("MSE09");
        p.setDeviceAddress("00:11:22:33:44:55");
        PenScannerActivity a = AppStart.start().get();
        // The pen kind is written after startup but before the drawer opens Settings, so the
        // screen is built with it.
        p = AppSharePreference.getInstance(a);
        p.setWPSKind(kind);
        DrawerJobsTest.drawer(a, R.id.nav_setting);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup();
    }

    /** Taps a settings row, then the given row of the dialog it opens. */
    private void choose(SettingsActivity s, int row, int option) {
        s.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(option).performClick();
        // Every option used in these tests must close its dialog.
        assertFalse(d.isShowing());
    }

    private String text(SettingsActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private int engineMode(SettingsActivity s) {
        // Reads the private mRecognizeTransfer, then its mWhichEngine, by reflection.
        Object transfer = ReflectionHelpers.getField(s, "mRecognizeTransfer");
        return ReflectionHelpers.getField(transfer, "mWhichEngine");
    }

    @Test
    public void settingsRows() throws Exception {
        ActivityController<SettingsActivity> c = open(-1);
        SettingsActivity s = c.get();
        AppSharePreference p = AppSharePreference.getInstance(s);
        String[] engines = s.getResources().getStringArray(R.array.settings_translation_dictionary_list);
        // The second option stores engine 6 and shows engines[1]; the first stores 0 and shows
        // engines[0]. So the option position and the stored value differ here.
        choose(s, R.id.translator_linearlayout, R.id.linearLayout_second);
        assertEquals(6, p.getTranslationEngine());
        assertEquals(engines[1], text(s, R.id.translator_sub_textview));
        // the stored Baidu engine reaches the translation transfer of the next Settings screen
        c.pause().stop().destroy();
        c = Robolectric.buildActivity(SettingsActivity.class).setup();
        s = c.get();
        assertEquals(6, engineMode(s));
        assertEquals(engines[1], text(s, R.id.translator_sub_textview));
        choose(s, R.id.translator_linearlayout, R.id.linearLayout_first);
        assertEquals(0, p.getTranslationEngine());
        assertEquals(engines[0], text(s, R.id.translator_sub_textview));

        choose(s, R.id.image_quality_linearlayout, R.id.linearLayout_second);
        assertEquals(1, p.getScanImageQuality());
        assertEquals(s.getResources().getStringArray(R.array.settings_image_quality_list)[1],
                text(s, R.id.image_quality_sub_textview));
        // Each pair is {option row, expected value and label index}: the third option stores 2,
        // the second stores 1. Handedness and button action share these ids and this mapping.
        // Going from 2 to 1 makes the second pass a real change.
        for (int[] k : new int[][]{{R.id.linearLayout_third, 2}, {R.id.linearLayout_second, 1}}) {
            choose(s, R.id.handedness_linearlayout, k[0]);
            assertEquals(k[1], p.getHandedness());
            assertEquals(s.getResources().getStringArray(R.array.settings_handedness_list)[k[1]],
                    text(s, R.id.handedness_sub_textview));
            choose(s, R.id.button_action_linearlayout, k[0]);
            assertEquals(k[1], p.getBehaviorDataInputKey());
            assertEquals(s.getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[k[1]],
                    text(s, R.id.button_action_sub_textview));
        }
        CheckBox trad = s.findViewById(R.id.traditional_chinese_checkbox);
        CheckBox hk = s.findViewById(R.id.hk_voice_checkbox);
        // Two rounds toggle each box twice, so both directions are covered whatever the starting
        // state. The stored value is 1 when the box becomes checked and 0 when it is cleared.
        for (int round = 0; round < 2; round++) {
            boolean was = trad.isChecked();
            s.findViewById(R.id.traditional_chinese_linearlayout).performClick();
            assertEquals(!was, trad.isChecked());
            assertEquals(was ? 0 : 1, p.getRecogHK());
            was = hk.isChecked();
            s.findViewById(R.id.hk_voice_linearlayout).performClick();
            assertEquals(!was, hk.isChecked());
            assertEquals(was ? 0 : 1, p.getRecogHKVoice());
        }
    }

    @Test
    public void wifiPenRowsAndBookmarkDate() throws Exception {
        AppStart.reset();
        // Values written before open must still be there afterwards. The non-zero date makes the
        // label differ from the "none" text before the reset.
        AppSharePreference.getInstance(app).setBookmarkDownloadDateDisplay(1650000000000L);
        AppSharePreference.getInstance(app).setGoPenSN("SN0001");
        SettingsActivity s = open(1).get();
        AppSharePreference p = AppSharePreference.getInstance(s);
        // MSE09 has an A and a B button
        assertFalse(s.findViewById(R.id.button_action_linearlayout).isShown());
        // The fourth option stores 3 and the first stores 0.
        choose(s, R.id.a_button_action_linearlayout, R.id.linearLayout_fourth);
        choose(s, R.id.b_button_action_linearlayout, R.id.linearLayout_first);
        assertEquals(3, p.getABehaviorDataInputKey());
        assertEquals(0, p.getBBehaviorDataInputKey());
        assertEquals("SN: SN0001", text(s, R.id.scan_sn_sub_textview));
        assertEquals("Pen type: MSE09", text(s, R.id.scan_type_textview));
        String none = s.getString(R.string.bookmark_download_date_none);
        assertFalse(none.equals(text(s, R.id.bookmark_download_tv)));
        // Reset sets both the displayed date and the download date to 0 and shows the "none" text.
        s.findViewById(R.id.bookmark_reset_btn).performClick();
        assertEquals(none, text(s, R.id.bookmark_download_tv));
        assertEquals(0, p.getBookmarkDownloadDateDisplay());
        assertEquals(0, p.getBookmarkDownloadDate());
    }

    @Test
    public void forgetPen() throws Exception {
        SettingsActivity s = open(-1).get();
        AppSharePreference p = AppSharePreference.getInstance(s);
        s.findViewById(R.id.scan_info_linearlayout).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.dialog_unpaired_text), shadowOf(d).getMessage().toString());
        // Confirming clears the name and address, sets the kind to -1 and finishes the screen.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", p.getDeviceName());
        assertEquals("", p.getDeviceAddress());
        assertEquals(-1, p.getWPSKind());
        assertTrue(s.isFinishing());
        // nothing stored any more: no forget button, and the drawer asks to connect instead
        s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.findViewById(R.id.scan_info_linearlayout).performClick();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.msg_unpaired), shadowOf(d).getMessage().toString());
        // With nothing stored, the dialog's positive button is hidden.
        assertFalse(d.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void textToSpeechInstaller() throws Exception {
        SettingsActivity s = open(-1).get();
        // no installer on this device: the row is off
        assertFalse(s.findViewById(R.id.download_voice_data_linearlayout).isEnabled());
        // Registers an activity for the INSTALL_TTS_DATA action in the default category. A new
        // Settings screen is built afterwards because the first screen's row is already disabled.
        ComponentName tts = new ComponentName("org.example.tts", "org.example.tts.Install");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(tts);
        IntentFilter install = new IntentFilter("android.speech.tts.engine.INSTALL_TTS_DATA");
        install.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(tts, install);
        s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(s.findViewById(R.id.download_voice_data_linearlayout).isEnabled());
        s.findViewById(R.id.download_voice_data_linearlayout).performClick();
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", shadowOf(s).getNextStartedActivity().getAction());
        // A second null read shows the tap started exactly one activity.
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
