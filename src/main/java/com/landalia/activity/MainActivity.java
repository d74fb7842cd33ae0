package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.dranovio.ieye.R;

/**
 * Home screen. Without an active account it hands over to LoginActivity.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
        if (account == null || TextUtils.isEmpty(account.three_number)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        NpcCommon.mThreeNum = account.three_number;
        // fl_main_home hosts the home-page fragment.
        setContentView(R.layout.activity_main_home);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_home, new com.landalia.fragment.KeyboardFrag()).commitNow();
        }
        startChecks();
    }

    @Override
    public int getActivityInfo_2() {
        return 1;
    }

    /** The cloud storage offer for a newly added camera: yes opens the value-added pages. */
    public void showVasActivationPopup(final com.landalia.data.Contact contact) {
        final com.landalia.widget.ConfirmOrCancelDialog dialog = new com.landalia.widget.ConfirmOrCancelDialog(this);
        dialog.setTitle(getString(R.string.cloud_storage_activation, contact.contactName));
        dialog.setOnYesClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
                com.landalia.utils.CloudServiceUtil.toBuyCloudService(MainActivity.this, contact, "cloud_activation");
            }
        });
        dialog.show();
    }

    // ---- firmware check, camera location, app update ----
    private com.landalia.utils.DeviceFirmwareUpdateManager firmwareManager;

    /** The app update check: 17 none, 18 an update with its description. */
    private final android.os.Handler updateHandler = new android.os.Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 18) {
                com.landalia.widget.UpdataDialog dialog = com.landalia.widget.UpdataDialog.getInstence(MainActivity.this);
                dialog.setVersionInfo((String) msg.obj);
                dialog.setUpdateTitle(getString(R.string.new_app_version));
                dialog.setUpdate_type(com.landalia.widget.UpdataDialog.APP_UPDATE);
                dialog.showDetail();
            }
        }
    };

    /** The cameras' online states are in: their firmware is checked (once a day). */
    private final android.content.BroadcastReceiver friendsState = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            firmwareManager.startCheck();
        }
    };

    private void startChecks() {
        firmwareManager = new com.landalia.utils.DeviceFirmwareUpdateManager(this, updateHandler);
        firmwareManager.registerCheckBroadcast();
        registerReceiver(friendsState, new android.content.IntentFilter("com.dranovio.ieye.GET_FRIENDS_STATE"));
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.landalia.data.Contact c : com.landalia.global.FList.getInstance().list()) {
            ids.add(c.contactId);
        }
        com.p2p.core.P2PHandler.getInstance().getFriendStatus(ids.toArray(new String[0]), 2);
        com.landalia.utils.DeviceLocationUtil.getInstance().upLoadDeviceLocation();
        new com.landalia.thread.UpdateCheckVersionThread(updateHandler).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (firmwareManager != null) {
            firmwareManager.unregisterCheckBroadcast();
            unregisterReceiver(friendsState);
        }
    }
}
