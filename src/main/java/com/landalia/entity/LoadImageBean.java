/*
 * Mutable holder of four strings, set and read only through plain setters and getters. No field is
 * checked or defaulted, so each getter returns null until its setter has run.
 */
package com.landalia.entity;

/** One alarm picture to fetch from a device. */
public class LoadImageBean {
    private String deviceId, password, localPath, alarmPath;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAlarmPath() {
        return alarmPath;
    }

    public void setAlarmPath(String alarmPath) {
        this.alarmPath = alarmPath;
    }
}
