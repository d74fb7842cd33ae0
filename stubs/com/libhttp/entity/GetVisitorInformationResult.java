// Stand-in for the cloud SDK: the account a device is about to be shared with.
package com.libhttp.entity;

public class GetVisitorInformationResult extends HttpResult {
    private String userID;
    private String remarkName;

    public String getUserID() {
        return userID;
    }

    public String getRemarkName() {
        return remarkName;
    }
}
