/*
 * The Application subclass. At startup it publishes itself in the static app field, starts
 * logging, records the screen width, starts the P2P SDK with the app's listeners and registers the
 * connectivity receiver. It also draws and clears the download notification shown during an app
 * update.
 */
package com.landalia.global;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.dranovio.ieye.R;
import com.landalia.P2PConnect;
import com.landalia.P2PListener;
import com.landalia.SettingListener;
import com.p2p.core.P2PHandler;
import com.raltara.liblog.LogUtils;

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
        // Set first, so code run by the calls below that reads MyApp.app, such as FList or
        // CountryCodeList, finds it.
        app = this;
        LogUtils.init(this);
        SCREENWIGHT = getResources().getDisplayMetrics().widthPixels;
        P2PConnect.mContext = this;
        // P2PConnect.mContext is set first; the SDK then gets the two listeners that receive its
        // connection and setting callbacks.
        P2PHandler.getInstance().p2pInit(this, new P2PListener(), new SettingListener());
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Read from the system Resources when the class loads, not from the app's own resources.
     */
    public static int SCREENHIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
    private static final int DOWN_NOTIFICATION = 17;

    /** The app update's download in the notification bar: 17 progress, 19 failed. */
    public void showDownNotification(int what, int progress) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("download", getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW));
        Notification.Builder b = new Notification.Builder(this, "download")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name));
        // Any what other than 19 is drawn as progress out of 100; for example, what 17 with
        // progress 40 shows a bar 40% full.
        if (what == 19) b.setContentText(getString(R.string.operator_error));
        else b.setProgress(100, progress, false);
        // Every call uses the same ID, so each call replaces the previous notification, and
        // hideDownNotification removes it.
        nm.notify(DOWN_NOTIFICATION, b.build());
    }

    public void hideDownNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(DOWN_NOTIFICATION);
    }
}
