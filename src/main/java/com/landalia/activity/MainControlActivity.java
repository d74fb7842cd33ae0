package com.landalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.landalia.data.Contact;

/** Device settings of the camera sent as "contact" (opened once its password checked out). */
public class MainControlActivity extends Activity {
    Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        TextView title = new TextView(this);
        title.setId(com.vallavel.vol.R.id.title);
        title.setText(contact == null ? "" : contact.contactName);
        setContentView(title);
    }
}
