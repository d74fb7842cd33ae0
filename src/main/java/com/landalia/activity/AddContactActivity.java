/*
 * Adds a camera by ID and password. The save button stores the pair in checking and asks the
 * camera to verify the password in its EntryPassword form. The receiver, registered as not
 * exported, waits for the matching reply. Only a reply whose device ID equals the pending one is
 * handled. Result 9997 creates or updates the contact in FList, pushes it through
 * NetDeviceOptioner, broadcasts the add and closes the screen. A scanned add-device code passed as
 * qRcodeAddDevice fills in both fields first.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;
import com.landalia.entity.QRcodeAddDevice;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.T;
import com.p2p.core.P2PHandler;

/**
 * Adds a camera by ID and password, filled in from a scanned add-device code: the camera checks
 * the password first, then it is saved and added to the account.
 */
public class AddContactActivity extends BaseActivity {
    /** The ID and password the camera is checking. */
    private String[] checking;
    /**
     * Replies for another device, or arriving when nothing is pending, are ignored. checking is
     * cleared before the result is read, so a second reply for the same ID does nothing.
     */
    private final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (checking == null || !checking[0].equals(intent.getStringExtra("deviceId"))) {
                return;
            }
            String id = checking[0];
            String pwd = checking[1];
            checking = null;
            int result = intent.getIntExtra("result", -1);
            // 9999 shows the password error and 9997 is the only result that goes on. Any other
            // value, including the -1 default when the extra is missing, is shown as a network
            // error.
            if (result == 9999) {
                T.showShort(AddContactActivity.this, R.string.password_error);
                return;
            } else if (result != 9997) {
                T.showShort(AddContactActivity.this, R.string.net_error);
                return;
            }
            // A known contact keeps its name and other fields and only gets the new password. A
            // new one is named by its ID and bound to the logged-in account number.
            Contact c = FList.getInstance().isContact(id);
            if (c == null) {
                c = new Contact();
                c.contactId = id;
                c.contactName = id;
                c.activeUser = NpcCommon.mThreeNum;
            }
            c.userPassword = pwd;
            // userPassword keeps the typed text, and contactPassword keeps the EntryPassword form
            // that checkPassword was sent.
            c.contactPassword = P2PHandler.getInstance().EntryPassword(pwd);
            // The modify time is in whole seconds since the epoch.
            c.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
            // Insert or update is decided by a fresh FList lookup: insert for a new contact,
            // update for a known one.
            if (FList.getInstance().isContact(id) == null) {
                FList.getInstance().insert(c);
            } else {
                FList.getInstance().update(c);
            }
            NetDeviceOptioner.getInstance().addDevice(c);
            sendBroadcast(new Intent("com.dranovio.ieye.ADD_CONTACT_SUCCESS"));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        final EditText etId = (EditText) findViewById(R.id.et_device_id);
        final EditText etPwd = (EditText) findViewById(R.id.et_device_pwd);
        QRcodeAddDevice code = (QRcodeAddDevice) getIntent().getSerializableExtra("qRcodeAddDevice");
        if (code != null) {
            etId.setText(code.getDeviceId());
            etPwd.setText(code.getPassword());
        }
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = etId.getText().toString().trim();
                String pwd = etPwd.getText().toString();
                // The ID is trimmed but the password is used as typed, so spaces in it count.
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pwd)) {
                    T.showShort(AddContactActivity.this, R.string.input_device_pwd);
                    return;
                }
                // Set before the request so the reply, matched on the ID, finds the pending pair.
                // A new tap replaces any earlier pair.
                checking = new String[]{id, pwd};
                P2PHandler.getInstance().checkPassword(id, P2PHandler.getInstance().EntryPassword(pwd), 0);
            }
        });
        ContextCompat.registerReceiver(this, br, new IntentFilter("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(br);
    }

    @Override
    public int getActivityInfo_2() {
        return 99;
    }
}
