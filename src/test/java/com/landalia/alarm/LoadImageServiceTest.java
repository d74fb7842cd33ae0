/*
 * Checks that LoadImageService downloads an alarm picture whose local file does not exist yet,
 * then sets the record's isCheck to 1. The test stores the alarm, gives the stored row a remote
 * loadPicPath and starts the service. It then polls the database until isCheck leaves 0 or 100
 * rounds pass.
 */
package com.landalia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.landalia.data.AlarmRecord;
import com.landalia.data.DataManager;
import com.landalia.global.MyApp;
import com.landalia.service.LoadImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoadImageServiceTest extends AlarmTestBase {

    @Test
    public void fetchesMissingAlarmPicturesAndMarksThemChecked() throws Exception {
        camera("3300001", "Hall", 3);
        File local = new File(MyApp.app.getFilesDir(), "alarm/3300001_1.jpg");
        alarm("3300001", 2, System.currentTimeMillis(), local.getPath());
        // Re-reads the row inserted by alarm(); it is this device's only record, so get(0) is that
        // row.
        AlarmRecord stored = DataManager.findAlarmRecordByDeviceId(MyApp.app, user, "3300001").get(0);
        stored.loadPicPath = "/rec/alarm/G0001.jpg";
        DataManager.updateAlarmRecord(MyApp.app, stored);

        ServiceController<LoadImageService> service = Robolectric.buildService(LoadImageService.class, new Intent()).create().startCommand(0, 1);
        // Up to 100 rounds of an idle plus a 20 ms sleep (about 2 s); the loop ends as soon as the
        // stored isCheck leaves 0.
        for (int i = 0; i < 100 && DataManager.findAlarmRecordByDeviceId(MyApp.app, user, "3300001").get(0).isCheck == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A file over 5 KB shows real picture data arrived, not just an empty file.
        assertTrue("the camera sent the picture", local.length() > 5 * 1024);
        assertEquals(1, DataManager.findAlarmRecordByDeviceId(MyApp.app, user, "3300001").get(0).isCheck);
        service.destroy();
    }
}
