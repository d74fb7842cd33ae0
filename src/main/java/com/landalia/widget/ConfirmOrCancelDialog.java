package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** A question with "no" and "yes" buttons; "no" closes the dialog unless a listener is set. */
public class ConfirmOrCancelDialog extends BaseDialog {
    private final TextView titleView;
    private final TextView noButton;
    private final TextView yesButton;

    public ConfirmOrCancelDialog(Context context) {
        super(context);
        LinearLayout card = newCard();
        titleView = newText(context.getString(R.string.confirm_or_cancel_title), 16);
        card.addView(titleView);
        LinearLayout row = newRow(card);
        noButton = newButton(context.getString(R.string.cancel), row);
        yesButton = newButton(context.getString(R.string.confirm), row);
        noButton.setOnClickListener(new View.OnClickListener() {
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

    public void setOnNoClickListener(View.OnClickListener listener) {
        noButton.setOnClickListener(listener);
    }

    public void setOnYesClickListener(View.OnClickListener listener) {
        yesButton.setOnClickListener(listener);
    }
    /** noColor and yesColor: text colours of the two buttons. */
    public ConfirmOrCancelDialog(Context context, int noColor, int yesColor) {
        this(context);
        noButton.setTextColor(context.getResources().getColorStateList(noColor, null));
        yesButton.setTextColor(context.getResources().getColorStateList(yesColor, null));
    }

    public void setTextYes(String text) {
        yesButton.setText(text);
    }

    public void setTextNo(String text) {
        noButton.setText(text);
    }

    public void setLeftButtonInvisible() {
        noButton.setVisibility(View.GONE);
    }
}
