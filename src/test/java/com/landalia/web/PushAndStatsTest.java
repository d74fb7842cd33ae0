/*
 * Checks push token binding and the statistics helpers. Binding depends on an active account: with
 * none set it does not mark itself bound. After an account from loggedIn() is made active, the
 * tokens are recorded in HttpSend's pushBindings under that user ID. The statistics test only
 * checks that events and the Google Analytics switch run, and that the default tracker is the same
 * instance across calls.
 */
package com.landalia.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.valtano.push.comm.PushBindUtils;
import com.valtano.push.comm.PushSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PushAndStatsTest extends WebTestBase {

    /**
     * Unlike ShareTestBase.keep, the AssertionError here carries only the error code.
     */
    static <T> SubscriberListener<T> keep(final Object[] out) {
        return new SubscriberListener<T>() {
            public void onStart() { }
            public void onNext(T t) { out[0] = t; }
            public void onError(String code, Throwable e) { throw new AssertionError(code); }
        };
    }

    /** Registers and logs in an e-mail account at the cloud stand-in; returns its user ID. */
    static String loggedIn() {
        // nanoTime keeps the address different for every test in the same run.
        String email = "push" + System.nanoTime() + "@example.com";
        HttpSend.getInstance().sendEmailVercode(email, "1", keep(new Object[1]));
        idle();
        String code = null;
        // The last matching log line wins, and Pattern.quote keeps the address's dots literal.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CloudStandIn")) {
            Matcher m = Pattern.compile("E-mail to " + Pattern.quote(email) + ": your verification code is (\\d+)").matcher(item.msg);
            if (m.find()) code = m.group(1);
        }
        // The password must match the one used for login below.
        HttpSend.getInstance().register("1", email, "", "", "abc12345", "abc12345", "", "1", "1", code, keep(new Object[1]));
        idle();
        Object[] r = new Object[1];
        HttpSend.getInstance().<LoginResult>login(email, "abc12345", keep(r));
        idle();
        return ((LoginResult) r[0]).getUserID();
    }

    @Test
    public void pushTokensBoundForTheActiveAccount() {
        PushBindUtils.getInstance().bindThirdPush(app(), "g-token", "j-token");
        idle();
        // With no active account yet, the binding is not recorded as done.
        assertFalse(PushSPUtils.getInstance().isBinded());

        String userId = loggedIn();
        Account acc = new Account();
        acc.three_number = userId;
        AccountPersist.getInstance().setActiveAccount(app(), acc);
        PushBindUtils.getInstance().bindThirdPush(app(), "g-token", "j-token");
        idle();
        assertTrue(PushSPUtils.getInstance().isBinded());
        // The stored entry holds both tokens in the order given, followed by "0".
        assertArrayEquals(new String[]{"g-token", "j-token", "0"}, HttpSend.getInstance().pushBindings.get(userId));
    }

    @Test
    public void statisticsCallsRun() {
        MobileStatUtils.onEvent(app(), "id_and_pwd_update_devices", "id and pwd update devices num");
        MobileStatUtils.onEvent(app(), "device_list_share", Collections.singletonMap("k", "v"));
        MobileStatUtils.enableGoogleAnalytics(app(), true);
        // The tracker is read while analytics is on, and turning analytics off does not replace
        // it, as assertSame shows.
        Tracker t = MobileStatUtils.getDefaultTracker(app());
        MobileStatUtils.enableGoogleAnalytics(app(), false);
        assertSame(t, MobileStatUtils.getDefaultTracker(app()));
    }
}
