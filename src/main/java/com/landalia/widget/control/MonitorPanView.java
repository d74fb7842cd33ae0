/*
 * A row of five equal-width icons for the panorama monitor. Item 3 (SPEAK) is a push-to-talk key
 * that reports press and release. Every other item reports a tap with its position and a type
 * fixed when the view is built. Icons have no image until setItemImage is called.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** The panorama monitor's function bar: record, sound, screenshot, talk (held), gyro or cruise. */
public class MonitorPanView extends LinearLayout {
    /**
     * One listener receives all three kinds of events from the panorama controls.
     */
    public interface onMonitorPanClickListner {
        void onItemClick(View view, int position, int type);

        void onItemPress(View view, int position, boolean toSpeak);

        void onControlClick(ViewGroup viewGroup, View view);
    }

    public static final int ITEMS = 5, SPEAK = 3;
    private final ImageView[] items = new ImageView[ITEMS];
    private onMonitorPanClickListner listner;
    /** Type given with item 4: 0 gyro (360 degrees), 1 auto cruise (180 degrees). */
    private final int type;

    public MonitorPanView(Context context, int subType) {
        super(context);
        // Subtypes 33 and 34 give type 1; every other subtype gives 0.
        type = subType == 33 || subType == 34 ? 1 : 0;
        for (int i = 0; i < ITEMS; i++) {
            final int position = i;
            items[i] = new ImageView(context);
            items[i].setTag("pan_item" + i);
            // The talk item uses touch events, not clicks, so it can report holding and letting
            // go.
            if (i == SPEAK) {
                items[i].setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        // Returning true even without a listener keeps the item consuming its
                        // touches.
                        if (listner == null) return true;
                        // Down starts talk; up or cancel ends it, so a touch stolen by a parent
                        // also stops talking.
                        if (e.getAction() == MotionEvent.ACTION_DOWN) listner.onItemPress(v, position, true);
                        else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
                            listner.onItemPress(v, position, false);
                        // Consuming every event keeps the gesture on this item, so its up or
                        // cancel arrives.
                        return true;
                    }
                });
            } else {
                items[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) listner.onItemClick(v, position, type);
                    }
                });
            }
            // Zero width with weight 1 gives the five items equal widths.
            addView(items[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnMonitorPanClickListner(onMonitorPanClickListner l) {
        listner = l;
    }

    /** Images {normal, pressed} of an item. */
    public void setItemImage(int position, int[] images) {
        // Shows the first image of the array, so the array needs at least one entry.
        items[position].setImageResource(images[0]);
    }
}
