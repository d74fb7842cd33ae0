/*
 * Adds cloud alarm messages through HttpSend, then drives the cloud message list, detail and
 * picture viewer screens and checks what they show. A test that expects the list page must call
 * alarmPackage first. It adds a camera, sets its package through HttpSend and runs
 * CloudMsgModelImpl's permission query, idling so the result is handled before the activity opens.
 * Without it, the screen shows its not-enabled page. list re-measures the RecyclerView at 720×1000
 * px on each call, so its rows are bound before position lookups and clicks.
 */
package com.landalia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.vas.cloudmsg.CloudMsgActivity;
import com.landalia.activity.vas.cloudmsg.CloudMsgDetailActivity;
import com.landalia.activity.vas.cloudmsg.CloudMsgImgSeeActivity;
import com.landalia.fragment.message.cloud.CloudMsgModelImpl;
import com.landalia.global.AppConfig;
import com.landalia.utils.VasSPUtils;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class CloudMsgTest extends AlarmTestBase {

    /** A camera whose owner has a cloud alarm package, as LoginActivity learns it after sign-in. */
    private void alarmPackage(String id) {
        camera(id, "Gate", 3);
        HttpSend.getInstance().setAlarmPackage(id, "2030-01-01");
        // Runs the permission query with a null listener; the idle after it lets the reply be
        // handled before any screen opens.
        new CloudMsgModelImpl().queryAllDeviceVasPermission(id, null);
        idle();
    }

    private CloudMsgActivity open() {
        CloudMsgActivity a = Robolectric.buildActivity(CloudMsgActivity.class).setup().get();
        idle();
        return a;
    }

    private static RecyclerView list(CloudMsgActivity a) {
        RecyclerView rv = a.findViewById(R.id.list_allarm);
        // An explicit measure and layout binds the visible rows, so
        // findViewHolderForAdapterPosition can return them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1000);
        return rv;
    }

    @Test
    public void pagesRefreshesDeletesAndClearsCloudAlarmMessages() {
        alarmPackage("3400001");
        // Time in seconds since the epoch; message i is i minutes older, so the 25 messages span
        // 24 minutes, newest first.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 25; i++) {
            HttpSend.getInstance().addCloudMsg("3400001", "Motion", now - i * 60, 2);
        }
        CloudMsgActivity a = open();
        // Only 20 of the 25 arrive on the first page; the count of 25 after scrolling shows that
        // the next page loaded.
        assertEquals(20, list(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_clear_all).getVisibility());

        // Scrolling far past the end reaches the last row, which loads the remaining 5: 20 + 5 =
        // 25.
        list(a).scrollBy(0, 100000);
        idle();
        assertEquals(25, list(a).getAdapter().getItemCount());

        ((PtrFrameLayout) a.findViewById(R.id.mPtrFrame)).autoRefresh(true);
        // The pull-to-refresh animates. frames moves the clock so the animation ends, and the
        // reload brings the list back to the first page of 20.
        frames(4000);
        assertEquals(20, list(a).getAdapter().getItemCount());

        RecyclerView rv = list(a);
        // A long press asks to delete that one message; after confirming, the success toast shows
        // and 19 remain.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tapInDialog(str(R.string.confirm));
        assertEquals(str(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        assertEquals(19, list(a).getAdapter().getItemCount());

        list(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row opens the detail screen with a non-empty msgId extra.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("msgId").length() > 0);

        // Clear-all, once confirmed, empties the list, shows the empty view and hides the
        // clear-all button.
        a.findViewById(R.id.tv_clear_all).performClick();
        tapInDialog(str(R.string.confirm));
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_cloud_alarm).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_clear_all).getVisibility());
    }

    @Test
    public void aRefreshWhileMoreIsLoadingShowsEachAlarmOnce() {
        alarmPackage("3400031");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 25; i++) {
            HttpSend.getInstance().addCloudMsg("3400031", "Motion", now - i * 60, 2);
        }
        CloudMsgActivity a = open();
        assertEquals(20, list(a).getAdapter().getItemCount());

        // The next-page load starts, and a refresh is started before the looper runs it; after
        // both settle, a second scroll loads the rest. The count must be exactly 25, so no message
        // shows twice.
        list(a).scrollBy(0, 100000);
        ((PtrFrameLayout) a.findViewById(R.id.mPtrFrame)).autoRefresh(true);
        frames(4000);
        list(a).scrollBy(0, 100000);
        idle();
        assertEquals(25, list(a).getAdapter().getItemCount());
    }

    @Test
    public void withoutAPackageTheNotEnabledPageShows() {
        camera("3400011", "Gate", 3);
        // With the alarm state saved as off and no package set, the screen must show its
        // not-enabled page instead of the list.
        VasSPUtils.getInstance().saveAlarmState(false);
        CloudMsgActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_not_start_cloud_alarm).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_cloud_alarm_page).getVisibility());
    }

    @Test
    public void detailShowsTheMessageAndItsPicturesDownload() throws Exception {
        alarmPackage("3400021");
        // addCloudMsg returns the new message's ID, which the detail screen takes as msgId. Here
        // the last argument is 3, and the screen shows a cover plus 2 grid pictures, 3 in all.
        String fid = HttpSend.getInstance().addCloudMsg("3400021", "Person", System.currentTimeMillis() / 1000, 3);
        CloudMsgDetailActivity d = Robolectric.buildActivity(CloudMsgDetailActivity.class,
                new Intent().putExtra("msgId", fid)).setup().get();
        idle();
        assertEquals("Person", ((android.widget.TextView) d.findViewById(R.id.tv_cloudmsg_type)).getText().toString());
        assertEquals("Gate", ((android.widget.TextView) d.findViewById(R.id.tv_cloudmsg_deviceName)).getText().toString());
        RecyclerView grid = d.findViewById(R.id.rv_cloudmsg_screenshots_list);
        assertEquals("pictures after the cover", 2, grid.getAdapter().getItemCount());

        d.findViewById(R.id.iv_cloudmsg_pic).performClick();
        Intent see = shadowOf(d).getNextStartedActivity();
        // Tapping the cover opens the viewer at position 0, with the camera ID and all three
        // picture entries.
        assertEquals(0, see.getIntExtra("position", -1));
        assertEquals("3400021", see.getStringExtra("contactId"));
        ArrayList<String> pics = see.getStringArrayListExtra("datas");
        assertEquals(3, pics.size());

        CloudMsgImgSeeActivity s = Robolectric.buildActivity(CloudMsgImgSeeActivity.class, see).setup().get();
        // The title reads position + 1 over the count, so item 0 shows 1/3 and item 2 shows 3/3.
        assertEquals("1/3", ((android.widget.TextView) s.findViewById(R.id.tv_title)).getText().toString());
        ((androidx.viewpager.widget.ViewPager) s.findViewById(R.id.pvp_gallay)).setCurrentItem(2);
        assertEquals("3/3", ((android.widget.TextView) s.findViewById(R.id.tv_title)).getText().toString());
        s.findViewById(R.id.iv_imgsee_download).performClick();
        // Polls up to 50 times, sleeping 50 ms and idling each round (about 2.5 s at most), until
        // any toast shows.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // The assertion message is the toast text itself, so a failure shows what appeared
        // instead.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                ShadowToast.getTextOfLatestToast().startsWith(str(R.string.vas_message_download_success)));
        // A saved file's name starts with the camera ID and an underscore; exactly one must exist
        // in the screenshot folder, and it must not be empty.
        File[] saved = new File(AppConfig.Relese.SCREENSHORT).listFiles((dir, name) -> name.startsWith("3400021_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
