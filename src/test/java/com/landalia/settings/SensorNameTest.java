/*
 * A Robolectric test that stores three sensor alarms for one camera and opens the push settings
 * screen. From there it follows the add-sensor entry to the defence area screen. Renaming an area
 * there relabels both that screen's row and the alarm list of a home screen that was built before
 * the rename. A blank name is refused with a toast and leaves the old label. The `camera`, `idle`
 * and `str` helpers come from the `AlarmTestBase` superclass.
 */
package com.landalia.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.activity.DefenceAreaControlActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.PushSetActivity;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sensor screen names an area; the camera's sensor alarms then show that name. */
@RunWith(RobolectricTestRunner.class)
public class SensorNameTest extends com.landalia.alarm.AlarmTestBase {
    /**
     * Stores a type-1 alarm for the base's user with the given group and item. Its time is the
     * current epoch milliseconds minus `secondsAgo`, written as a string; for example, 3 gives now
     * minus 3000. The `1000L` keeps the product in long arithmetic.
     */
    private void sensorAlarm(String id, int group, int item, int secondsAgo) {
        AlarmRecord r = new AlarmRecord();
        r.activeUser = user;
        r.deviceId = id;
        r.alarmType = 1;
        r.alarmTime = String.valueOf(System.currentTimeMillis() - secondsAgo * 1000L);
        r.alarmPictruePath = "";
        r.group = group;
        r.item = item;
        DataManager.insertAlarmRecord(MyApp.app, r);
    }

    /**
     * Some adapters hold plain strings as items; for the others, this builds the row's view and
     * reads its `tx_zone_channel` text, so both kinds of list can be compared as labels.
     */
    private static String row(ListView l, int i) {
        Object o = l.getAdapter().getItem(i);
        return o instanceof String ? (String) o : ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.tx_zone_channel)).getText().toString();
    }

    @Test
    public void aNamedAreaNamesTheCamerasSensorAlarms() {
        Contact c = camera("3100701", "Hall", 3);
        // These are two alarms for group 2 item 3, at 1 and 3 seconds ago, and one for group 1
        // item 0 at 2 seconds ago. The home list below expects the 1-second alarm first and the
        // 2-second one second.
        sensorAlarm(c.contactId, 2, 3, 1);
        sensorAlarm(c.contactId, 1, 0, 2);
        sensorAlarm(c.contactId, 2, 3, 3);
        PushSetActivity p = Robolectric.buildActivity(PushSetActivity.class, new Intent(MyApp.app, PushSetActivity.class)
                .putExtra("mContact", c).putExtra("type", 0).putExtra("connectType", 0)).setup().get();
        idle();
        // The add-sensor row must be visible for this camera, or the click below would start
        // nothing.
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_add_sensor).getVisibility());
        p.findViewById(R.id.rl_add_sensor).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        DefenceAreaControlActivity a = Robolectric.buildActivity(DefenceAreaControlActivity.class, i).setup().get();
        ListView areas = a.findViewById(R.id.lv_area);
        // The area screen lists two areas, labelled with the area string plus "1" and plus "12".
        assertEquals(2, areas.getAdapter().getCount());
        assertEquals(str(R.string.area) + "1", row(areas, 0));
        assertEquals(str(R.string.area) + "12", row(areas, 1));

        // the home screen stays open behind the settings screens
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView records = home.findViewById(R.id.list_allarm);
        // Before any rename, the newest alarm carries the default area label.
        assertEquals(str(R.string.area) + "12", row(records, 0));
        // Clicking the second area opens a name dialog; a single space is typed in and submitted.
        areas.performItemClick(null, 1, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(" ");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The blank name is rejected with the `not_empty` toast, and the row keeps its default
        // label.
        assertEquals(str(R.string.not_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(str(R.string.area) + "12", row(areas, 1));
        areas.performItemClick(null, 1, 0);
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Back door");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A real name replaces the row label at once.
        assertEquals("Back door", row(areas, 1));

        // The already-open home list now shows the new name for that area's newest alarm, while
        // the other area's alarm keeps its default label.
        assertEquals("Back door", row(records, 0));
        assertEquals(str(R.string.area) + "1", row(records, 1));
    }
}
