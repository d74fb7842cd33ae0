/*
 * Shows a prompt dialog with a title, a message and one or two buttons. The constructor used
 * decides the mode passed to init. The three-argument form shows only the left button. The
 * five-argument form also sets both button labels and shows the right one. Taps go to an
 * onClickListener registered later through setOnClickListener. The setters adjust the message, its
 * gravity and the window height after construction.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranovio.ieye.R;

/**
 * 提示窗口
 */
public class PromptDialog2 extends Dialog {
    private TextView tx_title,tx_content;
    private TextView tx1;
    private TextView tx2;
    String title;
    String content;
    String text1;
    String text2;
    private Context context;
    private onClickListener listener;

   public  PromptDialog2(@NonNull Context context,String title,String content) {
        super(context, R.style.dialog);
        this.context=context;
        this.title=title;
        this.content=content;
        init(1);
    }

    /**
     * Skips init, so no layout is inflated and the view fields stay null; setContentGravity checks
     * for that case.
     */
    public  PromptDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PromptDialog2(@NonNull Context context, String title, String content,String text1,String text2) {
        super(context, R.style.dialog);
        this.context=context;
        this.title=title;
        this.content=content;
        this.text1=text1;
        this.text2=text2;
        init(2);
    }


    private void init(int mode) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_prompt2, null);
        setContentView(v);
        tx_title=(TextView)v.findViewById(R.id.tx_title);
        tx_content=(TextView) v.findViewById(R.id.tx_content);
        tx1=(TextView)v.findViewById(R.id.tx1);
        tx2=(TextView)v.findViewById(R.id.tx2);
        // A null or empty title or content keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)){
            tx_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)){
            tx_content.setText(content);
        }
        tx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The left button dismisses the dialog even when no listener is set.
                dismiss();
                if (listener!=null){
                    dismiss();
                    listener.onLeftButtonClick();
                }

            }
        });

        // Mode 1 hides the right button and keeps the left button's label from the layout. Any
        // other value takes the two-button path.
        if (mode==1){
            tx2.setVisibility(View.GONE);
        }else {
            if (!TextUtils.isEmpty(text1)){
                tx1.setText(text1);
            }
            if (!TextUtils.isEmpty(text2)){
                tx2.setText(text2);
            }
            tx2.setVisibility(View.VISIBLE);
            tx2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The right button dismisses only when a listener is set; with none, a tap
                    // does nothing.
                    if (listener!=null){
                        dismiss();
                        listener.onRightButtonClick();
                    }

                }
            });
        }
    }

    /**
     * Sets the window height directly in pixels, or to a LayoutParams constant such as
     * WRAP_CONTENT.
     */
    public void setHeight(int height){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height=height;
        getWindow().setAttributes(lp);
    }
    public void setContentMsg(SpannableStringBuilder content){
        // Null leaves the current message. A SpannableStringBuilder keeps any styling spans it
        // carries.
        if (content!=null){
            tx_content.setText(content);
        }
    }

    public void setOnClickListener(onClickListener listener){
        this.listener=listener;
    }

    /**
     * 设置内容位置
     * @param mode
     */
    public void setContentGravity(int mode){
        // mode is a Gravity flag combination passed straight to the TextView.
        if (tx_content!=null){
            tx_content.setGravity(mode);
        }

    }
    public interface onClickListener{
        void onLeftButtonClick();
        void onRightButtonClick();
    }
}
