/*
 * Waits for a camera on the wired LAN to announce itself through UDPHelper on port 9988, after the
 * user taps next. The first message with what 2 stops listening, builds a Contact from the message
 * bundle and opens ConfigurationDeviceActivity with wirdAdd set, then closes this screen. A
 * loading dialog bounds the wait; on its timeout listening stops and a toast asks the user to
 * check the network.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.UDPHelper;
import com.landalia.widget.NormalDialog;

/**
 * Instructions for adding a camera by network cable (wired add). Confirm listens for the
 * camera's announcement on the LAN (UDP 9988, as SendSoundWaveGuideActivity does) and goes on
 * to ConfigurationDeviceActivity with wirdAdd.
 */
public class PrepareCameraActivity extends BaseActivity {
    private UDPHelper mHelper;
    private NormalDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_camera);
        // Created once here, but listening only starts when the button is tapped.
        mHelper = new UDPHelper(MyApp.app, 9988);
        mHelper.setCallBack(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Other message codes are ignored, as is any message that arrives while the screen
                // is finishing.
                if (msg.what != 2 || isFinishing()) {
                    return;
                }
                // Stopped first so that a second announcement cannot open a second configuration
                // screen.
                mHelper.StopListen();
                loadingDialog.dismiss();
                Bundle bundle = msg.getData();
                Contact contact = new Contact();
                contact.contactId = bundle.getString("contactId");
                // The camera's ID doubles as its name until the user renames it.
                contact.contactName = contact.contactId;
                contact.activeUser = NpcCommon.mThreeNum;
                contact.contactType = bundle.getInt("type", 0);
                contact.subType = bundle.getInt("subType", -1);
                contact.setCustomId(bundle.getInt("customId"));
                contact.setMac(bundle.getString("mac"));
                Intent intent = new Intent(PrepareCameraActivity.this, ConfigurationDeviceActivity.class);
                intent.putExtra("contact", contact);
                // isCreatePassword is true exactly when the announced "frag" value parses to 0.
                intent.putExtra("isCreatePassword", Integer.parseInt(bundle.getString("frag")) == 0);
                intent.putExtra("ipAddress", bundle.getString("ip"));
                intent.putExtra("initPwd", bundle.getString("initPwd"));
                intent.putExtra("wirdAdd", true);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog = new NormalDialog(PrepareCameraActivity.this);
                loadingDialog.showLoadingDialog();
                // 30000 ms, so the wait lasts 30 seconds.
                loadingDialog.setTimeOut(30000);
                loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        mHelper.StopListen();
                        T.showShort(PrepareCameraActivity.this, R.string.time_out_check_network);
                    }
                });
                mHelper.StartListen();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on every destroy, whether or not listening was started or already stopped.
        mHelper.StopListen();
    }

    @Override
    public int getActivityInfo_2() {
        return 99;
    }
}
