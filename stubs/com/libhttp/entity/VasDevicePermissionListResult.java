// Stand-in for the cloud SDK: value-added packages of the account's devices.
package com.libhttp.entity;

import java.util.List;

public class VasDevicePermissionListResult {
    private String fcouponid = "";
    private List<VasAllDevicePermissionReuslt> devices_packages;

    public String getFcouponid() {
        return fcouponid;
    }

    public List<VasAllDevicePermissionReuslt> getDevices_packages() {
        return devices_packages;
    }
}
