/*
 * Dialog offering two actions, retry and manual connect. Each tap is forwarded to the listener,
 * and neither action dismisses the dialog. Only the one-argument constructor sets the layout and
 * wires the buttons; the themed constructor does neither.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranovio.ieye.R;

public class InquireIsBindTimeOutDialog extends Dialog {

    private TextView tx_manual_connect;
    private TextView tx_retry;
    private onItemClick listener;
    public InquireIsBindTimeOutDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_inquire_isbind_timeout);
        init();
    }

    public InquireIsBindTimeOutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);


    }



    private void init(){
        tx_manual_connect = (TextView)findViewById(R.id.tx_manual_connect);
        tx_retry = (TextView)findViewById(R.id.tx_retry);

        tx_manual_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset. A tap then does nothing and leaves the dialog open.
                if(listener != null){
                    listener.manualConnectClick();
                }
            }
        });
        tx_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.retryClick();
                }
            }
        });
    }

    public void setOnItemClick(onItemClick listener){
        this.listener = listener;
    }
    public interface onItemClick{
        void retryClick();
        void manualConnectClick();
    }
}
