/*
 * Runs one TCP client connection for each ConnectionManager that open returns. connect starts a
 * reader thread that connects, reads frames (a header, then a body whose size the header gives)
 * and hands each event to every registered adapter in order, on that thread. A single-thread
 * writer executor, made anew for each successful connect, runs send calls one after another so
 * frames do not interleave. The reader field works as an ownership token: a thread keeps working
 * only while reader still points at it, so disconnect nulls it under the lock to stop the running
 * thread at its next check. While holder is set, failed connects and lost links are tried again
 * after a pause.
 */
package com.zenvetia.wps.go.main.socket.services.socketService;

import android.util.Log;

import com.zenvetia.wps.go.main.socket.services.socketService.abstracts.SocketActionAdapter;
import com.zenvetia.wps.go.main.socket.services.socketService.data.OriginalData;
import com.zenvetia.wps.go.main.socket.services.socketService.interfaces.IConnectionManager;
import com.zenvetia.wps.go.main.socket.services.socketService.interfaces.IReaderProtocol;
import com.zenvetia.wps.go.main.socket.services.socketService.interfaces.ISendable;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Consumer;

/**
 * Opens TCP connections to the pen. Each connection has a reader thread (connects, cuts frames
 * with the reader protocol and reports every event in order) and a writer thread for send().
 */
public class OkSocket {
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_RESPONSE = "action_read_response";
    /**
     * Connect timeout in milliseconds, passed to Socket.connect.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * Pause in milliseconds before the next attempt, taken only while the manager is a connection
     * holder.
     */
    private static final int RECONNECT_DELAY = 1000;
    /**
     * Largest request per read into a body, so a 20000-byte body takes at least three reads, each
     * followed by a progress event.
     */
    private static final int READ_CHUNK = 8192;

    /**
     * Returns a new manager with no connection; nothing opens until connect is called.
     */
    public static IConnectionManager open(ConnectionInfo info) {
        return new ConnectionManager(info);
    }

    private static class ConnectionManager implements IConnectionManager {
        private final ConnectionInfo info;
        /**
         * Copy-on-write, so dispatch can iterate on the reader thread while other threads register
         * or unregister, without locking.
         */
        private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
        /**
         * Volatile because read() fetches it again for every frame on the reader thread; the
         * default built here carries no reader protocol, so option() must supply one before frames
         * can be read.
         */
        private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
        /**
         * Read by retry on the reader thread; while false, a failed connect or a lost link ends
         * the reader instead of reconnecting.
         */
        private volatile boolean holder;
        private volatile boolean connected;
        /**
         * The thread that owns the connection, or null when none does; run compares it with the
         * current thread before each step.
         */
        private volatile Thread reader;
        private volatile Socket socket;
        private volatile ExecutorService writer;

        ConnectionManager(ConnectionInfo info) {
            this.info = info;
        }

        @Override
        public void setIsConnectionHolder(boolean isHolder) {
            holder = isHolder;
        }

        @Override
        public OkSocketOptions getOption() {
            return options;
        }

        @Override
        public void option(OkSocketOptions okOptions) {
            options = okOptions;
        }

        @Override
        public void registerReceiver(SocketActionAdapter adapter) {
            // The contains check keeps duplicates out, so each adapter gets each event once.
            if (!receivers.contains(adapter)) {
                receivers.add(adapter);
            }
        }

        @Override
        public void unRegisterReceiver(SocketActionAdapter adapter) {
            receivers.remove(adapter);
        }

        @Override
        public synchronized void connect() {
            // Only one reader at a time: connect while a reader is running, even one waiting to
            // retry, does nothing.
            if (reader != null) {
                return;
            }
            reader = new Thread(this::run, "OkSocket " + info);
            reader.start();
        }

        // A disconnect asked for here is reported at once, on this thread, if the link was up.
        @Override
        public void disconnect() {
            boolean wasConnected;
            synchronized (this) {
                // Nulling reader takes ownership away from the running thread, which then returns
                // at its next check without reporting anything itself.
                reader = null;
                wasConnected = connected;
                // Closing the socket also wakes a reader blocked in connect or read; it then finds
                // it no longer owns the connection.
                close();
            }
            // Dispatched outside the lock, so adapters may call back into the manager without
            // holding other threads off it.
            if (wasConnected) {
                dispatch(r -> r.onSocketDisconnection(info, ACTION_DISCONNECTION, null));
            }
        }

        @Override
        public boolean isConnect() {
            return connected;
        }

        @Override
        public void send(ISendable sendable) {
            // The fields are read once into locals, so the check and the queued task use the same
            // socket and executor even if disconnect clears the fields meanwhile.
            final ExecutorService w = writer;
            final Socket s = socket;
            if (!connected || w == null || s == null) {
                return;
            }
            // The frame is built on the caller's thread; only the write runs on the writer thread.
            final byte[] bytes = sendable.parse();
            try {
                w.execute(() -> {
                    try {
                        OutputStream out = s.getOutputStream();
                        out.write(bytes);
                        out.flush();
                    } catch (IOException e) {
                        closeQuietly(s); // the reader then reports the lost link
                    }
                });
            } catch (RejectedExecutionException e) {
                // closed meanwhile
            }
        }

        private void run() {
            Thread me = Thread.currentThread();
            while (reader == me) {
                Socket s = new Socket();
                try {
                    // The socket is published under the lock after checking ownership again, so
                    // disconnect either finds it and closes it or this thread returns before
                    // connecting.
                    synchronized (this) {
                        if (reader != me) {
                            return;
                        }
                        socket = s;
                    }
                    s.connect(new InetSocketAddress(info.getIp(), info.getPort()), CONNECT_TIMEOUT);
                } catch (IOException | RuntimeException e) {
                    // A failure caused by disconnect closing the socket is not reported, because
                    // this thread no longer owns the connection.
                    if (reader != me) {
                        return;
                    }
                    dispatch(r -> r.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e));
                    if (!retry(me)) {
                        return;
                    }
                    // Goes back to the ownership check and a new Socket; a socket whose connect
                    // failed is not used again.
                    continue;
                }
                synchronized (this) {
                    // disconnect may have run while connect was finishing; the new link is then
                    // closed without ever being reported.
                    if (reader != me) {
                        closeQuietly(s);
                        return;
                    }
                    connected = true;
                    // A new writer for each link, because close() shuts the previous one down.
                    writer = Executors.newSingleThreadExecutor();
                }
                dispatch(r -> r.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS));
                Exception cause;
                try {
                    // read() loops until the stream ends or fails, and every way out of it lands
                    // here as cause.
                    read(s.getInputStream());
                    cause = null;
                } catch (Exception e) {
                    cause = e;
                }
                synchronized (this) {
                    // If disconnect has taken over, it already closed everything and reported the
                    // disconnection itself, so it is not reported twice.
                    if (reader != me) {
                        return;
                    }
                    // close() clears connected before the event goes out, so adapters see
                    // isConnect() false and send() queues nothing more.
                    close();
                }
                final Exception lost = cause;
                dispatch(r -> r.onSocketDisconnection(info, ACTION_DISCONNECTION, lost));
                if (!retry(me)) {
                    return;
                }
            }
        }

        // Waits before the next connect while this is a connection holder; else ends the reader.
        private boolean retry(Thread me) {
            // The pause is skipped unless this is a holder; holder and ownership are checked again
            // after it, since either may change while sleeping.
            if (holder && reader == me) {
                try {
                    Thread.sleep(RECONNECT_DELAY);
                } catch (InterruptedException e) {
                    // An interrupt during the pause ends the reader.
                    return false;
                }
            }
            synchronized (this) {
                if (holder && reader == me) {
                    return true;
                }
                // reader is cleared only while it still names this thread, so a later connect()
                // can start a new reader without undoing one started by someone else.
                if (reader == me) {
                    reader = null;
                }
                return false;
            }
        }

        private void read(InputStream in) throws IOException {
            while (true) {
                // Protocol and byte order are fetched per frame, so an option() change applies
                // from the next header on.
                IReaderProtocol protocol = options.getReaderProtocol();
                byte[] head = new byte[protocol.getHeaderLength()];
                // read may return fewer bytes than asked, hence the loop; -1 before the header is
                // full means the peer closed the stream.
                for (int read = 0; read < head.length; ) {
                    int n = in.read(head, read, head.length - read);
                    if (n < 0) {
                        throw new EOFException("closed by the peer");
                    }
                    read += n;
                }
                // A negative length from the protocol becomes an empty body, so a length of -5
                // still delivers the frame with zero body bytes.
                byte[] body = new byte[Math.max(0, protocol.getBodyLength(head, options.getReadByteOrder()))];
                for (int read = 0; read < body.length; ) {
                    int n = in.read(body, read, Math.min(READ_CHUNK, body.length - read));
                    if (n < 0) {
                        throw new EOFException("closed by the peer");
                    }
                    read += n;
                    final int done = read;
                    // Reports total, read and remaining after each read; a 20000-byte body read in
                    // full chunks gives (20000, 8192, 11808), (20000, 16384, 3616), (20000, 20000,
                    // 0), and an empty body reports none.
                    dispatch(r -> r.onSocketReadRProgressRate(body.length, done, body.length - done));
                }
                // New head and body arrays are made for each frame, so receivers may keep the
                // OriginalData.
                dispatch(r -> r.onSocketReadResponse(info, ACTION_READ_RESPONSE, new OriginalData(head, body)));
            }
        }

        /**
         * Called under the lock from disconnect and run, so connected, socket and writer are
         * cleared together.
         */
        private void close() {
            connected = false;
            if (socket != null) {
                closeQuietly(socket);
                socket = null;
            }
            if (writer != null) {
                writer.shutdown();
                writer = null;
            }
        }

        /**
         * Receivers run in registration order on the calling thread; a RuntimeException from one
         * is logged and does not stop the rest or the reader.
         */
        private void dispatch(Consumer<SocketActionAdapter> event) {
            for (SocketActionAdapter receiver : receivers) {
                try {
                    event.accept(receiver);
                } catch (RuntimeException e) {
                    Log.w("OkSocket", "receiver failed", e);
                }
            }
        }

        private static void closeQuietly(Socket s) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
