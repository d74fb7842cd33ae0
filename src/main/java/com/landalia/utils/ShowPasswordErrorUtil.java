/*
 * Handles a wrong-password state for a device by offering to delete it. showPasswordError wires a
 * PasswordErrorDialog so that confirming deletes the device and cancelling closes the activity.
 * Devices with add type 1 are unbound through a cloud request that shows a shared loading dialog;
 * on success the device is deleted locally, reset, and exit and refresh broadcasts are sent. Other
 * devices are deleted locally and in the cloud at once. The static loadDialog is shared by every
 * call, so only one loading dialog is tracked at a time.
 */
package com.landalia.utils;

import android.app.Activity;
import android.content.Intent;

import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

import java.io.File;

public class ShowPasswordErrorUtil   {

    private static NormalDialog loadDialog;

    public static void showPasswordError(final Activity activity, final Contact contact, PasswordErrorDialog passwordErrorDialog) {
        passwordErrorDialog.setLeftBtnVis();
        passwordErrorDialog.setTxButton(activity.getResources().getString(R.string.delete));
        passwordErrorDialog.setOnDialogButtonClickListener(new PasswordErrorDialog.OnDialogButtonClickListener() {
            @Override
            public void onConfirm() {
                deleteDevice(activity, contact);


            }

            @Override
            public void onCancel() {
                activity.finish();

            }
        });
        passwordErrorDialog.show();




    }




    private static void deleteDevice(final Activity activity,final Contact mContact) {
        // Add type 1 takes the cloud unbind path, which finishes the activity only on success.
        // Every other type is removed at once and the activity finishes right away.
        if (mContact.getAddType() == 1){
            //admin用户删除
            synUnbindDevice(activity,mContact);
        }else {
            //非admin用户删除设备
            mContact.setModifyTime(String.valueOf((System.currentTimeMillis() / 1000)));
            FList.getInstance().delete(mContact);
            //云端设备删除
            NetDeviceOptioner.getInstance().deleteDevice(mContact.contactId, mContact.getModifyTime());

            //删除设备相关截图文件夹
            Utils.deleteFile(new File("/sdcard/roboview/" + NpcCommon.mThreeNum + "/" + mContact.contactId));
            activity.finish();
        }
    }
    /**
     * 展示载入动画
     */
    public static void showLoadingDialog(final Activity activity) {
        // A finishing activity's window can no longer host a dialog, so nothing is shown.
        if (activity.isFinishing()){
            return;
        }
        // A new dialog is created only when none is showing, so repeated calls while loading keep
        // the visible one.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(activity);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(20*1000);
            // When the 20 s timeout set above elapses, this listener shows a toast.
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(activity, R.string.other_was_checking);
                }
            });
        }
    }
    private static void synUnbindDevice(final Activity activity,final Contact contact) {
        // Sends the device id and "1" to deleteMasterInfo. The loading dialog appears when the
        // request starts and is dismissed on any result or error.
        HttpSend.getInstance().deleteMasterInfo(contact.contactId, "1", new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
                showLoadingDialog(activity);
            }
            @Override
            public void onNext(HttpResult result) {
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.dismiss();
                // A response flagged as a toast command is shown to the user and ends handling
                // without deleting anything.
                if(Utils.isTostCmd(result)){
                    T.showLong(activity, Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    // Success: delete locally, ask the device to reset, tell monitor screens to
                    // exit, then close this activity.
                    case "0":
                        deleteDevice(contact);
                        //给设备重置状态
                        autoReset(contact);
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.EXIT_MONITOR");
                        activity.sendBroadcast(intent);
                        activity.finish();
                        break;
                    // This code is broadcast app-wide as a session id error, and the activity
                    // stays open.
                    case "10902012":
                        Intent intent2 = new Intent();
                        intent2.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent2);
                        break;
                    default:
                        T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;
                }
            }
            @Override
            public void onError(String errorString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.dismiss();
                T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, errorString));
            }
        });
    }
    /**
     * 云解绑成功后删除本地设备并通知界面刷新
     *
     * @param contact 需要被删除的设备
     */
    private static void deleteDevice(final Contact contact) {
        // The drop flag is cleared and the modify time set in seconds before removal; the
        // broadcast then asks device lists to refresh.
        contact.setDropFlag(0);
        contact.setModifyTime(String.valueOf((System.currentTimeMillis() / 1000)));
        FList.getInstance().delete(contact);
        //通知刷新设备列表
        Intent intent = new Intent();
        intent.setAction("com.dranovio.ieye.refresh.contants");
        MyApp.app.sendBroadcast(intent);
    }

    private static void autoReset(Contact contact) {
        // Passes the device id, the stored password, the fixed value 196608 and the device IP to
        // the P2P layer.
        P2PHandler.getInstance().autoResetWhenUnBind(contact.contactId, contact.getPassword(), 196608, contact.getDeviceIp());
    }
}
