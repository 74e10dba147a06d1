/*
 * Loads the native library at class initialization and exposes one native conversion routine.
 */
package com.zenvetia.wps.nativelib;

public class NativeLib {
	static {
		System.loadLibrary("SimConvertTadlib");
	}

    public static native void doSimConvertTradFromJNI(char[] simplified);
}
