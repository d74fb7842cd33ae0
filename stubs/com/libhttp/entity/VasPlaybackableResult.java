// Stand-in for the cloud SDK: whether a day (ms, local midnight) has recordings to play.
package com.libhttp.entity;

public class VasPlaybackableResult {
    private long dateTime;
    private boolean playable;

    public long getDateTime() {
        return dateTime;
    }

    public boolean isPlayable() {
        return playable;
    }
}
