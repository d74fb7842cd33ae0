/*
 * A popup showing one checkbox per sensor, in list order, inside a vertical layout sized to the
 * given width. Each tap is passed to the listener with its position and sensor. The popup's shared
 * state flag and each sensor's lamp state decide whether a box is enabled and checked. Call
 * updataswitch after a sensor changes, and getSensored(1) once states are known, to redraw.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.landalia.entity.Sensor;

import java.util.List;

/** Switches for the camera's lamp sensors; a tap asks the camera to switch the lamp. */
public class SwitchPopwindow extends PopupWindow {
    public interface OnSwitchListner {
        void onSwitchClick(int position, Sensor sensor);
    }

    private final List<Sensor> sensors;
    private final LinearLayout root;
    private OnSwitchListner listner;
    /**
     * Stays 0 until getSensored is called, so every box starts disabled.
     */
    private int state;

    public SwitchPopwindow(Context context, int width, List<Sensor> sensors) {
        super(context);
        this.sensors = sensors;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        for (int i = 0; i < sensors.size(); i++) {
            final int position = i;
            CheckBox cb = new CheckBox(context);
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the sensor from the list at tap time, so it reports the list's current
                    // entry at that position.
                    if (listner != null) listner.onSwitchClick(position, SwitchPopwindow.this.sensors.get(position));
                }
            });
            root.addView(cb);
        }
        // Applies the starting state: with state 0 every box is disabled.
        updateAll();
    }

    public void setOnSwitchListner(OnSwitchListner l) {
        listner = l;
    }

    /** 1 once the sensors' states are known. */
    public void getSensored(int state) {
        this.state = state;
        updateAll();
    }

    public void updataswitch(int position) {
        // Positions outside the rows are ignored rather than failing.
        if (position < 0 || position >= root.getChildCount()) return;
        CheckBox cb = (CheckBox) root.getChildAt(position);
        byte s = sensors.get(position).getLampState();
        // With state 1, a lamp state of 3 gives an enabled, checked box, 2 gives enabled and
        // unchecked, and 0 gives disabled and unchecked; with any other state every box is
        // disabled.
        cb.setEnabled(state == 1 && s != 0);
        cb.setChecked(s == 1 || s == 3);
    }

    private void updateAll() {
        for (int i = 0; i < root.getChildCount(); i++) updataswitch(i);
    }
}
