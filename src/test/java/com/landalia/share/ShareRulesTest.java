/*
 * Covers failures that the sharing screens get from the server rather than from their own input
 * checks. Each test arranges server state through HttpSend, opens a screen, and checks the toast
 * and whether the activity finishes. The three cases are a guest list requested by an account that
 * does not own the camera, cancelling an invitation after the invitee took it, and saving
 * permissions for a guest removed while the screen was open.
 */
package com.landalia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.sharedevice.SharePermissionSetActivity;
import com.landalia.activity.sharedevice.ShareDeviceActivity;
import com.landalia.utils.Utils;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.entity.HttpResult;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Error paths the sharing screens rest on: someone else's camera, and guests changed meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest extends ShareTestBase {

    @Test
    public void guestListOfACameraNotOwnedClosesWithTheError() {
        // A fresh account is logged in, so the camera bound in setup belongs to another account
        // when the screen asks for its guests.
        login(register());
        ShareDeviceActivity a = Robolectric.buildActivity(ShareDeviceActivity.class,
                new Intent().putExtra("contact", camera)).setup().get();
        idle();
        assertTrue(a.isFinishing());
        // The toast is the operator error text joined with the server's error code by
        // Utils.getErrorWithCode. The screen closes instead of showing an empty list.
        assertEquals(Utils.getErrorWithCode(R.string.operator_error, "10905001"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingAnInvitationAlreadyTakenSaysSo() {
        String friendId = login(register());
        login(ownerEmail);
        HttpSend.getInstance().<GetInviteCodeResult>shareByPhoneOrEmail(camera.contactId, "61", friendId, "Friend", "hi", "",
                "1", keep(new Object[1]));
        idle();
        // The screen is opened while the invitation is still pending, so its first row stays that
        // invitation after the friend accepts below.
        ShareDeviceActivity a = Robolectric.buildActivity(ShareDeviceActivity.class,
                new Intent().putExtra("contact", camera)).setup().get();
        idle();
        login(friendId);
        // The invite code is parsed from the server's log line for this invitation, and accepting
        // it as the friend returns "0".
        assertEquals("0", accept(lastLog("Invitation to " + friendId + " \\(code (\\w+)\\)")));
        login(ownerEmail);

        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Cancelling the stale row fails with the "visitor deleted" message. The screen stays open
        // and the friend remains a guest on the server.
        list.getChildAt(0).findViewById(R.id.share_set_iv).performClick();
        click(dialog().getWindow().getDecorView(), a.getString(R.string.delete));
        assertEquals(a.getString(R.string.visitor_deleted_the_device), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(friendId, guest(friendId).getGuestID());
    }

    @Test
    public void changingAGuestRemovedMeanwhileSaysSo() {
        camera = bindCamera(OWNED_MANAGED);
        String guestId = addGuest("61");
        // The screen keeps the guest as read at opening, and the deletion below changes the server
        // without telling it.
        SharePermissionSetActivity a = Robolectric.buildActivity(SharePermissionSetActivity.class, new Intent()
                .putExtra("visitor", guest(guestId)).putExtra("contact", camera)).setup().get();
        idle();
        HttpSend.getInstance().<HttpResult>deleteGuestInfo(camera.contactId, guestId, keep(new Object[1]));
        idle();
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        // Any toggle makes the save row usable; here the speak switch in row 1 is used.
        rows.getChildAt(1).findViewById(R.id.switchView).performClick();
        idle();
        rows.getChildAt(5).findViewById(R.id.save_setting_btn).performClick();
        idle();
        // Saving for a removed guest gives the same message as cancelling a taken invitation, and
        // the screen stays open.
        assertEquals(a.getString(R.string.visitor_deleted_the_device), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
