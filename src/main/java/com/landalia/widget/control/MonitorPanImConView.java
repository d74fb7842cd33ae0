/*
 * Draws a toggle icon followed by a hidden row of MODES mode icons, set to sit vertically centred
 * in a relative layout. Taps are only reported: the toggle gives this view and the tapped icon to
 * the listener's onControlClick, and a mode gives its index with type 0. The owner then calls
 * changeControl, hindControl, show, dissMiss and setSelect to change what is shown.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;

/**
 * The panorama display-mode chooser over the picture, at the middle of its left edge (clear of the
 * title bar); a toggle shows or hides the modes.
 */
public class MonitorPanImConView extends LinearLayout {
    public static final int MODES = 5;
    private final LinearLayout modes;
    private MonitorPanView.onMonitorPanClickListner listner;

    public MonitorPanImConView(Context context, Contact contact) {
        this(context, contact, 0);
    }

    public MonitorPanImConView(Context context, Contact contact, int from) {
        super(context);
        // The vertical-centre rule only works when the parent is a relative layout.
        RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        place.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(place);
        final ImageView toggle = new ImageView(context);
        // Tags let other code find the toggle and each mode icon by name.
        toggle.setTag("pan_toggle");
        toggle.setImageResource(R.drawable.pano_view_modes);
        modes = new LinearLayout(context);
        // The mode row starts hidden until changeControl shows it.
        modes.setVisibility(GONE);
        for (int i = 0; i < MODES; i++) {
            final int position = i;
            ImageView iv = new ImageView(context);
            iv.setTag("pan_mode" + i);
            iv.setImageResource(R.drawable.pano_view_mode);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) listner.onItemClick(v, position, 0);
                }
            });
            modes.addView(iv);
        }
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle does not open the modes itself; it reports to the listener.
                if (listner != null) listner.onControlClick(MonitorPanImConView.this, v);
            }
        });
        addView(toggle);
        addView(modes);
    }

    public void setOnMonitorPanClickListner(MonitorPanView.onMonitorPanClickListner l) {
        listner = l;
    }

    public void changeControl() {
        // Flips between shown and hidden; calling it twice restores the start.
        modes.setVisibility(modes.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void hindControl() {
        modes.setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dissMiss() {
        setVisibility(GONE);
    }

    /**
     * -1 means no mode is marked yet.
     */
    private int selected = -1;

    /** Marks the chosen display mode. */
    public void setSelect(int position) {
        // Clears the previous mark before storing the new position, so at most one icon is
        // selected: setSelect(2) then setSelect(4) unmarks 2 and marks 4.
        if (selected >= 0) modes.getChildAt(selected).setSelected(false);
        selected = position;
        // Out-of-range positions mark nothing.
        if (position >= 0 && position < modes.getChildCount()) modes.getChildAt(position).setSelected(true);
    }
}
