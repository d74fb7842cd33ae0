// Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginResult (the SDK is not served
// here). A result without a signed-in profile is a cancel.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineProfile profile;

    LineLoginResult(LineProfile profile) {
        this.profile = profile;
    }

    public LineApiResponseCode getResponseCode() {
        return profile == null ? LineApiResponseCode.CANCEL : LineApiResponseCode.SUCCESS;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public Object getLineCredential() {
        return profile == null ? null : "credential:" + profile.getUserId();
    }

    public String getErrorData() {
        return "LINE sign-in is not available";
    }
}
