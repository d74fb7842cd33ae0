/*
 * Builds a card with a title, two text fields for the start and end of the window, and cancel and
 * search buttons. startEndTime can fill in the fields before showDialog shows the card. Search
 * hands the typed texts to the listener, trimmed but not parsed, and leaves the dialog open, so
 * the listener checks the format and dismisses.
 */
package com.landalia.widget;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dranovio.ieye.R;

/** Asks for a time window ("yyyy-MM-dd HH:mm" start and end) to search the record files in. */
public class ChooseTimePeriodDialog extends BaseDialog {
    private final EditText start, end;
    private ItemOnClickListener listener;

    public ChooseTimePeriodDialog(Context context) {
        super(context);
        LinearLayout card = newCard();
        card.addView(newText(context.getString(R.string.playback_search_period), 16));
        start = new EditText(context);
        start.setId(R.id.tx_start_time);
        // The hint only shows the expected format; nothing here enforces it.
        start.setHint("yyyy-MM-dd HH:mm");
        card.addView(start);
        end = new EditText(context);
        end.setId(R.id.tx_end_time);
        end.setHint("yyyy-MM-dd HH:mm");
        card.addView(end);
        LinearLayout row = newRow(card);
        // Cancel closes the dialog without telling the listener.
        newButton(context.getString(R.string.cancel), row).setOnClickListener(v -> dismiss());
        newButton(context.getString(R.string.playback_search), row).setOnClickListener(v -> {
            if (listener != null) listener.onSearchClick(start.getText().toString().trim(), end.getText().toString().trim());
        });
        setCardContent(card);
    }

    public void setItemOnClickListener(ItemOnClickListener l) {
        listener = l;
    }

    public void startEndTime(String startTime, String endTime) {
        start.setText(startTime);
        end.setText(endTime);
    }

    public void showDialog() {
        show();
    }

    public interface ItemOnClickListener {
        void onSearchClick(String start, String end);
    }
}
