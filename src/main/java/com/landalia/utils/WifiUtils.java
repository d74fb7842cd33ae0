/*
 * Reads and changes Wi-Fi state through a singleton WifiManager, and offers static
 * ConnectivityManager checks that need only a Context. getConnectWifiName underlies both
 * isConnectAP and isConnectWifi. connectWifi builds a configuration, adds it and enables it, while
 * disConnectWifi disables matching saved networks and then drops the link.
 */
package com.landalia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landalia.global.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Current Wi-Fi state through WifiManager.
 */
public class WifiUtils {
    private static WifiUtils instance;
    private final WifiManager wifiManager;

    private WifiUtils() {
        // Uses the application context, so the singleton is tied to no activity.
        wifiManager = (WifiManager) MyApp.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiUtils getInstance() {
        if (instance == null) {
            instance = new WifiUtils();
        }
        return instance;
    }

    /** SSID of the connected network without the quotes Android adds, or "" when there is none. */
    public String getConnectWifiName() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // UNKNOWN_SSID is reported when no SSID is available, and it is mapped to "" just like
        // null.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // For example, the name Home wrapped in quotes (6 characters) becomes Home (4 characters);
        // a bare name is returned unchanged.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** True while the phone is on a device's own hotspot. */
    public boolean isConnectAP() {
        // Passes the unquoted name, or "" when not connected.
        return ApUtils.isApWifi(getConnectWifiName());
    }

    /** Disables the saved network named ssid and drops the current connection. */
    public void disConnectWifi(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            // Saved configurations may hold the SSID quoted or bare, so both forms are matched,
            // and every match is disabled, not just the first.
            String quoted = "\"" + ssid + "\"";
            for (WifiConfiguration config : configs) {
                if (quoted.equals(config.SSID) || ssid.equals(config.SSID)) {
                    wifiManager.disableNetwork(config.networkId);
                }
            }
        }
        // Runs even when the saved list is null or nothing matched.
        wifiManager.disconnect();
    }

    public boolean isConnectWifi(String ssid) {
        // A null ssid gives false, but an empty ssid returns true while disconnected, since the
        // current name is then "".
        return ssid != null && ssid.equals(getConnectWifiName());
    }

    public WifiInfo getConnectWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    public List<ScanResult> getLists() {
        List<ScanResult> list = wifiManager.getScanResults();
        // Never returns null, so callers can iterate the result directly.
        return list == null ? new ArrayList<ScanResult>() : list;
    }

    public boolean isConnectNetwork() {
        return isWifiConnected(MyApp.app);
    }

    // ---- live view ----
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked, so Wi-Fi that is associated but not the active
        // network reports false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Joins a network; type 0 open, 1 WEP, 2 WPA. */
    public void connectWifi(String ssid, String pwd, int type) throws Exception {
        WifiConfiguration c = new WifiConfiguration();
        c.SSID = "\"" + ssid + "\"";
        // A null or empty password forces an open network whatever the type is; any type other
        // than 0 or 1 falls through to WPA.
        if (type == 0 || pwd == null || pwd.isEmpty()) {
            c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 1) {
            // The quotes mark the key as an ASCII passphrase rather than hex; the same holds for
            // preSharedKey.
            c.wepKeys[0] = "\"" + pwd + "\"";
            c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            c.preSharedKey = "\"" + pwd + "\"";
        }
        int id = wifiManager.addNetwork(c);
        // A negative id means the system rejected the configuration, so the method throws before
        // enabling anything.
        if (id < 0) {
            throw new Exception("cannot add network " + ssid);
        }
        // Passing true disables other networks so that the device attempts this one.
        wifiManager.enableNetwork(id, true);
        wifiManager.reconnect();
    }

    public void DisConnectWifi(String ssid) {
        // Delegates to disConnectWifi with identical behaviour.
        disConnectWifi(ssid);
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
