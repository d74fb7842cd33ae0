/*
 * A two-button dialog on BaseDialog, built from the server-notify-timeout layout. The constructor
 * inflates the layout and initUI looks up the title and button views and wires their clicks, so
 * the text and gravity setters work only after construction. Either button first dismisses the
 * dialog and then, if a listener was set, calls onLeftClick or onRightClick.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranovio.ieye.R;

public class ServerNotifyTimeOutDialog extends BaseDialog {

    TextView left_btn;
    TextView right_btn;
    TextView tv_title;
    String title;
    public ServerNotifyTimeOutDialog(Context context) {
        this(context, R.style.dialog);
    }

    public ServerNotifyTimeOutDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_server_notify_timeout);
        initUI();
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String str){
        // Only the String overload keeps the text in title; the other overloads set the view
        // alone.
        this.title = str;
        tv_title.setText(title);
    }

    public void setTitle(SpannableStringBuilder str) {
        tv_title.setText(str);
    }

    /**
     * Overrides Dialog.setTitle so that a string resource goes into the layout's title view rather
     * than the window title.
     */
    @Override
    public void setTitle(int m){
        tv_title.setText(m);
    }

    public  void setLeftBtn(String str){
        left_btn.setText(str);
    }
    public  void setRight_btn(String str){
        right_btn.setText(str);
    }
    public void initUI() {
        // Unlike the buttons, this id comes from com.vallavel.vol.R.
        tv_title = findViewById(com.vallavel.vol.R.id.title);
        left_btn = findViewById(R.id.left_btn);
        right_btn = findViewById(R.id.right_btn);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    public void setGravity(int gravity) {
        tv_title.setGravity(gravity);
    }

    /**
     * Null until setOnBtnClickListener is called; until then the buttons only dismiss.
     */
    public OnBtnClickListener listener;

    public interface OnBtnClickListener {
        void onLeftClick();
        void onRightClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }
}
