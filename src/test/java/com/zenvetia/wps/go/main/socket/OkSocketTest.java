/*
 * Drives the OkSocket TCP client against a StandInPen on the loopback address and checks what its
 * registered listener sees. The recorder adapter pushes every callback onto one blocking queue in
 * arrival order: a status string, a progress triple or a received frame. Each test then reads that
 * queue with next() or nextFrame() and asserts the sequence. open() must run after the pen has
 * started: it builds the manager, swaps in a 12-byte-header reader protocol, sets the reconnect
 * holder flag and registers the recorder, all before connect(). tearDown() clears the holder flag
 * before disconnecting, so no reconnect outlives the test.
 */
package com.zenvetia.wps.go.main.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvetia.wps.go.main.socket.defines.PenData;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenPulse;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenVideoResource;
import com.zenvetia.wps.go.main.socket.services.socketService.ConnectionInfo;
import com.zenvetia.wps.go.main.socket.services.socketService.OkSocket;
import com.zenvetia.wps.go.main.socket.services.socketService.OkSocketOptions;
import com.zenvetia.wps.go.main.socket.services.socketService.abstracts.SocketActionAdapter;
import com.zenvetia.wps.go.main.socket.services.socketService.data.OriginalData;
import com.zenvetia.wps.go.main.socket.services.socketService.interfaces.IConnectionManager;
import com.zenvetia.wps.go.main.socket.services.socketService.interfaces.IReaderProtocol;
import com.zenvetia.wps.go.main.socket.utils.InverseUtil;

import java.net.ServerSocket;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.pen.StandInPen;

/** The TCP client against the stand-in pen: frames, progress, loss and reconnection. */
@RunWith(RobolectricTestRunner.class)
public class OkSocketTest {
    /**
     * Shared by the socket's callback threads and the test thread; the LinkedBlockingQueue keeps
     * events in the order they were added and lets next() wait for them.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private StandInPen pen;
    private IConnectionManager manager;

    private final SocketActionAdapter recorder = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            events.add("connected");
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            events.add("failed");
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            events.add("lost");
        }

        @Override
        public void onSocketReadRProgressRate(int totalSize, int readSize, int remainSize) {
            // Each progress report goes into a fresh array, so a report already queued is not
            // changed by later ones; the last report of a transfer is expected to read {total,
            // total, 0}.
            events.add(new int[]{totalSize, readSize, remainSize});
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            events.add(data);
        }
    };

    @After
    public void tearDown() {
        // The holder flag goes off first because with it on a lost link is followed by reconnect
        // attempts, as the holder tests show.
        if (manager != null) {
            manager.setIsConnectionHolder(false);
            manager.disconnect();
        }
        if (pen != null) {
            pen.stop();
        }
    }

    private void open(int port, boolean holder) {
        manager = OkSocket.open(new ConnectionInfo("127.0.0.1", port));
        // 12-byte header, body length at [8..11] for both replies and notifies
        manager.option(new OkSocketOptions.Builder(manager.getOption()).setReaderProtocol(new IReaderProtocol() {
            @Override
            public int getHeaderLength() {
                return 12;
            }

            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                // Bytes 8..11 are read least significant first; for example {0x10, 0, 0, 0} gives
                // a body of 16 bytes after the 12-byte header.
                return InverseUtil.inverseByteToInt(Arrays.copyOfRange(header, 8, 12));
            }
        }).build());
        manager.setIsConnectionHolder(holder);
        // The recorder is registered before connect() so the first "connected" event cannot be
        // missed.
        manager.registerReceiver(recorder);
        manager.connect();
    }

    private Object next() throws InterruptedException {
        // Returns null after five seconds with no event, which then fails the caller's
        // assertEquals or ends its loop.
        return events.poll(5, TimeUnit.SECONDS);
    }

    private OriginalData nextFrame() throws InterruptedException {
        // Progress triples and status strings queued ahead of the frame are skipped; five seconds
        // without any event ends the loop and the AssertionError follows.
        for (Object e; (e = next()) != null; ) {
            if (e instanceof OriginalData) {
                return (OriginalData) e;
            }
        }
        throw new AssertionError("no frame");
    }

    @Test
    public void readsRepliesAndNotifiesAndReportsProgress() throws Exception {
        // The TCP port the pen actually uses is read back with getPort() below.
        pen = new StandInPen("SN-OK").setPorts(0, 0);
        pen.start();
        open(pen.getPort(), false);
        assertEquals("connected", next());

        PenData pulse = new PenData(new PenPulse());
        manager.send(pulse);
        OriginalData reply = nextFrame();
        assertEquals(0xAA, reply.getHeadBytes()[0] & 0xFF);
        // Bytes 4..7 of the reply carry the same sequence number as the request, which ties the
        // reply to what was sent.
        assertEquals(pulse.sequence, InverseUtil.inverseByteToInt(Arrays.copyOfRange(reply.getHeadBytes(), 4, 8)));
        assertEquals("{\"battery\":87}", new String(reply.getBodyBytes()));

        pen.scan("hello pen");
        OriginalData notify = nextFrame();
        // Frames the pen sends unasked start with 0xFF, where replies start with 0xAA, yet both
        // pass through the same reader protocol.
        assertEquals(0xFF, notify.getHeadBytes()[0] & 0xFF);
        assertTrue(new String(notify.getBodyBytes()).contains("\"content\":\"hello pen\""));

        // The recording arrives over several reads, so progress triples are queued before its
        // frame.
        manager.send(new PenData(new PenVideoResource("1")));
        int[] last = null;
        Object e;
        // The first event that is not a triple ends the loop and is taken as the recording's
        // frame; last holds the final triple.
        while ((e = next()) instanceof int[]) {
            last = (int[]) e;
        }
        OriginalData wav = (OriginalData) e;
        assertEquals(wav.getBodyBytes().length, last[0]);
        assertEquals(last[0], last[1]);
        assertEquals(0, last[2]);
        assertEquals("RIFF", new String(wav.getBodyBytes(), 0, 4));
    }

    @Test
    public void holderReconnectsAfterTheLinkIsLostAndDisconnectStopsIt() throws Exception {
        pen = new StandInPen("SN-OK").setPorts(0, 0);
        pen.start();
        open(pen.getPort(), true);
        assertEquals("connected", next());
        // dropApp() needs the pen's side of the link, which can lag behind the client's
        // "connected" event.
        while (!pen.isAppConnected()) {
            Thread.sleep(10);
        }

        pen.dropApp();
        // With the holder on, the loss is followed by a new connection without any call from the
        // test.
        assertEquals("lost", next());
        assertEquals("connected", next());
        assertTrue(manager.isConnect());

        manager.disconnect();
        assertEquals("lost", next());
        assertFalse(manager.isConnect());
        // No event within 1.5 s shows that an explicit disconnect is not followed by a reconnect.
        assertNull(events.poll(1500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void failedConnectIsRetriedUntilTheHolderLetsGo() throws Exception {
        int port;
        // Binding port 0 yields a free port, which is closed again at the end of the block, so
        // nothing listens there and each connect fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        open(port, true);
        assertEquals("failed", next());
        // A second "failed" shows the holder retried on its own.
        assertEquals("failed", next());
        manager.setIsConnectionHolder(false);
        // Once the holder is off, 2.5 s pass without another attempt being reported.
        assertNull(events.poll(2500, TimeUnit.MILLISECONDS));
        assertFalse(manager.isConnect());
    }
}
