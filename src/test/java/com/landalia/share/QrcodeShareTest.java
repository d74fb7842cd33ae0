/*
 * Tests sharing by QR code and link. The share type screen, the face-to-face screen and the social
 * tool screen each produce a link. The test decodes the drawn QR bitmap with ZXing, checks that
 * refreshing replaces the link, and has a second account accept the new link's invite code. The
 * social screen also copies its link to the clipboard and sends it through the system chooser. Its
 * app-specific share button reports that the app is not installed.
 */
package com.landalia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.landalia.activity.FaceToFaceShareActivity;
import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.activity.SocialToolShareActivity;
import com.landalia.activity.sharedevice.ShareDeviceActivity;
import com.landalia.activity.sharedevice.ShareTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing by QR code or link; a code drawn here is taken by a second account. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeShareTest extends ShareTestBase {

    /**
     * Copies the bitmap into the middle of a white buffer with a 40-pixel margin on each side. A
     * 200×200 code, for example, gives a 280×280 buffer with the copy starting at 40×280+40 =
     * 11240. The decoder throws if it finds no code, hence `throws Exception`.
     */
    static String decode(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // the code is drawn with no quiet zone: read it as a camera would, on a white screen
        int m = 40, w = b.getWidth() + 2 * m, h = b.getHeight() + 2 * m;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xffffffff);
        b.getPixels(px, m * w + m, w, 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource src = new RGBLuminanceSource(w, h, px);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText();
    }

    /**
     * The share must go through the system chooser; the text is read from the intent the chooser
     * wraps.
     */
    static String chosenText(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A second account takes the link's invite code and shows up as a guest. */
    void secondAccountTakes(String link) {
        // A newly registered account accepts the link's `inviteCode` parameter, and the owner then
        // sees it as a guest with permission 61.
        String guestId = login(register());
        assertEquals("0", accept(Uri.parse(link).getQueryParameter("inviteCode")));
        login(ownerEmail);
        assertEquals(61L, guest(guestId).getPermission());
    }

    @Test
    public void qrCodeAndLinkOfTheShareTypeScreen() throws Exception {
        ShareDeviceActivity list = Robolectric.buildActivity(ShareDeviceActivity.class,
                new Intent().putExtra("contact", camera)).setup().get();
        idle();
        list.findViewById(R.id.qrcode_share_tv).performClick();
        ShareTypeActivity a = Robolectric.buildActivity(ShareTypeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        ImageView qr = a.findViewById(R.id.qrcode_iv);
        // The decoded QR link must equal the text sent by the share-link button.
        String link = decode(qr);
        a.findViewById(R.id.send_share_link).performClick();
        assertEquals(link, chosenText(a));

        // Tapping the invalid-code panel draws a fresh code at full opacity; it differs from the
        // first and is still accepted.
        a.findViewById(R.id.invalid_qrcode_ll).performClick();
        idle();
        assertEquals(1f, qr.getAlpha(), 0f);
        String refreshed = decode(qr);
        assertNotEquals(link, refreshed);
        secondAccountTakes(refreshed);
    }

    @Test
    public void faceToFaceAndSocialToolScreensShowTheLink() throws Exception {
        ShareAndVisitorListActivity host = Robolectric.buildActivity(ShareAndVisitorListActivity.class,
                new Intent().putExtra("contact", camera)).setup().get();
        idle();
        host.findViewById(R.id.rl_face_to_face).performClick();
        idle();
        FaceToFaceShareActivity face = Robolectric.buildActivity(FaceToFaceShareActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The help label joins the `unkown_operate` and tutorial strings with a single space.
        assertEquals(face.getString(R.string.unkown_operate) + " " + face.getString(R.string.look_animation_tutorial),
                ((TextView) face.findViewById(R.id.tx_unkown_operate)).getText().toString());
        ImageView qr = face.findViewById(R.id.iv_qrcode);
        String link = decode(qr);
        // Refreshing draws a new link, and that new link still lets a second account join.
        face.findViewById(R.id.iv_refresh).performClick();
        idle();
        String refreshed = decode(qr);
        assertNotEquals(link, refreshed);
        secondAccountTakes(refreshed);

        host.findViewById(R.id.rl_social_tools).performClick();
        idle();
        SocialToolShareActivity social = Robolectric.buildActivity(SocialToolShareActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        String shown = ((TextView) social.findViewById(R.id.tx_link)).getText().toString();
        // The shown link carries the owner's ID as `shareId` and continues with an `inviteCode`.
        assertTrue(shown, shown.startsWith("http://127.0.0.1/share?shareId=" + ownerId + "&inviteCode="));
        // Copying shows the `copy_success` toast and puts the shown link on the clipboard as its
        // first item.
        social.findViewById(R.id.bt_copy_link).performClick();
        assertEquals(social.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) social.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The social tools row shares the same link through the chooser.
        social.findViewById(R.id.rl_social_tools).performClick();
        assertEquals(shown, chosenText(social));
        // outside Chinese the share button offers LINE, which is not installed here
        social.findViewById(R.id.rl_share).performClick();
        // The not-installed toast fills both format slots with the app's name.
        String line = social.getString(R.string.share_to_line);
        assertEquals(String.format(social.getString(R.string.app_dont_install), line, line), ShadowToast.getTextOfLatestToast());
    }
}
