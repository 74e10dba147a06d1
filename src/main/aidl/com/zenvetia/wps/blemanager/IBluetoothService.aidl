package com.zenvetia.wps.blemanager;

/**
 * Binder interface of BluetoothService: BluetoothManager drives the scan pen through it.
 */
interface IBluetoothService {
    boolean connect(String aDeviceName, String aBluetoothAddr);
    void close();
    byte[] getScanData();
    void clearScanData();
    void SetupForCJKScan();
    void SetupForNonCJKScan();
    boolean isConnect();
    int setScanParam(int aParameter);
    int getPID();
    int getVID();
}
