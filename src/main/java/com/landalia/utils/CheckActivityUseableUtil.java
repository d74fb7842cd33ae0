package com.landalia.utils;

import android.app.Activity;

public class CheckActivityUseableUtil {
    /** The screen can still show dialogs and start others. */
    public static boolean isUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
