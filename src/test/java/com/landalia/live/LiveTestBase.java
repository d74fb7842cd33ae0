package com.landalia.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.SimCamera;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** A camera on the simulated P2P network and its contact, as the device list hands it to a live view. */
public abstract class LiveTestBase {
    static final String ID = "3050001", PWD = "cam12345";
    SimCamera cam;
    Contact contact;

    @Before
    public void camera() throws Exception {
        // a new app start: no click remembered from an earlier test
        java.lang.reflect.Field last = com.landalia.utils.Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // and no pictures or videos left by an earlier test
        com.landalia.utils.Utils.deleteFile(new java.io.File(com.landalia.global.AppConfig.Relese.SCREENSHORT));
        com.landalia.utils.Utils.deleteFile(new java.io.File(com.landalia.global.AppConfig.Relese.LOCALVIDEO_PATH));
        SimCamera.clear();
        cam = SimCamera.get(ID);
        cam.password = P2PHandler.getInstance().EntryPassword(PWD);
        NpcCommon.mThreeNum = "0512345";
        contact = new Contact();
        contact.contactId = ID;
        contact.contactName = "Hall";
        contact.contactPassword = cam.password;
        contact.activeUser = NpcCommon.mThreeNum;
        contact.onLineState = 1;
        shadowOf(MyApp.app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the phone plays its shutter and other short sounds
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MediaPlayer.getInstance().controls.clear();
        MediaPlayer.getInstance().gestures.clear();
    }

    /** Lets picture tasks still running in the background report back within their own test. */
    @org.junit.After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    <T extends Activity> T open(Class<T> screen, int connectType) {
        return start(screen, connectType).get();
    }

    <T extends Activity> ActivityController<T> start(Class<T> screen, int connectType) {
        Intent i = new Intent(MyApp.app, screen).putExtra("contact", contact).putExtra("connectType", connectType);
        ActivityController<T> c = Robolectric.buildActivity(screen, i).setup();
        idle();
        return c;
    }

    /** The phone turns to these qualifiers ("+land", "+port") and the screen is laid out anew. */
    static void turn(ActivityController<?> c, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        c.configurationChange(c.get().getResources().getConfiguration());
        idle();
    }

    /** Each control shows: it has a size and a picture or a text. */
    static void assertShows(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            String name = v.getResources().getResourceEntryName(id);
            assertTrue(name, v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(name, v instanceof ImageView ? ((ImageView) v).getDrawable() != null
                    : ((TextView) v).getText().length() > 0);
        }
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }
}
