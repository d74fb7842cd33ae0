/*
 * Lists two choices on a card; a tap closes the dialog and reports the choice's index in ids, so
 * the order of that array fixes the codes that are reported.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** Picks how alarms are received: 0 accept, 1 do not accept. */
public class ChooseTypeDialog extends BaseDialog {
    private ChooseTypeListener listener;

    public interface ChooseTypeListener {
        void onItemClick(int notifyType);
    }

    public ChooseTypeDialog(Context context) {
        super(context);
        LinearLayout card = newCard();
        int[] ids = {R.string.accept_alarm, R.string.no_accept_alarm};
        for (int i = 0; i < ids.length; i++) {
            // A copy of the loop index for the click handler: 0 for accept_alarm, 1 for
            // no_accept_alarm.
            final int type = i;
            TextView item = newText(context.getString(ids[i]), 15);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes even when no listener is set.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(type);
                    }
                }
            });
            card.addView(item);
        }
        setCardContent(card);
    }

    public void setChooseTypeListener(ChooseTypeListener listener) {
        this.listener = listener;
    }
}
