// Stand-in for the cloud SDK: answer to a request for an SMS verification code.
package com.libhttp.entity;

public class PhoneCodeResult extends HttpResult {
    // set when the code is for resetting a password: the account and the key of this reset
    private int id;
    private String vKey;

    public int getId() {
        return id;
    }

    public String getvKey() {
        return vKey;
    }
}
