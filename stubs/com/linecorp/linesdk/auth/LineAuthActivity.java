// Stand-in for the LINE SDK's sign-in screen (the SDK is not served here): it closes at once with
// RESULT_CANCELED, so the caller's onActivityResult reports a cancel.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.os.Bundle;

public class LineAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
