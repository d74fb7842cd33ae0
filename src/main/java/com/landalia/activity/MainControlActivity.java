/*
 * Builds a device screen as a vertical list of tappable text rows, each opening a settings screen
 * for the passed contact or, for SD-card files, showing a fragment in place of the list. onCreate
 * adds the rows in a fixed order, hides the two light rows, registers a receiver and then asks the
 * camera over P2P for its NPC settings and garage light status. The receiver reveals a light row
 * when the matching reply for this camera arrives, and stores the white light bytes that the white
 * light row hands on when tapped. onDestroy unregisters the receiver and, if one was created, the
 * update dialog's listener.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landalia.VasPlayBackListActivity;
import com.landalia.activity.sharedevice.ShareDeviceActivity;
import com.landalia.activity.whitelight.WhiteLightModeActivity;
import com.landalia.data.Contact;
import com.landalia.fragment.playback.local.LocalPlayBackListFrag;
import com.landalia.utils.ShowPasswordErrorUtil;
import com.landalia.utils.UpdateDialogUtils;
import com.landalia.widget.PasswordErrorDialog;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;

/**
 * Device screen, opened with the "contact", the page "type" (2: firmware update), "connectType"
 * and "isMonitor". One row per device screen; the light rows show once the camera reports them.
 */
public class MainControlActivity extends BaseActivity {
    private Contact contact;
    private int type;
    /**
     * Container that every addRow call appends to; it must be looked up before the first row is
     * added.
     */
    private LinearLayout rows;
    /**
     * Kept so the receiver can reveal them later; both start hidden in onCreate.
     */
    private View whiteLightRow, garageLightRow;
    /**
     * Kept so a second password error, arriving while the first dialog shows, does not open
     * another dialog.
     */
    private PasswordErrorDialog passwordErrorDialog;
    /** The white light schedule bytes the camera reported. */
    private byte[] whiteLightData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        type = getIntent().getIntExtra("type", 0);
        int connectType = getIntent().getIntExtra("connectType", 0);
        setContentView(R.layout.activity_main_control);
        ((TextView) findViewById(R.id.tx_main_control_title)).setText(contact.contactName);
        rows = (LinearLayout) findViewById(R.id.ll_main_control);
        addRow(R.string.main_guard, new Intent(this, GuardSetActivity.class).putExtra("mContact", contact));
        addRow(R.string.main_guard_plan, new Intent(this, GuardPlanActivity.class).putExtra("mContact", contact));
        addRow(R.string.main_alarm_settings, new Intent(this, PushSetActivity.class).putExtra("mContact", contact)
                .putExtra("type", type).putExtra("connectType", connectType));
        // Uses a listener rather than a prebuilt Intent so whiteLightData is read at tap time,
        // after the receiver has filled it; an Intent built here would carry the value from before
        // any reply.
        whiteLightRow = addRow(R.string.main_white_light, v -> startActivity(new Intent(this, WhiteLightModeActivity.class)
                .putExtra("mContact", contact).putExtra("data", whiteLightData)));
        garageLightRow = addRow(R.string.main_garage_light, new Intent(this, GarageLightSetActivity.class).putExtra("contact", contact));
        // Hidden rather than added later so the row order stays fixed whichever reply comes first.
        whiteLightRow.setVisibility(View.GONE);
        garageLightRow.setVisibility(View.GONE);
        addRow(R.string.main_rtsp, new Intent(this, ModifyRTSPPasswordActivity.class).putExtra("contact", contact)
                .putExtra("isMonitor", getIntent().getBooleanExtra("isMonitor", false)));
        addRow(R.string.playback, new Intent(this, VasPlayBackListActivity.class).putExtra("contact", contact)
                .putExtra("connectType", connectType).putExtra("isShowCloudPlayback", true));
        // The SD-card file list reads the contact from this screen's intent and takes the screen.
        addRow(R.string.main_sd_files, v -> {
            // Hides the scroll view so that only the fragment added to fl_main_control is visible.
            findViewById(R.id.sv_main_control).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_control, new LocalPlayBackListFrag()).commit();
        });
        addRow(R.string.share, new Intent(this, ShareDeviceActivity.class).putExtra("contact", contact));
        addRow(R.string.share_management, new Intent(this, ShareAndVisitorListActivity.class).putExtra("contact", contact));
        // The camera's own hotspot is named GW_AP_ and its ID.
        addRow(R.string.main_hotspot_mode, new Intent(this, ApConfigWifiActivity.class).putExtra("connectType", 2)
                .putExtra("apWifiName", "GW_AP_" + contact.contactId).putExtra("apDeciceid", contact.contactId));
        // Mode 1: the live view reached this camera through its hotspot.
        if (contact.mode == 1) {
            addRow(R.string.main_hotspot_wifi, new Intent(this, ApToSettingWifiActivity.class).putExtra("contact", contact).putExtra("isSetting", 1));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.RET_WHITELIGHT_SCHEDULETIMESETTING");
        filter.addAction("com.dranovio.ieye.RET_GARAGE_LIGHT_STATUE");
        filter.addAction("com.dranovio.ieye.CONTROL_SETTING_PWD_ERROR");
        // Registered before the two P2P requests below so that their reply broadcasts find the
        // receiver in place.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // The answers come back as the broadcasts registered above; if none arrives, the light
        // rows simply stay hidden.
        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getGarageLightStatus(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        // KeyboardFrag's firmware offer: this camera's update, with its progress. A live view's
        // "type" is the camera's own type (2 for an NPC), sent with isMonitor.
        if (type == 2 && !getIntent().getBooleanExtra("isMonitor", false)) {
            // Kept in the field so onDestroy can unregister its broadcast; it is null in every
            // other case.
            updateDialogUtils = new UpdateDialogUtils(this, contact);
            updateDialogUtils.showUpdateDialog();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A setting screen's request was refused for the password: told as the live view tells it.
            if ("com.dranovio.ieye.CONTROL_SETTING_PWD_ERROR".equals(intent.getAction())) {
                // A new dialog is built only when none exists yet or the last one is no longer
                // showing.
                if (passwordErrorDialog == null || !passwordErrorDialog.isShowing()) {
                    passwordErrorDialog = new PasswordErrorDialog(MainControlActivity.this);
                    ShowPasswordErrorUtil.showPasswordError(MainControlActivity.this, contact, passwordErrorDialog);
                }
                return;
            }
            // Replies for other cameras are ignored; the check uses the same real contact ID that
            // the requests were sent with.
            if (!contact.getRealContactID().equals(intent.getStringExtra("deviceId"))) {
                return;
            }
            byte[] data = intent.getByteArrayExtra("data");
            if ("com.dranovio.ieye.RET_WHITELIGHT_SCHEDULETIMESETTING".equals(intent.getAction())) {
                // A later schedule reply overwrites the stored bytes, so the white light screen
                // gets the newest one.
                whiteLightData = data;
                whiteLightRow.setVisibility(View.VISIBLE);
            } else if (data.length >= 4 && data[2] == 1) {
                // Type 1 is a full garage light status, which only a camera with the light sends.
                garageLightRow.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The Intent is built once in onCreate, so its extras are fixed at that point and every tap
     * starts it unchanged.
     */
    private View addRow(int text, final Intent intent) {
        return addRow(text, v -> startActivity(intent));
    }

    private View addRow(int text, View.OnClickListener listener) {
        // Inflated with rows as the parent for layout params but not attached, then appended
        // explicitly; the row is returned so callers can hide it.
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_main_entry, rows, false);
        row.setText(text);
        row.setOnClickListener(listener);
        rows.addView(row);
        return row;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Only set in onCreate's firmware branch, so other entries into this screen have nothing
        // to unregister.
        if (updateDialogUtils != null) {
            updateDialogUtils.unregisterCheckBroadcast();
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 4;
    }

    /**
     * Null unless onCreate ran the firmware offer branch, which is why onDestroy checks it.
     */
    private UpdateDialogUtils updateDialogUtils;
}
