/*
 * Adds a device another user shares by link. addShareDevice parses the text into a ShareUrlEntity.
 * If it is a share link, it opens DeviceBindMasterAndAddVisitorActivity as a visitor (isMaster
 * false) with that entity, then closes this screen. A link passed as the result extra is put in
 * the field and tried at once, so a valid one never leaves this screen open.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.landalia.entity.ShareUrlEntity;
import com.landalia.utils.T;
import com.dranovio.ieye.R;

/**
 * Adds a device another user shares by link. A link passed as "result" is used at once;
 * otherwise the user pastes one.
 */
public class AddShareDeviceActivity extends BaseActivity {
    private EditText et_share_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_link);
        et_share_link = (EditText) findViewById(R.id.et_share_link);
        findViewById(R.id.btn_share_link_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShareDevice(et_share_link.getText().toString().trim());
            }
        });
        // An invalid passed link shows the invalid-link message and stays in the field for the
        // user to correct.
        String url = getIntent().getStringExtra("result");
        if (!TextUtils.isEmpty(url)) {
            et_share_link.setText(url);
            addShareDevice(url);
        }
    }

    private void addShareDevice(String url) {
        ShareUrlEntity entity = new ShareUrlEntity(url);
        if (!entity.isShareUrl()) {
            T.showShort(this, R.string.share_link_invalid);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, DeviceBindMasterAndAddVisitorActivity.class);
        intent.putExtra("isMaster", false);
        intent.putExtra("shareEntity", entity);
        startActivity(intent);
        finish();
    }

    @Override
    public int getActivityInfo_2() {
        return 107;
    }
}
