package com.landalia.entity;

import java.io.Serializable;

/** The home Wi-Fi a camera is to join, and the phone's address and MAC on it. */
public class WifiInformation implements Serializable {
    private final String wifiName;
    private final String wifiPwd;
    /** 0 open, 1 WEP, 2 WPA. */
    private final int encryptType;
    private final int localIp;
    private final String mac;

    public WifiInformation(String wifiName, String wifiPwd, int encryptType, int localIp, String mac) {
        this.wifiName = wifiName;
        this.wifiPwd = wifiPwd;
        this.encryptType = encryptType;
        this.localIp = localIp;
        this.mac = mac;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public int getEncryptType() {
        return encryptType;
    }

    /** The authentication mode the smart-connection SDK takes: 0 open, 1 WEP, 9 WPA2-PSK. */
    public int getSubEncryptType() {
        return encryptType == 2 ? 9 : encryptType;
    }

    public String getMac() {
        return mac;
    }
}
