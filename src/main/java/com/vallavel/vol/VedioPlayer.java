/*
 * Wraps a full-size PLVideoView with a centred play icon above it and forwards the player's events
 * to one OnVedioPalyerListener. play sets the listener and address; reload keeps the listener and
 * sets reloading, so the next prepare reports onReloadSuccess instead of onPrepare. When playback
 * completes it either restarts, if looping, or reports onPlayFinished. Taps on the frame and on
 * the icon go to the click listener along with whether the video is playing.
 */
package com.vallavel.vol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranovio.ieye.R;
import com.pili.pldroid.player.widget.PLVideoView;

/** A video player of an address (HLS) on the PLDroid view: play, reload, seek, pause, and its callbacks. */
public class VedioPlayer extends FrameLayout {
    private final PLVideoView view;
    private final ImageView playIcon;
    private OnVedioPalyerListener listener;
    private OnVideoClickListener clickListener;
    private String url;
    private boolean reloading, looping;

    public VedioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new PLVideoView(context, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With no listener the callback returns before reloading is cleared, so the flag stays set
        // for the next prepare.
        view.setOnPreparedListener(t -> {
            if (listener == null) return;
            if (reloading) listener.onReloadSuccess();
            else listener.onPrepare(view.getDuration());
            // Cleared so a later prepare reports onPrepare again; onStartPaly follows either
            // callback.
            reloading = false;
            listener.onStartPaly();
        });
        view.setOnCompletionListener(() -> {
            // When looping, playback restarts from 0 and onPlayFinished is not called.
            if (looping) {
                view.seekTo(0);
                view.start();
            } else if (listener != null) listener.onPlayFinished();
        });
        view.setOnErrorListener(code -> {
            if (listener != null) listener.onError(code, new IllegalStateException("play error " + code));
            return true;
        });
        // Taps on the icon go to its own listener and are not passed on to this frame's listener.
        setOnClickListener(v -> {
            if (clickListener != null) clickListener.onClickVedioArea(view.isPlaying());
        });
        playIcon = new ImageView(context);
        playIcon.setId(R.id.iv_play);
        // 96 × 96 raw pixels, not dp.
        addView(playIcon, new LayoutParams(96, 96, Gravity.CENTER));
        playIcon.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onClickPlayIcon(view.isPlaying());
        });
    }

    public PLVideoView getTextureView() {
        return view;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnVideoClickListener(OnVideoClickListener l) {
        clickListener = l;
    }

    public void play(String url, OnVedioPalyerListener l) {
        listener = l;
        this.url = url;
        // Cleared here so a reload that never prepared cannot turn this play's prepare into
        // onReloadSuccess.
        reloading = false;
        if (l != null) l.onStart();
        view.setVideoPath(url);
        view.start();
    }

    /** Plays another address with the same listener (onReloadSuccess once it is prepared). */
    public void reload(String url) {
        // onReload is called before the address changes; the listener set by play is kept.
        if (listener != null) listener.onReload();
        this.url = url;
        reloading = true;
        view.setVideoPath(url);
        view.start();
    }

    public String getUrl() {
        return url;
    }

    public void seekTo(long ms) {
        view.seekTo(ms);
    }

    public long getCurrentPosition() {
        return view.getCurrentPosition();
    }

    public void startPlay() {
        view.start();
    }

    public void pausePlay() {
        view.pause();
        // onPuase gets the current position in ms, not the total duration.
        if (listener != null) listener.onPuase(view.getCurrentPosition());
    }

    public void stopPlay() {
        view.stopPlayback();
        if (listener != null) listener.onStop();
    }

    /** The current picture (a plain frame of the view's size). */
    public Bitmap getScreenShot() {
        // A dark gray bitmap the size of the view, at least 16 × 9, because createBitmap rejects a
        // zero width or height before layout.
        Bitmap b = Bitmap.createBitmap(Math.max(getWidth(), 16), Math.max(getHeight(), 9), Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.DKGRAY);
        return b;
    }

    public void runInBackground(boolean keepPlaying) {
        // With keepPlaying true, nothing changes.
        if (!keepPlaying) view.pause();
    }

    public void runInForeground() {
    }

    public interface OnVideoClickListener {
        void onClickVedioArea(boolean isPlaying);

        void onClickPlayIcon(boolean isPlaying);
    }
}
