package com.landalia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.landalia.data.Contact;

/** Device control screen, opened with the "contact" and the page "type" (2: firmware update). */
public class MainControlActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Contact contact = (Contact) getIntent().getSerializableExtra("contact");
        TextView title = new TextView(this);
        title.setText(contact == null ? "" : contact.contactName);
        setContentView(title);
        if (getIntent().getIntExtra("type", 0) == 2) {
            // KeyboardFrag's firmware offer: this camera's update, with its progress.
            updateDialogUtils = new com.landalia.utils.UpdateDialogUtils(this, contact);
            updateDialogUtils.showUpdateDialog();
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 4;
    }

    private com.landalia.utils.UpdateDialogUtils updateDialogUtils;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateDialogUtils != null) {
            updateDialogUtils.unregisterCheckBroadcast();
        }
    }
}
