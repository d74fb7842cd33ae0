/*
 * Text view that cycles through a list of strings: each tap selects the next entry, wrapping from
 * the last to the first, shows it and passes its text to the listener.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A one-value picker: shows the selected item; a tap moves to the next one and reports it. */
public class PickView extends TextView {
    private List<String> data = new ArrayList<>();
    private int selected;
    private onSelectListener listener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!data.isEmpty()) {
                    // Example: with three items and the last one selected, (2 + 1) % 3 gives 0.
                    setSelected((selected + 1) % data.size());
                    if (listener != null) {
                        listener.onSelect(data.get(selected));
                    }
                }
            }
        });
    }

    public void setData(List<String> data) {
        // The list is kept by reference and the selection resets to the first entry; an empty list
        // leaves the old text and index in place.
        this.data = data;
        setSelected(0);
    }

    public void setSelected(int index) {
        // An out-of-range index is ignored without an error.
        if (index >= 0 && index < data.size()) {
            selected = index;
            setText(data.get(index));
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }
}
