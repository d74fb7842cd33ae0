/*
 * Tests the older share screens. For a camera with no guests, the screen shows a form that
 * validates the typed account, looks it up, lets the owner set a nickname and sends the share. For
 * a camera with guests, it shows the guest list. Each guest's permission screen renames the guest
 * and switches permissions on the cloud side. Its close result, handed back by hand, updates the
 * list row.
 */
package com.landalia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.activity.VisitorPermissionSetActivity;
import com.libhttp.entity.GetGuestListResult;
import com.landalia.widget.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older share screens (share form when the camera has no guests, else the guest list). */
@RunWith(RobolectricTestRunner.class)
public class OldShareScreensTest extends ShareTestBase {

    /**
     * The idle lets the guest query finish, since whether the screen shows the form or the list
     * depends on that answer.
     */
    ShareAndVisitorListActivity open() {
        ShareAndVisitorListActivity a = Robolectric.buildActivity(ShareAndVisitorListActivity.class,
                new Intent().putExtra("contact", camera)).setup().get();
        idle();
        return a;
    }

    void search(ShareAndVisitorListActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_account)).setText(text);
        a.findViewById(R.id.bt_search).performClick();
        idle();
    }

    /**
     * Returns the first `EditText` in the dialog's view tree; with none, `get(0)` throws.
     */
    static EditText field(View dialog) {
        List<EditText> edits = new ArrayList<>();
        all(dialog, EditText.class, edits);
        return edits.get(0);
    }

    @Test
    public void noGuestsShowsTheShareFormThatLooksUpAndShares() {
        String friendEmail = register();
        String friendId = login(friendEmail);
        login(ownerEmail);
        ShareAndVisitorListActivity a = open();
        assertEquals(a.getString(R.string.share_to_family), ((TextView) a.findViewById(R.id.tx_title)).getText().toString());
        // An empty entry asks for a phone number or email, and "0123456" is refused as badly
        // formed; neither reaches the lookup.
        search(a, "");
        assertEquals(a.getString(R.string.input_phone_or_email), ShadowToast.getTextOfLatestToast());
        search(a, "0123456");
        assertEquals(a.getString(R.string.phone_or_email_format_error), ShadowToast.getTextOfLatestToast());
        search(a, friendEmail);
        // A registered email reveals the share panel for the account that was found.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_share).getVisibility());

        a.findViewById(R.id.iv_modify_nickname).performClick();
        View d = dialog().getWindow().getDecorView();
        // The nickname set here is sent with the share and stored on the pending entry.
        field(d).setText("Neighbour");
        click(d, a.getString(R.string.confirm));
        assertEquals("Neighbour", ((TextView) a.findViewById(R.id.tx_remarkName)).getText().toString());
        a.findViewById(R.id.bt_share).performClick();
        // Sharing asks for confirmation first; the success panel appears once it is confirmed.
        click(dialog().getWindow().getDecorView(), a.getString(R.string.confirm));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_share_success).getVisibility());
        GetGuestListResult.PreGuestListBean pending = guests().getPreGuestList().get(0);
        assertEquals(friendId, pending.getGuestID());
        assertEquals("Neighbour", pending.getNickName());
    }

    @Test
    public void guestsShowTheListWhosePermissionScreenRenamesAndSets() {
        // The camera is bound as `OWNED_MANAGED` and given one guest, so the list screen opens
        // with its counters reading 1 shared and 9 still available.
        camera = bindCamera(OWNED_MANAGED);
        String guestId = addGuest("61");
        ShareAndVisitorListActivity a = open();
        assertEquals(a.getString(R.string.share_management), ((TextView) a.findViewById(R.id.tx_title)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.bt_shared_number)).getText().toString());
        assertEquals("9", ((TextView) a.findViewById(R.id.bt_can_share_number)).getText().toString());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.share_set_iv).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();

        // The permission screen is opened from the row's settings icon and shows the guest's ID.
        VisitorPermissionSetActivity p = Robolectric.buildActivity(VisitorPermissionSetActivity.class, parcelled(open)).setup().get();
        assertEquals(guestId, ((TextView) p.findViewById(R.id.tx_visitor_id)).getText().toString());
        p.findViewById(R.id.iv_modify_remark).performClick();
        View d = dialog().getWindow().getDecorView();
        field(d).setText("Uncle");
        click(d, p.getString(R.string.confirm));
        // The remark dialog's new name is saved on the service as the guest's name.
        assertEquals("Uncle", guest(guestId).getName());

        p.findViewById(R.id.tx_configure_permission).performClick();
        idle();
        d = dialog().getWindow().getDecorView();
        List<RecyclerView> lists = new ArrayList<>();
        all(d, RecyclerView.class, lists);
        // header, speak, playback, alarm state, device messages: switch speak off
        ((SwitchView) lists.get(0).getChildAt(1).findViewById(R.id.switchView)).performClick();
        click(d, p.getString(R.string.save));
        // Turning speak off lowers the guest's permission from 61 to 45, a difference of 16.
        assertEquals(45L, guest(guestId).getPermission());

        p.findViewById(R.id.back_btn).performClick();
        // Back sets the `CLOSE` result. It is delivered to the list against the same intent that
        // opened the screen, which renames the list row, and the permission screen finishes.
        assertEquals(VisitorPermissionSetActivity.CLOSE, shadowOf(p).getResultCode());
        Intent back = shadowOf(p).getResultIntent();
        shadowOf(a).receiveResult(open, VisitorPermissionSetActivity.CLOSE, parcelled(back));
        idle();
        assertEquals("Uncle", ((TextView) list.getChildAt(0).findViewById(R.id.tx_name)).getText().toString());
        assertTrue(p.isFinishing());
    }
}
