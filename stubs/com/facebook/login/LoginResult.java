// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (not available here).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private AccessToken accessToken;

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
