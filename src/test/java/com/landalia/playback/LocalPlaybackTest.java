package com.landalia.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dranovio.ieye.R;
import com.landalia.VasPlayBackListActivity;
import com.landalia.global.MyApp;
import com.p2p.core.P2PHandler;
import com.p2p.core.SimCamera;
import com.vallavel.ruler.RulerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The playback screen and its SD-card timeline. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackTest extends PlaybackTestBase {
    private SimCamera cam;
    private long today;

    @Before
    public void card() {
        cam = SimCamera.get(camera.contactId);
        cam.password = P2PHandler.getInstance().EntryPassword("pass1234");
        camera.contactPassword = cam.password;
        today = com.vallavel.ruler.utils.DateUtils.getTodayStart(System.currentTimeMillis());
        cam.addRecord(today + 3600_000L, 300, "M");
        cam.addRecord(today + 7200_000L, 300, "A");
    }

    private ActivityController<VasPlayBackListActivity> open() {
        ActivityController<VasPlayBackListActivity> c = Robolectric.buildActivity(VasPlayBackListActivity.class,
                new Intent(MyApp.app, VasPlayBackListActivity.class).putExtra("contact", camera)).setup();
        idle();
        return c;
    }

    @Test
    public void withoutContactTheScreenCloses() {
        VasPlayBackListActivity a = Robolectric.buildActivity(VasPlayBackListActivity.class).setup().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void afterGuideTheDayFillsTheRulerAndLatestFilePlays() {
        VasPlayBackListActivity a = open().get();
        assertEquals(View.GONE, a.findViewById(R.id.playback_header_rg).getVisibility());
        a.findViewById(R.id.get_ll).performClick();
        idle();
        RulerView ruler = a.findViewById(R.id.my_timebar_view);
        assertEquals(2, ruler.getVedioTimeSlot().size());
        java.util.List<String> sent = P2PHandler.getInstance().requestNames();
        assertTrue(sent.toString(), sent.indexOf("playbackConnect") < sent.lastIndexOf("openAudioAndStartPlaying"));
        assertTrue(P2PHandler.getInstance().playbackFile, P2PHandler.getInstance().playbackFile.contains("_A("));
    }
}
