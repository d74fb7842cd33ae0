/*
 * Dialog for renaming or deleting a contact: it shows the contact's current name in an editable
 * field and its device id, and reports the user's choice to an onItemClickListener. The edit
 * button is enabled only while the trimmed text is non-empty and differs from the current name.
 * Only the constructor taking a Contact inflates the layout and wires the views; the style-only
 * constructor builds no views.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.landalia.data.Contact;
import com.dranovio.ieye.R;

public class EditDialog extends Dialog implements View.OnClickListener {

    private Context context;
    RelativeLayout rl_edit, rl_delete;
    TextView tx_deviceId;
    EditText et_name;
    Contact contact;
    /**
     * Receives edit and delete actions; both are skipped when no listener is set.
     */
    private onItemClickListener listener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public EditDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    public EditDialog(@NonNull Context context, Contact contact) {
        super(context, R.style.CustomnewInputDialog);
        this.context = context;
        this.contact = contact;
        init();
    }

    private void init() {

        setContentView(R.layout.dialog_edit);
        et_name = findViewById(R.id.et_name);
        rl_edit = findViewById(R.id.rl_edit);
        rl_delete = findViewById(R.id.rl_delete);
        tx_deviceId = findViewById(R.id.tx_deviceId);

        rl_edit.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        // Must follow setOnClickListener, which makes the view clickable again; the button starts
        // disabled until the text changes.
        rl_edit.setClickable(false);
        et_name.setText(contact.contactName);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before comparing, so a name that differs only by spaces,
                // such as " Cam " against "Cam", keeps the button gray and disabled.
                String trim = et_name.getText().toString().trim();
                if (!TextUtils.isEmpty(trim) && !trim.equals(contact.contactName)) {
                    rl_edit.setBackgroundResource(R.drawable.bg_blue_right_round);
                    rl_edit.setClickable(true);
                } else {
                    rl_edit.setBackgroundResource(R.drawable.bg_gray_right_round);
                    rl_edit.setClickable(false);
                }
            }
        });
        if (contact != null) {
            // Shown as the localized device-id label, a colon and the contact's id.
            tx_deviceId.setText(context.getResources().getString(R.string.device_id) + ":" + contact.contactId);
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_edit:
                // Editing passes the trimmed name but leaves the dialog open, so closing it is up
                // to the listener.
                String name=et_name.getText().toString().trim();
                if(listener!=null){
                    listener.onEditClick(contact,name);
                }
                break;
            case R.id.rl_delete:
                // Delete closes the dialog before notifying the listener, so the listener runs
                // with the dialog already dismissed.
                dismiss();
                if(listener!=null){
                    listener.onDeleteClick(contact);
                }
                break;
        }
    }

    public interface onItemClickListener {
        void onEditClick(Contact contact, String name);
        void onDeleteClick(Contact contact);
    }
}
