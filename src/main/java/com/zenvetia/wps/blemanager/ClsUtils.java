/*
 * Calls the bonding and PIN methods on a BluetoothDevice through methods looked up by name on the
 * class passed in, so that class must expose them publicly.
 */
package com.zenvetia.wps.blemanager;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bonding calls of BluetoothDevice, made by reflection.
 */
public class ClsUtils {
    /**
     * Lookup and invocation failures reach the caller as exceptions.
     */
    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        return (Boolean) removeBondMethod.invoke(btDevice);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
        Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        // The PIN is sent as str.getBytes(), in the platform's default charset.
        return (Boolean) setPinMethod.invoke(btDevice, (Object) str.getBytes());
    }
}
