/*
 * Shows an AlertDialog with a message and two buttons, then counts down once per second, rewriting
 * the message on each tick and dismissing the dialog at zero. A Timer runs on a background thread
 * and posts each remaining count to a Handler created in showDialog, and that Handler updates the
 * text on the thread that called showDialog. The strings, listeners and countTime are read when
 * showDialog runs, so they must be set before it. showDialog first tears down any previous dialog,
 * timer and pending messages, so it can be called again on the same instance.
 */
package com.landalia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranovio.ieye.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountTimeDialog {

    private Context mContext;
    private String content_str;
    private String btn1_str;
    private String btn2_str;
    private OnButtonOkListener onButtonOkListener;
    private OnButtonCancelListener onButtonCancelListener;
    private AlertDialog dialog;
    /**
     * Starting value in seconds; the countdown shows this many seconds minus one first.
     */
    private int countTime = 10;
    private Timer timer;
    private Handler handler;

    public CountTimeDialog(Context mContext) {
        this.mContext = mContext;
    }

    public CountTimeDialog(Context mContext,String content,String btn1,String btn2){
        this.mContext = mContext;
        content_str = content;
        btn1_str = btn1;
        btn2_str = btn2;
    }

    public void setContent_str(String content_str) {
        this.content_str = content_str;
    }

    public void setBtn1_str(String btn1_str) {
        this.btn1_str = btn1_str;
    }

    public void setBtn2_str(String btn2_str) {
        this.btn2_str = btn2_str;
    }

    public void showDialog(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_count_time,null);
        final TextView content = (TextView) view.findViewById(R.id.content_text);
        TextView btn1 = (TextView) view.findViewById(R.id.button1_text);
        TextView btn2 = (TextView) view.findViewById(R.id.button2_text);

        content.setText(content_str);
        btn1.setText(btn1_str);
        btn2.setText(btn2_str);

        // OK always dismisses the dialog before notifying the listener.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (onButtonOkListener != null) {
                    onButtonOkListener.onClick();
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cancel listener, the button cancels the dialog itself. With one, the
                // dialog stays open and the listener decides whether to close it.
                if (onButtonCancelListener == null) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                } else {
                    onButtonCancelListener.onClick();
                }
            }
        });

        // Clearing the previous run stops an old timer from posting counts into a replaced dialog,
        // and stops two countdowns from running at once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before its content is replaced with the inflated view. The view's
        // layout params, read next, are cast to FrameLayout params, which assumes its new parent
        // is a FrameLayout.
        dialog.show();
        dialog.setContentView(view);
        dialog.setCancelable(false);

        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = (int) mContext.getResources().getDimension(R.dimen.normal_dialog_width);
        view.setLayoutParams(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);

        // A Handler built without a Looper binds to the calling thread's Looper, so showDialog
        // must run on a thread that has one. msg.what carries the seconds left.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Example with countTime 10: ticks at 1s through 9s send 9 down to 1 and update
                // the text, and the tick at 10s sends 0, which dismisses the dialog.
                if(msg.what > 0){
                    content.setText(String.format(mContext.getResources().getString(R.string.watch_long_time),msg.what+""));
                }else if(dialog != null){
                    dialog.dismiss();
                }
                super.handleMessage(msg);
            }
        };

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Copies countTime when the task is created, so later calls to setCountTime do not
            // affect a running countdown.
            private int left = countTime;

            @Override
            public void run() {
                if(left > 0){
                    left -= 1;
                    Message message = new Message();
                    message.what = left;
                    if(handler != null){
                        handler.sendMessage(message);
                    }
                }else {
                    // Reached on the tick after 0 was sent. It stops the timer and drops any
                    // messages still queued.
                    timer.cancel();
                    timer = null;
                    handler.removeCallbacksAndMessages(null);
                }
            }
        };
        // The first run comes after a one-second delay and then repeats every second.
        timer.schedule(timerTask,1000,1000);

    }

    public void setOnButtonOkListener(OnButtonOkListener onButtonOkListener) {
        this.onButtonOkListener = onButtonOkListener;
    }

    public void setOnButtonCancelListener(OnButtonCancelListener onButtonCancelListener){
        this.onButtonCancelListener = onButtonCancelListener;
    }

    /**
     * The timer task reads this when showDialog starts it, so it must be set before showDialog to fix the
     * starting value.
     */
    public void setCountTime(int seconds){
        this.countTime = seconds;
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false before the first showDialog, because no dialog exists yet.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public interface OnButtonOkListener {
        void onClick();
    }

    public interface OnButtonCancelListener{
        void onClick();
    }

}
