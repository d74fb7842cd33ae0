/*
 * Checks adding a camera from an add-code. In one test the code is scanned from the add-way menu;
 * in the other it is handed straight to AddContactActivity. Each test then judges the result in
 * three places: whether the screen finishes, the entry FList keeps for ID, and the cloud's device
 * list read back by cloudDevices(). The scanned path runs in this order: queue the code on
 * PhoneCamera, click menu entry 2, start the activity that entry opened, then press save.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import com.dranovio.ieye.R;
import com.jwsd.libzxing.PhoneCamera;
import com.landalia.activity.AddContactActivity;
import com.landalia.activity.ChooseAddDeviceWayActivity;
import com.landalia.entity.QRcodeAddDevice;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An add-code adds the camera once the camera accepts its password. */
@RunWith(RobolectricTestRunner.class)
public class AddCodeTest extends AddBase {
    /**
     * Reads the cloud's device list one time. readDevice answers through a callback, so onNext
     * parks the result in a one-element array the anonymous listener can write to. idle() then
     * runs the pending work so the answer is in before the return. If onError fires instead, the
     * method returns null.
     */
    private static String cloudDevices() {
        final String[] list = new String[1];
        HttpSend.getInstance().readDevice("0", 200, 0, "", 1, new SubscriberListener<LoadDeviceResult>() {
            public void onStart() {
            }

            public void onNext(LoadDeviceResult r) {
                list[0] = r.getDeviceInfo();
            }

            public void onError(String code, Throwable e) {
            }
        });
        idle();
        return list[0];
    }

    @Test
    public void scannedCodeAddsTheCameraToTheAccount() {
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.CAMERA);
        ChooseAddDeviceWayActivity w = start(ChooseAddDeviceWayActivity.class, new Intent());
        // The code is queued before the menu click, since clicking entry 2 of the first row in
        // ll_add starts the scan that reads it.
        PhoneCamera.show("adddev://?id=" + ID + "&pwd=" + PWD);
        ((ViewGroup) ((ViewGroup) w.findViewById(R.id.ll_add)).getChildAt(0)).getChildAt(2).performClick();
        idle();
        Intent i = shadowOf(w).getNextStartedActivity();
        assertEquals("AddContactActivity", cls(i));
        AddContactActivity a = start(AddContactActivity.class, i);
        click(a, R.id.bt_save);
        assertTrue(a.isFinishing());
        // The saved entry must carry the password the camera holds, cam.password, not simply the
        // PWD text written into the code.
        assertEquals(cam.password, FList.getInstance().isContact(ID).contactPassword);
        assertTrue(cloudDevices().contains(ID));
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsSaved() {
        // The QRcodeAddDevice extra skips the scan. Its code names the right ID but a password the
        // camera refuses.
        AddContactActivity a = start(AddContactActivity.class, new Intent().putExtra("qRcodeAddDevice",
                new QRcodeAddDevice("adddev://?id=" + ID + "&pwd=wrong123")));
        click(a, R.id.bt_save);
        assertEquals(str(R.string.password_error), toast());
        assertFalse(a.isFinishing());
        // isContact gives null when FList has no entry for the id, which is how this test checks
        // that nothing was saved.
        assertNull(FList.getInstance().isContact(ID));
        assertFalse(cloudDevices().contains(ID));
    }
}
