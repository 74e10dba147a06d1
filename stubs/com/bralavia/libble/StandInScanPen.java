/*
 * Stand-in for the Bluetooth LE scan pen, a device that is not rebuilt here: a plain pen for runs
 * and tests under Robolectric. It shows up in LE scans, answers the commands of
 * BluetoothLeDataConnectActive through Robolectric's Bluetooth shadows (reached by reflection, as
 * Robolectric is not on the app's compile path), holds raw images in its memory and raises the
 * pen's interrupt when it has scanned an image or its button was pressed.
 */
package com.bralavia.libble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInScanPen {
    /** Sensor pixels per scan line at 300 and 600 dpi (scan modes 0x10 and 0x50). */
    public static final int LINE_WIDTH_300 = 160;
    public static final int LINE_WIDTH_600 = 320;
    private static final int PACKET_SIZE = 20;
    private static final int MAX_IMAGES = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice mDevice;
    private final BluetoothGattCharacteristic mCommand;
    private final BluetoothGattCharacteristic mData;
    private final BluetoothGattService mService;
    private BluetoothGatt mGatt = null;
    private BluetoothGattCallback mAppCallback = null;
    private boolean mLinked = false;
    private boolean mAdvertising = false;

    private byte mScanMode = 0x10;
    private int mBatteryMin = 3400, mBatteryMax = 4200, mBatteryCur = 3800;
    private String mVersion = "0102";
    private String mSerial = "SP00000001";
    private int mButtonCount = 0;
    private int mSequence = 0;
    private int mNextAddress = 0x00010000;
    /** Scanned raw images by memory address, oldest first; their heights in mHeights, same order. */
    private final LinkedHashMap<Integer, byte[]> mImages = new LinkedHashMap<>();
    private final ArrayList<Integer> mHeights = new ArrayList<>();

    public StandInScanPen(String name, String address) {
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        call(shadow(mDevice), "setName", name);
        mService = new BluetoothGattService(BluetoothLeDataConnectActive.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mCommand = new BluetoothGattCharacteristic(BluetoothLeDataConnectActive.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        mData = new BluetoothGattCharacteristic(BluetoothLeDataConnectActive.DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        mData.addDescriptor(new BluetoothGattDescriptor(BluetoothLeDataConnectActive.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        mService.addCharacteristic(mCommand);
        mService.addCharacteristic(mData);
        try {
            final Class<?> type = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
            Object interceptor = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("onNewGattConnection"))
                        accept((BluetoothGatt) args[0]);
                    return method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy)
                            : method.getName().equals("equals") ? (Object) (proxy == args[0]) : null;
                }
            });
            call(shadow(mDevice), "setGattConnectionInterceptor", interceptor);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the stand-in pen runs under Robolectric only", e);
        }
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /** Starts advertising while not linked: every running LE scan sees the pen five times a second. */
    public void powerOn() {
        if (!mAdvertising) {
            mAdvertising = true;
            mHandler.post(mAdvertise);
        }
    }

    /** Stops advertising and drops the link. */
    public void powerOff() {
        mAdvertising = false;
        mHandler.removeCallbacks(mAdvertise);
        if (mLinked && mAppCallback != null) {
            mLinked = false;
            mAppCallback.onConnectionStateChange(mGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** Battery voltages in millivolts, as the pen reports them. */
    public void setBattery(int min, int max, int current) {
        mBatteryMin = min;
        mBatteryMax = max;
        mBatteryCur = current;
    }

    /** Firmware version: the pen sends these characters as they are. */
    public void setVersion(String version) {
        mVersion = version;
    }

    /** The scan mode last written by the app: 0x10 for 300 dpi, 0x50 for 600 dpi. */
    public byte getScanMode() {
        return mScanMode;
    }

    /** Pixels per scan line in the current scan mode. */
    public int getLineWidth() {
        return mScanMode == 0x50 ? LINE_WIDTH_600 : LINE_WIDTH_300;
    }

    public int getStoredImageCount() {
        return mImages.size();
    }

    /**
     * Stores a scanned image (scan lines of getLineWidth() grey bytes each) and raises the
     * interrupt. A full memory (four images) keeps the image out.
     */
    public void scan(byte[] raw) {
        if (mImages.size() < MAX_IMAGES) {
            mImages.put(mNextAddress, raw.clone());
            mHeights.add(raw.length / getLineWidth());
            mNextAddress += raw.length;
        }
        interrupt();
    }

    public void pressButton() {
        mButtonCount++;
        interrupt();
    }

    private void interrupt() {
        mSequence++;
        if (mLinked)
            notifyApp(new byte[]{BluetoothLeDataConnectActive.INTERRUPT_HEAD, (byte) mSequence});
    }

    private final Runnable mAdvertise = new Runnable() {
        @Override
        public void run() {
            // A linked pen does not advertise; the loop goes on for when the link is down again.
            if (!mAdvertising)
                return;
            // Advertising repeats every 200 ms exactly, while Bluetooth LE advertising adds a
            // small random delay to each advertising event.
            mHandler.postDelayed(this, 200);
            if (mLinked)
                return;
            byte[] name = mDevice.getName().getBytes();
            byte[] record = new byte[name.length + 2];
            record[0] = (byte) (name.length + 1);
            record[1] = 0x09;   // complete local name
            System.arraycopy(name, 0, record, 2, name.length);
            Object callbacks = call(shadow(BluetoothAdapter.getDefaultAdapter()), "getLeScanCallbacks");
            // Every running LE scan callback gets the same fixed signal strength of -50 dBm, while
            // a real radio reports a strength that changes with distance and surroundings.
            for (Object callback : new ArrayList<>((java.util.Set<?>) callbacks))
                ((BluetoothAdapter.LeScanCallback) callback).onLeScan(mDevice, -50, record);
        }
    };

    /** A phone opened a GATT connection to the pen: offer the service and bring the link up. */
    private void accept(final BluetoothGatt gatt) {
        Object shadowGatt = shadow(gatt);
        mGatt = gatt;
        mAppCallback = (BluetoothGattCallback) call(shadowGatt, "getGattCallback");
        call(shadowGatt, "setGattCallback", mLink);
        call(shadowGatt, "addDiscoverableService", mService);
        call(shadowGatt, "allowCharacteristicNotification", mData);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                gatt.connect();
            }
        });
    }

    /** Sits between the shadow and the app's callback: passes every event on and answers commands. */
    private final BluetoothGattCallback mLink = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mLinked = newState == BluetoothProfile.STATE_CONNECTED;
            mAppCallback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mAppCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mAppCallback.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mAppCallback.onCharacteristicWrite(gatt, characteristic, status);
            if (characteristic == mCommand && status == BluetoothGatt.GATT_SUCCESS) {
                final byte[] frame = characteristic.getValue().clone();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        answer(frame);
                    }
                }, 10);
            }
        }
    };

    private void answer(byte[] frame) {
        int n = frame.length >= 4 ? frame[2] & 0xFF : -1;
        int cmd = frame.length >= 2 ? frame[1] & 0xFF : 0;
        if (frame[0] != BluetoothLeDataConnectActive.COMMAND_HEAD || n + 4 != frame.length
                || BluetoothLeDataConnectActive.checksum(frame, 1, n + 2) != frame[n + 3]) {
            reply(cmd, BluetoothLeDataConnectActive.RESULT_UNKNOWN_CMD, null);
            return;
        }
        byte[] p = new byte[n];
        System.arraycopy(frame, 3, p, 0, n);
        switch (cmd) {
            case BluetoothLeDataConnectActive.CMD_READ_MEMORY: {
                int address = int32(p, 0), size = int32(p, 4);
                byte[] image = mImages.get(address);
                // Memory that holds no image gives nothing.
                byte[] out = new byte[image == null ? 0 : Math.min(size, image.length)];
                if (image != null) {
                    System.arraycopy(image, 0, out, 0, out.length);
                    // End of page: the image is read, its memory is free again.
                    if (p[8] == 0x01) {
                        mHeights.remove(new ArrayList<>(mImages.keySet()).indexOf(address));
                        mImages.remove(address);
                    }
                }
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, out);
                break;
            }
            case BluetoothLeDataConnectActive.CMD_READ_VID:
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, new byte[]{0x2B, 0x1D});
                break;
            case BluetoothLeDataConnectActive.CMD_READ_PID:
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, new byte[]{0x0A, 0x01});
                break;
            case BluetoothLeDataConnectActive.CMD_READ_SERIAL_NUMBER:
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, mSerial.getBytes());
                break;
            case BluetoothLeDataConnectActive.CMD_READ_VERSION:
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, mVersion.getBytes());
                break;
            case BluetoothLeDataConnectActive.CMD_READ_BUTTON_STATUS:
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, new byte[]{(byte) mButtonCount});
                break;
            case BluetoothLeDataConnectActive.CMD_READ_BATTERY_STATUS:
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, new byte[]{(byte) (mBatteryMin >> 8), (byte) mBatteryMin,
                        (byte) (mBatteryMax >> 8), (byte) mBatteryMax, (byte) (mBatteryCur >> 8), (byte) mBatteryCur});
                break;
            case BluetoothLeDataConnectActive.CMD_READ_SCANNER_STATUS:
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, scannerStatus());
                break;
            case BluetoothLeDataConnectActive.CMD_READ_SCAN_IMAGE_INFO: {
                int height = mHeights.isEmpty() ? 0 : mHeights.get(0);
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, new byte[]{(byte) (getLineWidth() >> 8), (byte) getLineWidth(),
                        (byte) (height >> 8), (byte) height, 8});
                break;
            }
            case BluetoothLeDataConnectActive.CMD_WRITE_SCAN_MODE:
                if (n == 1)
                    mScanMode = p[0];
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, null);
                break;
            case BluetoothLeDataConnectActive.CMD_WRITE_EOP:
            case BluetoothLeDataConnectActive.CMD_WRITE_ASSIGN_FILE_AREA:
                reply(cmd, BluetoothLeDataConnectActive.RESULT_OK, null);
                break;
            default:
                reply(cmd, BluetoothLeDataConnectActive.RESULT_UNKNOWN_CMD, null);
                break;
        }
    }

    /**
     * {@code [state 1 ready][error 0, or 3 when the memory is full][sequence]}, eight interrupt
     * sections {@code (type 1 image / 2 button, count)}, then four image entries
     * {@code (address, size, height)}, big-endian 32 bits each. Reading it clears the button count.
     */
    private byte[] scannerStatus() {
        byte[] s = new byte[3 + 16 + 48];
        s[0] = 1;
        s[1] = (byte) (mImages.size() >= MAX_IMAGES ? 3 : 0);
        s[2] = (byte) mSequence;
        int section = 3;
        if (!mImages.isEmpty()) {
            s[section++] = 1;
            s[section++] = (byte) mImages.size();
        }
        if (mButtonCount > 0) {
            s[section++] = 2;
            s[section] = (byte) mButtonCount;
        }
        mButtonCount = 0;
        int entry = 3 + 16, i = 0;
        for (Map.Entry<Integer, byte[]> image : mImages.entrySet()) {
            putInt32(s, entry, image.getKey());
            putInt32(s, entry + 4, image.getValue().length);
            putInt32(s, entry + 8, mHeights.get(i++));
            entry += 12;
        }
        return s;
    }

    /** Sends {@code [0x5A][length][cmd][result][payload][checksum]} in notifications of 20 bytes. */
    private void reply(int cmd, byte result, byte[] payload) {
        int n = payload == null ? 0 : payload.length;
        byte[] message = new byte[n + 2];
        message[0] = (byte) cmd;
        message[1] = result;
        if (n > 0)
            System.arraycopy(payload, 0, message, 2, n);
        byte[] stream = new byte[message.length + 6];
        stream[0] = BluetoothLeDataConnectActive.REPLY_HEAD;
        putInt32(stream, 1, message.length);
        System.arraycopy(message, 0, stream, 5, message.length);
        stream[stream.length - 1] = BluetoothLeDataConnectActive.checksum(message, 0, message.length);
        for (int i = 0; i < stream.length; i += PACKET_SIZE) {
            byte[] packet = new byte[Math.min(PACKET_SIZE, stream.length - i)];
            System.arraycopy(stream, i, packet, 0, packet.length);
            notifyApp(packet);
        }
    }

    private void notifyApp(byte[] packet) {
        if (!mLinked)
            return;
        mData.setValue(packet);
        mAppCallback.onCharacteristicChanged(mGatt, mData, packet);
    }

    private static int int32(byte[] b, int p) {
        return (b[p] & 0xFF) << 24 | (b[p + 1] & 0xFF) << 16 | (b[p + 2] & 0xFF) << 8 | (b[p + 3] & 0xFF);
    }

    private static void putInt32(byte[] b, int p, int v) {
        b[p] = (byte) (v >> 24);
        b[p + 1] = (byte) (v >> 16);
        b[p + 2] = (byte) (v >> 8);
        b[p + 3] = (byte) v;
    }

    private static Object shadow(Object real) {
        try {
            return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in pen runs under Robolectric only", e);
        }
    }

    private static Object call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    throw new IllegalStateException(name, e);
                }
            }
        }
        throw new IllegalStateException("no shadow method " + name);
    }
}
