package com.landalia.playback;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
    protected String user;
    protected Contact camera;

    @Before
    public void signIn() throws Exception {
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
        idle();
        user = id[0];
        Account account = new Account();
        account.three_number = user;
        AccountPersist.getInstance().setActiveAccount(MyApp.app, account);
        NpcCommon.mThreeNum = user;
        camera = new Contact();
        camera.activeUser = user;
        camera.contactId = String.valueOf(7000000 + (int) (Math.random() * 100000));
        camera.contactName = "Garden";
        camera.contactPassword = "123456";
        camera.setPermission(3);
        com.p2p.core.SimCamera.get(camera.contactId).password = camera.contactPassword;
        FList.getInstance().insert(camera);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main thread until the condition holds (work on other threads posts back to it). */
    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
