package com.landalia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.activity.GuardSetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests the guard settings screen, which loads an away set and a home set from the camera, saves
 * the set in view, and handles a refused password by a dialog for the owner or a toast for others.
 */
public class GuardSetTest extends SettingsTestBase {

    @Test
    public void awayAndHomeSettingsLoadSaveAndStayOnTheCamera() {
        GuardSetActivity a = start(GuardSetActivity.class, "", "mContact", contact);
        assertEquals(1, mode(a, R.id.sw_motion_detection));
        assertEquals(2, mode(a, R.id.sw_object_track));
        assertEquals(str(R.string.center), ((TextView) a.findViewById(R.id.tx_detection_sensitivity)).getText().toString());
        // The set shown on opening is guardSetting(1); ll_home switches to guardSetting(2), whose
        // object tracking, byte 9, is toggled from 2 to 1 before saving, while set 1 keeps its 2.
        click(a, R.id.ll_home);
        click(a, R.id.rl_object_track);
        click(a, R.id.tx_save);
        assertEquals(str(R.string.set_wifi_success), toast());
        assertEquals(1, cam.guardSetting(2)[9]);
        assertEquals(2, cam.guardSetting(1)[9]);

        // Reopening reads both sets back: the opening set still shows 2 and the home set shows 1.
        GuardSetActivity again = start(GuardSetActivity.class, "", "mContact", contact);
        assertEquals(2, mode(again, R.id.sw_object_track));
        click(again, R.id.ll_home);
        assertEquals(1, mode(again, R.id.sw_object_track));
    }

    @Test
    public void bodyDetectionThatIsOffStaysOffWhenSavedWithMotionDetectionOff() {
        // Seeds byte 7 of the opening set to 2 and byte 14 to 3; saving must write 3 back
        // unchanged rather than a value taken from the switch.
        cam.guardSetting(1)[7] = 2;
        cam.guardSetting(1)[14] = 3;
        GuardSetActivity a = start(GuardSetActivity.class, "", "mContact", contact);
        assertEquals(2, mode(a, R.id.sw_body_detect));
        click(a, R.id.tx_save);
        assertEquals(3, cam.guardSetting(1)[14]);
    }

    @Test
    public void wrongPasswordAsksTheOwnerAndRefusesOthers() {
        start(GuardSetActivity.class, "", "mContact", contact("999"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog record is cleared so the second case is not judged by the first dialog.
        ShadowDialog.reset();
        com.landalia.data.Contact shared = contact("999");
        // With permission 1 the same refusal gives only the insufficient-permissions toast.
        shared.setPermission(1);
        start(GuardSetActivity.class, "", "mContact", shared);
        assertEquals(str(R.string.insufficient_permissions), toast());
    }
}
