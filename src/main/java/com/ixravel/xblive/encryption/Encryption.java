/*
 * Declares static native methods whose string results come from a native library.
 */
package com.ixravel.xblive.encryption;

public class Encryption {
    public native static String getName();

    public native static String getPoploginKey();

    public native static String getZFBKey();
}
