/*
 * Asks whether the camera is ready before hotspot set-up. Next opens ApConfigWifiActivity with the
 * connectType this screen received, or 1 when none was given, and closes this screen.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranovio.ieye.R;

/** "Is the camera ready?" before the hotspot (AP, connectType 1) set-up; Next opens it. */
public class DeviceReadyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ready);
        findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceReadyActivity.this, ApConfigWifiActivity.class);
                intent.putExtra("connectType", getIntent().getIntExtra("connectType", 1));
                startActivity(intent);
                // Closed so Back from the set-up does not return to this question.
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 99;
    }
}
