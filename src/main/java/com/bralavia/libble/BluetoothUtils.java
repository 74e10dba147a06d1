/*
 * Wraps the default Bluetooth adapter, taken once in the constructor, for the checks the LE scan
 * uses: whether the device has LE, whether Bluetooth is on, and prompting the user to turn it on.
 * A null adapter makes isBluetoothOn false and the prompt do nothing.
 */
package com.bralavia.libble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Bluetooth adapter checks used by the LE scan.
 */
public class BluetoothUtils {
    private static final int REQUEST_ENABLE_BT = 2001;

    private final Context mContext;
    private final BluetoothAdapter mBluetoothAdapter;

    public BluetoothUtils(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public boolean isBluetoothLeSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothOn() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Shows the system prompt to turn Bluetooth on when the device has LE and Bluetooth is off.
     */
    public void askUserToEnableBluetoothIfNeeded() {
        if (mBluetoothAdapter != null && isBluetoothLeSupported() && !isBluetoothOn()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // An Activity gets the result under REQUEST_ENABLE_BT. Any other context needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity outside a task, and gets no result.
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(enableBtIntent);
            }
        }
    }
}
