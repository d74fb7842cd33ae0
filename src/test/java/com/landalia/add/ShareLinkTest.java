/*
 * Follows a share link from the clipboard. Opening an ordinary screen while the link is on the
 * clipboard must start the share-add screen with the link. That screen must then start the accept
 * screen in guest mode, with the invite code parsed from the link.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.landalia.activity.AddShareDeviceActivity;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.activity.FeedBackActivity;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Any screen picks up another user's share link and hands it to the accept screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest extends AddBase {

    @Test
    public void copiedShareLinkOpensTheAcceptScreen() {
        // An account is signed in before any screen opens.
        NpcCommon.mThreeNum = signIn(myUnion);
        String link = "http://127.0.0.1/share?shareId=05299999&inviteCode=123456";
        ClipboardManager cm = (ClipboardManager) MyApp.app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", link));
        // Building the screen through setup() runs its lifecycle, and that is where the clipboard
        // must be read.
        Activity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddShareDeviceActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(link, add.getStringExtra("result"));
        // Afterwards the link must no longer be the primary clip, so the same link is not picked
        // up a second time; an empty clipboard also passes.
        assertFalse(cm.getPrimaryClip() != null && link.contentEquals(cm.getPrimaryClip().getItemAt(0).getText()));

        Activity a = Robolectric.buildActivity(AddShareDeviceActivity.class, add).setup().get();
        Intent accept = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceBindMasterAndAddVisitorActivity.class.getName(), accept.getComponent().getClassName());
        assertFalse(accept.getBooleanExtra("isMaster", true));
        // The code comes from the link's inviteCode parameter and is carried in the
        // ShareUrlEntity.
        assertEquals("123456", ((ShareUrlEntity) accept.getSerializableExtra("shareEntity")).getInviteCode());
    }
}
