/*
 * Builds a card with a title, one masked single-line field and cancel and confirm buttons.
 * setContactId stores the device ID, which the confirm tap later hands back with the trimmed text,
 * and shows it in the title. Confirm only calls the listener. Cancel calls the listener when one
 * is set and otherwise closes the dialog itself. settingDialog and setType reuse the same field
 * for other input, such as a plain name.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/**
 * Asks for a device's password. OK reports the device ID and the typed password; the listener
 * decides when the dialog closes.
 */
public class InputPasswordDialog extends BaseDialog {
    private final TextView titleView;
    private final TextView okView;
    private final TextView cancelView;
    private final EditText etPwd;
    /**
     * Stays empty until setContactId, so a confirm before that reports an empty ID.
     */
    private String contactId = "";
    private InputPasswordClickListener listener;

    public InputPasswordDialog(Context context) {
        super(context);
        LinearLayout card = newCard();
        titleView = newText(context.getString(R.string.input_device_pwd), 16);
        card.addView(titleView);
        etPwd = new EditText(context);
        etPwd.setSingleLine(true);
        // The password variation hides the typed characters.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPwd.setHint(R.string.input_device_pwd);
        card.addView(etPwd);
        LinearLayout row = newRow(card);
        TextView cancel = newButton(context.getString(R.string.cancel), row);
        TextView ok = newButton(context.getString(R.string.confirm), row);
        // Kept in fields so that settingDialog can relabel the buttons later.
        cancelView = cancel;
        okView = ok;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, closing is up to the listener; without one, cancel still
                // closes the dialog.
                if (listener != null) {
                    listener.onCancelClick();
                } else {
                    dismiss();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog stays open; the listener decides when to dismiss it.
                    listener.onOkClick(contactId, etPwd.getText().toString().trim());
                }
            }
        });
        setCardContent(card);
    }

    /** The device the password is for; shown in the title and handed back with the password. */
    public void setContactId(String contactId) {
        this.contactId = contactId;
        // Rebuilt from the resource on each call, so repeated calls do not stack IDs; it also
        // overwrites a title given by settingDialog.
        titleView.setText(getContext().getString(R.string.input_device_pwd) + " (" + contactId + ")");
    }

    public void setInputPasswordClickListener(InputPasswordClickListener listener) {
        this.listener = listener;
    }

    public interface InputPasswordClickListener {
        void onOkClick(String contactId, String password);

        void onCancelClick();
    }

    // ---- live view ----
    private int type;

    /** 0: a plain name is asked, not a password. */
    public void setType(int type) {
        this.type = type;
        // Plain text shows the characters as typed; any other value leaves the input type as it
        // was.
        if (type == 0) etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /** Title, preset text, hint, the two button texts; maxLength limits the input. */
    public void settingDialog(String title, String text, String hint, int maxLength, String ok, String cancel, int inputType) {
        titleView.setText(title);
        okView.setText(ok);
        cancelView.setText(cancel);
        etPwd.setText(text);
        etPwd.setHint(hint);
        // Set after the preset text, so that text is not shortened by it; only later input is
        // limited.
        etPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
