/*
 * Shows a dialog with three text fields and two buttons for entering debug settings. Each field
 * watches its own text, and when the whole content equals a fixed keyword, it replaces that
 * content with a preset value. The confirm button passes the dialog and the trimmed text of all
 * three fields to the listener and leaves closing to it. The cancel button passes the same values,
 * hides the keyboard and dismisses the dialog. The setters write into views bound in initUI, so
 * they work on any constructed instance.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class DebugDialog extends Dialog{

    private EditText etOne, etTwo, etThree;
    private TextView txTitleOne, txTitleTwo, btnSure, btnCancel;
    private Context context;
    /**
     * Refers to this dialog so the confirm handler inside the anonymous listener can pass it to
     * onYesClick.
     */
    private DebugDialog dialog;
    private DebugDialogClickListner debugDialogClickListner;

    /**
     * onYesClick receives the dialog so the caller can close it; onNoClick does not need it,
     * because cancel closes the dialog itself.
     */
    public interface DebugDialogClickListner {
        void onYesClick(Dialog dialog, View view, String inputOne, String inputTwo, String inputThree);

        void onNoClick(View view, String inputOne, String inputTwo, String inputThree);
    }

    public DebugDialog(@NonNull Context context) {
        super(context, R.style.CustomnewDialog);
        this.context = context;
        initUI();
    }

    protected DebugDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initUI();
    }

    private void initUI() {
        dialog = this;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_debug, null);
        setContentView(view);
        etOne = view.findViewById(R.id.input_one);
        etTwo = view.findViewById(R.id.input_two);
        etThree = view.findViewById(R.id.input_three);
        txTitleOne = view.findViewById(R.id.title_one_text);
        txTitleTwo = view.findViewById(R.id.title_two_text);
        btnCancel = view.findViewById(R.id.button_two_text);
        btnSure = view.findViewById(R.id.button_one_text);

        // The input type is set on the first title TextView, not on an edit field.
        txTitleOne.setInputType(EditorInfo.TYPE_CLASS_TEXT);

        etOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // These watchers only log each change to the first field.
                Log.d("DebugDialog", "beforeTextChanged s = " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("DebugDialog", "onTextChanged s = " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("DebugDialog", "afterTextChanged s = " + s.toString());
                // equals compares the whole text, so the swap happens only when the field holds
                // exactly the keyword. The setText call fires this watcher again, but the new text
                // no longer matches, so the swap does not repeat.
                if ("listdebug".equals(s.toString())){
                    etOne.setText("|203.0.113.10");
                }
            }
        });

        etTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same whole-text keyword swap as the first field, applied to the second field.
                if("webdebug".equals(s.toString())){
                    etTwo.setText("http://203.0.113.20:8080");
                }
            }
        });

        etThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same keyword swap, applied to the third field.
                if("vasdebug".equals(s.toString())){
                    etThree.setText("http://vasapitest.example:12333");
                }
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debugDialogClickListner != null) {
                    // Each value is trimmed of surrounding whitespace before it is passed. The
                    // dialog stays open unless the listener closes it.
                    debugDialogClickListner.onYesClick(dialog, v, etOne.getText().toString().trim(),
                            etTwo.getText().toString().trim(), etThree.getText().toString().trim());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debugDialogClickListner != null) {
                    debugDialogClickListner.onNoClick(v, etOne.getText().toString().trim(),
                            etTwo.getText().toString().trim(), etThree.getText().toString().trim());
                }
                // Hides the keyboard for each field before dismissing, so it does not stay on
                // screen after the dialog is gone.
                Utils.hindKeyBoard(etOne);
                Utils.hindKeyBoard(etTwo);
                Utils.hindKeyBoard(etThree);
                debugDialogDismiss();
            }
        });
    }

    public void debugDialogShow(){
        show();
    }

    public void debugDialogDismiss(){
        dismiss();
    }

    public void setYes(String s) {
        btnSure.setText(s);
    }

    public void setNo(String s) {
        btnCancel.setText(s);
    }

    /**
     * Places the cursor after the new text. s must not be null, because its length is read.
     * Setting a keyword here also triggers the swap, since setText runs the watchers.
     */
    public void setEdtOneText(String s) {
        etOne.setText(s);
        etOne.setSelection(s.length());
    }

    public void setEdtTwoText(String s) {
        etTwo.setText(s);
        etTwo.setSelection(s.length());
    }

    public void setEdtThreeText(String s) {
        etThree.setText(s);
        etThree.setSelection(s.length());
    }

    public void setDebugDialogClickListner(DebugDialogClickListner debugDialogClickListner) {
        this.debugDialogClickListner = debugDialogClickListner;
    }

    public void setInputType() {

    }

}
