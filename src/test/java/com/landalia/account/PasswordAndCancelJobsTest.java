/*
 * Robolectric tests for giving a WeChat-made account a login password and for cancelling accounts,
 * driven through the real screens. weChatAccount reuses ThirdPartyJobsTest's WeChat sign-in and
 * bind-screen helpers, taps new user, and returns the account stored as active. Each test then
 * types into fields, taps buttons, confirms dialogs, and checks the latest toast, the next opened
 * screen or the persisted active account. The last test swaps the HttpSend singleton by reflection
 * so that every cancel request answers with one fixed error code.
 */
package com.landalia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.dranovio.ieye.R;
import com.google.gson.Gson;
import com.landalia.activity.CreateLoginPwdActivity;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.WXBindActivity;
import com.landalia.activity.unregist.CheckIdentityActivity;
import com.landalia.activity.unregist.UnregistedAccountActivity;
import com.landalia.activity.unregist.UnregistedSuccessActivity;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class PasswordAndCancelJobsTest extends AccountTestBase {

    /**
     * Reads the stored active account each time, so assertions see what the screens persisted
     * rather than an earlier copy.
     */
    static Account active() {
        return AccountPersist.getInstance().getActiveAccountInfo(RuntimeEnvironment.getApplication());
    }

    /** A new account made through WeChat sign-in: it has no login password yet. */
    static Account weChatAccount(String code) {
        // bindScreen asserts that the sign-in opened the bind screen; tapping new user there
        // creates the account and makes it the active one.
        WXBindActivity b = ThirdPartyJobsTest.bindScreen(ThirdPartyJobsTest.weChatSignIn(code));
        click(b, R.id.tv_newuser);
        return active();
    }

    /**
     * Both fields are filled before the tap, so each case is judged on the pair exactly as typed.
     */
    static void createPwd(CreateLoginPwdActivity c, String pwd, String again) {
        type(c, R.id.input_pwd, pwd);
        type(c, R.id.input_again_pwd, again);
        click(c, R.id.btn_create_pwd);
    }

    @Test
    public void createLoginPassword() {
        Account acc = weChatAccount("carol");
        CreateLoginPwdActivity c = start(CreateLoginPwdActivity.class, with(CreateLoginPwdActivity.class));
        createPwd(c, "carol2024", "carol2024");
        assertEquals(str(R.string.create_pwd_success), toast());
        assertEquals(0, active().reserve);
        // Logging in with the new password must reach the same account; logintype then reads "0",
        // not the WeChat value "1".
        login(acc.three_number, "carol2024");
        assertEquals(acc.three_number, active().three_number);
        assertEquals("0", active().logintype);
    }

    @Test
    public void createPasswordChecksAndSecondCreate() {
        weChatAccount("dave");
        CreateLoginPwdActivity c = start(CreateLoginPwdActivity.class, with(CreateLoginPwdActivity.class));
        // Each row holds a password, its repeat, and the name of the string resource the toast
        // must show; the name is resolved with getIdentifier and also passed as the assertion
        // message, so a failure names its case. A repeat of two spaces counts as empty.
        String[][] cases = {
                {"", "dave2024", "not_empty"},
                {"dave2024", "  ", "not_empty"},
                {"davedave", "davedave", "device_pwd_format_error"},
                {"dave2024", "dave2025", "pwd_inconsistence"},
        };
        for (String[] k : cases) {
            createPwd(c, k[0], k[1]);
            assertEquals(k[2], str(c.getResources().getIdentifier(k[2], "string", c.getPackageName())), toast());
        }
        // The first valid create succeeds; a second screen for the same account is then refused
        // with has_init_pwd, so a password can be created only once.
        createPwd(c, "dave2024", "dave2024");
        CreateLoginPwdActivity again = start(CreateLoginPwdActivity.class, with(CreateLoginPwdActivity.class));
        createPwd(again, "dave2030", "dave2030");
        assertEquals(str(R.string.has_init_pwd), toast());
    }

    @Test
    public void cancelPasswordAccount() {
        phoneAccount(PHONE, PWD);
        login(PHONE, PWD);
        // LoginType "0" sends next to the identity check; the ReasonType extra must carry over to
        // that screen's intent, as checked below.
        UnregistedAccountActivity u = start(UnregistedAccountActivity.class, with(UnregistedAccountActivity.class)
                .putExtra("ReasonType", 2).putExtra("ReasonDesc", "moving").putExtra("LoginType", "0"));
        click(u, R.id.next_btn);
        Intent open = lastOpened(u);
        assertEquals(2, open.getIntExtra("ReasonType", 0));
        CheckIdentityActivity c = start(CheckIdentityActivity.class, open);
        type(c, R.id.et_pwd, "  ");
        click(c, R.id.next_btn);
        // Each attempt only takes effect after the confirm button in the dialog, which is why
        // every tap is followed by dialogButton.
        dialogButton(R.string.confirm);
        assertEquals(str(R.string.passwd_not_empty), toast());
        type(c, R.id.et_pwd, "wrongpass1");
        click(c, R.id.next_btn);
        dialogButton(R.string.confirm);
        assertEquals(str(R.string.password_error), toast());
        type(c, R.id.et_pwd, PWD);
        click(c, R.id.next_btn);
        dialogButton(R.string.confirm);
        // Once the right password is confirmed, the success screen's button leads to login and
        // leaves no active account.
        UnregistedSuccessActivity s = start(UnregistedSuccessActivity.class, lastOpened(c));
        click(s, R.id.getted_btn);
        assertEquals(LoginActivity.class.getName(), opened(s));
        assertNull(active().three_number);
        login(PHONE, PWD);
        assertEquals(str(R.string.account_no_exist), toast());
    }

    @Test
    public void cancelThirdPartyAccountSkipsPasswordStep() {
        weChatAccount("erin");
        // With LoginType "1", confirming goes straight to the success screen, with no password
        // step.
        UnregistedAccountActivity u = start(UnregistedAccountActivity.class, with(UnregistedAccountActivity.class)
                .putExtra("ReasonType", 1).putExtra("LoginType", "1"));
        click(u, R.id.next_btn);
        dialogButton(R.string.confirm);
        assertEquals(UnregistedSuccessActivity.class.getName(), opened(u));
        // The same WeChat code now reaches the bind screen again, as for a user with no account,
        // instead of the main screen.
        WXBindActivity b = ThirdPartyJobsTest.bindScreen(ThirdPartyJobsTest.weChatSignIn("erin"));
        assertEquals(WXBindActivity.class, b.getClass());
    }

    @Test
    public void cancelAnsweredWithAnUnlistedCodeShowsTheErrorText() throws Exception {
        // Sets HttpSend's private static instance to an anonymous subclass; its accountCancel
        // calls onStart and then onNext with error_code 10902099, without any request.
        Field f = HttpSend.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, new HttpSend() {
            @Override
            public void accountCancel(String pwd, int reasonType, String reasonDesc, SubscriberListener<HttpResult> l) {
                l.onStart();
                l.onNext(new Gson().fromJson("{\"error_code\":\"10902099\"}", HttpResult.class));
            }
        });
        // The expected toast is the operator_error text followed by the raw code, e.g. that text
        // plus "10902099".
        String text = MyApp.app.getString(R.string.operator_error) + "10902099";
        UnregistedAccountActivity u = start(UnregistedAccountActivity.class, with(UnregistedAccountActivity.class)
                .putExtra("ReasonType", 1).putExtra("LoginType", "1"));
        click(u, R.id.next_btn);
        dialogButton(R.string.confirm);
        assertEquals(text, toast());
        // The same answer on the password path must show the same text.
        CheckIdentityActivity c = start(CheckIdentityActivity.class, with(CheckIdentityActivity.class).putExtra("ReasonType", 1));
        type(c, R.id.et_pwd, PWD);
        click(c, R.id.next_btn);
        dialogButton(R.string.confirm);
        assertEquals(text, toast());
    }
}
