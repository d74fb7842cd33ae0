// Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginApi (the SDK is not served here).
// The sign-in screen here closes at once (a cancel); a screen that signs a user in returns the
// profile as the extra "line_profile", which reads as a successful sign-in.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthActivity.class);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult(intent == null ? null : (LineProfile) intent.getParcelableExtra("line_profile"));
    }
}
