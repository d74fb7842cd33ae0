/*
 * Hosts the registration or account-binding flow by swapping a phone or an email fragment into a
 * single container. The intent supplies a country code and a mode (0 register, 1 bind phone, 2
 * bind email). That mode picks the fragment and the title, and both fragments receive the same
 * country code and current mode as arguments. The back button asks for confirmation before
 * closing. A fragment ends the flow through bindSuccessful, which stores the account and returns
 * the chosen type to the caller.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landalia.entity.Account;
import com.landalia.entity.CountryCode;
import com.landalia.fragment.RegisterByEmailFrag;
import com.landalia.fragment.RegisterByPhoneFrag;
import com.landalia.global.AccountPersist;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.dranovio.ieye.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back;
    CountryCode.CountryCodeBean countryCode;
    Context mContext;
    /**
     * Result code that bindSuccessful passes to setResult when an account is returned.
     */
    public static final int WECHAT_BIND_RESULT_CODE = 5;
    /**
     *  0: register, 1: bind phone, 2: bind email
     */
    int useType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_register);
        // Order matters: showFragment reads countryCode and useType set by initData, and in bind
        // modes writes to titleTV, which initCompenet finds.
        initData();
        initCompenet();
        showFragment();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData is not called again, so the fragment is rebuilt from the country code and mode
        // read when the activity was created.
        showFragment();
    }

    /**
     * view compenet
     */
    TextView titleTV;

    public void initCompenet() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        titleTV = (TextView) findViewById(R.id.title_tv);
        iv_back.setOnClickListener(this);
    }


    /**
     * Read the country code and use type from the intent
     */

    private void initData() {
        Intent intent = getIntent();
        countryCode = (CountryCode.CountryCodeBean) intent.getSerializableExtra("countryCode");
        // A missing type extra defaults to 0, so the screen opens in register mode.
        useType = intent.getIntExtra("type", 0);
    }

    private void showFragment() {
        // Requires the countryCode extra to be present, because its code is read before any mode
        // check.
        boolean supportPhoneRegister = Utils.isSupportPhoneRegister(countryCode.getCountryCode());
        // In register mode the country decides between phone and email; bind modes always show
        // their own fragment, and any other mode shows nothing.
        if (useType == 0) {
            if (supportPhoneRegister) {
                showRegisterByPhoneFrag(countryCode);
            } else {
                showRegisterByEmailFrag(countryCode);
            }
        }else if(1 == useType){
            titleTV.setText(getString(R.string.phone_bind_account));
            showRegisterByPhoneFrag(countryCode);
        }else if(2 == useType){
            titleTV.setText(getString(R.string.email_bind_account));
            showRegisterByEmailFrag(countryCode);
        }
    }

    /** 设置title标题
     * @param str
     */
    public void setCurrentTitle(String str) {
        // A null or empty string leaves the current title unchanged.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        titleTV.setText(str);
    }

    RegisterByPhoneFrag phoneFrag;

    public void showRegisterByPhoneFrag(CountryCode.CountryCodeBean countryCode) {
        // Register mode stays 0, but any bind mode is rewritten to match the fragment shown. For
        // example, mode 2 followed by this call becomes 1 with the phone-binding title.
        if(useType != 0){
            useType = 1;
            setCurrentTitle(getString(R.string.phone_bind_account));
        }
        phoneFrag = new RegisterByPhoneFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("countryCode", countryCode);
        bundle.putInt("type", useType);
        phoneFrag.setArguments(bundle);
        replaceFragment(R.id.fragContainer, phoneFrag);
    }

    public void replaceFragment(int layoutId, Fragment fragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragContainer, fragment);
            // Allowing state loss lets the replace run even after the activity state is saved,
            // such as from onNewIntent.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    RegisterByEmailFrag emailFrag;

    public void showRegisterByEmailFrag(CountryCode.CountryCodeBean countryCode) {
        if(useType != 0){
            useType = 2;
            setCurrentTitle(getString(R.string.email_bind_account));
        }
        emailFrag = new RegisterByEmailFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("countryCode", countryCode);
        bundle.putInt("type", useType);
        emailFrag.setArguments(bundle);
        replaceFragment(R.id.fragContainer, emailFrag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            final ConfirmOrCancelDialog confirmOrCancelDialog = new ConfirmOrCancelDialog(mContext);
            // Only bind modes override the dialog title; register mode keeps the dialog's own
            // title.
            if(1 == useType || 2 == useType){
                confirmOrCancelDialog.setTitle(R.string.quit_bind);
            }
            confirmOrCancelDialog.setOnNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmOrCancelDialog.dismiss();
                }
            });
            confirmOrCancelDialog.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming closes the screen without setting a result.
                    finish();
                }
            });
            confirmOrCancelDialog.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void bindSuccessful(Account account, int type) {
        // A null account just finishes the activity, so the caller gets the default cancelled
        // result.
        if(account == null){
            finish();
        }else{
            AccountPersist.getInstance().setActiveAccount(RegisterActivity.this, account);
            // The launching intent is reused as the result data, so its original extras go back
            // along with the type.
            Intent intent = getIntent();
            intent.putExtra("type",type);
            setResult(WECHAT_BIND_RESULT_CODE,intent);
            finish();
        }
    }

    @Override
    public int getActivityInfo_2() {
        // Returns a fixed value for the BaseActivity hook.
        return 87;
    }
}
