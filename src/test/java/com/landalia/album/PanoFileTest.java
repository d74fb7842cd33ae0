/*
 * Tests how panoramic camera files leave the plain viewer for panorama screens, and how those
 * screens show and play them. panoFrom() opens ImageSeeActivity on one file, presses its pano
 * button for a picture or taps the page for a video, and returns the intent the viewer started;
 * each test checks the target class and opens it. The subtype in the file name picks the display:
 * 35 gives show mode 5 with a view-mode switcher, 33 gives mode 6 with none. A .ts video goes to
 * LocalCloudPanoActivity and an mp4 to LocalPanoActivity. drag() mimics a user moving a seek bar,
 * so the screen's own listener seeks the player.
 */
package com.landalia.album;

import static com.landalia.playback.PlaybackTestBase.assertControlsShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.dranovio.ieye.R;
import com.landalia.activity.ImageSeeActivity;
import com.landalia.activity.LocalCloudPanoActivity;
import com.landalia.activity.LocalPanoActivity;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;
import com.landalia.global.MyApp;
import com.landalia.utils.LocalRecUtils;
import com.landalia.widget.LocalCloudPanoPlayView;
import com.landalia.widget.LocalPanoPlayView;
import com.raltara.pano.PanoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Files of a panoramic camera (subtype 35 sees 360 degrees, 33 sees 180). */
@RunWith(RobolectricTestRunner.class)
public class PanoFileTest extends AlbumTestBase {

    static Intent see(File f, int type) {
        // The viewer reads its file from the "localrec" extra; LocalPanoActivity opened directly
        // uses "LocalRec" instead.
        return new Intent(MyApp.app, ImageSeeActivity.class).putExtra("localrec", LocalRecUtils.getInfo(f, type));
    }

    /** What the viewer opens for the file: its pano button for a picture, a tap for a video. */
    static Intent panoFrom(File f, int type) {
        ImageSeeActivity a = open(ImageSeeActivity.class, see(f, type));
        if (type == LocalRec.Type.TypeImage) {
            assertEquals(View.VISIBLE, a.findViewById(R.id.iv_pano).getVisibility());
            a.findViewById(R.id.iv_pano).performClick();
        } else {
            ImageSeeTest.tapPage(a);
            // A panoramic video does not play inline: v_play stays hidden and the tap starts
            // another screen instead.
            assertEquals(View.GONE, a.findViewById(R.id.v_play).getVisibility());
        }
        return shadowOf(a).getNextStartedActivity();
    }

    static void drag(SeekBar bar, int to) {
        // The listener is fetched and then called with fromUser true and a stop-tracking event, as
        // a finger drag would produce.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(to);
        l.onProgressChanged(bar, to, true);
        l.onStopTrackingTouch(bar);
        idle();
    }

    /** A 360 degree picture: shown in the panorama, with the view-mode switcher. */
    @Test
    public void panoramaPictureWithViewModes() {
        // Written with the recording-style name by hand, because shot() has no subtype field and
        // the panoramic subtype 35 must appear in the name.
        File f = write(new File(AppConfig.Relese.SCREENSHORT, CAM_A + "_0512345_35_1280_720_0_2026-12-01_10-00-01.jpg"));
        Intent i = panoFrom(f, LocalRec.Type.TypeImage);
        assertEquals(LocalPanoActivity.class.getName(), i.getComponent().getClassName());
        LocalPanoActivity a = open(LocalPanoActivity.class, i);
        PanoView pano = ((LocalPanoPlayView) a.findViewById(R.id.pano_local)).getPanoView();
        assertFalse(a.isFinishing());
        // Playback controls stay hidden for a picture.
        assertEquals(View.GONE, a.findViewById(R.id.layout_local_conrol).getVisibility());
        // A 360-degree picture opens in mode 5; pressing pan_mode0 below switches it to mode 4.
        assertEquals(5, pano.getShowMode());
        View modes = a.findViewById(R.id.layout_pano).findViewWithTag("PanDisplayControl");
        assertEquals(View.VISIBLE, modes.getVisibility());
        modes.findViewWithTag("pan_toggle").performClick();
        // The toggle brings up the screen controls, checked by the playback tests' helper.
        assertControlsShow(a);
        modes.findViewWithTag("pan_mode0").performClick();
        assertEquals(4, pano.getShowMode());
    }

    @Test
    public void halfPanoramaPictureHasNoModesAndAnUnreadablePictureCloses() {
        File f = write(new File(AppConfig.Relese.SCREENSHORT, CAM_A + "_0512345_33_1280_720_0_2026-12-01_10-00-02.jpg"));
        LocalPanoActivity a = open(LocalPanoActivity.class, panoFrom(f, LocalRec.Type.TypeImage));
        assertEquals(6, ((LocalPanoPlayView) a.findViewById(R.id.pano_local)).getPanoView().getShowMode());
        // A 180-degree picture (subtype 33) opens in mode 6 with no mode switcher at all.
        assertEquals(null, a.findViewById(R.id.layout_pano).findViewWithTag("PanDisplayControl"));
        f.delete();
        LocalPanoActivity b = open(LocalPanoActivity.class, new Intent(MyApp.app, LocalPanoActivity.class)
                .putExtra("LocalRec", LocalRecUtils.getInfo(f, LocalRec.Type.TypeImage)));
        // The file was deleted before this open, so the picture cannot be read and the screen
        // finishes itself.
        assertTrue(b.isFinishing());
    }

    /** An mp4 of a panoramic camera plays in the panorama: pause, play, seek, end. */
    @Test
    public void panoramaVideoPlaysPausesAndSeeks() {
        File f = video(CAM_A, 35, "2026-12-02", "mp4");
        Intent i = panoFrom(f, LocalRec.Type.TypeVideo);
        assertEquals(LocalPanoActivity.class.getName(), i.getComponent().getClassName());
        LocalPanoActivity a = open(LocalPanoActivity.class, i);
        LocalPanoPlayView v = a.findViewById(R.id.pano_local);
        SeekBar bar = a.findViewById(R.id.seek_bar);
        // The video starts playing as soon as the screen opens.
        assertTrue(v.MediaisPlaying());
        // The maximum is the 10000 ms length from phone(), expressed in seconds.
        assertEquals(10, bar.getMax());
        a.findViewById(R.id.iv_play).performClick();
        assertFalse(v.MediaisPlaying());
        a.findViewById(R.id.iv_play).performClick();
        assertTrue(v.MediaisPlaying());
        drag(bar, 6);
        // Dragging to 6 seeks the player to 6, so its position is reported in seconds as well.
        assertEquals(6, v.MediaCurrentPosition());
        // From 6 s, waiting 4.5 s passes the 10 s end: playback stops with the bar at its maximum,
        // and play starts it again.
        idleFor(4500);
        assertFalse(v.MediaisPlaying());
        assertEquals(10, bar.getProgress());
        a.findViewById(R.id.iv_play).performClick();
        assertTrue(v.MediaisPlaying());
    }

    /** A .ts file (downloaded from the cloud) plays in the cloud panorama screen. */
    @Test
    public void cloudPanoramaVideoPlaysPausesAndSeeks() {
        File f = video(CAM_A, 35, "2026-12-03", "ts");
        Intent i = panoFrom(f, LocalRec.Type.TypeVideo);
        assertEquals(LocalCloudPanoActivity.class.getName(), i.getComponent().getClassName());
        LocalCloudPanoActivity a = open(LocalCloudPanoActivity.class, i);
        LocalCloudPanoPlayView v = a.findViewById(R.id.cloud_pano_local);
        SeekBar bar = a.findViewById(R.id.seek_bar);
        assertTrue(v.MediaisPlaying());
        assertEquals(10, bar.getMax());
        a.findViewById(R.id.iv_play).performClick();
        assertFalse(v.MediaisPlaying());
        a.findViewById(R.id.iv_play).performClick();
        // Play was pressed again before this drag, so after the seek the video is still playing.
        drag(bar, 6);
        assertEquals(6, v.MediaCurrentPosition());
        assertTrue(v.MediaisPlaying());
    }

    /** Hiding a playing panorama video pauses it and showing it again plays on; one paused by a tap stays paused. */
    @Test
    public void panoramaVideosPauseWhileTheScreenIsHidden() {
        ActivityController<LocalPanoActivity> local = Robolectric.buildActivity(LocalPanoActivity.class,
                panoFrom(video(CAM_A, 35, "2026-12-04", "mp4"), LocalRec.Type.TypeVideo)).setup();
        idle();
        LocalPanoPlayView v = local.get().findViewById(R.id.pano_local);
        // Pausing the activity pauses a playing video, and resuming plays it on.
        local.pause();
        assertFalse(v.MediaisPlaying());
        local.resume();
        assertTrue(v.MediaisPlaying());
        local.get().findViewById(R.id.iv_play).performClick();
        // A video paused by the user's tap stays paused through a pause and resume of the screen.
        local.pause().resume();
        assertFalse(v.MediaisPlaying());

        // The cloud screen for .ts files follows the same pause and resume rule.
        ActivityController<LocalCloudPanoActivity> cloud = Robolectric.buildActivity(LocalCloudPanoActivity.class,
                panoFrom(video(CAM_A, 35, "2026-12-05", "ts"), LocalRec.Type.TypeVideo)).setup();
        idle();
        LocalCloudPanoPlayView w = cloud.get().findViewById(R.id.cloud_pano_local);
        cloud.pause();
        assertFalse(w.MediaisPlaying());
        cloud.resume();
        assertTrue(w.MediaisPlaying());
    }
}
