/*
 * Tests the RTSP screen opened with a given state: the switch turns RTSP on and off on the camera,
 * and a new password is checked for being given, long enough and not simple before it is stored.
 */
package com.landalia.settings;

import static com.landalia.playback.PlaybackTestBase.assertControlsShow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.dranovio.ieye.R;
import com.landalia.activity.ModifyRTSPPasswordActivity;

import org.junit.Test;

/** Joins with ModifyRTSPPasswordActivity once the live view area's PanoramaActivity is in the build. */
public class RtspTest extends SettingsTestBase {

    /**
     * Types the password into the field and taps save; the outcome is read from the toast and from
     * cam.rtspPwd.
     */
    static void save(ModifyRTSPPasswordActivity a, String pwd) {
        ((EditText) a.findViewById(R.id.et_rtsp_pwd)).setText(pwd);
        click(a, R.id.save_pwd);
    }

    @Test
    public void switchTurnsRtspOnAndOffAndAPasswordIsStored() {
        // rtspState 0 opens with the switch off; turning it on sends 2 to the camera and shows the
        // password view.
        ModifyRTSPPasswordActivity a = start(ModifyRTSPPasswordActivity.class, "", "contact", contact, "rtspState", 0, "isMonitor", false);
        assertEquals(2, mode(a, R.id.switch_rtsp));
        click(a, R.id.switch_rtsp);
        assertEquals(2, cam.rtsp);
        assertEquals(1, mode(a, R.id.switch_rtsp));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show_pwd).getVisibility());
        click(a, R.id.bt_modify_pwd);
        save(a, "Garden42x");
        assertEquals("Garden42x", cam.rtspPwd);
        assertEquals(str(R.string.set_wifi_success), toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show_pwd).getVisibility());
        // Turning the switch off sends 0 and the switch shows 2 again.
        click(a, R.id.switch_rtsp);
        assertEquals(0, cam.rtsp);
        assertEquals(2, mode(a, R.id.switch_rtsp));
    }

    @Test
    public void aPasswordMustBeGivenLongEnoughAndNotSimple() {
        // rtspState 1 opens the set-password form directly.
        ModifyRTSPPasswordActivity a = start(ModifyRTSPPasswordActivity.class, "", "contact", contact, "rtspState", 1, "isMonitor", false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_set_rtsp_pwd).getVisibility());
        save(a, "");
        assertEquals(str(R.string.not_empty), toast());
        // "Ab1", three characters, is refused as invalid, and the screen's controls still show
        // after the error.
        save(a, "Ab1");
        assertEquals(str(R.string.rtsp_pwd_invalid), toast());
        assertControlsShow(a);
        save(a, "12345678");
        assertEquals(str(R.string.simple_password), toast());
        // None of the three refused passwords reaches the camera, so its password stays empty.
        assertEquals("", cam.rtspPwd);
    }
}
