/*
 * Seeds the cloud with one recording and one event for ID. It then opens the naming screen for an
 * owned camera and reads back FList's entry. The support value and the cloud-event status must
 * both be 2.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the add screen the device list's camera takes the cloud services the cloud holds for it. */
@RunWith(RobolectricTestRunner.class)
public class CloudSupportAfterAddTest extends AddBase {

    @Test
    public void cloudStorageAndEventsAsTheCloudKeepsThem() {
        // The recording spans 1000 to 2000, and the event at 1500 falls inside it.
        HttpSend.getInstance().addCloudRecording(ID, 1000, 2000);
        HttpSend.getInstance().addCloudEvent(ID, 1500, 1, "1");
        Contact c = contact();
        c.setPermission(271);
        FList.getInstance().insert(c);
        start(DeviceBindMasterAndAddVisitorActivity.class, new Intent().putExtra("contact", c).putExtra("isMaster", true).putExtra("firstBind", 1));
        idle();
        // The entry is read again from FList, so the values checked are those the list holds after
        // idle() has run the screen's work.
        c = FList.getInstance().isContact(ID);
        assertEquals(2, c.getSupportVas());
        assertEquals(2, c.getCloudEventStatus());
    }
}
