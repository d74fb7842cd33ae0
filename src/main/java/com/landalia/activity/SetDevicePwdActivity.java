/*
 * Lets the user type the camera's current password, then sets the device password and the visitor
 * password through two P2P calls in a fixed order before moving on to configuration. Save sends
 * setDevicePassword. The broadcast receiver drives the rest: an ACK with result 9999 shows a
 * password-error toast, a device-password result of 0 sends setDeviceVisitorPassword, and a
 * visitor-password result of 0 opens ConfigurationDeviceActivity and finishes. contact and
 * visitorPwd, read in onCreate, are shared by both steps.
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

import com.dranovio.ieye.R;
import com.landalia.data.Contact;
import com.landalia.utils.T;
import com.p2p.core.P2PHandler;

/**
 * When none of the default passwords opens the camera: the user types its current password; the
 * camera then gets the new device and visitor passwords and the binding goes on (isSetPwd).
 */
public class SetDevicePwdActivity extends BaseActivity {
    /**
     * Read from the "contact" extra; its id, passwords and IP feed both password calls, and it is
     * passed on to the next screen.
     */
    private Contact contact;
    private String visitorPwd;
    private final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String a = intent.getAction();
            // Any other result on these actions, such as an ACK other than 9999 or a non-zero set
            // result, is ignored, so the screen stays open and the user can try again.
            if ("com.dranovio.ieye.ACK_RET_SET_DEVICE_PASSWORD".equals(a) && intent.getIntExtra("result", -1) == 9999) {
                T.showShort(SetDevicePwdActivity.this, R.string.password_error);
            } else if ("com.dranovio.ieye.RET_SET_DEVICE_PASSWORD".equals(a) && intent.getIntExtra("result", -1) == 0) {
                // Second step: the visitor password is sent only after the device password was
                // accepted, with contact.contactPassword as the credential.
                P2PHandler.getInstance().setDeviceVisitorPassword(contact.getRealContactID(), contact.contactPassword, visitorPwd,
                        contact.getDeviceIp());
            } else if ("com.dranovio.ieye.RET_SET_VISITOR_DEVICE_PASSWORD".equals(a) && intent.getIntExtra("result", -1) == 0) {
                Intent next = new Intent(SetDevicePwdActivity.this, ConfigurationDeviceActivity.class);
                next.putExtra("contact", contact);
                next.putExtra("isSetPwd", true);
                next.putExtra("visitorPwd", visitorPwd);
                // visitorUserPwd and ipAddress are relayed from this screen's own intent, so
                // ConfigurationDeviceActivity receives what the previous screen passed here.
                next.putExtra("visitorUserPwd", getIntent().getStringExtra("visitorUserPwd"));
                next.putExtra("ipAddress", getIntent().getStringExtra("ipAddress"));
                startActivity(next);
                // Finishing takes this screen off the back stack; onDestroy then unregisters the
                // receiver.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_device_pwd);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        visitorPwd = getIntent().getStringExtra("visitorPwd");
        IntentFilter f = new IntentFilter("com.dranovio.ieye.ACK_RET_SET_DEVICE_PASSWORD");
        f.addAction("com.dranovio.ieye.RET_SET_DEVICE_PASSWORD");
        f.addAction("com.dranovio.ieye.RET_SET_VISITOR_DEVICE_PASSWORD");
        // Registered before the Save button is wired, so a result cannot arrive before the
        // receiver is listening; the matching unregister is in onDestroy.
        registerReceiver(br, f);
        final EditText et = (EditText) findViewById(R.id.et_device_pwd);
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = et.getText().toString();
                // An empty field stops here with a hint and no network call.
                if (TextUtils.isEmpty(old)) {
                    T.showShort(SetDevicePwdActivity.this, R.string.input_device_pwd);
                    return;
                }
                // The typed password goes through EntryPassword before sending; the contact's
                // stored contactPassword and userPassword fill the remaining password arguments.
                P2PHandler.getInstance().setDevicePassword(contact.getRealContactID(), P2PHandler.getInstance().EntryPassword(old),
                        contact.contactPassword, contact.userPassword, contact.userPassword, contact.getDeviceIp());
            }
        });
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
