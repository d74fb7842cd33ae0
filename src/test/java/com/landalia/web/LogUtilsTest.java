package com.landalia.web;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.raltara.liblog.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Job 6: calls into LogUtils run as written: the console logger with its level, tag prefix and formats. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    private static List<String> logged() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("Yoosee-")) {
                out.add(item.type + " " + item.tag + " " + item.msg);
            }
        }
        return out;
    }

    @Test
    public void consoleLoggerFiltersByLevelPrefixesTagsAndFormats() {
        LogUtils.setLevel(LogUtils.LEVEL_WARNING, false);
        LogUtils.d("Net", "hidden");
        LogUtils.w("Net", "%d%% done", 50);
        LogUtils.e("Net", "100% kept");
        LogUtils.f("Net", "fatal");
        LogUtils.setLevel(LogUtils.LEVEL_NONE, false);
        LogUtils.e("Net", "silent");
        assertEquals(java.util.Arrays.asList(Log.WARN + " Yoosee-Net 50% done", Log.ERROR + " Yoosee-Net 100% kept",
                Log.ERROR + " Yoosee-Net fatal"), logged());
        assertEquals(LogUtils.LEVEL_NONE, LogUtils.getLogLevel());
    }
}
