/*
 * Tests the alarm push screen: the receivers bound on the camera (cam.bindIds), the receive switch
 * for the current user, the receiver list in AddBar, alarm interval, buzzer and lights, and
 * binding an e-mail through ChooseEmailTypeActivity and ModifyBoundEmailActivity. Each test opens
 * the screen as user ME with permission 3 on the base contact. The last test builds an owner and a
 * guest account through DeviceSyncTest's helpers.
 */
package com.landalia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.activity.ChooseEmailTypeActivity;
import com.landalia.activity.ModifyBoundEmailActivity;
import com.landalia.activity.PushSetActivity;
import com.landalia.global.NpcCommon;
import com.lib.addBar.AddBar;
import com.libhttp.entity.GetInviteCodeResult;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.Arrays;

public class PushSetTest extends SettingsTestBase {
    static final String ME = "0990001";

    @Before
    public void owner() {
        NpcCommon.mThreeNum = ME;
        contact.setPermission(3);
    }

    PushSetActivity open() {
        return start(PushSetActivity.class, "", "mContact", contact, "type", 0, "connectType", 0);
    }

    static String text(PushSetActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void receiveAlarmSwitchAndReceiverListChangeTheBoundIds() {
        // One other receiver is bound and ME is not, so the count reads "1" and the switch shows
        // 2; turning it on adds ME to the bound set and the switch shows 1.
        cam.bindIds.add("0990002");
        PushSetActivity a = open();
        assertEquals(2, mode(a, R.id.img_receive_alarm));
        assertEquals("1", text(a, R.id.tx_alarm_num));
        click(a, R.id.layout_alarm_switch);
        assertEquals(new java.util.HashSet<>(Arrays.asList("0990002", ME)), new java.util.HashSet<>(cam.bindIds));
        assertEquals(1, mode(a, R.id.img_receive_alarm));
        assertEquals(str(R.string.set_wifi_success), toast());

        // Turning the switch off asks for confirmation and removes only ME, leaving the other
        // receiver.
        click(a, R.id.layout_alarm_switch);
        clickInDialog(str(R.string.confirm));
        assertEquals(Arrays.asList("0990002"), cam.bindIds);
        assertEquals(2, mode(a, R.id.img_receive_alarm));

        AddBar bar = a.findViewById(R.id.add_bar);
        // The delete tag in AddBar removes the remaining receiver after confirmation, so the set
        // ends empty and the count reads "0".
        bar.findViewWithTag("delete").performClick();
        clickInDialog(str(R.string.confirm));
        assertTrue(cam.bindIds.isEmpty());
        assertEquals("0", text(a, R.id.tx_alarm_num));
    }

    @Test
    public void notifyTypeIsPickedForACameraNotInTheDeviceList() {
        PushSetActivity a = open();
        click(a, R.id.rl_notify_type);
        clickInDialog(str(R.string.no_accept_alarm));
        assertEquals(str(R.string.no_accept_alarm), text(a, R.id.tx_notify_type));
    }

    @Test
    public void aFullCameraRefusesAnotherReceiver() {
        // Three bound receivers fill the camera: both the switch and the AddBar foot only show the
        // limit toast, and the set stays at three.
        cam.bindIds.addAll(Arrays.asList("0990002", "0990003", "0990004"));
        PushSetActivity a = open();
        click(a, R.id.layout_alarm_switch);
        assertEquals(str(R.string.alarm_push_limit), toast());
        ((AddBar) a.findViewById(R.id.add_bar)).findViewWithTag("foot").performClick();
        assertEquals(str(R.string.alarm_push_limit), toast());
        assertEquals(3, cam.bindIds.size());
    }

    @Test
    public void intervalSoundAndLightsAreSetOnTheCamera() {
        // With special sound reported, the screen shows the special buzzer and light controls; the
        // interval starts at ten seconds and the one-minute choice is sent as 60.
        cam.hasSpecialSound = true;
        PushSetActivity a = open();
        assertEquals(str(R.string.ten_seconds), text(a, R.id.tx_alarm_period));
        click(a, R.id.rl_alarm_period);
        clickInDialog(str(R.string.one_minutes));
        assertEquals(60, cam.alarmInterval);
        assertEquals(str(R.string.set_wifi_success), toast());
        click(a, R.id.special_buzzer);
        click(a, R.id.red_blue_light);
        click(a, R.id.white_light);
        assertEquals(1, cam.specialSound);
        assertEquals(1, cam.redBlueLight);
        assertEquals(1, cam.whiteAlarmLight);
        assertEquals(1, mode(a, R.id.img_white_light));
        // A second click on the white light sends 0 and the switch returns to 2.
        click(a, R.id.white_light);
        assertEquals(0, cam.whiteAlarmLight);
        assertEquals(2, mode(a, R.id.img_white_light));
    }

    @Test
    public void aCameraWithoutSpecialSoundHasItsBuzzerSet() {
        PushSetActivity a = open();
        // Without special sound reported, the plain buzzer row shows; choosing two minutes sends
        // 2, and a newly opened screen reads it back.
        assertTrue(a.findViewById(R.id.change_buzzer).isShown());
        click(a, R.id.change_buzzer);
        clickInDialog("2 " + str(R.string.minute));
        assertEquals(2, cam.buzzer);
        assertEquals("2 " + str(R.string.minute), text(open(), R.id.buzzer_img));
    }

    @Test
    public void emailIsBoundThroughTheServiceListAndUnbound() {
        PushSetActivity a = open();
        assertEquals(str(R.string.unbound), text(a, R.id.email_text));
        click(a, R.id.change_email);
        // Binding passes through two screens: the first row of the service list gives the ending
        // "@gmail.com", the edit screen joins it to "me" and sends the matching SMTP server, and
        // the result codes 3 and then 2 are handed back with result so the push screen shows the
        // address.
        Intent toChoose = shadowOf(a).peekNextStartedActivity();
        ChooseEmailTypeActivity choose = Robolectric.buildActivity(ChooseEmailTypeActivity.class, toChoose).setup().get();
        row((RecyclerView) choose.findViewById(R.id.list_email), 0).performClick();
        idle();
        Intent toModify = shadowOf(choose).peekNextStartedActivity();
        assertEquals("@gmail.com", toModify.getStringExtra("emailEnd"));
        ModifyBoundEmailActivity modify = Robolectric.buildActivity(ModifyBoundEmailActivity.class, toModify).setup().get();
        ((EditText) modify.findViewById(R.id.bind_email_address)).setText("me");
        ((EditText) modify.findViewById(R.id.bind_email_pwd)).setText("secret");
        click(modify, R.id.bind_email_save);
        assertEquals("me@gmail.com", cam.email);
        assertEquals("smtp.gmail.com", cam.smtpServer);
        assertEquals(3, shadowOf(modify).getResultCode());
        result(modify, choose);
        assertEquals(2, shadowOf(choose).getResultCode());
        result(choose, a);
        assertEquals("me@gmail.com", text(a, R.id.email_text));

        PushSetActivity again = open();
        assertEquals("me@gmail.com", text(again, R.id.email_text));
        // Unbinding after confirmation sends an empty address, and the screen shows unbound again.
        click(again, R.id.tx_unbund);
        clickInDialog(str(R.string.confirm));
        assertEquals("", cam.email);
        assertEquals(str(R.string.unbound), text(again, R.id.email_text));
    }

    @Test
    public void leavingTheServiceListReturnsTheUnchangedResult() {
        PushSetActivity a = open();
        click(a, R.id.change_email);
        ChooseEmailTypeActivity choose = Robolectric.buildActivity(ChooseEmailTypeActivity.class, shadowOf(a).peekNextStartedActivity()).setup().get();
        // Backing out of the service list still returns code 2, and the push screen keeps showing
        // unbound.
        click(choose, R.id.back_btn);
        assertEquals(2, shadowOf(choose).getResultCode());
        result(choose, a);
        assertEquals(str(R.string.unbound), text(a, R.id.email_text));
    }

    @Test
    public void theOwnerAddsAGuestAsReceiver() throws Exception {
        // The owner adds the base device ID with PWD on the service, so its secret is encrypted
        // with the owner's ID, then creates an invite code for it.
        String ownerEmail = DeviceSyncTest.register();
        DeviceSyncTest.login(ownerEmail);
        DeviceSyncTest.server(ID, "Cam", "1", PWD);
        Object[] r = new Object[1];
        HttpSend.getInstance().<GetInviteCodeResult>getInviteCodeByMode(ID, "511", "1", DeviceSyncTest.keep(r));
        idle();
        String guestId = DeviceSyncTest.login(DeviceSyncTest.register());
        // The guest, logged in at this point, accepts the invite through the private method, which
        // is expected to return "0".
        Method accept = HttpSend.class.getDeclaredMethod("acceptInvite", String.class);
        accept.setAccessible(true);
        assertEquals("0", accept.invoke(HttpSend.getInstance(), ((GetInviteCodeResult) r[0]).getInviteCode()));
        // Logging back in restores the owner's ID in NpcCommon.mThreeNum before the screen opens.
        DeviceSyncTest.login(ownerEmail);

        PushSetActivity a = open();
        ((AddBar) a.findViewById(R.id.add_bar)).findViewWithTag("foot").performClick();
        idle();
        // The AddBar foot lists the accounts that share the device; picking the guest's ID binds
        // it as the only receiver.
        clickInDialog(guestId);
        assertEquals(Arrays.asList(guestId), cam.bindIds);
        assertEquals("1", text(a, R.id.tx_alarm_num));
    }
}
