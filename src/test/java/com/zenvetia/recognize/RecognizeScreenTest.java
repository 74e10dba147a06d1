package com.zenvetia.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The translate screen started as the home screen's translate button starts it. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeScreenTest {
    private Context ctx;

    @Before
    public void offline() {
        ctx = RuntimeEnvironment.getApplication();
        // no network here: the translation request stops at the connection check
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The intent PenScannerActivity builds: browse mode, app 3 (WPS Go), Google, English to Japanese. */
    static Intent intent(Context ctx, String text, int engine) {
        int kernelLang = RecogLangManager.getGoKernelLangIDByLangStr("en", true);
        RecognizeContentComponent component = new RecognizeContentComponent(text, "", kernelLang, "ja", engine, 0);
        String dir = ctx.getCacheDir() + "/";
        RecognizeContentPref pref = new RecognizeContentPref(true, true, dir, "scan_image", dir, component,
                engine, 3, R.layout.recognize_version_two_layout, R.layout.go_actionbar_layout,
                R.layout.aar_ocr_language_layout, R.layout.aar_ocr_language_actionbar_layout,
                0, 0, 0, 0, 0, 0, 0, kernelLang, "ja", 2, false, true);
        pref.setProviderName(ctx.getString(R.string.wps_file_authorities));
        pref.setDialogModeToSystemDefalut(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("RECOGNIZE", pref);
        Intent intent = new Intent(ctx, Recognize.class);
        intent.putExtras(bundle);
        intent.putExtra("ENABLE_BOOKMARK", false);
        intent.putExtra("PIWIK_USER_ID", "user");
        intent.putExtra("PIWIK_UNIQUE_ID", "0123456789abcdef");
        intent.putExtra("PIWIK_APP_VERSION", "1.0");
        return intent;
    }

    @Test
    public void showsTheTextAndItsLanguages() {
        for (String text : new String[]{"Hello world. This is a pen.", "Good morning"}) {
            ActivityController<Recognize> controller = Robolectric.buildActivity(Recognize.class, intent(ctx, text, 0)).setup();
            Activity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(text, ((TextView) activity.findViewById(R.id.tv_source_text)).getText().toString());
            TextView recogLang = activity.getActionBar().getCustomView().findViewById(R.id.textview_ident_language);
            TextView transLang = activity.getActionBar().getCustomView().findViewById(R.id.ident_translation);
            assertEquals(ctx.getString(R.string.recogaar_Lang_Trans_Lang_Japanese), transLang.getText().toString());
            assertTrue(recogLang.getText().length() > 0);
            // the text went to be translated, which stops at the connection check here
            assertEquals(ctx.getString(R.string.Net_network_failed_alert_dlg_message), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void emptyTextStartsNoTranslation() {
        ActivityController<Recognize> controller = Robolectric.buildActivity(Recognize.class, intent(ctx, "", 0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_source_text)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_translate_text)).getText().toString());
        // an empty text is not sent, so no "network failed" notice either
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
