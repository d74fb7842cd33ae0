/*
 * Stand-in for the front class of the P2P camera SDK, whose native library cannot be had here.
 * It keeps the SDK's call surface. Requests to devices are recorded for the simulated camera,
 * which answers them later through the registered listeners.
 */
package com.p2p.core;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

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

    final List<Request> requests = new ArrayList<>();

    public static synchronized P2PHandler getInstance() {
        if (instance == null) {
            instance = new P2PHandler();
        }
        return instance;
    }

    /** Encrypts a device password for the account server, keyed on the user ID and type. */
    public String HTTPEncrypt(String userId, String password, int type) {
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
        return plain.startsWith(PLAIN_PREFIX) ? plain.substring(PLAIN_PREFIX.length()) : PASSWORD_ERROR;
    }

    /**
     * The numeric password the SDK sends to a device. A plain number of up to 9 digits is used
     * as it is; anything else maps to a number from 2^31 up, taken from its MD5.
     */
    public String EntryPassword(String password) {
        if (password.matches("0|[1-9][0-9]{0,8}")) {
            return password;
        }
        byte[] md5 = md5(password.getBytes(StandardCharsets.UTF_8));
        long value = ((md5[0] & 0x7fL) << 24 | (md5[1] & 0xffL) << 16 | (md5[2] & 0xffL) << 8 | (md5[3] & 0xffL)) | 0x80000000L;
        return String.valueOf(value);
    }

    public void getDeviceVersion(String deviceId, String password, int deviceIp) {
        record("getDeviceVersion", deviceId, password, deviceIp);
    }

    public void checkDeviceUpdate(String deviceId, String password, int deviceIp) {
        record("checkDeviceUpdate", deviceId, password, deviceIp);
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

    // ---- alarm pictures and cloud upload setting ----
    public void getNpcSettings(String deviceId, String password, int deviceIp) {
        record("getNpcSettings", deviceId, password, deviceIp);
    }

    public void setUploadImageCloud(String deviceId, String password, int state, int deviceIp) {
        record("setUploadImageCloud:" + state, deviceId, password, deviceIp);
    }

    /** Fetches the alarm picture at the device's path into the phone file localPath. */
    public void GetAllarmImage(String deviceId, String password, String devicePath, String localPath) {
        record("GetAllarmImage:" + devicePath + ">" + localPath, deviceId, password, 0);
        java.io.File file = new java.io.File(localPath);
        file.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random noise = new java.util.Random(devicePath.hashCode());
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                img.setRGB(x, y, noise.nextInt());
            }
        }
        try {
            javax.imageio.ImageIO.write(img, "jpg", file);
        } catch (java.io.IOException e) {
            Log.w(TAG, "GetAllarmImage " + localPath, e);
        }
    }

    public void CancelGetAllarmImage() {
        record("CancelGetAllarmImage", "", "", 0);
    }
}
