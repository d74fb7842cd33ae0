// Stand-in for the PLDroid player SDK's media player (not served): plays a 10 s stand-in clip of
// the data source and runs the prepared / completion callbacks; the picture is not decoded.
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;

public class PLMediaPlayer {
    private static final long DURATION = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String source;
    private boolean prepared, playing;
    private long position, startedAt;
    private PLOnPreparedListener onPrepared;
    private PLOnCompletionListener onCompletion;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = DURATION;
            if (onCompletion != null) onCompletion.onCompletion();
        }
    };

    public PLMediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException {
        source = path;
    }

    /**
     * The surface is ignored, so no picture is drawn; the SDK's player renders video onto it.
     */
    public void setSurface(Surface surface) {
    }

    /**
     * Prepared always reports 0 ms, and the clip lasts 10 s whatever the source, where the SDK
     * reports the real prepare time and media length.
     */
    public void prepareAsync() {
        if (source == null) throw new IllegalStateException("no data source");
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (onPrepared != null) onPrepared.onPrepared(0);
            }
        });
    }

    public void setOnPreparedListener(PLOnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(PLOnCompletionListener l) {
        onCompletion = l;
    }

    public void start() {
        if (!prepared || playing) return;
        if (position >= DURATION) position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(end, DURATION - position);
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(end);
        }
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
        if (was) start();
    }

    public void release() {
        pause();
        prepared = false;
        source = null;
    }
}
