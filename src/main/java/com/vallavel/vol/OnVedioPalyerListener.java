package com.vallavel.vol;

/** What the player reports: start, prepared (duration ms), playing, paused, stopped, finished, error, reloaded. */
public abstract class OnVedioPalyerListener {
    public void onStart() {
    }

    public void onPrepare(long duration) {
    }

    public void onStartPaly() {
    }

    public void onPuase(long duration) {
    }

    public void onStop() {
    }

    public void onPlayFinished() {
    }

    public void onError(int status, Throwable e) {
    }

    public void onReloadSuccess() {
    }

    /** Another address is about to load. */
    public void onReload() {
    }
}
