package com.landalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;

/**
 * Opened with a cleared task (Utils.killYoosee) when the language changes: ends the app's process
 * so that the next start uses the new language.
 */
public class KillProgressActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        Process.killProcess(Process.myPid());
    }
}
