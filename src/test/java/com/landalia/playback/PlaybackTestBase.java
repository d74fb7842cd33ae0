/*
 * Gives each playback test a freshly signed-in user and one camera contact, and holds the helpers
 * the tests share for Robolectric's paused main looper. JUnit runs signIn() before each subclass's
 * own @Before methods, so user and camera are already set when those start. idle() and await()
 * move the main looper forward: the first by a fixed two seconds of delayed work, the second until
 * a condition holds. find() and tapInDialog() reach views by their text, and assertControlsShow()
 * walks a laid-out screen, checking every visible clickable view.
 */
package com.landalia.playback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Before;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

/** A signed-in account with one camera. */
public abstract class PlaybackTestBase {
    /**
     * The user id returned by the sign-in, used as the active account and as the contact's owner.
     */
    protected String user;
    /**
     * The test camera; its contactId is drawn at random for each test.
     */
    protected Contact camera;

    @Before
    public void signIn() throws Exception {
        final String[] id = new String[1];
        // A random UUID as the third-party id gives a new user for each test.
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
        // The answer is delivered through the main looper, so user is read only after idle().
        idle();
        user = id[0];
        Account account = new Account();
        account.three_number = user;
        // The active account and NpcCommon both carry the new user id.
        AccountPersist.getInstance().setActiveAccount(MyApp.app, account);
        NpcCommon.mThreeNum = user;
        camera = new Contact();
        camera.activeUser = user;
        // 7000000 plus 0 to 99999.
        camera.contactId = String.valueOf(7000000 + (int) (Math.random() * 100000));
        camera.contactName = "Garden";
        camera.contactPassword = "123456";
        camera.setPermission(3);
        // The simulated camera gets the contact's password, so the two match unless a test changes
        // one.
        com.p2p.core.SimCamera.get(camera.contactId).password = camera.contactPassword;
        FList.getInstance().insert(camera);
    }

    protected static void idle() {
        // idleFor runs every task due within the next two seconds of looper time, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main thread until the condition holds (work on other threads posts back to it). */
    protected static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of a 10 ms sleep, about five seconds. It returns without failing when
        // time runs out, so callers assert afterwards.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            // The sleep gives other threads time to post their results, and idle() then runs them.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the view showing text in the latest open dialog that has it. */
    protected static void tapInDialog(String text) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back; dialogs no longer showing are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.View v = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                v.performClick();
                idle();
                return;
            }
        }
        // Reached only when no showing dialog has the text.
        org.junit.Assert.fail("no '" + text + "' in a dialog");
    }

    /** The last view showing text (a dialog's button comes after a title of the same text). */
    protected static android.view.View find(android.view.View v, String text) {
        android.view.View found = null;
        // contentEquals compares against the view's CharSequence without turning it into a String.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            found = v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                // A match found later in depth-first order replaces an earlier one, so the last
                // matching view is returned.
                found = f != null ? f : found;
            }
        }
        return found;
    }

    protected static String str(int id) {
        return MyApp.app.getString(id);
    }

    /** Lays the screen out at 720x1280: each control the code handles shows, with a size and a picture or text. */
    public static void assertControlsShow(Activity a) {
        View root = a.getWindow().getDecorView();
        // An exact 720x1280 measure and layout gives each view a size to check.
        root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertShows(root);
    }

    private static void assertShows(View v) {
        // An invisible view's whole subtree is skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only views with click listeners are checked.
        if (v.hasOnClickListeners()) {
            assertTrue(v + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(v + " has no picture", !(v instanceof ImageView) || ((ImageView) v).getDrawable() != null);
            assertTrue(v + " has no text", !(v instanceof TextView) || ((TextView) v).length() > 0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) assertShows(((ViewGroup) v).getChildAt(i));
        }
    }
}
