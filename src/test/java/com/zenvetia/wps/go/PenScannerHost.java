package com.zenvetia.wps.go;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvetia.wps.go.main.ui.PenScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.pen.StandInPen;
import standin.web.StandInWebServer;

/**
 * The app's host on this machine (README: start the program): starts the stand-in web server and
 * the stand-in Wi-Fi pen from stubs/, launches PenScannerActivity under Robolectric, lets it run
 * for a few seconds, and writes a PNG of its window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PenScannerHost {
    @Test
    public void run() throws Exception {
        StandInWebServer.start();
        StandInPen pen = new StandInPen(System.getProperty("pen.sn", "SN0001"));
        pen.start();
        try {
            ActivityController<PenScannerActivity> controller = AppStart.start();
            AppStart.idle(Long.getLong("host.seconds", 8) * 1000);
            View root = controller.get().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream(System.getProperty("host.png", "target/screen.png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            controller.pause().stop().destroy();
        } finally {
            pen.stop();
            StandInWebServer.stop();
        }
    }
}
