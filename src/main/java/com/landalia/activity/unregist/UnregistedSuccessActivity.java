/*
 * Ends the cancellation flow by logging out locally and returning to the login screen. The back
 * arrow, the confirm button and the system back key all call toLoginActivity, so every way out of
 * this screen logs out. That method clears the active account, stops the main service, blanks the
 * remembered names and the remember-password flag, then starts login in a fresh task.
 */
package com.landalia.activity.unregist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.landalia.activity.BaseActivity;
import com.landalia.activity.LoginActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.dranovio.ieye.R;

public class UnregistedSuccessActivity extends BaseActivity {
    private ImageView back_btn;
    private Button getted_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregisted_success);
        getted_btn = (Button) findViewById(R.id.getted_btn);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoginActivity();
            }
        });

        getted_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoginActivity();
            }
        });
    }

    private void toLoginActivity() {
        clearLoginAccount();
        stopMainService();
        SharedPreferencesManager.getInstance().putData(this, "raltara", "recentName_emailorphone", "");
        SharedPreferencesManager.getInstance().putData(this, "raltara", "recentName", "");
        SharedPreferencesManager.getInstance().putData(this, "raltara", "recentName_email", "");
        SharedPreferencesManager.getInstance().putIsRememberPass(this, false);
        Intent intent = new Intent(UnregistedSuccessActivity.this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, including the
        // earlier cancellation screens, leaving login as the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void clearLoginAccount() {
        // An empty Account replaces the active one.
        AccountPersist.getInstance().setActiveAccount(this, new Account());
        NpcCommon.mThreeNum = "";

    }

    private void stopMainService() {
        Intent intent = new Intent("com.dranovio.ieye.service.MAINSERVICE");
        // Setting the package makes this action-based intent explicit, since recent Android
        // versions reject implicit intents for services.
        intent.setPackage(getPackageName());
        stopService(intent);
    }

    @Override
    public void onBackPressed() {
        toLoginActivity();
    }

    @Override
    public int getActivityInfo_2() {
        return 156;
    }
}
