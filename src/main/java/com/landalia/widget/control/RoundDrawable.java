package com.landalia.widget.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.landalia.global.MyApp;

/** A rounded rectangle: fill colour, stroke colour (resources), stroke width, corner radius. */
public class RoundDrawable extends GradientDrawable {
    public RoundDrawable(int fillColorRes, int strokeColorRes, int strokeWidth, int radius) {
        setColor(MyApp.app.getResources().getColor(fillColorRes));
        setStroke(strokeWidth, MyApp.app.getResources().getColor(strokeColorRes));
        setCornerRadius(radius);
    }

    private Bitmap image;

    /** Filled with a colour value (not a resource), with the image drawn centred on it. */
    public RoundDrawable(int fillColor, Bitmap image, int strokeWidth, int radius) {
        setColor(fillColor);
        if (strokeWidth > 0) setStroke(strokeWidth, fillColor);
        setCornerRadius(radius);
        this.image = image;
    }

    public RoundDrawable(int fillColor, Bitmap image) {
        this(fillColor, image, 0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (image != null) {
            Rect b = getBounds();
            canvas.drawBitmap(image, b.exactCenterX() - image.getWidth() / 2f, b.exactCenterY() - image.getHeight() / 2f, null);
        }
    }
}
