package com.landalia;

/** State of the app's P2P link to a device. */
public class P2PConnect {
    /** 0: idle, 1: a call (monitor or playback) is up. */
    private static int current_state;

    public static void setCurrent_state(int state) {
        current_state = state;
    }
}
