package com.zenvetia.wps.go.main.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvetia.wps.go.main.socket.defines.penData.ButtonType;
import com.zenvetia.wps.go.main.socket.defines.penData.DeviceInfo;
import com.zenvetia.wps.go.main.socket.defines.penData.NotifyData;
import com.zenvetia.wps.go.main.socket.defines.penData.RequestResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceDetail;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceType;
import com.zenvetia.wps.go.main.socket.services.penService.PenService;
import com.zenvetia.wps.go.main.socket.services.penService.interfaces.SocketListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.pen.StandInPen;

/**
 * PenService with the stand-in pen. The listener posts to the main looper and drives the connect
 * chain as PenScannerActivity's handler does: connect, language, device info, pulse.
 */
@RunWith(RobolectricTestRunner.class)
public class PenServiceTest {
    private static final int LANG = 2;
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private PenService service;
    private StandInPen pen;

    private final SocketListener listener = new SocketListener() {
        private void post(Object event, Runnable then) {
            main.post(() -> {
                events.add(event);
                if (then != null) {
                    then.run();
                }
            });
        }

        @Override public void onReceive(byte[] msg) { post(msg, null); }
        @Override public void onConnect() { post("connect", () -> service.setOcrLang(LANG)); }
        @Override public void onNotifyData(NotifyData notifyData) { post(notifyData, null); }
        @Override public void onGetResourceList(ResourceType type, ArrayList<ResourceData> list) { post(new ArrayList<>(list), null); }
        @Override public void onGetResourceDetail(ArrayList<ResourceDetail> details) { post(details.toArray(new ResourceDetail[0]), null); }
        @Override public void onBattery(int percent) { post(percent, null); }
        @Override public void onConnectFail() { post("fail", null); }
        @Override public void onConnectTimeout() { post("timeout", null); }
        @Override public void onButtonClick(ButtonType buttonType) { post(buttonType, null); }
        @Override public void onDiscount() { post("lost", null); }
        @Override public void onDeviceNotifyUpdate() { post("update", null); }
        @Override public void onDeviceInfo(DeviceInfo info) { post(info, () -> service.PenPulse()); }
        @Override public void onSetLangDone() { post("lang", () -> service.getDeviceInfo()); }
        @Override public void onDeleteDone() { post("deleted", null); }
    };

    @After
    public void tearDown() {
        if (service != null) {
            service.disconnect();
        }
        if (pen != null) {
            pen.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Class<T> type, Predicate<T> test) throws InterruptedException {
        return await(type, test, 8000);
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Class<T> type, Predicate<T> test, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (Object e : events) {
                    if (type.isInstance(e) && test.test((T) e)) {
                        events.remove(e);
                        return (T) e;
                    }
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void connect(boolean refuse) throws Exception {
        pen = new StandInPen("WPSGO-T1").setPorts(0, 0);
        pen.setRefuseLanguage(refuse);
        pen.start();
        // Not a connection holder: without a UDP search, PenService.disconnect() stops at the null
        // clientThread before closing the socket, and a holder would keep reconnecting after the test.
        service = new PenService(listener, false);
        service.connect("127.0.0.1", pen.getPort());
        assertNotNull(await(String.class, "connect"::equals));
    }

    @Test
    public void connectChainThenScansButtonsAndLoss() throws Exception {
        connect(false);
        DeviceInfo info = await(DeviceInfo.class, d -> true);
        assertNotNull(info);
        assertEquals("MSE09", info.getDevice_model());
        assertEquals(Integer.valueOf(87), await(Integer.class, b -> true));
        assertEquals(LANG, pen.getLanguage());

        pen.scan("The first line the pen read.");
        pen.scan("第二段文字");
        pen.button(0);
        assertEquals("The first line the pen read.", await(NotifyData.class, n -> true).getContent());
        NotifyData second = await(NotifyData.class, n -> true);
        assertEquals("第二段文字", second.getContent());
        assertEquals(String.valueOf(LANG), second.getContent_language());
        assertEquals(ButtonType.ENGLISH, await(ButtonType.class, b -> true));

        pen.dropApp();
        assertNotNull(await(String.class, "lost"::equals));
        assertFalse(service.isConnect());
    }

    @Test
    public void refusedLanguageStopsTheChain() throws Exception {
        connect(true);
        assertNull(await(String.class, "lang"::equals, 3000));
        assertTrue(events.stream().noneMatch(e -> e instanceof DeviceInfo || e instanceof Integer));
        assertEquals(-1, pen.getLanguage());
    }

    @Test
    public void listsDetailsDeletesAndFetchesAudio() throws Exception {
        connect(false);
        assertNotNull(await(Integer.class, b -> true));
        pen.scan("excerpt one");
        pen.scan("excerpt two");
        assertNotNull(await(NotifyData.class, n -> "excerpt two".equals(n.getContent())));

        service.getResourceList(0, ResourceType.EXCERPT);
        ArrayList<ResourceData> excerpts = await(ArrayList.class, l -> true);
        assertEquals(2, excerpts.size());
        assertTrue(excerpts.get(0).getHasTextContent());

        ArrayList<RequestResourceData> request = new ArrayList<>();
        for (ResourceData d : excerpts) {
            RequestResourceData r = new RequestResourceData();
            r.setId(d.getId());
            r.setResourceType(ResourceType.EXCERPT);
            request.add(r);
        }
        service.getResource(request);
        ResourceDetail[] details = await(ResourceDetail[].class, d -> true);
        assertEquals("excerpt one", details[0].getContent());
        assertEquals(excerpts.get(1).getFile_name(), details[1].getFilename());

        ArrayList<String> ids = new ArrayList<>();
        ids.add(excerpts.get(0).getId());
        service.deleteResource(ids);
        assertNotNull(await(String.class, "deleted"::equals));
        service.getResourceList(0, ResourceType.EXCERPT);
        assertEquals(1, await(ArrayList.class, l -> true).size());

        service.getResourceList(0, ResourceType.VIDEO);
        ArrayList<ResourceData> recordings = await(ArrayList.class, l -> true);
        assertEquals("rec01.wav", recordings.get(0).getFile_name());
        service.getVideoResource(recordings.get(0).getId());
        byte[] wav = await(byte[].class, b -> true);
        assertEquals("RIFF", new String(wav, 0, 4));
    }

    @Test
    public void udpSearchReportsTheStoredPenOnce() throws Exception {
        pen = new StandInPen("WPSGO-UDP").setPorts(0, PenService.CLIENT_PORT);
        pen.start();
        List<Message> found = Collections.synchronizedList(new ArrayList<>());
        service = new PenService(listener, true);
        service.startUDPSocket("WPSGO-UDP", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                found.add(Message.obtain(msg));
            }
        });
        long end = System.currentTimeMillis() + 7000;
        while (System.currentTimeMillis() < end) {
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
