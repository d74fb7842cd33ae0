/*
 * Checks LogUtils against Robolectric's captured log. After the warning level is set with file
 * logging on, a formatted warning and a plain error are written under the "Net" tag, and the level
 * reads back. logged() keeps only "Net" entries, as "type tag message" strings, so other output
 * does not disturb the comparison.
 */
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

/** Calls into LogUtils run as written: once the app has opened the file log, its level and formats. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    private static List<String> logged() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Net")) {
                out.add(item.type + " " + item.tag + " " + item.msg);
            }
        }
        return out;
    }

    @Test
    public void fileLoggerTakesTheLevelAndFormats() {
        LogUtils.setLevel(LogUtils.LEVEL_WARNING, true);
        LogUtils.w("Net", "%d%% done", 50);
        // Called without arguments, the message keeps its "100%" as is, while the warning's "%d%%"
        // with 50 became "50%".
        LogUtils.e("Net", "100% kept");
        assertEquals(java.util.Arrays.asList(Log.WARN + " Net 50% done", Log.ERROR + " Net 100% kept"), logged());
        assertEquals(LogUtils.LEVEL_WARNING, LogUtils.getLogLevel());
    }
}
