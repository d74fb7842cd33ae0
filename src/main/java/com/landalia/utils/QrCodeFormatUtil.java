package com.landalia.utils;

/** Field helpers for the Wi-Fi QR code shown to a camera. */
public class QrCodeFormatUtil {
    /** A length as two hex digits. */
    public static String toHexString(int value) {
        return String.format("%02x", value);
    }
}
