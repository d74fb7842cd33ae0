/*
 * Robolectric tests of WeChat, Line and Facebook sign-in from the login screen. installApp
 * registers a package with the shadow package manager so the login screen treats that app as
 * installed. weChatSignIn taps the WeChat icon and hands a successful SendAuth response straight
 * to the callback screen; bindScreen then follows the login screen's last intent to the bind
 * screen. PasswordAndCancelJobsTest reuses both helpers.
 */
package com.landalia.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.dranovio.ieye.R;
import com.dranovio.ieye.wxapi.WXEntryActivity;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.WXBindActivity;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.linecorp.linesdk.LineProfile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ThirdPartyJobsTest extends AccountTestBase {

    /**
     * Adds only package data to Robolectric's package manager, enough for an installed-app check;
     * no code of that app runs.
     */
    static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps WeChat on the login screen; WeChat answers its callback screen with a sign-in code. */
    static LoginActivity weChatSignIn(String code) {
        installApp("com.tencent.mm");
        LoginActivity a = start(LoginActivity.class, with(LoginActivity.class));
        // With the package present, the WeChat icon must be visible before it is tapped.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_wechat).getVisibility());
        click(a, R.id.iv_wechat);
        WXEntryActivity entry = start(WXEntryActivity.class, with(WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the WeChat SDK's success code; the code string becomes the sign-in code,
        // and idle runs the work onResp posts.
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
        idle();
        return a;
    }

    static WXBindActivity bindScreen(LoginActivity from) {
        // Starts the bind screen from the exact intent the login screen opened, so its extras
        // carry over.
        Intent open = lastOpened(from);
        assertEquals(WXBindActivity.class.getName(), open.getComponent().getClassName());
        WXBindActivity b = start(WXBindActivity.class, open);
        idle();
        return b;
    }

    @Test
    public void weChatNewAccount() {
        WXBindActivity b = bindScreen(weChatSignIn("alice"));
        click(b, R.id.tv_newuser);
        // A new account from WeChat is logintype "1" with a nickname built from the code, e.g.
        // "WeChat user alice".
        assertEquals(MainActivity.class.getName(), opened(b));
        Account acc = AccountPersist.getInstance().getActiveAccountInfo(b);
        assertEquals("1", acc.logintype);
        assertEquals("WeChat user alice", acc.wxnickname);

        // Signing in again with the same code skips the bind screen and lands on the main screen
        // with the same account.
        LoginActivity again = weChatSignIn("alice");
        assertEquals(MainActivity.class.getName(), opened(again));
        assertEquals(acc.three_number, AccountPersist.getInstance().getActiveAccountInfo(again).three_number);
    }

    @Test
    public void weChatLinkExistingAccount() {
        phoneAccount(PHONE, PWD);
        WXBindActivity b = bindScreen(weChatSignIn("bob"));
        // The first bind tap opens the form; the taps after it check, in order, empty account, an
        // account that is neither phone nor email, a wrong password, and then success.
        click(b, R.id.btn_bind);
        idle();
        type(b, R.id.et_account, "");
        type(b, R.id.et_pwd, PWD);
        click(b, R.id.btn_bind);
        assertEquals(str(R.string.input_account), toast());
        type(b, R.id.et_account, "bob");
        click(b, R.id.btn_bind);
        assertEquals(str(R.string.phone_or_email_format_error), toast());
        type(b, R.id.et_account, PHONE);
        type(b, R.id.et_pwd, "wrongpass1");
        click(b, R.id.btn_bind);
        assertEquals(str(R.string.password_error), toast());
        type(b, R.id.et_pwd, PWD);
        click(b, R.id.btn_bind);
        assertEquals(MainActivity.class.getName(), opened(b));
        Account acc = AccountPersist.getInstance().getActiveAccountInfo(b);
        assertEquals(PHONE, acc.phone);
        assertEquals("1", acc.logintype);
    }

    @Test
    public void lineNewAccount() {
        LoginActivity a = start(LoginActivity.class, with(LoginActivity.class));
        click(a, R.id.iv_line);
        // Line is opened for a result; answering RESULT_OK with a LineProfile named "Lin" stands
        // for a finished sign-in, which leads to an account with logintype "3".
        Intent lineScreen = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(lineScreen, android.app.Activity.RESULT_OK,
                new Intent().putExtra("line_profile", new LineProfile("U42", "Lin", null)));
        idle();
        WXBindActivity b = bindScreen(a);
        click(b, R.id.tv_newuser);
        assertEquals(MainActivity.class.getName(), opened(b));
        assertEquals("3", AccountPersist.getInstance().getActiveAccountInfo(b).logintype);
        assertEquals("Lin", AccountPersist.getInstance().getActiveAccountInfo(b).wxnickname);
    }

    @Test
    public void missingPlatformAppsAndCancelledSignIn() {
        // No packages are installed here, so the WeChat and Facebook taps toast not-installed; a
        // cancelled Line result toasts auth_cancle.
        LoginActivity a = start(LoginActivity.class, with(LoginActivity.class));
        click(a, R.id.iv_wechat);
        assertEquals(str(R.string.wechat_not_install), toast());
        click(a, R.id.iv_facebook);
        assertEquals(str(R.string.facebook_not_install), toast());
        click(a, R.id.iv_line);
        Intent lineScreen = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(lineScreen, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(str(R.string.auth_cancle), toast());
    }
}
