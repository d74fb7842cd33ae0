// Stand-in for the Elian smart-connection SDK (native): hands the SSID and password to the simulated camera.
package com.mediatek.elian;

import com.p2p.core.SimCamera;

public class ElianNative {
    private boolean sending;

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String pwd, String custom, byte authMode) {
        sending = true;
        SimCamera.hear(ssid, pwd);
        return 0;
    }

    public int StopSmartConnection() {
        sending = false;
        return 0;
    }
}
