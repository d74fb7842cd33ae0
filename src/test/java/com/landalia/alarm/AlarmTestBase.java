/*
 * Sets up a signed-in account for Robolectric alarm tests and offers helpers that add cameras,
 * alarm records and picture files, drive the main looper, and tap inside dialogs. signIn runs
 * before each test. It registers MediaStandIn under the "media" authority, logs in through
 * HttpSend and idles so the listener's onNext can store the user ID. It then makes that ID both
 * the active account and NpcCommon's number. Every Contact and AlarmRecord the helpers build is
 * stamped with that user field, so the helpers work only after signIn. idle and frames advance the
 * main looper by clock time, and tapInDialog uses find to walk the latest dialog's view tree.
 */
package com.landalia.alarm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.shake.ShakeManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

/** A signed-in account with cameras, as the account and add-camera jobs leave it. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public abstract class AlarmTestBase {
    /**
     * User ID returned by the login in signIn; it stays null if onNext did not run during that
     * idle.
     */
    protected String user;

    /** A LAN search that a home screen started ends within its own test. */
    @After
    public void searchOver() throws InterruptedException {
        // Polls every 50 ms until ShakeManager reports the search is over, then idles so callbacks
        // the search posted run before the next test; a search that never stops keeps this loop
        // waiting.
        while (ShakeManager.getInstance().isShaking()) {
            Thread.sleep(50);
        }
        idle();
    }

    @Before
    public void signIn() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(MediaStandIn.class, "media");
        // One-element array so the anonymous listener can pass the user ID out of its callback.
        final String[] id = new String[1];
        HttpSend.getInstance().ThirdLogin("3", UUID.randomUUID().toString(), "", "", "", "wx", "tester",
                new SubscriberListener<ThirdPartyLoginResult>() {
                    public void onStart() {
                    }

                    public void onNext(ThirdPartyLoginResult r) {
                        id[0] = r.getUserID();
                    }

                    public void onError(String code, Throwable e) {
                    }
                });
        // The login reply reaches onNext through the main looper, so id[0] is set only after this
        // idle.
        idle();
        user = id[0];
        Account account = new Account();
        account.three_number = user;
        // The persisted active account and NpcCommon's number are both set to the same ID, so code
        // reading either one sees this user.
        AccountPersist.getInstance().setActiveAccount(MyApp.app, account);
        NpcCommon.mThreeNum = user;
        SharedPreferencesManager.getInstance().putShowFuncGuide(MyApp.app, "show_keyboard_guide", true);
    }

    /** A camera in the list; permission 3 = owned through the account. */
    protected Contact camera(String id, String name, int permission) {
        Contact c = new Contact();
        c.activeUser = user;
        c.contactId = id;
        c.contactName = name;
        c.contactPassword = "123456";
        c.setPermission(permission);
        // Gives the SimCamera for this ID the contact's password, so the camera object and the
        // list entry share one password.
        com.p2p.core.SimCamera.get(id).password = c.contactPassword;
        FList.getInstance().insert(c);
        return c;
    }

    /** An alarm as the camera link stores it. */
    protected AlarmRecord alarm(String deviceId, int type, long time, String picture) {
        AlarmRecord r = new AlarmRecord();
        r.activeUser = user;
        r.deviceId = deviceId;
        r.alarmType = type;
        r.alarmTime = String.valueOf(time);
        r.alarmPictruePath = picture;
        r.group = -1;
        r.item = -1;
        DataManager.insertAlarmRecord(MyApp.app, r);
        return r;
    }

    /** A real JPEG file, as a camera's alarm picture. */
    protected static java.io.File picture(String name) throws java.io.IOException {
        java.io.File f = new java.io.File(MyApp.app.getFilesDir(), name);
        // Encodes a blank 64×36 RGB image as JPEG with ImageIO, so the file decodes as a real
        // picture.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    protected static void idle() {
        // Runs every main-looper task due within the next 2 seconds, moving the clock forward as
        // it goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main thread frame by frame (16 ms), so the library's scroll animations can end. */
    protected static void frames(int ms) {
        org.robolectric.shadows.ShadowLooper l = shadowOf(Looper.getMainLooper());
        // Each step advances the clock by 16 ms, then runs at most 10 tasks that are already due;
        // frames(4000) makes 250 steps. The cap of 10 stops a task that reposts itself with no
        // delay from holding one step forever.
        for (int t = 0; t < ms; t += 16) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // The inner loop stops early once the looper is idle or the next task is scheduled in
            // the future.
            for (int i = 0; i < 10 && !l.isIdle()
                    && l.getNextScheduledTaskTime().toMillis() <= android.os.SystemClock.uptimeMillis(); i++) {
                l.runOneTask();
            }
        }
    }

    /** Taps the view showing text in the latest dialog. */
    protected static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in dialog", v);
        v.performClick();
        idle();
    }

    protected static View find(View v, String text) {
        // contentEquals compares characters, so a styled or Spanned label still matches a plain
        // string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches depth-first in child index order and returns the first match, so a later view
        // with the same text is never found.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    protected static String str(int id) {
        return MyApp.app.getString(id);
    }
}
