// Stand-in for the LINE SDK's com.linecorp.linesdk.LineApiResponseCode (the SDK is not served here).
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL
}
