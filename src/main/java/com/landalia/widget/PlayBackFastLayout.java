/*
 * Wrap-content overlay holding one centred white text, which setFastTime fills with a ">> "
 * prefix; for example "12:30:05" shows as ">> 12:30:05".
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The fast-play badge over the picture: "fast" and the time being played. */
public class PlayBackFastLayout extends RelativeLayout {
    private final TextView time;

    public PlayBackFastLayout(Context context) {
        super(context);
        // These layout params assume a RelativeLayout parent.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        time.setGravity(Gravity.CENTER);
        addView(time);
    }

    public void setFastTime(String text) {
        time.setText(">> " + text);
    }
}
