/*
 * Covers the sound-wave guide screen for the two connect types it is opened with. With type 3, the
 * home network is sent and the screen waits for the camera. With type 4, a code is shown and the
 * user confirms the camera's tone was heard. Each path must reach the configuration screen, and
 * the type-4 path goes on to naming. Two tests keep a second camera announcing on the LAN so it
 * can't be taken for this one, and one test lets the send countdown run out.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranovio.ieye.R;
import com.landalia.activity.ConfigurationDeviceActivity;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.activity.SendSoundWaveGuideActivity;
import com.landalia.data.Contact;
import com.landalia.entity.WifiInformation;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.p2p.core.SimCamera;

import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home Wi-Fi reaches the camera by smart connection / sound wave; it announces itself. */
@RunWith(RobolectricTestRunner.class)
public class SoundWaveTest extends AddBase {
    /**
     * Opens the guide directly with network HomeNet and password secret123, skipping the Wi-Fi
     * entry screen.
     */
    private SendSoundWaveGuideActivity open(int connectType) {
        return start(SendSoundWaveGuideActivity.class, new Intent().putExtra("connectType", connectType).putExtra("deviceId", ID)
                .putExtra("WifiInformation", new WifiInformation("HomeNet", "secret123", 2, 0, "")));
    }

    @Test
    public void cameraJoinsAndTheConfigurationScreenOpens() {
        SimCamera.awaitSetUp(cam);
        // The stored password for HomeNet and the phone being on HomeNet give the smart-link
        // screen both values when bt_next is tapped.
        com.landalia.data.SharedPreferencesManager.getInstance().putWifiPwd(com.landalia.global.MyApp.app, "HomeNet", "secret123");
        phoneOn("HomeNet");
        com.landalia.activity.SmartLinkConfigWifiActivity s = start(com.landalia.activity.SmartLinkConfigWifiActivity.class,
                new Intent().putExtra("connectType", 3).putExtra("deviceId", ID));
        click(s, R.id.bt_next);
        Intent toGuide = shadowOf(s).getNextStartedActivity();
        assertEquals("SendSoundWaveGuideActivity", cls(toGuide));
        SendSoundWaveGuideActivity a = start(SendSoundWaveGuideActivity.class, toGuide);
        click(a, R.id.bt_send);
        // After sending, the next screen must carry a contact for ID, and the cam fields must show
        // that the camera received the network name and password.
        Intent i = waitForNext(a);
        assertEquals("ConfigurationDeviceActivity", cls(i));
        assertEquals(ID, ((Contact) i.getSerializableExtra("contact")).contactId);
        assertEquals("HomeNet", cam.wifiSsid);
        assertEquals("secret123", cam.wifiPassword);
    }

    @Test
    public void codeForTheCameraShowsUntilItsToneIsHeardThenItIsBoundAndNamed() {
        cam.password = "0";
        SendSoundWaveGuideActivity a = open(4);
        // Type 4 shows the code image, the heard button and the listen-failure link.
        shows(a, R.id.iv_qrcode, R.id.heard_bi_btn, R.id.tv_listen_fail);
        click(a, R.id.heard_bi_btn);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("ConfigurationDeviceActivity", cls(i));
        // The qrcode flag tells the configuration screen that the camera came through the code
        // path.
        assertTrue(i.getBooleanExtra("qrcode", false));
        ConfigurationDeviceActivity c = start(ConfigurationDeviceActivity.class, i);
        idle(3);
        Intent toName = waitForNext(c);
        assertEquals("DeviceBindMasterAndAddVisitorActivity", cls(toName));
        // The contact handed to the naming screen must carry the camera's current password.
        assertEquals(((Contact) toName.getSerializableExtra("contact")).contactPassword, cam.password);
        DeviceBindMasterAndAddVisitorActivity n = start(DeviceBindMasterAndAddVisitorActivity.class, toName);
        type(n, R.id.et_name, "Porch");
        click(n, R.id.bt_add);
        assertEquals("Porch", FList.getInstance().isContact(ID).contactName);
    }

    @Test
    public void anotherCameraHeardOnTheLanDoesNotHideThisOneComingOnline() {
        // ID starts offline, so only 3999001 is announcing on the LAN when sending begins.
        cam.online = false;
        SimCamera other = SimCamera.get("3999001");
        SendSoundWaveGuideActivity a = open(3);
        idle(5);
        click(a, R.id.bt_send);
        SimCamera.plugIn(other);
        // Thirty 50 ms pauses give about 1.5 s of real time, so an announcement sent once a second
        // is heard at least once; the looper is drained after each pause.
        for (int k = 0; k < 30; k++) {
            LockSupport.parkNanos(50000000L); // real time: the other camera announces once a second
            idle();
        }
        // The other camera stops before ID comes online, so the test passes only if ID is detected
        // by its online state and not by a LAN announcement.
        other.pluggedIn = false;
        cam.online = true; // this camera comes online without being heard on the LAN
        idle(4);
        assertEquals("ConfigurationDeviceActivity", cls(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void anotherCameraHeardOnTheLanDoesNotHideTheScannedOneComingOnline() {
        cam.password = "0";
        cam.online = false;
        SimCamera other = SimCamera.get("3999002");
        ActivityController<SendSoundWaveGuideActivity> guide = Robolectric.buildActivity(SendSoundWaveGuideActivity.class,
                new Intent(MyApp.app, SendSoundWaveGuideActivity.class).putExtra("connectType", 4).putExtra("deviceId", ID)
                        .putExtra("WifiInformation", new WifiInformation("HomeNet", "secret123", 2, 0, ""))).setup();
        click(guide.get(), R.id.heard_bi_btn);
        Intent toConfig = shadowOf(guide.get()).getNextStartedActivity();
        // Once the guide is destroyed, the configuration screen must keep waiting on its own.
        guide.destroy(); // it finished: the system destroys it
        ConfigurationDeviceActivity c = start(ConfigurationDeviceActivity.class, toConfig);
        SimCamera.plugIn(other);
        for (int k = 0; k < 30; k++) {
            LockSupport.parkNanos(50000000L); // real time: the other camera announces once a second
            idle();
        }
        other.pluggedIn = false;
        cam.online = true; // the scanned camera comes online without being heard on the LAN
        idle(3);
        // The scanned camera must still lead to naming even though another camera was heard
        // meanwhile.
        assertEquals("DeviceBindMasterAndAddVisitorActivity", cls(waitForNext(c)));
    }

    @Test
    public void countdownEndFailsAndCloses() {
        SendSoundWaveGuideActivity a = open(3);
        // Before sending, the guide shows its sound animation; the send button is expected only
        // after idle(5).
        shows(a, R.id.back_btn, R.id.iv_sound, R.id.iv_dot_one, R.id.iv_dot_two, R.id.tx_send_sound_wave1, R.id.iv_send_sound_wave);
        idle(5);
        shows(a, R.id.bt_send);
        click(a, R.id.bt_send);
        // idle(121) runs past the send countdown, which must end with set_wifi_failed and close
        // the screen.
        idle(121);
        assertEquals(str(R.string.set_wifi_failed), toast());
        assertTrue(a.isFinishing());
    }
}
