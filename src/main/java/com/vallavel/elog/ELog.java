package com.vallavel.elog;

import android.util.Log;

/**
 * Log facade: each channel writes to android.util.Log under its own tag.
 */
public class ELog {
    private static final String TAG = "ELog";

    public static void hdl(String msg) {
        Log.d(TAG + "-hdl", String.valueOf(msg));
    }

    public static void dxs(String msg) {
        Log.d(TAG + "-dxs", String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** name is the log file the message belongs to; it is used as the tag. */
    public static void file(String name, String msg) {
        Log.i(name, String.valueOf(msg));
    }

    public static void zxy(String msg) {
        Log.d(TAG + "-zxy", String.valueOf(msg));
    }

    // ---- playback ----
    public static void hdl(String tag, String msg) {
        hdl(tag + " " + msg);
    }
}
