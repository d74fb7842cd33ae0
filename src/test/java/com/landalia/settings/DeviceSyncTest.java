/*
 * Tests that the phone's device list (FList) and the account's device list on the HTTP service are
 * kept in step, both in a full sync after login and for single add, modify and delete calls. The
 * static helpers register and log in an account, add devices on either side, and read the
 * service's list back. Other test classes reuse register, login, server and keep. Each helper
 * calls idle() after a request so the reply is delivered before its result is read. login must run
 * before server or local, because both read NpcCommon.mThreeNum, which login sets.
 */
package com.landalia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.syncdevice.SyncDeviceTaskImpl;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceSyncTest extends SettingsTestBase {
    static final String APWD = "abc12345";

    /**
     * The listener writes the latest result into out[0], which stays null until onNext runs;
     * onError throws, so a refused request fails the test at once instead of leaving a null result
     * to surface later.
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

    /** A new account, logged in and active, as after the login screen. */
    static String account() {
        return login(register());
    }

    static String register() {
        // nanoTime makes the address new on every call, so each test gets a fresh account with no
        // devices from earlier runs.
        String email = "sync" + System.nanoTime() + "@example.com";
        HttpSend.getInstance().sendEmailVercode(email, "1", SettingsTestBase.<HttpResult>ignore());
        idle();
        String code = null;
        // Every logged message under this tag is scanned and a later match overwrites an earlier
        // one, so the newest code for this address wins; with no match, code stays null and
        // register is sent without a code.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CloudStandIn")) {
            Matcher m = Pattern.compile("E-mail to " + Pattern.quote(email) + ": your verification code is (\\d+)").matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        HttpSend.getInstance().register("1", email, "", "", APWD, APWD, "", "1", "1", code, keep(new Object[1]));
        idle();
        return email;
    }

    static String login(String email) {
        Object[] r = new Object[1];
        HttpSend.getInstance().<LoginResult>login(email, APWD, keep(r));
        idle();
        Account a = new Account();
        // If login produced no result, r[0] is null and getUserID throws here, so a failed login
        // stops the test before any device is touched.
        a.three_number = ((LoginResult) r[0]).getUserID();
        a.email = email;
        // Both the stored active account and NpcCommon.mThreeNum are set, because the device
        // helpers and the screens read the user ID from these.
        AccountPersist.getInstance().setActiveAccount(MyApp.app, a);
        NpcCommon.mThreeNum = a.three_number;
        return a.three_number;
    }

    static void server(String id, String name, String time, String pwd) {
        DeviceSync d = new DeviceSync();
        d.setDeviceID(id);
        d.setRemarkName(name);
        d.setModifyTime(time);
        d.setDropFlag("1");
        d.setPermission("3");
        d.setDeviceInfoVersion("1");
        // The device secret is encrypted with the current user ID, so a device added here belongs
        // to whichever account logged in last.
        d.setSecretKey(P2PHandler.getInstance().HTTPEncrypt(NpcCommon.mThreeNum, pwd, 128));
        HttpSend.getInstance().addDevice(d, keep(new Object[1]));
        idle();
    }

    static Contact local(String id, String name, String time) {
        Contact c = new Contact();
        c.contactId = id;
        c.contactName = name;
        c.userPassword = "pw" + id;
        // The stored password is derived from userPassword, which is "pw" plus the ID, for example
        // "pw100002" for device 100002.
        c.contactPassword = P2PHandler.getInstance().EntryPassword(c.userPassword);
        c.activeUser = NpcCommon.mThreeNum;
        c.setModifyTime(time);
        c.setPermission(3);
        FList.getInstance().insert(c);
        return c;
    }

    static String serverList() {
        Object[] r = new Object[1];
        // Only the deviceInfo text of the reply is returned; callers check it with contains, so a
        // name or ID anywhere in it counts as present.
        HttpSend.getInstance().<LoadDeviceResult>readDevice("0", 200, 0, "", 1, keep(r));
        idle();
        return ((LoadDeviceResult) r[0]).getDeviceInfo();
    }

    static String name(String id) {
        // Returns null when the ID is not in FList, which the assertions use to check that a
        // device was removed or never added.
        Contact c = FList.getInstance().isContact(id);
        return c == null ? null : c.contactName;
    }

    @Test
    public void afterLoginTheListsAreReconciled() throws Exception {
        account();
        // Seeded cases: 100001 is only on the service; 100002 is newer there (200 against 100), so
        // the service name must win; 100003 is newer on the phone (300 against 100), so the phone
        // name must win and be pushed up; 100004 is only on the phone and is expected to be
        // dropped.
        server("100001", "OnlyServer", "100", "pwA");
        server("100002", "ServerB", "200", "pwB");
        server("100003", "ServerC", "100", "pwC");
        local("100002", "LocalB", "100");
        local("100003", "LocalC", "300");
        local("100004", "OnlyPhone", "100");
        final boolean[] done = new boolean[1];
        SyncDeviceTaskImpl.build().with(MyApp.app).syncAllDevise(new SyncDeviceListener() {
            public void onStart() {
            }

            public void onCompleted() {
                done[0] = true;
            }

            public void onError(String errorCode, Throwable e) {
            }
        });
        // The sync can finish off the main looper, so the loop polls up to 50 times with 100 ms
        // sleeps, about five seconds, until the service-only device and the service name for
        // 100002 appear.
        for (int i = 0; i < 50 && !("ServerB".equals(name("100002")) && name("100001") != null); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
        assertTrue(done[0]);
        assertEquals("OnlyServer", name("100001"));
        // The password comes from the secret key stored by server(), so this checks it was
        // decrypted back to the plain "pwA".
        assertEquals("pwA", FList.getInstance().isContact("100001").userPassword);
        assertNull(name("100004"));
        assertEquals("ServerB", name("100002"));
        assertEquals("LocalC", name("100003"));
        assertTrue(serverList().contains("LocalC"));
    }

    @Test
    public void singleDeviceChangesGoToTheServer() {
        account();
        Contact c = local("200001", "Garden", "100");
        NetDeviceOptioner.getInstance().addDevice(c);
        idle();
        assertTrue(serverList().contains("Garden"));
        c.contactName = "Garage";
        NetDeviceOptioner.getInstance().modifyDevice(c);
        idle();
        assertTrue(serverList().contains("Garage"));
        // as ShowPasswordErrorUtil passes them: the ID, then the modify time
        NetDeviceOptioner.getInstance().deleteDevice(c.contactId, c.getModifyTime());
        idle();
        // After deletion the check uses the ID, because the name was changed twice and a lingering
        // entry would still carry the ID.
        assertFalse(serverList().contains("200001"));
    }
}
