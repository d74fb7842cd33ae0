/*
 * Drives the bind-and-name screen in its two modes. As owner, a typed name must be saved both in
 * the local contact list and on the server. As guest, an invite link is accepted or refused.
 * owner() binds ID on the server and inserts the contact before the screen starts, while guest()
 * builds the screen from a share link alone, so the server state set up by boundByOther and
 * inviteFromOther decides what the guest sees. cloudName reads the remark name back from the
 * server to check what the screen sent.
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.dranovio.ieye.R;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.data.Contact;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ShareCancelDialog;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.request.MasterDeviceSync;
import com.libhttp.subscribers.SubscriberListener;
import com.libhttp.utils.DeviceInfoCastUtils;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The owner names the new camera; a guest accepts a shared one by its invite. */
@RunWith(RobolectricTestRunner.class)
public class NameOrAcceptTest extends AddBase {
    /**
     * Binds ID to this account on the server, with ID itself as the remark name, and then inserts
     * the contact locally, so the screen opens on a device the account already masters. idle()
     * runs between the bind call and the insert so the request's callbacks have finished first.
     */
    private DeviceBindMasterAndAddVisitorActivity owner() {
        Contact c = contact();
        DeviceSync d = new DeviceSync();
        d.setDeviceID(ID);
        d.setRemarkName(ID);
        HttpSend.getInstance().deviceBindMaster(new MasterDeviceSync(P2PHandler.getInstance().HTTPEncrypt(NpcCommon.mThreeNum, "guest", 128),
                d, 0, ""), 1, false, NOOP);
        idle();
        FList.getInstance().insert(c);
        return start(DeviceBindMasterAndAddVisitorActivity.class, new Intent().putExtra("contact", c).putExtra("isMaster", true));
    }

    /**
     * Passes no contact extra: the screen gets the device only through the link, which carries ID
     * and the given code as its shareId and inviteCode parameters, and isMaster false selects the
     * guest path.
     */
    private DeviceBindMasterAndAddVisitorActivity guest(String code) {
        return start(DeviceBindMasterAndAddVisitorActivity.class, new Intent().putExtra("isMaster", false).putExtra("ShareAddType", 1)
                .putExtra("shareEntity", new ShareUrlEntity("https://share.example/?shareId=" + ID + "&inviteCode=" + code)));
    }

    /**
     * Returns the remark name of the server record whose device ID equals ID, or null when no
     * record matches or the request fails. The one-element array lets the anonymous listener write
     * a result that the method can return.
     */
    static String cloudName(String id) {
        final String[] name = new String[1];
        HttpSend.getInstance().readDevice("0", 200, 0, id, 1, new SubscriberListener<LoadDeviceResult>() {
            public void onStart() {
            }

            public void onNext(LoadDeviceResult r) {
                List<DeviceSync> list = DeviceInfoCastUtils.getDevices(r.getDeviceInfo());
                for (DeviceSync d : list) {
                    if (d.getDeviceID().equals(ID)) {
                        name[0] = d.getRemarkName();
                    }
                }
            }

            public void onError(String code, Throwable e) {
            }
        });
        // The listener fills name only when queued work runs, so reading name[0] before idle()
        // would give null.
        idle();
        return name[0];
    }

    @Test
    public void ownerNamesTheCameraLocallyAndOnTheServer() {
        DeviceBindMasterAndAddVisitorActivity a = owner();
        // The first tap, with the name field still empty, must be refused with the input prompt
        // instead of saving.
        click(a, R.id.bt_add);
        assertEquals(str(R.string.input_contact_name), toast());
        type(a, R.id.et_name, "Garage");
        click(a, R.id.bt_add);
        // The same name must reach both the local list and the server record, and the screen then
        // closes.
        assertEquals("Garage", FList.getInstance().isContact(ID).contactName);
        assertEquals("Garage", cloudName(ID));
        assertTrue(a.isFinishing());
    }

    @Test
    public void guestAcceptsAnInviteWithItsPermission() {
        boundByOther(ID);
        guest(inviteFromOther(ID, "15", false));
        idle();
        Contact c = FList.getInstance().isContact(ID);
        // Permission 15 comes from the invite. userPassword holds the plain value and
        // contactPassword its EntryPassword form.
        assertEquals(15, c.getPermission());
        assertEquals("guest", c.userPassword);
        assertEquals(P2PHandler.getInstance().EntryPassword("guest"), c.contactPassword);
    }

    @Test
    public void invalidOwnAndCancelledInvitesAreRefused() {
        boundByOther(ID);
        // An invite code the server doesn't know is answered with a confirm dialog.
        guest("nope");
        idle();
        Dialog d = latestDialog();
        assertTrue(d instanceof ConfirmDialog);

        // Passing true makes the invite a cancelled one, which must show the share-cancel dialog
        // instead.
        guest(inviteFromOther(ID, "15", true));
        idle();
        assertTrue(latestDialog() instanceof ShareCancelDialog);

        // A fresh ID is bound by this account through owner(). Setting otherUnion to myUnion then
        // makes the invite come from the owner itself, and accepting one's own device must toast
        // already_master and close the screen.
        ID = ID + "1";
        owner().finish();
        otherUnion = myUnion;
        DeviceBindMasterAndAddVisitorActivity mine = guest(inviteFromOther(ID, "15", false));
        idle();
        assertEquals(str(R.string.already_master), toast());
        assertTrue(mine.isFinishing());
    }
}
