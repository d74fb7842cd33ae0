/*
 * Walks the hotspot add path end to end. ApConfigWifiActivity checks the home Wi-Fi, and
 * ApModeListActivity lists camera hotspots. The phone joins the chosen hotspot itself, or the user
 * does so through UnableConnectWifiActivity. WaitApConnectWifiActivity hands over the credentials
 * and waits for the camera on the home network, ConfigurationDeviceActivity binds it, and the
 * naming screen names it until it shows on MainActivity. tapTheCameraInTheHotspotList and
 * joinsAndIsAdded split this path so both join ways share it; further tests cover the 120 s
 * give-up and switching a multi-mode camera to hotspot mode.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.ApConfigWifiActivity;
import com.landalia.activity.ApModeListActivity;
import com.landalia.activity.ConfigurationDeviceActivity;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.UnableConnectWifiActivity;
import com.landalia.activity.WaitApConnectWifiActivity;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.p2p.core.SimCamera;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 and 3: adding through the camera's hotspot (the phone joins it, or the user by hand), and switching a multi-mode camera to it. */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest extends AddBase {
    /**
     * On Android, Wi-Fi scan results need location permission and location turned on, so both are
     * set before each test.
     */
    @Before
    public void setUp() {
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) MyApp.app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * connectType 1 is the value the network-mode screen sends for its hotspot button.
     */
    private ApConfigWifiActivity single() {
        return start(ApConfigWifiActivity.class, new Intent().putExtra("connectType", 1));
    }

    @Test
    public void homeWifiIsFilledInAndChecked() {
        // A saved password for HomeNet lets the screen fill the field itself; clearing it then
        // drives the empty-password toast.
        com.landalia.data.SharedPreferencesManager.getInstance().putWifiPwd(MyApp.app, "HomeNet", "secret123");
        scanSees("HomeNet", "[WPA2-PSK-CCMP]", 2437);
        phoneOn("HomeNet");
        ApConfigWifiActivity a = single();
        shows(a, R.id.back_btn, R.id.rl_choosee_wifi, R.id.et_wifi_pwd, R.id.cb_eye1, R.id.tx_wifi_require, R.id.next);
        assertEquals("HomeNet", ((TextView) a.findViewById(R.id.tx_wifiname)).getText().toString());
        assertEquals("secret123", ((TextView) a.findViewById(R.id.et_wifi_pwd)).getText().toString());
        type(a, R.id.et_wifi_pwd, "");
        click(a, R.id.next);
        assertEquals(str(R.string.input_wifi_pwd), toast());

        // 5180 MHz lies in the 5 GHz band, which the screen refuses; 2437 and 2412 MHz are in the
        // 2.4 GHz band.
        scanSees("Fast5", "[WPA2-PSK-CCMP]", 5180);
        phoneOn("Fast5");
        click(a, R.id.next);
        assertTrue(dialogText(latestDialog()).contains(str(R.string.device_not_support_5g)));
        latestDialog().dismiss();

        // [ESS] with no WPA or WEP flags marks an open network, which is refused for having no
        // password.
        scanSees("Cafe", "[ESS]", 2412);
        phoneOn("Cafe");
        click(a, R.id.next);
        assertTrue(dialogText(latestDialog()).contains(str(R.string.wifi_no_pwd)));
        latestDialog().dismiss();

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) MyApp.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network at all, the phone counts as not on Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, R.id.next);
        assertTrue(dialogText(latestDialog()).contains(str(R.string.please_connect_wifi)));
    }

    /** From the set-up screen with the home Wi-Fi to the camera tapped in the hotspot list. */
    private ApModeListActivity tapTheCameraInTheHotspotList() {
        // The scan shows both the home network and the camera's GW_AP_ hotspot, so the list has an
        // entry at position 0 to tap.
        scanSees("HomeNet", "[WPA2-PSK-CCMP]", 2437, "GW_AP_" + ID, "[ESS]", 2412);
        phoneOn("HomeNet");
        ApConfigWifiActivity a = single();
        type(a, R.id.et_wifi_pwd, "secret123");
        click(a, R.id.next);
        Intent toList = shadowOf(a).getNextStartedActivity();
        assertEquals("ApModeListActivity", cls(toList));

        // Waits until cam is set up before the list screen looks for it.
        SimCamera.awaitSetUp(cam);
        ApModeListActivity list = start(ApModeListActivity.class, toList);
        idle();
        shows(list, R.id.back_btn, R.id.list_ap);
        // The list must be the pull-to-refresh frame's content view.
        assertSame(list.findViewById(R.id.list_ap), ((PtrFrameLayout) list.findViewById(R.id.mPtrFrame)).getContentView());
        RecyclerView rv = list.findViewById(R.id.list_ap);
        // Laying out the RecyclerView creates its view holders. Without this,
        // findViewHolderForAdapterPosition(0) would give null.
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 1280);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return list;
    }

    /** The camera gets the home Wi-Fi and the device password; it is bound, named and on the home list. */
    private void joinsAndIsAdded(Intent toWait) {
        assertEquals("WaitApConnectWifiActivity", cls(toWait));
        WaitApConnectWifiActivity w = start(WaitApConnectWifiActivity.class, toWait);
        shows(w, R.id.back_btn, R.id.bt_listen, R.id.tx_not_listen);
        // Polls at most 40 times at 50 ms, about 2 s, because the credentials reach cam
        // asynchronously. The loop stops early once wifiSsid is set.
        for (int n = 0; n < 40 && cam.wifiSsid == null; n++) {
            sleep(50);
        }
        assertEquals("HomeNet", cam.wifiSsid);
        assertEquals("secret123", cam.wifiPassword);
        // The phone goes back on the home network, where the waiting screen looks for the camera.
        phoneOn("HomeNet");
        Intent toConfig = waitForNext(w);
        assertEquals("ConfigurationDeviceActivity", cls(toConfig));
        // the password the app set through the hotspot (a wrong one is refused and resent without end)
        assertEquals(cam.password, ((Contact) toConfig.getSerializableExtra("contact")).contactPassword);
        Intent toName = waitForNext(start(ConfigurationDeviceActivity.class, toConfig));
        assertEquals("DeviceBindMasterAndAddVisitorActivity", cls(toName));
        DeviceBindMasterAndAddVisitorActivity name = start(DeviceBindMasterAndAddVisitorActivity.class, toName);
        idle();
        type(name, R.id.et_name, "Porch");
        click(name, R.id.bt_add);
        // The typed name must reach the cloud, read back through NameOrAcceptTest.cloudName.
        assertEquals("Porch", NameOrAcceptTest.cloudName(ID));
        // An active account with the same three_number is set so MainActivity lists the devices of
        // the user the add ran under.
        Account account = new Account();
        account.three_number = NpcCommon.mThreeNum;
        AccountPersist.getInstance().setActiveAccount(MyApp.app, account);
        MainActivity home = start(MainActivity.class, new Intent());
        assertNotNull(find(home.getWindow().getDecorView(), "Porch"));
    }

    @Test
    public void cameraFoundByItsHotspotIsAdded() {
        ApModeListActivity list = tapTheCameraInTheHotspotList();
        // Putting the phone on the camera's hotspot is what lets the list move on to the waiting
        // screen.
        phoneOn("GW_AP_" + ID);
        joinsAndIsAdded(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void cameraWhoseHotspotTheUserJoinsByHandIsAdded() {
        // the phone cannot join the hotspot itself (newer Android: the app may not add networks)
        shadowOf((WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE)).setAddNetworkFailure();
        ApModeListActivity list = tapTheCameraInTheHotspotList();
        Intent toManual = shadowOf(list).getNextStartedActivity();
        assertEquals("UnableConnectWifiActivity", cls(toManual));
        UnableConnectWifiActivity u = start(UnableConnectWifiActivity.class, toManual);
        shows(u, R.id.back_btn, R.id.bt_go_setting);
        click(u, R.id.bt_go_setting);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(u).getNextStartedActivity().getAction());
        // the user takes a while in the settings: the list stops waiting and opens this screen again,
        // which the user comes back to on the hotspot
        idle(21);
        // By now the list has given up waiting. Joining the hotspot makes it start the manual
        // screen again, and that screen's next intent leads to the waiting screen.
        phoneOn("GW_AP_" + ID);
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals("UnableConnectWifiActivity", cls(back));
        joinsAndIsAdded(shadowOf(start(UnableConnectWifiActivity.class, back)).getNextStartedActivity());
    }

    @Test
    public void hotspotTimesOutAfter120s() {
        cam.online = false; // it never joins the home Wi-Fi
        scanSees("HomeNet", "[WPA2-PSK-CCMP]", 2437);
        phoneOn("HomeNet");
        // The waiting screen is built directly from an ApDeviceNetwork record, skipping the list.
        com.landalia.entity.ApDeviceNetwork n = new com.landalia.entity.ApDeviceNetwork(ID, "GW_AP_" + ID, "HomeNet", "secret123", 2, "pw", "");
        // An ActivityController is used instead of start so the test can destroy the screen at the
        // end.
        ActivityController<WaitApConnectWifiActivity> w = Robolectric.buildActivity(WaitApConnectWifiActivity.class,
                new Intent(MyApp.app, WaitApConnectWifiActivity.class).putExtra("apDeviceNetwork", n)).setup();
        idle(125); // 101 ticks of 1.2 s, each a little late
        assertEquals(str(R.string.other_was_checking), toast());
        assertTrue(w.get().isFinishing());
        // finished screens are destroyed: their listeners on the camera's port stop
        w.destroy();
    }

    @Test
    public void multiModeCameraSwitchesToHotspotMode() {
        // The phone is on the camera's GW_IPC_ network. connectType 2, with that network name and
        // the device id, opens the screen in the form that shows the tx_ap_mode switch.
        phoneOn("GW_IPC_" + ID);
        ApConfigWifiActivity a = start(ApConfigWifiActivity.class, new Intent().putExtra("connectType", 2)
                .putExtra("apWifiName", "GW_IPC_" + ID).putExtra("apDeciceid", ID));
        shows(a, R.id.tx_ap_mode);
        click(a, R.id.tx_ap_mode);
        tap(latestDialog(), str(R.string.confirm));
        // On success cam is in hotspot mode, the live view opens, and a hotspot-device record is
        // stored under the network name.
        assertTrue(cam.apMode);
        assertEquals("ApModeMonitorActivity", cls(shadowOf(a).getNextStartedActivity()));
        assertNotNull(DataManager.findApDeviceByActiveUserAndName(MyApp.app, NpcCommon.mThreeNum, "GW_IPC_" + ID));

        // The camera now neither supports nor is in hotspot mode, so the same confirm must only
        // toast.
        cam.supportApMode = false;
        cam.apMode = false;
        a = start(ApConfigWifiActivity.class, new Intent().putExtra("connectType", 2)
                .putExtra("apWifiName", "GW_IPC_" + ID).putExtra("apDeciceid", ID));
        click(a, R.id.tx_ap_mode);
        tap(latestDialog(), str(R.string.confirm));
        assertEquals(str(R.string.device_not_support), toast());
    }

    /**
     * Blocks the test thread. An interrupt is rethrown as an AssertionError so callers need not
     * declare InterruptedException.
     */
    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
