package com.landalia.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** A font from the app's assets, or the view's own when it is not there. */
public class TextViewUtils {
    public static Typeface setTypeFont(TextView view, String font) {
        try {
            return Typeface.createFromAsset(view.getContext().getAssets(), font);
        } catch (RuntimeException e) {
            return view.getTypeface();
        }
    }
}
