/*
 * Base of the live-view screens. It routes every receiver registration through a wrapper map,
 * resizes the picture area for half and full screen, maps sensor rotation to an orientation,
 * drives captures and flips through the MediaPlayer singleton, and turns swipes from P2PView into
 * camera moves. One main-looper handler carries both the capture results and a once-a-second
 * bit-rate loop.
 */
package com.p2p.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/** Base of the live-view screens: the video view, talk mute, capture, bit rate and gestures. */
public abstract class BaseMonitorActivity extends BaseCoreActivity {
    protected P2PView pView;
    protected boolean isFullScreen;
    protected boolean isHalfScreen = true, isLand;
    protected int contactType, screenWidth, screenHeight;
    private int halfHeight;
    private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick reports the player's bytesPerSec, advances its pts by 1000 and reports that, then
     * reschedules itself a second later; it runs until onDestroy clears the handler.
     */
    private final Runnable bitRate = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = MediaPlayer.getInstance();
            onAvBytesPerSec(mp.bytesPerSec);
            mp.pts += 1000;
            onVideoPTS(mp.pts);
            handler.postDelayed(this, 1000);
        }
    };

    /** Receivers of the screen get the screen as their context (as Android hands it to them). */
    private final Map<BroadcastReceiver, BroadcastReceiver> receivers = new HashMap<>();

    /**
     * Wraps r so its onReceive sees this activity as context, and records the wrapper under r for
     * unregisterReceiver. A null r stays null, so registering it only returns the current sticky
     * intent, as Android does. BaseCoreActivity's own receiver is wrapped here too.
     */
    private BroadcastReceiver outer(final BroadcastReceiver r) {
        if (r == null) return null;
        BroadcastReceiver w = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                r.onReceive(BaseMonitorActivity.this, i);
            }
        };
        receivers.put(r, w);
        return w;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver r, IntentFilter f) {
        return super.registerReceiver(outer(r), f);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver r, IntentFilter f, int flags) {
        return super.registerReceiver(outer(r), f, flags);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver r) {
        // Unregisters the wrapper recorded for r, or r itself when none was recorded; removing the
        // entry lets a later registration record a new one.
        BroadcastReceiver w = receivers.remove(r);
        super.unregisterReceiver(w != null ? w : r);
    }

    public void initP2PView(int contactType, int layoutType) {
        this.contactType = contactType;
    }

    public void initScaleView(Activity activity, int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setMute(boolean mute) {
        MediaPlayer.getInstance().setMute(mute);
    }

    /** Half screen: the picture area keeps the height its layout gave it; full screen: it fills the screen. */
    public void setHalfScreen(boolean half) {
        View area = pView == null ? null : (View) pView.getParent();
        if (area != null && half != isHalfScreen) {
            ViewGroup.LayoutParams lp = area.getLayoutParams();
            // Going full saves the layout height so going back restores it: 600 becomes
            // MATCH_PARENT, then 600 again. Asking for the current mode is skipped, so the saved
            // height is never overwritten with MATCH_PARENT.
            if (!half) halfHeight = lp.height;
            lp.height = half ? halfHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            area.setLayoutParams(lp);
        }
        isHalfScreen = half;
    }

    public void setIsLand(boolean land) {
        isLand = land;
    }

    /** Sensor rotation in degrees to a requested orientation; between the marks the last one holds. */
    public int getOrientationByRotation(int rotation) {
        // The bands exclude their ends: 350 or 10 gives portrait, 90 reverse landscape, 270
        // landscape; 20, 45 or 200 keep the previous answer, which starts as portrait.
        if (rotation > 340 || rotation < 20) lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if (rotation > 70 && rotation < 110) lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        else if (rotation > 250 && rotation < 290) lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        return lastOrientation;
    }

    /** Captures the current frame; index -1 is a screenshot, others a preset point's picture. */
    public void captureScreen(final int index) {
        onPreCapture(getResources().getConfiguration().orientation, index);
        // The size follows the view, at least 64 by 36, or 640 by 360 without a view. The frame is
        // taken on the calling thread; only the result is posted to the main thread.
        final String path = MediaPlayer.getInstance().captureFrame(MediaPlayer.getInstance().callId,
                pView == null ? 640 : Math.max(pView.getWidth(), 64), pView == null ? 360 : Math.max(pView.getHeight(), 36));
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCaptureScreenResult(path != null, index);
            }
        });
    }

    public void setPanorama(int subType) {
        if (pView != null) pView.setPanorama(subType);
    }

    /** Mirrors the picture horizontally and / or vertically. */
    public void gestureFlip(boolean horizontal, boolean vertical) {
        MediaPlayer.getInstance().flipH = horizontal;
        MediaPlayer.getInstance().flipV = vertical;
    }

    /** Logged in on another phone: the live view closes. */
    @Override
    protected int onPreFinshByLoginAnother() {
        finish();
        return 0;
    }

    @Override
    protected void onGoFront() {
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onExit() {
    }

    public void StartGetBitRate() {
        // Removing the callback first keeps repeated calls from running two loops.
        handler.removeCallbacks(bitRate);
        handler.postDelayed(bitRate, 1000);
    }

    @Override
    protected void onDestroy() {
        // This runs before super, whose onDestroy unregisters the core receiver, so no bit-rate
        // tick or capture result arrives after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Called by P2PView on a confirmed single tap; Base3DGestureActivity overrides this to pass
     * the event on.
     */
    void onSingleTap(MotionEvent e) {
        onP2PViewSingleTap();
    }

    /** A swipe on the picture turns the camera when the user may. */
    void onDrag(float x1, float y1, float x2, float y2, boolean mayTurn) {
        if (!mayTurn) return;
        float dx = x2 - x1, dy = y2 - y1;
        // The direction is 0 for a swipe left, 1 right, 2 up and 3 down, chosen by the larger
        // movement; ties count as vertical. For example, from (100,50) to (20,60), dx -80 beats dy
        // 10, so the result is 0.
        int dir = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 0 : 1) : (dy < 0 ? 2 : 3);
        MediaPlayer.getInstance().native_p2p_control(dir);
        turnCamera();
    }

    protected void onP2PViewSingleTap() {
    }

    protected void turnCamera() {
    }

    protected void onCaptureScreenResult(boolean success, int index) {
    }

    public void onPreCapture(int orientation, int index) {
    }

    protected void onVideoPTS(long pts) {
    }

    protected void onAvBytesPerSec(int bytes) {
    }

    protected void onP2PViewFilling() {
    }
}
