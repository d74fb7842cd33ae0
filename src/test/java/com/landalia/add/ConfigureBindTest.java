/*
 * Runs ConfigurationDeviceActivity, which sets a camera's passwords and binds it. A new camera
 * must end with matching passwords, an FList entry and a database record under the active user.
 * For an existing camera, the default old passwords are tried until one works. A device bound to
 * another account brings a PromptDialog2 naming that account, and a stalled step brings a retry
 * ConfirmDialog.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.activity.ConfigurationDeviceActivity;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.PromptDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** New passwords for the camera, binding to the account, and the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureBindTest extends AddBase {
    private ConfigurationDeviceActivity open(boolean newCamera) {
        Contact c = new Contact();
        c.contactId = ID;
        return start(ConfigurationDeviceActivity.class, new Intent().putExtra("contact", c)
                .putExtra("isCreatePassword", newCamera).putExtra("ipAddress", "127.0.0.1"));
    }

    /**
     * Reads the text of a TextView inside a dialog by its view id.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void newCameraGetsPasswordsAndIsBound() {
        // Password 0 together with isCreatePassword true is the new-camera case.
        cam.password = "0";
        ConfigurationDeviceActivity a = open(true);
        shows(a, R.id.back_btn, R.id.tx_title);
        Intent i = waitForNext(a);
        assertEquals("DeviceBindMasterAndAddVisitorActivity", cls(i));
        Contact c = (Contact) i.getSerializableExtra("contact");
        // The master password handed on in the contact and the visitorPwd extra must both equal
        // what the camera now holds.
        assertEquals(c.contactPassword, cam.password);
        assertEquals(i.getStringExtra("visitorPwd"), cam.visitorPassword);
        assertNotNull(FList.getInstance().isContact(ID));
        assertNotNull(DataManager.findContactByActiveUserAndContactId(MyApp.app, NpcCommon.mThreeNum, ID));
    }

    @Test
    public void defaultOldPasswordsAreTriedInTurn() {
        // 123456 is one of the old passwords the screen tries in turn before it binds.
        cam.password = "123456";
        ConfigurationDeviceActivity a = open(false);
        Intent i = waitForNext(a);
        assertEquals("DeviceBindMasterAndAddVisitorActivity", cls(i));
        assertEquals(((Contact) i.getSerializableExtra("contact")).contactPassword, cam.password);
    }

    @Test
    public void deviceBoundByAnotherAccountNamesIt() {
        String other = boundByOther(ID);
        open(true);
        idle();
        Dialog d = latestDialog();
        assertTrue(d instanceof PromptDialog2);
        assertTrue(text(d, R.id.tx_content).contains(other));
    }

    @Test
    public void stepTimeoutOffersARetry() {
        // An offline camera never answers a step, so after 41 s of idling the retry ConfirmDialog
        // must be showing.
        cam.online = false;
        open(true);
        idle(41);
        Dialog d = latestDialog();
        assertTrue(d instanceof ConfirmDialog);
        assertTrue(d.isShowing());
    }
}
