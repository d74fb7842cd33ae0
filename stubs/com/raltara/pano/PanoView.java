// Stand-in for the panorama renderer library (not served): a plain frame that reports ready once
// shown and reports each loaded picture.
package com.raltara.pano;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.View;

public class PanoView extends View {
    private PanoListener listener;
    private int showMode;
    private float[] cut = {0.5f, 0.5f, 1f};

    public PanoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPanoReady();
            }
        });
    }

    public void setPanoListener(PanoListener l) {
        listener = l;
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setCutParam(float x, float y, float ratio) {
        cut = new float[]{x, y, ratio};
    }

    public void setTextureSize(int w, int h) {
    }

    public SurfaceTexture getSurfaceTexture() {
        return new SurfaceTexture(0);
    }

    public void loadImage(final String path) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onImageLoaded(getId(), path);
            }
        });
    }
}
