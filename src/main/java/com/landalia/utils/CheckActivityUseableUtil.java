package com.landalia.utils;

import android.app.Activity;

public class CheckActivityUseableUtil {
    /** True while the activity can still show dialogs. */
    public static boolean isUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
