// Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginApi (the SDK is not served here).
// It never signs in: the login screen closes at once and every result reads as cancelled.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

public class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthActivity.class);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult();
    }
}
