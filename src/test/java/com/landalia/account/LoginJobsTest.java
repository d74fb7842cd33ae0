/*
 * Covers the account jobs on the login side: phone login and what it stores, the input and server
 * errors shown as toasts, country rows, resetting a password by phone after the safety check, and
 * app start with a saved account. Accounts are created through phoneAccount, codes are read back
 * with sentCode, and each login call builds a new login screen. Table-driven cases name a string
 * resource, look it up with getIdentifier, and compare it with the latest toast, using the name as
 * the failure message.
 */
package com.landalia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.LogoActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.RetPwdActivity;
import com.landalia.activity.RetpwdByPhoneActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.CountryCodeList;
import com.landalia.global.NpcCommon;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginJobsTest extends AccountTestBase {

    static void assertOpened(Activity from, Class<?> cls) {
        assertEquals(cls.getName(), opened(from));
    }

    @Test
    public void logInWithPhone() {
        phoneAccount(PHONE, PWD);
        LoginActivity a = login(PHONE, PWD);
        assertOpened(a, MainActivity.class);
        // The saved account must hold the number now current in NpcCommon, the phone, login type
        // "0", a session id and both rCode values.
        Account acc = AccountPersist.getInstance().getActiveAccountInfo(a);
        assertEquals(acc.three_number, NpcCommon.mThreeNum);
        assertEquals(PHONE, acc.phone);
        assertEquals("0", acc.logintype);
        assertNotNull(acc.sessionId);
        assertNotNull(acc.rCode1);
        assertNotNull(acc.rCode2);
        // The phone and country code "1" used at registration are kept as the recent login in
        // preferences.
        assertEquals(PHONE, SharedPreferencesManager.getInstance().getData(a, "raltara", "recentName_emailorphone"));
        assertEquals("1", SharedPreferencesManager.getInstance().getData(a, "raltara", "recentCode"));
        boolean synced = false;
        // Any device-sync broadcast during the test counts, whatever comes after it.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            synced |= "com.dranovio.ieye.loadding.contants".equals(i.getAction());
        }
        assertTrue("device sync ran", synced);
    }

    @Test
    public void loginInputChecks() {
        // Each row gives the account, the password and the name of the expected string. No account
        // is registered in this test, so a well-formed number fails with account_no_exist.
        String[][] cases = {
                {"", "", "not_empty"},
                {"", PWD, "input_account"},
                {PHONE, "", "not_empty"},
                {"ann", PWD, "phone_or_email_format_error"},
                {"01234567890", PWD, "account_no_exist"},
        };
        for (String[] c : cases) {
            LoginActivity a = login(c[0], c[1]);
            assertEquals(c[2], str(a.getResources().getIdentifier(c[2], "string", a.getPackageName())), toast());
            // An input error must not open any screen.
            assertEquals(null, opened(a));
        }
    }

    @Test
    public void loginCloudCodes() {
        phoneAccount(PHONE, PWD);
        login("2025550000", PWD);
        assertEquals(str(R.string.account_no_exist), toast());
        login(PHONE, "wrongpass1");
        assertEquals(str(R.string.password_error), toast());
        LoginActivity uk = start(LoginActivity.class, with(LoginActivity.class));
        // Choosing GB through the country broadcast makes the same digits a different number, so
        // the US account is not found.
        uk.sendBroadcast(new Intent("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE").setPackage(uk.getPackageName())
                .putExtra("CountryCodeBean", CountryCodeList.getInstance().getCountryCodeInfo("GB")));
        type(uk, R.id.et_account, PHONE);
        type(uk, R.id.et_pwd, PWD);
        wait(1);
        click(uk, R.id.btn_login);
        assertEquals(str(R.string.account_no_exist), toast());
        // An account typed with a "+1-" prefix still logs in as the registered phone.
        login("+1-" + PHONE, PWD);
        assertEquals(PHONE, AccountPersist.getInstance().getActiveAccountInfo(RuntimeEnvironment.getApplication()).phone);
    }

    @Test
    public void countryRowsRead() {
        SearchListActivity picker = start(SearchListActivity.class, with(SearchListActivity.class));
        View row = ((RecyclerView) picker.findViewById(R.id.rv_country_picker)).getChildAt(0);
        // A row must be at least 48 dp tall, converted to pixels by density: at density 2 that is
        // 96 px. The code column must lie right of the country name.
        assertTrue(row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
        assertTrue(row.findViewById(R.id.tx_countrycode).getLeft() > row.findViewById(R.id.tx_country).getRight());
    }

    @Test
    public void resetForgottenPasswordByPhone() throws Exception {
        phoneAccount(PHONE, PWD);
        LoginActivity login = start(LoginActivity.class, with(LoginActivity.class));
        click(login, R.id.tv_forgetpwd);
        Intent open = lastOpened(login);
        RetPwdActivity entry = start(RetPwdActivity.class, open);
        type(entry, R.id.et_phone, PHONE);
        click(entry, R.id.btn_retpwd_next);
        RetpwdByPhoneActivity r = start(RetpwdByPhoneActivity.class, lastOpened(entry));
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_refresh).getVisibility());
        // Before a code is requested, the refresh button shows and the countdown does not. After
        // the safety check the two swap.
        assertNotEquals(View.VISIBLE, r.findViewById(R.id.backtime).getVisibility());
        click(r, R.id.iv_refresh);
        passSafetyCheck(r);
        assertEquals(str(R.string.vercode_hassend), toast());
        assertEquals(View.VISIBLE, r.findViewById(R.id.backtime).getVisibility());
        assertNotEquals(View.VISIBLE, r.findViewById(R.id.iv_refresh).getVisibility());
        type(r, R.id.et_conmsg, sentCode());
        type(r, R.id.et_pwd, "fresh4567");
        type(r, R.id.et_conpwd, "fresh4567");
        click(r, R.id.btn_get_back);
        assertEquals(str(R.string.reset_pwd_success), toast());
        // After a successful reset, the login screen that is still open holds the phone and the
        // new password.
        assertEquals(PHONE, ((android.widget.TextView) login.findViewById(R.id.et_account)).getText().toString());
        assertEquals("fresh4567", ((android.widget.TextView) login.findViewById(R.id.et_pwd)).getText().toString());

        // The old password now fails. A second later, tapping the filled login screen with the new
        // password opens home.
        login(PHONE, PWD);
        assertEquals(str(R.string.password_error), toast());
        wait(1);
        click(login, R.id.btn_login);
        assertOpened(login, MainActivity.class);
    }

    @Test
    public void resetChecksAndWrongCode() throws Exception {
        RetpwdByPhoneActivity unknown = start(RetpwdByPhoneActivity.class,
                with(RetpwdByPhoneActivity.class).putExtra("phone", PHONE).putExtra("countryCode", us()));
        // Without a registered account, requesting a code after the safety check reports
        // account_no_exist.
        click(unknown, R.id.iv_refresh);
        passSafetyCheck(unknown);
        assertEquals(str(R.string.account_no_exist), toast());
        phoneAccount(PHONE, PWD);
        RetpwdByPhoneActivity r = start(RetpwdByPhoneActivity.class,
                with(RetpwdByPhoneActivity.class).putExtra("phone", PHONE).putExtra("countryCode", us()));
        click(r, R.id.btn_get_back);
        assertEquals(str(R.string.please_getver), toast());
        click(r, R.id.iv_refresh);
        passSafetyCheck(r);
        // Each row gives the code, the password, the confirmation and the expected error. Rows run
        // in order on the same screen, and 123456 is never checked by the server because local
        // checks fail first.
        String[][] cases = {
                {"", "", "", "input_vercode"},
                {"123456", "", "", "passwd_not_empty"},
                {"123456", "fresh4567", "", "not_empty"},
                {"123456", "short1", "short1", "device_pwd_format_error"},
                {"123456", "fresh4567", "fresh4568", "pwd_inconsistence"},
        };
        for (String[] c : cases) {
            type(r, R.id.et_conmsg, c[0]);
            type(r, R.id.et_pwd, c[1]);
            type(r, R.id.et_conpwd, c[2]);
            click(r, R.id.btn_get_back);
            assertEquals(c[3], str(r.getResources().getIdentifier(c[3], "string", r.getPackageName())), toast());
        }
        String code = sentCode();
        // Picks a six-digit code that differs from the one sent. et_pwd still holds fresh4567 from
        // the last row.
        type(r, R.id.et_conmsg, code.equals("000000") ? "111111" : "000000");
        type(r, R.id.et_conpwd, "fresh4567");
        click(r, R.id.btn_get_back);
        assertEquals(str(R.string.vfcode_error), toast());
        // A rejected code leaves the old password in place, so the new one fails to log in.
        login(PHONE, "fresh4567");
        assertEquals(str(R.string.password_error), toast());
    }

    @Test
    public void startWithActiveAccountEndsOnMain() {
        phoneAccount(PHONE, PWD);
        login(PHONE, PWD);
        Activity a = start(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
        // Follows each screen the logo screen opens, for up to ten steps of two seconds each, and
        // stops when nothing new opens. A class that cannot be loaded fails the test.
        for (int i = 0; i < 10 && !(a instanceof MainActivity); i++) {
            wait(2);
            Intent next = lastOpened(a);
            if (next == null) break;
            try {
                a = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(MainActivity.class, a.getClass());
        assertFalse(a.isFinishing());
    }
}
