/*
 * Collects permission names as string constants so that code can refer to them by field instead of
 * by literal.
 */
package com.dranovio.ieye;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dranovio.ieye.permission.C2D_MESSAGE";
        /**
         * CAMERA is the only platform permission here; the other seven names are declared under
         * the app's own package and are checked only where other code uses them.
         */
        public static final String CAMERA="android.permission.CAMERA";
        public static final String JPUSH_MESSAGE="com.dranovio.ieye.permission.JPUSH_MESSAGE";
        public static final String MESSAGE="com.dranovio.ieye.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.dranovio.ieye.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG="com.dranovio.ieye.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER="com.dranovio.ieye.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="com.dranovio.ieye.permission.PUSH_WRITE_PROVIDER";
    }

}
