/*
 * Immutable entry for one network: index, name, type and strength are fixed by the constructor and
 * read through getters, with no range checking.
 */
package com.landalia.entity;

/** A Wi-Fi network a camera sees: its index, name, security type and strength. */
public class DeviceWifiInfo {
    private final int index;
    private final String wifiName;
    private final int iType;
    private final int iStrength;

    public DeviceWifiInfo(int index, String wifiName, int iType, int iStrength) {
        this.index = index;
        this.wifiName = wifiName;
        this.iType = iType;
        this.iStrength = iStrength;
    }

    public int getIndex() {
        return index;
    }

    public String getWifiName() {
        return wifiName;
    }

    /**
     * The getter names keep the field's lowercase i prefix (getiType, getiStrength), so callers
     * must use these exact names.
     */
    public int getiType() {
        return iType;
    }

    public int getiStrength() {
        return iStrength;
    }
}
