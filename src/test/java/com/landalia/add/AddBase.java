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

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Shared set-up for the add-device tests: a signed-in user and a fresh simulated camera. */
public abstract class AddBase {
    static final String ID = "3123456";
    static final String PWD = "abc12345";
    SimCamera cam;

    @Before
    public void baseSetUp() {
        SimCamera.clear();
        NpcCommon.mThreeNum = "0810090";
        cam = SimCamera.get(ID);
        cam.password = P2PHandler.getInstance().EntryPassword(PWD);
    }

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

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getShortClassName();
    }
}
