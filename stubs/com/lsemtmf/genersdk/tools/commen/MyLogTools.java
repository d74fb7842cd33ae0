// Stand-in for the sound-wave SDK's logger.
package com.lsemtmf.genersdk.tools.commen;

import android.util.Log;

public class MyLogTools {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
