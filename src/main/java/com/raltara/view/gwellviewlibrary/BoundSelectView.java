/*
 * Works as a drop-up selector: a vertical layout with a hidden list of choice rows above a button.
 * Tapping the button shows or hides the list. setBoundButton rebuilds the rows and sets the button
 * text. Tapping a row copies its text to the button, hides the list and then tells the listener.
 */
package com.raltara.view.gwellviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A button showing the current choice; a tap opens the choices, a choice is reported and shown. */
public class BoundSelectView extends LinearLayout {
    public interface ItemOnClickListener {
        void onItemClick(BaseSelectItem item, View view, boolean isCurrentSelected);
    }

    private final TextView button;
    private final LinearLayout choices;

    public BoundSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        choices = new LinearLayout(context);
        choices.setOrientation(VERTICAL);
        choices.setVisibility(GONE);
        button = new TextView(context);
        // The choices are added before the button, so the open list appears above it.
        addView(choices);
        addView(button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choices.setVisibility(choices.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setBoundButton(final ItemOnClickListener listener, List<BaseSelectItem> items, String current) {
        button.setText(current);
        // Old rows are removed, so repeated calls replace the choices instead of adding to them.
        choices.removeAllViews();
        for (final BaseSelectItem item : items) {
            TextView tv = new TextView(getContext());
            tv.setText(item.getStr());
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The match is by text, not by mark, and is read before the button text
                    // changes. Tapping the item already shown passes true, and so do two items
                    // with equal text.
                    boolean same = item.getStr().equals(button.getText().toString());
                    button.setText(item.getStr());
                    hide();
                    if (listener != null) listener.onItemClick(item, v, same);
                }
            });
            choices.addView(tv);
        }
    }

    public void hide() {
        choices.setVisibility(GONE);
    }
}
