/*
 * Stand-in for the front class of the P2P camera SDK, whose native library cannot be had here.
 * It keeps the SDK's call surface. Requests to devices are recorded for the simulated camera,
 * which answers them later through the registered listeners.
 */
package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.P2PInterface.ISetting;
import com.p2p.core.utils.MyUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TreeSet;
import javax.imageio.ImageIO;

/**
 * Answers camera requests from SimCamera state instead of a network. Most request methods log and
 * record their name, work out an ACK from the simulated camera's online flag, hotspot mode and
 * passwords, and post the listener callbacks to the main looper so they arrive after the call
 * returns. p2pInit must run first, because the posted callbacks call settingListener or
 * p2pListener without a null check. Live view and playback share callId: a later call or
 * playbackConnect overwrites it, and an older posted answer that sees another ID returns without
 * callbacks.
 */
public class P2PHandler {
    private static final String TAG = "P2PHandler";
    private static final String PASSWORD_ERROR = "passwordError";
    /** Marks a correctly decrypted password. */
    private static final String PLAIN_PREFIX = "P2P";
    private static P2PHandler instance;

    /** A request sent to a device and not answered yet. */
    public static class Request {
        public final String name;
        public final String deviceId;
        public final String password;
        public final int deviceIp;

        Request(String name, String deviceId, String password, int deviceIp) {
            this.name = name;
            this.deviceId = deviceId;
            this.password = password;
            this.deviceIp = deviceIp;
        }
    }

    /**
     * Appended to under its own lock by most request methods, so requestNames can list the order
     * in which the app spoke to cameras; nothing here removes entries.
     */
    final List<Request> requests = new ArrayList<>();

    public static synchronized P2PHandler getInstance() {
        if (instance == null) {
            instance = new P2PHandler();
        }
        return instance;
    }

    /** Encrypts a device password for the account server, keyed on the user ID and type. */
    public String HTTPEncrypt(String userId, String password, int type) {
        // The "P2P" prefix lets HTTPDecrypt tell a right key from a wrong one; each byte is XORed
        // with the 16-byte MD5 of "userId:type", cycled, and written as two upper-case hex digits,
        // so password "ab" gives 10 hex digits.
        byte[] data = (PLAIN_PREFIX + password).getBytes(StandardCharsets.UTF_8);
        byte[] key = key(userId, type);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append(String.format("%02X", (data[i] ^ key[i % key.length]) & 0xff));
        }
        return sb.toString();
    }

    /** Inverse of HTTPEncrypt; a value that does not decrypt gives "passwordError". */
    public String HTTPDecrypt(String userId, String encrypted, int type) {
        if (encrypted == null || encrypted.length() % 2 != 0) {
            return PASSWORD_ERROR;
        }
        byte[] key = key(userId, type);
        byte[] data = new byte[encrypted.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(encrypted.charAt(2 * i), 16);
            int lo = Character.digit(encrypted.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return PASSWORD_ERROR;
            }
            data[i] = (byte) ((hi << 4 | lo) ^ key[i % key.length]);
        }
        String plain = new String(data, StandardCharsets.UTF_8);
        // With a wrong userId or type the XOR leaves bytes without the prefix, so the result is
        // "passwordError" rather than an exception.
        return plain.startsWith(PLAIN_PREFIX) ? plain.substring(PLAIN_PREFIX.length()) : PASSWORD_ERROR;
    }

    /**
     * The numeric password the SDK sends to a device. A plain number of up to 9 digits is used
     * as it is; anything else maps to a number from 2^31 up, taken from its MD5.
     */
    public String EntryPassword(String password) {
        // "0" and numbers of 1 to 9 digits without a leading zero pass through unchanged; "0123"
        // or a 10-digit number goes to the MD5 branch.
        if (password.matches("0|[1-9][0-9]{0,8}")) {
            return password;
        }
        byte[] md5 = md5(password.getBytes(StandardCharsets.UTF_8));
        // Takes the first four digest bytes big-endian, clears the top bit of the first, then sets
        // bit 31, so the result lies in 2147483648..4294967295 and cannot equal a plain password,
        // which is at most 999999999.
        long value = ((md5[0] & 0x7fL) << 24 | (md5[1] & 0xffL) << 16 | (md5[2] & 0xffL) << 8 | (md5[3] & 0xffL)) | 0x80000000L;
        return String.valueOf(value);
    }

    public void getDeviceVersion(final String deviceId, String password, int deviceIp) {
        record("getDeviceVersion", deviceId, password, deviceIp);
        // The ACK is fixed when the request is made, so a camera that goes offline before the
        // posted answer runs still answers with it.
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                int id = Integer.parseInt(deviceId);
                settingListener.ACK_vRetGetDeviceVersion(id, 0, ack);
                if (ack == ACK_OK) {
                    settingListener.vRetGetDeviceVersion(0, SimCamera.get(deviceId).version, 1, 1, 1, id);
                }
            }
        });
    }

    /** The firmware check: the ACK, then 1 (newer firmware) or 54 (latest) with both versions. */
    public void checkDeviceUpdate(final String deviceId, String password, int deviceIp) {
        record("checkDeviceUpdate", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetCheckDeviceUpdate(0, ack);
                if (ack == ACK_OK) {
                    SimCamera c = SimCamera.get(deviceId);
                    // Result 54 when the current version equals the newest, otherwise 1.
                    settingListener.vRetCheckDeviceUpdate(deviceId, c.version.equals(c.newestVersion) ? 54 : 1, c.version, c.newestVersion);
                }
            }
        });
    }

    private void record(String name, String deviceId, String password, int deviceIp) {
        Log.d(TAG, name + " " + deviceId);
        synchronized (requests) {
            requests.add(new Request(name, deviceId, password, deviceIp));
        }
    }

    private static byte[] key(String userId, int type) {
        return md5((userId + ":" + type).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- listeners and the simulated camera (SimCamera) ----

    public static final int ACK_OK = 9997;
    public static final int ACK_PWD_ERROR = 9999;
    public static final int ACK_NET_ERROR = 9998;
    public static final int ACK_NO_PERMISSION = 9996;
    public static final int ACK_OFFLINE = 9995;
    private IP2P p2pListener;
    private ISetting settingListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Registers the app's callbacks; every device answer goes through them. */
    public void p2pInit(Context context, IP2P p2pListener, ISetting settingListener) {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    public IP2P getP2PListener() {
        return p2pListener;
    }

    public ISetting getSettingListener() {
        return settingListener;
    }

    /** Runs a device answer on the main thread after the current call returns. */
    protected void answer(Runnable r) {
        main.post(r);
    }

    /** The ACK a device gives a request with this password: ok, wrong password or offline. */
    protected int ack(String deviceId, String password) {
        // Order matters: a missing or offline camera gives 9995 before any password check, and
        // hotspot mode gives 9997 whatever the password.
        SimCamera c = SimCamera.find(deviceId);
        if (c == null || !c.online) {
            return ACK_OFFLINE;
        }
        // reached on its own hotspot (AP mode), a camera takes no password
        if (c.apMode) {
            return ACK_OK;
        }
        // The owner password is accepted as it is; the visitor password only when it is not "0".
        // Example: owner "123", visitor "0", password "0" gives 9999.
        if (password == null || !(password.equals(c.password) || password.equals(c.visitorPassword) && !"0".equals(password))) {
            return ACK_PWD_ERROR;
        }
        return ACK_OK;
    }

    public void getNpcSettings(final String deviceId, String password, int deviceIp) {
        record("getNpcSettings", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetNpcSettings(deviceId, 0, ack);
                if (ack == ACK_OK) {
                    SimCamera c = SimCamera.get(deviceId);
                    settingListener.vRetNPCSettings(Integer.parseInt(deviceId), c.settingIds.length, c.settingIds, c.settingValues);
                    npcSettingsExtra(deviceId);
                }
            }
        });
    }

    /** The SDK's symmetric cipher: each byte XOR the key, cycled (type 0 encrypts, 1 decrypts). */
    public byte[] P2PEncryAndDecry(byte[] data, byte[] key, int type) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The type argument is ignored: each byte is XORed with the cycled key and the low
            // byte of i*0x5b, so running it twice with the same key gives back the input.
            out[i] = (byte) (data[i] ^ key[i % key.length] ^ (i * 0x5b));
        }
        return out;
    }

    // ---- device settings (guard, guard plan, lights, alarm push and e-mail, RTSP) ----

    /** The ACK for a change: as ack(), plus 9996 for a guest (visitor password), 9998 when the device does not answer. */
    protected int setAck(String deviceId, String password) {
        int a = ack(deviceId, password);
        SimCamera c = SimCamera.find(deviceId);
        // c is non-null here, since ack() returns OK only for a camera it found.
        if (a == ACK_OK && c.noAnswer) {
            return ACK_NET_ERROR;
        }
        // The hotspot test comes before password.equals, so a hotspot request with a null password
        // gives OK instead of throwing; a visitor's accepted password gives 9996.
        if (a == ACK_OK && !c.apMode && !password.equals(c.password)) {
            return ACK_NO_PERMISSION;
        }
        return a;
    }

    /** The answers a device gives to getNpcSettings besides its capability list. */
    void npcSettingsExtra(String deviceId) {
        SimCamera c = SimCamera.get(deviceId);
        if (c.whiteLight) {
            settingListener.vRetWarmLightSetting(deviceId, c.warmLight);
            settingListener.vRetWhiteLightSchedule(deviceId, c.whiteSchedule);
            // The clone keeps the listener from writing into the camera's stored schedule.
            settingListener.vRetWhiteLightScheduleTimeSetting(deviceId, c.whiteScheduleData.clone());
        }
        settingListener.vRetGetRTSPResult(deviceId, c.rtsp);
        npcAlarmSettings(deviceId);
        settingListener.vRetGetSupportAddSensor(deviceId, c.addSensor);
    }

    public void getGuardSetting(final String deviceId, String password, final byte mode, int deviceIp) {
        record("getGuardSetting", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack != ACK_OK) {
                    settingListener.ACK_vRetGuardSetting(deviceId, ack);
                    return;
                }
                byte[] d = SimCamera.get(deviceId).guardSetting(mode).clone();
                // Byte 2 is 1 in a get answer and 0 in a set answer (see setGuardSetting); byte 3
                // echoes the block asked for.
                d[2] = 1;
                d[3] = mode;
                settingListener.vRetGuardSetting(deviceId, d);
            }
        });
    }

    public void setGuardSetting(final String deviceId, String password, final byte[] data, int deviceIp) {
        record("setGuardSetting", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGuardSetting(deviceId, ack);
                if (ack == ACK_OK) {
                    // No clone: the stored block selected by data[3] is changed in place, from
                    // byte 7 on, at most 8 bytes, so 20-byte data copies 8 and 10-byte data copies
                    // 3.
                    byte[] d = SimCamera.get(deviceId).guardSetting(data[3]);
                    System.arraycopy(data, 7, d, 7, Math.min(8, data.length - 7));
                    byte[] r = data.clone();
                    r[2] = 0;
                    settingListener.vRetGuardSetting(deviceId, r);
                }
            }
        });
    }

    public void getGuardPlan(final String deviceId, String password, int deviceIp) {
        record("getGuardPlan", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack != ACK_OK) {
                    settingListener.ACK_vRetSetGuardPlan(deviceId, ack);
                    return;
                }
                byte[] d = SimCamera.get(deviceId).guardPlan.clone();
                d[2] = 1;
                settingListener.vRetGuardPlan(deviceId, d);
            }
        });
    }

    public void setGuardPlan(final String deviceId, String password, final byte[] data, int deviceIp) {
        record("setGuardPlan", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetGuardPlan(deviceId, ack);
                if (ack == ACK_OK) {
                    SimCamera c = SimCamera.get(deviceId);
                    c.guardPlan = data.clone();
                    byte[] d = data.clone();
                    d[2] = 0;
                    settingListener.vRetGuardPlan(deviceId, d);
                }
            }
        });
    }

    /**
     * Entry i puts the index at byte 4+8i and the value at 8+8i, 4 bytes each, so four entries end
     * at byte 35, which is why the status answer has 36 bytes.
     */
    private static void putParam(byte[] d, int i, int index, int value) {
        System.arraycopy(MyUtils.intToBytes(index), 0, d, 4 + i * 8, 4);
        System.arraycopy(MyUtils.intToBytes(value), 0, d, 8 + i * 8, 4);
    }

    public void getGarageLightStatus(final String deviceId, String password, int deviceIp) {
        record("getGarageLightStatus", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetGarageLight(deviceId, ack);
                if (ack != ACK_OK) {
                    return;
                }
                SimCamera c = SimCamera.get(deviceId);
                byte[] d = new byte[4 + 4 * 8];
                // Byte 2 is 1 for a camera with a garage light and 253 without one; byte 3 counts
                // the entries that follow.
                d[2] = (byte) (c.garageLight ? 1 : 253);
                d[3] = 4;
                putParam(d, 0, 0, c.garageLightOn);
                putParam(d, 1, 1, c.garageMode);
                putParam(d, 2, 2, c.garageExpel);
                putParam(d, 3, 3, c.garagePirTime);
                settingListener.vRetRetGarageLightStatus(deviceId, d);
            }
        });
    }

    public void setGarageLightStatus(final String deviceId, String password, final byte[] data, int deviceIp) {
        record("setGarageLightStatus", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetGarageLight(deviceId, ack);
                if (ack != ACK_OK) {
                    return;
                }
                SimCamera c = SimCamera.get(deviceId);
                int value = MyUtils.bytesToInt(data, 8);
                byte[] r = new byte[12];
                // A set answer uses 0 or 255 in byte 2 and holds the single changed entry, hence
                // 12 bytes; without a garage light nothing is stored and byte 3 stays 0.
                r[2] = (byte) (c.garageLight ? 0 : 255);
                if (c.garageLight) {
                    switch (data[4]) {
                        case 0: c.garageLightOn = value; break;
                        case 1: c.garageMode = value; break;
                        case 2: c.garageExpel = value; break;
                        // data[4] picks the field and data bytes 8-11 give the value; any index
                        // other than 0, 1 or 2 sets garagePirTime.
                        default: c.garagePirTime = value; break;
                    }
                    r[3] = 1;
                    putParam(r, 0, data[4], value);
                }
                settingListener.vRetRetGarageLightStatus(deviceId, r);
            }
        });
    }

    public void setWARMLight(final String deviceId, String password, final int mode, int deviceIp) {
        record("setWARMLight", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    SimCamera.get(deviceId).warmLight = mode;
                }
                // Stores first, then sends only the ACK; no separate result callback follows.
                settingListener.ACK_vRetWarmLightSetting(deviceId, ack);
            }
        });
    }

    public void setWhiteSchedule(final String deviceId, String password, final int mode, int deviceIp) {
        record("setWhiteSchedule", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    SimCamera.get(deviceId).whiteSchedule = mode;
                }
                settingListener.vRetSetWhiteLightSchedule(deviceId, ack);
            }
        });
    }

    public void setWhiteLightScheduleInfo(final String deviceId, String password, final byte[] data, int deviceIp) {
        record("setWhiteLightScheduleInfo", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    SimCamera c = SimCamera.get(deviceId);
                    c.whiteScheduleData = data.clone();
                    settingListener.vRetWhiteLightScheduleTimeSetting(deviceId, data.clone());
                }
            }
        });
    }

    private void sendBindIds(String deviceId, int result) {
        SimCamera c = SimCamera.get(deviceId);
        settingListener.vRetBindAlarmIdResult(Integer.parseInt(deviceId), result, c.maxBind, c.bindIds.toArray(new String[0]));
    }

    public void getBindAlarmId(final String deviceId, String password, int deviceIp) {
        record("getBindAlarmId", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetAlarmBindId(Integer.parseInt(deviceId), ack);
                if (ack == ACK_OK) {
                    sendBindIds(deviceId, 1);
                }
            }
        });
    }

    /** Replaces the bound IDs; the single ID "0" clears them. More than the camera's limit fails (result 2). */
    public void setBindAlarmId(final String deviceId, String password, final int count, final String[] ids, int deviceIp) {
        record("setBindAlarmId", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetAlarmBindId(0, deviceId, ack);
                if (ack != ACK_OK) {
                    return;
                }
                SimCamera c = SimCamera.get(deviceId);
                // Over the limit, the old list stays and the current IDs come back with result 2;
                // get answers use 1 and a stored set 0.
                if (count > c.maxBind) {
                    sendBindIds(deviceId, 2);
                    return;
                }
                c.bindIds.clear();
                // Stops at the shorter of count and the array, and skips "0" entries, so the
                // single ID "0" leaves the list empty.
                for (int i = 0; i < count && i < ids.length; i++) {
                    if (!"0".equals(ids[i])) {
                        c.bindIds.add(ids[i]);
                    }
                }
                sendBindIds(deviceId, 0);
            }
        });
    }

    private void sendAlarmEmail(String deviceId, int option) {
        SimCamera c = SimCamera.get(deviceId);
        settingListener.vRetAlarmEmailResultWithSMTP(option, c.email, c.smtpPort, (byte) c.smtpEncrypt,
                new String[]{c.smtpServer, c.smtpSender, c.smtpPwd, "", "", deviceId}, (byte) 1);
    }

    public void getAlarmEmail(final String deviceId, String password, int deviceIp) {
        record("getAlarmEmail", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetAlarmEmail(0, deviceId, ack);
                if (ack == ACK_OK) {
                    // bit 0: a query answer, bit 1: SMTP supported, bit 2: address checked as legal
                    sendAlarmEmail(deviceId, 0x07);
                }
            }
        });
    }

    /** Sets the alarm e-mail; the receiver "0" unbinds it. The answer's bit 0 is clear (a set answer). */
    public void setAlarmEmailWithSMTP(final String deviceId, String password, byte option, final String email, final int port,
                                      final String server, final String sender, final String pwd, String subject, String content,
                                      final byte encrypt, byte reserve, int reserve2, int deviceIp) {
        record("setAlarmEmailWithSMTP", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetAlarmEmail(0, ack);
                if (ack != ACK_OK) {
                    return;
                }
                SimCamera c = SimCamera.get(deviceId);
                // "0" clears every SMTP field too, with port and encryption set to 0.
                boolean clear = "0".equals(email);
                c.email = clear ? "" : email;
                c.smtpServer = clear ? "" : server;
                c.smtpSender = clear ? "" : sender;
                c.smtpPwd = clear ? "" : pwd;
                c.smtpPort = clear ? 0 : port;
                c.smtpEncrypt = clear ? 0 : encrypt;
                sendAlarmEmail(deviceId, 0x06);
            }
        });
    }

    public void setAlarmInterval(final String deviceId, String password, final int seconds, int deviceIp) {
        record("setAlarmInterval", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    SimCamera.get(deviceId).alarmInterval = seconds;
                }
                // Result 0 when stored, -1 for any refused ACK; no separate ACK callback.
                settingListener.vRetSetAlarmInterval(deviceId, ack == ACK_OK ? 0 : -1);
            }
        });
    }

    public void setBuzzer(final String deviceId, String password, final int minutes, int deviceIp) {
        record("setBuzzer", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetNpcSettingsBuzzer(0, deviceId, ack);
                if (ack == ACK_OK) {
                    SimCamera.get(deviceId).buzzer = minutes;
                    settingListener.vRetSetBuzzerResult(0);
                }
            }
        });
    }

    /** kind 0 red-blue light, 1 special sound, 2 white alarm light. */
    private void setAlarmOutput(final String deviceId, String password, final int kind, final int state) {
        // The ACK callback is chosen by kind before the ACK is checked, so a refused request still
        // gets its own ACK; any kind other than 0 or 1 acts as the white light.
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                SimCamera c = SimCamera.get(deviceId);
                if (kind == 0) {
                    settingListener.ACK_vRetSetRedBlueAlarmLight(deviceId, ack);
                } else if (kind == 1) {
                    settingListener.ACK_vRetSetSpecialAlarmSound(deviceId, ack);
                } else {
                    settingListener.ACK_vRetSetWhiteAlarmLight(deviceId, ack);
                }
                if (ack != ACK_OK) {
                    return;
                }
                if (kind == 0) {
                    c.redBlueLight = state;
                    settingListener.vRetSetRedBlueAlarmLight(deviceId, 0);
                } else if (kind == 1) {
                    c.specialSound = state;
                    settingListener.vRetSetSpecialAlarmSound(deviceId, 0);
                } else {
                    c.whiteAlarmLight = state;
                    settingListener.vRetSetWhiteAlarmLight(deviceId, 0);
                }
            }
        });
    }

    public void setRedBlueAlarmLight(String deviceId, String password, int state, int deviceIp) {
        record("setRedBlueAlarmLight", deviceId, password, deviceIp);
        setAlarmOutput(deviceId, password, 0, state);
    }

    public void setSpecialAlarmSound(String deviceId, String password, int state, int deviceIp) {
        record("setSpecialAlarmSound", deviceId, password, deviceIp);
        setAlarmOutput(deviceId, password, 1, state);
    }

    public void setWhiteAlarmLight(String deviceId, String password, int state, int deviceIp) {
        record("setWhiteAlarmLight", deviceId, password, deviceIp);
        setAlarmOutput(deviceId, password, 2, state);
    }

    /** The alarm settings a device reports with getNpcSettings. */
    void npcAlarmSettings(String deviceId) {
        SimCamera c = SimCamera.get(deviceId);
        settingListener.vRetGetAlarmInterval(deviceId, c.alarmInterval);
        settingListener.vRetGetBuzzerResult(c.buzzer);
        settingListener.vRetRedBlueAlarmLightSetting(deviceId, c.redBlueLight);
        // Only cameras with the special sound report its setting.
        if (c.hasSpecialSound) {
            settingListener.vRetSpecialAlarmSoundSetting(deviceId, c.specialSound);
        }
        settingListener.vRetWhiteAlarmLightSetting(deviceId, c.whiteAlarmLight);
    }

    /** Sets the RTSP password; the answer's result 0 is success. */
    public void setDeviceRTSPPassword(final String deviceId, String password, final String rtspPwd, String oldPwd, int deviceIp) {
        record("setDeviceRTSPPassword", deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    SimCamera.get(deviceId).rtspPwd = rtspPwd;
                }
                settingListener.vRetSetRTSPPWD(deviceId, ack == ACK_OK ? 0 : 1);
            }
        });
    }

    // ---- hotspot (AP) cameras ----

    /** Gives a hotspot camera the home Wi-Fi; it answers the ACK, then option 0 (stored). */
    public void setApStaWifiInfo(final String deviceId, String password, final String ssid, final String wifiPwd, int type, int deviceIp) {
        record("setApStaWifiInfo", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetApStaWifiInfo(deviceId, 0, ack);
                if (ack == ACK_OK) {
                    SimCamera c = SimCamera.get(deviceId);
                    c.wifiSsid = ssid;
                    c.wifiPassword = wifiPwd;
                    settingListener.vRetSetApStaWifiInfo(deviceId, new byte[]{0, 0});
                }
            }
        });
    }

    /** Whether a hotspot camera has been given a home Wi-Fi (option 1, value 1 when it has). */
    public void getApIsWifiSetting(final String deviceId, String password, int deviceIp) {
        record("getApIsWifiSetting", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetApIsWifiSetting(deviceId, 0, ack);
                if (ack == ACK_OK) {
                    byte[] data = new byte[6];
                    data[1] = 1;
                    data[2] = (byte) (SimCamera.get(deviceId).wifiSsid != null ? 1 : 0);
                    settingListener.vRetGetApIsWifiSetting(deviceId, data);
                }
            }
        });
    }

    // ---- passwords, presence and set-up ----

    private int msgId;

    /** First password of a new camera (its password is still "0"); 43 when it already has this one. */
    public void setInitPassword(final String deviceId, final String password, String userPwd, String userPwd2, int deviceIp) {
        record("setInitPassword", deviceId, password, deviceIp);
        final SimCamera c = SimCamera.find(deviceId);
        // The counter is shared with the other password and live-view requests.
        final int id = ++msgId;
        answer(new Runnable() {
            @Override
            public void run() {
                // Unlike most requests, only presence is checked, and at answer time; no password
                // is needed for a first password.
                if (c == null || !c.online) {
                    settingListener.ACK_vRetSetInitPassword(id, ACK_OFFLINE);
                    return;
                }
                settingListener.ACK_vRetSetInitPassword(id, ACK_OK);
                // Result 0 stores the password when the camera still has "0"; 43 when it already
                // has this one; 1 otherwise. Example: camera "555", password "555" gives 43.
                int result = "0".equals(c.password) ? 0 : password.equals(c.password) ? 43 : 1;
                if (result == 0) {
                    c.password = password;
                }
                settingListener.vRetSetInitPasswordResult(result);
            }
        });
    }

    public void setDevicePassword(String deviceId, String oldPassword, final String newPassword, String userPwd, String userPwd2, int deviceIp) {
        record("setDevicePassword", deviceId, oldPassword, deviceIp);
        final SimCamera c = SimCamera.find(deviceId);
        // A camera still on "0" also accepts SimCamera.FACTORY_PASSWORD as the old one; otherwise
        // the ACK is whatever ack() gives for the old password.
        final int ack = c != null && c.online && (oldPassword.equals(c.password)
                || "0".equals(c.password) && SimCamera.FACTORY_PASSWORD.equals(oldPassword)) ? ACK_OK : ack(deviceId, oldPassword);
        final int id = ++msgId;
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    c.password = newPassword;
                }
                settingListener.ACK_vRetSetDevicePassword(id, ack);
                if (ack == ACK_OK) {
                    settingListener.vRetSetDevicePasswordResult(0);
                }
            }
        });
    }

    public void setDeviceVisitorPassword(final String deviceId, String password, final String visitorPassword, int deviceIp) {
        record("setDeviceVisitorPassword", deviceId, password, deviceIp);
        final SimCamera c = SimCamera.find(deviceId);
        // Only the owner password counts here, with no hotspot exception: a wrong password gives
        // 9999 even in hotspot mode.
        final int ack = c != null && c.online && password.equals(c.password) ? ACK_OK : c == null || !c.online ? ACK_OFFLINE : ACK_PWD_ERROR;
        final int id = ++msgId;
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    c.visitorPassword = visitorPassword;
                }
                settingListener.ACK_VRetSetVisitorDevicePassword(id, ack);
                if (ack == ACK_OK) {
                    settingListener.vRetSetVisitorDevicePassword(0);
                }
            }
        });
    }

    /** Online state of each device (1 online, 0 offline), with its type and subtype. */
    public void getFriendStatus(final String[] ids, int type) {
        // The first ID, or "" for an empty array, is recorded.
        record("getFriendStatus", ids.length > 0 ? ids[0] : "", "", 0);
        final int n = ids.length;
        final int[] online = new int[n];
        final int[][] types = new int[n][];
        for (int i = 0; i < n; i++) {
            SimCamera c = SimCamera.find(ids[i]);
            online[i] = c != null && c.online ? 1 : 0;
            // function bit 8: the garage light
            types[i] = c == null ? new int[]{0, 0, 0, 0} : new int[]{c.type, c.subType, c.configFunction, c.garageLight ? 1 << 8 : 0};
        }
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.vRetGetIndexFriendStatus(n, ids, online, online, new int[n], new int[n], new int[n], (byte) 0,
                        new long[n], types, new int[n][3], new int[n], new short[n]);
            }
        });
    }

    /** Switches a multi-mode camera to its own hotspot (single) mode. */
    public void setApRestart(final String deviceId, String password, int type, int deviceIp) {
        record("setApRestart", deviceId, password, deviceIp);
        final SimCamera c = SimCamera.find(deviceId);
        answer(new Runnable() {
            @Override
            public void run() {
                if (c == null || !c.online) {
                    // Absent or offline gives 9998 here, not the 9995 of ack().
                    settingListener.ACK_vRetSetApStart(deviceId, 0, ACK_NET_ERROR);
                } else if (!c.supportApMode) {
                    // A camera without hotspot support still gets ACK OK, then the not-supported
                    // callback.
                    settingListener.ACK_vRetSetApStart(deviceId, 0, ACK_OK);
                    settingListener.vRetDeviceNotSupport(deviceId);
                } else {
                    c.apMode = true;
                    settingListener.ACK_vRetSetApStart(deviceId, 0, ACK_OK);
                    settingListener.vRetSetApStart(deviceId, 0);
                }
            }
        });
    }

    public void ackAndSend4GBindStatus(String deviceId, String password, int status) {
        // Only recorded; no answer is posted.
        record("ackAndSend4GBindStatus", deviceId, password, 0);
    }

    // ---- alarm pictures and cloud upload setting ----
    /** Turns the camera's picture upload to the cloud (its setting 91) on or off. */
    public void setUploadImageCloud(final String deviceId, String password, final int state, int deviceIp) {
        record("setUploadImageCloud:" + state, deviceId, password, deviceIp);
        final int ack = setAck(deviceId, password);
        // The setting changes at once, before the answer is posted, unlike most sets.
        if (ack == ACK_OK) {
            SimCamera c = SimCamera.get(deviceId);
            int i = c.settingIds.length - 1;
            // Searches from the end for ID 91; when absent, both arrays grow by one and 91 is
            // appended, so IDs {5, 7} become {5, 7, 91} with the new state as its value.
            // settingValues must be as long as settingIds.
            while (i >= 0 && c.settingIds[i] != 91) {
                i--;
            }
            if (i < 0) {
                c.settingIds = Arrays.copyOf(c.settingIds, c.settingIds.length + 1);
                c.settingValues = Arrays.copyOf(c.settingValues, c.settingValues.length + 1);
                i = c.settingIds.length - 1;
                c.settingIds[i] = 91;
            }
            c.settingValues[i] = state;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetUploadImageCloud(deviceId, ack);
                if (ack == ACK_OK) {
                    settingListener.vRectShowUploadImageCloud(deviceId, state);
                }
            }
        });
    }

    /** Fetches the alarm picture at the device's path into the phone file localPath. */
    public void GetAllarmImage(String deviceId, String password, String devicePath, String localPath) {
        record("GetAllarmImage:" + devicePath + ">" + localPath, deviceId, password, 0);
        final int error = ack(deviceId, password) == ACK_OK ? 0 : 1;
        final String path = localPath;
        final int id = Integer.parseInt(deviceId);
        // Posted before the file is written; called on the main thread, the callback runs after
        // this method has written it.
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.vRetGetAllarmImage(id, path, error);
            }
        });
        if (error != 0) {
            return;
        }
        File file = new File(localPath);
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        // Seeding with the path's hash gives the same noise picture for the same device path; a
        // failed write is only logged and the callback still reports 0.
        Random noise = new Random(devicePath.hashCode());
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                img.setRGB(x, y, noise.nextInt());
            }
        }
        try {
            ImageIO.write(img, "jpg", file);
        } catch (IOException e) {
            Log.w(TAG, "GetAllarmImage " + localPath, e);
        }
    }

    public void CancelGetAllarmImage() {
        record("CancelGetAllarmImage", "", "", 0);
    }

    // ---- live view: calls, recording and the controls while watching ----
    /** The device being watched ("" when none) and the recording file. */
    public String callId = "";
    public String recordPath;

    private SimCamera cam(String deviceId) {
        return SimCamera.get(deviceId);
    }

    /** Calls a device to watch it; it answers with vCalling, then vAccept/vConnectReady or vReject. */
    public void call(String userId, String password, boolean isOutCall, int callType, final String callId, String ipMark, String msg,
                     int videoMode, final String contactId, int subType, int videow, int videoh, int fishPos, int ip) {
        record("call", contactId, password, ip);
        // Set before the answer is posted, so a newer call makes this one's answer return at the
        // ID check without callbacks.
        this.callId = contactId;
        MediaPlayer.getInstance().callId = contactId;
        // On its own hotspot (AP mode) a camera is called as ID "1" and takes no password; its own ID is out of reach there
        final int ack = "1".equals(callId) && "1".equals(ipMark) && SimCamera.find(contactId) != null ? ACK_OK
                : SimCamera.find(contactId) != null && SimCamera.find(contactId).apMode ? ACK_OFFLINE : ack(contactId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (!contactId.equals(P2PHandler.this.callId)) return;
                SimCamera c = cam(contactId);
                p2pListener.vCalling(true, contactId, c.type);
                if (ack != ACK_OK) {
                    P2PHandler.this.callId = "";
                    // Reason 0 for a wrong password, 7 for anything else.
                    p2pListener.vReject(contactId, ack == ACK_PWD_ERROR ? 0 : 7, 0, 0);
                    return;
                }
                p2pListener.vAccept(1, 0);
                // Width follows the mode (7 gives 1280, 6 gives 320, anything else 640); height
                // stays 360.
                p2pListener.vRetPlaySize(c.videoMode == 7 ? 1280 : c.videoMode == 6 ? 320 : 640, 360, false);
                p2pListener.vConnectReady();
                p2pListener.vRetPlayNumber(c.watchers, new int[]{0, 1, 0, 1});
                // A negative value marks a feature the camera lacks; only features present are
                // reported.
                if (c.focusZoom >= 0) settingListener.vRetGetFocusZoom(contactId, 0, c.focusZoom);
                if (c.lightWhite >= 0) {
                    settingListener.vRetGetWhiteLightSupport(contactId, 3);
                    settingListener.vRetGetWhiteLightState(contactId, c.lightWhite);
                }
                if (c.lightRed >= 0) settingListener.vRetRedLightSetting(contactId, c.lightRed);
                if (c.lensDouble >= 0) settingListener.vRetDoubleCameraZoom(contactId, c.lensDouble);
                if (c.presetSupport) settingListener.vRecvGetPrepointSurpporte(contactId, 1);
            }
        });
    }

    /** Hangs up the current call. */
    public void reject() {
        record("reject", callId, null, 0);
        callId = "";
    }

    /** Ends monitoring (the native side releases the call). */
    public void finish() {
        record("finish", callId, null, 0);
        callId = "";
    }

    public void openAudioAndStartPlaying(int mode) {
        record("openAudioAndStartPlaying", callId, null, mode);
    }

    public void openAudioAndStartPlaying(int mode, int type) {
        openAudioAndStartPlaying(mode);
    }

    /** Resolution of the stream: 7 HD, 5 SD, 6 LD; the camera reports the new size. */
    public void setVideoMode(final int mode) {
        record("setVideoMode", callId, null, mode);
        final String id = callId;
        // Still recorded, but with no call nothing changes and no size is sent.
        if (id.isEmpty()) return;
        cam(id).videoMode = mode;
        answer(new Runnable() {
            @Override
            public void run() {
                p2pListener.vRetPlaySize(mode == 7 ? 1280 : mode == 6 ? 320 : 640, 360, false);
            }
        });
    }

    /** Records the stream into the file (a plain stand-in stream). */
    public boolean starRecoding(String path) {
        record("starRecoding", callId, null, 0);
        if (callId.isEmpty() || path == null) return false;
        File f = new File(path);
        f.getParentFile().mkdirs();
        // Writes a short text file, not video; recordPath is set only after the write succeeds.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("stand-in stream of " + callId).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    /** Stops recording: 1 when a recording was stopped, 0 when none ran. */
    public int stopRecoding() {
        record("stopRecoding", callId, null, 0);
        if (recordPath == null) return 0;
        recordPath = null;
        return 1;
    }

    public void checkPassword(final String deviceId, String password, int deviceIp) {
        record("checkPassword", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                // Only the ACK is sent.
                settingListener.ACK_vRetCheckDevicePassword(msgId++, ack, deviceId);
            }
        });
    }

    public void getDefenceStates(final String deviceId, String password, int deviceIp) {
        record("getDefenceStates", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetDefenceStates(deviceId, msgId++, ack);
                if (ack == ACK_OK) settingListener.vRetGetRemoteDefenceResult(deviceId, cam(deviceId).defence);
            }
        });
    }

    /** Arms (1) or disarms (0); the camera answers 0 when done. */
    public void setRemoteDefence(final String deviceId, String password, final int state, int deviceIp) {
        record("setRemoteDefence", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetRemoteDefence(deviceId, msgId++, ack);
                if (ack == ACK_OK) {
                    cam(deviceId).defence = state;
                    settingListener.vRetSetRemoteDefenceResult(deviceId, 0);
                }
            }
        });
    }

    public void getFocusZoom(final String deviceId, String password, int deviceIp) {
        record("getFocusZoom", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                int z = cam(deviceId).focusZoom;
                if (ack == ACK_OK && z >= 0) settingListener.vRetGetFocusZoom(deviceId, 0, z);
            }
        });
    }

    /** Zoom to position 0-10. */
    public void setFocusZoom(final String deviceId, String password, final int value, int deviceIp) {
        record("setFocusZoom", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                SimCamera c = cam(deviceId);
                // Refused when the camera has no zoom (negative) or the value is outside 0-10; the
                // answer carries the zoom as it stands after the check.
                boolean ok = ack == ACK_OK && c.focusZoom >= 0 && value >= 0 && value <= 10;
                if (ok) c.focusZoom = value;
                settingListener.vRetSetFocusZoom(deviceId, ok ? 0 : 1, c.focusZoom);
            }
        });
    }

    /** Preset points: op 0 go to, 1 save, 2 read, 3 delete (point: index, or a bit mask to delete). */
    public void setPresetMotorPos(final String deviceId, String password, final int op, final int point, int deviceIp) {
        record("setPresetMotorPos", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack != ACK_OK) return;
                // Ops 0, 1 and 2 keep their number as the kind and any other op becomes 3; kind 0
                // (go to) changes nothing and echoes the point.
                byte[] r = presetAnswer(deviceId, op, op == 0 ? 0 : op == 1 ? 1 : op == 2 ? 2 : 3, point);
                if (op == 2) r[1] = 1;  // a read answers 1: presets are supported
                settingListener.vRetPresetMotorPos(r);
            }
        });
    }

    /** HXST cameras: op 0 save, 1 delete (bit mask), 3 read. */
    public void setHxstPresetMotorPos(final String deviceId, String password, final int op, final int point) {
        record("setHxstPresetMotorPos", deviceId, password, 0);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack != ACK_OK) return;
                // HXST op 0 maps to save (1), 1 to delete (3), anything else to read (2).
                settingListener.vRetHxstPresetMotorPos(presetAnswer(deviceId, op, op == 0 ? 1 : op == 1 ? 3 : 2, point));
            }
        });
    }

    /** Applies a preset operation (kind 1 save, 2 read, 3 delete) and gives {0, status, op, data}. */
    private byte[] presetAnswer(String deviceId, int op, int kind, int point) {
        SimCamera c = cam(deviceId);
        byte data = (byte) point;
        // Save sets bit point, so point 3 adds 8; delete clears the mask's bits, so 0b1010 with
        // mask 0b0010 leaves 0b1000. presets is stored as a byte, so only points 0-7 keep their
        // bit.
        if (kind == 1) c.presets |= 1 << point;
        else if (kind == 3) c.presets &= ~point;
        else if (kind == 2) data = c.presets;
        return new byte[]{0, 0, (byte) op, data};
    }

    /** The door: GPIO pulse (wired lock). */
    public void setGPIO(final String deviceId, String password, int group, int pin, int[] pulse, int deviceIp) {
        record("setGPIO", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSetGPIO(msgId++, ack);
                if (ack == ACK_OK) {
                    // Group, pin and pulse are ignored; each accepted pulse counts as one door
                    // opening.
                    cam(deviceId).openDoorCount++;
                    settingListener.vRetSetGPIO(deviceId, 0);
                }
            }
        });
    }

    public void setGPIO1_0(String deviceId, String password, int deviceIp) {
        setGPIO(deviceId, password, 1, 0, new int[]{-15, 1000, -15}, deviceIp);
    }

    /** A text command (e.g. the wireless lock's "IPC1anerfa:unlock"). */
    public void sendCustomCmd(final String deviceId, String password, final String cmd, int deviceIp) {
        record("sendCustomCmd", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetCustomCmd(msgId++, ack);
                // Any accepted command ending in "unlock" counts as a door opening.
                if (ack == ACK_OK && cmd.endsWith("unlock")) cam(deviceId).openDoorCount++;
            }
        });
    }

    /** Lamp on (1) or off (0). */
    public void vsetLampStatus(final String deviceId, String password, final int state, int deviceIp) {
        record("vsetLampStatus", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.vACK_RecvSetLAMPStatus(msgId++, ack);
                // A camera without a lamp (negative) keeps it off the record, though the ACK was
                // sent.
                if (ack == ACK_OK && cam(deviceId).lightLamp >= 0) {
                    cam(deviceId).lightLamp = state;
                    settingListener.vRecvSetLAMPStatus(deviceId, state);
                }
            }
        });
    }

    public void setWhiteLight(final String deviceId, String password, final int state, int deviceIp) {
        record("setWhiteLight", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                SimCamera c = cam(deviceId);
                boolean ok = ack == ACK_OK && c.lightWhite >= 0;
                if (ok) c.lightWhite = state;
                settingListener.vRetSetWhiteLight(deviceId, ok ? 0 : 1);
            }
        });
    }

    public void getWhiteLightState(final String deviceId, String password, int deviceIp) {
        record("getWhiteLightState", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK && cam(deviceId).lightWhite >= 0) settingListener.vRetGetWhiteLightState(deviceId, cam(deviceId).lightWhite);
            }
        });
    }

    /** IR (red) light on (1) or off (0). */
    public void setRedLightStatus(final String deviceId, String password, final int state, int deviceIp) {
        record("setRedLightStatus", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                SimCamera c = cam(deviceId);
                boolean ok = ack == ACK_OK && c.lightRed >= 0;
                if (ok) c.lightRed = state;
                settingListener.ACK_vRetSetRedLight(deviceId, ok ? 0 : 1);
            }
        });
    }

    /** Lens of a two-lens camera: 1 one, 2 both. */
    public void setDoubleCameraZoomStatus(final String deviceId, String password, final int state, int deviceIp) {
        record("setDoubleCameraZoomStatus", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                SimCamera c = cam(deviceId);
                boolean ok = ack == ACK_OK && c.lensDouble >= 0;
                if (ok) c.lensDouble = state;
                settingListener.ACK_vRetSetDoubleCameraZoom(deviceId, ok ? 0 : 1);
            }
        });
    }

    /** Auto cruise of the current call's camera: on (1) or off (0). */
    public void setAutoCruise(int state, int speed) {
        record("setAutoCruise", callId, null, state);
        if (!callId.isEmpty()) cam(callId).autoCruise = state;
    }

    /** The camera raises an alarm (as it would on its own); a sensor alarm (type 1) names its sensor's group and item. */
    public void deviceAlarm(final String deviceId, final int type) {
        answer(new Runnable() {
            @Override
            public void run() {
                SimCamera c = cam(deviceId);
                p2pListener.vAllarming(deviceId, type, false, type == 1 ? c.sensorGroup : 0, type == 1 ? c.sensorItem : 0, false);
            }
        });
    }

    /** This phone no longer gets the device's alarms. */
    public void DeleteDeviceAlarmId(final String deviceId, int deviceIp) {
        record("DeleteDeviceAlarmId", deviceId, null, deviceIp);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.vRetDeleteDeviceAlarmID(deviceId, 0, 0);
            }
        });
    }

    /** Sensor/lamp commands (see FisheyeSetHandler): the camera answers command + 1, result 1. */
    public void sendFishEyeData(final String deviceId, String password, final byte[] data) {
        record("sendFishEyeData", deviceId, password, data[1]);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack != ACK_OK) return;
                SimCamera c = cam(deviceId);
                byte[] r;
                if (data[1] == 11) {
                    r = new byte[14];  // no sensors, no lamps
                } else if (data[1] == 50) {
                    r = data.clone();
                    // Command 50: data[2] 2 turns the lamp on and 3 off, other values only read;
                    // answer byte 3 is 1 for on, 2 for off.
                    if (data[2] == 2 || data[2] == 3) c.lightLamp = data[2] == 2 ? 1 : 0;
                    r[3] = (byte) (c.lightLamp == 1 ? 1 : 2);
                } else {
                    if (data[1] == 52) c.alarmMuted = true;
                    r = new byte[3];
                }
                // The answer command is the request's plus one, so 11 answers 12; byte 2 carries
                // result 1.
                r[1] = (byte) (data[1] + 1);
                r[2] = 1;
                settingListener.vRetFishEyeData(Integer.parseInt(deviceId), r, r.length);
            }
        });
    }

    /** RTSP (LAN stream without the app) on (1) or off (0). */
    public void setRTSPStatus(final String deviceId, String password, final int state, int deviceIp) {
        record("setRTSPStatus", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) cam(deviceId).rtsp = state;
                settingListener.vRetSetRTSPResult(deviceId, ack == ACK_OK ? 0 : 1);
            }
        });
    }

    /** After an unbind, the camera resets the settings of the given mask (it keeps answering). */
    public void autoResetWhenUnBind(final String deviceId, String password, int mask, int deviceIp) {
        record("autoResetWhenUnBind", deviceId, password, deviceIp);
        // The mask is ignored: only defence is cleared, and no answer is posted.
        if (ack(deviceId, password) == ACK_OK) cam(deviceId).defence = 0;
    }

    // ---- playback of the SD card's record files ----
    private final Handler playbackTicker = new Handler(Looper.getMainLooper());
    /** The file being played back, its length and position (s); speed 1 or fast. */
    public String playbackFile;
    public int playbackMax, playbackPos, playbackSpeed = 1;
    public boolean playbackPaused;
    private final Runnable playbackTick = new Runnable() {
        @Override
        public void run() {
            if (playbackFile == null || playbackPaused || callId.isEmpty()) return;
            // Advances playbackSpeed seconds per 1 s tick and stops rescheduling at the end: max
            // 60, position 58, speed 4 gives 60 and no further tick.
            playbackPos = Math.min(playbackMax, playbackPos + playbackSpeed);
            p2pListener.vRetPlayBackPos(playbackMax, playbackPos);
            if (playbackPos < playbackMax) playbackTicker.postDelayed(this, 1000);
        }
    };

    private static long recordStart(String name) {
        try {
            String n = name.substring(name.lastIndexOf('/') + 1);
            // The name after the last '/' up to its last '_' is parsed as local time; any name
            // that does not parse gives -1, which sorts as the oldest.
            return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).parse(n.substring(0, n.lastIndexOf('_'))).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The record files starting between start and end, newest first, at most 64; option0 bit 0: a card (it can be formatted); no card: option1 0x52. */
    public void getRecordFiles(final String deviceId, String password, final Date start, final Date end, int deviceIp) {
        record("getRecordFiles", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetGetRecordFileList(msgId++, ack);
                if (ack != ACK_OK) return;
                SimCamera c = cam(deviceId);
                List<String> names = new ArrayList<>();
                if (c.sdCard) {
                    for (String n : c.recordFiles) {
                        long t = recordStart(n);
                        // Both ends are inclusive; without a card the list stays empty.
                        if (t >= start.getTime() && t <= end.getTime()) names.add(n);
                    }
                }
                Collections.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Long.compare(recordStart(b), recordStart(a));
                    }
                });
                settingListener.vRetGetRecordFiles(names.subList(0, Math.min(64, names.size())).toArray(new String[0]),
                        (byte) (c.sdCard ? 1 : 0), (byte) (c.sdCard ? 0 : 0x52));
            }
        });
    }

    /** The days of the month with record files: 4 header bytes (byte 3: count), then year low, year high, month, day. */
    public void getDeviceHaveRecordDays(final String deviceId, String password, int maxCount, final int year, final int month, int day, int deviceIp) {
        record("getDeviceHaveRecordDays", deviceId, password, deviceIp);
        // A refused ACK returns without any callback.
        if (ack(deviceId, password) != ACK_OK) return;
        answer(new Runnable() {
            @Override
            public void run() {
                // TreeSet removes duplicate days and keeps them ascending.
                TreeSet<Integer> days = new TreeSet<>();
                Calendar cal = Calendar.getInstance();
                for (String n : cam(deviceId).recordFiles) {
                    cal.setTimeInMillis(recordStart(n));
                    if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month) {
                        days.add(cal.get(Calendar.DAY_OF_MONTH));
                    }
                }
                byte[] data = new byte[4 + days.size() * 4];
                data[3] = (byte) days.size();
                int i = 4;
                for (int d : days) {
                    // The year goes low byte first, then year >> 8.
                    data[i++] = (byte) (year & 0xff);
                    data[i++] = (byte) (year >> 8);
                    data[i++] = (byte) month;
                    data[i++] = (byte) d;
                }
                settingListener.vRetGetHaveRecordDays(deviceId, data);
            }
        });
    }

    /** Plays a record file (position: its index in the app's list) from second reference: accept, then ready; 0 when sent. */
    public int playbackConnect(final String ipId, final String deviceId, String password, final String fileName, final int position,
                               int videoMode, int subType, int videow, int videoh, int fishPos, int ip, int reference) {
        record("playbackConnect", deviceId, password, ip);
        final int ack = ack(deviceId, password);
        // Cancels the previous file's tick before callId changes.
        stopPlayback();
        callId = deviceId;
        MediaPlayer.getInstance().callId = deviceId;
        answer(new Runnable() {
            @Override
            public void run() {
                if (!deviceId.equals(callId)) return;
                if (ack != ACK_OK || !cam(deviceId).recordFiles.contains(fileName)) {
                    callId = "";
                    // Reason 9 for a file the camera lacks or any refused ACK other than a wrong
                    // password (0).
                    p2pListener.vReject(deviceId, ack == ACK_PWD_ERROR ? 0 : 9, 0, 0);
                    return;
                }
                playbackFile = fileName;
                playbackPos = reference;
                int open = fileName.indexOf('('), close = fileName.indexOf(')');
                // The length is the digits between the first '(' and first ')', so "x(120).av"
                // gives 120; a name without them throws.
                playbackMax = Integer.parseInt(fileName.substring(open + 1, close));
                p2pListener.vAccept(1, 0);
                // Posted again so vConnectReady follows the app's handling of vAccept.
                answer(new Runnable() {
                    @Override
                    public void run() {
                        playbackReady();
                    }
                });
            }
        });
        return 0;
    }

    private void stopPlayback() {
        playbackTicker.removeCallbacks(playbackTick);
        playbackFile = null;
        playbackPaused = false;
        playbackSpeed = 1;
    }

    /** Ready after the app took the accept (and opened the stream): playing. */
    private void playbackReady() {
        // stopPlayback may have cleared the file in between, so nothing is sent then.
        if (playbackFile == null) return;
        p2pListener.vConnectReady();
        p2pListener.vRetPlayBackStatus(2);
        playbackTicker.removeCallbacks(playbackTick);
        playbackTicker.postDelayed(playbackTick, 1000);
    }

    public boolean pausePlayBack() {
        record("pausePlayBack", callId, null, 0);
        playbackPaused = true;
        playbackTicker.removeCallbacks(playbackTick);
        // Paused even with no file open; false then.
        return playbackFile != null;
    }

    public boolean startPlayBack() {
        record("startPlayBack", callId, null, 0);
        if (playbackFile == null) return false;
        playbackPaused = false;
        playbackTicker.removeCallbacks(playbackTick);
        playbackTicker.postDelayed(playbackTick, 1000);
        return true;
    }

    /** The names of the requests sent so far, oldest first. */
    public List<String> requestNames() {
        List<String> names = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) names.add(r.name);
        }
        return names;
    }

    /** Switches the open playback to another record file, from second pos. */
    public boolean playbackChangeFile(String fileName, int pos) {
        record("playbackChangeFile", callId, null, pos);
        if (callId.isEmpty() || !cam(callId).recordFiles.contains(fileName)) return false;
        playbackFile = fileName;
        playbackMax = Integer.parseInt(fileName.substring(fileName.indexOf('(') + 1, fileName.indexOf(')')));
        playbackPos = pos;
        startPlayBack();
        return true;
    }

    /** Moves the playback to second pos of the file. */
    public boolean jump(int pos) {
        record("jump", callId, null, pos);
        if (playbackFile == null) return false;
        // Clamped to 0..max, so jump(-5) gives 0; the ticker is not restarted, so after the end
        // startPlayBack is needed to tick again.
        playbackPos = Math.max(0, Math.min(playbackMax, pos));
        p2pListener.vRetPlayBackPos(playbackMax, playbackPos);
        return true;
    }

    /** Fast play (speed 4) from second pos; fastPlayCancel goes back to normal speed. */
    public void fastPlay(int pos) {
        record("fastPlay", callId, null, pos);
        // pos is ignored; the next tick uses the new speed.
        playbackSpeed = 4;
    }

    public void fastPlayCancel(int pos) {
        record("fastPlayCancel", callId, null, pos);
        playbackSpeed = 1;
    }

    /** Formats the SD card: 80 done (the files are gone), 82 no card; fails (81) while the camera says so. */
    public void setSdFormat(final String deviceId, String password, int sdCardId, int deviceIp) {
        record("setSdFormat", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetSdFormat(msgId++, ack);
                if (ack != ACK_OK) return;
                SimCamera c = cam(deviceId);
                // 82 without a card, 81 while sdFormatFails is set, otherwise 80, and the files
                // are gone.
                int result = !c.sdCard ? 82 : c.sdFormatFails ? 81 : 80;
                if (result == 80) c.recordFiles.clear();
                settingListener.vRetSdFormat(result);
            }
        });
    }

    /** Moves a camera to another Wi-Fi (type 0: open network); it answers the ACK. */
    public void setWifi(final String deviceId, String password, int type, final String ssid, final String wifiPwd, int deviceIp) {
        record("setWifi", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    SimCamera c = SimCamera.get(deviceId);
                    c.wifiSsid = ssid;
                    c.wifiPassword = wifiPwd;
                }
                settingListener.ACK_vRetSetWifi(0, ack);
            }
        });
    }

    /** Updates a camera's firmware: the ACK, then the download at 100 (result 1) and done (65) on the newest version. */
    public void doDeviceUpdate(final String deviceId, String password, int deviceIp) {
        record("doDeviceUpdate", deviceId, password, deviceIp);
        final int ack = ack(deviceId, password);
        answer(new Runnable() {
            @Override
            public void run() {
                settingListener.ACK_vRetDoDeviceUpdate(0, ack);
                if (ack == ACK_OK) {
                    // Progress 100 with result 1 comes first, then the version becomes the newest,
                    // then 65.
                    settingListener.vRetDoDeviceUpdate(deviceId, 1, 100);
                    SimCamera.get(deviceId).version = SimCamera.get(deviceId).newestVersion;
                    settingListener.vRetDoDeviceUpdate(deviceId, 65, 0);
                }
            }
        });
    }
}
