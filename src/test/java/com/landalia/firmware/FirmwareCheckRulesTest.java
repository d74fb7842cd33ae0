/*
 * Tests how often the home screen offers a firmware update. Each home() call starts MainActivity,
 * waits for the firmware prompt, cancels it if shown and tears the activity down, returning the
 * prompt or null. nextDay() moves the stored last-check time back by MIN_CHECK_TIME_INTERVAL, so
 * the next start counts as a later check.
 */
package com.landalia.firmware;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.landalia.activity.MainActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.utils.DeviceFirmwareUpdateManager;
import com.p2p.core.SimCamera;
import com.dranovio.ieye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirmwareCheckRulesTest extends FirmwareTestBase {

    /** Checked once a day; a firmware is offered at most MAX_ADVICE_UPDATE_TIMES times, a newer one again. */
    @Test
    public void offeredOnceADayAndAtMostThreeTimes() throws Exception {
        camera("3300711", "Hall", 3);
        // Makes this camera report a newer firmware than the one it has.
        SimCamera.get("3300711").newestVersion = "13.1.0.9";
        for (int day = 0; day < DeviceFirmwareUpdateManager.MAX_ADVICE_UPDATE_TIMES; day++) {
            assertNotNull("day " + day, home(true));
            // A second start on the same day finds no prompt.
            assertNull("twice on day " + day, home(false));
            nextDay();
        }
        // On the day after the last allowed offer, the same firmware is not offered again.
        assertNull(home(false));
        nextDay();
        // A newer firmware version starts the count over, so it is offered again.
        SimCamera.get("3300711").newestVersion = "13.2.0.0";
        assertNotNull(home(true));
    }

    /** Starts the home screen and leaves it; true when the firmware was offered (then cancelled). */
    private static Object home(boolean expectOffer) throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Object d = prompt();
        if (d != null) {
            // Cancelling closes the prompt so it is not found again by the next start.
            tap((android.app.Dialog) d, R.id.tx_firmware_cancel);
        }
        // Destroying the activity makes each home() call a fresh start of the home screen.
        home.pause().stop().destroy();
        return d;
    }

    private static void nextDay() {
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        sp.putLastCheckFirmwareTime(MyApp.app, sp.getLastCheckFirmwareTime(MyApp.app) - DeviceFirmwareUpdateManager.MIN_CHECK_TIME_INTERVAL);
    }
}
