/*
 * Shows a banner at the bottom centre of the picture and reports each tap to one listener, with
 * the device ID and the current state. setState picks the text, and the click handler reads that
 * state back, so the caller moves the banner through the states. State 1 ignores taps while a mute
 * is in progress, and startLoading changes only the text, not the state.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

/** Banner shown on the picture during an alarm; a tap asks to mute it (0 mute, 1 muting, 2 door). */
public class AlarmCloseVoice extends RelativeLayout {
    public interface closeClickListener {
        void onclose(String deviceId, int state);
    }

    private final String deviceId;
    private final TextView text;
    private int state;
    private closeClickListener listener;

    public AlarmCloseVoice(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
        text = new TextView(context);
        text.setId(R.id.tv_close_voice);
        addView(text);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These rules take effect only when the banner's parent is a RelativeLayout, and setMargin
        // casts to this same params type.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        setLayoutParams(lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state starts at 0, so a banner that was never given a state reports a mute
                // request.
                if (listener != null && state != 1) listener.onclose(AlarmCloseVoice.this.deviceId, state);
            }
        });
    }

    public void setcloseClickListener(closeClickListener l) {
        listener = l;
    }

    public void setState(int state) {
        this.state = state;
        text.setText(state == 2 ? R.string.close_door_alarm : R.string.mute_the_alarm);
    }

    public void startLoading() {
        text.setText(R.string.loading);
    }

    /** Leaves room for the control menu below. */
    public void setMargin() {
        ((LayoutParams) getLayoutParams()).bottomMargin = Utils.dip2px(getContext(), 50);
    }
}
