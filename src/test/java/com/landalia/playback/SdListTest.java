/*
 * Reaches the SD-card file list through the device control screen and checks the list, the players
 * it starts, the time filter and the wrong-password dialog. card() seeds the simulated camera with
 * two 300 s records and matching passwords. host() opens the control screen and taps the row
 * labelled with the SD files text. Player intents are read from the activity's queue of started
 * intents, skipping any other activities started on the way. The players are then built from those
 * intents so their layout can be checked.
 */
package com.landalia.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dranovio.ieye.R;
import com.landalia.PanormaPlayBackActivity;
import com.landalia.PlayBackActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.global.MyApp;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.SimCamera;
import com.p2p.core.pano.PanoParentRelativelayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SD-card file list. */
@RunWith(RobolectricTestRunner.class)
public class SdListTest extends PlaybackTestBase {
    /**
     * The simulated camera behind the test contact.
     */
    private SimCamera cam;

    @Before
    public void card() {
        cam = SimCamera.get(camera.contactId);
        // Camera and contact share the entered password.
        cam.password = P2PHandler.getInstance().EntryPassword("pass1234");
        camera.contactPassword = cam.password;
        long today = com.vallavel.ruler.utils.DateUtils.getTodayStart(System.currentTimeMillis());
        // Records at 01:00 and 02:00, 300 s each.
        cam.addRecord(today + 3600_000L, 300, "M");
        cam.addRecord(today + 7200_000L, 300, "A");
    }

    /** The device screen's SD-card row shows the list. */
    private MainControlActivity host() {
        MainControlActivity a = Robolectric.buildActivity(MainControlActivity.class,
                new Intent(MyApp.app, MainControlActivity.class).putExtra("contact", camera)).setup().get();
        // The row is found by its text, as the last matching view on the screen.
        find(a.getWindow().getDecorView(), str(R.string.main_sd_files)).performClick();
        idle();
        return a;
    }

    @Test
    public void theFilesListAndATapOpensThePlayer() {
        MainControlActivity a = host();
        assertControlsShow(a);
        ListView list = a.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // A tap on the first row.
        list.performItemClick(list, 0, 0);
        idle();
        Intent player = shadowOf(a).getNextStartedActivity();
        // Other activities may be started on the way, so the queue is read until the player's
        // intent appears.
        while (player != null && !PlayBackActivity.class.getName().equals(player.getComponent().getClassName())) {
            player = shadowOf(a).getNextStartedActivity();
        }
        // Row 0 is expected to carry the second entry of the camera's record list, along with
        // index 0.
        assertEquals(cam.recordFiles.get(1), player.getStringExtra("currentFileName"));
        assertEquals(0, player.getIntExtra("currentFile", -1));
        PlayBackActivity p = Robolectric.buildActivity(PlayBackActivity.class, player).setup().get();
        idle();
        android.widget.TextView pos = p.findViewById(R.id.tv_curtime);
        // The position text ends with the record's 300 s length.
        assertTrue(pos.getText().toString(), pos.getText().toString().endsWith("/ 300 s"));
        assertControlsShow(p);
        // The third child of the time text's parent is the video surface.
        View picture = ((ViewGroup) pos.getParent()).getChildAt(2);
        assertEquals(P2PView.class, picture.getClass());
        // The surface is 16:9 under the full screen width: a width of 720 px gives 720 × 9 / 16 =
        // 405 px.
        assertEquals(p.getResources().getDisplayMetrics().widthPixels * 9 / 16, picture.getHeight());
        ImageView play = p.findViewById(R.id.iv_play);
        Drawable playing = play.getDrawable();
        // Each tap flips P2PHandler's paused flag and swaps the button picture; the second tap
        // brings back the first picture.
        play.performClick();
        assertTrue(P2PHandler.getInstance().playbackPaused);
        assertNotSame(playing.getConstantState(), play.getDrawable().getConstantState());
        play.performClick();
        assertFalse(P2PHandler.getInstance().playbackPaused);
        assertEquals(playing.getConstantState(), play.getDrawable().getConstantState());
    }

    @Test
    public void aPanoramaCamerasFileOpensThePanoramaPlayer() {
        // With subType 35 the same row opens the panorama player.
        camera.subType = 35;
        MainControlActivity a = host();
        ((ListView) a.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        idle();
        Intent player = shadowOf(a).getNextStartedActivity();
        while (player != null && !com.landalia.PanormaPlayBackActivity.class.getName().equals(player.getComponent().getClassName())) {
            player = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(cam.recordFiles.get(1), player.getStringExtra("currentFileName"));
        PanormaPlayBackActivity p = Robolectric.buildActivity(PanormaPlayBackActivity.class, player).setup().get();
        assertControlsShow(p);
        View picture = ((ViewGroup) p.findViewById(R.id.tv_curtime).getParent()).getChildAt(2);
        assertEquals(PanoParentRelativelayout.class, picture.getClass());
        // The panorama surface is as tall as the screen is wide.
        assertEquals(p.getResources().getDisplayMetrics().widthPixels, picture.getHeight());
    }

    /**
     * Fills both time fields of the latest dialog and taps its search button.
     */
    private void search(String start, String end) {
        EditText s = ShadowDialog.getLatestDialog().findViewById(R.id.tx_start_time);
        EditText e = ShadowDialog.getLatestDialog().findViewById(R.id.tx_end_time);
        s.setText(start);
        e.setText(end);
        tapInDialog(str(R.string.playback_search));
    }

    @Test
    public void theTimeFilterChecksItsWindow() {
        MainControlActivity a = host();
        a.findViewById(R.id.iv_filter).performClick();
        // Both fields empty, then only a start, then an end before the start: each case gives its
        // own error toast.
        search("", "");
        assertEquals(str(R.string.search_error1), ShadowToast.getTextOfLatestToast());
        search("2026-01-02 10:00", "");
        assertEquals(str(R.string.search_error2), ShadowToast.getTextOfLatestToast());
        search("2026-01-02 10:00", "2026-01-01 10:00");
        assertEquals(str(R.string.search_error3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWrongPasswordDialogChecksTheNewOne() {
        // Different from cam.password, so the screen asks for a new password.
        camera.contactPassword = P2PHandler.getInstance().EntryPassword("wrong999");
        host();
        // Confirming with the field empty gives the not-empty toast.
        tapInDialog(str(R.string.confirm));
        assertEquals(str(R.string.not_empty), ShadowToast.getTextOfLatestToast());
        EditText pwd = null;
        // The input field is taken from whichever password dialog is still showing.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.landalia.widget.InputPasswordDialog && d.isShowing()) pwd = edit(d.getWindow().getDecorView());
        }
        // A four-digit password is expected to be rejected as invalid.
        pwd.setText("0123");
        tapInDialog(str(R.string.confirm));
        assertEquals(str(R.string.device_password_invalid), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The first EditText in depth-first order, or null when the tree has none.
     */
    private static EditText edit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
