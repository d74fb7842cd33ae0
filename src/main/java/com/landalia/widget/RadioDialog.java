/*
 * Dialog listing one text row per item under a title. The row at index selected is marked with a
 * filled circle and the others with an empty one, and a tap passes that row's index and text to
 * the listener.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A titled list of choices, the current one marked; a tap reports the chosen position and text. */
public class RadioDialog extends BaseDialog {
    private onItemClickListenr listener;

    public interface onItemClickListenr {
        void onItemClick(int position, String data);
    }

    public RadioDialog(Context context, String title, final String[] items, int selected) {
        super(context);
        LinearLayout card = newCard();
        card.addView(newText(title, 16));
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            // A selected value outside the item range marks no row.
            TextView item = newText((i == selected ? "\u25C9 " : "\u25CB ") + items[i], 15);
            item.setTag(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after construction; a tap
                    // neither closes the dialog nor moves the mark.
                    if (listener != null) {
                        listener.onItemClick(position, items[position]);
                    }
                }
            });
            card.addView(item);
        }
        setCardContent(card);
    }

    public void setOnItemClickListener(onItemClickListenr listener) {
        this.listener = listener;
    }
}
