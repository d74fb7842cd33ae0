// Stand-in for the cloud SDK: WeChat OAuth token answer.
package com.libhttp.entity;

public class WXAccessAndRefreshToken {
    private String access_token;
    private String refresh_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
