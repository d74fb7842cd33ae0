/*
 * Dialog whose content is rebuilt on each show call from stored strings. showDialog picks the
 * loading form (spinner plus title) when style is 2 and the prompt form otherwise, while
 * showAlarmDialog and showCloudPlaybackExplain build other prompts. The loading and prompt forms
 * go through showAndTime, which shows the dialog and restarts one main-thread countdown whose
 * length setTimeOut sets; onStop and cancelTimer drop it. Setters only store values, so they must
 * come before the show call they should affect.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranovio.ieye.R;

/**
 * The app's general dialog: a loading dialog (spinner and title) or a prompt (title, message,
 * OK and cancel). setTimeOut closes a dialog still showing after the given time and reports it.
 */
public class NormalDialog extends BaseDialog {
    /** setStyle value that makes showDialog show the loading form. */
    private static final int STYLE_LOADING = 2;

    private String title;
    private String content;
    private String btnStr1;
    private String btnStr2;
    private int style;
    private int loadingMark;
    private long timeOut;
    private OnButtonOkListener onButtonOkListener;
    private OnNormalDialogTimeOutListner onTimeOutListner;
    private OnCustomCancelListner onCustomCancelListner;
    /**
     * Bound to the main looper so the timeout task runs on the UI thread, where dismiss may be
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            // Skips a dialog that is already closed, so the timeout listener is told only when the
            // timeout itself closed the dialog.
            if (isShowing()) {
                dismiss();
                if (onTimeOutListner != null) {
                    onTimeOutListner.onTimeOut();
                }
            }
        }
    };

    public NormalDialog(Context context) {
        // Empty strings make the show methods fall back to their default texts.
        this(context, "", "", "", "");
    }

    public NormalDialog(Context context, String title, String content, String btnStr1, String btnStr2) {
        super(context);
        this.title = title;
        this.content = content;
        this.btnStr1 = btnStr1;
        this.btnStr2 = btnStr2;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stored; the next show call draws it. Null becomes empty, which selects the default
        // title.
        this.title = title == null ? "" : title.toString();
    }

    public void setContentStr(String content) {
        this.content = content;
    }

    public void setbtnStr1(String btnStr1) {
        this.btnStr1 = btnStr1;
    }

    public void setbtnStr2(String btnStr2) {
        this.btnStr2 = btnStr2;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** The mark is handed to OnCustomCancelListner when the user cancels the dialog. */
    public void setLoadingMark(int loadingMark) {
        this.loadingMark = loadingMark;
    }

    public void setOnButtonOkListener(OnButtonOkListener listener) {
        this.onButtonOkListener = listener;
    }

    public void setOnNormalDialogTimeOutListner(OnNormalDialogTimeOutListner listener) {
        this.onTimeOutListner = listener;
    }

    public void setOnCustomCancelListner(OnCustomCancelListner listener) {
        this.onCustomCancelListner = listener;
    }

    /** Starts (or restarts) the countdown now if the dialog is showing, else when it is shown. */
    public void setTimeOut(long timeOut) {
        // A value of 0 or less means no countdown, and startTimer then only removes a pending one.
        // Example: setTimeOut(10000) on a showing loading dialog dismisses it 10 s later unless it
        // closes first.
        this.timeOut = timeOut;
        if (isShowing()) {
            startTimer();
        }
    }

    /** Shows the form chosen by setStyle. */
    public void showDialog() {
        // Any other style value, 0 included, shows the prompt form.
        if (style == STYLE_LOADING) {
            showLoadingDialog();
        } else {
            showNetTipDialog();
        }
    }

    public void showLoadingDialog() {
        LinearLayout card = newCard();
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(dp(20), dp(16), dp(20), dp(16));
        card.addView(new ProgressBar(getContext()), new LinearLayout.LayoutParams(dp(36), dp(36)));
        // An empty title shows the loading string instead.
        TextView tv = newText(TextUtils.isEmpty(title) ? getContext().getString(R.string.loading) : title, 15);
        tv.setPadding(dp(14), 0, 0, 0);
        card.addView(tv);
        setCardContent(card);
        showAndTime();
    }

    /** Title, message and two buttons: the first runs OnButtonOkListener, the second cancels. */
    public void showNetTipDialog() {
        LinearLayout card = newCard();
        if (!TextUtils.isEmpty(title)) {
            TextView tv = newText(title, 17);
            tv.getPaint().setFakeBoldText(true);
            card.addView(tv);
        }
        if (!TextUtils.isEmpty(content)) {
            card.addView(newText(content, 15));
        }
        LinearLayout row = newRow(card);
        // Empty button texts fall back to the cancel and confirm strings.
        TextView cancel = newButton(TextUtils.isEmpty(btnStr2) ? getContext().getString(R.string.cancel) : btnStr2, row);
        TextView ok = newButton(TextUtils.isEmpty(btnStr1) ? getContext().getString(R.string.confirm) : btnStr1, row);
        // A colour of 0 means never set, so the button keeps its default colour; fully transparent
        // black cannot be chosen this way.
        if (btn1Color != 0) ok.setTextColor(btn1Color);
        if (btn2Color != 0) cancel.setTextColor(btn2Color);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden cancel, so the cancel listener receives the loading
                // mark.
                cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener may open another dialog;
                // dismiss does not go through cancel, so the cancel listener is not called.
                dismiss();
                if (onButtonOkListener != null) {
                    onButtonOkListener.onClick();
                }
            }
        });
        setCardContent(card);
        showAndTime();
    }

    private void showAndTime() {
        show();
        startTimer();
    }

    private void startTimer() {
        // Removing first keeps at most one pending timeout, so each show or setTimeOut restarts
        // the count instead of adding another one.
        handler.removeCallbacks(timeOutTask);
        if (timeOut > 0) {
            handler.postDelayed(timeOutTask, timeOut);
        }
    }

    @Override
    public void cancel() {
        // Reported only while showing, so cancelling a closed dialog does not call the listener;
        // the back key on a cancelable dialog also ends up here.
        if (isShowing() && onCustomCancelListner != null) {
            onCustomCancelListner.onCancle(loadingMark);
        }
        super.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the dialog, by dismiss or cancel, drops the pending timeout so it cannot fire
        // later.
        handler.removeCallbacks(timeOutTask);
    }

    public interface OnButtonOkListener {
        void onClick();
    }

    public interface OnNormalDialogTimeOutListner {
        void onTimeOut();
    }

    public interface OnCustomCancelListner {
        void onCancle(int mode);
    }

    /**
     * Text colours for the prompt form's confirm and cancel buttons; 0 keeps the default.
     */
    private int btn1Color, btn2Color;

    public void setContentStr(int resId) {
        setContentStr(getContext().getString(resId));
    }

    public void setbtnStr1(int resId) {
        setbtnStr1(getContext().getString(resId));
    }

    public void setbtnStr2(int resId) {
        setbtnStr2(getContext().getString(resId));
    }

    public void setBtn1_color(int color) {
        btn1Color = color;
    }

    public void setBtn2_color(int color) {
        btn2Color = color;
    }

    public void showLoadingDialog2() {
        showLoadingDialog();
    }

    // ---- live view ----
    private String btnStr3 = "";
    private OnAlarmClickListner onAlarmClickListner;

    public void setbtnStr3(int resId) {
        btnStr3 = getContext().getString(resId);
    }

    public void showNormalDialog() {
        showNetTipDialog();
    }

    public void cancelTimer() {
        handler.removeCallbacks(timeOutTask);
    }

    public void setOnAlarmClickListner(OnAlarmClickListner listener) {
        onAlarmClickListner = listener;
    }

    /** An alarm of another device: check it (watch it), cancel, or (when allowed) unbind its alarms. */
    public void showAlarmDialog(boolean unbindEnabled, final String deviceId) {
        LinearLayout card = newCard();
        card.addView(newText(content, 15));
        LinearLayout row = newRow(card);
        // The stored texts are used as they are, with no defaults, so btnStr1, btnStr2 and, when
        // unbind is offered, btnStr3 must be set first.
        TextView cancel = newButton(btnStr2, row);
        final Dialog self = this;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, cancel only closes the dialog, and check and unbind do
                // nothing. Each callback gets true as the online flag and this dialog, so the
                // listener decides whether to dismiss it.
                if (onAlarmClickListner != null) onAlarmClickListner.onCancelClick(deviceId, true, self);
                else dismiss();
            }
        });
        if (unbindEnabled) {
            newButton(btnStr3, row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAlarmClickListner != null) onAlarmClickListner.onDeleteClick(deviceId, true, self);
                }
            });
        }
        TextView check = newButton(btnStr1, row);
        check.setId(R.id.btn_ok);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlarmClickListner != null) onAlarmClickListner.onOkClick(deviceId, true, self);
            }
        });
        setCardContent(card);
        // Shown with show() directly, so no timeout countdown starts for this form.
        show();
    }

    public interface OnAlarmClickListner {
        void onOkClick(String contactId, boolean isOnline, Dialog dialog);

        void onDeleteClick(String contactId, boolean isOnline, Dialog dialog);

        void onCancelClick(String contactId, boolean isOnline, Dialog dialog);

        void onCloceVoice(String contactId, AlarmCloseVoice voice);
    }

    // ---- playback ----
    /** What cloud playback is; "feedback" goes to the OK listener. */
    public void showCloudPlaybackExplain() {
        // Overwrites the stored title, message and first button text, which stay in place for
        // later show calls; the second button keeps its stored text or the cancel default.
        title = getContext().getString(R.string.prompt);
        content = getContext().getString(R.string.playback_cloud_explain);
        btnStr1 = getContext().getString(R.string.playback_explain_feedback);
        showNetTipDialog();
    }
}
