/*
 * Tests sharing a camera with another account, starting from the guest list's "share by account"
 * button. An account is looked up by email, ID or phone number, and the confirm screen sends the
 * invitation. The tests check the pending guest, the accepted guest and the permission value the
 * owner then sees. Accounts are switched with `login` so that sharing runs as the owner and
 * accepting runs as the friend. Invite codes are read back from the simulated service's log.
 */
package com.landalia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.activity.sharedevice.ShareConfirmActivity;
import com.landalia.activity.sharedevice.ShareDeviceActivity;
import com.landalia.activity.sharedevice.ShareTypeActivity;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.widget.SwitchView;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.PhoneCodeResult;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Sharing a camera with another account, from the guest list screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountShareTest extends ShareTestBase {

    /** The account-share screen as the guest list screen's "share by account" button opens it. */
    ShareTypeActivity openAccountShare() {
        // The guest list screen is built for the shared camera. Its account button must start the
        // share screen with `share_type` set to "account".
        ShareDeviceActivity list = Robolectric.buildActivity(ShareDeviceActivity.class,
                new Intent().putExtra("contact", camera)).setup().get();
        idle();
        list.findViewById(R.id.account_share_tv).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("account", next.getStringExtra("share_type"));
        ShareTypeActivity a = Robolectric.buildActivity(ShareTypeActivity.class, next).setup().get();
        idle();
        return a;
    }

    /**
     * With `accountTab` false the screen's default tab is left as it is. The idle lets the lookup
     * reply arrive before the caller asserts.
     */
    static void lookUp(Activity a, boolean accountTab, String text) {
        if (accountTab) {
            ((RadioButton) a.findViewById(R.id.account_rb)).setChecked(true);
        }
        ((EditText) a.findViewById(R.id.shar_user_et)).setText(text);
        a.findViewById(R.id.confirm_btn).performClick();
        idle();
    }

    /**
     * Opens the screen that the lookup started, then taps its confirm row to send the invitation.
     */
    static ShareConfirmActivity confirmAndSend(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        ShareConfirmActivity c = Robolectric.buildActivity(ShareConfirmActivity.class, next).setup().get();
        c.findViewById(R.id.share_confirm_ll).performClick();
        idle();
        return c;
    }

    @Test
    public void shareWithAnAccountSendsAnInvitation() {
        // The friend is registered and logged in once to learn its ID; the test then switches back
        // so the share is made as the owner.
        String friendId = login(register());
        login(ownerEmail);
        ShareTypeActivity a = openAccountShare();
        assertEquals(a.getString(R.string.share_by_account), ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        lookUp(a, true, friendId);
        ShareConfirmActivity c = confirmAndSend(a);
        assertEquals(a.getString(R.string.have_send_share_invitation),
                ((TextView) c.findViewById(R.id.share_confirm_tv)).getText().toString());
        assertEquals(View.VISIBLE, c.findViewById(R.id.share_success_iv).getVisibility());
        // Until it is accepted, the invitation appears in the owner's pre-guest list.
        assertEquals(friendId, guests().getPreGuestList().get(0).getGuestID());
        // without permission management the default permission goes out
        login(friendId);
        // The invite code is captured from the invitation log line and accepted as the friend; "0"
        // means the acceptance went through.
        assertEquals("0", accept(lastLog("Invitation to " + friendId + " \\(code (\\w+)\\)")));
        login(ownerEmail);
        // With no permission dialog, the accepted guest holds permission 61.
        assertEquals(61L, guest(friendId).getPermission());
    }

    @Test
    public void theGuestAcceptsTheInvitationOnHome() {
        String friend = register();
        ShareTypeActivity a = openAccountShare();
        // Here the friend is looked up on the default tab by the address `register()` returned.
        lookUp(a, false, friend);
        confirmAndSend(a);
        // the guest signs in on the phone and opens the home
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_account)).setText(friend);
        ((EditText) signIn.findViewById(R.id.et_pwd)).setText(PWD);
        // Advancing the main looper clock by one second runs the delayed tasks posted while the
        // login screen started, before the login click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        signIn.findViewById(R.id.btn_login).performClick();
        idle();
        Intent next = shadowOf(signIn).getNextStartedActivity();
        // After login, `NpcCommon.mThreeNum` holds the signed-in account's ID.
        String friendId = NpcCommon.mThreeNum;
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the entry names the invited camera
        click(home.getWindow().getDecorView(), home.getString(R.string.main_share_invitation_camera, ownerEmail, camera.contactName));
        DeviceBindMasterAndAddVisitorActivity add = Robolectric.buildActivity(DeviceBindMasterAndAddVisitorActivity.class,
                parcelled(shadowOf(home).getNextStartedActivity())).setup().get();
        idle();
        ((EditText) add.findViewById(R.id.et_name)).setText("Porch");
        add.findViewById(R.id.bt_add).performClick();
        idle();
        // Adding with the name "Porch" puts the camera in the guest's contact list under that
        // name.
        assertEquals("Porch", FList.getInstance().isContact(camera.contactId).contactName);
        login(ownerEmail);
        // Once accepted, the friend moves to the owner's confirmed guest list.
        assertEquals(friendId, guests().getGuestList().get(0).getGuestID());
    }

    @Test
    public void lookUpChecksAndCloudAnswers() {
        // `lookUp` calls run on the default tab unless a call sets `accountTab`. An unknown entry
        // there gives `account_no_exist` and the owner's own address gives `already_master`. On
        // the account tab, an unknown ID gives `account_no_exist` and an existing guest's ID gives
        // `already_visitor`. An unregistered email gives `account_no_exist` again.
        String guestId = addGuest("61");
        ShareTypeActivity a = openAccountShare();
        String noSuch = a.getString(R.string.account_no_exist);
        lookUp(a, false, "not an account");
        assertEquals(noSuch, ShadowToast.getTextOfLatestToast());
        lookUp(a, false, ownerEmail);
        assertEquals(a.getString(R.string.already_master), ShadowToast.getTextOfLatestToast());
        lookUp(a, true, "123456");
        assertEquals(noSuch, ShadowToast.getTextOfLatestToast());
        lookUp(a, true, guestId);
        assertEquals(a.getString(R.string.already_visitor), ShadowToast.getTextOfLatestToast());
        lookUp(a, false, "nobody@example.com");
        assertEquals(noSuch, ShadowToast.getTextOfLatestToast());
        // None of the refused lookups started another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void permissionDialogComesFirstAndItsSwitchesAreSent() {
        // The camera is bound as `OWNED_MANAGED`. The permission dialog opens before the share
        // form's fragment is added, and the fragment count goes from 0 to 1 only after it is
        // confirmed.
        camera = bindCamera(OWNED_MANAGED);
        String friendId = login(register());
        login(ownerEmail);
        ShareTypeActivity a = openAccountShare();
        assertEquals(0, a.getSupportFragmentManager().getFragments().size());

        View d = dialog().getWindow().getDecorView();
        List<RecyclerView> lists = new ArrayList<>();
        all(d, RecyclerView.class, lists);
        RecyclerView rows = lists.get(0);
        // header, then speak, playback, alarm state, device messages (3, 4 and 5 on)
        assertEquals(5, rows.getAdapter().getItemCount());
        TextView last = rows.getChildAt(4).findViewById(R.id.tx_name);
        assertEquals(a.getString(R.string.recieve_device_msg), last.getText().toString());
        ((SwitchView) rows.getChildAt(4).findViewById(R.id.switchView)).performClick();
        click(d, a.getString(R.string.confirm));
        idle();
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());

        lookUp(a, true, friendId);
        confirmAndSend(a);
        login(friendId);
        assertEquals("0", accept(lastLog("Invitation to " + friendId + " \\(code (\\w+)\\)")));
        login(ownerEmail);
        // base 5 and items 4, 5 and 8 (item 3 is not offered without a pan-tilt head): 5 + 16 + 32 + 256
        assertEquals(309L, guest(friendId).getPermission());
    }

    @Test
    public void phoneTabTakesTheCountryFromThePicker() {
        // A phone account is created by requesting an SMS code for +61 412345678, reading the code
        // from the log and registering with it. It is then logged in as "+61-412345678".
        HttpSend.getInstance().<PhoneCodeResult>getPhoneCodeNew(61, 412345678L, 0, "", "", keep(new Object[1]));
        idle();
        String code = lastLog("SMS to \\+61 412345678: your verification code is (\\d+)");
        HttpSend.getInstance().<HttpResult>register("1", "", "61", "412345678", PWD, PWD, code, "1", "0", "", keep(new Object[1]));
        idle();
        String friendId = login("+61-412345678");
        login(ownerEmail);

        ShareTypeActivity a = openAccountShare();
        a.findViewById(R.id.country_code_rl).performClick();
        SearchListActivity picker = Robolectric.buildActivity(SearchListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView countries = picker.findViewById(R.id.rv_country_picker);
        // The picker's second row holds country code 61, and choosing it shows "+61" on the share
        // screen.
        assertEquals("61", ((TextView) countries.getChildAt(1).findViewById(R.id.tx_countrycode)).getText().toString());
        countries.getChildAt(1).performClick();
        idle();
        assertEquals("+61", ((TextView) a.findViewById(R.id.country_code_tv)).getText().toString());
        lookUp(a, false, "412345678");
        Intent next = shadowOf(a).getNextStartedActivity();
        // A phone lookup under +61 starts the next screen with the friend's ID in its "bundle"
        // extra.
        assertEquals(friendId, next.getBundleExtra("bundle").getString("userId"));
    }
}
