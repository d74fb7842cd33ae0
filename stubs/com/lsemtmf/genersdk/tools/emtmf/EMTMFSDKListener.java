// Stand-in for the sound-wave Wi-Fi set-up SDK: its callbacks.
package com.lsemtmf.genersdk.tools.emtmf;

public interface EMTMFSDKListener {
    void didEndOfPlay();

    void didNoDeviceInfoRecived();

    void didWIFIChanged(String ssid, String password);

    void didSetWifiResult(int connType, String ip);

    void didDeviceReConnected(String deviceid);

    void didDeviceOffline(String deviceid);
}
