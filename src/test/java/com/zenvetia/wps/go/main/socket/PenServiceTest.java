/*
 * Runs PenService's UDP search against a StandInPen that answers on the service's client port and
 * collects every message the search hands to its handler. The handler keeps a copy of each
 * message. The test idles the main looper every 50 ms for 7 s, which is longer than the 5 s timer.
 * It then expects exactly one FOUND_SELECT_DEVICE message carrying the pen's address and serial.
 */
package com.zenvetia.wps.go.main.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvetia.wps.go.main.socket.services.penService.PenService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.pen.StandInPen;

/**
 * The UDP search's rule when the stored pen answers: it is reported once, and the search's timer
 * (which would report the only pen found again after 5 s) ends. The jobs from the program's start
 * are in WifiPenJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PenServiceTest {
    private PenService service;
    private StandInPen pen;

    @After
    public void tearDown() {
        if (service != null) {
            // Both the UDP search and the connection are shut down so nothing started by this test
            // keeps running into the next.
            service.stopUDPSocket();
            service.disconnect();
        }
        if (pen != null) {
            pen.stop();
        }
    }

    @Test
    public void udpSearchReportsTheStoredPenOnce() throws Exception {
        pen = new StandInPen("WPSGO-UDP").setPorts(0, PenService.CLIENT_PORT);
        pen.start();
        List<Message> found = Collections.synchronizedList(new ArrayList<>());
        service = new PenService(null, true);
        service.startUDPSocket("WPSGO-UDP", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is kept for
                // the assertions.
                found.add(Message.obtain(msg));
            }
        });
        long end = System.currentTimeMillis() + 7000;
        while (System.currentTimeMillis() < end) {
            // The handler runs only when the main looper is idled here; the sleep between idles
            // leaves time for the search's own threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, found.size());
        assertEquals(PenService.FOUND_SELECT_DEVICE, found.get(0).arg1);
        PenService.ScannedDevice device = (PenService.ScannedDevice) found.get(0).obj;
        assertEquals("127.0.0.1", device.getDeviceIP());
        assertEquals("WPSGO-UDP", device.getDeviceSN());
    }
}
