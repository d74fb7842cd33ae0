/*
 * Shows a dialog in which the user sets visitor permissions for a contact, filled with items built
 * from that contact's capabilities. The constructor stores the activity, a dialog (which may be
 * null), a list owned by the caller and the contact. showConfigurePermission refills that list
 * through generateData, then creates and shows a new dialog unless the current one is already
 * showing. The button callbacks read the listener field at click time, so a listener set after
 * showing is still notified.
 */
package com.landalia.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.landalia.data.Contact;
import com.landalia.entity.PermissionItem;
import com.landalia.widget.VisitorPermissionDialog;
import com.dranovio.ieye.R;

import java.util.List;

public class ShowPermissionDialogUtil {
    private static final String TAG = "PermissionDialogUtil";

    private VisitorPermissionDialog permissionDialog;
    private Contact contact;
    private Activity activity;
    private OnPermissionDialogListener listener;
    private List<PermissionItem> list;

    public ShowPermissionDialogUtil(Activity activity, VisitorPermissionDialog permissionDialog, List<PermissionItem> list, Contact contact) {
        Log.d(TAG, "init permissionDialog");
        this.activity = activity;
        this.permissionDialog = permissionDialog;
        this.list = list;
        this.contact = contact;
    }

    public void setOnPermissionDialogListener(OnPermissionDialogListener listener) {
        this.listener = listener;
    }

    public void showConfigurePermission() {
        Log.d(TAG, "startPermission = " + contact.isStartPermissionManage() + ", addType = " + contact.getAddType());
        // Nothing is built or shown when permission management is off or addType is 0.
        if (!contact.isStartPermissionManage() || contact.getAddType() == 0) {
            return;
        }

        generateData();
        // When the stored dialog is already showing, no new one is made, though the list has still
        // been cleared and refilled above.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = new VisitorPermissionDialog(activity, list);
            permissionDialog.setDialogTitle(activity.getString(R.string.configure_permisson_on_visitor));
            permissionDialog.setRightBTText(activity.getString(R.string.confirm));
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setListener(new VisitorPermissionDialog.onButtonClick() {
                @Override
                public void saveClick(View view, List<PermissionItem> list) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onSaveClick();
                    }
                    // Keeps the list returned by the dialog, so the next generateData clears and
                    // refills that list instead of the one given to the constructor.
                    ShowPermissionDialogUtil.this.list = list;
                    T.show(activity, activity.getString(R.string.gpio_success), 2000);
                }

                @Override
                public void cancleClick() {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                    // Cancelling closes the dialog and also finishes the host activity, so the
                    // user leaves the whole screen.
                    permissionDialog.dismiss();
                    activity.finish();
                }
            });
            permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Non-repeated Back events return true and are consumed, so a plain Back press
                    // cannot close the dialog. Auto-repeated events return false and go on to
                    // default handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        // disable Back
                        return event.getRepeatCount() == 0;
                    } else {
                        return false;
                    }
                }
            });

            permissionDialog.show();
        }
    }


    /**
     * Rebuilds the list for ids 3 to 8. Ids below 6 start with status 1 and the rest with status
     * 0; for example, id 4 gets status 1 and id 8 gets status 0. Ids 4, 5 and 8 are always added,
     * so the list holds 3 to 6 items.
     */
    private void generateData() {
        list.clear();
        for (int i = 3; i <= 8; i++) {
            int status = 0;
            if (6 > i) {
                status = 1;
            }
            String name = getPermissionName(i);
            PermissionItem item = new PermissionItem(i, status, name);
            if (i == 3) {
                // Id 3 is kept only for contacts that support shake head or that
                // Utils.isHXSTDevice accepts.
                if (contact.isSupportShakeHead() || Utils.isHXSTDevice(contact)) {
                    list.add(item);
                }
            } else if (i == 6) {
                if (!contact.isSmartHomeContatct()) {
                    list.add(item);
                }
            } else if (i == 7) { //lock
                // Id 7 is kept only when contactType is 5.
                if (contact.contactType == 5) {
                    list.add(item);
                }
            } else {
                list.add(item);
            }
        }
    }

    /**
     * Maps an id from 3 to 8 to its label. Any other id returns an empty string.
     */
    public String getPermissionName(int id) {
        String name = "";
        switch (id) {
            case 3: {
                name = Utils.getStringByResouceID(R.string.control_device_shake_head);
                break;
            }
            case 4: {
                name = Utils.getStringByResouceID(R.string.speak);
                break;
            }
            case 5: {
                name = Utils.getStringByResouceID(R.string.check_playback);
                break;
            }
            case 6: {
                name = Utils.getStringByResouceID(R.string.set_alarm_state);
                break;
            }
            case 7: {
                name = Utils.getStringByResouceID(R.string.control_device_unlock);
                break;
            }
            case 8: {
                name = Utils.getStringByResouceID(R.string.recieve_device_msg);
                break;
            }
        }
        return name;
    }

    /**
     * Callers receive onSaveClick after the dialog is dismissed on save, and onCancelClick before
     * the dialog is dismissed and the activity is finished.
     */
    public interface OnPermissionDialogListener {
        void onSaveClick();

        void onCancelClick();
    }
}
