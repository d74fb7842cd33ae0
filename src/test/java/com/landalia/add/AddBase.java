package com.landalia.add;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;
import com.p2p.core.SimCamera;
import com.p2p.core.P2PSpecial.HttpSend;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Shared set-up for the add-device tests: a signed-in user and a fresh simulated camera. */
public abstract class AddBase {
    /** A fresh device ID per test (the cloud stand-in keeps bindings for the whole run). */
    static String ID;
    private static int next = 3123456;
    static final String PWD = "abc12345";
    SimCamera cam;
    static String myUnion;

    @Before
    public void baseSetUp() {
        SimCamera.clear();
        ID = String.valueOf(next++);
        HttpSend.getInstance().setUnreachable(false);
        myUnion = "owner" + System.nanoTime();
        NpcCommon.mThreeNum = signIn(myUnion);
        cam = SimCamera.get(ID);
        cam.password = P2PHandler.getInstance().EntryPassword(PWD);
    }

    /** Signs a new account in to the cloud stand-in; returns its user ID. */
    static String signIn(String who) {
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
        idle();
        return id[0];
    }

    /** Another account binds the device (with visitor password guest), then the current user signs in again. */
    static String boundByOther(String deviceId) {
        String other = signIn("other" + System.nanoTime());
        com.libhttp.entity.DeviceSync d = new com.libhttp.entity.DeviceSync();
        d.setDeviceID(deviceId);
        HttpSend.getInstance().deviceBindMaster(new com.libhttp.request.MasterDeviceSync(
                P2PHandler.getInstance().HTTPEncrypt(other, "guest", 128), d, 0, ""), 1, false, NOOP);
        idle();
        NpcCommon.mThreeNum = signIn(myUnion);
        return other;
    }

    static final SubscriberListener<com.libhttp.entity.DeviceBindMasterResult> NOOP = new SubscriberListener<com.libhttp.entity.DeviceBindMasterResult>() {
        public void onStart() {
        }

        public void onNext(com.libhttp.entity.DeviceBindMasterResult r) {
        }

        public void onError(String code, Throwable e) {
        }
    };

    static Contact contact() {
        Contact c = new Contact();
        c.contactId = ID;
        c.contactName = "cam";
        c.activeUser = NpcCommon.mThreeNum;
        c.contactPassword = P2PHandler.getInstance().EntryPassword(PWD);
        c.userPassword = PWD;
        return c;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(MyApp.app != null ? MyApp.app : org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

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

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return cls(i);
    }

    /** Simple name of the screen an intent opens. */
    static String cls(Intent i) {
        if (i == null || i.getComponent() == null) {
            return null;
        }
        String c = i.getComponent().getClassName();
        return c.substring(c.lastIndexOf('.') + 1);
    }
}
