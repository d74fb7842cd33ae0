/*
 * Carries the data for putting a device onto a Wi-Fi network while it runs as an access point: the
 * device ID, the access point name, the target SSID, its password and type, and the device's user
 * and visitor passwords. It can be built empty and filled through setters, or filled at once
 * through the full constructor. getVisitorPwd is the only member that does more than read or write
 * a field.
 */
package com.landalia.entity;

import com.p2p.core.P2PHandler;

import java.io.Serializable;

public class ApDeviceNetwork implements Serializable {
    private String deviceId;
    private String apWifiName;
    private String ssidName;
    private String ssidPwd;
    private int ssidType;
    private String deviceUserPwd;
    private String visitorUserPwd;

    /**
     * Leaves every string null and ssidType 0 until the setters are called.
     */
    public ApDeviceNetwork() {

    }

    /**
     * Arguments are stored as given, in the same order as the fields.
     */
    public ApDeviceNetwork(String deviceId, String apWifiName, String ssidName, String ssidPwd, int ssidType, String deviceUserPwd, String visitorUserPwd) {
        this.deviceId = deviceId;
        this.apWifiName = apWifiName;
        this.ssidName = ssidName;
        this.ssidPwd = ssidPwd;
        this.ssidType = ssidType;
        this.deviceUserPwd = deviceUserPwd;
        this.visitorUserPwd = visitorUserPwd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApWifiName() {
        return apWifiName;
    }

    public void setApWifiName(String apWifiName) {
        this.apWifiName = apWifiName;
    }

    public String getSsidName() {
        return ssidName;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public String getSsidPwd() {
        return ssidPwd;
    }

    public void setSsidPwd(String ssidPwd) {
        this.ssidPwd = ssidPwd;
    }

    public int getSsidType() {
        return ssidType;
    }

    public void setSsidType(int ssidType) {
        this.ssidType = ssidType;
    }

    public String getDeviceUserPwd() {
        return deviceUserPwd;
    }

    public void setDeviceUserPwd(String deviceUserPwd) {
        this.deviceUserPwd = deviceUserPwd;
    }

    public String getVisitorUserPwd() {
        return visitorUserPwd;
    }

    public void setVisitorUserPwd(String visitorUserPwd) {
        this.visitorUserPwd = visitorUserPwd;
    }

    /**
     * Returns the visitor password after passing it through P2PHandler's EntryPassword.
     * getVisitorUserPwd returns the stored value unchanged.
     */
    public String getVisitorPwd() {
        return P2PHandler.getInstance().EntryPassword(visitorUserPwd);
    }

    @Override
    public String toString() {
        return "ApDeviceNetwork{" +
                "deviceId='" + deviceId + '\'' +
                ", apWifiName='" + apWifiName + '\'' +
                ", ssidName='" + ssidName + '\'' +
                ", ssidPwd='" + ssidPwd + '\'' +
                ", ssidType=" + ssidType +
                ", deviceUserPwd='" + deviceUserPwd + '\'' +
                ", visitorUserPwd='" + visitorUserPwd + '\'' +
                '}';
    }
}
