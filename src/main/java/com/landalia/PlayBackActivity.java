package com.landalia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;
import com.p2p.core.P2PHandler;

/**
 * Recordings of the camera sent as "contact" (opened from IntentUtils and the local playback list):
 * plays "currentFileName" on the link the list opened, shows its position; tapping pauses or resumes.
 */
public class PlayBackActivity extends Activity {
    private TextView position;
    private boolean paused;
    private final BroadcastReceiver seek = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            position.setText(intent.getIntExtra("current", 0) + " / " + intent.getIntExtra("max", 0) + " s");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Contact contact = (Contact) getIntent().getSerializableExtra("contact");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(com.vallavel.vol.R.id.title);
        title.setText(contact == null ? "" : contact.contactName);
        root.addView(title);
        TextView file = new TextView(this);
        file.setText(getIntent().getStringExtra("currentFileName"));
        root.addView(file);
        position = new TextView(this);
        position.setId(R.id.tv_curtime);
        position.setOnClickListener(v -> {
            paused = paused ? !P2PHandler.getInstance().startPlayBack() : P2PHandler.getInstance().pausePlayBack();
        });
        root.addView(position);
        setContentView(root);
        registerReceiver(seek, new IntentFilter("com.dranovio.ieye.PLAYBACK_CHANGE_SEEK"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(seek);
        P2PHandler.getInstance().finish();
        super.onDestroy();
    }
}
