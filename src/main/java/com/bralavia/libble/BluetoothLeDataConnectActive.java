/*
 * Drives a GATT link to a scan pen. BLEDeviceConnect opens the link, and the GATT callback then
 * discovers the service, keeps the command characteristic and turns on notifications on the data
 * characteristic. Only a successful descriptor write marks the link connected. Each command method
 * passes its payload to sendCommand, which writes a checksummed frame and arms the response timer.
 * Notifications are copied and posted to the main thread, where receive assembles the reply piece
 * by piece and rearms the timer. Statuses reach the callback through report, also on the main
 * thread.
 */
package com.bralavia.libble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Command and data connection to a scan pen over Bluetooth LE GATT.<br>
 * <br>
 * Commands are written to COMMAND_UUID as {@code [0xA5][cmd][n][n payload bytes][sum]}, sum being
 * the low byte of the sum of cmd, n and the payload. The pen answers one command at a time with
 * notifications on DATA_UUID: the first one starts with {@code [0x5A][length, 4 bytes big-endian]},
 * then come length message bytes {@code [cmd][result][payload]} and one checksum byte (the low
 * byte of the sum of the message), split over as many notifications as needed. A notification
 * {@code [0x69]...} outside a reply is the pen's interrupt: its scanner status changed.<br>
 * Every event reaches the callback on the main thread; a received message is in ReceiveDataBuffer.
 */
public class BluetoothLeDataConnectActive {

    /**
     * Gets one of the STATUS_ values below, on the main thread.
     */
    public interface BLEDataConnectCallback {
        void BLEDataConnecttatus(int status);
    }

    static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID COMMAND_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID DATA_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final byte COMMAND_HEAD = (byte) 0xA5;
    static final byte REPLY_HEAD = (byte) 0x5A;
    static final byte INTERRUPT_HEAD = (byte) 0x69;

    /** Result byte of a reply, message[1]. */
    static final byte RESULT_OK = 0x00;
    static final byte RESULT_BUSY = 0x01;
    static final byte RESULT_UNKNOWN_CMD = 0x02;

    static final int CMD_READ_MEMORY = 0x01;
    static final int CMD_READ_VID = 0x02;
    static final int CMD_READ_PID = 0x03;
    static final int CMD_READ_SERIAL_NUMBER = 0x04;
    static final int CMD_READ_VERSION = 0x05;
    static final int CMD_READ_BUTTON_STATUS = 0x06;
    static final int CMD_READ_BATTERY_STATUS = 0x07;
    static final int CMD_READ_SCANNER_STATUS = 0x08;
    static final int CMD_READ_SCAN_IMAGE_INFO = 0x09;
    static final int CMD_WRITE_EOP = 0x0A;
    static final int CMD_WRITE_SCAN_MODE = 0x0B;
    static final int CMD_WRITE_ASSIGN_FILE_AREA = 0x0C;

    /** Statuses given to BLEDataConnecttatus. */
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_CONNECT_ERROR = 3;
    private static final int STATUS_DISCONNECTED = 4;
    private static final int STATUS_DATA_RECEIVED = 5;
    private static final int STATUS_CHECKSUM_ERROR = 6;
    private static final int STATUS_TRANSFER_ERROR = 7;
    private static final int STATUS_SCANNER_STATUS_CHANGED = 8;
    private static final int STATUS_DISCONNECT_ERROR = 9;
    private static final int STATUS_UNKNOWN_CMD = 16;
    private static final int STATUS_NO_RESPONSE = 17;
    private static final int STATUS_BUSY = 18;
    private static final int STATUS_COMMAND_SENT = 19;

    /** A reply must go on within this time, or STATUS_NO_RESPONSE is reported. */
    private static final int RESPONSE_TIMEOUT = 5000;
    /**
     * Upper bound for the length header, so a bad header cannot make receive allocate a huge
     * buffer; larger lengths are transfer errors.
     */
    private static final int MAX_MESSAGE_LENGTH = 16 * 1024 * 1024;

    /** The last complete message from the pen: [cmd][result][payload]. */
    public byte[] ReceiveDataBuffer = null;
    /** Message length of the reply being received, and the bytes of it received so far. */
    public int cbTotalDataLength = 0;
    /**
     * Counts the checksum byte too, so it reaches cbTotalDataLength + 1 when the last piece
     * arrives and is then set back to cbTotalDataLength.
     */
    public int cbCurrentTransByte = 0;

    private final Context mContext;
    /**
     * Reports, the response timer and receive are all posted to this main-thread handler, so they
     * run one at a time.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BLEDataConnectCallback mCallback = null;
    private BluetoothGatt mGatt = null;
    private BluetoothGattCharacteristic mCommandCharacteristic = null;
    /**
     * Set only once notifications are on. sendCommand refuses commands until then, and the
     * disconnect path uses it to tell a lost link from a failed connect.
     */
    private boolean mConnected = false;
    /** Message and checksum of the reply being received, null between replies. */
    private byte[] mIncoming = null;

    public BluetoothLeDataConnectActive(Context context) {
        mContext = context;
    }

    public BluetoothLeDataConnectActive(Activity activity) {
        mContext = activity;
    }

    public void setDataConnectCallback(BLEDataConnectCallback callback) {
        mCallback = callback;
    }

    /**
     * Connects to the pen at this address. STATUS_CONNECTED follows once its service is found
     * and its notifications are on; STATUS_CONNECT_ERROR if that fails.
     */
    public void BLEDeviceConnect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getRemoteDevice throws on an invalid address, so the address is checked first and a bad
        // one becomes a connect error.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            report(STATUS_CONNECT_ERROR);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection; the result arrives in mGattCallback.
        mGatt = device.connectGatt(mContext, false, mGattCallback);
        if (mGatt == null)
            report(STATUS_CONNECT_ERROR);
    }

    /**
     * STATUS_DISCONNECTED follows when the link is down; STATUS_DISCONNECT_ERROR when there is
     * no connection to close.
     */
    public void BLEDeviceDisConnect() {
        // Cancels a pending timeout so no STATUS_NO_RESPONSE follows a disconnect request.
        mHandler.removeCallbacks(mNoResponse);
        if (mGatt == null) {
            report(STATUS_DISCONNECT_ERROR);
            return;
        }
        // Asynchronous: onConnectionStateChange later closes the client and reports
        // STATUS_DISCONNECTED.
        mGatt.disconnect();
    }

    public void Read_Memory(byte[] address, byte[] size, byte eop) {
        // The payload is 4 address bytes, 4 size bytes and the EOP byte, in the caller's byte
        // order; each array needs at least 4 bytes or arraycopy throws.
        byte[] payload = new byte[9];
        System.arraycopy(address, 0, payload, 0, 4);
        System.arraycopy(size, 0, payload, 4, 4);
        payload[8] = eop;
        sendCommand(CMD_READ_MEMORY, payload);
    }

    public void Read_VID() {
        sendCommand(CMD_READ_VID, null);
    }

    public void Read_PID() {
        sendCommand(CMD_READ_PID, null);
    }

    public void Read_Serial_Number() {
        sendCommand(CMD_READ_SERIAL_NUMBER, null);
    }

    public void Read_Version() {
        sendCommand(CMD_READ_VERSION, null);
    }

    public void Read_Button_Status() {
        sendCommand(CMD_READ_BUTTON_STATUS, null);
    }

    public void Read_Battery_Status() {
        sendCommand(CMD_READ_BATTERY_STATUS, null);
    }

    public void Read_Scanner_Status() {
        sendCommand(CMD_READ_SCANNER_STATUS, null);
    }

    public void Read_Scan_Image_Info() {
        sendCommand(CMD_READ_SCAN_IMAGE_INFO, null);
    }

    public void Write_EOP(byte eop) {
        sendCommand(CMD_WRITE_EOP, new byte[]{eop});
    }

    public void Write_Scan_Mode(byte mode) {
        sendCommand(CMD_WRITE_SCAN_MODE, new byte[]{mode});
    }

    public void Write_Assign_File_Area(byte area) {
        sendCommand(CMD_WRITE_ASSIGN_FILE_AREA, new byte[]{area});
    }

    /**
     * @return the command frame {@code [0xA5][cmd][n][payload][sum]}
     */
    private static byte[] buildCommand(int cmd, byte[] payload) {
        // Example: Write_EOP(0x01) gives n = 1 and the frame A5 0A 01 01 0C, as 0x0A + 0x01 + 0x01
        // = 0x0C.
        int n = payload == null ? 0 : payload.length;
        byte[] frame = new byte[n + 4];
        frame[0] = COMMAND_HEAD;
        frame[1] = (byte) cmd;
        frame[2] = (byte) n;
        if (n > 0)
            System.arraycopy(payload, 0, frame, 3, n);
        // The sum covers cmd, n and the payload, from index 1 for n + 2 bytes, leaving out the
        // head byte.
        frame[n + 3] = checksum(frame, 1, n + 2);
        return frame;
    }

    static byte checksum(byte[] data, int offset, int length) {
        int sum = 0;
        // Bytes are masked so they add as 0 to 255, and the cast keeps the low byte: 0xF0 + 0x20 =
        // 0x110 gives 0x10.
        for (int i = offset; i < offset + length; i++)
            sum += data[i] & 0xFF;
        return (byte) sum;
    }

    private void sendCommand(int cmd, byte[] payload) {
        if (!mConnected || mGatt == null || mCommandCharacteristic == null) {
            report(STATUS_TRANSFER_ERROR);
            return;
        }
        // Drops any reply still being assembled, so the next notification is read as a new header.
        mIncoming = null;
        mCommandCharacteristic.setValue(buildCommand(cmd, payload));
        mCommandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // Cleared before the write so at most one timer is pending; it is armed only when the
        // write was queued.
        mHandler.removeCallbacks(mNoResponse);
        if (mGatt.writeCharacteristic(mCommandCharacteristic)) {
            mHandler.postDelayed(mNoResponse, RESPONSE_TIMEOUT);
        } else {
            report(STATUS_TRANSFER_ERROR);
        }
    }

    /**
     * Runs on the main thread when a reply neither starts nor goes on in time; discarding the
     * partial reply makes the next notification a header again.
     */
    private final Runnable mNoResponse = new Runnable() {
        @Override
        public void run() {
            mIncoming = null;
            report(STATUS_NO_RESPONSE);
        }
    };

    private void report(final int status) {
        // Posting puts every report on the main thread, including those made from GATT callbacks,
        // and mCallback is read when the report runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null)
                    mCallback.BLEDataConnecttatus(status);
            }
        });
    }

    /**
     * Takes one notification: the start or a piece of a reply, or an interrupt.
     */
    private void receive(byte[] packet) {
        if (packet == null || packet.length == 0)
            return;
        int offset = 0;
        if (mIncoming == null) {
            // 0x69 is an interrupt only between replies; inside a reply it is message data.
            if (packet[0] == INTERRUPT_HEAD) {
                report(STATUS_SCANNER_STATUS_CHANGED);
                return;
            }
            // A header needs 5 bytes; a shorter one gives -1. A length with its top bit set is
            // negative after makeInt32, and a length below 2 leaves no room for cmd and result, so
            // all of these are transfer errors.
            int length = packet.length >= 5 ? makeInt32(packet, 1) : -1;
            if (packet[0] != REPLY_HEAD || length < 2 || length > MAX_MESSAGE_LENGTH) {
                report(STATUS_TRANSFER_ERROR);
                return;
            }
            // One byte more for the checksum; the first piece's data starts after the 5 header
            // bytes.
            mIncoming = new byte[length + 1];
            cbTotalDataLength = length;
            cbCurrentTransByte = 0;
            offset = 5;
        }
        // Takes at most what is still missing. Example: length 30 makes mIncoming 31 bytes. A
        // 20-byte first notification gives 15 bytes, and a 20-byte second gives min(20, 16) = 16,
        // completing the reply. Since 0 + 16 != 20 leaves 4 bytes over, the reply becomes a
        // transfer error below.
        int count = Math.min(packet.length - offset, mIncoming.length - cbCurrentTransByte);
        System.arraycopy(packet, offset, mIncoming, cbCurrentTransByte, count);
        cbCurrentTransByte += count;
        // Each piece restarts the timer, so RESPONSE_TIMEOUT bounds the gap between notifications,
        // not the whole reply.
        mHandler.removeCallbacks(mNoResponse);
        if (cbCurrentTransByte < mIncoming.length) {
            mHandler.postDelayed(mNoResponse, RESPONSE_TIMEOUT);
            return;
        }
        byte[] message = new byte[cbTotalDataLength];
        System.arraycopy(mIncoming, 0, message, 0, message.length);
        byte sum = mIncoming[message.length];
        mIncoming = null;
        cbCurrentTransByte = cbTotalDataLength;
        if (offset + count != packet.length) {
            report(STATUS_TRANSFER_ERROR);
        } else if (checksum(message, 0, message.length) != sum) {
            report(STATUS_CHECKSUM_ERROR);
        } else if (message[1] == RESULT_BUSY) {
            report(STATUS_BUSY);
        } else if (message[1] == RESULT_UNKNOWN_CMD) {
            report(STATUS_UNKNOWN_CMD);
        } else {
            // Only a good reply replaces ReceiveDataBuffer; the error cases leave the previous
            // message in place.
            ReceiveDataBuffer = message;
            report(STATUS_DATA_RECEIVED);
        }
    }

    /**
     * Big-endian: bytes 00 00 01 00 give 256.
     */
    private static int makeInt32(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                // Discovery goes on in onServicesDiscovered; if it cannot start, the client is
                // closed as a failed connect.
                if (!gatt.discoverServices())
                    fail(gatt);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // GATT callbacks run off the main thread, so the reply state is cleared in a
                // posted runnable, in order with receive. Removing the timer again there cancels
                // one rearmed by a piece still queued ahead of it.
                mHandler.removeCallbacks(mNoResponse);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIncoming = null;
                        mHandler.removeCallbacks(mNoResponse);
                    }
                });
                // With mGatt null, later commands report STATUS_TRANSFER_ERROR and
                // BLEDeviceDisConnect reports STATUS_DISCONNECT_ERROR.
                gatt.close();
                mGatt = null;
                // A link lost before it was ready is a failed connect.
                report(mConnected ? STATUS_DISCONNECTED : STATUS_CONNECT_ERROR);
                mConnected = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                fail(gatt);
                return;
            }
            mCommandCharacteristic = service.getCharacteristic(COMMAND_UUID);
            BluetoothGattCharacteristic data = service.getCharacteristic(DATA_UUID);
            // Notifications need both the local setCharacteristicNotification and a write of
            // ENABLE_NOTIFICATION_VALUE to the pen's configuration descriptor; if any piece is
            // missing, the connect fails.
            BluetoothGattDescriptor config = data == null ? null : data.getDescriptor(CLIENT_CONFIG_UUID);
            if (mCommandCharacteristic == null || config == null || !gatt.setCharacteristicNotification(data, true)) {
                fail(gatt);
                return;
            }
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The write finishes in onDescriptorWrite, which completes the connect.
            if (!gatt.writeDescriptor(config))
                fail(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(gatt);
                return;
            }
            // The only descriptor written is the data configuration, so success means
            // notifications are on.
            mConnected = true;
            report(STATUS_CONNECTED);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write gets no reply, so its timer is cancelled; after a sent command the
            // timer keeps waiting for the reply.
            if (status != BluetoothGatt.GATT_SUCCESS)
                mHandler.removeCallbacks(mNoResponse);
            report(status == BluetoothGatt.GATT_SUCCESS ? STATUS_COMMAND_SENT : STATUS_TRANSFER_ERROR);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Older systems leave the value in the characteristic; it is handed to the newer form.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        /**
         * The form called from API 33 on; older systems call the one above.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (DATA_UUID.equals(characteristic.getUuid())) {
                // Copied so a later notification cannot change the bytes before receive runs on
                // the main thread.
                final byte[] packet = value == null ? null : value.clone();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receive(packet);
                    }
                });
            }
        }

        private void fail(BluetoothGatt gatt) {
            // After close the client gets no further state change, so the connect error is
            // reported here.
            gatt.close();
            mGatt = null;
            report(STATUS_CONNECT_ERROR);
        }
    };
}
