package com.zenvetia.wps.go;

import android.Manifest;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.zenvetia.wps.go.main.ui.PenScannerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts the program as a user would (PenScannerActivity) for the tests and the host. */
public final class AppStart {
    /** The app's singletons: Robolectric keeps static state between tests, a new process would not. */
    private static final String[] SINGLETONS = {
            "com.zenvetia.wddatabaseaar.PPSQLite", "com.zenvetia.wps.blemanager.BluetoothMain",
            "com.zenvetia.wps.blemanager.TrendScanPen", "com.zenvetia.wps.blemanager.BluetoothManager",
            "com.zenvetia.wps.go.main.ui.home.TtsManager", "com.zenvetia.wps.go.main.define.AppSharePreference",
            "com.zenvetia.wps.go.main.define.Settings", "com.zenvetia.wps.go.main.utility.PiwikObject",
            "com.zenvetia.recognize.PiwikObject", "com.zenvetia.recognize.PreferenceInfoManager",
            "com.zenvetia.recognize.TtsManager", "com.zenvetia.dictionaryaar.PreferenceInfoManager",
            "com.zenvetia.wps.go.main.manager.SearchEngineManager",
            "androidx.localbroadcastmanager.content.LocalBroadcastManager"};

    private AppStart() {
    }

    /** A fresh process: no singleton and no pen service left from an earlier test. */
    public static void reset() throws Exception {
        if (PenScannerActivity.mNewPenService != null) {
            PenScannerActivity.mNewPenService.disconnect();
            PenScannerActivity.mNewPenService = null;
        }
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Resets, gives the data folder the free space and the package the signature that a device has
     * (Robolectric has neither; the core data is copied only with room for it, and recognition reads
     * the signature), grants the permissions the start asks for, and starts PenScannerActivity. Call reset() first where a test stores settings before the start.
     */
    public static ActivityController<PenScannerActivity> start() throws Exception {
        reset();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Application app = RuntimeEnvironment.getApplication();
        // An installed package is signed on a device; Robolectric's has no signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01})};
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ActivityController<PenScannerActivity> controller = Robolectric.buildActivity(PenScannerActivity.class).setup();
        idle(200);
        return controller;
    }

    /** Runs the main looper for about the given time, letting background threads post to it. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
