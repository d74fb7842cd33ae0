// Stand-in for the SimpleConfig Wi-Fi set-up SDK: hands the SSID and password to the simulated camera.
package com.lele.simpleconfiglibrary;

import android.content.Context;
import android.os.Handler;

import com.p2p.core.SimCamera;

public class SimpleConfigM {
    private static SimpleConfigM instance;
    private Handler handler;

    public static synchronized SimpleConfigM getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleConfigM();
        }
        return instance;
    }

    public void init(Handler handler) {
        this.handler = handler;
    }

    public void send(String ssid, String pwd, String mac) {
        SimCamera.hear(ssid, pwd);
    }

    public void stop() {
    }

    public void exit() {
        handler = null;
    }
}
