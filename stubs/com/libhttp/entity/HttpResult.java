// Stand-in for the cloud SDK: base of every cloud answer; error_code "0" is success.
package com.libhttp.entity;

public class HttpResult {
    private String error_code = "0";
    private String error = "";

    public String getError_code() {
        return error_code;
    }

    public String getError() {
        return error;
    }
}
