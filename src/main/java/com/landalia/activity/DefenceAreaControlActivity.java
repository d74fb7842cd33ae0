package com.landalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;

/** The camera's alarm sensors (defence areas); opened with the camera ("mContact"). */
public class DefenceAreaControlActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defence_area);
        Contact contact = (Contact) getIntent().getSerializableExtra("mContact");
        ((TextView) findViewById(R.id.defence_area_device)).setText(contact.contactName);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }
}
