/*
 * Provides static helpers the web tests share to run activities under Robolectric and inspect what
 * they show. start builds an activity through full setup. post feeds JSON into the WebView's
 * nativeObj bridge as the page's script would, then idles the main looper. inPopup and find search
 * the window manager's views and view trees for pop-up entries and text. installWeChat registers a
 * signed com.tencent.mm package, so share code finds WeChat installed.
 */
package com.landalia.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.util.List;

/** Shared driving for the web-page, share, pay and password-upgrade jobs. */
abstract class WebTestBase {

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent with(Class<?> cls) {
        return new Intent(app(), cls);
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted work settles before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Null when no toast has been shown since the last ShadowToast reset.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static String str(int id) {
        return app().getString(id);
    }

    static WebView webView(View v) {
        // Depth-first search that returns the first WebView found, or null when the tree holds
        // none.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView r = webView(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    static WebView webView(Activity a) {
        return webView(a.getWindow().getDecorView());
    }

    /** What the page's script does: nativeObj.postMsg(json). */
    static void post(Activity a, String json) {
        try {
            // The bridge is reached by reflection because its type is not known here.
            // setAccessible lets the call go through even when that class is not public.
            Object bridge = shadowOf(webView(a)).getJavascriptInterface("nativeObj");
            Method m = bridge.getClass().getMethod("postMsg", String.class);
            m.setAccessible(true);
            m.invoke(bridge, json);
        } catch (Exception e) {
            // Any failure fails the test: no WebView, no nativeObj, no postMsg, or an exception
            // thrown inside postMsg.
            throw new AssertionError(e);
        }
        // Runs the work postMsg queued on the main looper before the caller asserts.
        idle();
    }

    static String msg(String type, String content) {
        // content goes in raw, so it must itself be JSON. For example, msg("page",
        // "{\"option\":\"close\"}") gives {"mesgType":"page","mesgContent":{"option":"close"}}.
        return "{\"mesgType\":\"" + type + "\",\"mesgContent\":" + content + "}";
    }

    /** The windows on screen other than the activities' own (pop-ups). */
    static List<View> windows() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views in the order they were added to the window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The view with this id in the latest pop-up window that has one, or null. */
    static View inPopup(int id) {
        List<View> views = windows();
        // Walks from newest to oldest so the latest pop-up wins. A match in a window that is no
        // longer attached, such as a dismissed pop-up, is skipped.
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null && views.get(i).isAttachedToWindow()) return v;
        }
        return null;
    }

    static View find(View v, String text) {
        // contentEquals compares characters, so styled text matches too; the first match in
        // depth-first order is returned.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The WeChat app, signed with its public certificate, as the WeChat SDK checks it. */
    static void installWeChat() {
        // The certificate comes as hex text from a resource beside this class, which is the form
        // Signature's string constructor takes.
        try (java.util.Scanner in = new java.util.Scanner(WebTestBase.class.getResourceAsStream("wechat-cert.hex"))) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.tencent.mm";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.metaData = new android.os.Bundle();
            info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
            info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(in.next().trim())};
            // Registers the package with Robolectric's package manager, so lookups of
            // com.tencent.mm find it with this signature.
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }
}
