package com.landalia.global;

import android.app.Application;

import com.landalia.P2PConnect;
import com.landalia.P2PListener;
import com.landalia.SettingListener;
import com.p2p.core.P2PHandler;

/**
 * The application object.
 */
public class MyApp extends Application {
    public static MyApp app;
    /** Set while the P2P link is down; screens restart the main service on resume. */
    public static boolean isP2pDisconnect;
    /** Screen width in pixels. */
    public static int SCREENWIGHT;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        SCREENWIGHT = getResources().getDisplayMetrics().widthPixels;
        P2PConnect.mContext = this;
        P2PHandler.getInstance().p2pInit(this, new P2PListener(), new SettingListener());
        registerReceiver(new NetworkStateReceiver(), new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static int SCREENHIGHT = android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
}
