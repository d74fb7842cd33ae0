/*
 * Drives the guard, guard-plan and alarm settings screens against the simulated camera from
 * `SettingsTestBase` while the camera refuses in different ways. The camera is offline, gives no
 * answer, or is reached with a visitor or wrong password. Each case checks the toast or dialog the
 * screen shows. Where a write was tried, it also checks that the camera's stored value did not
 * change.
 */
package com.landalia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.dranovio.ieye.R;
import com.landalia.activity.GuardPlanActivity;
import com.landalia.activity.GuardSetActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.PushSetActivity;
import com.landalia.widget.PasswordErrorDialog;
import com.p2p.core.P2PHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The camera's refusals as the settings screens show them. */
public class SettingsErrorTest extends SettingsTestBase {

    @Test
    public void guardSettingsShowOfflineNoAnswerAndGuestRefusal() {
        // The camera goes offline before the screen starts, so the screen's first request already
        // fails.
        cam.online = false;
        start(GuardSetActivity.class, "", "mContact", contact);
        assertEquals(str(R.string.offline), toast());

        cam.online = true;
        // A contact carrying the visitor password acts as a guest, and its save is refused.
        GuardSetActivity guest = start(GuardSetActivity.class, "", "mContact", contact(cam.visitorPassword));
        click(guest, R.id.tx_save);
        assertEquals(str(R.string.insufficient_permissions), toast());
        // The camera's guard setting still holds 2 at index 9 after the refused save.
        assertEquals(2, cam.guardSetting(1)[9]);

        // With no answer from the camera, even the owner's save ends in `net_error`.
        cam.noAnswer = true;
        GuardSetActivity owner = start(GuardSetActivity.class, "", "mContact", contact);
        click(owner, R.id.tx_save);
        assertEquals(str(R.string.net_error), toast());
    }

    @Test
    public void aPasswordRefusedInAlarmSettingsIsToldOnTheDeviceScreen() {
        // The contact carries the encoded form of a password other than `PWD`, so the camera does
        // not accept it.
        MainControlActivity control = start(MainControlActivity.class, "", "contact", contact(P2PHandler.getInstance().EntryPassword("87654321")));
        find(control.getWindow().getDecorView(), str(R.string.main_alarm_settings)).performClick();
        // The alarm settings screen is built from the intent the device screen started, and the
        // refusal must show up as a `PasswordErrorDialog`. `get()` throws if no such dialog is
        // found, which fails the test.
        Robolectric.buildActivity(PushSetActivity.class, shadowOf(control).getNextStartedActivity()).setup();
        idle();
        Dialog told = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PasswordErrorDialog).findFirst().get();
        assertTrue(told.isShowing());
    }

    @Test
    public void guardPlanShowsOfflineAndNoAnswer() {
        cam.online = false;
        start(GuardPlanActivity.class, "", "mContact", contact);
        assertEquals(str(R.string.device_offline), toast());

        cam.online = true;
        cam.guardPlan[7] = 1;
        GuardPlanActivity a = start(GuardPlanActivity.class, "", "mContact", contact);
        // `noAnswer` is set only after the plan screen has loaded, so just the toggle's write goes
        // unanswered.
        cam.noAnswer = true;
        GuardPlanTest.row((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.rl_guard_plan), 0)
                .findViewById(R.id.sw_mode_en).performClick();
        idle();
        assertEquals(str(R.string.other_was_checking), toast());
        // Index 11 of the camera's plan is still 0, so the unanswered toggle changed nothing.
        assertEquals(0, cam.guardPlan[11]);
    }
}
