/*
 * Confirm-style dialog titled with the password error text. Callers can add a cancel button and
 * send the clicks on both buttons to one listener.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** Tells the user that the device password was wrong. */
public class PasswordErrorDialog extends ConfirmDialog {

    public PasswordErrorDialog(Context context) {
        super(context);
        setTitle(R.string.password_error);
    }

    public interface OnDialogButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    private OnDialogButtonClickListener listener;

    /** Adds a cancel button left of the confirm button. */
    public void setLeftBtnVis() {
        // Finds the row that holds the confirm button and re-adds the new button at index 0, so it
        // comes before confirm whatever position newButton gave it.
        LinearLayout row = (LinearLayout) confirmButton().getParent();
        TextView cancel = newButton(getContext().getString(R.string.cancel), row);
        row.removeView(cancel);
        row.addView(cancel, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onCancel();
            }
        });
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener l) {
        listener = l;
        // Replaces the confirm click handler. Both handlers read the listener at click time, so
        // setLeftBtnVis and this setter can be called in either order.
        setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
    }
}
