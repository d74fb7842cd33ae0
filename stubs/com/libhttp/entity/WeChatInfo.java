// Stand-in for the cloud SDK: WeChat user profile.
package com.libhttp.entity;

import java.io.Serializable;

public class WeChatInfo implements Serializable {
    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
