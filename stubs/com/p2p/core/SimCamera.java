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

    // ---- device settings: guard, guard plan, lights ----
    /** Guard settings per mode (1 away, 2 home), 15 bytes; bytes 7..14 hold the values. */
    public final Map<Integer, byte[]> guardSettings = new HashMap<>();
    /** Guard plan message (49 bytes): up to 6 records of 7 bytes from byte 7. */
    public byte[] guardPlan = new byte[49];
    /** When set, set requests get no answer from the device (ACK 9998). */
    public boolean noAnswer;
    /** Garage light: supported, mode 0-3, PIR time (s), light on, rodent repeller on. */
    public boolean garageLight = true;
    public int garageMode = 2, garagePirTime = 60, garageLightOn, garageExpel;
    /** White light: supported, auto mode, schedule mode, 48-byte schedule (6 slots of 8 bytes). */
    public boolean whiteLight = true;
    public int warmLight, whiteSchedule;
    public byte[] whiteScheduleData = new byte[48];

    public byte[] guardSetting(int mode) {
        byte[] d = guardSettings.get(mode);
        if (d == null) {
            d = new byte[15];
            d[7] = 1;
            d[8] = 3;
            d[9] = 2;
            d[10] = 2;
            d[14] = 3;
            guardSettings.put(mode, d);
        }
        return d;
    }

    // alarm push: bound account IDs (at most maxBind), interval (s), buzzer minutes, alarm lights and sound
    public final java.util.List<String> bindIds = new java.util.ArrayList<>();
    public int maxBind = 3, alarmInterval = 10, buzzer, redBlueLight, specialSound, whiteAlarmLight;
    /** Alarm e-mail: receiver ("" when unbound), SMTP server, sender, sender password, port, encryption. */
    public String email = "", smtpServer = "", smtpSender = "", smtpPwd = "";
    public int smtpPort, smtpEncrypt;
    /** RTSP password (its on/off state is the live view area's rtsp field). */
    public String rtspPwd = "";
}
