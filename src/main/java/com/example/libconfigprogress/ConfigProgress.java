/*
 * A View whose progress either counts up by itself on a timer or is pushed by setProgress, and
 * which ends through the listener's onFinish. Setting a listener calls its onStart, whose default
 * calls start. start records the start time and posts tick, and tick re-posts itself about every
 * hundredth of the duration until the time is spent. Subclasses draw the progress field.
 */
package com.example.libconfigprogress;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress that counts up over its duration once started, and ends when set to 100 (onFinish with
 * the type given) or when the duration runs out (onFinish with -1).
 */
public class ConfigProgress extends View {
    protected int progress;
    private long duratime = 30000L;
    private long startTime;
    private ProgressListner listner;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long spent = SystemClock.uptimeMillis() - startTime;
            if (spent >= duratime) {
                finish(-1);
                return;
            }
            // Timed progress tops out at 99, so only setProgress can reach 100. With duratime
            // 30000 and 15000 ms spent, progress = 15000*99/30000 = 49.
            progress = (int) (spent * 99 / duratime);
            invalidate();
            // Math.max keeps the delay at least 1 ms when duratime is below 100.
            postDelayed(this, Math.max(1, duratime / 100));
        }
    };

    public ConfigProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setProgressListner(ProgressListner listner) {
        this.listner = listner;
        listner.onStart(this);
    }

    public void setDuratime(long duratime) {
        this.duratime = duratime;
    }

    void start() {
        startTime = SystemClock.uptimeMillis();
        post(tick);
    }

    public void setProgress(int value, int type) {
        // Values over 100 are capped, so setProgress(120, t) still finishes with type t.
        progress = Math.min(100, value);
        invalidate();
        if (progress == 100) {
            finish(type);
        }
    }

    /** Stops counting and blanks the drawing. */
    public void clear() {
        removeCallbacks(tick);
        progress = 0;
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void finish(int type) {
        // Removing tick first means a finish through setProgress is not later followed by a
        // timed-out finish(-1).
        removeCallbacks(tick);
        if (listner != null) {
            listner.onFinish(this, type);
        }
    }

    public int getProgress() {
        return progress;
    }
}
