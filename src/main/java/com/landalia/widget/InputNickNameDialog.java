/*
 * Dialog that asks for a nickname. The confirm button looks disabled and is not clickable while
 * the field is empty, and input is capped at 15 characters. Neither button dismisses the dialog
 * itself; both only call the listener, which must close it.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.utils.T;
import com.dranovio.ieye.R;

public class InputNickNameDialog extends BaseDialog {
    private OnNickNameListener mListener;
    private Context context;

    public InputNickNameDialog(Context context) {
        this(context, R.style.dialog);
    }

    public InputNickNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_nickname, null);
        setContentView(view);
        final TextView confirmTv = (TextView) view.findViewById(R.id.tv_yes);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_no);
        final EditText nameEt = (EditText) view.findViewById(R.id.nickname_et);
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // An empty field turns the confirm button grey and unclickable. Any text
                // re-enables it.
                if (TextUtils.isEmpty(content)) {
                    confirmTv.setTextColor(context.getResources().getColor(R.color.unclickable_color));
                    confirmTv.setClickable(false);
                } else {
                    confirmTv.setTextColor(context.getResources().getColor(R.color.clickable_color));
                    confirmTv.setClickable(true);
                    // For example, pasting 18 characters shows a toast, keeps the first 15 and
                    // moves the cursor to the end. setText fires this watcher again, but with 15
                    // characters, so the truncation branch does not run a second time.
                    if (content.length() > 15) {
                        try {
                            T.showLong(context, String.format(context.getResources().getString(R.string.limit_to_nickname), "15"));
                            nameEt.setText(content.substring(0, 15));
                            nameEt.setSelection(nameEt.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The text is trimmed only here. A name made only of spaces enables the button
                    // but reaches onConfirmClick as an empty string.
                    String content = nameEt.getText().toString().trim();
                    mListener.onConfirmClick(content);
                }
            }
        });
        // This sets the starting state, because the watcher fires only on changes. It must come
        // after setOnClickListener, which makes a view clickable again.
        if (TextUtils.isEmpty(nameEt.getText())) {
            confirmTv.setTextColor(context.getResources().getColor(R.color.unclickable_color));
            confirmTv.setClickable(false);
        }
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
            }
        });
    }

    public void setOnNickNameListener(OnNickNameListener listener) {
        this.mListener = listener;
    }

    public interface OnNickNameListener {
        void onConfirmClick(String nickName);

        void onCancelClick();
    }
}
