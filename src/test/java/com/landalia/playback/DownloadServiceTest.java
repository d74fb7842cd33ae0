/*
 * Gives the playback download service tasks by broadcast and watches the database until they reach
 * a final state. url() asks HttpSend for a download URL for a range in seconds and returns either
 * the URL or the error code. send() wraps a URL in a new task and broadcasts it with a download
 * type. The service must be created before send() so that it receives the broadcast, and await()
 * covers the downloads that run off the main thread.
 */
package com.landalia.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.landalia.data.DataManager;
import com.landalia.data.PlaybackDownload;
import com.landalia.global.AppConfig;
import com.landalia.global.MyApp;
import com.landalia.global.PlaybackDownloadService;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** A cloud range goes to the download service, which fetches its HLS recording into one .ts file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends PlaybackTestBase {

    /**
     * Returns the URL when the error code is "0" and the error code otherwise, so callers either
     * compare the string with a code or use it as a URL.
     */
    private String url(long bt, long et) {
        final String[] r = new String[2];
        HttpSend.getInstance().getPlaybackDownloadUrl(camera.contactId, String.valueOf(bt), String.valueOf(et),
                new SubscriberListener<VasBaseResult<String>>() {
                    public void onStart() {
                    }

                    public void onNext(VasBaseResult<String> v) {
                        r[0] = v.getError_code();
                        r[1] = v.getData();
                    }

                    public void onError(String code, Throwable e) {
                    }
                });
        // The answer arrives through the main looper, so idle() must run before r is read.
        idle();
        return "0".equals(r[0]) ? r[1] : r[0];
    }

    /**
     * Builds a task in state 0 for the test user and camera and sends it in the broadcast the
     * service listens for; the returned object is the one that was sent, not a database row.
     */
    private PlaybackDownload send(String url, String time, String type) {
        PlaybackDownload d = new PlaybackDownload();
        d.setUrl(url);
        d.setState(0);
        d.setDownloadTime(time);
        d.setDeviceId(camera.contactId);
        d.setActiveUser(user);
        MyApp.app.sendBroadcast(new Intent("com.dranovio.ieye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK")
                .putExtra("downloadType", type).putExtra("playbackDownload", d));
        return d;
    }

    private List<PlaybackDownload> rows(int state) {
        return DataManager.findPlaybackDownloadListByState(MyApp.app, user, state);
    }

    @Test
    public void downloadsRangeIntoOneTsFile() throws Exception {
        HttpSend.getInstance().addCloudRecording(camera.contactId, 1000, 2000);
        Robolectric.buildService(PlaybackDownloadService.class).create();
        // A 12 s range starting at 1100 s, inside the 1000–2000 s recording.
        send(url(1100, 1112), "1100-1112", PlaybackDownloadService.KEY_DOWNLOAD_TYPE_NEW_TASK);
        await(() -> rows(1).size() == 1);
        PlaybackDownload done = rows(1).get(0);
        File ts = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/" + user + "/" + camera.contactId, done.getFileName());
        assertTrue(done.getFileName().endsWith(".ts"));
        // 12 s: segments of 5, 5 and 2 s
        assertEquals(3 * 188 * 64, ts.length());
        // The segment count matches the three segments that make up the file length checked above.
        assertEquals(3, done.getTotal());
    }

    @Test
    public void rangeWithoutRecordingHasNoUrl() {
        HttpSend.getInstance().addCloudRecording(camera.contactId, 1000, 2000);
        // 3000–3100 lies after the recording ends at 2000 s, so url() returns the error code.
        assertEquals("10908103", url(3000, 3100));
    }

    @Test
    public void atMostThreeAtOnceOthersQueuedThenRun() throws Exception {
        HttpSend.getInstance().addCloudRecording(camera.contactId, 1000, 2000);
        Robolectric.buildService(PlaybackDownloadService.class).create();
        for (int i = 0; i < 4; i++) {
            // 90 s ranges (18 segments each), so that none is done before the fourth arrives
            send(url(1000 + i * 100, 1090 + i * 100), (1000 + i * 100) + "-" + (1090 + i * 100), PlaybackDownloadService.KEY_DOWNLOAD_TYPE_NEW_TASK);
            // Idling after each send lets the service take each task before the next one arrives.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // After four sends exactly one row is in state 4; await then waits for all four to reach
        // state 1.
        assertEquals(1, rows(4).size());
        await(() -> rows(1).size() == 4);
        assertEquals(4, rows(1).size());
    }

    @Test
    public void missingRecordingFailsAsUrlFailure() throws Exception {
        Robolectric.buildService(PlaybackDownloadService.class).create();
        // This request runs before any recording exists, so it returns the error code checked at
        // the end.
        String gone = url(0, 0);
        HttpSend.getInstance().addCloudRecording(camera.contactId, 0, 10);
        String good = url(0, 5);
        // A URL on the same server whose path serves nothing; the task is expected to end in state
        // 5.
        send(good.substring(0, good.indexOf("/rec/")) + "/nothing", "0-5", PlaybackDownloadService.KEY_DOWNLOAD_TYPE_NEW_TASK);
        await(() -> rows(5).size() == 1);
        assertEquals(1, rows(5).size());
        assertEquals("10908103", gone);
    }
}
