/*
 * Tests the guard plan screen, which reads its schedule entries from the camera's guardPlan bytes,
 * opens AddWhiteLightScheduleActivity to add or edit one, and writes each add, edit, switch and
 * delete back to the camera. Each entry takes seven bytes, the first starting at byte 7, and a
 * screen opened afresh reads the entries back from the camera.
 */
package com.landalia.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.AddWhiteLightScheduleActivity;
import com.landalia.activity.GuardPlanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuardPlanTest extends SettingsTestBase {

    /** Fills the schedule editor the screen opened and saves it back to the screen. */
    static void edit(android.app.Activity list, String h, String m, boolean checked) {
        // Takes the intent the list screen just started, without consuming it, and checks it
        // targets the editor before building the editor from it.
        Intent sent = shadowOf(list).peekNextStartedActivity();
        assertEquals(AddWhiteLightScheduleActivity.class.getName(), sent.getComponent().getClassName());
        AddWhiteLightScheduleActivity e = Robolectric.buildActivity(AddWhiteLightScheduleActivity.class, sent).setup().get();
        ((EditText) e.findViewById(R.id.sched_hour)).setText(h);
        ((EditText) e.findViewById(R.id.sched_minute)).setText(m);
        ((CheckBox) e.findViewById(R.id.sched_on)).setChecked(checked);
        click(e, R.id.sched_save);
        // result hands the editor's result back to the list screen, which then sends the entry to
        // the camera.
        result(e, list);
    }

    @Test
    public void planEntriesAreAddedEditedSwitchedAndDeletedOnTheCamera() {
        GuardPlanActivity a = start(GuardPlanActivity.class, "", "mContact", contact);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_guard_plan).getVisibility());
        click(a, R.id.add_guard_plan);
        edit(a, "7", "30", true);
        idle();
        // Layout of the first entry as these checks show it: byte 7 is 1 after adding, 2 after
        // editing and 0 after deleting; byte 11 follows the row switch; bytes 12 and 13 hold hour
        // and minute, so 7:30 gives 7 and 30.
        assertEquals(1, cam.guardPlan[7]);
        assertEquals(1, cam.guardPlan[11]);
        assertEquals(7, cam.guardPlan[12]);
        assertEquals(30, cam.guardPlan[13]);

        // A new screen is opened so the row shown comes from the camera's bytes, not from the
        // first screen's memory.
        GuardPlanActivity b = start(GuardPlanActivity.class, "", "mContact", contact);
        RecyclerView list = b.findViewById(R.id.rl_guard_plan);
        View row = row(list, 0);
        // Hour and minute are shown zero-padded, so 7 and 30 read as "07:30".
        assertEquals("07:30", ((TextView) row.findViewById(R.id.tx_time)).getText().toString());
        row.performClick();
        idle();
        edit(b, "22", "5", false);
        assertEquals(2, cam.guardPlan[7]);
        assertEquals(22, cam.guardPlan[12]);
        row(list, 0).findViewById(R.id.sw_mode_en).performClick();
        idle();
        assertEquals(0, cam.guardPlan[11]);
        row(list, 0).performLongClick();
        clickInDialog(str(R.string.confirm));
        assertEquals(0, cam.guardPlan[7]);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aSeventhEntryIsRefused() {
        // Seeds six entries at a stride of seven bytes: i = 0 writes bytes 7 and 12, and i = 5
        // writes bytes 42 and 47, with the hour set to i.
        for (int i = 0; i < 6; i++) {
            cam.guardPlan[7 + i * 7] = 1;
            cam.guardPlan[12 + i * 7] = (byte) i;
        }
        GuardPlanActivity a = start(GuardPlanActivity.class, "", "mContact", contact);
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.rl_guard_plan)).getAdapter().getItemCount());
        // With six entries, the add button only shows the cap toast and starts no editor, so no
        // started intent is queued.
        click(a, R.id.button_add);
        assertEquals(str(R.string.white_settings_capped), toast());
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
    }
}
