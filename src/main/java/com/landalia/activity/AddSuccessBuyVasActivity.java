/*
 * Shows the screen reached after a device is added, offering cloud storage purchase, opening the
 * device view, or sharing it. initData reads the device's Contact from the launching intent's
 * "contact" extra, and every click handler then works on that field. Buying sends a broadcast
 * instead of starting an activity directly, viewing opens a monitor intent prepared by
 * IntentUtils, and sharing opens ShareDeviceActivity. Every action, including back, closes this
 * screen with finish().
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.activity.sharedevice.ShareDeviceActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.FList;
import com.landalia.utils.IntentUtils;
import com.dranovio.ieye.R;

/**
 * 添加设备成功后的界面，可购买云存储、查看设备或分享设备
 *
 */
public class AddSuccessBuyVasActivity extends BaseActivity implements View.OnClickListener {

    private Button viewDeviceBtn;
    private Button buyVasBtn;
    private TextView shareTv;
    private Intent intent;
    private Contact contact;
    private ImageView backIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_success_buyvas_activity);

        initView();
        initData();
    }

    private void initView() {
        buyVasBtn = (Button) findViewById(R.id.buy_vas_btn);
        viewDeviceBtn = (Button) findViewById(R.id.view_device_btn);
        shareTv = (TextView) findViewById(R.id.share_tv);
        backIv = (ImageView) findViewById(R.id.back_btn);
    }


    private void initData() {
        intent = getIntent();
        contact = (Contact) intent.getSerializableExtra("contact");
        // Reuses the label text from the layout and wraps it in underline tags, so it must run
        // after initView has bound shareTv.
        shareTv.setText(Html.fromHtml("<u>" + shareTv.getText().toString() + "</u>"));
        backIv.setOnClickListener(this);
        shareTv.setOnClickListener(this);
        viewDeviceBtn.setOnClickListener(this);
        buyVasBtn.setOnClickListener(this);
        // Only an add type of 1 shows the share link; any other value hides it, and the layout
        // reclaims its space.
        if (contact.getAddType() == 1) {
            shareTv.setVisibility(View.VISIBLE);
        } else {
            shareTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_vas_btn:
                Intent intent1 = new Intent();
                intent1.putExtra("contact", contact);
                if (contact != null) {
                    contact.onLineState = 1;
                }
                intent1.setAction("com.dranovio.ieye.ENTER_CLOUD_STORAGE");
                // Stores a flag keyed by this device's contactId before the broadcast is sent.
                SharedPreferencesManager.getInstance().putAddSuccessBuyVas(this, contact.contactId, true);
                sendBroadcast(intent1);
                finish();
                break;
            case R.id.share_tv:
                Intent intent = new Intent(this, ShareDeviceActivity.class);
                intent.putExtra("contact", contact);
                startActivity(intent);
                finish();
                break;
            case R.id.view_device_btn:
                if (contact == null) {
                    return;
                }
                // Looks up the list's own entry by real contact ID and prefers it, so the monitor
                // gets that instance; if none is found, the passed contact is kept.
                Contact curContact = FList.getInstance().isContact(contact.getRealContactID());
                if (curContact != null) {
                    contact = curContact;
                }
                Intent intent2 = new Intent();
                // IntentUtils sets up the monitor intent first; the contact and connectType 0
                // extras are added afterwards.
                IntentUtils.getInstance().changeMoniterIntent(this, contact, intent2);
                intent2.putExtra("contact", contact);
                intent2.putExtra("connectType", 0);
                startActivity(intent2);
                finish();
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 149;
    }
}
