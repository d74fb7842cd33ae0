// Stand-in for the Mars xlog logging library (not served, native): writes to android.util.Log.
package com.tencent.mars.xlog;

import android.util.Log;

public class Xlog implements ILogger {
    private static int level;

    public static void setMaxAliveTime(long seconds) {
    }

    public static void open(int mode, int compress, String cacheDir, String logDir, String prefix, String pubKey) {
    }

    public static void setConsoleLogOpen(boolean open) {
    }

    public static void setLogLevel(int newLevel) {
        level = newLevel;
    }

    public void logV(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.v(tag, log);
    }

    public void logI(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.i(tag, log);
    }

    public void logD(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.d(tag, log);
    }

    public void logW(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.w(tag, log);
    }

    public void logE(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.e(tag, log);
    }

    public void logF(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.wtf(tag, log);
    }

    public int getLogLevel() {
        return level;
    }

    public void appenderClose() {
    }

    public void appenderFlush(boolean isSync) {
    }
}
