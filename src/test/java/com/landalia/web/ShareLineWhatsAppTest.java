/*
 * Drives the share panel through its LINE and WhatsApp entries and checks the intent each click
 * starts. It reuses the panel helpers from SharePanelTest and the driving helpers from
 * WebTestBase. The first test shares a page's invite link. It then opens a bare viewer and builds
 * a panel around a freshly written PNG to share a picture. The second test points the panel at a
 * file that was never written.
 */
package com.landalia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;

import com.dranovio.ieye.R;
import com.landalia.activity.PublicWebViewActivity;
import com.valtano.share.SharePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The share panel's LINE and WhatsApp entries hand the link or picture to those apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareLineWhatsAppTest extends WebTestBase {

    @Test
    public void linkToWhatsAppAndLineAndPictureToLine() throws Exception {
        // Loads a page and posts the share message, so the popup offers the invite URL as its
        // link.
        SharePanelTest.sharingPage();
        inPopup(R.id.ll_whatsapp).performClick();
        // getNextStartedActivity consumes the intent it returns, so the LINE check below reads the
        // next one rather than this one.
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.whatsapp", i.getPackage());
        assertEquals("http://127.0.0.1:8080/invite", i.getStringExtra(Intent.EXTRA_TEXT));
        inPopup(R.id.ll_line).performClick();
        i = shadowOf(app()).getNextStartedActivity();
        assertEquals("jp.naver.line.android", i.getPackage());
        assertEquals("http://127.0.0.1:8080/invite", i.getStringExtra(Intent.EXTRA_TEXT));

        PublicWebViewActivity viewer = start(PublicWebViewActivity.class, with(PublicWebViewActivity.class));
        File png = new File(app().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The picture's content plays no part in the assertions; they check only the package,
            // the type and that a stream is attached.
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new SharePanel(viewer).withImage(png.getPath()).showAtLocation(viewer.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Runs queued main-looper work so the popup is attached before inPopup looks for it.
        idle();
        inPopup(R.id.ll_line).performClick();
        i = shadowOf(app()).getNextStartedActivity();
        assertEquals("jp.naver.line.android", i.getPackage());
        assertEquals("image/jpeg", i.getType());
        assertNotNull(i.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureThatCannotBeReadSendsNothing() {
        SharePanelTest.panelWithUnreadablePicture();
        inPopup(R.id.ll_line).performClick();
        inPopup(R.id.ll_whatsapp).performClick();
        // A null here means neither click started any activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
