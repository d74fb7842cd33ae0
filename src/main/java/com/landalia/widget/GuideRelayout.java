package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Full-screen guide overlay; it takes every touch so the screen below waits for the guide. */
public class GuideRelayout extends RelativeLayout {
    public GuideRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
