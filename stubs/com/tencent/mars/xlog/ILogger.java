// Stand-in for the Mars xlog logging library (not served): the logger interface.
package com.tencent.mars.xlog;

public interface ILogger {
    void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

    void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

    void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

    void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

    void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

    void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

    int getLogLevel();

    void appenderClose();

    void appenderFlush(boolean isSync);
}
