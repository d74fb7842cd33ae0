package com.vallavel.ruler.utils;

import android.content.res.Resources;

/** dp to pixels on this screen. */
public class CUtils {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
