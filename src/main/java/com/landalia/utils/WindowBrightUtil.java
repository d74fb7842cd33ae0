package com.landalia.utils;

import android.app.Activity;
import android.view.WindowManager;

/** Window brightness: back to the system's in portrait, full while watching full screen. */
public class WindowBrightUtil {
    public static void resetWindowLight(Activity activity, boolean portrait) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = portrait ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(lp);
    }
}
