package com.p2p.shake;

/** Search for cameras on the LAN; only stopping is used here. */
public class ShakeManager {
    private static final ShakeManager INSTANCE = new ShakeManager();
    private boolean shaking;

    public static ShakeManager getInstance() {
        return INSTANCE;
    }

    public boolean isShaking() {
        return shaking;
    }

    public void stopShaking() {
        shaking = false;
    }
}
