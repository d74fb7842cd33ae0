// Stand-in for the cloud SDK: answer to adding, changing or deleting a device of the account.
package com.libhttp.entity;

public class OptionDeviceResult extends HttpResult {
    private String lastUpgradeFlag;

    public String getLastUpgradeFlag() {
        return lastUpgradeFlag;
    }
}
