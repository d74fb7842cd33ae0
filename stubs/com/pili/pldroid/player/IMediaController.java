// Stand-in for the PLDroid player SDK's media-controller interface (not served).
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {
    interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long ms);

        boolean isPlaying();
    }

    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(View anchor);
}
