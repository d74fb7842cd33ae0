// Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginResult (the SDK is not served
// here). Without a LINE sign-in every result is a cancel.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {

    public LineApiResponseCode getResponseCode() {
        return LineApiResponseCode.CANCEL;
    }

    public LineProfile getLineProfile() {
        return null;
    }

    public Object getLineCredential() {
        return null;
    }

    public String getErrorData() {
        return "LINE sign-in is not available";
    }
}
