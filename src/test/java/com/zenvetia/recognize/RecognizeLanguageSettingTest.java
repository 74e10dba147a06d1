package com.zenvetia.recognize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The language screen as SearchQueryActivity starts it: pick a translation language, then Done. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeLanguageSettingTest {

    @Test
    public void pickedTranslationLanguageGoesBackToTheCaller() {
        Context ctx = RuntimeEnvironment.getApplication();
        String english = ctx.getString(R.string.recogaar_Lang_recog_english);
        Bundle b = new Bundle();
        b.putString("RECOGNIZE_LANGUAGE", english);
        b.putString("TRANSLATION_LANGUAGE", ctx.getString(R.string.recogaar_Lang_Trans_Lang_Japanese));
        b.putInt("LANGUAGE_ENGINE", 0);
        b.putInt("WHICH_APP", 3);
        b.putBoolean("BROWSE_MODE", true);
        b.putInt("ACTIONBAR_LAYOUT", R.layout.aar_ocr_language_actionbar_layout);
        b.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", R.layout.aar_ocr_language_layout);
        b.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", true);
        Intent intent = new Intent(ctx, RecognizeLanguageSetting.class).putExtras(b);
        Activity activity = Robolectric.buildActivity(RecognizeLanguageSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView translations = activity.findViewById(R.id.listview_translation_language_select);
        String french = ctx.getString(R.string.recogaar_Lang_Trans_Lang_French);
        int position = -1;
        for (int i = 0; i < translations.getAdapter().getCount(); i++) {
            if (french.equals(translations.getAdapter().getItem(i))) position = i;
            // the recognition language is not offered as a translation language
            assertEquals(false, english.equals(translations.getAdapter().getItem(i)));
        }
        shadowOf(translations).performItemClick(position);
        activity.getActionBar().getCustomView().findViewById(R.id.linearLayout_recognize_finish).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bundle result = shadow.getResultIntent().getExtras();
        assertEquals(0, result.getInt("RECOGNIZE_STATUS"));
        assertEquals(french, result.getString("RECOGNIZE_SETTING_TRANS_LANGUAGE"));
        assertEquals("fr", result.getString("RECOGNIZE_SETTING_TRANS_LANGUAGE_ID"));
        assertEquals(0, result.getInt("RECOGNIZE_SETTING_ENGINE"));
    }
}
