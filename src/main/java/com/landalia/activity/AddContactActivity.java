package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;
import com.landalia.entity.QRcodeAddDevice;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.p2p.core.P2PHandler;

/** Adds a camera locally by ID and password, filled in from a scanned add-device code. */
public class AddContactActivity extends BaseActivity {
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
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pwd)) {
                    T.showShort(AddContactActivity.this, R.string.input_device_pwd);
                    return;
                }
                Contact c = FList.getInstance().isContact(id);
                if (c == null) {
                    c = new Contact();
                    c.contactId = id;
                    c.contactName = id;
                    c.activeUser = NpcCommon.mThreeNum;
                }
                c.userPassword = pwd;
                c.contactPassword = P2PHandler.getInstance().EntryPassword(pwd);
                if (FList.getInstance().isContact(id) == null) {
                    FList.getInstance().insert(c);
                } else {
                    FList.getInstance().update(c);
                }
                sendBroadcast(new Intent("com.dranovio.ieye.ADD_CONTACT_SUCCESS"));
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 99;
    }
}
