/*
 * Exercises the screen where the owner edits one guest: the permission switches, the remark name,
 * and removing the guest. Each test starts from a camera bound with the managed owner permission
 * and one guest who accepted with permission "61", with the screen opened on that guest and
 * camera. Results are checked both on screen and by reading the guest back from the server with
 * guest(), so a change that only reached the views would fail.
 */
package com.landalia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.sharedevice.SharePermissionSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A guest's permissions, remark name and removal. */
@RunWith(RobolectricTestRunner.class)
public class SharePermissionSetTest extends ShareTestBase {
    /**
     * This is the guest account's ID from setup, used to look the guest up again after each
     * change.
     */
    String guestId;
    SharePermissionSetActivity a;
    RecyclerView rows;

    @Before
    public void guestOfManagedCamera() {
        // Replaces the camera bound by the base setup with one whose owner permission allows
        // managing guests, before the guest is added to it.
        camera = bindCamera(OWNED_MANAGED);
        guestId = addGuest("61");
        // The guest bean comes from the server's list, so it carries the guest's current
        // permission and name.
        a = Robolectric.buildActivity(SharePermissionSetActivity.class, new Intent()
                .putExtra("visitor", guest(guestId)).putExtra("contact", camera)).setup().get();
        idle();
        rows = a.findViewById(R.id.recyclerView);
    }

    /** Rows: header, speak, playback, alarm state, device messages, save. */
    void toggleDeviceMessages() {
        // Checking the label first means a change in row order fails here instead of toggling the
        // wrong switch.
        assertEquals(a.getString(R.string.recieve_device_msg),
                ((TextView) rows.getChildAt(4).findViewById(R.id.tx_name)).getText().toString());
        rows.getChildAt(4).findViewById(R.id.switchView).performClick();
        idle();
    }

    /**
     * Returns the first EditText in a depth-first walk of the dialog and throws if there is none.
     */
    static EditText field(View dialog) {
        List<EditText> edits = new ArrayList<>();
        all(dialog, EditText.class, edits);
        return edits.get(0);
    }

    @Test
    public void switchesAndSave() {
        // The six rows are the ones listed on toggleDeviceMessages.
        assertEquals(6, rows.getAdapter().getItemCount());
        toggleDeviceMessages();
        rows.getChildAt(5).findViewById(R.id.save_setting_btn).performClick();
        idle();
        assertEquals(a.getString(R.string.set_wifi_success), ShadowToast.getTextOfLatestToast());
        // After saving, the server holds 317 in place of the 61 the guest accepted with.
        assertEquals(317L, guest(guestId).getPermission());
    }

    @Test
    public void renameChecksEmptyAndLength() {
        a.findViewById(R.id.share_nickname_tv).performClick();
        View d = dialog().getWindow().getDecorView();
        // An empty name is refused with a prompt and the dialog stays open, so the same field is
        // used again below.
        field(d).setText("");
        click(d, a.getString(R.string.confirm));
        assertEquals(a.getString(R.string.input_nickname), ShadowToast.getTextOfLatestToast());
        // The input is 32 characters but the field keeps only 24, so the text is cut as it is
        // entered, not when saved.
        field(d).setText("Grandma at the lake house, north");
        assertEquals(24, field(d).getText().length());
        click(d, a.getString(R.string.confirm));
        // The saved name is exactly those 24 characters, both on the server and on screen.
        assertEquals("Grandma at the lake hous", guest(guestId).getName());
        assertEquals("Grandma at the lake hous",
                ((TextView) a.findViewById(R.id.share_nickname_tv)).getText().toString());
    }

    @Test
    public void deleteReturns101() {
        // Removal finishes the screen with DELETE_VISITOR_SUCCESS as its result code, and guest()
        // then finds nothing.
        a.findViewById(R.id.tx_delete).performClick();
        click(dialog().getWindow().getDecorView(), a.getString(R.string.delete));
        assertTrue(a.isFinishing());
        assertEquals(SharePermissionSetActivity.DELETE_VISITOR_SUCCESS, shadowOf(a).getResultCode());
        assertNull(guest(guestId));
    }

    @Test
    public void leavingUnsavedAsksFirst() {
        // After an unsaved toggle, the back button asks whether to save. Choosing not to save
        // closes the screen and leaves the server permission at 61.
        toggleDeviceMessages();
        a.findViewById(R.id.back_btn).performClick();
        View d = dialog().getWindow().getDecorView();
        assertTrue(find(d, a.getString(R.string.save_permission_setting)) != null);
        click(d, a.getString(R.string.not_save));
        assertTrue(a.isFinishing());
        assertEquals(61L, guest(guestId).getPermission());
    }
}
