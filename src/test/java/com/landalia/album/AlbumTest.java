/*
 * Robolectric tests of AlbumActivity covering day grouping, the device and date filters, select
 * and delete, and opening the viewer. album() adds two captures for CAM_A and a video for CAM_B on
 * three different days, plus two screenshot files with other names, then opens the screen. The
 * helpers lay the RecyclerView out at 720×4000 px so every row exists. Row 0 is the filter header,
 * and each later row is one day with a GridView of its files. days() turns rows into "day x count"
 * strings, newest first. Each filter tap opens a new popup, read back through the latest
 * PopupWindow.
 */
package com.landalia.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.AlbumActivity;
import com.landalia.activity.ImageSeeActivity;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends AlbumTestBase {
    /**
     * Files created by album(), kept so tests can check which ones a delete removed.
     */
    File a1, a3, b2;

    AlbumActivity album() {
        a1 = shot(CAM_A, "2026-12-01");
        b2 = video(CAM_B, 0, "2026-12-02", "mp4");
        a3 = shot(CAM_A, "2026-12-03");
        // The next two files do not follow the capture naming, and the first test shows they add
        // no day row.
        write(new File(AppConfig.Relese.SCREENSHORT, "old.jpg"));
        write(new File(AppConfig.Relese.SCREENSHORT, "a_b-1.jpg"));
        return open(AlbumActivity.class, null);
    }

    static RecyclerView list(AlbumActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The 4000 px height fits every row, so getChildAt reaches each day.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    static List<String> days(AlbumActivity a) {
        List<String> days = new ArrayList<>();
        RecyclerView rv = list(a);
        // Starts at 1 to skip the header row.
        for (int i = 1; i < rv.getChildCount(); i++) {
            days.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_time)).getText() + "x" + grid(a, i).getCount());
        }
        return days;
    }

    static GridView grid(AlbumActivity a, int row) {
        GridView g = list(a).getChildAt(row).findViewById(R.id.recyclerView);
        // An UNSPECIFIED height lets the grid measure all its cells; laying it out at that height
        // makes every cell a child that tests can click.
        g.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        g.layout(0, 0, 720, g.getMeasuredHeight());
        return g;
    }

    static String header(AlbumActivity a, int id) {
        return ((TextView) list(a).getChildAt(0).findViewById(id)).getText().toString();
    }

    static View popup() {
        PopupWindow p = shadowOf(MyApp.app).getLatestPopupWindow();
        return p.getContentView();
    }

    @Test
    public void albumListsDaysNewestFirstWithoutUndatedFiles() {
        AlbumActivity a = album();
        assertEquals(Arrays.asList("2026-12-03x1", "2026-12-02x1", "2026-12-01x1"), days(a));
        assertEquals("All devices", header(a, R.id.tv_filte_2));
        assertEquals("All dates", header(a, R.id.tv_filte_1));
    }

    @Test
    public void deviceDropDownFiltersAndAllShowsEverything() {
        AlbumActivity a = album();
        list(a).getChildAt(0).findViewById(R.id.ll_filte_2).performClick();
        ListView devices = popup().findViewById(R.id.list_drop_down);
        // The three entries are "All devices" plus the two cameras.
        assertEquals(3, devices.getAdapter().getCount());
        assertEquals("All devices", ((com.landalia.entity.DropDownItemBean) devices.getAdapter().getItem(0)).getItemName());
        chooseDevice(a, CAM_B);
        assertEquals(Arrays.asList("2026-12-02x1"), days(a));
        assertEquals(CAM_B, header(a, R.id.tv_filte_2));
        chooseDevice(a, "All devices");
        assertEquals(3, days(a).size());
    }

    @Test
    public void calendarMarksDaysWithFilesAndFiltersByDay() {
        AlbumActivity a = album();
        list(a).getChildAt(0).findViewById(R.id.ll_filte_1).performClick();
        MaterialCalendarView cal = popup().findViewById(R.id.calendar_view);
        // Only days with files are decorated; tapping an empty day shows a toast and leaves the
        // list unchanged.
        assertTrue(cal.isDecorated(CalendarDay.from(2026, 12, 3)));
        assertFalse(cal.isDecorated(CalendarDay.from(2026, 12, 5)));
        cal.clickDay(CalendarDay.from(2026, 12, 5));
        idle();
        assertEquals("12-05: no captures", ShadowToast.getTextOfLatestToast());
        assertEquals(3, days(a).size());
        list(a).getChildAt(0).findViewById(R.id.ll_filte_1).performClick();
        ((MaterialCalendarView) popup().findViewById(R.id.calendar_view)).clickDay(CalendarDay.from(2026, 12, 1));
        idle();
        assertEquals(Arrays.asList("2026-12-01x1"), days(a));
        assertEquals("2026-12-01", header(a, R.id.tv_filte_1));
        list(a).getChildAt(0).findViewById(R.id.ll_filte_1).performClick();
        // Cancelling the date filter brings all three days back.
        popup().findViewById(R.id.cancel_date_filter).performClick();
        idle();
        assertEquals(3, days(a).size());
    }

    @Test
    public void selectModeDeletesChosenFilesAndAllOfThem() {
        AlbumActivity a = album();
        TextView sel = a.findViewById(R.id.chat_selall);
        // The first tap enters select mode; deleting with nothing chosen only shows the "Choose at
        // least one" toast.
        sel.performClick();
        assertEquals("Select all", sel.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_screenshot_alldelete).getVisibility());
        a.findViewById(R.id.rl_screenshot_alldelete).performClick();
        answer("Confirm");
        assertEquals("Choose at least one", ShadowToast.getTextOfLatestToast());
        sel.performClick();
        sel.performClick();
        assertEquals("Select all", sel.getText().toString());
        // Row 1 is the newest day, so its first cell is a3; only that file is deleted.
        grid(a, 1).getChildAt(0).performClick();
        a.findViewById(R.id.rl_screenshot_alldelete).performClick();
        answer("Confirm");
        assertFalse(a3.exists());
        assertTrue(a1.exists());
        assertEquals(Arrays.asList("2026-12-02x1", "2026-12-01x1"), days(a));
        sel.performClick(); // the delete left the screen's select flag off: this tap enters select mode again
        // This second tap selects everything, so the label turns to Cancel, and the delete removes
        // both remaining files and shows the empty view.
        sel.performClick();
        assertEquals("Cancel", sel.getText().toString());
        a.findViewById(R.id.rl_screenshot_alldelete).performClick();
        answer("Confirm");
        assertFalse(a1.exists() || b2.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.l_no_pictrue).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_content).getVisibility());
    }

    @Test
    public void longPressChoosesThatFileOnly() {
        AlbumActivity a = album();
        // Row 2 is the middle day, holding CAM_B's video b2; a long press chooses it without
        // entering select mode first.
        grid(a, 2).getChildAt(0).performLongClick();
        a.findViewById(R.id.rl_screenshot_alldelete).performClick();
        answer("Confirm");
        assertFalse(b2.exists());
        assertTrue(a1.exists() && a3.exists());
    }

    @Test
    public void tapOpensViewerAndRefreshBroadcastDropsTheFile() {
        AlbumActivity a = album();
        grid(a, 1).getChildAt(0).performClick();
        Intent see = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSeeActivity.class.getName(), see.getComponent().getClassName());
        assertEquals(a3, ((LocalRec) see.getSerializableExtra("localrec")).file);
        a3.delete();
        // The file is deleted first; the refresh broadcast carrying the same LocalRec then makes
        // the screen drop it and its day row.
        MyApp.app.sendBroadcast(new Intent("com.dranovio.ieye.PHOTO_NEED_REFRESH").putExtra("currentLocalRec", see.getSerializableExtra("localrec")));
        idle();
        assertEquals(Arrays.asList("2026-12-02x1", "2026-12-01x1"), days(a));
    }

    static void chooseDevice(AlbumActivity a, String id) {
        list(a).getChildAt(0).findViewById(R.id.ll_filte_2).performClick();
        ListView devices = popup().findViewById(R.id.list_drop_down);
        // The loop does not stop at the first match, so every entry with that name is clicked.
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            if (((com.landalia.entity.DropDownItemBean) devices.getAdapter().getItem(i)).getItemName().equals(id)) {
                devices.performItemClick(null, i, i);
            }
        }
        idle();
    }

    @Test
    public void calendarOfOneDeviceMarksOnlyItsDays() {
        AlbumActivity a = album();
        chooseDevice(a, CAM_B);
        list(a).getChildAt(0).findViewById(R.id.ll_filte_1).performClick();
        MaterialCalendarView cal = popup().findViewById(R.id.calendar_view);
        assertTrue(cal.isDecorated(CalendarDay.from(2026, 12, 2)));
        assertFalse(cal.isDecorated(CalendarDay.from(2026, 12, 3)));
        cal.clickDay(CalendarDay.from(2026, 12, 3));
        idle();
        assertEquals("12-03: no captures", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2026-12-02x1"), days(a));
    }

    @Test
    public void deviceFilterKeepsNoFilesOfADeviceWhoseIdContainsIt() {
        AlbumActivity a = album();
        // The new device's ID begins with CAM_A; reopening reloads the files, and the CAM_A filter
        // must still show only CAM_A's two days.
        shot(CAM_A + "9", "2026-12-04");
        a = open(AlbumActivity.class, null);
        chooseDevice(a, CAM_A);
        assertEquals(Arrays.asList("2026-12-03x1", "2026-12-01x1"), days(a));
    }

    @Test
    public void deletingAllOfTheChosenDeviceShowsTheOthersAgain() {
        AlbumActivity a = album();
        chooseDevice(a, CAM_B);
        TextView sel = a.findViewById(R.id.chat_selall);
        sel.performClick();
        // Two taps select everything shown, which under the filter is only b2.
        sel.performClick();
        a.findViewById(R.id.rl_screenshot_alldelete).performClick();
        answer("Confirm");
        assertFalse(b2.exists());
        assertEquals(Arrays.asList("2026-12-03x1", "2026-12-01x1"), days(a));
        // With CAM_B left without files, the other days show again and the device header names
        // CAM_A.
        assertEquals(CAM_A, header(a, R.id.tv_filte_2));
    }

    @Test
    public void dayRowDotSizesItselfAndListensOnceWhateverTheRedraws() {
        AlbumActivity a = album();
        View dot = list(a).getChildAt(1).findViewById(R.id.circleview);
        // Even with AT_MOST 300 px allowed, the dot measures to its own 7.5 dp width.
        int atMost = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        dot.measure(atMost, atMost);
        assertEquals(Utils.dip2px(a, 7.5f), dot.getMeasuredWidth());
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        dot.draw(canvas);
        dot.draw(canvas);
        // Log lines from the two draws are cleared first, so exactly one GalleryCircleView line
        // must come from the layout; earlier redraws must not add more.
        ShadowLog.clear();
        dot.layout(0, 0, 9, 9);
        assertEquals(1, ShadowLog.getLogsForTag("GalleryCircleView").size());
    }
}
