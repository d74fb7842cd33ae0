package com.landalia.data;

/**
 * A third-party sign-in (WeChat, Facebook, LINE) and the account it maps to; stored by
 * DataManager with unionId as the key.
 */
public class WeChatLoginRec {
    public String jwlogintype;
    public String jwcontactid;
    public String jwemail;
    public String jwcountrycode;
    public String jwphoneno;
    public String jwautoid;
    public String unionId;
    public String nickname;
    public String headimageurl;
}
