// Stand-in for the Facebook SDK's com.facebook.AccessToken (not available here).
package com.facebook;

public class AccessToken {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
