/*
 * Routes all logging through one static ILogger. By default that is an inner logger that writes to
 * Android Log with a "Yoosee-" tag prefix and filters by the static level; after a successful init
 * it is an Xlog file logger. init must run first for file logging: it prepares StorageManager,
 * points xCrash at an errorLog directory, sets the cache and document log paths and then opens
 * Xlog. The public v/d/i/w/e/f methods format the message, replace null with an empty string and
 * pass process, thread and main-thread ids to whichever logger is current.
 */
package com.raltara.liblog;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.tencent.mars.xlog.ILogger;
import com.tencent.mars.xlog.Xlog;

import java.io.File;

import xcrash.XCrash;

public class LogUtils {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;
    /**
     * Minimum level the console logger prints, compared with <= so 0 prints everything and 6
     * prints nothing; it stays 0 until setLevel runs.
     */
    private static int level;  // log level控制

    //file log
    private static String sCacheLogPath;
    /**
     * Stays null when the document path is unavailable, which makes open() refuse to start Xlog.
     */
    private static String sLogPath;
    /**
     * 60*60*24*2 = 172800, two days counted in seconds, handed to Xlog as the lifetime of old log
     * files.
     */
    private static final long MAX_ALIVE_TIME = 60 * 60 * 24 * 2; // 2 day

    public static void setCacheLogPath(String cacheLogPath) {
        LogUtils.sCacheLogPath = cacheLogPath;
    }

    private static void setLogPath(String logPath) {
        LogUtils.sLogPath = logPath;
    }

    /**
     * Starts file logging only when both paths are set; otherwise it reports the problem through
     * the current logger and leaves that logger in place. The previous appender is closed before
     * reopening, then a new Xlog instance replaces logImp.
     */
    private static void open() {
        if (TextUtils.isEmpty(sCacheLogPath) || TextUtils.isEmpty(sLogPath)) {
            LogUtils.e(Constants.FILE_PREFIX, "log path is null");
            return;
        }
        if (logImp != null) {
            logImp.appenderClose();
        }
        Xlog.setMaxAliveTime(MAX_ALIVE_TIME);
        // level 1 (debug), mode 0 (async appender)
        Xlog.open(1, 0, sCacheLogPath, sLogPath, Constants.FILE_PREFIX, "");
        Xlog.setConsoleLogOpen(true);

        logImp = new Xlog();
    }

    /**
     * Closes the current appender but leaves logImp pointing at it, so later calls still reach the
     * same logger object.
     */
    private static void close() {
        if (logImp != null) {
            logImp.appenderClose();
        }
    }

    private static void flush(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(isSync);
        }
    }

    /**
     * Asks the current logger: the console logger answers with the static level, an Xlog instance
     * with its own, and LEVEL_NONE comes back only if logImp is null.
     */
    public static int getLogLevel(){
        if (logImp != null) {
            return logImp.getLogLevel();
        }
        return LEVEL_NONE;
    }

    /**
     * The console filter changes at once, but Xlog's level changes only when setXlogLevel is true,
     * so the two can differ.
     */
    public static void setLevel(int newLevel, boolean setXlogLevel) {
        level = newLevel;
        Log.w(Constants.FILE_PREFIX, "new log level: " + newLevel);
        if (setXlogLevel) {
            Xlog.setLogLevel(newLevel);
        }
    }

    private static final String SYS_INFO;
    /**
     * Default logger used until open() succeeds; each method drops entries below the static level
     * and ignores the file, function, line and id arguments.
     */
    private static ILogger mOrgDebugLogger = new ILogger() {
        @Override
        public void logV(String tag, String filename, String func_name, int line, int pid, long tid, long maintid, String log) {
            if (level <= LEVEL_VERBOSE) {
                Log.v(Constants.LOG_PREFIX + tag, log);
            }
        }

        @Override
        public void logI(String tag, String filename, String func_name, int line, int pid, long tid, long maintid, String log) {
            if (level <= LEVEL_INFO) {
                Log.i(Constants.LOG_PREFIX + tag, log);
            }
        }

        @Override
        public void logD(String tag, String filename, String func_name, int line, int pid, long tid, long maintid, String log) {
            if (level <= LEVEL_DEBUG) {
                Log.d(Constants.LOG_PREFIX + tag, log);
            }
        }

        @Override
        public void logW(String tag, String filename, String func_name, int line, int pid, long tid, long maintid, String log) {
            if (level <= LEVEL_WARNING) {
                Log.w(Constants.LOG_PREFIX + tag, log);
            }
        }

        @Override
        public void logE(String tag, String filename, String func_name, int line, int pid, long tid, long maintid, String log) {
            if (level <= LEVEL_ERROR) {
                Log.e(Constants.LOG_PREFIX + tag, log);
            }
        }

        @Override
        public void logF(String tag, String filename, String func_name, int line, int pid, long tid, long maintid, String log) {
            // Fatal entries go out at error priority and are dropped only at LEVEL_NONE.
            if (level <= LEVEL_FATAL) {
                Log.e(Constants.LOG_PREFIX + tag, log);
            }
        }

        // Nothing is buffered here, so close and flush have nothing to do.
        @Override
        public void appenderClose() {
        }

        @Override
        public void appenderFlush(boolean isSync) {
        }

        @Override
        public int getLogLevel() {
            return level;
        }
    };
    /**
     * Current target of every public logging call; open() swaps in an Xlog instance.
     */
    private static ILogger logImp = mOrgDebugLogger;


    /**
     * The two-argument overloads pass a null array, so the message skips String.format and a
     * literal % is kept as written.
     */
    public static void f(String tag, String msg) {
        f(tag, msg, (Object[]) null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, (Object[]) null);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, (Object[]) null);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, (Object[]) null);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, (Object[]) null);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, (Object[]) null);
    }

    /**
     * Varargs called with no arguments arrive as an empty array, not null, so String.format still
     * runs and % sequences in msg are interpreted. File name, function and line are sent as empty
     * or zero; pid, calling thread id and main thread id come from the platform.
     */
    public static void f(String tag, String msg, Object... args) {
        if (logImp != null) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            if (msg == null) {
                msg = "";
            }
            logImp.logF(tag, "", "",
                    0, Process.myPid(),
                    Process.myTid(),
                    Looper.getMainLooper().getThread().getId(), msg);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (logImp != null) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            if (msg == null) {
                msg = "";
            }
            logImp.logE(tag, "", "",
                    0, Process.myPid(),
                    Process.myTid(),
                    Looper.getMainLooper().getThread().getId(), msg);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (logImp != null) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            if (msg == null) {
                msg = "";
            }
            logImp.logW(tag, "", "",
                    0, Process.myPid(),
                    Process.myTid(),
                    Looper.getMainLooper().getThread().getId(), msg);

        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (logImp != null) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            if (msg == null) {
                msg = "";
            }
            logImp.logI(tag, "", "",
                    0, Process.myPid(),
                    Process.myTid(),
                    Looper.getMainLooper().getThread().getId(), msg);

        }
    }

    public static void d(String tag, String msg, Object... args) {
        if (logImp != null) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            if (msg == null) {
                msg = "";
            }
            logImp.logD(tag, "", "",
                    0, Process.myPid(),
                    Process.myTid(),
                    Looper.getMainLooper().getThread().getId(), msg);

        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (logImp != null) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            if (msg == null) {
                msg = "";
            }
            logImp.logV(tag, "", "",
                    0, Process.myPid(),
                    Process.myTid(),
                    Looper.getMainLooper().getThread().getId(), msg);

        }
    }

    /**
     * The formatted text, or an empty string, is followed by two spaces and the full stack trace
     * of tr, all logged as a single error entry.
     */
    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        if (logImp != null) {
            if (args != null) {
                format = String.format(format, args);
            }
            if (format == null) {
                format = "";
            }
            format += "  " + Log.getStackTraceString(tr);
            logImp.logE(tag, "", "",
                    0, Process.myPid(),
                    Process.myTid(),
                    Looper.getMainLooper().getThread().getId(), format);
        }
    }

    public static String getSysInfo() {
        return SYS_INFO;
    }

    static {
        // Builds one line of Build fields, each as NAME:[value], such as "VERSION.RELEASE:[x]
        // VERSION.CODENAME:[y] ..."; if reading a field throws, SYS_INFO keeps the part built so
        // far.
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("VERSION.RELEASE:[" + Build.VERSION.RELEASE);
            builder.append("] VERSION.CODENAME:[" + Build.VERSION.CODENAME);
            builder.append("] VERSION.INCREMENTAL:[" + Build.VERSION.INCREMENTAL);
            builder.append("] BOARD:[" + Build.BOARD);
            builder.append("] DEVICE:[" + Build.DEVICE);
            builder.append("] DISPLAY:[" + Build.DISPLAY);
            builder.append("] FINGERPRINT:[" + Build.FINGERPRINT);
            builder.append("] HOST:[" + Build.HOST);
            builder.append("] MANUFACTURER:[" + Build.MANUFACTURER);
            builder.append("] MODEL:[" + Build.MODEL);
            builder.append("] PRODUCT:[" + Build.PRODUCT);
            builder.append("] TAGS:[" + Build.TAGS);
            builder.append("] TYPE:[" + Build.TYPE);
            builder.append("] USER:[" + Build.USER + "]");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        SYS_INFO = builder.toString();
    }

    /**
     * debugMode 0 turns file logging off; any other value opens Xlog and sets the level to
     * LEVEL_NONE - debugMode, e.g. LEVEL_FATAL (5) gives 6 - 5 = 1, debug. The current logger is
     * flushed synchronously first so queued entries are written before the switch.
     */
    private static void setDebugMode(int debugMode) {
        LogUtils.flush(true);
        if (debugMode == 0) {
            LogUtils.close();
        } else {
            LogUtils.open();
            // Runs even when open() refused, so the console level still becomes 1.
            LogUtils.setLevel(LogUtils.LEVEL_NONE - debugMode, true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static void initStorageDir(Context context) {
        StorageManager.init(context);
    }

    /**
     * Crash capture is set up only when the document path is available, with crash logs under
     * <docPath>/errorLog.
     */
    private static void registXCrash(Context context) {
        if (StorageManager.isDocPathAvailable()) {
            XCrash.InitParameters params = new XCrash.InitParameters();

            String logPath = StorageManager.getDocPath() + File.separator + "errorLog";
            params.setLogDir(logPath);

            XCrash.init(context, params);
        }
    }

    /**
     * The cache path under the app's files directory is always set, the document Log path only
     * when storage is available; without it open() returns early and logging stays on the console.
     */
    private static void registXLog(Context context) {
        // log path
        setCacheLogPath(context.getFilesDir() + "/log");
        if (StorageManager.isDocPathAvailable()) {
            String logPath = StorageManager.getDocPath() + File.separator + "Log";
            setLogPath(logPath);
        }
        // debug mode
        setDebugMode(LEVEL_FATAL);
    }

    /**
     * StorageManager is initialized first because both registration steps ask it for the document
     * path.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void init(Context context) {
        initStorageDir(context);
        registXCrash(context);
        registXLog(context);
    }
}
