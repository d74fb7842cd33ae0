// Stand-in for the cloud SDK: the request that binds a device to the signed-in account.
package com.libhttp.request;

import com.libhttp.entity.DeviceSync;

public class MasterDeviceSync {
    private final String guestKey;
    private final DeviceSync deviceSync;
    private final int customId;
    private final String mac;
    private String guestEnablePwd;
    private String masterEnablePwd;

    public MasterDeviceSync(String guestKey, DeviceSync deviceSync, int customId, String mac) {
        this.guestKey = guestKey;
        this.deviceSync = deviceSync;
        this.customId = customId;
        this.mac = mac;
    }

    public String getGuestKey() {
        return guestKey;
    }

    public DeviceSync getDeviceSync() {
        return deviceSync;
    }

    public void setGuestEnablePwd(String guestEnablePwd) {
        this.guestEnablePwd = guestEnablePwd;
    }

    public void setMasterEnablePwd(String masterEnablePwd) {
        this.masterEnablePwd = masterEnablePwd;
    }
}
