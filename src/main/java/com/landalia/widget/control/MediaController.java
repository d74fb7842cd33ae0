package com.landalia.widget.control;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoView;

/** The video player's controls: play position and the speed buttons (normal, faster, slower). */
public class MediaController extends LinearLayout implements IMediaController {
    private PLVideoView player;
    private OnClickSpeedAdjustListener speedListener;
    private final TextView progress;

    public MediaController(Context context) {
        super(context);
        progress = new TextView(context);
        addView(progress);
        String[] labels = {"1x", "2x", "0.5x"};
        for (int i = 0; i < 3; i++) {
            TextView b = new TextView(context);
            b.setText(labels[i]);
            final int which = i;
            b.setOnClickListener(v -> {
                if (speedListener == null) return;
                if (which == 0) speedListener.onClickNormal();
                else if (which == 1) speedListener.onClickFaster();
                else speedListener.onClickSlower();
            });
            addView(b);
        }
    }

    @Override
    public void setMediaPlayer(PLVideoView player) {
        this.player = player;
        refreshProgress();
    }

    public void setOnClickSpeedAdjustListener(OnClickSpeedAdjustListener l) {
        speedListener = l;
    }

    public void refreshProgress() {
        if (player != null) {
            progress.setText(player.getCurrentPosition() / 1000 + "/" + player.getDuration() / 1000);
        }
    }

    public interface OnClickSpeedAdjustListener {
        void onClickNormal();

        void onClickFaster();

        void onClickSlower();
    }
}
