package com.p2p.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.p2p.core.P2PHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;

public class MyUtils {
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String DIGITS = "23456789";
    private static final int SUBTYPE_868 = 868;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isZhCn(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    /**
     * Returns {plain password, EntryPassword(plain)}. Type 1 is a visitor password (8 chars),
     * any other type a device password (10 chars); both mix letters and digits.
     */
    public static String[] createRandomPassword(int type) {
        int length = type == 1 ? 8 : 10;
        char[] chars = new char[length];
        String all = LETTERS + DIGITS;
        for (int i = 0; i < length; i++) {
            chars[i] = all.charAt(RANDOM.nextInt(all.length()));
        }
        chars[RANDOM.nextInt(length / 2)] = LETTERS.charAt(RANDOM.nextInt(LETTERS.length()));
        chars[length / 2 + RANDOM.nextInt(length / 2)] = DIGITS.charAt(RANDOM.nextInt(DIGITS.length()));
        String password = new String(chars);
        return new String[]{password, P2PHandler.getInstance().EntryPassword(password)};
    }

    /** Little-endian: index 0 holds the lowest byte. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** Big-endian: index 0 holds the highest byte. */
    public static byte[] intToBytes2(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Little-endian two-byte value at offset. */
    public static int bytes2ToInt(byte[] src, int offset) {
        return (src[offset] & 0xff) | ((src[offset + 1] & 0xff) << 8);
    }

    /** Zero-pads value on the left to at least len digits. */
    public static String compleInteger(int value, int len) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    public static boolean is868Device(int stype, int wVersion) {
        return stype == SUBTYPE_868;
    }

    /** Little-endian four-byte value at offset. */
    public static int bytesToInt(byte[] src, int offset) {
        return (src[offset] & 0xff) | (src[offset + 1] & 0xff) << 8 | (src[offset + 2] & 0xff) << 16 | (src[offset + 3] & 0xff) << 24;
    }

    public static short byte2ToShort(byte[] src, int offset) {
        return (short) bytes2ToInt(src, offset);
    }

    /** The unsigned value of i. */
    public static long intToLong(int i) {
        return i & 0xffffffffL;
    }

    /** IPv4 address stored low byte first at offset. */
    public static InetAddress intToInetAddress(byte[] src, int offset) {
        byte[] b = {src[offset + 3], src[offset + 2], src[offset + 1], src[offset]};
        try {
            return InetAddress.getByAddress(b);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Bytes as two-digit upper-case hex joined by separator. */
    public static String getMacAddress(byte[] b, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }

    /** Whether the phone decodes video with MediaCodec (every Android version this app runs on). */
    public static boolean isSurpportMediacodec() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /** The page in the app's language: url with a "lang" query naming it (zh_CN → zh). */
    public static String addURLLanguage(Context context, String url) {
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = isZhCn(context) || !"zh".equals(locale.getLanguage()) ? locale.getLanguage() : "zh_" + locale.getCountry();
        return url + (url.contains("?") ? "&" : "?") + "lang=" + lang;
    }

    public static final int CMD_AP_WIFI = 0x25;

    /** The Wi-Fi packet for a hotspot camera: cmd, device ID, type, SSID (32), password (64), device password (32). */
    public static byte[] getApSendWifi(Context context, String deviceId, String ssid, String pwd, int type, String devicePwd) {
        byte[] b = new byte[140];
        System.arraycopy(intToBytes(CMD_AP_WIFI), 0, b, 0, 4);
        System.arraycopy(intToBytes(Integer.parseInt(deviceId)), 0, b, 4, 4);
        System.arraycopy(intToBytes(type), 0, b, 8, 4);
        putText(b, 12, 32, ssid);
        putText(b, 44, 64, pwd);
        putText(b, 108, 32, devicePwd);
        return b;
    }

    private static void putText(byte[] b, int at, int max, String s) {
        byte[] t = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(t, 0, b, at, Math.min(t.length, max));
    }

    public static boolean isVi(Context context) {
        return "vi".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /** A version number as the server sends it (one byte per part, high first) to "a.b.c.d". */
    public static String getVersionString(String versionNo) {
        try {
            int v = Integer.parseInt(versionNo.trim());
            return (v >> 24 & 0xff) + "." + (v >> 16 & 0xff) + "." + (v >> 8 & 0xff) + "." + (v & 0xff);
        } catch (RuntimeException e) {
            return versionNo;
        }
    }

    /** Panorama device subtypes: 33 and 34 see 180 degrees, 35 and 36 see 360 degrees. */
    public static boolean is180Pano(int subType) {
        return subType == 33 || subType == 34;
    }

    public static boolean is360Pano(int subType) {
        return subType == 35 || subType == 36;
    }

    public static boolean isPano(int subType) {
        return is180Pano(subType) || is360Pano(subType);
    }

    /** The address with the app's name and language added as parameters. */
    public static String addURLParems(Context context, String url, String appName) {
        return url + "appName=" + Uri.encode(appName) + "&lang=" + Locale.getDefault().getLanguage();
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
