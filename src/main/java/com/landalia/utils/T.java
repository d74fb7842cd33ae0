/*
 * Shows toasts with a short, long or caller-chosen duration, taking either text or a string
 * resource ID.
 */
package com.landalia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        // Each call creates and shows a new toast; earlier ones are not cancelled, so they queue.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
