/*
 * Immutable record of one device's firmware check result: the constructor fixes all four values
 * and getters read them back, except currentVersion, which reaches callers only through toString.
 */
package com.landalia.data;

/** A device's answer to the firmware check: the result state, its version and the newest one. */
public class DeviceFirmwareUpdateInfo {
    private final int resultState;
    private final String deviceId;
    private final String currentVersion;
    private final String newestVersion;

    public DeviceFirmwareUpdateInfo(int resultState, String deviceId, String currentVersion, String newestVersion) {
        this.resultState = resultState;
        this.deviceId = deviceId;
        this.currentVersion = currentVersion;
        this.newestVersion = newestVersion;
    }

    public int getResultState() {
        return resultState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getNewestVersion() {
        return newestVersion;
    }

    @Override
    public String toString() {
        // For deviceId cam1, state 0 and versions 1.0 and 1.2 this yields "cam1 result 0: 1.0 ->
        // 1.2"; null fields print as "null".
        return deviceId + " result " + resultState + ": " + currentVersion + " -> " + newestVersion;
    }
}
