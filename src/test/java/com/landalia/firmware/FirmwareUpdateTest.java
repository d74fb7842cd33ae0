/*
 * Tests the firmware and app update prompts end to end against a simulated camera layer. camera()
 * adds contacts, SimCamera.get(id) sets the newest firmware each camera offers, and a prompt
 * appears either when MainActivity starts or when MainControlActivity opens for one contact with
 * type 2. prompt() and update() then read the dialog and press update. The checks look at the
 * dialog text, the version SimCamera records afterwards, and the toast on failure; the app-update
 * test sets the newest app on the HttpSend singleton and restores it in finally.
 */
package com.landalia.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.widget.RemindUpdateFirmwareDialog;
import com.p2p.core.SimCamera;
import com.raltara.liblog.LogUtils;
import com.dranovio.ieye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest extends FirmwareTestBase {

    @Test
    public void homeScreenOffersNewerFirmwareAndUpdates() throws Exception {
        camera("3300701", "Hall", 3);
        camera("3300702", "Porch", 3);
        SimCamera.get("3300702").newestVersion = "13.1.0.9";
        // Only Porch has newer firmware, so the prompt names Porch as name(id).
        Robolectric.buildActivity(MainActivity.class).setup();
        RemindUpdateFirmwareDialog d = prompt();
        assertNotNull("no firmware offer", d);
        assertTrue(text(d, R.id.tx_firmware_content).contains("Porch(3300702)"));
        d = update(d);
        assertEquals(str(R.string.sweep_firmware_updating), text(d, R.id.tx_firmware_content));
        assertEquals("13.1.0.9", SimCamera.get("3300702").version);
        // The camera that was not offered keeps its starting version.
        assertEquals("13.1.0.1", SimCamera.get("3300701").version);
    }

    @Test
    public void deviceScreenWithType2UpdatesItsCamera() throws Exception {
        Contact c = camera("3300703", "Garden", 3);
        SimCamera.get("3300703").newestVersion = "13.1.0.9";
        RemindUpdateFirmwareDialog d = openDeviceScreen(c);
        assertTrue(text(d, R.id.tx_firmware_content).contains("Garden(3300703)"));
        d = update(d);
        assertEquals(str(R.string.sweep_firmware_updating), text(d, R.id.tx_firmware_content));
        assertEquals("13.1.0.9", SimCamera.get("3300703").version);
    }

    @Test
    public void wrongDevicePasswordFailsTheUpdate() throws Exception {
        Contact c = camera("3300704", "Gate", 3);
        SimCamera.get("3300704").newestVersion = "13.1.0.9";
        // Only the contact's stored password changes, so the update request fails; the toast
        // appends the returned code in brackets and leaves the version unchanged.
        c.contactPassword = "654321";
        update(openDeviceScreen(c));
        assertEquals(str(R.string.update_failed) + "(9999)", ShadowToast.getTextOfLatestToast());
        assertEquals("13.1.0.1", SimCamera.get("3300704").version);
    }

    @Test
    public void eachPromptFollowsOnlyItsOwnCamerasUpdate() throws Exception {
        camera("3300705", "Shed", 3);
        Contact yard = camera("3300706", "Yard", 3);
        SimCamera.get("3300705").newestVersion = "13.1.0.9";
        Robolectric.buildActivity(MainActivity.class).setup();
        RemindUpdateFirmwareDialog home = prompt();
        assertTrue(text(home, R.id.tx_firmware_content).contains("Shed(3300705)"));
        Robolectric.buildActivity(MainControlActivity.class,
                new Intent(MyApp.app, MainControlActivity.class).putExtra("contact", yard).putExtra("type", 2)).setup();
        // The device prompt is any showing firmware dialog other than the home one; if several
        // match, the last one found is used.
        RemindUpdateFirmwareDialog device = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof RemindUpdateFirmwareDialog && d != home && d.isShowing()) {
                device = (RemindUpdateFirmwareDialog) d;
            }
        }
        assertTrue(text(device, R.id.tx_firmware_content).contains("Yard(3300706)"));

        tap(home, R.id.tx_firmware_update);
        assertEquals(str(R.string.sweep_firmware_updating), text(home, R.id.tx_firmware_content));
        // Updating from the home prompt changes only that prompt; the device prompt still names
        // Yard.
        assertTrue("the Shed's update reached the Yard's prompt", text(device, R.id.tx_firmware_content).contains("Yard(3300706)"));
        // Confirm closes the home prompt before the device update starts.
        tap(home, R.id.tx_firmware_confirm);

        tap(device, R.id.tx_firmware_update);
        assertEquals(str(R.string.sweep_firmware_updating), text(device, R.id.tx_firmware_content));
        // The Yard update must not bring the closed home prompt back.
        assertTrue("the Yard's update reopened the home prompt", !home.isShowing());
    }

    @Test
    public void homeScreenOffersTheNewerAppAndUpdateNowDownloadsIt() throws Exception {
        com.p2p.core.P2PSpecial.HttpSend cloud = com.p2p.core.P2PSpecial.HttpSend.getInstance();
        cloud.newestApp = "2.0.0";
        cloud.newestAppMsg = "Faster live view";
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            android.app.Dialog shown = null;
            // Polls up to 40 rounds of 25 ms, about one second, for the update check to show its
            // dialog.
            for (int i = 0; i < 40 && shown == null; i++) {
                idle();
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (d instanceof com.landalia.widget.UpdataDialog && d.isShowing()) {
                        shown = d;
                    }
                }
                Thread.sleep(25);
            }
            assertNotNull("no app update offer", shown);
            String texts = texts(shown.getWindow().getDecorView());
            assertTrue(texts, texts.contains("2.0.0") && texts.contains("Faster live view"));
            // Allowing package installs lets the update go on to the install step.
            org.robolectric.Shadows.shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
            shown.findViewById(R.id.btn_update).performClick();
            Intent install = null;
            // The download finishes off the main thread, so this waits up to 80 rounds of 25 ms,
            // about two seconds, for the install screen.
            for (int i = 0; i < 80 && install == null; i++) {
                Thread.sleep(25);
                idle();
                install = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
            }
            assertNotNull("the downloaded app is not installed", install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded package is found at this path with a length of 4096 bytes.
            assertEquals(4096, new java.io.File(android.os.Environment.getExternalStorageDirectory(), "roboview/apk/roboview.apk").length());
        } finally {
            // newestApp is a field on a singleton, so it is cleared to keep later tests in the
            // same run from seeing an app offer.
            cloud.newestApp = null;
        }
    }

    @Test
    public void startOpensTheFileLog() {
        // After app start the file log runs at debug level.
        assertEquals(LogUtils.LEVEL_DEBUG, LogUtils.getLogLevel());
    }

    private static RemindUpdateFirmwareDialog openDeviceScreen(Contact c) throws Exception {
        Intent i = new Intent(MyApp.app, MainControlActivity.class).putExtra("contact", c).putExtra("type", 2);
        Robolectric.buildActivity(MainControlActivity.class, i).setup();
        RemindUpdateFirmwareDialog d = prompt();
        assertNotNull("no firmware offer", d);
        return d;
    }

    private static String texts(android.view.View v) {
        // A TextView contributes its text and a newline; any other view that is not a group
        // contributes nothing.
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText() + "\n";
        }
        StringBuilder b = new StringBuilder();
        // Children are read depth first in order, so texts appear as they are laid out in the
        // tree.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
