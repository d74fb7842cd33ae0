/*
 * Checks the add-way menu, ChooseAddDeviceWayActivity, the network-mode screen it opens, and how a
 * scanned code is routed. A free netmode code goes to its set-up screen, and one whose device
 * another account holds goes to the already-bound screen. A stalled bind inquiry brings the retry
 * dialog, plain text goes to a content screen, and an unreadable scan only toasts. setUp grants
 * the camera permission and opens the menu before each test. scan() queues a code on PhoneCamera,
 * clicks entry 2 through menu(), and returns the next activity the menu started.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.jwsd.libzxing.PhoneCamera;
import com.landalia.activity.ChooseAddDeviceWayActivity;
import com.landalia.activity.QRcodeContentActivity;
import com.landalia.global.MyApp;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Choose a way to add, or scan a code. */
@RunWith(RobolectricTestRunner.class)
public class ChooseWayTest extends AddBase {
    /**
     * setUp recreates it before every test, and the last test replaces it, so scan() always acts
     * on the newest menu.
     */
    private ChooseAddDeviceWayActivity a;

    @Before
    public void setUp() {
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.CAMERA);
        a = start(ChooseAddDeviceWayActivity.class, new Intent());
    }

    /**
     * Entries are found by position inside the first child of ll_add: 0 opens network mode and 2
     * the scanner. idle() then lets the click's queued work run. Reordering the layout breaks
     * these tests.
     */
    private void menu(int item) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_add)).getChildAt(0)).getChildAt(item).performClick();
        idle();
    }

    /**
     * Returns null when the scan started nothing, for example for an unreadable code.
     */
    private Intent scan(String code) {
        PhoneCamera.show(code);
        menu(2);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void menuOpensTheNetworkModeScreen() {
        shows(a, R.id.button_add);
        menu(0);
        assertEquals("NetworkModeActivity", next(a));
    }

    @Test
    public void networkModeButtonsOpenTheirSetUpScreens() {
        // The network-mode screen is started directly, not through the menu, so its four buttons
        // can be clicked in turn.
        com.landalia.activity.NetworkModeActivity n = start(com.landalia.activity.NetworkModeActivity.class, new Intent());
        shows(n, R.id.back_btn, R.id.iv_san_qr_code, R.id.r_intelligent_online, R.id.r_ap_wifi, R.id.qr_set_rl, R.id.r_wire);
        click(n, R.id.r_intelligent_online);
        assertEquals("SmartLinkConfigWifiActivity", next(n));
        click(n, R.id.r_ap_wifi);
        // The hotspot and QR buttons lead to screens other paths also use. connectType, 1 for the
        // hotspot and 4 for the QR set-up, is what tells them apart.
        Intent ap = shadowOf(n).getNextStartedActivity();
        assertEquals("DeviceReadyActivity", cls(ap));
        assertEquals(1, ap.getIntExtra("connectType", -1));
        click(n, R.id.qr_set_rl);
        Intent qr = shadowOf(n).getNextStartedActivity();
        assertEquals("SmartLinkConfigWifiActivity", cls(qr));
        assertEquals(4, qr.getIntExtra("connectType", -1));
        click(n, R.id.r_wire);
        assertEquals("PrepareCameraActivity", next(n));
    }

    @Test
    public void freeCodeOpensItsSetUpScreen() {
        // The id and mode=3 from the code come through as the deviceId extra and connectType 3.
        Intent i = scan("netmode://?id=" + ID + "&sn=S1&mode=3");
        assertEquals("SmartLinkConfigWifiActivity", cls(i));
        assertEquals(ID, i.getStringExtra("deviceId"));
        assertEquals(3, i.getIntExtra("connectType", -1));
    }

    @Test
    public void codeOfADeviceBoundByAnotherAccountShowsItsId() {
        // With ID bound elsewhere by boundByOther, the scan must lead to the already-bound screen,
        // whose id text ends with ID.
        boundByOther(ID);
        Intent i = scan("netmode://?id=" + ID + "&sn=S1&mode=0");
        assertEquals("DeviceAlreadyBoundActivity", cls(i));
        android.app.Activity b = start(com.landalia.activity.DeviceAlreadyBoundActivity.class, i);
        assertTrue(((TextView) b.findViewById(R.id.tx_deviceid)).getText().toString().endsWith(ID));
        shows(b, R.id.back_btn);
    }

    @Test
    public void noAnswerIn20sOffersToAskAgain() {
        // With HttpSend unreachable the bind inquiry never answers. Idling 21 s passes the 20 s
        // limit, after which the retry dialog must be the latest one.
        HttpSend.getInstance().setUnreachable(true);
        scan("netmode://?id=" + ID + "&sn=S1&mode=0");
        idle(21);
        assertTrue(latestDialog() instanceof com.landalia.widget.InquireIsBindTimeOutDialog);
    }

    @Test
    public void otherTextIsShownAndUnreadableCodeToasts() {
        Intent i = scan("hello camera");
        assertEquals("QRcodeContentActivity", cls(i));
        QRcodeContentActivity q = start(QRcodeContentActivity.class, i);
        assertEquals("hello camera", ((TextView) q.findViewById(R.id.tx_content)).getText().toString());
        shows(q, R.id.back_btn);

        // A fresh menu is started, since the first scan left the old one behind the content
        // screen.
        a = start(ChooseAddDeviceWayActivity.class, new Intent());
        scan(PhoneCamera.UNREADABLE);
        assertEquals(str(R.string.qword_error), toast());
    }
}
