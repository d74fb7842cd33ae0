// Stand-in for the sound-wave Wi-Fi set-up SDK: "plays" the SSID and password to the simulated camera.
package com.lsemtmf.genersdk.tools.emtmf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.p2p.core.SimCamera;

/**
 * Plays no sound: after a fixed 5000 ms, unless stopped first, sendWifiSet gives SimCamera the
 * SSID and password and calls didEndOfPlay.
 */
public class EMTMFSDK {
    /** Length of one play of the wave (ms). */
    static final int PLAY_MS = 5000;
    private static EMTMFSDK instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private EMTMFSDKListener listener;
    private boolean playing;

    public static synchronized EMTMFSDK getInstance(Context context) {
        if (instance == null) {
            instance = new EMTMFSDK();
        }
        return instance;
    }

    public void setListener(EMTMFSDKListener listener) {
        this.listener = listener;
    }

    public int getPlayTime(String ssid, String pwd) {
        return PLAY_MS;
    }

    public void sendWifiSet(Context context, final String ssid, final String pwd) {
        playing = true;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    SimCamera.hear(ssid, pwd);
                    if (listener != null) {
                        listener.didEndOfPlay();
                    }
                }
            }
        }, PLAY_MS);
    }

    public void stopSend() {
        playing = false;
    }

    public void exitEMTFSDK(Context context) {
        playing = false;
        listener = null;
    }
}
