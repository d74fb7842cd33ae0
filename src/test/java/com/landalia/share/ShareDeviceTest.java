/*
 * Drives the guest-list screen through Robolectric against the owner account and camera that
 * ShareTestBase sets up before each test. Guests and invitations are created through HttpSend
 * calls made as real accounts, so the screen reads back the same server state. The first test
 * checks three things: an unaccepted invitation is listed before an accepted guest, the counter
 * matches the rows, and the invitation can be cancelled. The second test uses up the share quota
 * and checks that the invite button shows the limit instead of opening another screen.
 */
package com.landalia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.sharedevice.ShareDeviceActivity;
import com.libhttp.entity.GetInviteCodeResult;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guest list of a camera, with pending invitations first. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest extends ShareTestBase {

    /**
     * Passes the base class's camera as the "contact" extra. It drains the main looper so the
     * guest-list request has answered before any assertion reads the views.
     */
    ShareDeviceActivity open() {
        Intent intent = new Intent().putExtra("contact", camera);
        ShareDeviceActivity a = Robolectric.buildActivity(ShareDeviceActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * The invitation is sent as whichever account is logged in, so callers log the owner in first.
     * The invitee's name is "Friend" plus the guest ID, which the pending row later shows
     * shortened.
     */
    void invite(String guestId) {
        HttpSend.getInstance().<GetInviteCodeResult>shareByPhoneOrEmail(camera.contactId, "61", guestId, "Friend" + guestId,
                "hi", "", "1", keep(new Object[1]));
        idle();
    }

    @Test
    public void pendingInvitationsFirstThenGuestsAndCancel() {
        // addGuest ends with the owner logged in, but login(register()) switches to the new
        // account, so the owner is logged in again before inviting.
        String guestId = addGuest("61");
        String invitedId = login(register());
        login(ownerEmail);
        invite(invitedId);

        ShareDeviceActivity a = open();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // There are two rows, the pending invitation and the accepted guest, and the counter below
        // shows the same total.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", ((TextView) a.findViewById(R.id.share_num_tv)).getText().toString());
        TextView pendingName = list.getChildAt(0).findViewById(R.id.tx_name);
        // The name is cut to twelve characters plus "...". Since "Friend" takes six of them, the
        // row keeps "Friend" and the first six characters of the ID.
        assertEquals(("Friend" + invitedId).substring(0, 12) + "...", pendingName.getText().toString());
        assertEquals(a.getString(R.string.waiting_for_confirm),
                ((TextView) list.getChildAt(0).findViewById(R.id.tx_time)).getText().toString());
        assertEquals(guestId, ((TextView) list.getChildAt(1).findViewById(R.id.tx_name)).getText().toString());
        // An accepted guest shows a yyyy-MM-dd HH:mm:ss timestamp followed by the accepted label,
        // where a pending row shows the waiting text.
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.tx_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d " + a.getString(R.string.share_accept)));

        // Opens the cancel dialog from the pending row's settings icon. Dialog buttons have no
        // ids, so the delete button is found by its text.
        list.getChildAt(0).findViewById(R.id.share_set_iv).performClick();
        click(dialog().getWindow().getDecorView(), a.getString(R.string.delete));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", ((TextView) a.findViewById(R.id.share_num_tv)).getText().toString());
        // The server's pending list must be empty as well, not only the adapter.
        assertTrue(guests().getPreGuestList().isEmpty());
    }

    @Test
    public void noShareLeftShowsTheLimit() {
        // Ten invitations to ten new accounts use up the camera's share allowance, which the next
        // assertion confirms is zero before the screen opens.
        for (int i = 0; i < 10; i++) {
            String id = login(register());
            login(ownerEmail);
            invite(id);
        }
        assertEquals(0, guests().getCanShareCount());
        ShareDeviceActivity a = open();
        // With no shares left, the invite button shows the limit dialog, and no activity is
        // started.
        a.findViewById(R.id.account_share_tv).performClick();
        assertEquals(a.getString(R.string.most_add_visitor),
                ((TextView) find(dialog().getWindow().getDecorView(), a.getString(R.string.most_add_visitor))).getText().toString());
        assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
    }
}
