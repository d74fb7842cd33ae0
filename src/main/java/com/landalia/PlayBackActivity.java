package com.landalia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

/**
 * Recordings of the camera sent as "contact" (opened from IntentUtils and the local playback list):
 * plays "currentFileName" on the link the list opened in a picture area, shows its position; the
 * play button pauses or resumes.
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
        root.addView(picture(getResources().getDisplayMetrics().widthPixels));
        position = new TextView(this);
        position.setId(R.id.tv_curtime);
        root.addView(position);
        // The SD timeline page's play button: the pause picture while playing, the play picture when paused.
        ImageView play = new ImageView(this);
        play.setId(R.id.iv_play);
        play.setImageResource(R.drawable.header_icon_pause_ap);
        play.setOnClickListener(v -> {
            paused = paused ? !P2PHandler.getInstance().startPlayBack() : P2PHandler.getInstance().pausePlayBack();
            play.setImageResource(paused ? R.drawable.header_icon_play_ap : R.drawable.header_icon_pause_ap);
        });
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(play, new LinearLayout.LayoutParams(size, size));
        setContentView(root);
        registerReceiver(seek, new IntentFilter("com.dranovio.ieye.PLAYBACK_CHANGE_SEEK"));
    }

    /** The picture area, as on the SD timeline page: the video view at 16:9 of the screen's width. */
    protected View picture(int width) {
        P2PView video = new P2PView(this);
        video.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 9 / 16));
        return video;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(seek);
        P2PHandler.getInstance().finish();
        super.onDestroy();
    }
}
