package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranovio.ieye.R;
import com.landalia.activity.UnableConnectWifiActivity;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.global.MyApp;
import com.p2p.core.SimCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 15, job 6: the user joins the camera's hotspot in the phone's settings; the camera gets the home Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class ManualHotspotTest extends AddBase {
    @Test
    public void joinedByHandTheCameraGetsTheHomeWifi() {
        SimCamera.awaitSetUp(cam);
        phoneOn("HomeNet");
        ApDeviceNetwork n = new ApDeviceNetwork(ID, "GW_AP_" + ID, "HomeNet", "secret123", 2, "", "");
        ActivityController<UnableConnectWifiActivity> c = Robolectric.buildActivity(UnableConnectWifiActivity.class,
                new Intent(MyApp.app, UnableConnectWifiActivity.class).putExtra("apDeviceNetwork", n).putExtra("connectType", 1)).setup();
        shows(c.get(), R.id.back_btn, R.id.bt_go_setting);
        click(c.get(), R.id.bt_go_setting);
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(c.get()).getNextStartedActivity().getAction());
        c.pause();
        phoneOn("GW_AP_" + ID);
        c.resume();
        idle();
        assertEquals("WaitApConnectWifiActivity", cls(shadowOf(c.get()).getNextStartedActivity()));
        for (int i = 0; i < 40 && cam.wifiSsid == null; i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(50000000L); // real time
        }
        assertEquals("HomeNet", cam.wifiSsid);
        assertEquals("secret123", cam.wifiPassword);
    }
}
