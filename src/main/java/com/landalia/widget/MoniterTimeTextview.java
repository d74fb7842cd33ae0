/*
 * White clock text for the video picture. It is laid out as a RelativeLayout child, centred
 * horizontally with a top margin, and setTime turns a millisecond timestamp into a date-time
 * string.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The camera's clock over the picture, placed below the top black bar. */
public class MoniterTimeTextview extends TextView {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * blackHigh becomes the top margin in pixels, so the text sits just under a bar of that
     * height; these params only take effect inside a RelativeLayout parent.
     */
    public MoniterTimeTextview(Context context, int blackHigh) {
        super(context);
        setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = blackHigh;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(lp);
    }

    /** PTS in milliseconds since 1970. */
    public void setTime(long pts) {
        // Formats in the device's default time zone, so 0 shows 1970-01-01 00:00:00 when that zone
        // is UTC.
        setText(format.format(new Date(pts)));
    }

    // ---- playback ----
    public MoniterTimeTextview(Context context) {
        // Playback has no bar, so the margin is 0.
        this(context, 0);
    }
}
