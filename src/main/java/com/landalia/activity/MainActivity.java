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
    }

    @Override
    public int getActivityInfo_2() {
        return 1;
    }
}
