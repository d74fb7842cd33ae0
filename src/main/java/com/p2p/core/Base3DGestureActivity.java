package com.p2p.core;

import android.view.MotionEvent;

/** Monitor base for cameras with 3-D positioning: a tap focuses there, a drawn box zooms. */
public abstract class Base3DGestureActivity extends BaseMonitorActivity {
    public enum ThreeDGestureType {
        ZOOM_IN_PICTURE, ZOOM_OUT_PICTURE
    }

    @Override
    void onSingleTap(MotionEvent e) {
        onP2PViewSingleTap(e);
    }

    /** A box drawn left to right zooms in on it, right to left zooms out. */
    @Override
    void onDrag(float x1, float y1, float x2, float y2, boolean mayTurn) {
        onZoomPicture(x1, y1, x2, y2, x2 >= x1 ? ThreeDGestureType.ZOOM_IN_PICTURE : ThreeDGestureType.ZOOM_OUT_PICTURE);
    }

    protected void onP2PViewSingleTap(MotionEvent e) {
    }

    protected void onZoomPicture(float startX, float startY, float endX, float endY, ThreeDGestureType type) {
    }
}
