/*
 * Logs in through the real login screen, adds simulated cameras to the contact list, and checks
 * that each home entry and device-settings row opens the expected screen with the expected extras,
 * or is hidden when the camera or account lacks the feature. The tap helpers find a view by its
 * shown text, assert that it is visible, click it, and return the newest intent, emptying the
 * started list as lastOpened does. SimCamera.clear and SimCamera.get set up camera state first.
 * camera() then builds the matching Contact, reading NpcCommon.mThreeNum, so the contact belongs
 * to the account only when camera() is called after login.
 */
package com.landalia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.MonitorActivity;
import com.landalia.PanoramaActivity;
import com.landalia.VasPlayBackListActivity;
import com.landalia.activity.AlbumActivity;
import com.landalia.activity.ApConfigWifiActivity;
import com.landalia.activity.ApToSettingWifiActivity;
import com.landalia.activity.ChangeFocusZoomActivity;
import com.landalia.activity.ChooseAddDeviceWayActivity;
import com.landalia.activity.CreateLoginPwdActivity;
import com.landalia.activity.GarageLightSetActivity;
import com.landalia.activity.GuardPlanActivity;
import com.landalia.activity.GuardSetActivity;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.ModifyRTSPPasswordActivity;
import com.landalia.activity.NotificationCenterActivity;
import com.landalia.activity.PushSetActivity;
import com.landalia.activity.RegisterActivity;
import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.activity.WebPageActivity;
import com.landalia.activity.sharedevice.ShareDeviceActivity;
import com.landalia.activity.unregist.UnregistedAccountActivity;
import com.landalia.activity.vas.cloudmsg.CloudMsgActivity;
import com.landalia.activity.whitelight.WhiteLightModeActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.WifiUtils;
import com.libhttp.entity.DeviceSync;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.SimCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

/** The home screen's entries and the device screen's rows, reached by taps after logging in. */
public class HomeScreenTest extends AccountTestBase {
    /**
     * One number serves as both the SimCamera id and the contactId, so the contact and the
     * simulated camera refer to the same device.
     */
    static final String ID = "3070001";

    /** Taps the entry showing text; returns the screen it opened. */
    static Intent tap(Activity a, String text) {
        View entry = find(a.getWindow().getDecorView(), text);
        // A row that exists but is hidden fails here and is not counted as reachable. Missing text
        // fails with a null pointer.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        idle();
        // Returns the newest intent with a component, and drops the rest of the started list so
        // the next tap reads only its own screen.
        return lastOpened(a);
    }

    static Intent tap(Activity a, int text, Class<?> screen) {
        Intent i = tap(a, str(text));
        // Also checks that the opened screen is the expected class, and returns the intent so the
        // caller can check its extras.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Taps the latest dialog's control showing this text; it has a size. */
    static void tapShown(int text) {
        // Idles first so that the dialog is shown and laid out before it is searched.
        idle();
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(text));
        // A control with no width or height was never laid out on screen, so tapping it proves
        // nothing for a user.
        assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        idle();
    }

    static String idIn(Intent i, String key) {
        // The extra must be a Contact; each screen uses its own key, "contact" or "mContact".
        return ((Contact) i.getSerializableExtra(key)).contactId;
    }

    /** A camera on the simulated network and the account's contact for it. */
    static Contact camera(SimCamera cam) {
        // The same encoded password goes on the simulated camera and on the contact, so the two
        // match.
        cam.password = P2PHandler.getInstance().EntryPassword("cam12345");
        Contact c = new Contact();
        c.contactId = ID;
        c.contactName = "Hall";
        c.contactPassword = cam.password;
        // Takes whatever account number is current. In rowsOnlyWhereTheCameraOrAccountHasThem this
        // runs before any login and is null.
        c.activeUser = NpcCommon.mThreeNum;
        c.onLineState = 1;
        return c;
    }

    @Test
    public void eachHomeAndDeviceScreenEntryOpensItsScreen() throws Exception {
        phoneAccount(PHONE, PWD);
        // The intent that the login opened is used below to start the home screen, so home
        // receives the login's extras.
        Intent opened = lastOpened(login(PHONE, PWD));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Clears the simulated cameras so that this test's camera starts from the default state
        // SimCamera.get gives it.
        SimCamera.clear();
        SimCamera cam = SimCamera.get(ID);
        FList.getInstance().insert(camera(cam));
        byte[] notice = ("{\"topicVersion\":\"1\",\"showOption\":\"0\",\"optOption\":\"0\",\"pageIndex\":\"0\",\"url\":\"\","
                + "\"topicType\":\"1\",\"title\":\"Maintenance\",\"summary\":\"\",\"content\":\"Tonight\"}").getBytes("UTF-8");
        // Delivers a system notice titled Maintenance through the P2P setting listener before home
        // starts, so home shows it as a notice entry.
        P2PHandler.getInstance().getSettingListener().vRetSystemMsgNotify(9001, 4101, notice, notice.length);
        MainActivity home = start(MainActivity.class, opened);

        tap(home, R.string.main_add_device, ChooseAddDeviceWayActivity.class);
        tap(home, R.string.main_album, AlbumActivity.class);
        // The help entry opens the web page with WebPageType 1, which is the type FeedBackJobTest
        // starts its help page with.
        assertEquals(1, tap(home, R.string.help_feedback, WebPageActivity.class).getIntExtra("WebPageType", -1));
        tap(home, R.string.main_cloud_msg, CloudMsgActivity.class);
        // The notice entry's text is the main_notice string with %1$s replaced by the notice
        // title.
        Intent n = tap(home, str(R.string.main_notice).replace("%1$s", "Maintenance"));
        assertEquals(NotificationCenterActivity.class.getName(), n.getComponent().getClassName());
        // The notice entry passes the notice on under systemMesgCenter.
        assertNotNull(n.getSerializableExtra("systemMesgCenter"));
        Intent bind = tap(home, R.string.user_phone_bind, RegisterActivity.class);
        // Phone binding opens RegisterActivity with type 1 and a country code, and email binding
        // opens it with type 2.
        assertEquals(1, bind.getIntExtra("type", 0));
        assertNotNull(bind.getSerializableExtra("countryCode"));
        assertEquals(2, tap(home, R.string.user_email_bind, RegisterActivity.class).getIntExtra("type", 0));
        // Feeds the bind intent back with the WeChat-bind result code, which home answers with the
        // bound toast.
        shadowOf(home).receiveResult(bind, RegisterActivity.WECHAT_BIND_RESULT_CODE, bind);
        assertEquals(str(R.string.main_bound), toast());
        // a password account has its login password
        assertNull(find(home.getWindow().getDecorView(), str(R.string.main_create_pwd)));
        // the home guide's text is beside its picture
        assertTrue(find(home.getWindow().getDecorView(), str(R.string.guide_switch_images)).getLeft() >= home.findViewById(R.id.checkbox_iv).getRight());
        // The first cancel-account dialog is dismissed with Cancel and must close. The second pass
        // picks a reason and continues.
        find(home.getWindow().getDecorView(), str(R.string.main_cancel_account)).performClick();
        tapShown(R.string.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        find(home.getWindow().getDecorView(), str(R.string.main_cancel_account)).performClick();
        tapShown(R.string.acct_reason_app);
        tapShown(R.string.unregisted_continue);
        Intent cancel = lastOpened(home);
        assertEquals(UnregistedAccountActivity.class.getName(), cancel.getComponent().getClassName());
        // The chosen reason arrives as ReasonType 2. LoginType is "0", the type that LoginJobsTest
        // records for a phone login.
        assertEquals(2, cancel.getIntExtra("ReasonType", 0));
        assertEquals("0", cancel.getStringExtra("LoginType"));

        // the camera's live view, then its settings button
        Intent live = tap(home, "Hall");
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(ID, idIn(live, "contact"));
        // A tap on a contact with onLineState 1 opens the live view with connectType 0 and no
        // request to update the password.
        assertEquals(0, live.getIntExtra("connectType", -1));
        assertFalse(live.hasExtra("needUpdatePwd"));
        // Grants audio and storage before the live view starts, so its permission checks pass
        // without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MonitorActivity monitor = start(MonitorActivity.class, live);
        // Two seconds of looper time let the live view's delayed setup run before the settings
        // button is tapped.
        wait(2);
        monitor.findViewById(R.id.iv_set).performClick();
        idle();
        Intent device = lastOpened(monitor);
        assertEquals(MainControlActivity.class.getName(), device.getComponent().getClassName());
        MainControlActivity control = start(MainControlActivity.class, device);
        idle();

        // Each device row passes the same camera on, under the key that its screen reads.
        assertEquals(ID, idIn(tap(control, R.string.main_guard, GuardSetActivity.class), "mContact"));
        assertEquals(ID, idIn(tap(control, R.string.main_guard_plan, GuardPlanActivity.class), "mContact"));
        assertEquals(ID, idIn(tap(control, R.string.main_alarm_settings, PushSetActivity.class), "mContact"));
        Intent white = tap(control, R.string.main_white_light, WhiteLightModeActivity.class);
        assertEquals(ID, idIn(white, "mContact"));
        // The white-light screen receives the simulated camera's schedule bytes, and this check
        // compares only their length.
        assertEquals(cam.whiteScheduleData.length, white.getByteArrayExtra("data").length);
        assertEquals(ID, idIn(tap(control, R.string.main_garage_light, GarageLightSetActivity.class), "contact"));
        assertEquals(ID, idIn(tap(control, R.string.main_rtsp, ModifyRTSPPasswordActivity.class), "contact"));
        assertEquals(ID, idIn(tap(control, R.string.playback, VasPlayBackListActivity.class), "contact"));
        assertEquals(ID, idIn(tap(control, R.string.share, ShareDeviceActivity.class), "contact"));
        assertEquals(ID, idIn(tap(control, R.string.share_management, ShareAndVisitorListActivity.class), "contact"));
        Intent ap = tap(control, R.string.main_hotspot_mode, ApConfigWifiActivity.class);
        // The hotspot-mode row opens Wi-Fi setup with connectType 2 and the device id under
        // "apDeciceid". This contact has no mode set, so the hotspot Wi-Fi row is absent.
        assertEquals(2, ap.getIntExtra("connectType", 0));
        assertEquals(ID, ap.getStringExtra("apDeciceid"));
        assertNull(find(control.getWindow().getDecorView(), str(R.string.main_hotspot_wifi)));
        // the SD-card file list takes the screen
        find(control.getWindow().getDecorView(), str(R.string.main_sd_files)).performClick();
        // The SD-card list replaces the scrolling settings view in the same screen instead of
        // opening a new one.
        idle();
        assertNotNull(control.findViewById(R.id.list_view));
        assertEquals(View.GONE, control.findViewById(R.id.sv_main_control).getVisibility());

        // Logout returns to the login screen, finishes home and leaves the active account with no
        // number.
        find(home.getWindow().getDecorView(), str(R.string.main_logout)).performClick();
        assertEquals(LoginActivity.class.getName(), opened(home));
        assertTrue(home.isFinishing());
        assertNull(PasswordAndCancelJobsTest.active().three_number);
    }

    @Test
    public void rowsOnlyWhereTheCameraOrAccountHasThem() {
        SimCamera.clear();
        SimCamera cam = SimCamera.get(ID);
        // With white light and garage light off on the camera, those rows stay in the layout but
        // are GONE.
        cam.whiteLight = false;
        cam.garageLight = false;
        Contact hotspotCamera = camera(cam);
        // mode 1 and contactType 2 are set on the contact so that the hotspot Wi-Fi row appears
        // and opens ApToSettingWifiActivity.
        hotspotCamera.mode = 1;
        hotspotCamera.contactType = 2;
        // a live view sends the camera's own type: an NPC's 2 is no firmware offer
        MainControlActivity control = start(MainControlActivity.class, with(MainControlActivity.class).putExtra("contact", hotspotCamera)
                .putExtra("type", hotspotCamera.contactType).putExtra("isMonitor", true));
        idle();
        // No firmware-update dialog may be the latest dialog after the screen starts with the
        // camera's type.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.landalia.widget.RemindUpdateFirmwareDialog);
        assertEquals(View.GONE, find(control.getWindow().getDecorView(), str(R.string.main_white_light)).getVisibility());
        assertEquals(View.GONE, find(control.getWindow().getDecorView(), str(R.string.main_garage_light)).getVisibility());
        assertEquals(ID, idIn(tap(control, R.string.main_hotspot_wifi, ApToSettingWifiActivity.class), "contact"));

        // A WeChat account has no login password, so its home shows the create-password entry.
        PasswordAndCancelJobsTest.weChatAccount("erin");
        MainActivity home = start(MainActivity.class, with(MainActivity.class));
        tap(home, R.string.main_create_pwd, CreateLoginPwdActivity.class);
    }

    /** Logged in from the login screen with the account's cameras; home once their status is in. */
    static MainActivity home(Contact... cameras) {
        // Registers, logs in, adds the cameras to the contact list, and only then starts home with
        // the login's intent, so home lists the cameras from its first layout.
        phoneAccount(PHONE, PWD);
        Intent opened = lastOpened(login(PHONE, PWD));
        for (Contact c : cameras) {
            FList.getInstance().insert(c);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = start(MainActivity.class, opened);
        // Idles so that the status work posted by home runs before the caller taps.
        idle();
        return home;
    }

    @Test
    public void aCameraOpensTheLiveViewOfWhatItReports() {
        SimCamera.clear();
        SimCamera zoom = SimCamera.get(ID), garage = SimCamera.get("3070002");
        // With bit 9 of configFunction set, a tap on Hall opens ChangeFocusZoomActivity instead of
        // the plain live view.
        zoom.configFunction = 1 << 9;
        Contact gate = camera(garage);
        // The second contact takes the second simulated camera's id, so each tap is answered by
        // its own camera.
        gate.contactId = garage.id;
        gate.contactName = "Gate";
        MainActivity home = home(camera(zoom), gate);
        assertEquals(ChangeFocusZoomActivity.class.getName(), tap(home, "Hall").getComponent().getClassName());
        Intent live = tap(home, "Gate");
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        // The garage camera, in the state SimCamera.get gave it, shows the garage-light button in
        // the live view.
        assertEquals(View.VISIBLE, start(MonitorActivity.class, live).findViewById(R.id.iv_p_garage_light).getVisibility());
    }

    @Test
    public void anOfflinePanoramaCameraOpensItsPanoramaViewOnTheFirstTap() {
        SimCamera.clear();
        SimCamera cam = SimCamera.get(ID);
        // With subType 35 and the camera offline, the first tap opens PanoramaActivity, which
        // shows its offline panel.
        cam.subType = 35;
        cam.online = false;
        Intent live = tap(home(camera(cam)), "Hall");
        assertEquals(PanoramaActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(View.VISIBLE, start(PanoramaActivity.class, live).findViewById(R.id.ll_offline).getVisibility());
    }

    @Test
    public void aCameraSyncedAtLoginShowsOnHomeAndInTheRecordsFilter() throws Exception {
        phoneAccount(PHONE, PWD);
        // This first login creates the account and sets the account number that the secret key
        // below is built from.
        login(PHONE, PWD);
        // the same account number may have kept an earlier test's cameras on this phone
        for (Contact c : FList.getInstance().list()) {
            FList.getInstance().delete(c);
        }
        DeviceSync d = new DeviceSync();
        d.setDeviceID(ID);
        d.setRemarkName("Porch");
        d.setModifyTime("100");
        d.setDropFlag("1");
        d.setPermission("3");
        d.setDeviceInfoVersion("1");
        // The sync record carries the name Porch and a key made from the account number and the
        // camera password, and addDevice puts it on the account before the second login.
        d.setSecretKey(P2PHandler.getInstance().HTTPEncrypt(NpcCommon.mThreeNum, "cam12345", 128));
        HttpSend.getInstance().addDevice(d, quiet());
        LoginActivity login = start(LoginActivity.class, with(LoginActivity.class));
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_pwd, PWD);
        wait(1);
        // No idle after the click: the looper runs one task at a time, for up to 20 tasks, and
        // stops as soon as a screen opens, so home starts before the device list arrives.
        login.findViewById(R.id.btn_login).performClick();
        // home is up as soon as the login opens it, before the device list comes back
        Intent opened = null;
        for (int i = 0; i < 20 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            opened = lastOpened(login);
        }
        MainActivity home = start(MainActivity.class, opened);
        // Polls for up to 50 steps of 100 ms, about five seconds, with an idle each time, until
        // the synced camera's name shows on home.
        for (int i = 0; i < 50 && find(home.getWindow().getDecorView(), "Porch") == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(find(home.getWindow().getDecorView(), "Porch"));
        // The records filter's first slot shows the same synced camera.
        assertEquals("Porch", ((TextView) home.findViewById(R.id.tv_filte_1)).getText().toString());
        // and a notice that arrives while home is up
        byte[] notice = ("{\"topicVersion\":\"1\",\"showOption\":\"0\",\"optOption\":\"0\",\"pageIndex\":\"0\",\"url\":\"\","
                + "\"topicType\":\"1\",\"title\":\"Update\",\"summary\":\"\",\"content\":\"Soon\"}").getBytes("UTF-8");
        // A second notice, with id 9002 and the title Update, arrives while home is running, and
        // home must add its entry without a restart.
        P2PHandler.getInstance().getSettingListener().vRetSystemMsgNotify(9002, 4101, notice, notice.length);
        idle();
        assertNotNull(find(home.getWindow().getDecorView(), str(R.string.main_notice).replace("%1$s", "Update")));
    }

    @Test
    public void theCreatePasswordEntryIsGoneOnceUsed() {
        PasswordAndCancelJobsTest.weChatAccount("fay");
        // Keeps the controller so that home can be paused and stopped while the password screen
        // runs, then restarted and resumed to show the change.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, with(MainActivity.class)).setup();
        Intent create = tap(home.get(), R.string.main_create_pwd, CreateLoginPwdActivity.class);
        home.pause().stop();
        // Creates an eight-character password, typed twice alike, on the screen that the entry
        // opened.
        PasswordAndCancelJobsTest.createPwd(start(CreateLoginPwdActivity.class, create), "fay20245", "fay20245");
        home.restart().resume();
        assertNull(find(home.get().getWindow().getDecorView(), str(R.string.main_create_pwd)));
    }

    @Test
    public void theHomeSendsThePhonesPositionForTheCamerasOnTheLan() throws Exception {
        phoneAccount(PHONE, PWD);
        Intent opened = lastOpened(login(PHONE, PWD));
        SimCamera.clear();
        // The simulated camera reports the Wi-Fi name HomeNet, which is the SSID the phone is
        // given below.
        SimCamera.get(ID).wifiSsid = "HomeNet";
        // the phone is on the same Wi-Fi and knows where it is
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Nulls WifiUtils' static instance after the connection info is set, so no instance held
        // from an earlier test remains in that field.
        Field wifiUtils = WifiUtils.class.getDeclaredField("instance");
        wifiUtils.setAccessible(true);
        wifiUtils.set(null, null);
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        // The phone's last known GPS fix is 52.5, 13.4, with fine location granted.
        shadowOf((LocationManager) MyApp.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        start(MainActivity.class, opened);
        // Polls for up to 100 steps of 50 ms for the upload. The expected value joins the camera
        // id and the fix with bars, which gives "3070001|52.5|13.4".
        for (int n = 0; n < 100 && HttpSend.getInstance().uploadedLocation == null; n++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(ID + "|52.5|13.4", HttpSend.getInstance().uploadedLocation);
    }

    @Test
    public void registrationFillsTheOneLoginScreen() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), LoginActivity.class), 0);
        // The login screen must be single-task in the manifest, so a later launch reaches the
        // running instance through newIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, with(LoginActivity.class)).setup();
        // A new intent carrying username and password fills the running screen's account and
        // password fields.
        login.newIntent(with(LoginActivity.class).putExtra("username", PHONE).putExtra("password", PWD));
        assertEquals(PHONE, ((TextView) login.get().findViewById(R.id.et_account)).getText().toString());
        assertEquals(PWD, ((TextView) login.get().findViewById(R.id.et_pwd)).getText().toString());
    }
}
