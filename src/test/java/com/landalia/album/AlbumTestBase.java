/*
 * Sets up a test phone and writes album files on it for Robolectric tests of the album screens.
 * Before each test, phone() clears the snapshot folder's parent, signs in USER, grants storage
 * permissions and makes every media file report a 10-second length. shot() and video() name files
 * by the snapshot and recording patterns and pass them to write(), which fills each with a small
 * JPEG and gives it a modification time one minute later than the previous file. open(), idle()
 * and idleFor() drive activities and the main looper, while withText() and answer() find and tap
 * views by their exact text.
 */
package com.landalia.album;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.global.AppConfig;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Snapshots and recordings on the phone, named as the live view and playback name them. */
public abstract class AlbumTestBase {
    static final String CAM_A = "3050001", CAM_B = "3050002", USER = "0512345";
    /**
     * Shared by every subclass and test and never reset, so modification times only rise within a
     * run.
     */
    private static long clock = 1_700_000_000_000L;
    /**
     * Feeds the seconds field as 10 + n % 50, so it runs 10 to 59: n=0 gives "10-00-10", n=49
     * gives "10-00-59", and n=50 wraps back to 10.
     */
    private static int n;

    @Before
    public void phone() {
        // Deletes the whole parent folder, so files written by an earlier test do not show up in
        // this one.
        Utils.deleteFile(new File(AppConfig.Relese.SCREENSHORT).getParentFile());
        NpcCommon.mThreeNum = USER;
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The lambda ignores the data source, so every prepared file lasts 10000 ms with no
        // preparation delay; seek bar maximums of 10 and waits of 11000 ms in the tests rest on
        // this.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** A snapshot: SCREENSHORT/id_yyyy-MM-dd_HH-mm-ss.jpg (later calls are newer). */
    static File shot(String id, String day) {
        // The first call shot(CAM_A, "2026-12-01") gives "3050001_2026-12-01_10-00-10.jpg".
        return write(new File(AppConfig.Relese.SCREENSHORT, id + "_" + day + "_10-00-" + (10 + n++ % 50) + ".jpg"));
    }

    /** A recording: LOCALVIDEO_PATH/user/id/id_user_subtype_w_h_fish_yyyy-MM-dd_HH-mm-ss.ext */
    static File video(String id, int subType, String day, String ext) {
        File dir = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/" + USER + "/" + id);
        // With n at 1, video(CAM_B, 0, "2026-12-02", "mp4") gives
        // 0512345/3050002/3050002_0512345_0_1280_720_0_2026-12-02_11-00-11.mp4 under
        // LOCALVIDEO_PATH.
        return write(new File(dir, id + "_" + USER + "_" + subType + "_1280_720_0_" + day + "_11-00-" + (10 + n++ % 50) + "." + ext));
    }

    static File write(File f) {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Videos get JPEG bytes too, so every file has a decodable picture for thumbnails.
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Moving the shared clock forward by a minute makes each file written later also newer by
        // modification time.
        f.setLastModified(clock += 60_000);
        return f;
    }

    static <T extends Activity> T open(Class<T> screen, Intent i) {
        // A null intent becomes a plain launch of the screen; setup() runs the activity through
        // create, start and resume before idling the looper.
        T a = Robolectric.buildActivity(screen, i == null ? new Intent(MyApp.app, screen) : i).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Advances the paused main looper's clock and runs tasks posted with delays, such as the
        // end of a playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view under root showing text. */
    static View withText(View root, String text) {
        // Searches depth first and matches the whole text, so the first match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Answers the open question dialog with its button text. */
    static void answer(String button) {
        // Only the most recently shown dialog is searched, so the question must be the last dialog
        // opened.
        Dialog d = ShadowDialog.getLatestDialog();
        withText(d.getWindow().getDecorView(), button).performClick();
        idle();
    }
}
