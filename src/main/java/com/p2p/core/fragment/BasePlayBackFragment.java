package com.p2p.core.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.pano.PanoParentRelativelayout;

import java.io.File;

/** Base of the SD-card playback screens: the video view, pause / resume, seek, fast play, file changes and capture. */
public abstract class BasePlayBackFragment extends Fragment {
    protected P2PView pView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract int getSubType();

    public abstract PanoParentRelativelayout initParent();

    public abstract ViewGroup initRelativeLayout();

    public void initP2PView(int type, int layoutType) {
    }

    /** The panorama view: the screen's panorama root (a tap on it goes to onParentClick); then the device is called. */
    public void initPano() {
        PanoParentRelativelayout parent = initParent();
        if (parent != null) parent.setOnClickListener(v -> onParentClick(v));
        handler.post(() -> {
            if (isAdded()) callDevice();
        });
    }

    public void onParentClick(View v) {
    }

    public void setPanorama(int subType) {
        if (pView != null) pView.setPanorama(subType);
    }

    public void SetNoneState() {
        if (pView != null) pView.reSet();
    }

    public boolean pausePlayBack() {
        return P2PHandler.getInstance().pausePlayBack();
    }

    public boolean startPlayBack() {
        return P2PHandler.getInstance().startPlayBack();
    }

    /** Seconds into the playing file. */
    public void jump(int seconds) {
        P2PHandler.getInstance().jump(seconds);
    }

    public void fastPlay(int seconds) {
        P2PHandler.getInstance().fastPlay(seconds);
    }

    public void fastPlayCancel(int seconds) {
        P2PHandler.getInstance().fastPlayCancel(seconds);
    }

    /** Plays another file of the card on the open connection (from second pos). */
    public boolean previous(String fileName, int pos) {
        return P2PHandler.getInstance().playbackChangeFile(fileName, pos);
    }

    public boolean next(String fileName, int pos) {
        return P2PHandler.getInstance().playbackChangeFile(fileName, pos);
    }

    /** Captures the current frame; index -1 is a screenshot. */
    public void captureScreen(final int index) {
        onPreCapture(pView == null ? 640 : pView.getWidth(), pView == null ? 360 : pView.getHeight());
        final String path = MediaPlayer.getInstance().captureFrame(MediaPlayer.getInstance().callId, 640, 360);
        handler.post(() -> onCaptureScreenResult(path != null, index));
    }

    /** Captures the panorama frame into path. */
    public void captureScreenPano(final int index, String path) {
        onPreCapture(640, 640);
        final boolean ok = MediaPlayer.getInstance().writeFrame(new File(path), 640, 640);
        handler.post(() -> onCaptureScreenResult(ok, index));
    }

    /** Keeps the captured picture at path (it is already written there). */
    public void saveImage(String path) {
    }

    public void callDevice() {
    }

    public void captureHeader() {
    }

    public void onPreCapture(int imageWidth, int imageHeight) {
    }

    protected void onCaptureScreenResult(boolean success, int index) {
    }

    protected void onVideoPTS(long pts) {
    }

    protected void onP2PViewSingleTap() {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
