/*
 * Builds a card with a message text and one button in a row. setTitle fills the card's message
 * text rather than the window title. A listener set with setOnComfirmClickListener replaces the
 * default dismiss handler, so that listener has to close the dialog itself.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/**
 * A message with one button. The button closes the dialog unless a listener is set, which then
 * decides.
 */
public class ConfirmDialog extends BaseDialog {
    private final TextView titleView;
    private final TextView button;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout card = newCard();
        // Stays empty until setTitle is called.
        titleView = newText("", 16);
        card.addView(titleView);
        button = newButton(context.getString(R.string.confirm), newRow(card));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCardContent(card);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /**
     * Aligns the message text, for example Gravity.START for long text; newText centres it by
     * default.
     */
    public void setGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setTxButton(String text) {
        button.setText(text);
    }

    public void setOnComfirmClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /** The confirm button (subclasses add buttons beside it). */
    protected TextView confirmButton() {
        return button;
    }
}
