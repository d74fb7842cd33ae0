/*
 * Shows the country passed in, checks that a phone number was entered, and hands the number and
 * the same CountryCodeBean to RetpwdByPhoneActivity before closing.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.entity.CountryCode;
import com.landalia.utils.T;
import com.dranovio.ieye.R;

/**
 * Forgot password: takes the phone number for the given country and hands over to
 * RetpwdByPhoneActivity.
 */
public class RetPwdActivity extends BaseActivity {
    private CountryCode.CountryCodeBean countryCode;
    private EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retpwd_entry);
        countryCode = (CountryCode.CountryCodeBean) getIntent().getSerializableExtra("countryCode");
        et_phone = (EditText) findViewById(R.id.et_phone);
        TextView tx_country = (TextView) findViewById(R.id.tx_country);
        // Shown as a plus sign, the code, a space and the country name.
        tx_country.setText("+" + countryCode.getCountryCode() + " " + countryCode.getCountryName());
        findViewById(R.id.btn_retpwd_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and is refused with a
                // toast.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.showShort(RetPwdActivity.this, R.string.input_phone);
                    return;
                }
                Intent intent = new Intent(RetPwdActivity.this, RetpwdByPhoneActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("countryCode", countryCode);
                startActivity(intent);
                // Closed so that going back from the next screen skips this one.
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 112;
    }
}
