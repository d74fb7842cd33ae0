/*
 * Shows a single text line for the recording state, chosen from string resources. The state is set
 * when the view is built and can be changed later.
 */
package com.landalia.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** The recording box: starting (0), recording (1), stopped (2). */
public class VideoStatusView extends LinearLayout {
    private final TextView text;

    public VideoStatusView(Context context, int orientation, int state) {
        super(context);
        text = new TextView(context);
        // Gives the text a fixed id so other code can find it in the layout.
        text.setId(R.id.tv_record_status);
        addView(text);
        setState(state);
    }

    public void setState(int state) {
        // State 1 shows recording, 0 loading, and any other value shows stopped.
        text.setText(state == 1 ? R.string.recording : state == 0 ? R.string.loading : R.string.stop_record);
    }

    public void startLoading() {
        text.setText(R.string.loading);
    }
}
