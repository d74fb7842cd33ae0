package com.landalia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.landalia.data.Contact;

/** Recordings of the panorama camera sent as "contact" (opened from IntentUtils). */
public class PanormaPlayBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Contact contact = (Contact) getIntent().getSerializableExtra("contact");
        TextView title = new TextView(this);
        title.setId(com.vallavel.vol.R.id.title);
        title.setText(contact == null ? "" : contact.contactName);
        setContentView(title);
    }
}
