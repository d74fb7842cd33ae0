package com.landalia.widget;

import android.content.Context;

import com.dranovio.ieye.R;

/** Tells the user that the device password was wrong. */
public class PasswordErrorDialog extends ConfirmDialog {

    public PasswordErrorDialog(Context context) {
        super(context);
        setTitle(R.string.password_error);
    }
}
