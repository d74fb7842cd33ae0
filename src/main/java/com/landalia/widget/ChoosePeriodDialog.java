/*
 * Builds a card with a title and five interval rows; each row closes the dialog and hands the
 * listener the same localized string it shows. The listener gets display text, not a number, so it
 * has to compare against the same string resources.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** Picks the alarm interval; reports the chosen period's text. */
public class ChoosePeriodDialog extends BaseDialog {
    private ChoosePeriodListener listener;

    public interface ChoosePeriodListener {
        void onItemClick(String period);
    }

    public ChoosePeriodDialog(Context context) {
        super(context);
        LinearLayout card = newCard();
        card.addView(newText(context.getString(R.string.alarm_period_title), 16));
        int[] ids = {R.string.ten_seconds, R.string.one_minutes, R.string.five_minutes, R.string.ten_minutes, R.string.thirty_minutes};
        for (int id : ids) {
            // Captured on each pass so that each row's click reports its own label.
            final String period = context.getString(id);
            TextView item = newText(period, 15);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so with no listener a tap just closes the
                    // dialog.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(period);
                    }
                }
            });
            card.addView(item);
        }
        setCardContent(card);
    }

    public void setChoosePeriodListener(ChoosePeriodListener listener) {
        this.listener = listener;
    }
}
