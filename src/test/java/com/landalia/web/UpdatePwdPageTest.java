/*
 * Checks the password-upgrade web screen: which page each page_type loads, the title it shows, and
 * when the bottom button appears and what result it returns. Page events are simulated by calling
 * the WebView client's onPageFinished and onReceivedError directly with chosen URLs. The button
 * shows once a finished URL carries the #last anchor. It hides again on another anchor, on the
 * right-hand title button, or after a load error. Types 1, 2 and 3 load upgrade, upgradeFail and
 * upgradeSuccess; type 7 loads nothing.
 */
package com.landalia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.activity.UpdatePwdH5Activity;
import com.landalia.data.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdPageTest extends WebTestBase {
    /**
     * Base of every page URL; the page name and a ?lang= parameter follow it.
     */
    static final String PAGES = "http://faq.vendor.example/upgrade/";

    /** Opened as UpdatePwdManger opens it: page_type and the camera. */
    static UpdatePwdH5Activity open(int pageType) {
        // The screen takes the camera as a Contact extra beside page_type.
        Contact c = new Contact();
        c.contactId = "3100001";
        c.contactName = "Porch";
        return start(UpdatePwdH5Activity.class, with(UpdatePwdH5Activity.class).putExtra("page_type", pageType).putExtra("contact", c));
    }

    static void finished(UpdatePwdH5Activity a, String url) {
        WebView w = webView(a);
        // Fires the hook the WebView would call itself, with the URL the test picks.
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
    }

    static String title(UpdatePwdH5Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void upgradePageReturnsItsType() {
        UpdatePwdH5Activity a = open(1);
        // lang=en comes from the default locale; pageInTheAppLanguage shows zh_TW under zh-rTW.
        String url = PAGES + "upgrade.html?lang=en";
        assertEquals(url, shadowOf(webView(a)).getLastLoadedUrl());
        assertEquals(str(R.string.go_to_update_pwd_web_title), title(a));
        View doIt = a.findViewById(R.id.bt_do_it);
        assertEquals(View.GONE, doIt.getVisibility());
        // The #last anchor marks the final step and brings the button up.
        finished(a, url + "#last");
        assertEquals(View.VISIBLE, doIt.getVisibility());
        assertEquals(str(R.string.update_device_pwd_nowly), ((TextView) doIt).getText().toString());
        doIt.performClick();
        // Type 1 answers GO_TO_UPDATE and finishes; type 3 below answers UPDATE_SUCCESS.
        assertEquals(UpdatePwdH5Activity.GO_TO_UPDATE, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        UpdatePwdH5Activity done = open(3);
        assertEquals(PAGES + "upgradeSuccess.html?lang=en", shadowOf(webView(done)).getLastLoadedUrl());
        assertEquals(str(R.string.update_pwd_success_web_title), title(done));
        finished(done, PAGES + "upgradeSuccess.html?lang=en#last");
        done.findViewById(R.id.bt_do_it).performClick();
        assertEquals(UpdatePwdH5Activity.UPDATE_SUCCESS, shadowOf(done).getResultCode());
    }

    @Test
    public void buttonOnlyOnTheLastPage() {
        UpdatePwdH5Activity a = open(2);
        assertEquals(PAGES + "upgradeFail.html?lang=en", shadowOf(webView(a)).getLastLoadedUrl());
        View doIt = a.findViewById(R.id.bt_do_it);
        finished(a, PAGES + "upgradeFail.html?lang=en#last");
        assertEquals(View.VISIBLE, doIt.getVisibility());
        // Any other anchor, here #step2, hides the button again.
        finished(a, PAGES + "upgradeFail.html?lang=en#step2");
        assertEquals(View.GONE, doIt.getVisibility());
        finished(a, PAGES + "upgradeFail.html?lang=en#last");
        // The right-hand title button also hides it.
        a.findViewById(R.id.tv_right).performClick();
        assertEquals(View.GONE, doIt.getVisibility());
        finished(a, PAGES + "upgradeFail.html?lang=en#last");
        WebView w = webView(a);
        // A load error hides the button even though the last page had finished.
        shadowOf(w).getWebViewClient().onReceivedError(w, -2, "offline", PAGES);
        assertEquals(View.GONE, doIt.getVisibility());

        UpdatePwdH5Activity unknown = open(7);
        // An unknown type loads an empty URL, and its button does not finish the screen.
        assertEquals("", shadowOf(webView(unknown)).getLastLoadedUrl());
        unknown.findViewById(R.id.bt_do_it).performClick();
        assertFalse(unknown.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void pageInTheAppLanguage() {
        assertEquals(PAGES + "upgrade.html?lang=zh_TW", shadowOf(webView(open(1))).getLastLoadedUrl());
    }
}
