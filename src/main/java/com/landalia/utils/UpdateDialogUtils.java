/*
 * Runs a device firmware update and shows its state in a dialog. The constructor registers a
 * receiver for two app broadcasts, and showUpdateDialog prompts with the contact's name. When the
 * user taps update, the request is sent through P2PHandler and the dialog switches to its
 * downloading state. Later broadcasts move the dialog to progress, success or failure, and the
 * last two stop the receiver. The receiver, the click listener and the public methods all share
 * updateDialog and hasRegister.
 */
package com.landalia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.landalia.data.Contact;
import com.landalia.widget.RemindUpdateFirmwareDialog;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;

public class UpdateDialogUtils {

    private Context mContext;
    private RemindUpdateFirmwareDialog updateDialog;
    /**
     * Tracks whether the receiver is registered. Unregistering clears it, and onUpdateClick
     * registers again only when it is false, so a retry after success or failure listens again.
     */
    private boolean hasRegister = false;
    private Contact updatingContact;

    public UpdateDialogUtils(Context mContext, Contact updatingContact) {
        this.mContext = mContext;
        this.updatingContact = updatingContact;
        registerCheckBroadcast();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acknowledgement branch: 9999 is reported as a failure, 9998 sends the same update
            // request again with the stored contact's id, password and IP, and other codes are
            // ignored.
            if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_DO_DEVICE_UPDATE")) {

                // A missing extra gives -1, which matches neither branch, so nothing happens.
                int result = intent.getIntExtra("result", -1);

                if (result == 9999) {
                    updateFailure(result);
                } else if (result == 9998 && updatingContact != null) {
                    P2PHandler.getInstance().doDeviceUpdate(updatingContact.contactId,
                            updatingContact.contactPassword, updatingContact.getDeviceIp());
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DO_DEVICE_UPDATE")) {
                int result = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);
                String contactId = intent.getStringExtra("contactId");

                // 1 carries progress in "value", 65 means the update finished, and 0 is ignored
                // with the receiver left registered. Any other code is shown as a failure.
                // Broadcasts whose contactId names another device are ignored.
                if (contactId != null && updatingContact != null
                        && !contactId.equals(updatingContact.contactId)) {
                    return;
                }
                if (result == 1) {
                    // 1 ：在更新过程中返回进度
                    updateProgress(value);
                } else if (result == 65) {
                    updateSuccessful();
                } else if (result != 0) {
                    updateFailure(result);
                }
            }
        }
    };
    /**
     * The error text is built from the result code and shown as a short toast. Setting the dialog
     * to null makes the next showUpdateDialog create a new one, and the receiver is removed so
     * later broadcasts are not handled.
     */
    private void updateFailure(int result) {
        String errorMsg = Utils.getErrorWithCode(R.string.update_failed, result);
        T.showShort(mContext, errorMsg);
        if (null != updateDialog && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = null;
        unregisterCheckBroadcast();
    }

    /**
     * Progress is dropped when no dialog exists, for example after a failure has cleared it.
     */
    private void updateProgress(int progressValue) {
        if (null != updateDialog) {
            updateDialog.setDownloadProgress(progressValue);
        }
    }

    /**
     * Reuses the dialog, or creates one if a failure cleared it, then shows the updating state. It
     * unregisters because the device reports no further progress to this instance.
     */
    private void updateSuccessful() {
        if (null == updateDialog) {
            updateDialog = new RemindUpdateFirmwareDialog(mContext);
            updateDialog.setClickListener(dialogClickListener);
        } else {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        }
        updateDialog.showUpdatingStateDialog();
        unregisterCheckBroadcast();
    }

    public void registerCheckBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.ACK_RET_DO_DEVICE_UPDATE");
        filter.addAction("com.dranovio.ieye.RET_DO_DEVICE_UPDATE");

        // From Android 13 the receiver is registered as not exported, so other apps' broadcasts
        // with these actions are not delivered to it. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.mContext.registerReceiver(receiver, filter);
        }
        hasRegister = true;
    }

    /**
     * hasRegister is cleared after unregistering, so a repeat call does nothing. Any exception
     * from unregisterReceiver is absorbed by the catch.
     */
    public void unregisterCheckBroadcast() {
        try {
            if (hasRegister) {
                this.mContext.unregisterReceiver(receiver);
                hasRegister = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An already visible dialog is left as it is, which avoids rebuilding the message on repeated
     * calls.
     */
    public void showUpdateDialog() {
        if (null == updateDialog) {
            updateDialog = new RemindUpdateFirmwareDialog(mContext);
            updateDialog.setClickListener(dialogClickListener);
        } else {
            if (updateDialog.isShowing()) {
                return;
            }
        }

        String content = mContext.getString(R.string.update_firmware_dialog_remind_content);
        String name = updatingContact.contactName;
        int start = 0;
        // Chooses the display name. An empty name becomes the id, a name equal to the id stays as
        // it is, and any other name gets the id appended. For example, name "Door" with id "123"
        // gives "Door(123)".
        if (TextUtils.isEmpty(name) || updatingContact.contactId.equals(updatingContact.contactName)) {
            if (TextUtils.isEmpty(name)) {
                name = updatingContact.contactId;
            }
        } else {
            name = name + "(" + updatingContact.contactId + ")";
        }
        // The position of %s is taken before formatting, and the name starts there afterwards. The
        // template must contain %s with no earlier format specifier. For example, "Update %s now?"
        // gives start 7, and "Door(123)" then covers 7 to 16.
        start = content.indexOf("%s");
        content = String.format(content, name);

        SpannableStringBuilder spStr = new SpannableStringBuilder(content);
        // Three ranges are coloured black, blue for the name, then black again, all at 15sp. Their
        // bounds come from start and name.length().
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new AbsoluteSizeSpan(15, true), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#2e6dea")), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new AbsoluteSizeSpan(15, true), start, start + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start + name.length(), spStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new AbsoluteSizeSpan(15, true), start + name.length(), spStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        updateDialog.setContentMsg(spStr);
        updateDialog.showWaitStateDialog();
    }

    /**
     * Only onUpdateClick starts work; the other three callbacks just dismiss a visible dialog.
     */
    RemindUpdateFirmwareDialog.OnDialogClickListener dialogClickListener = new RemindUpdateFirmwareDialog.OnDialogClickListener() {
        @Override
        public void onUpdateClick() {
            if (null == updateDialog) {
                updateDialog = new RemindUpdateFirmwareDialog(mContext);
                updateDialog.setClickListener(dialogClickListener);
            } else {
                if (updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
            if (null != updatingContact) {
                if (!hasRegister) {
                    // The receiver is registered before the request is sent, so an acknowledgement
                    // that arrives at once is not missed.
                    registerCheckBroadcast();
                }
                doDeviceUpdate(updatingContact);
                updateDialog.showDownloadingStateDialog();
            }
        }

        @Override
        public void onBackgroudDownloadClick() {
            if (null != updateDialog && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        }

        @Override
        public void onCancelClick() {
            if (null != updateDialog && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        }

        @Override
        public void onConfirmClick() {
            if (null != updateDialog && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }

        }

    };

    /**
     * 更新
     */
    private void doDeviceUpdate(Contact updatingContact) {
        // With a null contact the request is not sent and only a log line is written.
        if (null != updatingContact) {
            P2PHandler.getInstance().doDeviceUpdate(updatingContact.contactId,
                    updatingContact.contactPassword, updatingContact.getDeviceIp());
        } else {
            Log.e("dxsTest", "doDeviceUpdate contact is null");
        }
    }
}
