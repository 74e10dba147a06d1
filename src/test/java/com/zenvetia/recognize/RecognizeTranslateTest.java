package com.zenvetia.recognize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;

import standin.web.StandInWebServer;

/**
 * The translate screen's Google translation, answered by the stand-in web server
 * (translate.google.com points at this machine through the hosts file the build sets).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for https to the stand-in server
public class RecognizeTranslateTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInWebServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInWebServer.stop();
    }

    private static String translate(String text) throws InterruptedException {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<Recognize> controller =
                Robolectric.buildActivity(Recognize.class, RecognizeScreenTest.intent(ctx, text, 0)).setup();
        Activity activity = controller.get();
        TextView translation = activity.findViewById(R.id.tv_translate_text);
        for (int i = 0; i < 100 && translation.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String result = translation.getText().toString();
        controller.pause().stop().destroy();
        return result;
    }

    @Test
    public void translatesTheTextFromEnglishToJapanese() throws Exception {
        assertEquals("こんにちは world", translate("hello world"));
        assertEquals("良い 本", translate("good book"));
    }
}
