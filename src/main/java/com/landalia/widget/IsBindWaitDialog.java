/*
 * Progress dialog that counts from 1% to 100% in steps of 200 ms. Counting starts when the
 * constructor runs init, not when the dialog is shown. After about 20 seconds it reports timeOut
 * and closes. Dismissing earlier cancels the pending step, so no timeout fires.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranovio.ieye.R;

public class IsBindWaitDialog extends Dialog {
    /**
     * The no-argument Handler uses the constructing thread's Looper, so the steps run on that
     * thread.
     */
    private Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progress++;
            // Tick 1 shows 1% at 200 ms and tick 100 shows 100% at 20 s. Tick 101, at about 20.2
            // s, takes the timeout branch.
            if (progress <= 100) {
                tx_progress.setText(progress + "%");
                handler.postDelayed(runnable, 200);
            } else {
                if (listener != null) {
                    listener.timeOut();
                }
                dismiss();
            }
        }
    };
    private TextView tx_inquire_device_info;
    private TextView tx_progress;
    private int progress;
    private Context context;
    private timeOutListener listener;

    public IsBindWaitDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.dialog_isbind_wait);
        init();
    }

    public IsBindWaitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    private void init() {
        tx_inquire_device_info = (TextView) findViewById(R.id.tx_inquire_device_info);
        tx_progress = (TextView) findViewById(R.id.tx_progress);
        tx_inquire_device_info.setText(context.getResources().getString(R.string.inquire_device_info) + "...");
        setCanceledOnTouchOutside(false);
        handler.postDelayed(runnable, 200);

    }

    @Override
    public void dismiss() {
        // Pending steps are removed before closing. Otherwise a later step could call timeOut on a
        // dialog that is already gone. The progress count is not reset here, and only init starts
        // the timer.
        if (context != null) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            super.dismiss();
        }
    }

    public void setTimeOutListener(timeOutListener listener) {
        this.listener = listener;
    }

    public interface timeOutListener {
        void timeOut();
    }

}
