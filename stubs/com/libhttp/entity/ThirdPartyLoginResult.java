// Stand-in for the cloud SDK: answer to a third-party (WeChat, Facebook, LINE) login.
package com.libhttp.entity;

public class ThirdPartyLoginResult extends LoginResult {
    private String autoAllotID;
    private int reserve;

    public String getAutoAllotID() {
        return autoAllotID;
    }

    public int getReserve() {
        return reserve;
    }
}
