/*
 * Exercises ApModePanoramaActivity, and PanoramaActivity in two tests, against the simulated
 * camera. The tests cover the picture and its lines, full screen, password and offline errors,
 * display mode and auto cruise, snapshot and record, talk, settings and sound. watch() sets the
 * contact's sub type before opening the screen and advances the looper 1.5 s. Results are read
 * from MediaPlayer's panorama, showMode, panoAutoCruise and mute fields, and from toasts, the next
 * started intent and the written files. With contact type 5 the speak button works by tapping
 * instead of holding, checked in both screens through one helper.
 */
package com.landalia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.ApModePanoramaActivity;
import com.landalia.global.AppConfig;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Watching a panorama camera (ApModePanoramaActivity), as the device list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaLiveTest extends LiveTestBase {

    ApModePanoramaActivity watch(int subType) {
        // Must be set before open(), so the contact in the intent carries the sub type.
        contact.subType = subType;
        ApModePanoramaActivity a = open(ApModePanoramaActivity.class, 0);
        idleFor(1500);
        return a;
    }

    @Test
    public void watchShowsThePictureWatchersAndBitRate() {
        ApModePanoramaActivity a = watch(35);
        assertEquals(ID, P2PHandler.getInstance().callId);
        // With sub type 35, the player is expected to be in panorama mode.
        assertTrue(MediaPlayer.getInstance().panorama);
        assertEquals(View.GONE, a.findViewById(R.id.header_view).getVisibility());
        assertEquals("Viewers: 1", ((TextView) a.findViewById(R.id.tx_number)).getText().toString());
        assertEquals("20KB/s", ((TextView) a.findViewById(R.id.tx_bit_rate)).getText().toString());
    }

    @Test
    public void fullScreenPictureFillsTheLandscapeScreen() {
        contact.subType = 35;
        org.robolectric.android.controller.ActivityController<ApModePanoramaActivity> c = start(ApModePanoramaActivity.class, 0);
        idleFor(1500);
        // The picture is measured on layout_p2p and compared with the content view's height.
        View picture = c.get().findViewById(R.id.layout_p2p), screen = c.get().findViewById(android.R.id.content);
        c.get().findViewById(R.id.iv_full_screen).performClick();
        turn(c, "+land");
        // In landscape full screen the picture fills the content height; after turning back to
        // portrait it must be shorter than the screen.
        assertEquals(screen.getHeight(), picture.getHeight());
        turn(c, "+port");
        assertTrue(picture.getHeight() < screen.getHeight());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndBackHangsUp() {
        contact.contactPassword = P2PHandler.getInstance().EntryPassword("wrong");
        ApModePanoramaActivity a = watch(35);
        assertEquals(a.getString(R.string.password_error), ((TextView) a.findViewById(R.id.tx_error)).getText().toString());
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals("", P2PHandler.getInstance().callId);
    }

    @Test
    public void displayModeAndAutoCruiseFollowTheControls() {
        ApModePanoramaActivity a = watch(33);
        ViewGroup area = a.findViewById(R.id.layout_p2p);
        // pan_toggle opens the mode choices. pan_mode2 is expected to set show mode 5, while
        // pan_mode1 in the last test sets 3.
        area.findViewWithTag("pan_toggle").performClick();
        area.findViewWithTag("pan_mode2").performClick();
        assertEquals(5, MediaPlayer.getInstance().showMode);
        // Auto cruise turns on with its own button and is expected to turn off when the rl_parent
        // layout is clicked.
        a.findViewById(R.id.iv_auto_cruise).performClick();
        assertTrue(MediaPlayer.getInstance().panoAutoCruise);
        a.findViewById(R.id.rl_parent).performClick();
        assertFalse(MediaPlayer.getInstance().panoAutoCruise);
    }

    @Test
    public void snapshotAndRecordWriteTheirFiles() {
        ApModePanoramaActivity a = watch(35);
        a.findViewById(R.id.iv_p_screenshot).performClick();
        idleFor(1000);
        // Only snapshots named with this camera's id and an underscore are counted.
        File[] shots = new File(AppConfig.Relese.SCREENSHORT).listFiles((d, n) -> n.startsWith(ID + "_"));
        assertEquals(1, shots.length);
        a.findViewById(R.id.iv_p_video).performClick();
        // Only 600 ms passes here before the video file must exist.
        idleFor(600);
        File dir = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/0512345/" + ID);
        assertEquals(1, dir.listFiles().length);
        a.findViewById(R.id.iv_p_video).performClick();
        // The stop toast is the stop string followed directly by the folder path, with nothing
        // between them.
        assertEquals(a.getString(R.string.recoder_stop) + dir.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void holdToTalkUnmutesTheMicrophone() {
        ApModePanoramaActivity a = watch(35);
        View speak = a.findViewById(R.id.iv_p_speak);
        touch(speak, MotionEvent.ACTION_DOWN);
        assertFalse(MediaPlayer.getInstance().mute);
        touch(speak, MotionEvent.ACTION_UP);
        assertTrue(MediaPlayer.getInstance().mute);
    }

    @Test
    public void doorCameraTalksByTapping() {
        // Contact type 5 makes the speak button toggle on each tap instead of working while held.
        contact.contactType = 5;
        ApModePanoramaActivity a = watch(35);
        tapToTalkAndAgainToStop(a);
    }

    /**
     * Uses clicks only, with no touch events: the first click unmutes and the second mutes again.
     */
    private static void tapToTalkAndAgainToStop(Activity a) {
        View speak = a.findViewById(R.id.iv_p_speak);
        speak.performClick();
        assertFalse(MediaPlayer.getInstance().mute);
        speak.performClick();
        assertTrue(MediaPlayer.getInstance().mute);
    }

    @Test
    public void doorCameraTalksByTappingInThePanoramaScreen() {
        contact.contactType = 5;
        contact.subType = 35;
        com.landalia.PanoramaActivity a = open(com.landalia.PanoramaActivity.class, 0);
        idleFor(1500);
        tapToTalkAndAgainToStop(a);
    }

    @Test
    public void settingsButtonOpensTheDeviceSettingsAndHangsUp() {
        ApModePanoramaActivity a = watch(35);
        a.findViewById(R.id.iv_set).performClick();
        android.content.Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.landalia.activity.MainControlActivity.class.getName(), next.getComponent().getClassName());
        // The contact passed on to the settings screen must carry the same camera id.
        assertEquals(ID, ((com.landalia.data.Contact) next.getSerializableExtra("contact")).contactId);
        assertTrue(a.isFinishing());
    }

    @Test
    public void soundButtonMutesAndRestoresTheVolume() {
        android.media.AudioManager audio = (android.media.AudioManager) com.landalia.global.MyApp.app.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);
        ApModePanoramaActivity a = watch(35);
        a.findViewById(R.id.iv_p_voice).performClick();
        assertEquals(0, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        a.findViewById(R.id.iv_p_voice).performClick();
        assertEquals(5, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    @Test
    public void anOfflineCameraShowsItsReasonAndTheScreenStays() {
        // An offline camera must show the power-down text in the error line while the screen stays
        // open, unlike in ApMonitorActivity.
        cam.online = false;
        ApModePanoramaActivity a = watch(35);
        assertEquals(a.getString(R.string.powerdown), ((TextView) a.findViewById(R.id.tx_error)).getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void panoramaScreenWatchesAndChangesTheDisplayMode() {
        contact.subType = 35;
        // PanoramaActivity is opened directly, with sub type 35 set on the contact beforehand.
        com.landalia.PanoramaActivity a = open(com.landalia.PanoramaActivity.class, 0);
        idleFor(1500);
        assertEquals(ID, P2PHandler.getInstance().callId);
        assertTrue(MediaPlayer.getInstance().panorama);
        ViewGroup area = a.findViewById(R.id.layout_p2p);
        area.findViewWithTag("pan_toggle").performClick();
        area.findViewWithTag("pan_mode1").performClick();
        assertEquals(3, MediaPlayer.getInstance().showMode);
    }
}
