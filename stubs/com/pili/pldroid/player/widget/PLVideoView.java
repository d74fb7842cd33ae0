// Stand-in for the PLDroid player SDK (not served): a video view that plays a 10 s stand-in clip of
// the given path and runs the player's callbacks (prepared, seek, completion, captured image).
// As with Android's VideoView, start() before a path is given plays once the path arrives.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;

import java.io.ByteArrayOutputStream;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private static final long DURATION = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean prepared, playing, target;
    private long position, startedAt;
    private PLOnPreparedListener onPrepared;
    private PLOnCompletionListener onCompletion;
    private PLOnErrorListener onError;
    private PLOnSeekCompleteListener onSeek;
    private PLOnImageCapturedListener onCaptured;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = DURATION;
            if (onCompletion != null) {
                onCompletion.onCompletion();
            }
        }
    };

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public String getVideoPath() {
        return path;
    }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
        position = 0;
        if (target) {
            start();
        }
    }

    public void start() {
        target = true;
        if (path == null || playing) {
            return;
        }
        if (!prepared) {
            prepared = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onPrepared != null) {
                        onPrepared.onPrepared(0);
                    }
                }
            });
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(end, DURATION - position);
    }

    public void pause() {
        target = false;
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(end);
        }
    }

    public void stopPlayback() {
        pause();
        path = null;
        prepared = false;
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public long getDuration() {
        return prepared ? DURATION : 0;
    }

    public void seekTo(long ms) {
        boolean was = playing;
        pause();
        position = Math.max(0, Math.min(DURATION, ms));
        if (was) {
            start();
        }
        if (onSeek != null) {
            onSeek.onSeekComplete();
        }
    }

    /**
     * Volume is ignored, and so are the screen-on flag, buffer limit, timeouts and scaling mode
     * below; the SDK's view applies each of them.
     */
    public void setVolume(float left, float right) {
    }

    public void setScreenOnWhilePlaying(boolean on) {
    }

    /**
     * The delay is ignored and the image is a blank 16 by 9 JPEG, where the SDK captures the video
     * frame being shown.
     */
    public void captureImage(long delay) {
        Bitmap bmp = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        final byte[] data = out.toByteArray();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCaptured != null) {
                    onCaptured.onImageCaptured(data);
                }
            }
        });
    }

    public void setOnPreparedListener(PLOnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(PLOnCompletionListener l) {
        onCompletion = l;
    }

    /**
     * The error listener is kept but never called; the SDK calls it when playback fails.
     */
    public void setOnErrorListener(PLOnErrorListener l) {
        onError = l;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener l) {
        onSeek = l;
    }

    public void setOnImageCapturedListener(PLOnImageCapturedListener l) {
        onCaptured = l;
    }

    private int playSpeed = 0x10001;

    public void setVideoURI(Uri uri) {
        setVideoPath(uri.toString());
    }

    /** Speed as numerator << 16 | denominator (0x10001 normal). */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    public void setMediaController(IMediaController controller) {
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareSeconds, int readSeconds) {
    }

    public void setVideoScalingMode(int mode) {
    }
}
