package com.landalia.global;

import android.os.Environment;

import java.io.File;

/** Folders the app saves into. */
public class AppConfig {
    public static class Relese {
        private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + File.separator + "ieye";
        public static final String SCREENSHORT = ROOT + File.separator + "screenshot";
        public static final String LOCALVIDEO_PATH = ROOT + File.separator + "videorecord";
    }
}
