/*
 * Exercises the home page's cloud event list under a Chinese locale. cloudCamera adds a camera,
 * sets its cloud event status, and gives its simulated camera setting 91 the value 1. Events are
 * put on the server through addCloudEvent before the page opens. Status 2 lists today's events,
 * status 1 shows the firmware-update dialog, and status 0 shows the not-supported dialog and sends
 * the add-contact broadcast.
 */
package com.landalia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dranovio.ieye.R;
import com.landalia.activity.MainActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Cloud mode of the home page (offered in Chinese). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class AlarmRecordsCloudTest extends AlarmTestBase {

    private Contact cloudCamera(String id, int status) {
        Contact c = camera(id, "Yard", 3);
        FList.getInstance().isContact(id).setCloudEventStatus(status);
        com.p2p.core.SimCamera cam = com.p2p.core.SimCamera.get(id);
        cam.settingIds = new int[]{91};
        cam.settingValues = new int[]{1};
        return c;
    }

    private MainActivity home() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private int rows(MainActivity a) {
        ListView l = a.findViewById(R.id.list_allarm);
        // Subtracts one from a non-empty adapter count, so the result counts records without the
        // adapter's extra item; an empty adapter gives 0.
        return l.getAdapter().getCount() == 0 ? 0 : l.getAdapter().getCount() - 1;
    }

    /**
     * Deletes an event on the server directly, outside the page, so the page still lists it.
     */
    private static void removeElsewhere(String deviceId, String id) {
        HttpSend.getInstance().deleteCloudEvent(deviceId, id, new SubscriberListener<HttpResult>() {
            public void onStart() {
            }

            public void onNext(HttpResult r) {
            }

            public void onError(String c, Throwable e) {
            }
        });
        idle();
    }

    @Test
    public void listsTheDaysCloudEventsPlaysAndDeletesThem() {
        cloudCamera("3200001", 2);
        long now = System.currentTimeMillis() / 1000;
        String video = HttpSend.getInstance().addCloudEvent("3200001", now - 60, 1, "1");
        String pic = HttpSend.getInstance().addCloudEvent("3200001", now - 120, 3, "0");
        // This event is two days old and must not be listed, so today's two events make the count
        // 2.
        HttpSend.getInstance().addCloudEvent("3200001", now - 2 * 86400, 1, "0");
        MainActivity a = home();
        assertTrue(a.findViewById(R.id.images_ib).isSelected());
        assertEquals("today's events", 2, rows(a));

        a.findViewById(R.id.play_iv).performClick();
        idle();
        PLVideoView player = a.findViewById(R.id.vv_play);
        // The player must point at the local server's m3u8 for the event video, on any port.
        assertTrue(player.getVideoPath(), player.getVideoPath().matches("http://127\\.0\\.0\\.1:\\d+/event/3200001/" + video + "\\.m3u8"));
        assertTrue(player.isPlaying());

        ListView l = a.findViewById(R.id.list_allarm);
        // Long-pressing row 1 and confirming the deletion leaves one row.
        l.getAdapter().getView(1, null, l).performLongClick();
        tapInDialog(str(R.string.confirm));
        assertEquals(1, rows(a));

        // With video gone from the server while its row is still listed, both playing it and
        // deleting it must fail with their toasts.
        removeElsewhere("3200001", video);
        a.findViewById(R.id.play_iv).performClick();
        idle();
        assertEquals(str(R.string.play_error), ShadowToast.getTextOfLatestToast());

        l.getAdapter().getView(0, null, l).performLongClick();
        tapInDialog(str(R.string.confirm));
        assertEquals(str(R.string.clear_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void camerasWithoutCloudEventsShowTheirDialogs() {
        cloudCamera("3200011", 1);
        home();
        String update = String.format(str(R.string.fireware_need_update), "Yard");
        assertTrue(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), update) != null);
    }

    @Test
    public void aDayOfMoreThanOnePageIsFetchedPageByPage() {
        cloudCamera("3200021", 2);
        long now = System.currentTimeMillis() / 1000;
        // Of the 205 events, 200 fall on one side of a single page. All of them must be listed, so
        // the page must fetch the day page by page until every event is in.
        for (int i = 0; i < 205; i++) {
            HttpSend.getInstance().addCloudEvent("3200021", now - 60 - i, 1, "0");
        }
        assertEquals(205, rows(home()));
    }

    @Test
    public void unsupportedOrBuildingStatesShowTheNotSupportedDialog() {
        cloudCamera("3200031", 0);
        home();
        // The dialog text is the formatted first message followed directly by the second one.
        String notSupported = String.format(str(R.string.fireware_not_support), "Yard") + str(R.string.fireware_not_support2);
        assertTrue(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), notSupported) != null);
        // Besides the dialog, status 0 must send the add-contact broadcast.
        assertTrue(org.robolectric.Shadows.shadowOf(com.landalia.global.MyApp.app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dranovio.ieye.ADD_CONTACT_SUCCESS".equals(i.getAction())));
    }
}
