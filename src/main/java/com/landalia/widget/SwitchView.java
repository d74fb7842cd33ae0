/*
 * Draws a pill-shaped switch whose colour and knob position follow an integer mode. A tap changes
 * nothing here: the view is only made clickable, and the owner sets the mode.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch drawn as a pill; mode 1 on, 2 off, 0 greyed (the owner decides what a tap does). */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 2, so a new switch draws as off.
     */
    private int mode = 2;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public int getModeStatde() {
        return mode;
    }

    public void setModeStatde(int mode) {
        this.mode = mode;
        // Redraws at once so the new mode shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        // Mode 1 is blue, mode 2 light grey, and any other value a paler grey.
        paint.setColor(mode == 1 ? Color.rgb(0x1E, 0x88, 0xE5) : mode == 2 ? Color.LTGRAY : Color.rgb(0xEE, 0xEE, 0xEE));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end only in mode 1. For a 100 by 40 view, r is 20 and the
        // knob is centred at x 80 (mode 1) or x 20, with radius 16.
        canvas.drawCircle(mode == 1 ? w - r : r, r, r * 0.8f, paint);
    }
}
