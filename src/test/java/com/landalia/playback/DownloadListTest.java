/*
 * Drives the download list screen against rows written straight into the database, each pointing
 * at the simulated cloud server. cloud() learns that server's base address from a real download
 * URL request. row() and file() set up a task and, when needed, its video file; open() starts the
 * screen, and item() lays out a tab's list to reach one row. Tests tap, long-press or use the
 * select-all controls, then read the database back by state and check the files on disk. cloud()
 * also creates the download service, so a resumed task can really download.
 */
package com.landalia.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.ImageSeeActivity;
import com.landalia.activity.vas.cloudplayback.PlayBackDownloadListActivity;
import com.landalia.data.DataManager;
import com.landalia.data.PlaybackDownload;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;
import com.landalia.global.MyApp;
import com.landalia.global.PlaybackDownloadService;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The download list: downloading and downloaded tabs, pause / resume, delete, a missing file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest extends PlaybackTestBase {
    /**
     * Everything in the server's download URL before "/rec/"; every row this class builds uses it.
     */
    private String base;

    @Before
    public void cloud() {
        // A recording from 1000 s to 2000 s makes the 1000–1010 range valid, so the URL request
        // returns data.
        HttpSend.getInstance().addCloudRecording(camera.contactId, 1000, 2000);
        // The one-element array lets the anonymous listener hand the URL back out.
        final String[] u = new String[1];
        HttpSend.getInstance().getPlaybackDownloadUrl(camera.contactId, "1000", "1010",
                new com.libhttp.subscribers.SubscriberListener<com.libhttp.entity.VasBaseResult<String>>() {
                    public void onStart() {
                    }

                    public void onNext(com.libhttp.entity.VasBaseResult<String> v) {
                        u[0] = v.getData();
                    }

                    public void onError(String code, Throwable e) {
                    }
                });
        // idle() lets the answer reach onNext before u[0] is read; a null there would make the
        // substring below throw.
        idle();
        base = u[0].substring(0, u[0].indexOf("/rec/"));
        Robolectric.buildService(PlaybackDownloadService.class).create();
    }

    /**
     * Inserts a task for the test user and camera covering bt to bt+10 seconds. For bt 1000 the
     * URL is .../rec/<id>/1000-1010.m3u8 and the download time is "1000-1010". fileName is null
     * for rows that have no file yet.
     */
    private PlaybackDownload row(int bt, int state, String fileName) {
        PlaybackDownload d = new PlaybackDownload();
        d.setUrl(base + "/rec/" + camera.contactId + "/" + bt + "-" + (bt + 10) + ".m3u8");
        d.setDownloadTime(bt + "-" + (bt + 10));
        d.setDeviceId(camera.contactId);
        d.setActiveUser(user);
        d.setState(state);
        d.setFileName(fileName);
        DataManager.insertPlaybackDownload(MyApp.app, d);
        return d;
    }

    /**
     * Writes 1880 zero bytes (10 × 188) into the user's and camera's local video folder, creating
     * the folders, so a downloaded row has a file to open or delete.
     */
    private File file(String name) throws Exception {
        File f = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/" + user + "/" + camera.contactId, name);
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), new byte[188 * 10]);
        return f;
    }

    /**
     * Rows of the test user in the given state, read fresh from the database on each call.
     */
    private List<PlaybackDownload> rows(int state) {
        return DataManager.findPlaybackDownloadListByState(MyApp.app, user, state);
    }

    private PlayBackDownloadListActivity open() {
        PlayBackDownloadListActivity a = Robolectric.buildActivity(PlayBackDownloadListActivity.class).setup().get();
        idle();
        return a;
    }

    /** Row i of the tab's list (0 downloading, 1 downloaded). */
    private View item(PlayBackDownloadListActivity a, int tab, int i) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView rv = f.getView().findViewById(R.id.rv_downloading_list);
        // A 720x1280 layout creates the view holders; both tabs use the same list id.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private void downloadedTab(PlayBackDownloadListActivity a) {
        // rbtn_right switches to the downloaded tab, and idle() lets its list load.
        a.findViewById(R.id.rbtn_right).performClick();
        idle();
    }

    @Test
    public void pausedTaskResumesAndShowsUnderDownloaded() throws Exception {
        // A task in state 3 with no file yet.
        row(1000, 3, null);
        PlayBackDownloadListActivity a = open();
        assertControlsShow(a);
        item(a, 0, 0).performClick();
        idle();
        // The continue dialog may not appear, so it is tapped only when one is showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            tapInDialog(str(R.string.playback_continue_dwonload));
        }
        // The download runs on other threads; await waits for the row to reach state 1.
        await(() -> rows(1).size() == 1);
        PlaybackDownload done = rows(1).get(0);
        assertTrue(new File(AppConfig.Relese.LOCALVIDEO_PATH + "/" + user + "/" + camera.contactId, done.getFileName()).isFile());
        downloadedTab(a);
        RecyclerView rv = a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_downloading_list);
        // The downloaded tab's adapter fills asynchronously, so the test waits for its one item
        // before laying it out.
        await(() -> rv.getAdapter().getItemCount() == 1);
        View r = item(a, 1, 0);
        // "Garden" is the contact name set in PlaybackTestBase.
        assertEquals("Garden", ((TextView) r.findViewById(R.id.tv_download_device_name)).getText().toString());
        assertFalse(((TextView) r.findViewById(R.id.tv_download_state)).getText().toString().isEmpty());
    }

    @Test
    public void tappingQueuedTaskPausesIt() {
        // A row in state 4; one tap is expected to leave it in state 3.
        row(1000, 4, null);
        PlayBackDownloadListActivity a = open();
        item(a, 0, 0).performClick();
        idle();
        assertEquals(1, rows(3).size());
    }

    @Test
    public void downloadedFileOpensInViewerAndLongPressDeletes() throws Exception {
        File f = file("clip.ts");
        row(1000, 1, "clip.ts");
        PlayBackDownloadListActivity a = open();
        downloadedTab(a);
        item(a, 1, 0).performClick();
        // The tap is expected to start ImageSeeActivity with a LocalRec whose file is the one
        // written above.
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSeeActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(f.getPath(), ((LocalRec) viewer.getSerializableExtra("localrec")).getFile().getPath());
        item(a, 1, 0).performLongClick();
        // Confirming the delete removes both the row and its file on disk.
        tapInDialog(str(R.string.delete));
        assertTrue(rows(1).isEmpty());
        assertFalse(f.exists());
    }

    @Test
    public void missingFileOffersDelete() {
        // The row names gone.ts, but no file is written, so opening it reaches the not-found case.
        row(1000, 1, "gone.ts");
        PlayBackDownloadListActivity a = open();
        downloadedTab(a);
        item(a, 1, 0).performClick();
        idle();
        // The dialog must show the not-found text before its delete button is used.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.playback_imagesee_file_not_found)) != null);
        tapInDialog(str(R.string.delete));
        assertTrue(rows(1).isEmpty());
    }

    @Test
    public void selectAllAndDeleteRemovesRowsAndFiles() throws Exception {
        // Two finished rows, with ranges starting at 1000 s and 1020 s, each with its own file.
        File f1 = file("a.ts"), f2 = file("b.ts");
        row(1000, 1, "a.ts");
        row(1020, 1, "b.ts");
        PlayBackDownloadListActivity a = open();
        downloadedTab(a);
        // top_tv is tapped before the select-all and delete controls in the downloaded tab's view
        // are used.
        a.findViewById(R.id.top_tv).performClick();
        View list = a.getSupportFragmentManager().getFragments().get(1).getView();
        list.findViewById(R.id.ll_select_all).performClick();
        list.findViewById(R.id.ll_delete).performClick();
        idle();
        // The delete needs a confirm; afterwards no state 1 rows and neither file remain.
        tapInDialog(str(R.string.confirm));
        assertTrue(rows(1).isEmpty());
        assertFalse(f1.exists() || f2.exists());
    }
}
