package com.landalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Shows an alarm that came in while no monitor screen was open; a tap closes it. */
public class AlarmWithPictrueActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String custom = getIntent().getStringExtra("customMsg");
        text.setText(getIntent().getIntExtra("alarm_id", 0) + " (" + getIntent().getIntExtra("alarm_type", 0) + ")"
                + (custom == null ? "" : "\n" + custom));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(text);
    }
}
