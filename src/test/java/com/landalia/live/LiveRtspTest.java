package com.landalia.live;

import static org.junit.Assert.assertEquals;

import com.landalia.activity.ChangeFocusZoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A live view turns off RTSP that the camera reports on without a password (state 1), and only that. */
@RunWith(RobolectricTestRunner.class)
public class LiveRtspTest extends LiveTestBase {

    @Test
    public void rtspOnWithoutPasswordIsTurnedOff() {
        contact.setConfigFunction(1 << 9);
        cam.rtsp = 2;
        open(ChangeFocusZoomActivity.class, 0);
        idleFor(1500);
        assertEquals(2, cam.rtsp);

        cam.rtsp = 1;
        open(ChangeFocusZoomActivity.class, 0);
        idleFor(1500);
        assertEquals(0, cam.rtsp);
    }
}
