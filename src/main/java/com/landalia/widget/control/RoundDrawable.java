package com.landalia.widget.control;

import android.graphics.drawable.GradientDrawable;

import com.landalia.global.MyApp;

/** A rounded rectangle: fill colour, stroke colour (resources), stroke width, corner radius. */
public class RoundDrawable extends GradientDrawable {
    public RoundDrawable(int fillColorRes, int strokeColorRes, int strokeWidth, int radius) {
        setColor(MyApp.app.getResources().getColor(fillColorRes));
        setStroke(strokeWidth, MyApp.app.getResources().getColor(strokeColorRes));
        setCornerRadius(radius);
    }
}
