/*
 * The live view's video surface: a black view whose half or full screen, shape and panorama
 * sub-type flags are set by the monitor screens. Touches pass through a GestureDetector. Confirmed
 * single taps and flings go to a hosting BaseMonitorActivity, and each fling carries the
 * shake-head permission as its turn flag. The view also shows or hides a set of linked control
 * views and announces the first frame by broadcast.
 */
package com.p2p.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** The monitor's video view: window size by PTZ type and scale, panorama shape, gestures. */
public class P2PView extends BaseP2PView {
    /** PTZ type and picture scale of the current stream (set from P2P_ACCEPT). */
    public static int type, scale;
    /**
     * oritation starts at 1 and halfScreen at true; halfScreen feeds getBlackHigh.
     */
    private int panoramaSubType, shapeType, oritation = 1;
    private boolean shakeHead, halfScreen = true;
    private View[] linkedViews;
    private final GestureDetector detector;

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, so taps
                // and flings can be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed tap waits out a possible double tap; if the host is not a
                // BaseMonitorActivity, the tap is swallowed.
                if (getContext() instanceof BaseMonitorActivity) ((BaseMonitorActivity) getContext()).onSingleTap(e);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // e1 can be null when the down event was not seen; otherwise the fling's start and
                // end points decide the turn direction.
                if (e1 != null && getContext() instanceof BaseMonitorActivity)
                    ((BaseMonitorActivity) getContext()).onDrag(e1.getX(), e1.getY(), e2.getX(), e2.getY(), shakeHead);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void setPanorama(int subType) {
        panoramaSubType = subType;
    }

    public boolean isPanorama() {
        return panoramaSubType != 0;
    }

    /** Back to the default panorama view. */
    public void reSet() {
        shapeType = 0;
        requestLayout();
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setShakeHeadPermission(boolean permission) {
        shakeHead = permission;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }

    public void halfScreen() {
        halfScreen = true;
        requestLayout();
    }

    public void fullScreen() {
        halfScreen = false;
        requestLayout();
    }

    public void changeWindow() {
        requestLayout();
    }

    /** Height of the bars above and below a picture narrower than the view. */
    public int getBlackHigh() {
        // For example, full screen, scale 1 and height 800 give 100; half screen or scale 2 give
        // 0.
        return halfScreen || scale == 2 ? 0 : getHeight() / 8;
    }

    public void setLinkedView(View[] views) {
        linkedViews = views;
    }

    public void showVisible(int mode) {
        setVisibility(VISIBLE);
        // Mode 1 shows the linked views; any other value hides them with GONE.
        if (mode == 1) ShowControl(); else HindenControl();
    }

    public void ShowControl() {
        if (linkedViews != null) for (View v : linkedViews) if (v != null) v.setVisibility(VISIBLE);
    }

    public void HindenControl() {
        if (linkedViews != null) for (View v : linkedViews) if (v != null) v.setVisibility(GONE);
    }

    /** The decoder shows its first frame: reports the display to the app. */
    public void sendStartBrod() {
        // Posting runs the listener and the broadcast on the view's UI thread whichever thread
        // calls this; the listener gets angle 0.
        post(new Runnable() {
            @Override
            public void run() {
                if (surfaceListner != null) surfaceListner.onAngleChangeListner(0);
                getContext().sendBroadcast(new Intent(getContext().getPackageName() + ".RET_P2PDISPLAY"));
            }
        });
    }

    // ---- playback ----
    public P2PView(Context context) {
        this(context, null);
    }
}
