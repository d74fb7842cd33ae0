/*
 * Checks a camera after it has been switched to its own hotspot. The live view arms and disarms
 * it, its settings hand it the home Wi-Fi, and a contact with subType 35 gets the panorama view,
 * whose call stays up. switched() repeats the switch and returns the started intent, which each
 * test starts itself. offHotspot resets WifiUtils' instance field after every test.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dranovio.ieye.R;
import com.landalia.ApModeMonitorActivity;
import com.landalia.ApModePanoramaActivity;
import com.landalia.activity.ApConfigWifiActivity;
import com.landalia.activity.ApToSettingWifiActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watching a camera switched to its own hotspot: the call and arming reach it with no password. */
@RunWith(RobolectricTestRunner.class)
public class HotspotWatchTest extends AddBase {

    /** The live view the switch to hotspot mode opens (connectType 1, the camera record without a password). */
    private Intent switched() {
        // These are the same steps as HotspotTest.multiModeCameraSwitchesToHotspotMode; the intent
        // comes back unstarted so each test picks the screen.
        phoneOn("GW_IPC_" + ID);
        ApConfigWifiActivity a = start(ApConfigWifiActivity.class, new Intent().putExtra("connectType", 2)
                .putExtra("apWifiName", "GW_IPC_" + ID).putExtra("apDeciceid", ID));
        click(a, R.id.tx_ap_mode);
        tap(latestDialog(), str(R.string.confirm));
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next test's app is not left on the camera's hotspot. */
    @After
    public void offHotspot() {
        // Resets WifiUtils' instance field so the next test does not begin on the hotspot this one
        // joined.
        reset(com.landalia.utils.WifiUtils.class, "instance");
    }

    @Test
    public void armAndDisarmOnTheHotspot() {
        ApModeMonitorActivity m = start(ApModeMonitorActivity.class, switched());
        // Two seconds of idling let the live view reach the camera before its buttons are used.
        idle(2);
        click(m, R.id.iv_defence_state);
        assertEquals(1, cam.defence);
        // When armed, the icon must be the deployment drawable, checked by the resource id it was
        // made from.
        assertEquals(R.drawable.deployment, shadowOf(((ImageView) m.findViewById(R.id.iv_defence_state)).getDrawable()).getCreatedFromResId());
        click(m, R.id.iv_defence_state);
        assertEquals(0, cam.defence);
    }

    @Test
    public void theHotspotCamerasSettingsGiveItTheHomeWifi() {
        // Unlike the arming test, the camera is put in FList before the live view opens.
        FList.getInstance().insert(contact());
        ApModeMonitorActivity m = start(ApModeMonitorActivity.class, switched());
        idle(2);
        click(m, R.id.iv_set);
        MainControlActivity control = start(MainControlActivity.class, shadowOf(m).getNextStartedActivity());
        // The hotspot Wi-Fi entry in the settings is found by its label text and tapped.
        tap(control.getWindow().getDecorView(), str(R.string.main_hotspot_wifi));
        ApToSettingWifiActivity a = start(ApToSettingWifiActivity.class, shadowOf(control).getNextStartedActivity());
        type(a, R.id.edt_wifi, "HomeNet");
        type(a, R.id.edt_wifi_pwd, "secret123");
        click(a, R.id.bt_setting);
        assertEquals("HomeNet", cam.wifiSsid);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void panoramaCallStaysUpOnTheHotspot() {
        Contact c = contact();
        // subType 35 makes the switch open ApModePanoramaActivity instead of
        // ApModeMonitorActivity, as the next assertion checks.
        c.subType = 35;
        FList.getInstance().insert(c);
        Intent i = switched();
        assertEquals(ApModePanoramaActivity.class.getName(), i.getComponent().getClassName());
        ApModePanoramaActivity p = start(ApModePanoramaActivity.class, i);
        idle(2);
        // After two seconds of idling the call must still be to ID, with the header view hidden.
        assertEquals(ID, P2PHandler.getInstance().callId);
        assertEquals(View.GONE, p.findViewById(R.id.header_view).getVisibility());
    }
}
