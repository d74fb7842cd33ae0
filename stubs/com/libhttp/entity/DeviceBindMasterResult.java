// Stand-in for the cloud SDK: answer to binding a device to the account.
package com.libhttp.entity;

public class DeviceBindMasterResult extends HttpResult {
    private String LastUpgradeFlag;
    private int IsPackage;
    private int FirstBind;
    private String Account;

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }

    public int getIsPackage() {
        return IsPackage;
    }

    public int isFirstBind() {
        return FirstBind;
    }

    public String getAccount() {
        return Account;
    }
}
