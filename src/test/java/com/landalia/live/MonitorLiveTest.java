/*
 * Exercises MonitorActivity against the simulated camera: the picture with its viewer and bit-rate
 * lines, full screen, password errors, resolution, snapshot and recording, talk and sound, zoom,
 * arming, settings, alarms, control-list items, presets, swipes and the panorama gyro controls.
 * Most tests go through watch(), which opens the screen and advances the main looper 1.5 s so the
 * call connects. Results are read from SimCamera fields, from MediaPlayer's recorded controls and
 * gestures, and from toasts, dialogs and files. find() and item() look up child views by type or
 * by function type, and tap() clicks a dialog button by its text.
 */
package com.landalia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.MonitorActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.global.AppConfig;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.VerticalSeekBar;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.SimCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Watching a camera in the monitor screen (MonitorActivity, as the device list opens it). */
@RunWith(RobolectricTestRunner.class)
public class MonitorLiveTest extends LiveTestBase {

    MonitorActivity watch() {
        MonitorActivity a = open(MonitorActivity.class, 0);
        idleFor(1500);
        return a;
    }

    /**
     * Searches only the group's direct children, not deeper levels, and returns the first view of
     * the type, or null if there is none.
     */
    static <T extends View> T find(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (type.isInstance(v)) return type.cast(v);
        }
        return null;
    }

    @Test
    public void watchShowsThePictureWatchersAndBitRate() {
        MonitorActivity a = watch();
        assertEquals(ID, P2PHandler.getInstance().callId);
        assertEquals(View.GONE, a.findViewById(R.id.header_view).getVisibility());
        assertEquals("Viewers: 1", ((TextView) a.findViewById(R.id.tx_number)).getText().toString());
        assertEquals("20KB/s", ((TextView) a.findViewById(R.id.tx_bit_rate)).getText().toString());
    }

    @Test
    public void controlsShowBeforeAnyStateChangeAndTheCountsReadApart() {
        // Reports a connected mobile network before the screen opens, so the mobile data tip has a
        // reason to show.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) com.landalia.global.MyApp.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        MonitorActivity a = open(MonitorActivity.class, 0);
        // Checked right after setup, before the looper advances, so these controls must already
        // show before any camera state reaches the screen.
        assertShows(a.getWindow().getDecorView(), R.id.back_btn, R.id.iv_set, R.id.iv_full_screen,
                R.id.iv_p_voice, R.id.iv_p_screenshot, R.id.iv_p_speak, R.id.iv_p_video, R.id.iv_defence_state);
        idleFor(1500);
        View number = a.findViewById(R.id.tx_number), rate = a.findViewById(R.id.tx_bit_rate);
        // The bit-rate text must start to the right of the viewer count, so the two never overlap.
        assertTrue(rate.getLeft() > number.getRight());
        // the mobile data tip shows below the viewers line
        View tip = a.findViewById(R.id.mftv_monitor_mobile_flow_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(tip.getTop() >= ((View) number.getParent().getParent()).getBottom());
    }

    @Test
    public void fullScreenPictureFillsTheLandscapeScreenAndBackReturnsIt() {
        // Uses start() to keep the controller, which turn() needs later to apply the orientation
        // change.
        org.robolectric.android.controller.ActivityController<MonitorActivity> c = start(MonitorActivity.class, 0);
        idleFor(1500);
        MonitorActivity a = c.get();
        View picture = a.findViewById(R.id.pView), screen = a.findViewById(android.R.id.content);
        // The portrait picture height is saved here so the height after returning to portrait can
        // be compared with it.
        int half = picture.getHeight();
        // Clicking only requests landscape. turn() then applies the landscape qualifiers and lays
        // the screen out anew, and only after that are the sizes compared.
        a.findViewById(R.id.iv_full_screen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        turn(c, "+land");
        assertEquals(screen.getWidth(), picture.getWidth());
        assertEquals(screen.getHeight(), picture.getHeight());
        a.findViewById(R.id.iv_back).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        turn(c, "+port");
        assertEquals(half, picture.getHeight());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndHangUpCloses() {
        // The contact's password comes from a different string than the camera's, so the two never
        // match.
        contact.contactPassword = P2PHandler.getInstance().EntryPassword("wrong");
        MonitorActivity a = watch();
        assertEquals(a.getString(R.string.password_error), ((TextView) a.findViewById(R.id.tx_error)).getText().toString());
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
        // Hanging up is expected to leave the handler's call id empty.
        assertEquals("", P2PHandler.getInstance().callId);
    }

    @Test
    public void resolutionChoiceSetsTheVideoMode() {
        MonitorActivity a = watch();
        ViewGroup format = a.findViewById(R.id.video_format);
        // The first child of the format view holds the choices and the second opens them. The test
        // clicks the second, then clicks the choice whose text equals the HD string.
        ViewGroup choices = (ViewGroup) format.getChildAt(0);
        format.getChildAt(1).performClick();
        for (int i = 0; i < choices.getChildCount(); i++) {
            TextView c = (TextView) choices.getChildAt(i);
            if (c.getText().toString().equals(a.getString(R.string.video_mode_hd))) c.performClick();
        }
        idle();
        assertEquals(7, cam.videoMode);
    }

    @Test
    public void snapshotShowsItsThumbnailAndRecordingTellsItsFolder() {
        MonitorActivity a = watch();
        a.findViewById(R.id.iv_p_screenshot).performClick();
        idleFor(1000);
        assertEquals(1, new File(AppConfig.Relese.SCREENSHORT).listFiles((d, n) -> n.startsWith(ID + "_")).length);
        // The thumbnail has to be a direct child of the picture layout, since find() looks no
        // deeper.
        assertNotNull(find(a.findViewById(R.id.layout_p2p), com.landalia.widget.ScreenshotView.class));
        assertEquals("Capture saved in " + AppConfig.Relese.SCREENSHORT, ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_p_video).performClick();
        idleFor(1000);
        File dir = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/0512345/" + ID);
        // One video file is expected after recording has run for 1 s.
        assertEquals(1, dir.listFiles().length);
        a.findViewById(R.id.iv_p_video).performClick();
        assertEquals("Recording stopped " + dir.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void holdToTalkAndTheSoundButton() {
        android.media.AudioManager audio = (android.media.AudioManager) com.landalia.global.MyApp.app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The music stream is set to 5 before the screen opens, so the sound button's restore can
        // be checked against it.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);
        MonitorActivity a = watch();
        View speak = a.findViewById(R.id.iv_p_speak);
        touch(speak, MotionEvent.ACTION_DOWN);
        assertFalse(MediaPlayer.getInstance().mute);
        touch(speak, MotionEvent.ACTION_UP);
        assertTrue(MediaPlayer.getInstance().mute);
        a.findViewById(R.id.iv_p_voice).performClick();
        // The first click drops the music stream to 0 and the second brings back 5.
        assertEquals(0, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        a.findViewById(R.id.iv_p_voice).performClick();
        assertEquals(5, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    @Test
    public void zoomButtonsSendTheZoomAtMostOnceInFourSeconds() {
        // Starting from zoom 5, the first click raises it to 6 and the seek bar follows. The
        // second click comes 1 s later, inside the four-second window, so the zoom stays at 6.
        cam.focusZoom = 5;
        MonitorActivity a = watch();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_zoom).getVisibility());
        a.findViewById(R.id.zoom_add).performClick();
        idleFor(1000);
        assertEquals(6, cam.focusZoom);
        assertEquals(6, ((VerticalSeekBar) a.findViewById(R.id.seebar_zoom)).getProgress());
        a.findViewById(R.id.zoom_add).performClick();
        idleFor(1000);
        assertEquals(6, cam.focusZoom);
    }

    @Test
    public void defenceIconArmsAndDisarms() {
        MonitorActivity a = watch();
        // Each click flips the camera's defence state, first from 0 to 1, then back to 0.
        a.findViewById(R.id.iv_defence_state).performClick();
        idle();
        assertEquals(1, cam.defence);
        a.findViewById(R.id.iv_defence_state).performClick();
        idle();
        assertEquals(0, cam.defence);
    }

    @Test
    public void settingsOpenAfterThePasswordChecksOut() {
        MonitorActivity a = watch();
        a.findViewById(R.id.iv_set).performClick();
        idle();
        // The next screen started must be the main control screen, and the monitor itself
        // finishes.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainControlActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anAlarmShowsTheMuteBannerOrOffersTheOtherCamera() {
        // A second camera on the simulated network, with its own password, is the source of the
        // alarm from another device.
        SimCamera other = SimCamera.get("3050002");
        other.password = P2PHandler.getInstance().EntryPassword("other123");
        MonitorActivity a = watch();
        // An alarm from the camera being watched only adds the mute banner to the picture area.
        P2PHandler.getInstance().deviceAlarm(ID, 2);
        idle();
        assertNotNull(find(a.findViewById(R.id.layout_p2p), AlarmCloseVoice.class));

        P2PHandler.getInstance().deviceAlarm("3050002", 1);
        idle();
        // After the alarm dialog's OK, the latest dialog is the password dialog for the other
        // camera. Entering that camera's password moves the call to it.
        Dialog alarm = ShadowDialog.getLatestDialog();
        alarm.findViewById(R.id.btn_ok).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("other123");
        pwd.findViewById(R.id.btn_ok).performClick();
        idleFor(1500);
        assertEquals("3050002", P2PHandler.getInstance().callId);
    }

    @Test
    public void anAlarmWithAPictureShowsTheMuteBanner() {
        MonitorActivity a = watch();
        // Delivers an alarm that carries a picture path straight to the listener, rather than
        // through deviceAlarm().
        P2PHandler.getInstance().getP2PListener().vAllarmingWitghTime(ID, 2, 0, 0, 0, 1,
                "/rec/alarm/G0102.jpg", "", "", "", 0);
        idle();
        assertNotNull(find(a.findViewById(R.id.layout_p2p), AlarmCloseVoice.class));
    }

    /**
     * Returns the first control-list item with this function type, or null. Every child is cast to
     * MenuItemView, so any other view in the list makes it throw ClassCastException.
     */
    static com.landalia.widget.menulist.MenuItemView item(MonitorActivity a, int funType) {
        ViewGroup list = a.findViewById(R.id.control_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            com.landalia.widget.menulist.MenuItemView v = (com.landalia.widget.menulist.MenuItemView) list.getChildAt(i);
            if (v.getFunType() == funType) return v;
        }
        return null;
    }

    @Test
    public void whiteLightItemSwitchesTheLight() {
        cam.lightWhite = 0;
        MonitorActivity a = watch();
        // With the white light off, clicking the item with function type 4 is expected to turn it
        // on and show the success toast.
        item(a, 4).performClick();
        idle();
        assertEquals(1, cam.lightWhite);
        assertEquals(a.getString(R.string.set_wifi_success), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the button with this text in a dialog. */
    static void tap(Dialog d, String text) {
        // findViewsWithText matches every view whose text contains this text, ignoring case. The
        // last match is clicked, and the method throws if there is none.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    @Test
    public void infraredLightItemFollowsTheCamera() {
        cam.lightRed = 0;
        MonitorActivity a = watch();
        com.landalia.widget.menulist.MenuItemView red = item(a, 7);
        // The item must show closed before the click and open once the camera has switched.
        assertFalse(red.isOpen());
        red.performClick();
        idle();
        assertEquals(1, cam.lightRed);
        assertTrue(red.isOpen());
    }

    @Test
    public void doorItemOpensTheDoorAfterConfirming() {
        // Built directly so the intent can also carry isSurpportOpenDoor, which start() doesn't
        // add.
        MonitorActivity a = org.robolectric.Robolectric.buildActivity(MonitorActivity.class,
                new Intent(com.landalia.global.MyApp.app, MonitorActivity.class).putExtra("contact", contact)
                        .putExtra("connectType", 0).putExtra("isSurpportOpenDoor", true)).setup().get();
        idleFor(1500);
        // The item with function type 2 opens a confirm dialog; tapping its confirm button sends
        // the commands.
        item(a, 2).performClick();
        tap(ShadowDialog.getLatestDialog(), a.getString(R.string.confirm));
        idle();
        // the wired lock gets the unlock command and the GPIO pulse
        assertEquals(2, cam.openDoorCount);
    }

    @Test
    public void presetsAreAddedWithTheirPictureGoneToAndDeleted() throws Exception {
        cam.presetSupport = true;
        MonitorActivity a = watch();
        // With preset support set on the camera, clicking the item with function type 0 opens the
        // preset popup, fetched as the latest popup window.
        item(a, 0).performClick();
        android.widget.PopupWindow pop = shadowOf(com.landalia.global.MyApp.app).getLatestPopupWindow();
        ViewGroup root = (ViewGroup) pop.getContentView();
        root.findViewById(R.id.btn_add).performClick();
        idleFor(1000);
        // settle() runs here so the background task that saves the preset picture reports back
        // before the file and the thumbnail are checked.
        settle();
        assertEquals(1, cam.presets);
        assertTrue(new File(com.landalia.utils.Utils.getPrepointPath(ID, 0)).exists());
        // Thumbnails are tagged "prepoint" followed by their index, so the first preset is
        // prepoint0.
        View shown = root.findViewWithTag("prepoint0");
        assertNotNull(((android.widget.ImageView) shown).getDrawable());
        ((android.widget.CheckBox) ((ViewGroup) shown.getParent()).getChildAt(1)).setChecked(true);
        // The checkbox beside the thumbnail (the second child of its parent) selects it. Delete
        // then asks for confirmation, and the test taps the dialog's delete button.
        root.findViewById(R.id.btn_delete).performClick();
        tap(ShadowDialog.getLatestDialog(), a.getString(R.string.delete));
        idle();
        assertEquals(0, cam.presets);
        assertEquals(null, root.findViewWithTag("prepoint0"));
    }

    @Test
    public void swipingThePictureTurnsTheCamera() {
        MonitorActivity a = watch();
        // A drag from x 300 to x 60 with only 10 px of vertical change, so the move is mainly
        // leftward. Element 1 of the last control is expected to be 0.
        FocusZoomLiveTest.gesture(a.findViewById(R.id.pView), 300, 100, 60, 110);
        idle();
        java.util.List<int[]> c = MediaPlayer.getInstance().controls;
        assertEquals(0, c.get(c.size() - 1)[1]);  // left
    }

    @Test
    public void panoramaCameraInFullScreenSwitchesTheGyro() {
        contact.subType = 35;
        org.robolectric.android.controller.ActivityController<MonitorActivity> c = org.robolectric.Robolectric.buildActivity(
                MonitorActivity.class, new Intent(com.landalia.global.MyApp.app, MonitorActivity.class)
                        .putExtra("contact", contact).putExtra("connectType", 0)).setup();
        idleFor(1500);
        MonitorActivity a = c.get();
        a.findViewById(R.id.iv_full_screen).performClick();
        // The same steps turn() performs, written out here: set the landscape qualifiers, then
        // apply the new configuration to the controller.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(a.getResources().getConfiguration());
        idle();
        // The pan_item4 control in the landscape picture area is expected to record a gesture
        // whose first two values are 5 and 1.
        a.findViewById(R.id.layout_p2p).findViewWithTag("pan_item4").performClick();
        float[] g = MediaPlayer.getInstance().gestures.get(MediaPlayer.getInstance().gestures.size() - 1);
        assertEquals(5, (int) g[0]);
        assertEquals(1, (int) g[1]);
    }
}
