// Stand-in for the PLDroid player SDK (not served): a player of a 10 s stand-in clip of the given
// file; prepared, then completion, as the real player reports them.
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PLMediaPlayer {
    private static final long DURATION = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean playing;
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
        if (!new File(path).isFile()) throw new FileNotFoundException(path);
        this.path = path;
    }

    public void setSurface(Surface surface) {
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (path != null && onPrepared != null) onPrepared.onPrepared(0);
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
        if (path == null || playing) return;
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
        return path == null ? 0 : DURATION;
    }

    public void seekTo(long ms) {
        boolean was = playing;
        pause();
        position = Math.max(0, Math.min(DURATION, ms));
        if (was) start();
    }

    public void reset() {
        pause();
        path = null;
        position = 0;
    }

    public void release() {
        reset();
    }
}
