/*
 * Checks the home page's local alarm records. camera and alarm put contacts and records in place,
 * the page is built as MainActivity, and rows counts its records. The tests cover filtering by
 * device, type and date through drop-down popups and a calendar. They also cover naming a sensor
 * zone by its number until a saved defence area gives it a name, showing a fetched camera picture
 * in a row, download, single delete, select-all delete, and the first-run guide.
 */
package com.landalia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dranovio.ieye.R;
import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.activity.MainActivity;
import com.landalia.data.DataManager;
import com.landalia.data.DefenceArea;
import com.landalia.global.AppConfig;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.p2p.core.P2PHandler;
import com.p2p.core.SimCamera;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmRecordsLocalTest extends AlarmTestBase {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; records dated now − 2 × DAY fall on
     * a day other than today.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private MainActivity home() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private ListView list(MainActivity a) {
        return a.findViewById(R.id.list_allarm);
    }

    private int rows(MainActivity a) {
        ListView l = list(a);
        // An empty adapter gives 0; otherwise the adapter's extra item is left out of the count.
        return l.getAdapter().getCount() == 0 ? 0 : l.getAdapter().getCount() - 1;
    }

    /**
     * Clicks a filter header and returns the newest popup the app has shown, which that click is
     * expected to have opened.
     */
    private PopupWindow openFilter(MainActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return shadowOf(MyApp.app).getLatestPopupWindow();
    }

    @Test
    public void homeListsTheAccountsAlarmsFilteredByDeviceTypeAndDate() throws Exception {
        camera("3100001", "Front door", 3);
        camera("3100002", "Garden", 3);
        long now = System.currentTimeMillis();
        File pic = picture("alarm1.jpg");
        alarm("3100001", 2, now - 1000, pic.getPath());
        alarm("3100001", 7, now - 2000, "");
        alarm("3100002", 2, now - 3000, "");
        // At first only the two records of 3100001 dated today are listed: 3100002 is another
        // camera, and this record is two days old.
        alarm("3100001", 2, now - 2 * DAY, "");

        MainActivity a = home();
        assertEquals("today's records of the first camera", 2, rows(a));
        // The preview strip holds a single child, for the newest record.
        assertEquals("the newest record is previewed", 1, ((android.view.ViewGroup) a.findViewById(R.id.showll)).getChildCount());
        // A live type-13 alarm from the same camera must join the list without the page being
        // reopened.
        com.p2p.core.P2PHandler.getInstance().getP2PListener().vAllarming("3100001", 13, false, 0, 0, false);
        idle();
        assertEquals("the camera's new alarm joins the list", 3, rows(a));

        PopupWindow types = openFilter(a, R.id.ll_filte_2);
        ListView typeList = types.getContentView().findViewById(R.id.list_drop_down);
        int pir = -1;
        // Finds the type entry by its label rather than by its position; pir stays -1 if the label
        // is absent.
        for (int i = 0; i < typeList.getAdapter().getCount(); i++) {
            if (str(R.string.allarm_type4).equals(((com.landalia.entity.DropDownItemBean) typeList.getAdapter().getItem(i)).getItemName())) {
                pir = i;
            }
        }
        typeList.performItemClick(null, pir, 0);
        idle();
        // Filtering by that type leaves one of today's three records.
        assertEquals(1, rows(a));

        PopupWindow devices = openFilter(a, R.id.ll_filte_1);
        ListView deviceList = devices.getContentView().findViewById(R.id.list_drop_down);
        // Item 1 of the device list is Garden, which has no record of the chosen type, so a toast
        // explains the empty result.
        deviceList.performItemClick(null, 1, 0);
        idle();
        assertEquals("Garden", ((android.widget.TextView) a.findViewById(R.id.tv_filte_1)).getText().toString());
        assertEquals("no PIR alarm from the garden", str(R.string.no_such_type_alarm_msg), ShadowToast.getTextOfLatestToast());

        // Picking item 0 in both lists drops the device and type choices before the date is set.
        openFilter(a, R.id.ll_filte_1).getContentView().<ListView>findViewById(R.id.list_drop_down).performItemClick(null, 0, 0);
        idle();
        openFilter(a, R.id.ll_filte_2).getContentView().<ListView>findViewById(R.id.list_drop_down).performItemClick(null, 0, 0);
        idle();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now - 2 * DAY);
        MaterialCalendarView cal = openFilter(a, R.id.ll_filte_3).getContentView().findViewById(R.id.calendar_view);
        // The day two days back is picked in the calendar. The date label must then read that day
        // and the list must hold its single record.
        cal.clickDay(CalendarDay.from(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
        idle();
        assertEquals(Utils.ConvertDateByLong(now - 2 * DAY), ((android.widget.TextView) a.findViewById(R.id.tv_filte_3)).getText().toString());
        assertEquals(1, rows(a));
    }

    @Test
    public void aSensorAlarmShowsItsAreaNumberThenItsName() {
        camera("3100031", "Hall", 3);
        SimCamera cam = SimCamera.get("3100031");
        // With group 2 and item 3, the zone shows the area label followed by 12 until a defence
        // area with that group and item has a name.
        cam.sensorGroup = 2;
        cam.sensorItem = 3;
        MainActivity a = home();
        P2PHandler.getInstance().deviceAlarm("3100031", 1);
        idle();
        ListView l = list(a);
        assertEquals(str(R.string.area) + "12", zone(l));

        DefenceArea area = new DefenceArea();
        area.setGroup(2);
        area.setItem(3);
        area.setName("Back door");
        DataManager.saveDefenceArea(MyApp.app, "3100031", area);
        // The refresh broadcast makes the list read the zone again, this time with the saved name.
        MyApp.app.sendBroadcast(new Intent("com.dranovio.ieye.REFRESH_ALARM_RECORD"));
        idle();
        assertEquals("Back door", zone(l));
    }

    @Test
    @Config(qualifiers = "h1280dp")
    public void theCamerasPictureShowsInItsRowAndAnUnreadableOneLeavesThePageUp() throws Exception {
        camera("3100041", "Porch", 3);
        // An older alarm points at a three-byte file that can't be read as a picture; the page
        // must keep working with it.
        File cut = new File(MyApp.app.getFilesDir(), "cut.jpg");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
        alarm("3100041", 7, System.currentTimeMillis() - 1000, cut.getPath());
        MainActivity a = home();
        // A live alarm with a path on the camera opens the alarm screen, and that screen is built
        // below so that it fetches the picture.
        P2PHandler.getInstance().getP2PListener().vAllarmingWitghTime("3100041", 2, 0, 1, 2, 1, "/rec/alarm/P0001.jpg", "", "", "", 0);
        idle();
        // the alarm screen fetches the camera's picture; the records page then refreshes (as at the next alarm)
        Robolectric.buildActivity(AlarmWithPictrueActivity.class, shadowOf(MyApp.app).getNextStartedActivity()).setup();
        MyApp.app.sendBroadcast(new Intent("com.dranovio.ieye.REFRESH_ALARM_RECORD"));
        idle();
        ImageView row = null;
        // Polls up to 100 times, 20 ms apart (about 2 s), draining the main looper each time until
        // Glide has set a bitmap on the first row's picture; row keeps the last view checked.
        for (int i = 0; i < 100 && !((row = list(a).getChildAt(0).findViewById(R.id.iv_alarm_pictrue)).getDrawable() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the camera's picture", row.getDrawable() instanceof GlideBitmapDrawable);
    }

    /** The zone text of the newest record. */
    private static String zone(ListView l) {
        // Builds row 0 from the adapter rather than reading a laid-out child, so the result
        // doesn't depend on what the list has drawn.
        return ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.tx_zone_channel)).getText().toString();
    }

    @Test
    public void deleteOneSelectAllAndClearThenDownload() throws Exception {
        camera("3100011", "Porch", 3);
        long now = System.currentTimeMillis();
        File pic = picture("alarm2.jpg");
        alarm("3100011", 2, now - 1000, pic.getPath());
        alarm("3100011", 7, now - 2000, "");
        alarm("3100011", 13, now - 3000, "");
        MainActivity a = home();
        assertEquals(3, rows(a));

        File shots = new File(AppConfig.Relese.SCREENSHORT);
        // Counts the screenshots already present, so the check is that exactly one file was added
        // rather than an absolute count.
        int before = shots.isDirectory() ? shots.list().length : 0;
        a.findViewById(R.id.download_iv).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(str(R.string.vas_message_download_success)));
        assertEquals(before + 1, shots.list().length);

        ListView l = list(a);
        // Row 2 is the oldest of the three records; deleting it leaves two.
        l.getAdapter().getView(2, null, l).performLongClick();
        tapInDialog(str(R.string.confirm));
        assertEquals(2, rows(a));

        // The clear button enters selection mode, which shows the bottom bar. Select all followed
        // by delete must hide the image strip, empty the stored records for user, and show the
        // empty-list view.
        a.findViewById(R.id.clear).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        a.findViewById(R.id.ll_select_all).performClick();
        a.findViewById(R.id.ll_delete).performClick();
        tapInDialog(str(R.string.confirm));
        assertEquals(View.GONE, a.findViewById(R.id.image_ll).getVisibility());
        assertEquals(0, DataManager.findAlarmRecordByActiveUser(MyApp.app, user, new int[]{0, 50}).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.l_no_alarm_record).getVisibility());
    }

    @Test
    public void aNewUserFirstSeesTheTwoStepGuide() {
        com.landalia.data.SharedPreferencesManager.getInstance().putShowFuncGuide(MyApp.app, "show_keyboard_guide", false);
        camera("3100021", "Shed", 3);
        alarm("3100021", 2, System.currentTimeMillis() - 1000, "");
        MainActivity a = home();
        View guide = a.findViewById(android.R.id.content).findViewWithTag("image_guide");
        assertEquals(View.VISIBLE, guide.findViewById(R.id.switch_images_rl).getVisibility());
        // Each tap moves the image guide on one step, and the second tap removes it, leaving the
        // single record listed.
        guide.performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.select_images_rl).getVisibility());
        guide.performClick();
        idle();
        assertEquals(null, a.findViewById(android.R.id.content).findViewWithTag("image_guide"));
        assertEquals(1, rows(a));
    }
}
