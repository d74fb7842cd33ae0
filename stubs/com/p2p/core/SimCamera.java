/*
 * Stand-in for a camera on the P2P network: the simulated device behind P2PHandler, one per
 * device ID, with the state it keeps. Add a device setting as a field here and answer it in
 * P2PHandler.
 */
package com.p2p.core;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.utils.WifiUtils;
import com.p2p.core.utils.MyUtils;
import com.p2p.shake.ShakeManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

public class SimCamera {
    private static final Map<String, SimCamera> cameras = new HashMap<>();

    public final String id;
    public boolean online = true;
    /** Main type and subtype the device reports (7: IP camera). */
    public int type = 7;
    public int subType;
    /** Device password in EntryPassword form; "0" when none has been set yet (it then takes FACTORY_PASSWORD as the old one). */
    public String password = "0";
    public String visitorPassword = "0";
    public static final String FACTORY_PASSWORD = "123";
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
    /** The newest firmware the update server has for it; an update installs it. */
    public String newestVersion = version;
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
            listen();
        }
        return c;
    }

    /** The camera with this ID, or null if none exists. */
    public static synchronized SimCamera find(String id) {
        return cameras.get(id);
    }

    public static synchronized void clear() {
        cameras.clear();
        awaiting = null;
    }

    // ---- Wi-Fi set-up: a new camera waits for the home Wi-Fi, joins it and announces itself ----

    /** The camera in set-up mode: it hears sound waves / smart link / QR and serves its hotspot. */
    private static SimCamera awaiting;
    private static DatagramSocket apSocket;
    public int customId;
    public byte[] mac = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55};

    private static String host() {
        return SharedPreferencesManager.getInstance().getDeviceHost(MyApp.app);
    }

    /** Puts the camera in set-up mode: offline, listening for Wi-Fi details (and on its hotspot, UDP 8899). */
    public static synchronized void awaitSetUp(SimCamera c) {
        c.online = false;
        awaiting = c;
        listen();
    }

    /** The cameras hear UDP 8899 at the device-host setting: set-up packets and the app's LAN search. */
    private static synchronized void listen() {
        if (apSocket == null) {
            try {
                apSocket = new DatagramSocket(null);
                apSocket.setReuseAddress(true);
                apSocket.bind(new InetSocketAddress(InetAddress.getByName(host()), 8899));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            final DatagramSocket s = apSocket;
            new Thread("SimCamera-ap") {
                @Override
                public void run() {
                    byte[] buf = new byte[256];
                    while (!s.isClosed()) {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        try {
                            s.receive(p);
                        } catch (Exception e) {
                            return;
                        }
                        onPacket(buf);
                        if (MyUtils.bytesToInt(buf, 0) == ShakeManager.CMD_SEARCH) {
                            answerSearch(s, p.getSocketAddress());
                        }
                    }
                }
            }.start();
        }
    }

    private static void onPacket(byte[] b) {
        SimCamera c = awaiting;
        int cmd = MyUtils.bytesToInt(b, 0);
        if (c == null) {
            return;
        }
        if (cmd == MyUtils.CMD_AP_WIFI && String.valueOf(MyUtils.bytesToInt(b, 4)).equals(c.id)) {
            c.password = P2PHandler.getInstance().EntryPassword(text(b, 108, 32));
            hear(text(b, 12, 32), text(b, 44, 64));
        } else if (cmd == 0x26 && "0".equals(c.password)) {
            c.password = String.valueOf(MyUtils.bytesToInt(b, 8));
        }
    }

    /** Each camera on the phone's network answers a LAN search: {CMD_SEARCH_REPLY, ID, function word}. */
    private static void answerSearch(DatagramSocket s, SocketAddress to) {
        String ssid = WifiUtils.getInstance().getConnectWifiName();
        List<SimCamera> all;
        synchronized (SimCamera.class) {
            all = new ArrayList<>(cameras.values());
        }
        for (SimCamera c : all) {
            // on its own hotspot when it runs one, else wired to the LAN or on the phone's Wi-Fi
            if (c.apMode ? ssid.endsWith("_" + c.id) : c.online && (c.pluggedIn || ssid.equals(c.wifiSsid))) {
                byte[] a = new byte[12];
                int[] v = {ShakeManager.CMD_SEARCH_REPLY, Integer.parseInt(c.id), c.configFunction};
                for (int i = 0; i < v.length; i++) {
                    System.arraycopy(MyUtils.intToBytes(v[i]), 0, a, i * 4, 4);
                }
                try {
                    s.send(new DatagramPacket(a, a.length, to));
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String text(byte[] b, int at, int max) {
        int n = 0;
        while (n < max && b[at + n] != 0) {
            n++;
        }
        return new String(b, at, n, StandardCharsets.UTF_8);
    }

    /** The set-up camera receives the home Wi-Fi: it joins, comes online and announces itself on UDP 9988. */
    public static void hear(String ssid, String pwd) {
        SimCamera c;
        synchronized (SimCamera.class) {
            c = awaiting;
            awaiting = null;
        }
        if (c == null) {
            return;
        }
        c.wifiSsid = ssid;
        c.wifiPassword = pwd;
        c.apMode = false;
        c.online = true;
        byte[] a = new byte[34];
        int[] v = {1, Integer.parseInt(c.id), c.type, c.subType, "0".equals(c.password) ? 0 : 1, c.customId};
        for (int i = 0; i < v.length; i++) {
            System.arraycopy(MyUtils.intToBytes(v[i]), 0, a, i * 4, 4);
        }
        System.arraycopy(c.mac, 0, a, 24, 6);
        final byte[] packet = a;
        new Thread("SimCamera-announce") {
            @Override
            public void run() {
                try {
                    DatagramSocket s = new DatagramSocket();
                    s.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(host()), 9988));
                    s.close();
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    /** Add-sensor support reported with the NPC settings (bit 0; bit 1 for a smart-home camera); both by default. */
    public int addSensor = 3;

    // ---- wired: a camera plugged into the LAN by cable announces itself on UDP 9988 each second ----
    public volatile boolean pluggedIn;

    /** Plugs the camera in: it comes online and announces itself until unplugged (or cleared). */
    public static void plugIn(final SimCamera c) {
        c.pluggedIn = true;
        c.online = true;
        Thread t = new Thread("SimCamera-wired") {
            @Override
            public void run() {
                while (c.pluggedIn && find(c.id) == c) {
                    byte[] a = new byte[34];
                    int[] v = {1, Integer.parseInt(c.id), c.type, c.subType, "0".equals(c.password) ? 0 : 1, c.customId};
                    for (int i = 0; i < v.length; i++) {
                        System.arraycopy(MyUtils.intToBytes(v[i]), 0, a, i * 4, 4);
                    }
                    System.arraycopy(c.mac, 0, a, 24, 6);
                    try {
                        DatagramSocket s = new DatagramSocket();
                        s.send(new DatagramPacket(a, a.length, InetAddress.getByName(host()), 9988));
                        s.close();
                    } catch (Exception e) {
                        return;
                    }
                    // a real second (Robolectric's clock does not run Thread.sleep in real time)
                    LockSupport.parkNanos(1000000000L);
                }
            }
        };
        t.setDaemon(true);
        t.start();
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
    public final List<String> bindIds = new ArrayList<>();
    public int maxBind = 3, alarmInterval = 10, buzzer, redBlueLight, specialSound, whiteAlarmLight;
    /** A camera with the special alarm sound reports it (specialSound) instead of a plain buzzer. */
    public boolean hasSpecialSound;
    /** Alarm e-mail: receiver ("" when unbound), SMTP server, sender, sender password, port, encryption. */
    public String email = "", smtpServer = "", smtpSender = "", smtpPwd = "";
    public int smtpPort, smtpEncrypt;
    /** RTSP password (its on/off state is the live view area's rtsp field). */
    public String rtspPwd = "";

    // ---- live view ----
    /** Armed (1) or not (0). */
    public int defence;
    /** Zoom position 0-10; -1 when the camera has no zoom. */
    public int focusZoom = -1;
    /** Lights seen from the live view: -1 when the camera has none, else 0 off / 1 on. */
    public int lightWhite = -1, lightRed = -1, lightLamp = -1;
    /** Lens of a two-lens camera: 1 one, 2 both; -1 when it has one lens. */
    public int lensDouble = -1;
    /** Preset points, a bit each. */
    public byte presets;
    public boolean presetSupport;
    /** Watchers reported on a call, video mode, auto cruise. */
    public int watchers = 1, videoMode = 5, autoCruise;
    public int openDoorCount;
    public boolean alarmMuted;
    /** The alarm sensor paired with it, by group and item (area (group - 1) * 8 + item + 1): its alarms are type 1. */
    public int sensorGroup = 1, sensorItem;
    public int rtsp;

    // ---- playback ----
    /** SD card: present, and its record files ("disc1/yyyy-MM-dd_HH:mm:ss_T(seconds).av"). */
    public boolean sdCard = true, sdFormatFails;
    public final List<String> recordFiles = new ArrayList<>();

    /** A record file starting at time (ms) of length seconds; type M (plan) or A (alarm). */
    public String addRecord(long time, int seconds, String type) {
        String name = "disc1/" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date(time))
                + "_" + type + "(" + seconds + ").av";
        recordFiles.add(name);
        return name;
    }
}
