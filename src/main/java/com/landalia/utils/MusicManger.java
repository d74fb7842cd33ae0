/*
 * Plays the default ringtone for an incoming call and the default notification sound for a
 * message, and runs a short vibration pattern. All of these go through the application context
 * held in MyApp.app. One lazily created instance is shared.
 */
package com.landalia.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.landalia.global.MyApp;

/** Plays the call and message sounds and vibrates. */
public class MusicManger {
    private static MusicManger instance;

    public static synchronized MusicManger getInstance() {
        if (instance == null) {
            instance = new MusicManger();
        }
        return instance;
    }

    public void playCommingMusic() {
        play(RingtoneManager.TYPE_RINGTONE);
    }

    public void playMsgMusic() {
        play(RingtoneManager.TYPE_NOTIFICATION);
    }

    public void Vibrate() {
        Vibrator vibrator = (Vibrator) MyApp.app.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The pattern in ms alternates off and on: wait 100, vibrate 400, wait 100, vibrate
            // 400. The -1 makes it play once without repeating.
            vibrator.vibrate(new long[]{100, 400, 100, 400}, -1);
        }
    }

    private void play(int type) {
        // The ringtone is not kept, so nothing here can stop it. The null check covers the case
        // where no ringtone can be made for the default URI.
        Ringtone ringtone = RingtoneManager.getRingtone(MyApp.app, RingtoneManager.getDefaultUri(type));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
