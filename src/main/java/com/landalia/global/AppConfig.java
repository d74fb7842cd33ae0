package com.landalia.global;

import android.os.Environment;

import java.io.File;

/** Folders the app saves into. */
public class AppConfig {
    public static class Relese {
        private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + File.separator + "ieye";
        public static final String SCREENSHORT = ROOT + File.separator + "screenshot";
        public static final String LOCALVIDEO_PATH = ROOT + File.separator + "videorecord";
        /** Pictures of preset points, per device. */
        public static final String PREPOINTPATH = SCREENSHORT + File.separator + "prepoint";
    }

    // ---- playback ----
    /** Stream quality asked for when playing back a record file (5 SD). */
    public static int VideoMode = 5;
}
