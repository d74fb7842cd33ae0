/*
 * Sends home Wi-Fi credentials to a camera through ApToSettingWifiActivity. It then checks three
 * things: what cam received, the activity result, and the hotspot-device record stored for the
 * active user. open() puts a chosen password on the contact, so passing one the camera rejects
 * drives the cancel path.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dranovio.ieye.R;
import com.landalia.activity.ApToSettingWifiActivity;
import com.landalia.data.DataManager;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A hotspot camera is given the home Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class ApToSettingWifiTest extends AddBase {
    /**
     * The contact's password is what the screen presents to the camera; isSetting is 0 in every
     * case here.
     */
    private ApToSettingWifiActivity open(String password) {
        com.landalia.data.Contact c = contact();
        c.contactPassword = password;
        return start(ApToSettingWifiActivity.class, new Intent().putExtra("contact", c).putExtra("isSetting", 0));
    }

    @Test
    public void givesTheCameraTheHomeWifi() {
        ApToSettingWifiActivity a = open(cam.password);
        shows(a, R.id.back_btn, R.id.ll_wifi, R.id.edt_wifi_pwd, R.id.bt_setting, R.id.tx_skip);
        type(a, R.id.edt_wifi, "HomeNet");
        type(a, R.id.edt_wifi_pwd, "secret123");
        click(a, R.id.bt_setting);
        assertEquals("HomeNet", cam.wifiSsid);
        assertEquals("secret123", cam.wifiPassword);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // On success a hotspot-device record must exist under the active user and the name cam.
        assertNotNull(DataManager.findApDeviceByActiveUserAndName(MyApp.app, NpcCommon.mThreeNum, "cam"));
    }

    @Test
    public void emptyNameIsRefusedAndWrongPasswordCancels() {
        ApToSettingWifiActivity a = open(cam.password);
        // With no Wi-Fi name typed, only the not-empty toast appears and the camera's SSID stays
        // null.
        click(a, R.id.bt_setting);
        assertEquals(str(R.string.not_empty), toast());
        assertEquals(null, cam.wifiSsid);

        // With password 1 the camera refuses. The screen then finishes with RESULT_CANCELED
        // instead of staying open, and the camera keeps no Wi-Fi.
        ApToSettingWifiActivity b = open("1");
        type(b, R.id.edt_wifi, "HomeNet");
        click(b, R.id.bt_setting);
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
        assertEquals(null, cam.wifiSsid);
    }
}
