package com.landalia.entity;

import java.io.Serializable;

/** A WeChat user's profile as the old WeChat sign-in passes it on. */
public class WXUserInfo implements Serializable {
    public String unionid;
    public String nickname;
    public String headimgurl;
}
