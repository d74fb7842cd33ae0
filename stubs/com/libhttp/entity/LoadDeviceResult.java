// Stand-in for the cloud SDK: one page of the account's device list.
package com.libhttp.entity;

public class LoadDeviceResult extends OptionDeviceResult {
    private String deviceInfo;
    private String responeCount;
    private String retUpgCheckList = "";

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getResponeCount() {
        return responeCount;
    }

    public String getRetUpgCheckList() {
        return retUpgCheckList;
    }
}
