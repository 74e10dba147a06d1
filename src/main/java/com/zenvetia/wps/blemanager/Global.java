package com.zenvetia.wps.blemanager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * State shared by BluetoothMain and BluetoothManager.
 */
public class Global {
    /**
     * The bound BluetoothService, set by mBtServiceConn once the bind completes.
     */
    public static IBluetoothService mBtService = null;
    public static boolean mIsAppRunning = true;

    public static ServiceConnection mBtServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBtService = IBluetoothService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBtService = null;
        }
    };
}
