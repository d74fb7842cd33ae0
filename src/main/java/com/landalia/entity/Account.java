/*
 * Plain holder of account fields, all public and written directly; only reserve also has a setter,
 * and unset strings stay null.
 */
package com.landalia.entity;

/**
 * The logged-in account, kept by AccountPersist.
 */
public class Account {
    public String three_number;
    public String phone;
    public String email;
    public String emailValided;
    public String sessionId;
    public String SessionId2;
    public String rCode1;
    public String rCode2;
    public String countryCode;
    public String logintype;
    public String nickName;
    public String wxheadimgurl;
    public String wxnickname;
    public String autoid;
    /**
     * Stays 0 until setReserve or a direct write changes it.
     */
    public int reserve;

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }
}
