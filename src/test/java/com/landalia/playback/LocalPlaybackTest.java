/*
 * Opens the playback screen for a simulated camera whose SD card holds two 300 s records today,
 * and checks the timeline, the file the P2P layer is asked to play, and the error paths. open()
 * builds the screen; started() also taps get_ll and idles so the day's files load. drag() and
 * pickDay() work the ruler and the date strip. P2PHandler's recorded request names and playback
 * fields show what the screen asked the camera for. card() makes the contact's password match
 * cam.password, and changing either one gives the wrong-password path.
 */
package com.landalia.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
    /**
     * The simulated camera for the test contact, looked up by that contact's id.
     */
    private SimCamera cam;
    private long today;

    @Before
    public void card() {
        cam = SimCamera.get(camera.contactId);
        // The same entered password goes to the camera and the contact, so the screen's login
        // matches.
        cam.password = P2PHandler.getInstance().EntryPassword("pass1234");
        camera.contactPassword = cam.password;
        today = com.vallavel.ruler.utils.DateUtils.getTodayStart(System.currentTimeMillis());
        // Two 300 s records, at 01:00 (type M) and 02:00 (type A), leaving 01:05 to 02:00 empty.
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
        // No contact extra is given here.
        VasPlayBackListActivity a = Robolectric.buildActivity(VasPlayBackListActivity.class).setup().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void afterGuideTheDayFillsTheRulerAndLatestFilePlays() {
        VasPlayBackListActivity a = open().get();
        // The header radio group stays gone until get_ll is tapped.
        assertEquals(View.GONE, a.findViewById(R.id.playback_header_rg).getVisibility());
        a.findViewById(R.id.get_ll).performClick();
        idle();
        assertEquals(str(R.string.playback), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertControlsShow(a);
        RulerView ruler = a.findViewById(R.id.my_timebar_view);
        // One slot for each of the two records.
        assertEquals(2, ruler.getVedioTimeSlot().size());
        java.util.List<String> sent = P2PHandler.getInstance().requestNames();
        // The connect request has to come before the last start-playing request.
        assertTrue(sent.toString(), sent.indexOf("playbackConnect") < sent.lastIndexOf("openAudioAndStartPlaying"));
        // The file played is the one whose name holds "_A(", the 02:00 record, which is the day's
        // latest.
        assertTrue(P2PHandler.getInstance().playbackFile, P2PHandler.getInstance().playbackFile.contains("_A("));
    }

    private VasPlayBackListActivity started() {
        VasPlayBackListActivity a = open().get();
        a.findViewById(R.id.get_ll).performClick();
        idle();
        return a;
    }

    /** Drags the ruler so that it shows time. */
    private static void drag(RulerView r, long time) {
        // Treats the ruler as one hour across its width; at 720 px that is 5000 ms per pixel.
        long per = 3600_000L / r.getWidth();
        // Dragging right moves to earlier times. To reach 30 minutes before the current time at
        // 720 px: to = x + 1800000 / 5000 = x + 360.
        float x = r.getWidth() / 2f, to = x + (r.getCurrentTimeMillis() - time) / (float) per;
        r.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        r.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, to, 10, 0));
        r.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, to, 10, 0));
        idle();
    }

    @Test
    public void draggingTheRulerSeeksIntoAFileOrFindsNothing() {
        VasPlayBackListActivity a = started();
        RulerView ruler = a.findViewById(R.id.my_timebar_view);
        // 5400 s is 01:30, between the two records, so no file is found.
        drag(ruler, today + 5400_000L);
        assertEquals(str(R.string.playback_vedio_not_found), ShadowToast.getTextOfLatestToast());
        // 3720 s is two minutes into the 01:00 record, so that file plays from at least 120 s.
        drag(ruler, today + 3720_000L);
        assertTrue(P2PHandler.getInstance().playbackFile, P2PHandler.getInstance().playbackFile.contains("_01:00:00_"));
        assertTrue(P2PHandler.getInstance().playbackPos >= 120);
    }

    @Test
    public void withoutSdCardTheNoCardPageShows() {
        // With the card reported absent, the same page as for missing cloud storage is expected.
        cam.sdCard = false;
        VasPlayBackListActivity a = started();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_not_start_cloud_storage).getVisibility());
    }

    @Test
    public void wrongPasswordClosesTheScreen() {
        // The contact's password no longer matches cam.password.
        camera.contactPassword = P2PHandler.getInstance().EntryPassword("wrong999");
        VasPlayBackListActivity a = started();
        assertEquals(str(R.string.password_error), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFilesPromptTheFormatWhichTheCameraAnswers() {
        // Two records of 0 s length, at 00:10 and 00:15.
        cam.addRecord(today + 600_000L, 0, "M");
        cam.addRecord(today + 900_000L, 0, "M");
        VasPlayBackListActivity a = started();
        // Picking today again reloads the day's files, and then the format prompt is expected.
        pickDay(a, java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        tapInDialog(str(R.string.format));
        assertEquals(str(R.string.sd_format_success), ShadowToast.getTextOfLatestToast());
        // Formatting closes the screen and clears the camera's file list.
        assertTrue(a.isFinishing() && cam.recordFiles.isEmpty());
    }

    @Test
    public void shortFilesDoNotPromptTheFormat() {
        // Records of 5 s instead of 0 s.
        cam.addRecord(today + 600_000L, 5, "M");
        cam.addRecord(today + 900_000L, 5, "M");
        VasPlayBackListActivity a = started();
        pickDay(a, java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        // Every dialog shown so far is checked; any that is still showing must not contain the
        // format text.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || find(d.getWindow().getDecorView(), str(R.string.format)) == null);
        }
    }

    /** Taps a day of the month in the date strip. */
    private static void pickDay(VasPlayBackListActivity a, int day) {
        androidx.recyclerview.widget.RecyclerView rv = a.findViewById(R.id.dateRv);
        // A day's adapter position in the strip is taken as day + 2; scrolling there first brings
        // that item into the laid-out range.
        rv.getLayoutManager().scrollToPosition(day + 2);
        // Measuring and laying out at 700x100 creates the view holders the click needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 700, 100);
        rv.findViewHolderForAdapterPosition(day + 2).itemView.performClick();
        idle();
    }

    @Test
    public void anotherDayInTheStripLoadsThatDaysFilesAndCalendarMarksDays() {
        long yesterday = today - 86400_000L;
        cam.addRecord(yesterday + 3600_000L, 300, "M");
        VasPlayBackListActivity a = started();
        int day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
        // The strip must show yesterday in this month, so the test is skipped on the 1st.
        org.junit.Assume.assumeTrue(day > 1);
        pickDay(a, day - 1);
        RulerView ruler = a.findViewById(R.id.my_timebar_view);
        // Only the one record added for yesterday.
        assertEquals(1, ruler.getVedioTimeSlot().size());
        // Changing the day sends the record-days request.
        assertTrue(P2PHandler.getInstance().requestNames().contains("getDeviceHaveRecordDays"));
    }

    @Test
    public void snapshotAndRecordSaveFiles() {
        VasPlayBackListActivity a = started();
        // The snapshot is saved to the screenshot folder, which must then hold a file.
        a.findViewById(R.id.iv_palyback_screenshot_btn).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Capture saved in "));
        assertTrue(new java.io.File(com.landalia.global.AppConfig.Relese.SCREENSHORT).list().length > 0);
        // The download icon toggles recording: the first tap starts it, the second stops it and
        // reports the folder.
        a.findViewById(R.id.iv_playback_to_dwonload).performClick();
        assertEquals(str(R.string.recoder_start), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_playback_to_dwonload).performClick();
        java.io.File dir = new java.io.File(com.landalia.global.AppConfig.Relese.LOCALVIDEO_PATH + "/" + user + "/" + camera.contactId);
        assertEquals(str(R.string.recoder_stop) + dir.getPath(), ShadowToast.getTextOfLatestToast());
        // Exactly one recording lands in the user's and camera's folder.
        assertEquals(1, dir.list().length);
    }

    @Test
    public void theCalendarMarksDaysWithFilesAndOpensOne() {
        int day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
        // Both yesterday and the day before must fall in the current month.
        org.junit.Assume.assumeTrue(day > 2);
        cam.addRecord(today - 86400_000L + 3600_000L, 300, "M");
        VasPlayBackListActivity a = started();
        a.findViewById(R.id.tv_filter_date).performClick();
        idle();
        android.app.Dialog cal = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Day cells are found by the text of their number in the calendar dialog.
        android.widget.TextView yesterday = (android.widget.TextView) find(cal.getWindow().getDecorView(), String.valueOf(day - 1));
        android.widget.TextView before = (android.widget.TextView) find(cal.getWindow().getDecorView(), String.valueOf(day - 2));
        // The day with a file is drawn blue; the day before, which has none, is not.
        assertEquals(android.graphics.Color.BLUE, yesterday.getCurrentTextColor());
        assertTrue(before.getCurrentTextColor() != android.graphics.Color.BLUE);
        // Tapping the marked day loads its one record into the ruler.
        yesterday.performClick();
        idle();
        RulerView ruler = a.findViewById(R.id.my_timebar_view);
        assertEquals(1, ruler.getVedioTimeSlot().size());
    }
}
