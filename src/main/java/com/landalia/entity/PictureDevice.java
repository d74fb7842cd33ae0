/*
 * Pairs a device id with a display name. Equality and hash use only the id, so a set or map keeps
 * one entry per device whatever names the entries carry.
 */
package com.landalia.entity;

/** A device that has files in the album; equal when the ids are. */
public class PictureDevice {
    private String deviceId;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public boolean equals(Object o) {
        // A null id equals nothing, and hashCode then gives 0.
        return o instanceof PictureDevice && deviceId != null && deviceId.equals(((PictureDevice) o).deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId == null ? 0 : deviceId.hashCode();
    }
}
