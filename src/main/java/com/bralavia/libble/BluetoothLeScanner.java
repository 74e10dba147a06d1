package com.bralavia.libble;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs one LE scan for a given time and reports BLE_SCAN_FINISH when that time is up.
 */
public class BluetoothLeScanner {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter.LeScanCallback mLeScanCallback;
    private final BluetoothUtils mBluetoothUtils;
    private final BluetoothLeScanActive.BLEStatusCallback mStatusCallback;
    private boolean mScanning = false;

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            // Reported after the scan has stopped, so isScanning() is already false in the callback.
            if (mStatusCallback != null)
                mStatusCallback.BLEActionStatus(BluetoothLeScanActive.BLE_SCAN_FINISH);
        }
    };

    public BluetoothLeScanner(BluetoothAdapter.LeScanCallback leScanCallback, BluetoothUtils bluetoothUtils,
                              BluetoothLeScanActive.BLEStatusCallback statusCallback) {
        mLeScanCallback = leScanCallback;
        mBluetoothUtils = bluetoothUtils;
        mStatusCallback = statusCallback;
    }

    public boolean isScanning() {
        return mScanning;
    }

    /**
     * @param duration scan time in milliseconds; BLE_SCAN_FINISH follows when it ends
     * @param enable   true starts a scan (a running one goes on), false stops it without a report
     */
    public void scanLeDevice(int duration, boolean enable) {
        BluetoothAdapter adapter = mBluetoothUtils.getBluetoothAdapter();
        if (adapter == null)
            return;
        if (enable) {
            if (mScanning)
                return;
            mScanning = adapter.startLeScan(mLeScanCallback);
            // A scan that cannot start ends at once, with nothing found.
            mHandler.postDelayed(mScanTimeout, mScanning ? duration : 0);
        } else {
            mHandler.removeCallbacks(mScanTimeout);
            stopScan();
        }
    }

    private void stopScan() {
        if (mScanning) {
            mScanning = false;
            mBluetoothUtils.getBluetoothAdapter().stopLeScan(mLeScanCallback);
        }
    }
}
