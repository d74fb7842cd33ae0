// Stand-in for the cloud SDK: the newest app version the account service offers.
package com.libhttp.entity;

public class AppUpdateResult extends HttpResult {
    private int UpdateFlag;
    private String URL = "";
    private String VerionMsg = "";
    private String VersionNO = "";

    public int getUpdateFlag() {
        return UpdateFlag;
    }

    public String getURL() {
        return URL;
    }

    public String getVerionMsg() {
        return VerionMsg;
    }

    public String getVersionNO() {
        return VersionNO;
    }
}
