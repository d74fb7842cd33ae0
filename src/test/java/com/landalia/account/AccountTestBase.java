/*
 * Helpers that the account tests share for driving Robolectric screens: they start activities,
 * type and tap by view id, find views by their shown text, and read which screen opened, the
 * latest toast, and the code that HttpSend logged. freshCloud runs before each test and clears
 * static state that would otherwise carry over between tests. searchOver runs after each test.
 * Most helpers idle the paused main looper after acting, so checks see the work the screen posted.
 * phoneAccount, passSafetyCheck and login chain these steps into whole flows.
 */
package com.landalia.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.PublicWebViewActivity;
import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.CheckClickUtil;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.shake.ShakeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** Shared driving for the account jobs: screens, the safety-check page, codes the stand-in "sends". */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    static final String PHONE = "2025550123", PWD = "secret123";

    /** A LAN search that a home screen started ends within its own test. */
    @After
    public void searchOver() throws InterruptedException {
        // Sleeps in 50 ms steps while the ShakeManager search runs, then drains the main looper so
        // that callbacks posted when the search ends run in this test and not in the next one.
        while (ShakeManager.getInstance().isShaking()) {
            Thread.sleep(50);
        }
        idle();
    }

    @Before
    public void freshCloud() throws Exception {
        // Nulls the static HttpSend.instance field so that the previous test's object, with fields
        // such as feedback and uploadedLocation, is no longer held there.
        Field f = HttpSend.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        NpcCommon.mThreeNum = null;
        // a static of the process: a new run starts with no earlier click
        Field click = CheckClickUtil.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.set(null, -500L);
        // Empties the log so that sentCode can only read codes logged during this test.
        ShadowLog.clear();
    }

    static CountryCode.CountryCodeBean us() {
        return CountryCodeList.getInstance().getCountryCodeInfo("US");
    }

    /** The screen {@code from} last opened (permission requests aside), or null. */
    static String opened(Activity from) {
        Intent i = lastOpened(from);
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The latest screen opened; the list of opened screens is emptied. */
    static Intent lastOpened(Activity from) {
        Intent last = null;
        // Robolectric hands out started intents newest first. The first one with a component is
        // kept, and the loop continues only to empty the list, so a later call sees only screens
        // opened after this call.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (last == null && i.getComponent() != null) last = i;
        }
        return last;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist before the caller types into them or taps them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent with(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs the tasks posted
        // with delays up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        // Returns the latest toast of the whole test, or null if none was shown. If a step shows
        // no toast, an earlier toast is still the latest.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The last verification code the stand-in wrote to the log. */
    static String sentCode() {
        // Throws an index error if nothing was logged under this tag. The code is the last six
        // characters of the newest entry, so a message ending in 123456 gives "123456".
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CloudStandIn");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }

    /** Taps the button of the latest dialog showing the given text. */
    static void dialogButton(int textId) {
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), str(textId)).performClick();
        idle();
    }

    static View find(View v, String text) {
        // Searches depth-first in child order and returns the first match, or null. contentEquals
        // compares characters, so styled text also matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView r = webView(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Plays the safety-check page opened by {@code from}: it posts its result to the JS bridge; the result goes back. */
    static void passSafetyCheck(Activity from) throws Exception {
        // The page is started for a result, so it is taken from that list and not through
        // lastOpened. A null here fails the call.
        Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
        PublicWebViewActivity page = start(PublicWebViewActivity.class, open);
        Object bridge = shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("nativeObj");
        Method post = bridge.getClass().getMethod("postMsg", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"mesgType\":\"notificationOperation\",\"mesgContent\":{\"option\":\"verify\",\"result\":\"0\",\"ticket\":\"t1\",\"randstr\":\"r1\"}}");
        idle();
        // Passes the page's result code and intent back to from, as if the page had finished, then
        // idles so that the work from's onActivityResult posted runs.
        shadowOf(from).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    /** An account made at the stand-in as the phone registration would make it. */
    static void phoneAccount(String phone, String pwd) {
        // The idle lets the code request finish and log its code, which register then reads
        // through sentCode, so the two calls must stay in this order.
        HttpSend.getInstance().getPhoneCodeNew(1, Long.parseLong(phone), 0, "t", "r", quiet());
        idle();
        HttpSend.getInstance().register("1", "", "1", phone, pwd, pwd, sentCode(), "1", "0", "", quiet());
        idle();
    }

    static <T> SubscriberListener<T> quiet() {
        return new SubscriberListener<T>() {
            public void onStart() { }
            public void onNext(T t) { }
            public void onError(String code, Throwable e) { }
        };
    }

    /** Logs in from the login screen; returns the screen. */
    static LoginActivity login(String account, String pwd) {
        LoginActivity a = start(LoginActivity.class, with(LoginActivity.class));
        type(a, R.id.et_account, account);
        type(a, R.id.et_pwd, pwd);
        // One second of looper time passes before the tap and one after it, so tasks the screen
        // posts with a delay run before the caller checks toasts or opened screens.
        wait(1);
        click(a, R.id.btn_login);
        wait(1);
        return a;
    }
}
