// Stand-in for the panorama renderer (a native GL view): ready once on screen, loads a picture
// file (state 1 loaded, 0 failed), gives a texture for video, keeps show mode and cut; draws a plain frame.
package com.raltara.pano;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.View;

import java.io.File;

public class PanoView extends View {
    private PanoListener listener;
    private int showMode, textureW, textureH;
    private float[] cut;
    private SurfaceTexture texture;

    public PanoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setPanoListener(PanoListener l) {
        listener = l;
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

    public void loadImage(final String path) {
        final boolean ok = path != null && new File(path).isFile() && BitmapFactory.decodeFile(path) != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onImageLoaded(ok ? 1 : 0, path);
            }
        });
    }

    public SurfaceTexture getSurfaceTexture() {
        if (texture == null) texture = new SurfaceTexture(0);
        return texture;
    }

    public void setTextureSize(int w, int h) {
        textureW = w;
        textureH = h;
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
}
