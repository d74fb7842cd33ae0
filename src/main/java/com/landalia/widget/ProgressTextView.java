package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A value text that shows "..." while its value loads (mode 0) and the value once known (mode 1). */
public class ProgressTextView extends TextView {
    private int mode;
    private int progressPosition;

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressPosition(int position) {
        progressPosition = position;
    }

    public void setIsNeedClickable(boolean clickable) {
        setClickable(clickable);
    }

    public int getModeStatde() {
        return mode;
    }

    public void setModeStatde(int mode, String text) {
        this.mode = mode;
        setText(mode == 0 ? "..." : text);
    }
}
