/*
 * Immutable record of the six values a device reports when set-up succeeds, all fixed by the
 * constructor. isBind keeps the raw int and reads true only when it is exactly 1, so 0 or any
 * other value reads false.
 */
package com.landalia.entity;

import java.io.Serializable;

/** A device's report that it joined the network (sound wave / smart link set-up). */
public class NetworkSuccessMsg implements Serializable {
    private final String sessionId;
    private final String deviceId;
    private final String initPwd;
    private final int isBind;
    private final int deviceType;
    private final int subType;

    public NetworkSuccessMsg(String sessionId, String deviceId, String initPwd, int isBind, int deviceType, int subType) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.initPwd = initPwd;
        this.isBind = isBind;
        this.deviceType = deviceType;
        this.subType = subType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getInitPwd() {
        return initPwd;
    }

    public boolean isBind() {
        return isBind == 1;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getSubType() {
        return subType;
    }
}
