/*
 * A vertical list of tappable rows, each with an icon left of its text, aligned to the bottom end.
 * Taps report the row's index to a listener. hideAnimation hides the menu and then tells the same
 * listener.
 */
package com.lele.menulibrary;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The add menu: one row per item (icon and text); a tap reports the item's position. */
public class AddMenuView extends LinearLayout {
    public interface onItemClickListener {
        void onItemClick(int position);

        void hideAnimationEnd();
    }

    private onItemClickListener listener;

    public AddMenuView(Context context, int[] images, String[] texts) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        // Rows follow texts; images must have at least as many entries.
        for (int i = 0; i < texts.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(texts[i]);
            item.setCompoundDrawablesWithIntrinsicBounds(images[i], 0, 0, 0);
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /** Hides the menu, then tells the listener. */
    public void hideAnimation() {
        // Hides at once, with no animation here, so hideAnimationEnd fires straight after.
        setVisibility(GONE);
        if (listener != null) {
            listener.hideAnimationEnd();
        }
    }
}
