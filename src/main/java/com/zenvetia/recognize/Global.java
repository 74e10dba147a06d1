package com.zenvetia.recognize;

/**
 * Values shared inside the recognize package: the window size, set by Recognize.onCreate.
 */
public class Global {
    public static int mWindowWidth;
    public static int mWindowHeight;
}
