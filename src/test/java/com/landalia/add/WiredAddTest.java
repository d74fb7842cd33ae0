/*
 * Runs the wired add flow. The network mode screen picks wire, the prepare screen listens on the
 * LAN, and a plugged-in camera's announcement leads to the configuration screen with the wirdAdd
 * flag. The configuration screen then goes to naming when cam.password was set to "0" and to the
 * set-password screen otherwise. unplug() clears cam.pluggedIn after each test so cam stops
 * announcing before the next test begins.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.dranovio.ieye.R;
import com.landalia.activity.ConfigurationDeviceActivity;
import com.landalia.activity.NetworkModeActivity;
import com.landalia.activity.PrepareCameraActivity;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.p2p.core.SimCamera;

import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A camera plugged into the LAN is found by its announcement and set up (wirdAdd). */
@RunWith(RobolectricTestRunner.class)
public class WiredAddTest extends AddBase {
    @After
    public void unplug() {
        cam.pluggedIn = false;
    }

    private Intent confirm() {
        // Both location permissions are granted before the flow starts.
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NetworkModeActivity n = start(NetworkModeActivity.class, new Intent());
        click(n, R.id.r_wire);
        PrepareCameraActivity p = start(PrepareCameraActivity.class, shadowOf(n).getNextStartedActivity());
        click(p, R.id.bt_next);
        // Polls up to 60 times with 50 ms real-time pauses, about 3 s in all, and returns the
        // first started intent, or null if none appears in that time.
        for (int k = 0; k < 60; k++) {
            idle();
            Intent i = shadowOf(p).getNextStartedActivity();
            if (i != null) {
                return i;
            }
            LockSupport.parkNanos(50000000L); // real time: the camera announces once a second
        }
        return null;
    }

    @Test
    public void pluggedInCameraIsFoundAndBound() {
        cam.password = "0";
        SimCamera.plugIn(cam);
        Intent i = confirm();
        assertEquals("ConfigurationDeviceActivity", cls(i));
        assertTrue(i.getBooleanExtra("wirdAdd", false));
        assertEquals(ID, ((Contact) i.getSerializableExtra("contact")).contactId);
        assertEquals("DeviceBindMasterAndAddVisitorActivity", cls(waitForNext(start(ConfigurationDeviceActivity.class, i))));
    }

    @Test
    public void cameraWithAPasswordGoesOnToSetANewOne() {
        SimCamera.plugIn(cam);
        Intent i = confirm();
        // Without the test setting a password, the camera must go on to the set-password screen
        // instead of naming.
        assertEquals("SetDevicePwdActivity", cls(waitForNext(start(ConfigurationDeviceActivity.class, i))));
    }

    @Test
    public void nothingOnTheLanTimesOut() {
        PrepareCameraActivity p = start(PrepareCameraActivity.class, new Intent());
        click(p, R.id.bt_next);
        // With nothing plugged in, idle(31) outlasts the search, which must toast
        // time_out_check_network and start nothing.
        idle(31);
        assertEquals(str(R.string.time_out_check_network), toast());
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}
