/*
 * Firmware update dialog built from a layout with one message, one progress bar and four buttons.
 * Each show method picks which of these are visible and then shows the dialog, and each button
 * forwards to the matching callback of the listener, read at click time. Because every state
 * resets visibility, the states can be shown in any order.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** The firmware update prompt in its three states: waiting for an answer, downloading, updating. */
public class RemindUpdateFirmwareDialog extends Dialog {
    private final TextView content;
    private final ProgressBar progress;
    private final View cancel, update, background, confirm;
    private OnDialogClickListener listener;

    public RemindUpdateFirmwareDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_remind_update_firmware);
        content = findViewById(R.id.tx_firmware_content);
        progress = findViewById(R.id.pb_firmware_download);
        cancel = findViewById(R.id.tx_firmware_cancel);
        update = findViewById(R.id.tx_firmware_update);
        background = findViewById(R.id.tx_firmware_background);
        confirm = findViewById(R.id.tx_firmware_confirm);
        // With no listener set, the buttons do nothing; none of them closes the dialog itself.
        cancel.setOnClickListener(v -> { if (listener != null) listener.onCancelClick(); });
        update.setOnClickListener(v -> { if (listener != null) listener.onUpdateClick(); });
        background.setOnClickListener(v -> { if (listener != null) listener.onBackgroudDownloadClick(); });
        confirm.setOnClickListener(v -> { if (listener != null) listener.onConfirmClick(); });
    }

    public void setClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void setContentMsg(CharSequence msg) {
        content.setText(msg);
    }

    public void setDownloadProgress(int value) {
        // The value is measured against the bar's maximum, which comes from the layout.
        progress.setProgress(value);
    }

    /** The question, with update and cancel. */
    public void showWaitStateDialog() {
        showState(false, cancel, update);
    }

    /** The download's progress, with download in background. */
    public void showDownloadingStateDialog() {
        // Each download starts from an empty bar.
        progress.setProgress(0);
        showState(true, background);
    }

    /** The download is done and the device updates itself; confirm closes. */
    public void showUpdatingStateDialog() {
        // Replaces whatever message setContentMsg set.
        content.setText(R.string.sweep_firmware_updating);
        showState(false, confirm);
    }

    private void showState(boolean showProgress, View... buttons) {
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // Hiding all four buttons first leaves only the ones passed in visible, whatever the
        // previous state showed.
        for (View b : new View[]{cancel, update, background, confirm}) b.setVisibility(View.GONE);
        for (View b : buttons) b.setVisibility(View.VISIBLE);
        show();
    }

    public interface OnDialogClickListener {
        void onUpdateClick();

        void onBackgroudDownloadClick();

        void onCancelClick();

        void onConfirmClick();
    }
}
