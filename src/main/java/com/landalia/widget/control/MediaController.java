/*
 * A horizontal bar for the video player's control interface: one play/pause text, a time text
 * "position/duration", and three speed texts. Play/pause and the time read a player set through
 * setMediaPlayer. Speed taps go to a separate listener. setAnchorView moves the bar to the bottom
 * of the anchor view.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/** Bar over a playing video: play/pause, position, and normal / faster / slower speed. */
public class MediaController extends LinearLayout implements IMediaController {
    public interface OnClickSpeedAdjustListener {
        void onClickNormal();

        void onClickFaster();

        void onClickSlower();
    }

    private MediaPlayerControl player;
    private OnClickSpeedAdjustListener speedListener;
    /**
     * Both are texts that act as buttons; progress only shows the time.
     */
    private final TextView play, progress;

    public MediaController(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        play = button("||");
        progress = button("");
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a player is set do nothing.
                if (player == null) return;
                if (player.isPlaying()) player.pause();
                else player.start();
                // Refreshes right after toggling so the play symbol and time follow the new state.
                refreshProgress();
            }
        });
        // The array index picks the callback: 0 normal, 1 faster, 2 slower.
        String[] speeds = {"1x", "2x", "0.5x"};
        for (int i = 0; i < speeds.length; i++) {
            final int which = i;
            button(speeds[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (speedListener == null) return;
                    if (which == 0) speedListener.onClickNormal();
                    else if (which == 1) speedListener.onClickFaster();
                    else speedListener.onClickSlower();
                }
            });
        }
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setPadding(16, 8, 16, 8);
        // Each new text is added to the bar in creation order: play, time, 1x, 2x, 0.5x.
        addView(tv);
        return tv;
    }

    public void setOnClickSpeedAdjustListener(OnClickSpeedAdjustListener l) {
        speedListener = l;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        // Shows the new player's state and time at once.
        refreshProgress();
    }

    @Override
    public void setAnchorView(View anchor) {
        // Detaches from any earlier parent first, since a view can have only one parent.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        // Anchors that are not view groups leave the bar detached.
        if (anchor instanceof ViewGroup) {
            ((ViewGroup) anchor).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /** Shows the player's state and position as "m:ss/m:ss". */
    public void refreshProgress() {
        // Does nothing until a player is set.
        if (player == null) return;
        play.setText(player.isPlaying() ? "||" : ">");
        progress.setText(time(player.getCurrentPosition()) + "/" + time(player.getDuration()));
    }

    private static String time(long ms) {
        long s = ms / 1000;
        // Seconds are truncated, so 75500 ms becomes 75 s and prints "1:15"; minutes do not roll
        // into hours, so 3725000 ms prints "62:05".
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
