/*
 * Shows a short message, hidden at first, for two seconds on each setCurText call, optionally with
 * a left or right arrow drawable, and then hides itself. A new call cancels the pending hide, so
 * the two seconds restart from the latest message.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dranovio.ieye.R;

import java.util.Timer;
import java.util.TimerTask;

public class VideoProTextView extends AppCompatTextView {

    /**
     * True by default; when false, setCurText removes all compound drawables instead of adding an
     * arrow.
     */
    private boolean isShowArrow = true;

    public VideoProTextView(Context context) {
        this(context, null);
    }

    public VideoProTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    private Timer timer;

    public void setCurText(boolean isRight, String msg) {
        if (isShowArrow) {
            checkLeftDrap(isRight);
        } else {
            setCompoundDrawables(null, null, null, null);
        }

        // Cancelling the earlier timer keeps its pending task from hiding the new message before
        // the new two seconds are up.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setVisibility(VISIBLE);
        setText(msg);
        // The task holds this local reference so it cancels its own Timer, ending that timer's
        // background thread, even after the field points to a newer one.
        final Timer hideTimer = new Timer();
        timer = hideTimer;
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideTimer.cancel();
                // Timer runs tasks on its own thread, so the visibility change is posted to the
                // view's UI thread.
                VideoProTextView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                });
            }
        }, 2000);
    }

    public void setShowArrow(boolean showArrow) {
        isShowArrow = showArrow;
    }

    /**
     * false puts the left arrow at the start of the text and true puts the right arrow at the end.
     * setBounds is needed because setCompoundDrawables draws using the drawable's current bounds,
     * here its minimum size.
     */
    private void checkLeftDrap(boolean isRight) {
        if (!isRight) {
            Drawable drawable = getResources().getDrawable(R.drawable.seekto_left);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.seekto_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            setCompoundDrawables(null, null, drawable, null);
        }
    }
}
