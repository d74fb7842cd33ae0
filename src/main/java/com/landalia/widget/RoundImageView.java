/*
 * Clips the image to a rounded rectangle the size of the view, so the picture draws with rounded
 * corners; the clip path is reused and rebuilt on every draw, so it follows size changes.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture with rounded corners. */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The corner radius is 8 dp in pixels; at density 3 that is 24 px.
        float r = 8 * getResources().getDisplayMetrics().density;
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        // The clip must be set before super.onDraw, or the image would draw square.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
