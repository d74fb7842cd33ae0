/*
 * Stand-in for a camera on the P2P network: the simulated device behind P2PHandler, one per
 * device ID, with the state it keeps. Add a device setting as a field here and answer it in
 * P2PHandler.
 */
package com.p2p.core;

import java.util.HashMap;
import java.util.Map;

public class SimCamera {
    private static final Map<String, SimCamera> cameras = new HashMap<>();

    public final String id;
    public boolean online = true;
    /** Main type and subtype the device reports (7: IP camera). */
    public int type = 7;
    public int subType;
    /** Device password in EntryPassword form; "0" when none has been set yet. */
    public String password = "0";
    public String visitorPassword = "0";
    /** Capability ids and values sent with vRetNPCSettings. */
    public int[] settingIds = new int[0];
    public int[] settingValues = new int[0];
    /** The home Wi-Fi the camera was given (through the hotspot, sound wave, smart link or QR). */
    public String wifiSsid;
    public String wifiPassword;
    /** True while the camera runs its own hotspot (AP mode); a multi-mode camera can switch. */
    public boolean apMode;
    public boolean supportApMode = true;
    public String version = "13.1.0.1";
    /** Function bits the camera reports with its status. */
    public int configFunction;

    public SimCamera(String id) {
        this.id = id;
    }

    /** The camera with this ID, created on first use. */
    public static synchronized SimCamera get(String id) {
        SimCamera c = cameras.get(id);
        if (c == null) {
            c = new SimCamera(id);
            cameras.put(id, c);
        }
        return c;
    }

    /** The camera with this ID, or null if none exists. */
    public static synchronized SimCamera find(String id) {
        return cameras.get(id);
    }

    public static synchronized void clear() {
        cameras.clear();
    }
}
