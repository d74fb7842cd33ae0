package com.landalia.global;

import android.app.Application;

/**
 * The application object.
 */
public class MyApp extends Application {
    public static MyApp app;
    /** Set while the P2P link is down; screens restart the main service on resume. */
    public static boolean isP2pDisconnect;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static int SCREENWIGHT = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int SCREENHIGHT = android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
}
