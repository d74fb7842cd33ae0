/*
 * Tests the alarm screen the app opens when a camera alarm arrives. deviceAlarm or the listener's
 * picture callback plays the camera, opened() finds the screen's intent among everything started,
 * and the screen is then built from that intent. The checks cover its name, type and sensor text,
 * and the watch button leading to live view. They also cover what suppresses the screen: a camera
 * being watched, the interval after closing, and notifyType 1. Finally they cover fetching an
 * alarm picture on the screen and through LoadImageService. notWatching() clears the playing flag
 * after each test.
 */
package com.landalia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.MonitorActivity;
import com.landalia.P2PConnect;
import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.DefenceArea;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.service.LoadImageService;
import com.p2p.core.P2PHandler;
import com.p2p.core.SimCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreenTest extends AlarmTestBase {

    @After
    public void notWatching() {
        P2PConnect.setPlaying(false);
    }

    /** The alarm screen the app opened since the last call, or null. */
    private static Intent opened() {
        // Drains every started intent and keeps the last one aimed at the alarm screen, so the
        // next call sees only intents started after this one; intents without a component are
        // skipped.
        Intent found = null;
        for (Intent i; (i = shadowOf(MyApp.app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AlarmWithPictrueActivity.class.getName())) {
                found = i;
            }
        }
        return found;
    }

    private static String text(AlarmWithPictrueActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraAlarmOpensTheAlarmScreenAndWatchOpensTheLiveView() {
        Contact c = camera("3500001", "Porch", 3);
        P2PHandler.getInstance().deviceAlarm("3500001", 2);
        idle();
        AlarmWithPictrueActivity a = Robolectric.buildActivity(AlarmWithPictrueActivity.class, opened()).setup().get();
        assertEquals("Porch", text(a, R.id.tv_name));
        assertEquals(str(R.string.allarm_type2), text(a, R.id.tv_type));
        // An alarm without a picture keeps the picture view hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_picture).getVisibility());

        a.findViewById(R.id.btn_watch).performClick();
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(c.contactId, ((Contact) live.getSerializableExtra("contact")).contactId);
        // Live view opens with connectType 0 for the same contact, and the alarm screen closes.
        assertEquals(0, live.getIntExtra("connectType", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sensorAlarmScreenNamesTheSensorAsTheRecordsDo() {
        camera("3500004", "Porch", 3);
        SimCamera.get("3500004").sensorGroup = 2;
        SimCamera.get("3500004").sensorItem = 3;
        P2PHandler.getInstance().deviceAlarm("3500004", 1);
        idle();
        // The sensor follows the same rule as the records list: the area label plus 12 at first,
        // then the saved name.
        assertEquals(str(R.string.area) + "12", text(Robolectric.buildActivity(AlarmWithPictrueActivity.class, opened()).setup().get(), R.id.tv_sensor));

        DefenceArea area = new DefenceArea();
        area.setGroup(2);
        area.setItem(3);
        area.setName("Back door");
        DataManager.saveDefenceArea(MyApp.app, "3500004", area);
        P2PHandler.getInstance().deviceAlarm("3500004", 1);
        idle();
        assertEquals("Back door", text(Robolectric.buildActivity(AlarmWithPictrueActivity.class, opened()).setup().get(), R.id.tv_sensor));
    }

    @Test
    public void alarmScreenKeepsToWatchingIntervalAndNotifyType() {
        Contact c = camera("3500002", "Yard", 3);
        // While a camera is being watched, no alarm screen may start.
        P2PConnect.setPlaying(true);
        P2PHandler.getInstance().deviceAlarm("3500002", 7);
        idle();
        assertNull("while a camera is watched the live view shows the alarm", opened());
        P2PConnect.setPlaying(false);

        P2PHandler.getInstance().deviceAlarm("3500002", 7);
        idle();
        AlarmWithPictrueActivity a = Robolectric.buildActivity(AlarmWithPictrueActivity.class, opened()).setup().get();
        assertEquals(str(R.string.allarm_type4), text(a, R.id.tv_type));
        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
        // Right after closing, a repeat alarm within the ignore interval starts nothing.
        P2PHandler.getInstance().deviceAlarm("3500002", 7);
        idle();
        assertNull("closed: alarms within the interval are ignored", opened());

        // Moving ignoreAlarmTime 11 s into the past puts it outside the interval, so notifyType
        // alone decides the next two alarms.
        SharedPreferencesManager.getInstance().putTime(MyApp.app, "ignoreAlarmTime", System.currentTimeMillis() - 11000);
        c.notifyType = 1;
        P2PHandler.getInstance().deviceAlarm("3500002", 7);
        idle();
        assertNull("the camera's alarms are not notified", opened());
        c.notifyType = 0;
        P2PHandler.getInstance().deviceAlarm("3500002", 7);
        idle();
        Intent again = opened();
        // The device ID travels as the int extra alarm_id, here 3500002.
        assertEquals(3500002, again.getIntExtra("alarm_id", 0));

        // a camera not in the list: shown by its ID, nothing to watch
        P2PHandler.getInstance().deviceAlarm("3599999", 2);
        idle();
        AlarmWithPictrueActivity other = Robolectric.buildActivity(AlarmWithPictrueActivity.class, opened()).setup().get();
        assertEquals("3599999", text(other, R.id.tv_name));
        assertEquals(View.GONE, other.findViewById(R.id.btn_watch).getVisibility());
    }

    @Test
    public void alarmWithPictureGetsItsPictureOnScreenAndInTheRecord() throws Exception {
        camera("3500003", "Gate", 3);
        // The alarm carries a path on the camera and the sensor name Back door. The stored record
        // keeps that path in loadPicPath and names a local file that doesn't exist yet.
        P2PHandler.getInstance().getP2PListener().vAllarmingWitghTime("3500003", 2, 0, 1, 2, 1,
                "/rec/alarm/G0102.jpg", "", "", "Back door", 0);
        idle();
        AlarmRecord r = DataManager.findAlarmRecordByDeviceId(MyApp.app, user, "3500003").get(0);
        assertEquals("the camera's path", "/rec/alarm/G0102.jpg", r.loadPicPath);
        File local = new File(r.alarmPictruePath);
        assertFalse(local.exists());

        AlarmWithPictrueActivity a = Robolectric.buildActivity(AlarmWithPictrueActivity.class, opened()).setup().get();
        assertEquals("Back door", text(a, R.id.tv_sensor));
        idle();
        // Building the screen and draining the looper must download the picture to the record's
        // local path.
        assertTrue("the screen fetched the picture", local.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_picture).getVisibility());

        // The local file is deleted so the service has to download it again.
        local.delete();
        Intent started = shadowOf(MyApp.app).getNextStartedService();
        assertEquals(LoadImageService.class.getName(), started.getComponent().getClassName());
        ServiceController<LoadImageService> service = Robolectric.buildService(LoadImageService.class, started).create().startCommand(0, 1);
        // Polls up to 100 times, 20 ms apart, until the record's isCheck becomes 1.
        for (int i = 0; i < 100 && DataManager.findAlarmRecordByDeviceId(MyApp.app, user, "3500003").get(0).isCheck == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A file of more than 5 × 1024 = 5120 bytes is taken as a full download.
        assertTrue("the service fetched the record's picture", local.length() > 5 * 1024);
        assertEquals(1, DataManager.findAlarmRecordByDeviceId(MyApp.app, user, "3500003").get(0).isCheck);
        service.destroy();
    }
}
