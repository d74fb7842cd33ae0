/*
 * Latitude and longitude fixed at construction, optionally tagged with a device id; the
 * two-argument constructor leaves deviceId null.
 */
package com.landalia.data;

/** A position (degrees), with the device reported there when one is. */
public class DeviceLocation {
    private final double latitude;
    private final double longitude;
    /**
     * Not final so the three-argument constructor can set it after chaining to the two-argument
     * one.
     */
    private String deviceId;

    public DeviceLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public DeviceLocation(double latitude, double longitude, String deviceId) {
        this(latitude, longitude);
        this.deviceId = deviceId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
