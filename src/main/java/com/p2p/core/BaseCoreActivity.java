package com.p2p.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen. Reports the app coming to the foreground (first screen started) and going
 * to the background (last screen stopped), and hands the "logged in elsewhere" and exit broadcasts
 * to the screen.
 */
public abstract class BaseCoreActivity extends FragmentActivity {
    private static int startedCount;

    private final BroadcastReceiver coreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(getPackageName() + ".RET_LOGIN_ANOTHER")) {
                onPreFinshByLoginAnother();
            } else if (action.equals(getPackageName() + ".ACTION_EXIT")) {
                onExit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".RET_LOGIN_ANOTHER");
        filter.addAction(getPackageName() + ".ACTION_EXIT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(coreReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(coreReceiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (startedCount++ == 0) {
            onGoFront();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--startedCount == 0) {
            onGoBack();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(coreReceiver);
        super.onDestroy();
    }

    /** A code naming the screen. */
    public abstract int getActivityInfo_2();

    /** The account was logged in on another phone. */
    protected abstract int onPreFinshByLoginAnother();

    protected abstract void onGoFront();

    protected abstract void onGoBack();

    protected abstract void onExit();
}
