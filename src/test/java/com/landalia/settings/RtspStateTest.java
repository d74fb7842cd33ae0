/*
 * Checks that the RTSP screen, opened with no rtspState extra, shows the state reported by the
 * camera in cam.rtsp.
 */
package com.landalia.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dranovio.ieye.R;
import com.landalia.activity.ModifyRTSPPasswordActivity;

import org.junit.Test;

/** Opened without a state, the RTSP screen shows what the camera reports with its settings. */
public class RtspStateTest extends SettingsTestBase {

    /**
     * Camera value 2 gives the switch on with the password view, 1 gives the switch on with the
     * set-password form, and 0 gives the switch off.
     */
    @Test
    public void screenShowsTheCamerasRtspState() {
        cam.rtsp = 2;
        ModifyRTSPPasswordActivity a = start(ModifyRTSPPasswordActivity.class, "", "contact", contact, "isMonitor", false);
        assertEquals(1, mode(a, R.id.switch_rtsp));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show_pwd).getVisibility());

        cam.rtsp = 1;
        a = start(ModifyRTSPPasswordActivity.class, "", "contact", contact, "isMonitor", false);
        assertEquals(1, mode(a, R.id.switch_rtsp));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_set_rtsp_pwd).getVisibility());

        cam.rtsp = 0;
        a = start(ModifyRTSPPasswordActivity.class, "", "contact", contact, "isMonitor", false);
        assertEquals(2, mode(a, R.id.switch_rtsp));
    }
}
