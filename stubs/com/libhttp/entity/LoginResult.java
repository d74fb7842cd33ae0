// Stand-in for the cloud SDK: answer to a login.
package com.libhttp.entity;

public class LoginResult extends HttpResult {
    private String userID;
    private String phoneNO;
    private String email;
    private String countryCode;
    private String sessionID;
    private String sessionID2;
    private String P2PVerifyCode1;
    private String P2PVerifyCode2;
    private String nickName;

    public String getUserID() {
        return userID;
    }

    public String getPhoneNO() {
        return phoneNO;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSessionID2() {
        return sessionID2;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }

    public String getNickName() {
        return nickName;
    }
}
