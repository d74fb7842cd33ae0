// Stand-in for the phone's camera pointed at a QR code: a run or test shows it a code (or an unreadable one) before scanning.
package com.jwsd.libzxing;

public class PhoneCamera {
    public static final String UNREADABLE = "\u0000unreadable";
    private static String shown;

    public static synchronized void show(String text) {
        shown = text;
    }

    /** What the camera sees, once; null when nothing is in front of it. */
    static synchronized String take() {
        String s = shown;
        shown = null;
        return s;
    }
}
