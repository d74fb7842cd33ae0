/*
 * Tests the white-light mode screen and its schedule editor against the simulated camera. The mode
 * switches write the camera's `warmLight` and `whiteSchedule` values and show its state. Turning
 * on schedule mode reveals the entry into the schedule editor. The editor adds, toggles and
 * deletes entries in the camera's schedule bytes and returns the updated bytes when closed. With
 * no answer from the camera, a mode change is reverted on screen.
 */
package com.landalia.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.WhiteLightActivity;
import com.landalia.activity.whitelight.WhiteLightModeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WhiteLightTest extends SettingsTestBase {

    @Test
    public void modesFollowTheCameraAndTheScheduleIsEdited() {
        // The screen gets a clone of the camera's schedule bytes, so its edits reach the camera
        // only through its own requests.
        WhiteLightModeActivity m = start(WhiteLightModeActivity.class, "", "mContact", contact, "data", cam.whiteScheduleData.clone());
        assertEquals(View.VISIBLE, m.findViewById(R.id.auto_light_ll).getVisibility());
        // The auto switch starts at mode 2; one click writes 1 to `warmLight` and moves the switch
        // to 1.
        assertEquals(2, mode(m, R.id.auto_mode_sv));
        click(m, R.id.auto_mode_sv);
        assertEquals(1, cam.warmLight);
        assertEquals(1, mode(m, R.id.auto_mode_sv));
        click(m, R.id.schedule_mode_sv);
        assertEquals(1, cam.whiteSchedule);
        assertEquals(View.VISIBLE, m.findViewById(R.id.setTv).getVisibility());

        click(m, R.id.setTv);
        Intent sent = shadowOf(m).getNextStartedActivity();
        WhiteLightActivity w = Robolectric.buildActivity(WhiteLightActivity.class, sent).setup().get();
        click(w, R.id.img_add_whitelight_setting);
        // An 18:00 entry is added first and a 6:30 entry second.
        GuardPlanTest.edit(w, "18", "0", true);
        click(w, R.id.button_add);
        GuardPlanTest.edit(w, "6", "30", false);
        byte[] d = cam.whiteScheduleData;
        // The 6:30 entry sits first in the camera's bytes, with 6 and 30 at indexes 3 and 4, and
        // 18 lands at index 11.
        assertEquals(1, d[2]);
        assertEquals(6, d[3]);
        assertEquals(30, d[4]);
        assertEquals(0, d[5]);
        assertEquals(1, d[7]);
        assertEquals(18, d[11]);
        assertEquals(1, d[13]);
        RecyclerView list = w.findViewById(R.id.rl_whitelight);
        // The list also shows 06:30 first, though it was added after 18:00.
        assertEquals("06:30", ((TextView) row(list, 0).findViewById(R.id.tx_time)).getText().toString());
        // Tapping the first row's alarm icon writes 0 to byte 6.
        row(list, 0).findViewById(R.id.img_receive_alarm).performClick();
        idle();
        assertEquals(0, cam.whiteScheduleData[6]);
        // Long-pressing the second row and confirming deletes the 18:00 entry; byte 10 becomes 0
        // and byte 2 reads 1.
        row(list, 1).performLongClick();
        clickInDialog(str(R.string.confirm));
        assertEquals(1, cam.whiteScheduleData[2]);
        assertEquals(0, cam.whiteScheduleData[10]);
        click(w, R.id.back_btn);
        // Going back hands the edited bytes to the caller as `updateData`, with the 6:30 hour
        // still at index 3.
        assertEquals(6, shadowOf(w).getResultIntent().getByteArrayExtra("updateData")[3]);
    }

    @Test
    public void aModeChangeWithoutAnswerIsNotShown() {
        cam.noAnswer = true;
        // With no answer, the mode click shows `other_was_checking`, the switch stays at 2, and
        // the camera's `warmLight` stays 0.
        WhiteLightModeActivity m = start(WhiteLightModeActivity.class, "", "mContact", contact, "data", new byte[48]);
        click(m, R.id.auto_mode_sv);
        assertEquals(str(R.string.other_was_checking), toast());
        assertEquals(2, mode(m, R.id.auto_mode_sv));
        assertEquals(0, cam.warmLight);
    }
}
