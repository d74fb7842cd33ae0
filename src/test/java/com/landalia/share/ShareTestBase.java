/*
 * Shared setup for the sharing tests. Before each test it registers and logs in an owner account,
 * binds a camera to it with HttpSend, and adds the camera to FList so screens can find it. Every
 * helper that calls HttpSend drains the main looper with idle() before reading the result captured
 * by keep(). Verification and invite codes are read back from log lines under the CloudStandIn
 * tag. The last login() decides which account later calls act as, through NpcCommon.mThreeNum, so
 * helpers that switch accounts log the owner in again. The remaining helpers find dialogs and
 * views by their text.
 */
package com.landalia.share;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.request.MasterDeviceSync;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.shake.ShakeManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An owner account with a camera bound to it, set up through the cloud stand-in's own calls. */
public abstract class ShareTestBase {
    /**
     * This password is used for every registered account, both at registration and at login.
     */
    static final String PWD = "abc12345";
    /** Owner's permission on a camera without and with guest permission management. */
    static final int OWNED = 3, OWNED_MANAGED = 7;
    /**
     * A counter shared by every test in the JVM. Both register and bindCamera increment it, so
     * e-mails and camera IDs stay distinct.
     */
    static int seq;
    String ownerEmail, ownerId;
    /**
     * The camera the tests act on; subclasses may replace it with another bindCamera result.
     */
    Contact camera;

    /** A LAN search that a home screen started ends within its own test. */
    @After
    public void searchOver() throws InterruptedException {
        // Polls every 50 ms until the shake manager stops, then drains the looper so its last
        // callbacks run before the next test.
        while (ShakeManager.getInstance().isShaking()) {
            Thread.sleep(50);
        }
        idle();
    }

    @Before
    public void ownerWithCamera() {
        ownerEmail = register();
        ownerId = login(ownerEmail);
        camera = bindCamera(OWNED);
    }

    static void idle() {
        // Runs the tasks queued on the main looper. The helpers call it after each HttpSend
        // request so the result is in before they read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The listener stores the latest result in out[0] and turns any error into an AssertionError
     * carrying the error code, so a failed request fails the test at once.
     */
    static <T> SubscriberListener<T> keep(final Object[] out) {
        return new SubscriberListener<T>() {
            public void onStart() {
            }

            public void onNext(T result) {
                out[0] = result;
            }

            public void onError(String code, Throwable e) {
                throw new AssertionError(code, e);
            }
        };
    }

    static String register() {
        // For example, the third increment gives "user3x" followed by the nano time and
        // "@example.com".
        String email = "user" + (++seq) + "x" + System.nanoTime() + "@example.com";
        HttpSend.getInstance().sendEmailVercode(email, "1", keep(new Object[1]));
        idle();
        // The verification code is not handed back by the call, so it is parsed from the log line
        // written for this e-mail.
        String code = lastLog("E-mail to " + email + ": your verification code is (\\d+)");
        // Registers with that code and the shared password. Only the e-mail is returned, so
        // callers must log in separately.
        HttpSend.getInstance().register("1", email, "", "", PWD, PWD, "", "1", "1", code, keep(new Object[1]));
        idle();
        return email;
    }

    static String login(String email) {
        Object[] r = new Object[1];
        HttpSend.getInstance().<LoginResult>login(email, PWD, keep(r));
        idle();
        // The user ID goes into NpcCommon.mThreeNum, where bindCamera reads it for the binding and
        // for the camera's activeUser.
        NpcCommon.mThreeNum = ((LoginResult) r[0]).getUserID();
        return NpcCommon.mThreeNum;
    }

    static String lastLog(String regex) {
        String found = null;
        // Scans every log item under the tag and keeps the last match, so a repeated message
        // yields the newest value. The regex must have a group 1.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CloudStandIn")) {
            Matcher m = Pattern.compile(regex).matcher(item.msg);
            if (m.find()) {
                found = m.group(1);
            }
        }
        // Fails with the regex as its message when no line matched.
        assertNotNull(regex, found);
        return found;
    }

    Contact bindCamera(int permission) {
        // Camera IDs are 3000000 plus the counter; for example, a counter value of 5 gives
        // "3000005".
        String id = String.valueOf(3000000 + (++seq));
        DeviceSync d = new DeviceSync();
        d.setDeviceID(id);
        d.setRemarkName("Cam" + id);
        d.setPermission(String.valueOf(permission));
        // bound as the add flow binds it, with the password guests get
        HttpSend.getInstance().deviceBindMaster(new MasterDeviceSync(P2PHandler.getInstance().HTTPEncrypt(NpcCommon.mThreeNum, "guest", 128), d, 0, ""),
                1, false, keep(new Object[1]));
        idle();
        // The local Contact mirrors the bound device, with the same ID, name and permission and
        // the logged-in owner as activeUser, and is inserted into FList.
        Contact c = new Contact();
        c.contactId = id;
        c.contactName = "Cam" + id;
        c.activeUser = NpcCommon.mThreeNum;
        c.setPermission(permission);
        FList.getInstance().insert(c);
        return c;
    }

    /** A new account that took an invite code of the camera; the owner is logged in again after. */
    String addGuest(String permission) {
        Object[] r = new Object[1];
        // The invite code for the given permission is requested as the owner, before the switch to
        // the new account.
        HttpSend.getInstance().<GetInviteCodeResult>getInviteCodeByMode(camera.contactId, permission, "1", keep(r));
        idle();
        String guestId = login(register());
        // Accepts as the guest just logged in; the result is not checked here.
        accept(((GetInviteCodeResult) r[0]).getInviteCode());
        login(ownerEmail);
        return guestId;
    }

    /** The accepting step of getSharedDeviceInfo, as the logged-in account. */
    static String accept(String inviteCode) {
        try {
            // acceptInvite is private, so it is reached by reflection. Any failure, including one
            // thrown inside it, becomes an AssertionError.
            Method m = HttpSend.class.getDeclaredMethod("acceptInvite", String.class);
            m.setAccessible(true);
            return (String) m.invoke(HttpSend.getInstance(), inviteCode);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    GetGuestListResult guests() {
        Object[] r = new Object[1];
        // Each call fetches the list afresh as the current account, so callers see changes made
        // since the last call.
        HttpSend.getInstance().<GetGuestListResult>getGuestList(camera.contactId, keep(r));
        idle();
        return (GetGuestListResult) r[0];
    }

    GetGuestListResult.GuestListBean guest(String guestId) {
        // Only accepted guests are searched; pending invitations are in getPreGuestList. Returns
        // null when none matches, as after a removal.
        for (GetGuestListResult.GuestListBean g : guests().getGuestList()) {
            if (g.getGuestID().equals(guestId)) {
                return g;
            }
        }
        return null;
    }

    static Dialog dialog() {
        // Returns the latest dialog shown, and fails if none has been shown.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Clicks the shown view whose text is the given one (dialog buttons have no ids). */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
        idle();
    }

    static View find(View v, String text) {
        // Depth-first in child order, and the text must match exactly. Buttons match too, since
        // Button extends TextView.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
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

    /**
     * Collects every view of the type in depth-first order, including the root itself.
     */
    static <V extends View> void all(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The intent as another activity gets it: its extras copied through a Parcel, as Android does. */
    static Intent parcelled(Intent intent) {
        // The position is reset to 0 before reading back, and the parcel is recycled once the copy
        // is built.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }
}
