/*
 * Tests the two web-page screens. For WebPageActivity it checks that the url extra loads, the
 * title shows, back walks WebView history, and the feedback shortcut works. PublicWebViewActivity
 * is driven through the nativeObj bridge with JSON messages shaped as its page script would send
 * them. Those messages cover toasts, opening links, returning a verification result, closing,
 * malformed input, back-button rules and the save-image popup. The shadow WebView stands in for
 * page state: setCanGoBack decides whether back walks history or leaves the screen.
 */
package com.landalia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.activity.FeedBackActivity;
import com.landalia.activity.PublicWebViewActivity;
import com.landalia.activity.WebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends WebTestBase {
    /**
     * Also loaded by SharePanelTest.sharingPage.
     */
    static final String URL = "http://127.0.0.1:8080/help.html";

    static PublicWebViewActivity page(int type) {
        // Type 1 shows the right-hand title button; type 0 hides it.
        return start(PublicWebViewActivity.class, with(PublicWebViewActivity.class)
                .putExtra("url", URL).putExtra("title", "Help").putExtra("webPageType", type));
    }

    @Test
    public void webPageLoadsKeepsLinksAndFollowsHistory() {
        // This screen reads WebPageType with a capital W, unlike PublicWebViewActivity's
        // webPageType.
        WebPageActivity a = start(WebPageActivity.class, with(WebPageActivity.class)
                .putExtra("url", URL).putExtra("title", "Help").putExtra("WebPageType", 1));
        WebView w = a.findViewById(R.id.webview);
        assertEquals(URL, shadowOf(w).getLastLoadedUrl());
        assertEquals("Help", ((TextView) a.findViewById(R.id.tx_title)).getText().toString());
        // false from shouldOverrideUrlLoading keeps navigation inside the WebView.
        assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, (android.webkit.WebResourceRequest) null));
        shadowOf(w).setCanGoBack(true);
        a.findViewById(R.id.img_back).performClick();
        // With history, back steps back once and the screen stays open.
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(w).setCanGoBack(false);
        a.findViewById(R.id.img_back).performClick();
        // Without history the same button finishes the screen.
        assertTrue(a.isFinishing());

        // Type 1 shows the feedback icon; without a type it is INVISIBLE, as the next test checks.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv).getVisibility());
        a.findViewById(R.id.iv).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageWithoutTypeOrUrl() {
        WebPageActivity a = start(WebPageActivity.class, with(WebPageActivity.class));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tx).getVisibility());
        // Without a url extra nothing is loaded at all.
        assertNull(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void publicPageBridgeMessages() {
        PublicWebViewActivity a = page(1);
        assertEquals(URL, shadowOf(webView(a)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_right).getVisibility());

        post(a, msg("page", "{\"option\":\"toast\",\"msg\":\"Saved\"}"));
        // A page message with option toast shows its msg text.
        assertEquals("Saved", toast());

        post(a, msg("openview", "{\"url\":\"http://127.0.0.1:8080/terms\"}"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8080/terms", view.getDataString());

        // An empty url is refused with the operator error toast instead of opening a viewer.
        post(a, msg("openview", "{\"url\":\"\"}"));
        assertEquals(str(R.string.operator_error), toast());

        // A verify result of "0" sets RESULT_OK, copies ticket and randstr into the result intent,
        // and finishes.
        post(a, msg("notificationOperation", "{\"option\":\"verify\",\"result\":\"0\",\"ticket\":\"t9\",\"randstr\":\"r9\"}"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("t9", shadowOf(a).getResultIntent().getStringExtra("ticket"));
        assertEquals("r9", shadowOf(a).getResultIntent().getStringExtra("randstr"));
        assertTrue(a.isFinishing());

        PublicWebViewActivity b = page(0);
        assertEquals(View.GONE, b.findViewById(R.id.tv_right).getVisibility());
        post(b, msg("page", "{\"option\":\"close\"}"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void publicPageBadMessagesShowOperatorError() {
        PublicWebViewActivity a = page(0);
        // Not JSON at all.
        post(a, "undefined");
        assertEquals(str(R.string.operator_error), toast());
        // Cleared so the next assertion cannot pass on the toast from the previous message.
        org.robolectric.shadows.ShadowToast.reset();
        // Valid JSON that lacks mesgContent is also an error, and the screen stays open.
        post(a, "{\"mesgType\":\"page\"}");
        assertEquals(str(R.string.operator_error), toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void publicPageBackRules() {
        PublicWebViewActivity a = page(0);
        WebView w = webView(a);
        // With backWay exitWebView and an alert, back asks for confirmation even though history
        // exists.
        post(a, msg("page", "{\"backWay\":\"exitWebView\",\"alert\":\"Leave the payment?\",\"pageName\":\"pay\"}"));
        shadowOf(w).setCanGoBack(true);
        a.findViewById(R.id.back_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertFalse(a.isFinishing());
        assertNotNull(find(d.getWindow().getDecorView(), "Leave the payment?"));
        // Confirming the dialog finishes the screen.
        find(d.getWindow().getDecorView(), str(R.string.confirm)).performClick();
        assertTrue(a.isFinishing());

        PublicWebViewActivity b = page(0);
        // With backWay redirect, back loads the redirect URL instead of stepping through history.
        post(b, msg("page", "{\"backWay\":\"redirect\",\"redirect\":\"http://127.0.0.1:8080/home\",\"alert\":\"\",\"pageName\":\"pay\"}"));
        shadowOf(webView(b)).setCanGoBack(true);
        b.findViewById(R.id.back_btn).performClick();
        assertEquals("http://127.0.0.1:8080/home", shadowOf(webView(b)).getLastLoadedUrl());
        assertFalse(b.isFinishing());

        // With no back rule posted, back follows history and then finishes.
        PublicWebViewActivity c = page(0);
        shadowOf(webView(c)).setCanGoBack(true);
        c.findViewById(R.id.back_btn).performClick();
        assertEquals(1, shadowOf(webView(c)).getGoBackInvocations());
        shadowOf(webView(c)).setCanGoBack(false);
        c.findViewById(R.id.back_btn).performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void publicPageSaveImagePopup() {
        PublicWebViewActivity a = page(0);
        String save = msg("showDialog", "{\"dialogType\":\"saveImage\",\"url\":\"http://127.0.0.1:8080/qr.png\"}");
        post(a, save);
        // Without storage permission the save popup does not appear.
        assertNull(inPopup(R.id.save));
        // Once the permission is granted, the same message brings the popup up.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        post(a, save);
        assertNotNull(inPopup(R.id.save));
    }

    @Test
    public void publicPageSavesItsImageIntoAFolderNotYetMade() throws Exception {
        PublicWebViewActivity a = page(0);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File png = new java.io.File(app().getFilesDir(), "qr.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: URI to a local PNG, so the save reads from disk.
        post(a, msg("showDialog", "{\"dialogType\":\"saveImage\",\"url\":\"" + android.net.Uri.fromFile(png) + "\"}"));
        inPopup(R.id.save).performClick();
        // The save completes asynchronously. The loop polls up to 100 times, 20 ms apart (about
        // two seconds), and idles the looper so the result toast can post.
        for (int i = 0; i < 100 && toast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull("the save ended", toast());
        // The toast text is the failure message, so a failed assertion shows what was actually
        // toasted.
        assertTrue(toast(), toast().startsWith(str(R.string.picture_save_success)));
    }
}
