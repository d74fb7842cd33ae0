/*
 * Holds one process-wide log directory chosen by init: the external files directory, or internal
 * storage when external storage is unavailable.
 */
package com.raltara.liblog;

import android.content.Context;

import java.io.File;

/** The app's document directory for logs (external files dir, else internal). */
public class StorageManager {
    private static File docPath;

    public static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        docPath = dir != null ? dir : context.getFilesDir();
    }

    /**
     * Creates the directory if it is missing; returns false before init or when it cannot be
     * created.
     */
    public static boolean isDocPathAvailable() {
        return docPath != null && (docPath.isDirectory() || docPath.mkdirs());
    }

    /**
     * Must follow init, because docPath is null before it.
     */
    public static String getDocPath() {
        return docPath.getAbsolutePath();
    }
}
