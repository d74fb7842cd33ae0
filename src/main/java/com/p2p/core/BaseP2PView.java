package com.p2p.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The video surface: its picture is drawn by the native player (here a plain frame). */
public class BaseP2PView extends View {
    public interface SurfaceListner {
        void onAngleChangeListner(float angle);
    }

    protected SurfaceListner surfaceListner;

    public BaseP2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceListner(SurfaceListner listner) {
        surfaceListner = listner;
    }
}
