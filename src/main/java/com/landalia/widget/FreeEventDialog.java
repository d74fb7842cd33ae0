/*
 * Builds a card with the offer text and three equal buttons, left to right: cancel, privacy terms
 * and confirm. Cancel and confirm close the dialog before they call the listener, and privacy
 * terms leaves it open. Every handler calls the listener without checking it, so
 * SetOnFreeEventClickListener is called before the dialog is shown.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dranovio.ieye.R;

/** Offer of the free cloud-event package: get it, read the privacy terms, or close. */
public class FreeEventDialog extends BaseDialog {
    public interface OnFreeEventClickListener {
        void onClose();

        void onPrivateClick();

        void onGetClick();
    }

    private OnFreeEventClickListener listener;

    public FreeEventDialog(Context context) {
        super(context);
        LinearLayout card = newCard();
        card.addView(newText(context.getString(R.string.free_event_offer), 16));
        LinearLayout row = newRow(card);
        newButton(context.getString(R.string.cancel), row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClose();
            }
        });
        newButton(context.getString(R.string.privacy_terms), row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here, so the offer is still open after this tap.
                listener.onPrivateClick();
            }
        });
        newButton(context.getString(R.string.confirm), row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onGetClick();
            }
        });
        setCardContent(card);
    }

    public void SetOnFreeEventClickListener(OnFreeEventClickListener listener) {
        this.listener = listener;
    }
}
