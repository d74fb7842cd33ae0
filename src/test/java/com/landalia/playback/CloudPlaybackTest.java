/*
 * Hosts the cloud playback fragment inside the playback screen for the test camera and checks it
 * against recordings and events put into HttpSend's cloud store before the fragment loads. Each
 * test seeds data first and then calls host(), which builds the screen, swaps in a fresh fragment
 * and drains the main looper so the fragment's requests have been answered. Times are built in
 * milliseconds from the start of today, but the cloud calls take seconds, hence the divisions by
 * 1000. The last test also drives the ruler's range selection and the download service, and ends
 * with a file in the local video folder.
 */
package com.landalia.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.VasPlayBackListActivity;
import com.landalia.fragment.playback.cloud.CloudPlayBackFragment;
import com.landalia.global.MyApp;
import com.p2p.core.P2PSpecial.HttpSend;
import com.vallavel.ruler.RulerView;
import com.vallavel.vol.VedioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cloud playback, behind the screen's gate: the cloud fragment hosted in the playback screen. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackTest extends PlaybackTestBase {
    /**
     * Midnight of the current day in epoch milliseconds; every seeded time is an offset from it.
     */
    private long today;

    @Before
    public void day() {
        today = com.vallavel.ruler.utils.DateUtils.getTodayStart(System.currentTimeMillis());
        // Puts a fixed value in the cloud playback guide preference before each test, so every
        // fragment built in host() starts from the same setting.
        com.landalia.data.SharedPreferencesManager.getInstance().putShowFuncGuide(MyApp.app, "show_cloud_playback_func_guide", true);
    }

    private CloudPlayBackFragment host() {
        // The activity is set up with the contact extra before the fragment exists.
        VasPlayBackListActivity a = Robolectric.buildActivity(VasPlayBackListActivity.class,
                new Intent(MyApp.app, VasPlayBackListActivity.class).putExtra("contact", camera)).setup().get();
        CloudPlayBackFragment f = new CloudPlayBackFragment();
        // The fragment is created here with new, so it is handed the contact directly.
        f.setContact(camera);
        // commitNow attaches the fragment synchronously, so getView() is non-null when host()
        // returns; idle() then runs the loads it posted.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, f).commitNow();
        idle();
        return f;
    }

    @Test
    public void theDaysSegmentsAndEventsShowAndTheSegmentPlays() {
        // One 600 s recording from 3600 s to 4200 s after midnight (01:00 to 01:10), and one event
        // at 3700 s inside it.
        HttpSend.getInstance().addCloudRecording(camera.contactId, (today + 3600_000L) / 1000, (today + 4200_000L) / 1000);
        HttpSend.getInstance().addCloudEvent(camera.contactId, (today + 3700_000L) / 1000, 1, "1");
        CloudPlayBackFragment f = host();
        RulerView ruler = f.getView().findViewById(R.id.my_timebar_view);
        assertTrue(ruler.getVedioTimeSlot().size() >= 1);
        VedioPlayer player = f.getView().findViewById(R.id.vv_play);
        // Without any tap, the player is expected to have loaded a cloud URL under
        // /rec/<contactId>/; the URL is the failure message.
        assertTrue(player.getUrl(), player.getUrl().contains("/rec/" + camera.contactId + "/"));
        RecyclerView events = f.getView().findViewById(R.id.detection_rv);
        assertEquals(1, events.getAdapter().getItemCount());
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        events.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        events.layout(0, 0, 720, 800);
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Tapping the event moves the ruler to 3640 s, which is 60 s before the event's 3700 s
        // mark.
        assertEquals(today + 3640_000L, ruler.getCurrentTimeMillis());
        assertControlsShow(f.getActivity());
    }

    @Test
    public void todayPlaysItsLatestSegmentWhateverOrderTheCloudListsThem() {
        // The later segment starts at 7200 s and is added first, so taking the first listed
        // segment would give the wrong URL.
        long later = (today + 7200_000L) / 1000, earlier = (today + 3600_000L) / 1000;
        HttpSend.getInstance().addCloudRecording(camera.contactId, later, later + 600);
        HttpSend.getInstance().addCloudRecording(camera.contactId, earlier, earlier + 600);
        CloudPlayBackFragment f = host();
        VedioPlayer player = f.getView().findViewById(R.id.vv_play);
        // The URL path holds the start second followed by '-', so this checks that playback began
        // at the 7200 s segment.
        assertTrue(player.getUrl(), player.getUrl().contains("/" + later + "-"));
    }

    @Test
    public void aDeviceWithoutCloudStorageShowsThatPage() {
        // No recording is seeded, so the cloud store is empty for this camera.
        CloudPlayBackFragment f = host();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ll_not_start_cloud_storage).getVisibility());
    }

    @Test
    public void aRangeOfTheRulerDownloadsIntoTheList() throws Exception {
        HttpSend.getInstance().addCloudRecording(camera.contactId, (today + 3600_000L) / 1000, (today + 4200_000L) / 1000);
        // The active network is made a connected mobile one before the screen opens; later the
        // test expects a dialog offering to continue the download.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) MyApp.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The download service is created before the download starts, so it is there to take the
        // task.
        Robolectric.buildService(com.landalia.global.PlaybackDownloadService.class).create();
        CloudPlayBackFragment f = host();
        RulerView ruler = f.getView().findViewById(R.id.my_timebar_view);
        // The range starts at 3660 s, one minute into the seeded segment.
        ruler.setCurrentTimeMillis(today + 3660_000L);
        f.getView().findViewById(R.id.iv_playback_to_dwonload).performClick();
        float x = ruler.getWidth() / 2f;
        // The drag goes from the ruler's centre a third of its width to the right and ends with
        // ACTION_UP, so the ruler finishes the gesture.
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x + ruler.getWidth() / 3f, 10, 0));
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x + ruler.getWidth() / 3f, 10, 0));
        idle();
        assertEquals(str(R.string.playback_download_tip_max), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        f.getView().findViewById(R.id.iv_palyback_dwonload_ok).performClick();
        idle();
        tapInDialog(str(R.string.playback_continue_dwonload));
        // The download runs off the main thread, so await polls until a row in state 1 exists.
        await(() -> !com.landalia.data.DataManager.findPlaybackDownloadListByState(MyApp.app, user, 1).isEmpty());
        com.landalia.data.PlaybackDownload d = com.landalia.data.DataManager.findPlaybackDownloadListByState(MyApp.app, user, 1).get(0);
        // The saved range runs from 3660 s to 4260 s, 600 s in all, starting at the ruler position
        // set above.
        assertEquals((today + 3660_000L) / 1000 + "-" + (today + 4260_000L) / 1000, d.getDownloadTime());
        assertTrue(new java.io.File(com.landalia.global.AppConfig.Relese.LOCALVIDEO_PATH + "/" + user + "/" + camera.contactId, d.getFileName()).isFile());
    }
}
