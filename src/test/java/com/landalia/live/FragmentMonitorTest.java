/*
 * Checks hold-to-talk, snapshot and recording in ApMonitorActivity against the simulated camera.
 * Results are read from MediaPlayer's mute flag, the latest toast and the files written under
 * AppConfig's screenshot and video folders. watch() opens the screen and advances the looper 1.5 s
 * for the call to come up. The second test takes the camera offline, expects the screen to finish,
 * and expects no video to be written.
 */
package com.landalia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.dranovio.ieye.R;
import com.landalia.activity.ApMonitorActivity;
import com.landalia.global.AppConfig;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** MonitorOneFragment's talk, snapshot and record, in the screen that hosts it. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMonitorTest extends LiveTestBase {

    ApMonitorActivity watch() {
        ApMonitorActivity a = open(ApMonitorActivity.class, 0);
        idleFor(1500);
        return a;
    }

    @Test
    public void holdToTalkThenSnapshotAndRecord() {
        ApMonitorActivity a = watch();
        assertEquals(ID, P2PHandler.getInstance().callId);
        View speak = a.findViewById(R.id.iv_speak);
        touch(speak, MotionEvent.ACTION_DOWN);
        assertFalse(MediaPlayer.getInstance().mute);
        touch(speak, MotionEvent.ACTION_UP);
        assertTrue(MediaPlayer.getInstance().mute);

        a.findViewById(R.id.iv_screenshot).performClick();
        idleFor(1000);
        // Only files named with the camera id and an underscore are counted, so exactly one
        // snapshot from this camera is expected.
        assertEquals(1, new File(AppConfig.Relese.SCREENSHORT).listFiles((d, n) -> n.startsWith(ID + "_")).length);

        a.findViewById(R.id.iv_record).performClick();
        assertEquals(a.getString(R.string.recoder_start), ShadowToast.getTextOfLatestToast());
        // The video folder is the active user number followed by the camera id, and it should hold
        // one file as soon as recording starts.
        assertEquals(1, new File(AppConfig.Relese.LOCALVIDEO_PATH + "/0512345/" + ID).listFiles().length);
        idleFor(1000);
        a.findViewById(R.id.iv_record).performClick();
        assertEquals(a.getString(R.string.recoder_stop), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordBeforeThePictureComesIsRefused() {
        cam.online = false;
        ApMonitorActivity a = watch();
        assertTrue(a.isFinishing());
        a.findViewById(R.id.iv_record).performClick();
        // The folder may not exist at all; a missing folder is counted as zero files.
        assertEquals(0, new File(AppConfig.Relese.LOCALVIDEO_PATH + "/0512345/" + ID).exists()
                ? new File(AppConfig.Relese.LOCALVIDEO_PATH + "/0512345/" + ID).listFiles().length : 0);
    }
}
