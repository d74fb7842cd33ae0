/*
 * Formats a byte count in MB or KB with two decimals, using 1024-based units, or as whole bytes
 * below 1024.
 */
package com.vallavel.m3u8.utils;

import java.util.Locale;

/** Byte counts as text (download speed). */
public class NetSpeedUtils {
    private static final NetSpeedUtils INSTANCE = new NetSpeedUtils();

    public static NetSpeedUtils getInstance() {
        return INSTANCE;
    }

    public String displayFileSize(long size) {
        // For example 1536 gives 1.50KB, 1048576 gives 1.00MB and 1023 gives 1023B; Locale.US
        // keeps the decimal separator a dot.
        if (size >= 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / 1048576f);
        if (size >= 1024) return String.format(Locale.US, "%.2fKB", size / 1024f);
        return size + "B";
    }
}
