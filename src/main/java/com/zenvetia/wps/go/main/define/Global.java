/*
 * Holds one mutable static string, OCR_KERNEL, with a fixed initial value.
 */
package com.zenvetia.wps.go.main.define;

public class Global {

    public static String OCR_KERNEL = "20201020";

}
