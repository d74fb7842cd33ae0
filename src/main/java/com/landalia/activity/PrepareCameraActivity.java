package com.landalia.activity;

import android.os.Bundle;
import android.view.View;

import com.dranovio.ieye.R;

/** Instructions for adding a camera by network cable (wired add); OK closes it. */
public class PrepareCameraActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_camera);
        findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 99;
    }
}
