// Stand-in for the PLDroid player SDK (not served): the controller a video view drives.
package com.pili.pldroid.player;

public interface IMediaController {
    void setMediaPlayer(com.pili.pldroid.player.widget.PLVideoView player);
}
