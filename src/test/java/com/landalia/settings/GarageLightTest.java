/*
 * Tests the garage light screen against the camera state in cam: it reads the current mode, the
 * PIR time and the on/off switch, sends each change to the camera, and rolls a change back when
 * the camera does not reply or closes when the camera lacks the feature.
 */
package com.landalia.settings;

import static com.landalia.playback.PlaybackTestBase.assertControlsShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.activity.GarageLightSetActivity;

import org.junit.Test;

public class GarageLightTest extends SettingsTestBase {

    /**
     * Casts the view to CheckBox, so it only suits the mode checkboxes.
     */
    static boolean checked(GarageLightSetActivity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void statusShowsAndEachChangeIsKeptByTheCamera() {
        GarageLightSetActivity a = start(GarageLightSetActivity.class, "", "contact", contact);
        assertControlsShow(a);
        assertEquals(1, mode(a, R.id.iv_switch_mode));
        // The camera starts in garage mode 2, as the rollback test shows, so the second checkbox
        // is ticked; the checkbox number matches the mode number.
        assertTrue(checked(a, R.id.checkbox_select2));
        assertEquals("1 " + str(R.string.minute), ((TextView) a.findViewById(R.id.tx_induction_time)).getText().toString());
        click(a, R.id.checkbox_select3);
        assertEquals(3, cam.garageMode);
        assertEquals(str(R.string.set_wifi_success), toast());
        click(a, R.id.induction_time);
        clickInDialog("5 " + str(R.string.minute));
        // The five-minute choice is sent in seconds: 5 × 60 = 300.
        assertEquals(300, cam.garagePirTime);
        assertEquals("5 " + str(R.string.minute), ((TextView) a.findViewById(R.id.tx_induction_time)).getText().toString());
        // Turning the switch off sets mode 0 on the camera and hides the mode choices.
        click(a, R.id.iv_switch_mode);
        assertEquals(0, cam.garageMode);
        assertEquals(View.GONE, a.findViewById(R.id.rl_mode1).getVisibility());
    }

    @Test
    public void noAnswerRollsBackAndAnUnsupportedDeviceCloses() {
        GarageLightSetActivity a = start(GarageLightSetActivity.class, "", "contact", contact);
        // With no reply from the camera, the screen shows a toast and keeps checkbox 2 ticked, and
        // the camera still holds mode 2.
        cam.noAnswer = true;
        click(a, R.id.checkbox_select1);
        assertEquals(str(R.string.other_was_checking), toast());
        assertTrue(checked(a, R.id.checkbox_select2));
        assertEquals(2, cam.garageMode);

        cam.noAnswer = false;
        // A camera without garage light support makes a newly opened screen show a toast and
        // finish.
        cam.garageLight = false;
        GarageLightSetActivity b = start(GarageLightSetActivity.class, "", "contact", contact);
        assertEquals(str(R.string.device_not_support), toast());
        assertTrue(b.isFinishing());
    }
}
