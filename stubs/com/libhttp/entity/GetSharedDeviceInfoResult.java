// Stand-in for the cloud SDK: the device an invite code shares (ID, guest key, permission, name).
package com.libhttp.entity;

public class GetSharedDeviceInfoResult extends HttpResult {
    private String DeviceID;
    private String GuestKey;
    private String Permission;
    private String DeviceRemarkName;

    public String getDeviceID() {
        return DeviceID;
    }

    public String getGuestKey() {
        return GuestKey;
    }

    public String getPermission() {
        return Permission;
    }

    public String getDeviceRemarkName() {
        return DeviceRemarkName;
    }
}
