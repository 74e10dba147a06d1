package com.zenvetia.wps.blemanager;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Events of the Bluetooth scan pen, reported by BluetoothMain.
 */
public interface ScanCallBack {
    /**
     * More than one scan pen was found; the lists are index-aligned.
     */
    void haveMultiScanPen(ArrayList<BluetoothDevice> aDevices, ArrayList<Integer> aRssis);

    /**
     * A scanned image arrived, as a whole BMP file.
     */
    void scanPenImage(byte[] aBitmapData);

    /**
     * The pen button was pressed.
     */
    void scanPenButton();

    void scanPenUpdateBattery(int aBattery);

    void scanPenUpdateFirmware(String aFirmware);

    /**
     * @param aStatus 0 pen chosen, 1 not found, 2 timeout, 3 Bluetooth error, 4 connected,
     *                5 disconnected, 6 connect failed, 7 connecting, 8 bonding
     * @param aIntent extra data of the status, or null
     */
    void scanPenStatus(int aStatus, Intent aIntent);
}
