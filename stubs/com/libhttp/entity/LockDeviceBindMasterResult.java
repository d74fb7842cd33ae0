// Stand-in for the cloud SDK: answer to locking a device for binding (guest key, config flag, owner account).
package com.libhttp.entity;

public class LockDeviceBindMasterResult extends HttpResult {
    private String GuestKey;
    private String Config;
    private String Account;

    public String getGuestKey() {
        return GuestKey;
    }

    public String getConfig() {
        return Config;
    }

    public String getAccount() {
        return Account;
    }
}
