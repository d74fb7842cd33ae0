// Stand-in for the Mars xlog logging library (not served, native): writes to android.util.Log and,
// once opened, appends the lines at or above the log level to a plain-text file in the log dir.
package com.tencent.mars.xlog;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements ILogger {
    private static int level;
    private static File file;

    /**
     * Does nothing here; in Mars this sets how long old log files are kept before they are
     * deleted.
     */
    public static void setMaxAliveTime(long seconds) {
    }

    public static void open(int mode, int compress, String cacheDir, String logDir, String prefix, String pubKey) {
        new File(logDir).mkdirs();
        file = new File(logDir, prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xlog");
    }

    /**
     * Ignored here, so the Log calls in logV to logF run whatever this is given; in Mars, console
     * output follows this switch.
     */
    public static void setConsoleLogOpen(boolean open) {
    }

    public static void setLogLevel(int newLevel) {
        level = newLevel;
    }

    private static synchronized void write(int lineLevel, String tag, String log) {
        if (file == null || lineLevel < level) {
            return;
        }
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + "VDIWEF".charAt(lineLevel)
                    + "/" + tag + ": " + log + "\n");
        } catch (IOException e) {
            Log.e("Xlog", "cannot write " + file, e);
        }
    }

    public void logV(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.v(tag, log);
        write(0, tag, log);
    }

    public void logI(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.i(tag, log);
        write(2, tag, log);
    }

    public void logD(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.d(tag, log);
        write(1, tag, log);
    }

    public void logW(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.w(tag, log);
        write(3, tag, log);
    }

    public void logE(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.e(tag, log);
        write(4, tag, log);
    }

    public void logF(String tag, String f, String fn, int line, int pid, long tid, long mt, String log) {
        Log.wtf(tag, log);
        write(5, tag, log);
    }

    public int getLogLevel() {
        return level;
    }

    public void appenderClose() {
        file = null;
    }

    public void appenderFlush(boolean isSync) {
    }
}
