/*
 * Robolectric tests of RegisterActivity: registering by phone or email, binding a phone or email
 * to the signed-in account, form checks, used addresses, wrong and expired codes, and send
 * throttling. The type extra picks the job: 0 registers, 1 binds a phone, 2 binds an email, as the
 * tests show. phoneForm and emailForm fill the form up to the register tap; only the phone path
 * passes a safety check before a code is sent, and both read the sent code with sentCode. Tests
 * then check the latest toast, the next started intent, the result code or the stored active
 * account.
 */
package com.landalia.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.dranovio.ieye.R;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.RegisterActivity;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class RegisterJobsTest extends AccountTestBase {

    /**
     * Starts the screen with us() as country code and the given type.
     */
    static RegisterActivity register(int type) {
        return start(RegisterActivity.class, with(RegisterActivity.class).putExtra("countryCode", us()).putExtra("type", type));
    }

    /** Get code through the safety check, then fill the form and tap register. */
    static void phoneForm(RegisterActivity a, String phone, String pwd) throws Exception {
        type(a, R.id.et_phone, phone);
        click(a, R.id.get_vercode);
        // The phone code is only sent after the safety check, so sentCode must not be read before
        // passSafetyCheck.
        passSafetyCheck(a);
        type(a, R.id.et_pwd, pwd);
        // The protocol box is ticked after the code, since phoneFormChecksInOrder shows an
        // unticked box is refused as the last check.
        type(a, R.id.et_vercode, sentCode());
        ((CheckBox) a.findViewById(R.id.img_protocol)).setChecked(true);
    }

    static void emailForm(RegisterActivity a, String email, String pwd) {
        type(a, R.id.et_email, email);
        // The email path sends its code at once, without a safety check.
        click(a, R.id.bt_send_vercode);
        type(a, R.id.et_pwd, pwd);
        type(a, R.id.et_vercode, sentCode());
        ((CheckBox) a.findViewById(R.id.img_protocol)).setChecked(true);
    }

    @Test
    public void registerByPhone() throws Exception {
        RegisterActivity a = register(0);
        phoneForm(a, PHONE, PWD);
        assertEquals(str(R.string.vercode_hassend), toast());
        click(a, R.id.btn_register);
        assertEquals(str(R.string.regist_success), toast());
        // A successful registration opens login and hands over username and password as extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("username"));
        assertEquals(PWD, next.getStringExtra("password"));
    }

    @Test
    public void registerByEmail() {
        RegisterActivity a = register(0);
        click(a, R.id.tx_user_email);
        emailForm(a, "ann@example.com", PWD);
        click(a, R.id.btn_register);
        assertEquals(str(R.string.regist_success), toast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("ann@example.com", next.getStringExtra("username"));
    }

    @Test
    public void bindPhoneAndEmailToActiveAccount() throws Exception {
        phoneAccount(PHONE, PWD);
        login(PHONE, PWD);
        RegisterActivity a = register(1);
        phoneForm(a, "2025550199", "newpass123");
        click(a, R.id.btn_register);
        // A bind finishes with WECHAT_BIND_RESULT_CODE and updates the active account in place;
        // the email bind that follows must keep the phone bound here.
        assertEquals(RegisterActivity.WECHAT_BIND_RESULT_CODE, shadowOf(a).getResultCode());
        assertEquals("2025550199", AccountPersist.getInstance().getActiveAccountInfo(a).phone);

        RegisterActivity b = register(2);
        emailForm(b, "bob@example.com", "newpass456");
        click(b, R.id.btn_register);
        assertEquals(RegisterActivity.WECHAT_BIND_RESULT_CODE, shadowOf(b).getResultCode());
        Account acc = AccountPersist.getInstance().getActiveAccountInfo(b);
        assertEquals("bob@example.com", acc.email);
        assertEquals("2025550199", acc.phone);
    }

    @Test
    public void phoneFormChecksInOrder() {
        RegisterActivity a = register(0);
        // Rows are phone, password, code, and the string name expected; each row passes every
        // earlier check, so rows run in the order the checks fire, from empty phone down to the
        // unticked protocol box.
        String[][] cases = {
                {"", "", "", "not_empty"},
                {PHONE, "", "", "passwd_not_empty"},
                {PHONE, PWD, "", "input_vercode"},
                {"12ab", PWD, "123456", "phone_format_error"},
                {PHONE, "abcdefgh", "123456", "device_pwd_format_error"},
                {PHONE, "abc123", "123456", "device_pwd_format_error"},
                {PHONE, PWD, "123456", "confirm_accept_protocol"},
        };
        for (String[] c : cases) {
            type(a, R.id.et_phone, c[0]);
            type(a, R.id.et_pwd, c[1]);
            type(a, R.id.et_vercode, c[2]);
            click(a, R.id.btn_register);
            // The resource is looked up by name in package com.dranovio.ieye.
            assertEquals(c[3], str(RuntimeEnvironment.getApplication().getResources().getIdentifier(c[3], "string", "com.dranovio.ieye")), toast());
        }
    }

    @Test
    public void usedPhoneWrongAndExpiredCodes() throws Exception {
        // An account already holding this phone makes the code request fail with
        // phone_number_used.
        phoneAccount("2025550111", PWD);
        RegisterActivity used = register(0);
        type(used, R.id.et_phone, "2025550111");
        click(used, R.id.get_vercode);
        passSafetyCheck(used);
        assertEquals(str(R.string.phone_number_used), toast());

        RegisterActivity a = register(0);
        phoneForm(a, PHONE, PWD);
        String code = sentCode();
        // Types a code sure to differ from the sent one: 111111 when the sent code is 000000, else
        // 000000.
        type(a, R.id.et_vercode, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.btn_register);
        assertEquals(str(R.string.verification_code_error), toast());
        type(a, R.id.et_vercode, code);
        // With the right code typed, 660 seconds pass before the tap, so the code has expired.
        wait(11 * 60);
        click(a, R.id.btn_register);
        assertEquals(str(R.string.vfcode_timeout), toast());
    }

    @Test
    public void leavingBeforeTheEmailCodeIsSentIsQuiet() {
        // Builds the controller directly so the screen can be paused, stopped and destroyed while
        // the email send is pending; the 121 seconds that follow let its timers fire on a
        // destroyed screen, and the test passes if nothing throws.
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class,
                with(RegisterActivity.class).putExtra("countryCode", us()).putExtra("type", 0)).setup();
        click(c.get(), R.id.tx_user_email);
        type(c.get(), R.id.et_email, "eve@example.com");
        c.get().findViewById(R.id.bt_send_vercode).performClick();
        c.pause().stop().destroy();
        wait(121);
    }

    @Test
    public void emailUsedAddressRefusedAndSendsThrottled() {
        RegisterActivity b = register(0);
        click(b, R.id.tx_user_email);
        emailForm(b, "dan@example.com", PWD);
        click(b, R.id.btn_register);
        RegisterActivity a = register(0);
        click(a, R.id.tx_user_email);
        type(a, R.id.et_email, "dan@example.com");
        click(a, R.id.bt_send_vercode);
        assertEquals(str(R.string.email_used), toast());

        type(a, R.id.et_email, "cat@example.com");
        // Five sends 121 seconds apart each toast email_used; the sixth is refused with
        // frequently_try_again.
        for (int i = 0; i < 5; i++) {
            wait(121);
            click(a, R.id.bt_send_vercode);
            assertEquals(str(R.string.email_used), toast());
        }
        wait(121);
        click(a, R.id.bt_send_vercode);
        assertEquals(str(R.string.frequently_try_again), toast());
        // Six log lines under the CloudStandIn tag are expected by the end.
        assertEquals(6, ShadowLog.getLogsForTag("CloudStandIn").size());
    }
}
