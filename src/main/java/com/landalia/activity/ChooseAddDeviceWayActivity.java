/*
 * Lets the user pick a way to add a device from a three-item AddMenuView: online setup, adding a
 * shared device, or scanning a QR code. A scanned string is tried as a share URL, then as a device
 * QR code, then as a network-mode QR code; the first match picks the next screen. For network
 * modes 0, 1, 2, 3 and 5 the activity stays open, shows a wait dialog and asks the server through
 * HttpSend whether the device can be bound. On success it saves a per-device flag, builds a guest
 * password with randomCreateGuestPwd and then opens the configuration screen for that mode in
 * goConfigNetwork. The scan result in qRcodeScanNetworkMode and the password in visitorUserPwd are
 * shared between these steps, so the password must be built before goConfigNetwork reads it.
 */
package com.landalia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.QRcodeAddDevice;
import com.landalia.entity.QRcodeScanNetworkMode;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.CheckRandomPwdUtil;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.InquireIsBindTimeOutDialog;
import com.landalia.widget.IsBindWaitDialog;
import com.jwsd.libzxing.OnQRCodeListener;
import com.jwsd.libzxing.QRCodeManager;
import com.lele.menulibrary.AddMenuView;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

public class ChooseAddDeviceWayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Full-screen container that holds the menu; tapping it closes the menu just as the plus
     * button does.
     */
    private LinearLayout ll_add;
    private AddMenuView addMenuView;
    /**
     * Rotating plus button; initUI makes it unclickable until the opening rotation ends.
     */
    private ImageView button_add;
    /**
     * Set in scanIt only when the scan is a network-mode code; isBind and goConfigNetwork both
     * return early while it is null or has no device ID.
     */
    private QRcodeScanNetworkMode qRcodeScanNetworkMode;
    /**
     * Shown while the bind inquiry is running; the response handlers dismiss it and show their
     * messages only while it is still showing.
     */
    IsBindWaitDialog isBindWaitDialog;
    InquireIsBindTimeOutDialog timeOutDialog;
    /**
     * Filled by randomCreateGuestPwd and passed as the "visitorUserPwd" extra to
     * SmartLinkConfigWifiActivity.
     */
    private String visitorUserPwd;
    private String visitorPwd;
    private int connectType;
    /**
     * This activity, kept so the anonymous listeners and HTTP callbacks can start screens and show
     * toasts.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_add_device_way);
        context=this;
        initUI();
    }

    private void initUI(){
        ll_add=(LinearLayout)findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        button_add=(ImageView)findViewById(R.id.button_add);
        button_add.setOnClickListener(this);
        // The two arrays are parallel: index 0, 1 and 2 in each becomes menu position 0, 1 and 2
        // in the item click listener.
        int[] image={R.drawable.bg_intelligent_online_add,R.drawable.bg_sweep_one_sweep_add,R.drawable.top_right_menu_scan_it};
        String[] context_strings={getResources().getString(R.string.moni_shuju1),getResources().getString(R.string.add_share_device),getResources().getString(R.string.scan_it)};
        addMenuView=new AddMenuView(this,image,context_strings);
        // The menu fills its parent and is aligned right with a 32-pixel right margin, since
        // layout margins are in pixels.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity= Gravity.RIGHT;
        params.rightMargin=32;
        addMenuView.setLayoutParams(params);
        addMenuView.setOnItemClickListener(listener);
        ll_add.addView(addMenuView);
        // The button is disabled here and re-enabled in the rotation's onAnimationEnd, so a tap
        // cannot start closing the menu while it is still opening.
        button_add.setClickable(false);
        startRightRotate();

    }


    @Override
    public void onStop() {
        super.onStop();

        // Removes the wait dialog when the screen is no longer visible; bind replies that arrive
        // afterwards then skip the toasts and screens that depend on the dialog still showing.
        if (null != isBindWaitDialog && isBindWaitDialog.isShowing()) {
            isBindWaitDialog.dismiss();
        }
    }
    @Override
    public int getActivityInfo_2() {
        return 111;
    }

    /**
     * Position 0 opens NetworkModeActivity and position 1 opens AddShareDeviceActivity, and both
     * close this screen; position 2 keeps it open to run the scanner.
     */
    AddMenuView.onItemClickListener listener=new AddMenuView.onItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if(position==0){
                Intent intent=new Intent(context,NetworkModeActivity.class);
                context.startActivity(intent);
                finish();
            }else if(position==1){
                MobileStatUtils.onEvent(context, "add_share_device", "Add share device");
                Intent intent = new Intent(context, AddShareDeviceActivity.class);
                startActivity(intent);
                finish();
            }else if(position==2){
                // Check Permission
                // scan qrcode
                if (PermissionUtils.hasPermissions(ChooseAddDeviceWayActivity.this, Manifest.permission.CAMERA)) {
                    scanIt();
                } else {
                    requestCameraPermission();
                }

            }
        }

        @Override
        public void hideAnimationEnd() {
            // Called once the menu's hide animation ends; passing 0, 0 to
            // overridePendingTransition closes the screen with no extra transition.
            finish();
            overridePendingTransition(0,0);
        }
    };

    @Override
    public void onClick(View v) {
          // Both the plus button and the background close the menu: the menu runs its hide
          // animation while the button rotates back, and finishing happens later in
          // hideAnimationEnd.
          switch (v.getId()){
              case R.id.button_add:
              case R.id.ll_add:
                  addMenuView.hideAnimation();
                  startLeftRotate();
                  break;
          }
    }

    private void requestCameraPermission() {
        PermissionUtils.getPermissionCombined(ChooseAddDeviceWayActivity.this, new PermissionUtils.OnPermissionCombinedResult() {
            @Override
            public void onResult(int arg, PermissionUtils.PermissionResultType permissionResultType) {
                String hintStr;
                // ACCEPT starts the scan; a one-time refusal shows a 2000 ms toast, and a
                // permanent refusal shows a hint dialog. An empty hint string shows nothing.
                switch (permissionResultType) {
                    case ACCEPT:
                        scanIt();
                        break;
                    case REFUSE_ONCE:
                        hintStr = PermissionUtils.getHintStr(context, true, Manifest.permission.CAMERA);
                        if (!TextUtils.isEmpty(hintStr)) {
                            T.show(context, hintStr, 2000);
                        }
                        break;
                    case REFUSE_FOREVER:
                        hintStr = PermissionUtils.getHintStr(context, false, Manifest.permission.CAMERA);
                        if (!TextUtils.isEmpty(hintStr)) {
                            PermissionUtils.showHintDialog(context, hintStr);
                        }
                        break;
                }
            }
        }, Manifest.permission.CAMERA);
    }

 private void startRightRotate(){
     // Rotates 0 to 135 degrees in 400 ms; Animation.RESTART has the same value as
     // RELATIVE_TO_SELF, so the 0.5f pivots are the centre of the button.
     Animation animation=new RotateAnimation(0.f,135.f,Animation.RESTART,0.5f,Animation.RESTART,0.5f);
     animation.setDuration(400);
     // Keeps the button at 135 degrees after the animation ends instead of snapping back to 0.
     animation.setFillAfter(true);
     button_add.startAnimation(animation);
     // The listener is attached right after startAnimation; the animation runs on later frames, so
     // onAnimationEnd still fires and re-enables the button.
     animation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {

         }

         @Override
         public void onAnimationEnd(Animation animation) {
             button_add.setClickable(true);
         }

         @Override
         public void onAnimationRepeat(Animation animation) {

         }
     });
 }

    private void startLeftRotate() {
        // Reverse of startRightRotate, 135 back to 0 degrees over the same 400 ms, running while
        // the menu hides; no listener is needed because the screen finishes afterwards.
        Animation animation=new RotateAnimation(135.f,0.f,Animation.RESTART,0.5f,Animation.RESTART,0.5f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        button_add.startAnimation(animation);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the scanner's result on to QRCodeManager, which delivers it to the
        // OnQRCodeListener registered in scanIt.
        super.onActivityResult(requestCode, resultCode, data);
        // qrCode scan callback result
        QRCodeManager.getInstance().with(this).onActivityResult(requestCode, resultCode, data);
    }


    private void scanIt() {
        MobileStatUtils.onEvent(context, "scan_it", "Scan It");
        // Checked again with hasCameraPermission; without it the permanent-refusal hint dialog is
        // shown and no scan starts.
        if (!PermissionUtils.hasCameraPermission()) {
            String hintStr = PermissionUtils.getHintStr(context, false, Manifest.permission.CAMERA);
            if (!TextUtils.isEmpty(hintStr)) {
                PermissionUtils.showHintDialog(context, hintStr);
            }
            return;
        }
        // start qrCode scanning
        QRCodeManager.getInstance().with(this).setReqeustType(1)
                .setSupportDecodeType(QRCodeManager.SupportDecodeType.SUPPORT_QRCODE)
                .scanningQRCode(new OnQRCodeListener() {
                    @Override
                    public void onCompleted(String result) {
                        // QRcode Scan result
                        Log.e("scantag", "result=" + result);
                        // Parsers are tried in a fixed order: share URL, then device QR code, then
                        // network-mode code. Each branch except a supported network mode closes
                        // this screen.
                        ShareUrlEntity shareUrlEntity = new ShareUrlEntity(result);
                        if (shareUrlEntity.isShareUrl()) {
                            //Share Device URL
                            Intent intent = new Intent(context, AddShareDeviceActivity.class);
                            intent.putExtra("result", result);
                            startActivity(intent);
                            finish();
                        } else {
                            QRcodeAddDevice qRcodeAddDevice = new QRcodeAddDevice(result);
                            if (qRcodeAddDevice.isQRcodeAddDevice()) {
                                //Add Device by QRcode
                                Intent intent = new Intent(ChooseAddDeviceWayActivity.this, AddContactActivity.class);
                                intent.putExtra("qRcodeAddDevice", qRcodeAddDevice);
                                startActivity(intent);
                                finish();
                            } else {
                                qRcodeScanNetworkMode = new QRcodeScanNetworkMode(result);
                                if (qRcodeScanNetworkMode.isNetworkModeQRcode()) {
                                    int networkMode = qRcodeScanNetworkMode.getNetworkMode();
                                    // Modes 0, 1, 2, 3 and 5 start the bind inquiry and return
                                    // while this screen stays open; any other mode, for example 4,
                                    // falls through to the content screen.
                                    switch (networkMode) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 5:
                                            showIsBindWaitDialog();
                                            isBind();
                                            return;
                                    }
                                    //Unsupported network mode: show the scanned content
                                    Intent intent = new Intent(context, QRcodeContentActivity.class);
                                    intent.putExtra("result", result);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    //To Show Scan QRcode Content
                                    Intent intent = new Intent(context, QRcodeContentActivity.class);
                                    intent.putExtra("result", result);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any scanner error shows a generic error toast and closes the screen.
                        T.showShort(ChooseAddDeviceWayActivity.this, getResources().getString(R.string.qword_error));
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Show First ConfigNetwork WaittingDialog
     */
    private void showIsBindWaitDialog() {
        // Stops a second wait dialog from stacking on top, for example when retry is tapped while
        // one is already up.
        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
            return;
        }

        isBindWaitDialog = new IsBindWaitDialog(context);
        // When the wait dialog times out, the timeout dialog appears; its retry button shows the
        // wait dialog again and repeats the inquiry.
        isBindWaitDialog.setTimeOutListener(new IsBindWaitDialog.timeOutListener() {
            @Override
            public void timeOut() {
                showInquireIsBindTimeOutDialog();
            }
        });
        isBindWaitDialog.show();
    }
    /**
     * Bind inquiry timed out
     */
    private void showInquireIsBindTimeOutDialog() {
        // Shows at most one timeout dialog at a time; a new one is built only when the last one is
        // gone or hidden.
        if (timeOutDialog != null && timeOutDialog.isShowing()) {
            return;
        }
        timeOutDialog = new InquireIsBindTimeOutDialog(context);
        timeOutDialog.setOnItemClick(new InquireIsBindTimeOutDialog.onItemClick() {
            @Override
            public void manualConnectClick() {
                // Manual connect only dismisses the dialog, leaving the user on this screen.
                timeOutDialog.dismiss();
            }

            @Override
            public void retryClick() {
                if (timeOutDialog != null) {
                    timeOutDialog.dismiss();
                }
                showIsBindWaitDialog();
                isBind();
            }
        });
        timeOutDialog.show();
    }

    /**
     * inquire device isbound
     */
    private void isBind() {
        // Runs only after a network-mode code with a device ID was scanned; otherwise nothing is
        // sent and the wait dialog shown just before stays up.
        if (qRcodeScanNetworkMode == null || TextUtils.isEmpty(qRcodeScanNetworkMode.getDeviceID())) {
            return;
        }
        HttpSend.getInstance().lockDeviceBindMaster(qRcodeScanNetworkMode.getDeviceID(), new SubscriberListener<LockDeviceBindMasterResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LockDeviceBindMasterResult result) {
                Log.e("ChooseAddDevice", "result = " + result);
                // A toast-command reply is handled before the error code: the dialog is dismissed,
                // the server's message is shown and no configuration starts.
                if (Utils.isTostCmd(result)) {
                    if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                        isBindWaitDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                    return;
                }
                switch (result.getError_code()) {
                    // On success the per-device send-password flag is stored as true only when
                    // config is exactly "1"; for example config "0" or null stores false.
                    case "0":
                        String config = result.getConfig();
                        // '1' Need send Password to Server
                        if (config != null && config.equals("1")) {
                            SharedPreferencesManager.getInstance().putIsSendPwdToServer(context,qRcodeScanNetworkMode.getDeviceID(), true);
                        } else {
                            SharedPreferencesManager.getInstance().putIsSendPwdToServer(context,qRcodeScanNetworkMode.getDeviceID(), false);
                        }

                        // If the activity is already closing, only the flag is saved and no
                        // further screen is opened.
                        if (isFinishing()) {
                            break;
                        }

                        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                        }

                        // get random account and password
                        String mGuestKey = result.getGuestKey();
                        randomCreateGuestPwd(mGuestKey);
                        goConfigNetwork();
                        break;
                    case "10902012":
                        //invalid session id
                    case "10901020":
                        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                        }
                        // The session-error broadcast is sent through the application object, and
                        // this screen stays open.
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    case "10905001":
                        //Device already bound
                        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                            Intent intentBound = new Intent(context, DeviceAlreadyBoundActivity.class);
                            intentBound.putExtra("qRcodeScanNetworkMode", qRcodeScanNetworkMode);
                            startActivity(intentBound);
                        }
                        break;
                    case "10905004":
                        //Device Has Locked
                        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                            T.showShort(context, R.string.device_lock);
                        }
                        break;
                    default:
                        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                            // Any other code is shown as the operator error text combined with the
                            // server's code.
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        }
                        break;
                }
            }

            @Override
            public void onError(String errorCode, Throwable throwable) {
                // A request failure shows the configuration-failure text with its error code, but
                // only while the wait dialog is still up.
                if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                    isBindWaitDialog.dismiss();
                    T.showLong(context, Utils.getErrorWithCode(R.string.configuration_fail, errorCode));
                }
            }
        });
    }

    /**
     * Create AP Connect Account and Password
     */
    private void randomCreateGuestPwd(String mGuestKey) {
        // Random Create Pwd
        if (Utils.isEmpty(mGuestKey)) {
            // With no guest key a fresh pair is generated: element 0 becomes visitorUserPwd and
            // element 1 becomes visitorPwd.
            String[] ranDomPassword = CheckRandomPwdUtil.createRandomPassword(1);
            visitorUserPwd = ranDomPassword[0];
            visitorPwd = ranDomPassword[1];
            return;
        }
        // The key is decoded with NpcCommon.mThreeNum; an empty result or "0" counts as failure
        // and falls back to a random pair.
        String decodePwd = CheckRandomPwdUtil.checkDecodePwd(NpcCommon.mThreeNum, mGuestKey);
        if (!TextUtils.isEmpty(decodePwd) && !decodePwd.equals("0")) {
            visitorUserPwd = decodePwd;
            // On a successful decode, visitorPwd is derived from the decoded password through
            // P2PHandler.EntryPassword.
            visitorPwd = P2PHandler.getInstance().EntryPassword(visitorUserPwd);
            return;
        } else {
            String[] ranDomPassword = CheckRandomPwdUtil.createRandomPassword(1);
            visitorUserPwd = ranDomPassword[0];
            visitorPwd = ranDomPassword[1];
        }
    }

    private void goConfigNetwork() {
        // Same precondition as isBind: a scanned network-mode code with a device ID.
        if (qRcodeScanNetworkMode == null || Utils.isEmpty(qRcodeScanNetworkMode.getDeviceID())) {
            return;
        }

        // Modes map to screens: 0 and 1 open SmartLink with connectType 0, 2 goes to AP setup, 3
        // uses connectType 3, and 5 passes connectType 4. scanIt sends only these five modes here.
        switch (qRcodeScanNetworkMode.getNetworkMode()) {
            case 0:
            case 1:
                connectType = 0;
                Intent intentNetwork = new Intent(context, SmartLinkConfigWifiActivity.class);
                intentNetwork.putExtra("connectType", connectType);
                intentNetwork.putExtra("visitorUserPwd", visitorUserPwd);
                intentNetwork.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intentNetwork);
                finish();
                break;
            case 2:
                goAp();
                break;
            case 3:
                connectType = 3;
                Intent intentNetwork3 = new Intent(context, SmartLinkConfigWifiActivity.class);
                intentNetwork3.putExtra("connectType", connectType);
                intentNetwork3.putExtra("visitorUserPwd", visitorUserPwd);
                intentNetwork3.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                intentNetwork3.putExtra("connectType", connectType);
                startActivity(intentNetwork3);
                finish();
                break;
            case 5:
                Intent intentNetwork5 = new Intent(context, SmartLinkConfigWifiActivity.class);
                intentNetwork5.putExtra("connectType", 4);
                intentNetwork5.putExtra("visitorUserPwd", visitorUserPwd);
                intentNetwork5.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intentNetwork5);
                finish();
                break;
        }
    }

    // Go AP Connect Device
    private void goAp() {
        // The AP path passes only connectType 1, with no device ID or guest password.
        connectType = 1;
        Intent intent = new Intent(this, DeviceReadyActivity.class);
        intent.putExtra("connectType", 1);
        startActivity(intent);
        finish();
    }

}
