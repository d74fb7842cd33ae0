/*
 * Confirmation dialog with a message, a right button, an optional left button and a checkable
 * notify icon. Tapping the icon flips selected, swaps its drawable and reports the new state
 * through onNOtifyClick. The right button dismisses the dialog and then passes the current toggle
 * state to onRightClick. The left button only dismisses. The left button and its divider are set
 * visible only by setLeftVisiable.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovio.ieye.R;

public class GuardPlanDialog extends BaseDialog

{
    private TextView right_btn;
    private TextView left_btn;
    private TextView content_text4;
    private View ver_line;
    public OnBtnClickListener listener;
    private ImageView notify_iv;

    private boolean selected;

    public GuardPlanDialog(Context context) {
        this(context, R.style.dialog);
    }

    /**
     * setContentView has to run before initUI, because findViewById searches the content view and
     * would return null without it.
     */
    public GuardPlanDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_guard_plan);
        initUI();
    }

    public void setLeftVisiable() {
        left_btn.setVisibility(View.VISIBLE);
        ver_line.setVisibility(View.VISIBLE);

    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void setRight_btn(String text) {
        right_btn.setText(text);
    }

    public void setTitleText(String text) {
        content_text4.setText(text);
    }

    public void initUI() {
        // The toggle starts unchecked once per dialog instance. Showing the same dialog again
        // keeps the last state.
        selected = false;
        right_btn = (TextView) findViewById(R.id.right_btn);
        left_btn = (TextView) findViewById(R.id.left_btn);
        content_text4 = (TextView) findViewById(R.id.content_text4);
        ver_line = findViewById(R.id.ver_line);
        notify_iv = (ImageView) findViewById(R.id.notify_iv);
        notify_iv.setImageResource(R.drawable.unselected_icon);

        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener sees it
                // already closing. The selected flag still holds the value it had at the tap.
                dismiss();
                if (listener != null) {
                    listener.onRightClick(selected);
                }
            }
        });

        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        notify_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected) {
                    selected = false;
                    notify_iv.setImageResource(R.drawable.unselected_icon);
                } else {
                    selected = true;
                    notify_iv.setImageResource(R.drawable.selected_icon);

                }
                if(listener != null){
                    listener.onNOtifyClick(selected);
                }
            }

        });
    }

    public interface OnBtnClickListener {
        void onRightClick(boolean checkNotify);
        void onNOtifyClick(boolean isSelected);
    }

}
