/*
 * Tests the share panel: how its WeChat entries pack a link or a picture into the SDK's request,
 * and which entries show in a Chinese locale. It also covers what happens when WeChat is missing
 * or the picture cannot be read. The static helpers sharingPage, toWeChat and
 * panelWithUnreadablePicture are also used by ShareLineWhatsAppTest. Tests that expect WeChat to
 * receive a request call installWeChat first. Without that call, the WeChat clicks only toast the
 * not-installed message.
 */
package com.landalia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.dranovio.ieye.R;
import com.landalia.activity.PublicWebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.valtano.share.SharePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SharePanelTest extends WebTestBase {
    /**
     * msg wraps this payload in the mesgType/mesgContent envelope the bridge reads. Its url, title
     * and msg become the link, title and description that WeChat receives below.
     */
    static final String SHARE = msg("share", "{\"url\":\"http://127.0.0.1:8080/invite\",\"title\":\"Join me\",\"msg\":\"Watch my camera\"}");

    static PublicWebViewActivity sharingPage() {
        PublicWebViewActivity a = start(PublicWebViewActivity.class, with(PublicWebViewActivity.class).putExtra("url", WebPagesTest.URL));
        post(a, SHARE);
        // Fails early if the share message did not open the popup.
        assertNotNull(inPopup(R.id.ll_wechat_fri));
        return a;
    }

    /** What the WeChat app received, as the SDK packed it. */
    static Bundle toWeChat() {
        // Each call consumes one started intent, so successive calls read successive shares.
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertNotNull(i);
        // The SDK's intent names WeChat through its component, so the package is read from there.
        assertEquals("com.tencent.mm", i.getComponent().getPackageName());
        // The extras are the SDK's packed request; the keys read in the tests are the names it
        // stores the fields under.
        return i.getExtras();
    }

    @Test
    public void linkToWeChatChatAndMoments() {
        installWeChat();
        sharingPage();
        assertEquals(View.GONE, inPopup(R.id.ll_facebook).getVisibility());
        inPopup(R.id.ll_wechat_fri).performClick();
        Bundle chat = toWeChat();
        // The scene tells WeChat where the share goes: WXSceneSession for a chat here,
        // WXSceneTimeline for Moments below.
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals("http://127.0.0.1:8080/invite", chat.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("Join me", chat.getString("_wxobject_title"));
        assertEquals("Watch my camera", chat.getString("_wxobject_description"));
        // Only the presence of the thumbnail bytes is checked, not their content.
        assertNotNull(chat.getByteArray("_wxobject_thumbdata"));

        inPopup(R.id.ll_wechat_pyq).performClick();
        Bundle moments = toWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals("http://127.0.0.1:8080/invite", moments.getString("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void imageToWeChatFromAnImageViewer() throws Exception {
        installWeChat();
        PublicWebViewActivity viewer = start(PublicWebViewActivity.class, with(PublicWebViewActivity.class));
        File png = new File(app().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a real 320x180 PNG, so the panel has a readable file at this path.
            Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new SharePanel(viewer).hideFacebook().withImage(png.getPath())
                .showAtLocation(viewer.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        idle();
        inPopup(R.id.ll_wechat_pyq).performClick();
        Bundle b = toWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, b.getInt("_wxapi_sendmessagetowx_req_scene"));
        // For a picture, WeChat receives the file path rather than the image bytes.
        assertEquals(png.getPath(), b.getString("_wximageobject_imagePath"));

        // An empty path gives no picture: the click toasts choose_one_at_least and starts nothing.
        new SharePanel(viewer).withImage("").showAtLocation(viewer.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        idle();
        inPopup(R.id.ll_wechat_fri).performClick();
        assertEquals(str(R.string.choose_one_at_least), toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withoutWeChatItsMessage() {
        sharingPage();
        inPopup(R.id.ll_wechat_fri).performClick();
        assertEquals(str(R.string.wechat_not_install), toast());
        inPopup(R.id.ll_wechat_pyq).performClick();
        assertEquals(str(R.string.wechat_not_install), toast());
        View cancel = inPopup(R.id.tv_sharepanel_cancel);
        // Cancel dismisses the popup. After idle its window is detached, so inPopup no longer
        // finds the entry.
        cancel.performClick();
        idle();
        assertNull(inPopup(R.id.ll_wechat_fri));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleHidesLineAndWhatsApp() {
        sharingPage();
        assertEquals(View.GONE, inPopup(R.id.ll_line).getVisibility());
        assertEquals(View.GONE, inPopup(R.id.ll_whatsapp).getVisibility());
    }

    /** The share panel of a viewer whose picture file is gone. */
    static void panelWithUnreadablePicture() {
        PublicWebViewActivity viewer = start(PublicWebViewActivity.class, with(PublicWebViewActivity.class));
        // The path is built but nothing is ever written to it.
        String gone = new File(app().getFilesDir(), "deleted.png").getPath();
        new SharePanel(viewer).withImage(gone).showAtLocation(viewer.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureThatCannotBeReadSendsNothingToWeChat() {
        installWeChat();
        panelWithUnreadablePicture();
        inPopup(R.id.ll_wechat_fri).performClick();
        inPopup(R.id.ll_wechat_pyq).performClick();
        // Neither WeChat entry may start an activity for the missing file.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
