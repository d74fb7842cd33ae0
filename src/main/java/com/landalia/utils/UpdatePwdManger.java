/*
 * Gives a device a new random visitor code and records it on the server, showing a prompt, a wait
 * dialog and a success or failure dialog along the way. The numeric code is sent to the device
 * over P2P with a 40-second timeout. The device's answer arrives through the broadcast receiver,
 * which must first be registered with registerPwdBroadcast. Result 0 cancels the timeout and calls
 * saveNewPwd, whose HTTP answer picks the success or failure dialog. The boolean flags are shared
 * by the receiver, the timeout runnable and the HTTP callback, and they stop duplicate answers
 * from repeating work. destroyManager undoes the registration and the pending timeout.
 */
package com.landalia.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.landalia.activity.UpdatePwdH5Activity;
import com.landalia.activity.sharedevice.ShareDeviceActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.UpdatePwdDialog;
import com.landalia.widget.WaitUpdatePwdDialog;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.UpdateDevicePwdResult;
import com.libhttp.request.MasterDeviceSync;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

public class UpdatePwdManger {
    Activity activity;
    MonitorLoadErrorView loadErrorView;
    /**
     * Created in the constructor on the caller's thread. It holds the visitor-code timeout, so the
     * timeout can be cancelled when result 0 arrives or when the manager is destroyed.
     */
    Handler modifyPwdHandler;
    Contact contact;
    /**
     * Each of these dialogs is created on first show and reused afterwards, so its click listeners
     * are set only once.
     */
    UpdatePwdDialog startUpdateDialog , updateSuccessfulDialog ,
            updateFailureDialog;
    WaitUpdatePwdDialog waitUpdatePwdDialog;
    /**访客数字码*/
    private String newVisitorNumberPwd;
    /**访客字母数字码*/
    private String newVisitorMixPwd;

    /**
     * 40 * 1000 = 40000 ms. setVisitorPwd waits this long for the device's result before
     * visitorPwdRunnable reports failure.
     */
    private static final long SET_PWD_TIME_OUT = 40 * 1000;
    private static final long CHECK_IS_NEED_ROOLBACK_SUPER_PWD = 3 * 1000;
    private boolean isSuperPwdSuccessful = false;
    /**
     * Set by the first result 0 and reset by each setVisitorPwd. A duplicate result 0 in the same
     * attempt is ignored, and the timeout checks this flag before showing failure.
     */
    private boolean isVisitorPwdSuccessful = false;
    /**
     * Once the server has accepted the new code, saveNewPwd returns at once, so a later device
     * result does not upload again.
     */
    private boolean isSavePwdSuccessful = false;
    private boolean isRoolbackSuperPwd = false;
    /**
     * Lets destroyManager unregister the receiver only if registerPwdBroadcast has run.
     */
    private boolean isRegister = false;
    /**
     * True from the send until result 0 or the timeout. While it is true, ACK broadcasts in the
     * handled states resend the request.
     */
    private boolean isWaitingVisitorPwd = false;
    private OnUpdatePwdDialogListener closeListener;
    /**
     * The same request code is used for both launches of UpdatePwdH5Activity, so the activity's
     * result handler sees one code whichever dialog started it.
     */
    public static final int REQUEST_UPDATE_PWD_H5_ID = 0x02;

    /**
     * The codes are drawn once here. Every attempt by this instance, retries included, therefore
     * sends the same numeric code and later stores the matching alphanumeric one.
     */
    public UpdatePwdManger(Activity activity, Contact contact 
            , MonitorLoadErrorView loadErrorView , OnUpdatePwdDialogListener closeListener) {
        this.activity = activity;
        this.contact = contact;
        this.loadErrorView = loadErrorView;
        modifyPwdHandler = new Handler();
        this.closeListener = closeListener;
        randomCreatePwd();
    }

    /** 第一次提示用户升级设备 */
    public void updateDevicePwd (){
    	MobileStatUtils.onEvent(activity, "id_and_pwd_update_devices", "id and pwd update devices num");
        // The left button opens the H5 page with page_type 1, the right button starts the update
        // directly, and the close button reports state 1.
        if (startUpdateDialog == null) {
            startUpdateDialog = new UpdatePwdDialog(activity, UpdatePwdDialog.DialogType.GO_TO_UPDATE_DIALOG);
            startUpdateDialog.setOnLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity , UpdatePwdH5Activity.class);
                    intent.putExtra("page_type", 1);
                    intent.putExtra("contact", contact);
                    activity.startActivityForResult(intent, REQUEST_UPDATE_PWD_H5_ID);
                }
            }).setOnRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setVisitorPwd();
                    showWaitUpdateDialog();
                }
            }).setOnCloseClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onCloseBTClick(1);
                    }
                }
            });
        }
        if (startUpdateDialog.isShowing()) {
            startUpdateDialog.dismiss();
        }
        startUpdateDialog.show();
    }
    
    /** 从H5 界面回来*/
    public void comeBackFromH5Web (int pageType) {
    	// Page type 1 closes the start dialog and starts the update, as the right button would.
    	// Type 2 retries the update, and type 3 opens device sharing and finishes the activity.
    	// Any other value does nothing.
    	switch (pageType) {
		case 1:
			if (startUpdateDialog != null && startUpdateDialog.isShowing()) {
				startUpdateDialog.dismiss();
			}
			setVisitorPwd();
			showWaitUpdateDialog();
			break;
		case 2:
			updatePwdStrong();
			break;
		case 3:
			goToShareDevice();
			break;
		}
    }
    /**
     * 随机生成访客编码
     */
    private void  randomCreatePwd () {
        //随机生成访客编码
        String[] strings = CheckRandomPwdUtil.createRandomPassword(1);
        // Index 0 of the returned array is kept as the alphanumeric code and index 1 as the
        // numeric code. Only the numeric code goes to the device; the alphanumeric one goes to the
        // server in saveNewPwd.
        newVisitorMixPwd = strings[0];
        newVisitorNumberPwd = strings[1];
    }

    /** 修改访客密码 */
    public void setVisitorPwd (){
    	MobileStatUtils.onEvent(activity, "id_and_pwd_update_start", "id and pwd start update");
        // Clearing the success flag first lets a new attempt accept a fresh result 0. The request
        // uses the contact's current password, real id and device IP.
        isVisitorPwdSuccessful = false;
        isWaitingVisitorPwd = true;
        P2PHandler.getInstance().setDeviceVisitorPassword(contact.getRealContactID(), contact.contactPassword
                , newVisitorNumberPwd, contact.getDeviceIp());
        //40秒后未返回结果，推出弹框
        modifyPwdHandler.postDelayed(visitorPwdRunnable, SET_PWD_TIME_OUT);
    }
    /** 保存新密码到 H5 后台 */
    public  void saveNewPwd (){
        if (isSavePwdSuccessful) {
            return;
        }
        // Permission is set to 271 and the modify time to the current Unix seconds. The contact is
        // then saved to FList and converted into the request's device data.
        contact.setPermission(271);
        String valid_time = String.valueOf(System.currentTimeMillis() / 1000);
        contact.setModifyTime(valid_time);
        if (contact != null) {
            FList.getInstance().update(contact);
        }
		DeviceSync deviceSync = DevicesOptionUtils.castContact2Device(contact);
		// The alphanumeric code is encrypted with NpcCommon.mThreeNum and flag 0x80. It is passed
		// as MasterDeviceSync's first argument, alongside the device data, custom id and MAC.
		String deviceName = P2PHandler.getInstance().
				HTTPEncrypt(NpcCommon.mThreeNum, newVisitorMixPwd, 0x80);
		MasterDeviceSync masterDeviceSync = new MasterDeviceSync(deviceName, deviceSync, contact.getCustomId(), contact.getMac());
		HttpSend.getInstance().updateDevicePassword(masterDeviceSync, 1, new SubscriberListener<UpdateDevicePwdResult>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onNext(UpdateDevicePwdResult updateDevicePwdResult) {
				Log.d("get_stest_onError", "updateDevicePwdResult:" + updateDevicePwdResult.toString());
				// Only error code "0" counts as saved. Any other code, or a transport error in
				// onError, clears the flag so that a retry can save again, and shows the failure
				// dialog, which also closes the wait dialog.
				switch (updateDevicePwdResult.getError_code()) {
					case "0":
						MobileStatUtils.onEvent(activity, "id_and_pwd_update_success", "id and pwd update success");
						isSavePwdSuccessful = true;
						updatePwdSuccessful();
						break;
					default:
						isSavePwdSuccessful = false;
						T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, updateDevicePwdResult.getError_code()));
						showUpdateFailureDailog();
						break;
				}
			}

			@Override
			public void onError(String error_code, Throwable e) {
				Log.d("get_stest_onError", "error_code:" + error_code);
				isSavePwdSuccessful = false;
				showUpdateFailureDailog();
			}
		});
        // The success dialog is shown only after the server answers with error code 0.
    }
    /** 显示等待升级对话框 */
    public void showWaitUpdateDialog (){
        // The dialog is reused. Its stop button closes the other dialogs and reports state 4.
        if (waitUpdatePwdDialog == null) {
            waitUpdatePwdDialog = new WaitUpdatePwdDialog(activity);
        } if (waitUpdatePwdDialog.isShowing()) {
            waitUpdatePwdDialog.dismiss();
        }
        // The load-error view is hidden while waiting. The success and failure dialogs make it
        // visible again.
        if (loadErrorView.getVisibility() == View.VISIBLE) {
            loadErrorView.setVisibility(View.GONE);
        }
        waitUpdatePwdDialog.setOnStopClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                closeAllDialog();
                if (closeListener != null) {
                    closeListener.onCloseBTClick(4);
                }
            }
        });
        waitUpdatePwdDialog.show();
        // The text is set after show(). It has the device name in blue (#2e6dea) and the rest in
        // light #f7f7f7.
        SpannableStringBuilder msg = getDialogMsg(activity.getString(R.string.nowing_update_device)
                ,"#f7f7f7"  ,"#2e6dea");
        waitUpdatePwdDialog.setContentMsg(msg);
    } 
    /** 升级成功 */
    public void showUpdateSuccessfulDailog () {
        // The right button goes straight to device sharing, the left opens the H5 page with
        // page_type 3, and close reports state 3.
        if (updateSuccessfulDialog == null) {
            updateSuccessfulDialog = new UpdatePwdDialog(activity, UpdatePwdDialog.DialogType.UPDATE_SUCCESSFUL_DIALOG);
            updateSuccessfulDialog.setOnRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToShareDevice();
                }
            }).setOnLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity , UpdatePwdH5Activity.class);
                    intent.putExtra("page_type", 3);
                    intent.putExtra("contact", contact);
                    activity.startActivityForResult(intent, REQUEST_UPDATE_PWD_H5_ID);
                }
            }).setOnCloseClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onCloseBTClick(3);
                    }
                }
            });
        }
        if (updateSuccessfulDialog.isShowing()) {
            updateSuccessfulDialog.dismiss();
        }
        loadErrorView.setVisibility(View.VISIBLE);
        updateSuccessfulDialog.setContentMsg(getDialogMsg(activity.getString(R.string.update_pwd_successful_hint_infos)
                , "#000000" , "#2e6dea"));
        updateSuccessfulDialog.show();
    }
    /** 升级失败 */
    public void showUpdateFailureDailog () {
        // The wait dialog is closed first because failure can come from the timeout, a server
        // error code or a transport error while it is showing.
        if (waitUpdatePwdDialog != null && waitUpdatePwdDialog.isShowing()) {
            waitUpdatePwdDialog.dismiss();
        }
        if (updateFailureDialog == null) {
            updateFailureDialog = new UpdatePwdDialog(activity, UpdatePwdDialog.DialogType.UPDATE_FAILURE_DIALOG);
            // The right button retries with the same codes. The left button closes the dialogs and
            // reports state 2, and close also reports state 2.
            updateFailureDialog.setOnRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updatePwdStrong();
                }
            }).setOnLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeAllDialog();
                    if (closeListener != null) {
                        closeListener.onCloseBTClick(2);
                    }
                }
            }).setOnCloseClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onCloseBTClick(2);
                    }
                }
            });
        }
        if (updateFailureDialog.isShowing()) {
            updateFailureDialog.dismiss();
        }
        loadErrorView.setVisibility(View.VISIBLE);
        updateFailureDialog.setContentMsg(getDialogMsg(activity.getString(R.string.update_pwd_failure_hint_infos)
                , "#000000" , "#2e6dea"));
        updateFailureDialog.show();
    }
    /** 跳转到  设备共享界面*/
    public void goToShareDevice (){
    	// The hosting activity is finished right after ShareDeviceActivity starts, so this
    	// manager's dialogs go with it.
    	MobileStatUtils.onEvent(activity, "device_list_share", "device list share");
        Intent intent = new Intent(activity, ShareDeviceActivity.class);
        intent.putExtra("contact", contact);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 升级成功,关闭等待框并显示成功提示
     */
    public  void updatePwdSuccessful (){
        // Within this class, this is reached from saveNewPwd when the server returns error code 0.
        if (waitUpdatePwdDialog != null && waitUpdatePwdDialog.isShowing()) {
            waitUpdatePwdDialog.dismiss();
        }
        showUpdateSuccessfulDailog();
    }
    /** 重新修改访客密码 */
    public void updatePwdStrong () {
        // A retry reuses the codes drawn in the constructor and restarts the 40-second timeout.
        setVisitorPwd();
        showWaitUpdateDialog();
    }

    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On the result action, only 0 is success. Other values, including the default -1 when
            // the extra is missing, are ignored, which leaves the timeout to report failure.
            if (intent.getAction().equals("com.dranovio.ieye.RET_SET_VISITOR_DEVICE_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                switch (result) {
                case 0:
                    if (isVisitorPwdSuccessful) {
                        return;
                    }
                    isVisitorPwdSuccessful = true;
                    isWaitingVisitorPwd = false;
                    modifyPwdHandler.removeCallbacks(visitorPwdRunnable);
                    saveNewPwd();
                    break;
                default:
                    break;
                }
            }else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD")) {
                // On the ACK action, only states 9998, 9995 and 9999 lead to a resend; other
                // states are ignored. msgId defaults to 0.
                int state = intent.getIntExtra("state", -1);
                int msgId = intent.getIntExtra("msgId", 0);
                switch (state) {
                    case 9998:
                    case 9995:
                    case 9999:
                        // Both branches resend the same request with the same new code, whatever
                        // the msgId is. Every ACK in these states triggers another send while
                        // the result is still awaited.
                        if (!isWaitingVisitorPwd) {
                            break;
                        }
                        if (msgId % 2 == 0) {
                            P2PHandler.getInstance().setDeviceVisitorPassword(contact.getRealContactID(), contact.contactPassword
                                    , newVisitorNumberPwd, contact.getDeviceIp());
                        } else {
                            P2PHandler.getInstance().setDeviceVisitorPassword(contact.getRealContactID(), contact.contactPassword
                                    , newVisitorNumberPwd, contact.getDeviceIp());
                        }
                        break;
                    default:
                        break;
                }
            } 
        }
    };
    /**
     * Must run before setVisitorPwd. Otherwise the result and ACK broadcasts are missed and each
     * attempt ends by timeout.
     */
    public void registerPwdBroadcast (){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranovio.ieye.RET_SET_VISITOR_DEVICE_PASSWORD");
        intentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
        activity.registerReceiver(br, intentFilter);
        isRegister = true;
    }
    

    
    /**
     * Call this when the activity goes away. It unregisters the receiver if it was registered and
     * cancels a pending visitor-code timeout, so that timeout cannot show a dialog later.
     */
    public void destroyManager () {
        if (isRegister) {
            activity.unregisterReceiver(br);
        }
        if (visitorPwdRunnable != null) {
            modifyPwdHandler.removeCallbacks(visitorPwdRunnable);
        }
    }
    Runnable superPwdRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isSuperPwdSuccessful) {
                showUpdateFailureDailog();
            }
        }
    };
    /**
     * Stops ACK resends, then shows failure only if no result 0 arrived in the 40 seconds. The
     * receiver removes this runnable when result 0 arrives.
     */
    Runnable visitorPwdRunnable = new Runnable() {

        @Override
        public void run() {
            isWaitingVisitorPwd = false;
            if (!isVisitorPwdSuccessful) {
                showUpdateFailureDailog();
            }
        }
    };
    
    /**
     * 获取蓝色的dialog 提示语
     */
    private SpannableStringBuilder getDialogMsg (String msg , String colorA , String colorB){
        // An empty contact name falls back to the contact id, so the highlighted part is never
        // empty text.
        String contactName = contact.contactName;
        if (TextUtils.isEmpty(contactName)) {
            contactName = contact.contactId;
        }
        SpannableStringBuilder builder ;
        // If msg has %s, the name replaces it and three spans follow: text before the name in
        // colorA, the name in colorB, and text after it in colorA, all at 15dp.
        int index = msg.indexOf("%s");
        if (index >= 0) {
            String message = String.format(msg, contactName );
            String str1 =( index + 2 ) > message.length() ? "" : message.substring( index + 2 ); 
            // This is the text before %s, which forms the prefix span.
            String str2 = index >= 1 ? message.substring(0, index ) : ""; 
            builder = new SpannableStringBuilder(message );
            if (!TextUtils.isEmpty(str2)) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorA)), 0, str2.length() ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(15, true) , 0  ,  str2.length() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Example: msg "Device %s updated" with name "Cam" gives index 7 and message "Device
            // Cam updated". Offsets 0–7 get colorA, 7–10 get colorB, and 10–18 get colorA. The
            // offsets hold only while nothing before %s changes length under String.format.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorB)), index ,index + contactName.length() ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(15, true) , index, index + contactName.length() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorA)), index + contactName.length(),builder.length() ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(15, true) , index + contactName.length(), builder.length() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // With no %s, the name plus a space comes first in fixed blue, e.g. "Cam " at 0–4, and
            // msg is appended in fixed black. colorA and colorB are not used in this branch.
            String message = contactName + " ";
            builder = new SpannableStringBuilder(message);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2e6dea")), 0, message.length() ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(15, true), 0 , message.length() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(msg);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), message.length() , builder.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
            builder.setSpan(new AbsoluteSizeSpan(15, true), message.length() , builder.length() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return builder;
    }
    /**
     * 获取所有的对话框是否正在显示
     * @return
     */
    public boolean dialogShowing () {
        // True if any of the four dialogs, the wait dialog included, is on screen.
        return (startUpdateDialog != null && startUpdateDialog.isShowing())
                || (updateFailureDialog != null && updateFailureDialog.isShowing())
                || (updateSuccessfulDialog != null && updateSuccessfulDialog.isShowing())
                || (waitUpdatePwdDialog != null  && waitUpdatePwdDialog.isShowing());
    }
    /**
     * 关闭所有的对话框
     */
    public void closeAllDialog () {
        // Dismisses only the start, failure and success dialogs.
        if (startUpdateDialog != null && startUpdateDialog.isShowing()) {
            startUpdateDialog.dismiss();
        }
        if (updateFailureDialog != null && updateFailureDialog.isShowing()) {
            updateFailureDialog.dismiss();
        }
        if (updateSuccessfulDialog != null && updateSuccessfulDialog.isShowing()) {
            updateSuccessfulDialog.dismiss();
        }

     }

    /**
     * The host implements this to learn which close action was taken. Each dialog path above
     * passes its own fixed state number.
     */
    public interface OnUpdatePwdDialogListener {
        /**
         * @param state 1代表关闭首次提示框; 2代表升级失败; 3代表关闭升级成功框; 4代表停止等待升级
         */
        public void onCloseBTClick (int state);
    }

}
