/*
 * Lists country codes from Utils.getCurrentCountryCodeInfo in a RecyclerView; tapping one
 * broadcasts the picked CountryCodeBean and closes the picker.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.CountryCodeAdapter;
import com.landalia.entity.CountryCode;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

/**
 * Country-code picker. The picked country goes out as an ACTION_COUNTRY_CHOOSE broadcast, which
 * the opening screen listens for.
 */
public class SearchListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_country_picker);
        list.setLayoutManager(new LinearLayoutManager(this));
        CountryCodeAdapter adapter = new CountryCodeAdapter(this, Utils.getCurrentCountryCodeInfo());
        adapter.setOnItemClickListener(new CountryCodeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View v, CountryCode.CountryCodeBean countryCode) {
                Intent intent = new Intent("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE");
                // Limits delivery to receivers in this app's own package.
                intent.setPackage(getPackageName());
                intent.putExtra("CountryCodeBean", countryCode);
                // The choice goes out only as this broadcast, not as an activity result, so the
                // listening screen must have its receiver registered while the picker is open.
                sendBroadcast(intent);
                finish();
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public int getActivityInfo_2() {
        return 23;
    }
}
