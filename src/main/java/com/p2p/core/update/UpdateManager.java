package com.p2p.core.update;

/** The app's update download. */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();
    private boolean downing;

    public static UpdateManager getInstance() {
        return instance;
    }

    public boolean getIsDowning() {
        return downing;
    }

    public void setIsDowning(boolean downing) {
        this.downing = downing;
    }
}
