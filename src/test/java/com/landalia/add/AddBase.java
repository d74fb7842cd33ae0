/*
 * Base class for the add-device tests. Before each test it resets the simulated cameras, takes a
 * new device ID, nulls two singletons, makes the cloud reachable, signs in a new owner and sets
 * the camera's password; after each test it waits for any LAN search to end, runs pending looper
 * work and destroys every screen it started. Helpers drive screens (start, click, type, tap),
 * simulate Wi-Fi state and scan results, read dialogs, and prepare cloud state for shared devices.
 * boundByOther must run before inviteFromOther in a test, since it sets otherUnion, the account
 * inviteFromOther signs in as.
 */
package com.landalia.add;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;
import com.p2p.core.SimCamera;
import com.p2p.core.P2PSpecial.HttpSend;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.shake.ShakeManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up for the add-device tests: a signed-in user and a fresh simulated camera. */
public abstract class AddBase {
    /** A fresh device ID per test (the cloud stand-in keeps bindings for the whole run). */
    static String ID;
    /**
     * Static, so it keeps counting across all tests in the run: the first test gets ID "3123456",
     * the next "3123457".
     */
    private static int next = 3123456;
    /**
     * Kept in plain form; the camera and contact() store it through EntryPassword.
     */
    static final String PWD = "abc12345";
    SimCamera cam;
    /**
     * The current user's sign-in name; the nanoTime suffix makes each test a distinct account.
     */
    static String myUnion;

    /** A LAN search that a home screen started ends within its own test. */
    @After
    public void searchOver() throws InterruptedException {
        // Polls every 50 ms until the search stops, then runs queued looper work so its callbacks
        // land before the screens are destroyed.
        while (ShakeManager.getInstance().isShaking()) {
            Thread.sleep(50);
        }
        idle();
        // Skips screens a test already closed, then clears the list so the next test starts empty.
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.destroy();
            }
        }
        started.clear();
    }

    @Before
    public void baseSetUp() {
        SimCamera.clear();
        // The ID is taken before SimCamera.get, so the camera fetched below is this test's device.
        ID = String.valueOf(next++);
        // singletons that keep the previous test's application
        reset(com.landalia.utils.WifiUtils.class, "instance");
        reset(com.p2p.core.utils.UDPApHander.class, "instance");
        // Clears any unreachable flag an earlier test set, since the HttpSend instance outlives a
        // test.
        HttpSend.getInstance().setUnreachable(false);
        myUnion = "owner" + System.nanoTime();
        NpcCommon.mThreeNum = signIn(myUnion);
        cam = SimCamera.get(ID);
        // The camera's password is stored in the same EntryPassword form that contact() uses.
        cam.password = P2PHandler.getInstance().EntryPassword(PWD);
    }

    /**
     * Nulls a private static field; a renamed or missing field fails the test with an
     * AssertionError rather than being ignored.
     */
    static void reset(Class<?> c, String field) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a new account in to the cloud stand-in; returns its user ID. */
    static String signIn(String who) {
        // A one-element array carries the user ID out of the anonymous listener; if onNext is
        // never called, signIn returns null.
        final String[] id = new String[1];
        try {
            HttpSend.getInstance().ThirdLogin("3", who, "", "", "", "1", who, new SubscriberListener<ThirdPartyLoginResult>() {
                public void onStart() {
                }

                public void onNext(ThirdPartyLoginResult r) {
                    id[0] = r.getUserID();
                }

                public void onError(String code, Throwable e) {
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The answer is only delivered once the main looper runs, so idle must come before reading
        // id[0].
        idle();
        return id[0];
    }

    /** Another account binds the device (with visitor password guest), then the current user signs in again. */
    static String otherUnion;

    static String boundByOther(String deviceId) {
        // Signs in the other account, binds the device to it as master with visitor password
        // "guest" in HTTPEncrypt form, then sets mThreeNum again from myUnion so later calls act
        // as the test's own user.
        otherUnion = "other" + System.nanoTime();
        String other = signIn(otherUnion);
        com.libhttp.entity.DeviceSync d = new com.libhttp.entity.DeviceSync();
        d.setDeviceID(deviceId);
        HttpSend.getInstance().deviceBindMaster(new com.libhttp.request.MasterDeviceSync(
                P2PHandler.getInstance().HTTPEncrypt(other, "guest", 128), d, 0, ""), 1, false, NOOP);
        idle();
        NpcCommon.mThreeNum = signIn(myUnion);
        return other;
    }

    /** The other account (owner, see boundByOther) shares the device: a code anyone may take, or one for this user it then withdraws. */
    static String inviteFromOther(String deviceId, String permission, boolean withdrawn) {
        final String[] code = new String[1];
        // The current user's ID is captured before switching, so the share below targets this
        // user.
        String me = NpcCommon.mThreeNum;
        signIn(otherUnion);
        SubscriberListener<com.libhttp.entity.GetInviteCodeResult> l = new SubscriberListener<com.libhttp.entity.GetInviteCodeResult>() {
            public void onStart() {
            }

            public void onNext(com.libhttp.entity.GetInviteCodeResult r) {
                code[0] = r.getInviteCode();
            }

            public void onError(String c, Throwable e) {
            }
        };
        // Withdrawn: the owner shares the device to this user by ID and then cancels that share;
        // otherwise a code anyone may use is requested. Either way the code comes from the
        // listener, or stays null if none arrives.
        if (withdrawn) {
            HttpSend.getInstance().shareByPhoneOrEmail(deviceId, permission, me, "", "", "", "1", l);
            idle();
            HttpSend.getInstance().cancelShare(deviceId, me, new SubscriberListener<com.libhttp.entity.HttpResult>() {
                public void onStart() {
                }

                public void onNext(com.libhttp.entity.HttpResult r) {
                }

                public void onError(String c, Throwable e) {
                }
            });
        } else {
            HttpSend.getInstance().getInviteCodeByMode(deviceId, permission, "1", l);
        }
        idle();
        // Signs the test's own account in again so mThreeNum points back to it.
        NpcCommon.mThreeNum = signIn(myUnion);
        return code[0];
    }

    /**
     * A listener that ignores every callback, for binds whose answer no test checks.
     */
    static final SubscriberListener<com.libhttp.entity.DeviceBindMasterResult> NOOP = new SubscriberListener<com.libhttp.entity.DeviceBindMasterResult>() {
        public void onStart() {
        }

        public void onNext(com.libhttp.entity.DeviceBindMasterResult r) {
        }

        public void onError(String code, Throwable e) {
        }
    };

    /**
     * A contact for this test's device and current user, holding the password both encoded and
     * plain.
     */
    static Contact contact() {
        Contact c = new Contact();
        c.contactId = ID;
        c.contactName = "cam";
        c.activeUser = NpcCommon.mThreeNum;
        c.contactPassword = P2PHandler.getInstance().EntryPassword(PWD);
        c.userPassword = PWD;
        return c;
    }

    /** Screens a test started; they close with it, so none keeps listening into the next test. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // The intent's target is set to cls against MyApp.app when it exists, else Robolectric's
        // application; the controller is recorded before setup so searchOver destroys it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(MyApp.app != null ? MyApp.app : org.robolectric.RuntimeEnvironment.getApplication(), cls));
        started.add(c);
        return c.setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by that many seconds, running every task falling due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Each view shows: it is on screen with a size, and has a picture or a text (or hint), its own or a child's. */
    static void shows(Activity a, int... ids) {
        idle();
        for (int id : ids) {
            View v = a.findViewById(id);
            // A failure message names the view's resource entry, e.g. the id name of the view that
            // did not show.
            assertTrue(a.getResources().getResourceEntryName(id), v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && seen(v));
        }
    }

    private static boolean seen(View v) {
        // A TextView counts if its text is non-empty or it has a hint.
        if (v instanceof TextView) {
            return ((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null;
        }
        // Because && binds tighter than ||, any view with a background counts, not only an
        // ImageView; an ImageView also counts with a drawable.
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null || v.getBackground() != null) {
            return true;
        }
        // Otherwise a ViewGroup counts if any child does, searched depth-first.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (seen(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the text directly, without running the looper.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String str(int res) {
        return MyApp.app.getString(res);
    }

    /** Waits (up to 5 s) for a screen the activity opens after a UDP or SDK answer. */
    static Intent waitForNext(Activity a) {
        // 100 rounds of a looper run and a 50 ms real sleep give about 5 s; the real sleep lets
        // UDP or SDK threads post their answer.
        for (int n = 0; n < 100; n++) {
            idle();
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null) {
                return i;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** The phone is on this Wi-Fi (as the system reports it). */
    static void phoneOn(String ssid) {
        // Enables Wi-Fi, sets the SSID and a connected Wi-Fi network, then broadcasts
        // CONNECTIVITY_ACTION so listening screens react, and runs the looper.
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) MyApp.app.getSystemService(android.content.Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) MyApp.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        MyApp.app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The networks the last Wi-Fi scan saw: ssid, capabilities, frequency, ... */
    static void scanSees(Object... ssidCapsFreq) {
        java.util.List<android.net.wifi.ScanResult> list = new java.util.ArrayList<>();
        // Reads arguments in triples with a fixed BSSID and level -40; e.g. scanSees("Home",
        // "[WPA2-PSK]", 2412) gives one result. A count not divisible by three throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ssidCapsFreq.length; i += 3) {
            list.add(org.robolectric.shadows.ShadowScanResult.newInstance((String) ssidCapsFreq[i], "00:11:22:33:44:55",
                    (String) ssidCapsFreq[i + 1], -40, (Integer) ssidCapsFreq[i + 2]));
        }
        shadowOf((android.net.wifi.WifiManager) MyApp.app.getSystemService(android.content.Context.WIFI_SERVICE)).setScanResults(list);
    }

    /** The dialog shown last. */
    static android.app.Dialog latestDialog() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Returns null when no dialog has been shown.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** All texts shown in a dialog. */
    static String dialogText(android.app.Dialog d) {
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Walks the tree depth-first and appends every TextView's text, buttons included, each
     * followed by a newline.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Taps the dialog's button with this text. */
    static void tap(android.app.Dialog d, String text) {
        tap(d.getWindow().getDecorView(), text);
    }

    /** Taps the shown view with this text. */
    static void tap(View root, String text) {
        // If no view has this text, find returns null and performClick throws a
        // NullPointerException.
        find(root, text).performClick();
        idle();
    }

    static View find(View v, String text) {
        // Matches the whole text exactly, returning the first match in depth-first order.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the one
        // after it, or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return cls(i);
    }

    /** Simple name of the screen an intent opens. */
    static String cls(Intent i) {
        if (i == null || i.getComponent() == null) {
            return null;
        }
        String c = i.getComponent().getClassName();
        // Keeps what follows the last dot, e.g. "com.landalia.activity.MainActivity" gives
        // "MainActivity"; a name with no dot is kept whole, as -1 + 1 is 0.
        return c.substring(c.lastIndexOf('.') + 1);
    }
}
