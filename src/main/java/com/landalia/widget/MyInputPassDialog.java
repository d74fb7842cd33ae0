/*
 * Dialog built in code that shows a device ID above a masked text field and an OK button; pressing
 * OK passes the typed text together with that ID to the caller's listener.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** Asks the password of a device (named by its ID) and hands it to the listener. */
public class MyInputPassDialog extends Dialog {
    public interface OnCustomDialogListener {
        void check(String code, String clientId);
    }

    public MyInputPassDialog(Context context, String title, final String id, String hint, final OnCustomDialogListener listener) {
        super(context);
        setTitle(title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(context);
        tv.setText(id);
        final EditText et = new EditText(context);
        et.setId(R.id.et_pwd);
        et.setHint(hint);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button ok = new Button(context);
        ok.setId(R.id.btn_ok);
        ok.setText(R.string.confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after OK, so closing it and checking the password are left
                // to the listener. The listener gets the raw text even when it is empty, and a
                // null listener makes the button do nothing.
                if (listener != null) listener.check(et.getText().toString(), id);
            }
        });
        root.addView(tv);
        root.addView(et);
        root.addView(ok);
        setContentView(root);
    }
}
