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
}
