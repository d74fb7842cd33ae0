/*
 * Tests the full-screen viewer that opens on album files: paging and its counters, inline video
 * playback, deleting and sharing. Most tests call viewer(), which writes snapshot a1 of CAM_A, mp4
 * b2 of CAM_B and snapshot a3 of CAM_A, each newer than the last, then opens the album, clicks the
 * first child of its grid and starts the viewer with the intent the album launched. The assertions
 * show the viewer orders the files newest first: page 0 is a3, page 1 is b2 and page 2 is a1.
 * Other tests open the viewer directly on one LocalRec built by LocalRecUtils.getInfo.
 */
package com.landalia.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranovio.ieye.R;
import com.landalia.activity.ImageSeeActivity;
import com.landalia.entity.LocalRec;
import com.landalia.global.MyApp;
import com.landalia.utils.LocalRecUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSeeTest extends AlbumTestBase {
    /**
     * Numbered by their day in December, which is also the order they are written.
     */
    File a1, a3, b2;

    /** The viewer as a tap on the newest thumbnail of the album opens it. */
    ImageSeeActivity viewer() {
        a1 = shot(CAM_A, "2026-12-01");
        b2 = video(CAM_B, 0, "2026-12-02", "mp4");
        a3 = shot(CAM_A, "2026-12-03");
        com.landalia.activity.AlbumActivity album = open(com.landalia.activity.AlbumActivity.class, null);
        AlbumTest.grid(album, 1).getChildAt(0).performClick();
        // Robolectric records the intent the album started without launching it, so the viewer is
        // opened here from that intent.
        return open(ImageSeeActivity.class, shadowOf(album).getNextStartedActivity());
    }

    static String text(ImageSeeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void pageTo(ImageSeeActivity a, int item) {
        ((ViewPager) a.findViewById(R.id.viewer)).setCurrentItem(item, false);
        idle();
    }

    /** Taps the picture on the screen. */
    static void tapPage(ImageSeeActivity a) {
        ViewPager p = a.findViewById(R.id.viewer);
        // A ViewPager has no size until it is measured; laying it out at 720x1280 places its
        // pages, and the child whose left edge equals the scroll offset is the page on screen.
        p.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        p.layout(0, 0, 720, 1280);
        for (int i = 0; i < p.getChildCount(); i++) {
            if (p.getChildAt(i).getLeft() == p.getScrollX()) p.getChildAt(i).performClick();
        }
        idle();
    }

    @Test
    public void viewerPagesThroughTheFiles() {
        ImageSeeActivity a = viewer();
        // The counter is the 1-based position over the total, and page 0 holds a3, a CAM_A
        // snapshot.
        assertEquals("1/3", text(a, R.id.tv_imagegallay_curprogress));
        assertEquals("ID: " + CAM_A, text(a, R.id.tv_imagegallay_contactid));
        pageTo(a, 1);
        assertEquals("2/3", text(a, R.id.tv_imagegallay_curprogress));
        // On the video page the name field shows the camera id CAM_B.
        assertEquals(CAM_B, text(a, R.id.tv_imagegallay_contactname));
    }

    @Test
    public void videoPlaysAndStopsWhenPagedAway() {
        ImageSeeActivity a = viewer();
        pageTo(a, 1);
        // Page 1 is the mp4 b2 with no first-frame image, so the tap plays it in v_play and delete
        // hides during playback.
        tapPage(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_play).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_delete).getVisibility());
        pageTo(a, 2);
        // Leaving the video page hides the player and brings delete back.
        assertEquals(View.GONE, a.findViewById(R.id.v_play).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void videoWithFirstFramePlaysInTheH265PlayerToItsEnd() {
        File v = video(CAM_B, 0, "2026-12-04", "mp4");
        // Writing an image at the path LocalRecUtils gives for the first frame makes the tap use
        // the vv_play player instead of v_play.
        write(new File(LocalRecUtils.getVideoFileFirstFrameImg(v)));
        ImageSeeActivity a = open(ImageSeeActivity.class, new Intent(MyApp.app, ImageSeeActivity.class)
                .putExtra("localrec", LocalRecUtils.getInfo(v, LocalRec.Type.TypeVideo)));
        tapPage(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.vv_play).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.v_play).getVisibility());
        // 11000 ms passes the 10000 ms length set in phone(), so playback ends, the player hides
        // and delete returns.
        idleFor(11000);
        assertEquals(View.GONE, a.findViewById(R.id.vv_play).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void deleteRemovesTheFileAndTellsTheAlbum() {
        ImageSeeActivity a = viewer();
        // Page 2 is a1, the oldest file and the last page.
        pageTo(a, 2);
        a.findViewById(R.id.iv_delete).performClick();
        answer("Confirm");
        assertFalse(a1.exists());
        List<Intent> sent = shadowOf(MyApp.app).getBroadcastIntents();
        // The refresh broadcast is the last one sent, and its "currentLocalRec" extra carries the
        // deleted file.
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("com.dranovio.ieye.PHOTO_NEED_REFRESH", refresh.getAction());
        assertEquals(a1, ((LocalRec) refresh.getSerializableExtra("currentLocalRec")).file);
        // the last page went, so the viewer goes back to the first
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewer)).getCurrentItem());
        // Two files remain, so the counter drops to a total of 2.
        assertEquals("1/2", text(a, R.id.tv_imagegallay_curprogress));
        assertTrue(a3.exists() && b2.exists());
    }

    @Test
    public void shareOffersPicturesAndVideosButNotTsFiles() {
        ImageSeeActivity a = viewer();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_share).getVisibility());
        a.findViewById(R.id.iv_share).performClick();
        // Share starts a chooser, and the actual send intent sits inside its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        pageTo(a, 1);
        a.findViewById(R.id.iv_share).performClick();
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The video is shared as a content: URI rather than a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // A .ts recording gets the not-supported toast and starts no activity.
        File ts = video(CAM_B, 0, "2026-12-05", "ts");
        ImageSeeActivity b = open(ImageSeeActivity.class, new Intent(MyApp.app, ImageSeeActivity.class)
                .putExtra("localrec", LocalRecUtils.getInfo(ts, LocalRec.Type.TypeVideo)));
        b.findViewById(R.id.iv_share).performClick();
        assertEquals(b.getString(R.string.share_type_not_support), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void viewerKeepsToTheFilteredFilesAndClosesWhenTheLastGoes() {
        a1 = shot(CAM_A, "2026-12-01");
        b2 = video(CAM_B, 0, "2026-12-02", "mp4");
        com.landalia.activity.AlbumActivity album = open(com.landalia.activity.AlbumActivity.class, null);
        // Filtering the album to CAM_B leaves only b2, so the viewer receives a single file.
        AlbumTest.chooseDevice(album, CAM_B);
        AlbumTest.grid(album, 1).getChildAt(0).performClick();
        ImageSeeActivity a = open(ImageSeeActivity.class, shadowOf(album).getNextStartedActivity());
        assertEquals("1/1", text(a, R.id.tv_imagegallay_curprogress));
        a.findViewById(R.id.iv_delete).performClick();
        answer("Confirm");
        assertFalse(b2.exists());
        // Deleting the viewer's only file finishes the activity.
        assertTrue(a.isFinishing());
    }
}
