/*
 * Builds and posts a status-bar notification for a system-centre message, using its title and
 * summary; tapping it launches the app. On Android 8 and later, the one channel, named after the
 * app's label, is created before each post and the builder is bound to it. Every message uses the
 * same notification ID, so a new one replaces the one still showing.
 */
package com.landalia.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dranovio.ieye.R;
import com.landalia.global.MyApp;
import com.rendador.SystemMesgCenter;

/**
 * Posts the app's status-bar notifications on its one channel.
 */
public class NotificationManagerUtil {
    private static final String CHANNEL_ID = "app_notice";
    private static final int SYSTEM_MSG_NOTIFICATION_ID = 1;
    private static NotificationManagerUtil instance;

    public static synchronized NotificationManagerUtil getInstance() {
        if (instance == null) {
            instance = new NotificationManagerUtil();
        }
        return instance;
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) MyApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Valid only on Android 8 and later; callers must check the SDK version first, as
     * showNotification does.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(NotificationManager manager) {
        CharSequence name = MyApp.app.getApplicationInfo().loadLabel(MyApp.app.getPackageManager());
        // Creating a channel whose ID already exists does not reset it, so calling this before
        // every post keeps the user's settings for the channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** Shows a system-centre message; tapping it opens the app. */
    public void showNotification(SystemMesgCenter msg) {
        NotificationManager manager = getNotificationManager();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(manager);
            builder = new Notification.Builder(MyApp.app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(MyApp.app);
        }
        // May be null when the package has no launcher activity; the notification is then posted
        // with no tap action.
        Intent intent = MyApp.app.getPackageManager().getLaunchIntentForPackage(MyApp.app.getPackageName());
        if (intent != null) {
            // Recent Android versions require FLAG_IMMUTABLE on pending intents.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with request
            // code 0.
            builder.setContentIntent(PendingIntent.getActivity(MyApp.app, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getSummary())
                .setAutoCancel(true);
        // Reusing ID 1 replaces any earlier message notification instead of stacking a new one.
        manager.notify(SYSTEM_MSG_NOTIFICATION_ID, builder.build());
    }
}
