/*
 * Keeps the device-list sync time and the server's last upgrade flag as strings in a private
 * preferences file. An instance is made with build() and must get with(context) before any save or
 * read, because the preferences object is null until then.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the device-list sync state: last sync time and the server's last upgrade flag.
 */
public class DeviceSyncSPUtils {
    private static final String SP_NAME = "device_sync";
    private static final String KEY_SYNC_TIME = "sync_time";
    private static final String KEY_LAST_UPGRADE_FLAG = "last_upgrade_flag";
    private SharedPreferences sp;

    public static DeviceSyncSPUtils build() {
        return new DeviceSyncSPUtils();
    }

    public DeviceSyncSPUtils with(Context context) {
        // The application context is used, so the stored object holds no activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return this;
    }

    public void saveSyncTime(String time) {
        // apply() writes asynchronously: a reader in the same process sees the new value at once,
        // while the disk write finishes later.
        sp.edit().putString(KEY_SYNC_TIME, time).apply();
    }

    public void saveLastUpgradeFlag(String flag) {
        sp.edit().putString(KEY_LAST_UPGRADE_FLAG, flag).apply();
    }

    public void saveLastUpgradeFlag(int flag) {
        saveLastUpgradeFlag(String.valueOf(flag));
    }

    /** -1 when no flag, or no number, is stored. */
    public int getLastUpgradeFlag() {
        try {
            // The int overload stores the number as text, so "7" parses back to 7. A missing key
            // yields the default "-1".
            return Integer.parseInt(sp.getString(KEY_LAST_UPGRADE_FLAG, "-1"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
