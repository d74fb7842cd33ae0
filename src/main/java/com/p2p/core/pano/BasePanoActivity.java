package com.p2p.core.pano;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PView;

import java.io.File;

/**
 * Base of the panorama live views: the panorama picture (plain stand-in) in the screen's area,
 * display mode, auto cruise, cut, capture to a file.
 */
public abstract class BasePanoActivity extends BaseMonitorActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PanoParentRelativelayout parent;
    private int pendingCapture = Integer.MIN_VALUE;
    protected float cutX, cutY, cutRatio = 1f;

    public abstract PanoParentRelativelayout initParent();

    public abstract ViewGroup initRelativeLayout();

    public abstract void callDevice();

    public abstract int getSubType();

    public abstract void captureHeader();

    public abstract void onParentClick(View v);

    public void onHomePressed() {
    }

    /** The picture area fills the screen in landscape and keeps its own height in portrait. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setHalfScreen(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Puts the panorama picture into the screen's area (a tap on the screen goes to onParentClick);
     * once the renderer is up, the screen calls its device.
     */
    public void initPano() {
        parent = initParent();
        ViewGroup area = initRelativeLayout();
        if (pView == null) {
            pView = new P2PView(this, null);
            area.addView(pView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pView.setPanorama(getSubType());
        if (parent != null) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onParentClick(v);
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) callDevice();
            }
        });
    }

    /** Starts showing the decoded picture. */
    public void startPlay() {
        if (pView != null) pView.sendStartBrod();
    }

    public void reload() {
        if (pView != null) pView.reSet();
    }

    /** Display mode of the panorama (1 original ... 5). */
    public void setShowMode(int mode) {
        MediaPlayer.getInstance().showMode = mode;
    }

    /** Auto cruise of the panorama picture. */
    public void changeUnityAuto(boolean on) {
        MediaPlayer.getInstance().panoAutoCruise = on;
    }

    /** 0 landscape, 1 portrait (and the other ActivityInfo orientations). */
    public void setScreenOritation(int orientation) {
        setRequestedOrientation(orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : orientation);
    }

    public void setCutRatio(float ratio) {
        cutRatio = ratio;
    }

    public void setCutRatio(float x, float y, float ratio) {
        cutX = x;
        cutY = y;
        cutRatio = ratio;
    }

    public int getBlackHigh() {
        return pView == null ? 0 : pView.getBlackHigh();
    }

    public void addStatusBar() {
        getWindow().setStatusBarColor(0xff000000);
    }

    /** Asks for a capture (type -1 a screenshot, 1 the device's header picture) saved by saveImage. */
    public void captureScreenPano(int type, String path) {
        onPreCapture(getResources().getConfiguration().orientation, type);
        pendingCapture = type;
    }

    /** Writes the captured frame to path and reports it. */
    public void saveImage(String path) {
        final int type = pendingCapture;
        pendingCapture = Integer.MIN_VALUE;
        final boolean ok = MediaPlayer.getInstance().writeFrame(new File(path), 640, 640);
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCaptureScreenResult(ok, type);
            }
        });
    }
}
