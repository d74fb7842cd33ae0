/*
 * Offers several ways of putting a camera on the network (smart link, device AP, QR-code set-up,
 * wired, and scanning a device QR code) and starts the matching set-up screen for each. The
 * integer connectType records the chosen path. It arrives in the launching intent (default 3), is
 * overwritten by the go* helpers and goConfigNetwork, and is read later when the connect-failure
 * dialog's retry button picks where to go. A scanned network-mode QR code is kept in
 * qRcodeScanNetworkMode; isBind then asks the server about that device, a guest password is set
 * from the reply, and goConfigNetwork opens the screen for the code's network mode. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, closes this screen or reopens
 * the failure dialog when other screens report progress.
 */
package com.landalia.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landalia.data.Contact;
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
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InquireIsBindTimeOutDialog;
import com.landalia.widget.IsBindWaitDialog;
import com.landalia.widget.PromptDialog;
import com.landalia.widget.PromptDialog2;
import com.jwsd.libzxing.OnQRCodeListener;
import com.jwsd.libzxing.QRCodeManager;
import com.lib.q.rorbin.badgeview.QBadgeView;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

/**
 * Implements OnClickListener itself, so one onClick switch handles every set-up row and the scan
 * icon, while the dialogs below use their own listeners.
 */
public class NetworkModeActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "NetworkModeActivity";

    private ImageView back_btn;
    private RelativeLayout r_intelligent_online, r_ap_wifi, qr_set_rl, r_wire;
    private TextView tx_fast_networkin;
    private ImageView iv_new_version;
    TextView tx_ap;
    /**
     * Set-up path in effect: 0 or 3 lead to SmartLinkConfigWifiActivity, 1 or 2 to the AP flow, 4
     * to QR-code set-up; a launch with 2 also opens the failure dialog at once.
     */
    int connectType;
    /**
     * Tracks whether br is registered, so onDestroy unregisters it only after regFilter has run,
     * and only once.
     */
    boolean isRegFilter = false;
    /**
     * Reacts to the actions listed in regFilter: add-contact success, exit-add-device and
     * check-my-device close this screen, a failed radar Wi-Fi set-up reopens the failure dialog,
     * AP search end calls showHideAp, and radar success does nothing.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dranovio.ieye.ADD_CONTACT_SUCCESS")) {
                finish();
            } else if (intent.getAction().equals("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS")) {

            } else if (intent.getAction().equals("com.dranovio.ieye.RADAR_SET_WIFI_FAILED")) {
                showConnectFailDialog();
            } else if (intent.getAction().equals("com.dranovio.ieye.EXIT_ADD_DEVICE")) {
                finish();
            } else if (intent.getAction().equals("com.dranovio.ieye.AP_SEARCH_END")) {
                showHideAp();
            } else if ("com.dranovio.ieye.CHECK_MY_DEVICE".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * The dialog fields are kept so each show* method can check isShowing and avoid stacking a
     * second copy of the same dialog.
     */
    PromptDialog2 connectFailDialg;
    ConfirmOrCancelDialog manualDialog;

    PromptDialog promptDialog;
    private Context context;

    ConfirmDialog dialog;

    IsBindWaitDialog isBindWaitDialog;
    InquireIsBindTimeOutDialog timeOutDialog;

    /**
     * Last scanned network-mode QR code. It is assigned in scanQRCode before its type is checked,
     * so a scan that is not a network-mode code still replaces the previous value; isBind,
     * goConfigNetwork and the retry button all read its device ID.
     */
    private QRcodeScanNetworkMode qRcodeScanNetworkMode;
    private ImageView iv_san_qr_code;
    QBadgeView qBadgeView;
    /**
     * 用于配网的视频密码
     */
    String visitorUserPwd, visitorPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_mode);
        context = this;
        // initData must run before initUI, because initUI reads connectType to decide whether to
        // open the failure dialog; the receiver is registered before the location request, which
        // may close the screen.
        initData();
        initUI();
        regFilter();
        requestLocationPermission();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent so initData reads the fresh connectType;
        // initUI is not run again, so a new intent with type 2 changes the retry path without
        // reopening the failure dialog.
        setIntent(intent);
        initData();
    }

    void initData() {
        Intent intent = getIntent();
        // Falls back to 3, the smart-link path, when the launching intent carries no connectType.
        connectType = intent.getIntExtra("connectType", 3);
    }

    @Override
    public int getActivityInfo_2() {
        return 88;
    }

    public void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        r_intelligent_online = (RelativeLayout) findViewById(R.id.r_intelligent_online);
        /**
         * 设备AP的wifi
         */
        r_ap_wifi = (RelativeLayout) findViewById(R.id.r_ap_wifi);
        qr_set_rl = (RelativeLayout) findViewById(R.id.qr_set_rl);
        r_wire = (RelativeLayout) findViewById(R.id.r_wire);
        tx_ap = (TextView) findViewById(R.id.tx_ap);
        iv_new_version = (ImageView) findViewById(R.id.iv_new_version);
        tx_fast_networkin = (TextView) findViewById(R.id.tx_fast_networkin);
        iv_san_qr_code = (ImageView) findViewById(R.id.iv_san_qr_code);

        r_intelligent_online.setOnClickListener(this);
        r_ap_wifi.setOnClickListener(this);
        qr_set_rl.setOnClickListener(this);
        r_wire.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        iv_san_qr_code.setOnClickListener(this);

        showHideAp();
        // Only a launch with connectType 2 opens the failure dialog on creation, and that dialog's
        // retry button then leads to goAp.
        if (connectType == 2) {
            showConnectFailDialog();
        }
    }

    /**
     * Pairs with onDestroy: isRegFilter is set here so the unregister there happens only when
     * registration took place.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.ADD_CONTACT_SUCCESS");
        filter.addAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.dranovio.ieye.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.dranovio.ieye.EXIT_ADD_DEVICE");
        filter.addAction("com.dranovio.ieye.AP_SEARCH_END");
        filter.addAction("com.dranovio.ieye.CHECK_MY_DEVICE");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    /**
     * Builds the failure text from string resources. Types 1 and 2 get the AP-specific reasons;
     * every other type gets the generic list, with literal "3." and "5." prefixes in front of two
     * of the resources. The left button always goes to the wired flow, and the right one retries
     * according to connectType at click time, not at build time.
     */
    public void showConnectFailDialog() {
        // Returns early while one copy is on screen, so repeated failure broadcasts do not stack
        // dialogs.
        if (connectFailDialg != null && connectFailDialg.isShowing())
            return;
        String title = getResources().getString(R.string.conn_fail);
        String content, leftStr, rightStr;
        if (connectType == 1
                || connectType == 2) {
            content = getResources().getString(R.string.connect_wifi_fail1) + "\n\n"
                    + getResources().getString(R.string.connect_wifi_fail2) + "\n\n"
                    + getResources().getString(R.string.ap_connect_wifi_fail3) + "\n\n"
                    + getResources().getString(R.string.connect_wifi_fail4) + "\n\n"
                    + getResources().getString(R.string.ap_connect_wifi_fail5) + "\n\n"
                    + getResources().getString(R.string.confirm_choosee);
        } else {
            content = getResources().getString(R.string.connect_wifi_fail1) + "\n\n"
                    + getResources().getString(R.string.connect_wifi_fail2) + "\n\n3."
                    + getResources().getString(R.string.wifi_fail_reason1) + "\n\n"
                    + getResources().getString(R.string.sound_wave_time_out_reason4) + "\n\n5."
                    + getResources().getString(R.string.wifi_fail_reason4) + "\n\n"
                    + getResources().getString(R.string.confirm_choosee);
        }
        leftStr = getResources().getString(R.string.user_wire_connect);
        rightStr = getResources().getString(R.string.try_again);
        connectFailDialg = new PromptDialog2(context, title, content, leftStr, rightStr);
        connectFailDialg.setOnClickListener(new PromptDialog2.onClickListener() {
            @Override
            public void onLeftButtonClick() {
                goWire();
            }

            @Override
            public void onRightButtonClick() {
                // Retry follows connectType at click time; type 4 retries the QR-code path. The
                // device ID is added only after a scan has set qRcodeScanNetworkMode.
                if (connectType == 0
                        || connectType == 3) {
                    Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
                    intent.putExtra("connectType", connectType);
                    intent.putExtra("visitorUserPwd", visitorUserPwd);
                    // Without an earlier scan the intent carries only the type and visitorUserPwd,
                    // which stays null until a bind query has succeeded.
                    if (qRcodeScanNetworkMode != null)
                        intent.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                    intent.putExtra("connectType", connectType);
                    startActivity(intent);
                } else if (connectType == 1
                        || connectType == 2) {
                    goAp();
                } else if (connectType == 4) {
                    goQrSet();
                }
            }
        });
        connectFailDialg.show();
    }

    private void requestLocationPermission() {
        // Returns at once when both location permissions are already granted. Otherwise a one-time
        // refusal shows a toast and closes the screen, and a permanent refusal shows a hint dialog
        // whose cancel button closes it.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        PermissionUtils.getPermissionCombined(this, new PermissionUtils.OnPermissionCombinedResult() {
            @Override
            public void onResult(int requestCode, PermissionUtils.PermissionResultType type) {
                switch (type) {
                    /* 拒绝权限申请 */
                    case REFUSE_ONCE: {
                        String message = PermissionUtils.getHintStr(NetworkModeActivity.this, true, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (!TextUtils.isEmpty(message)) {
                            T.show(NetworkModeActivity.this, message, 2000);
                        }
                        finish();
                        break;
                    }
                    /* 拒绝权限申请, 并且不再提示 */
                    case REFUSE_FOREVER: {
                        String message = PermissionUtils.getHintStr(NetworkModeActivity.this, false, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (!TextUtils.isEmpty(message)) {
                            PermissionUtils.showHintDialog(NetworkModeActivity.this, message, new PermissionUtils.HintDialogCallBack() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onClick(View v) {
        // Each row logs a MobileStatUtils event before starting its flow; the scan icon first
        // requests the camera permission, and scanning starts only from the ACCEPT result of that
        // request.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.r_intelligent_online:
                MobileStatUtils.onEvent(NetworkModeActivity.this,"smartlink_connect", "smartlink btn was clicked");
                goSmartLink();
                break;
            case R.id.r_ap_wifi:
                MobileStatUtils.onEvent(NetworkModeActivity.this,"ap_add_connect", "ap add btn was clicked");
                goAp();
                break;
            case R.id.qr_set_rl:
                MobileStatUtils.onEvent(NetworkModeActivity.this,"add_device_by_QRcode", "qrcode scan add was clicked");
                goQrSet();
                break;
            case R.id.r_wire:
                MobileStatUtils.onEvent(NetworkModeActivity.this,"wired_connect", "wired connect was clicked");
                goWire();
                break;
            case R.id.iv_san_qr_code:
                MobileStatUtils.onEvent(NetworkModeActivity.this,"scan_add_connect", "scan add was clicked");
                requestCameraPermission();
                break;
        }
    }

    /**
     * 开启二维码扫描
     */
    private void scanQRCode() {
        // Checks the camera permission again; if it is still missing, a hint dialog is shown and
        // no scan starts.
        if (!PermissionUtils.hasCameraPermission()) {
            String message = PermissionUtils.getHintStr(this, false, Manifest.permission.CAMERA);
            if (!TextUtils.isEmpty(message)) {
                PermissionUtils.showHintDialog(this, message);
            }
            return;
        }
        // The scanner is set to request type 2 with QR-only decoding; its result comes back
        // through onActivityResult, which forwards every request code other than 14 to
        // QRCodeManager.
        QRCodeManager.getInstance().with(this)
                .setReqeustType(2)
                .setSupportDecodeType(QRCodeManager.SupportDecodeType.SUPPORT_QRCODE)
                .scanningQRCode(new OnQRCodeListener() {
                    @Override
                    public void onCompleted(String result) {
                        Log.e("scanTag", "result=" + result);
                        // Parsing order decides the outcome: a share link wins over a device-add
                        // code, and only a code that is neither is tried as a network-mode code. A
                        // result that ShareUrlEntity accepts goes to AddShareDeviceActivity even
                        // if it would also parse as a device-add code.
                        ShareUrlEntity shareUrlEntity = new ShareUrlEntity(result);
                        if (shareUrlEntity.isShareUrl()) {
                            Intent intent = new Intent(context, AddShareDeviceActivity.class);
                            intent.putExtra("result", result);
                            startActivity(intent);
                        } else {
                            QRcodeAddDevice qRcodeAddDevice = new QRcodeAddDevice(result);
                            /* 判断是否是二维码添加设备类型 */
                            if (qRcodeAddDevice.isQRcodeAddDevice()) {
                                Intent intent = new Intent(context, AddContactActivity.class);
                                intent.putExtra("qRcodeAddDevice", qRcodeAddDevice);
                                startActivity(intent);
                            } else {
                                /* 二维码网络配置 */
                                qRcodeScanNetworkMode = new QRcodeScanNetworkMode(result);
                                if (qRcodeScanNetworkMode.isNetworkModeQRcode()) {
                                    // Modes 0, 1, 2, 3, 5 and 6 start the bind query behind a wait
                                    // dialog; any other mode shows the raw content in
                                    // QRcodeContentActivity, the same as a code that is not a
                                    // network-mode code.
                                    switch (qRcodeScanNetworkMode.getNetworkMode()) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 5:
                                        case 6:
                                            // The wait dialog is shown before the query so its
                                            // timeout can offer a retry; if the code has no device
                                            // ID, isBind sends nothing and the wait dialog stays
                                            // until its timeout listener fires.
                                            showIsBindWaitDialog();
                                            isBind();
                                            break;
                                        default://跳转至二维码界面
                                            Intent intent = new Intent(context, QRcodeContentActivity.class);
                                            intent.putExtra("result", result);
                                            NetworkModeActivity.this.startActivity(intent);
                                            break;
                                    }
                                } else {
                                    //跳转至二维码界面
                                    Intent intent = new Intent(context, QRcodeContentActivity.class);
                                    intent.putExtra("result", result);
                                    NetworkModeActivity.this.startActivity(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(Throwable errorMsg) {
                        //二维码信息错误
                        T.showShort(context, getResources().getString(R.string.qword_error));
                    }
                });
    }

    /**
     * Records type 4 before leaving, so a later retry from the failure dialog repeats the QR-code
     * set-up.
     */
    private void goQrSet() {
        connectType = 4;
        Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
        intent.putExtra("connectType", connectType);
        startActivity(intent);
    }

    /**
     * Records type 3 for later retries, but puts no extras on the intent, so
     * SmartLinkConfigWifiActivity gets no connectType from this path.
     */
    private void goSmartLink() {
        connectType = 3;
        Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
        startActivity(intent);

    }

    /**
     * Leaves connectType as it is, so choosing wired set-up does not change what the retry button
     * does afterwards.
     */
    private void goWire() {
        startActivity(new Intent(this, PrepareCameraActivity.class));
    }

    /**
     * Always records type 1, including when reached from a retry with type 2 or from a scanned
     * mode-2 code.
     */
    private void goAp() {
        connectType = 1;
        Intent intent = new Intent(this, DeviceReadyActivity.class);
        intent.putExtra("connectType", 1);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if regFilter ran, then clears the flag so the receiver is never
        // unregistered twice.
        if (isRegFilter)
            unregisterReceiver(br);
        isRegFilter = false;
    }

    /**
     * Shows a single top-aligned prompt asking the user to join Wi-Fi; nothing happens while one
     * is already visible.
     */
    private void showConnectWifiDialog() {
        if (dialog != null && dialog.isShowing())
            return;
        dialog = new ConfirmDialog(context);
        dialog.setTitle(getResources().getString(R.string.please_connect_wifi));
        dialog.setGravity(Gravity.TOP);
        dialog.setTxButton(getResources().getString(R.string.i_get_it));
        dialog.show();
    }

    /**
     * The title combines the not-supported message and the choose-mode hint, styled with two
     * colours and two text sizes; the left button is hidden and the confirm button only dismisses.
     */
    private void showManualChooseeDialog() {
        if (manualDialog != null && manualDialog.isShowing())
            return;
        String highlightStr = getResources().getString(R.string.choose_network_mode);
        String basicStr = getResources().getString(R.string.not_support_san_qrcode_network) + "\n\n";
        SpannableStringBuilder ssb = Utils.getTwoColorSizeStyleString(basicStr, highlightStr, getResources().getColor(R.color.text_color_black),
                getResources().getColor(R.color.light_gray), (int) getResources().getDimension(R.dimen.text_size_15), (int) getResources().getDimension(R.dimen.text_size_14));
        manualDialog = new ConfirmOrCancelDialog(context);
        manualDialog.setTitle(ssb);
        manualDialog.setTextYes(getResources().getString(R.string.i_get_it));
        manualDialog.setLeftButtonInvisible();
        manualDialog.setOnYesClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                manualDialog.dismiss();
            }
        });
        manualDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 14 comes back, both location permissions are checked again and the
        // screen closes if either is still missing; every other request code is handed to the QR
        // scanner.
        if (14 == requestCode) {
            if (!PermissionUtils.hasPermissions(NetworkModeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                finish();
            }
        } else {
            QRCodeManager.getInstance().with(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Its timeout callback opens the timeout dialog, which can restart this wait dialog and the
     * query; the isShowing check keeps a retry from opening a second wait dialog.
     */
    private void showIsBindWaitDialog() {
        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) return;
        isBindWaitDialog = new IsBindWaitDialog(context);
        isBindWaitDialog.setTimeOutListener(new IsBindWaitDialog.timeOutListener() {
            @Override
            public void timeOut() {
                showInquireIsBindTimeOutDialog();
            }
        });
        isBindWaitDialog.show();
    }


    /**
     * Manual connect only closes this dialog; retry closes it and repeats showIsBindWaitDialog
     * then isBind with the same scanned code.
     */
    private void showInquireIsBindTimeOutDialog() {
        if (timeOutDialog != null && timeOutDialog.isShowing()) return;
        timeOutDialog = new InquireIsBindTimeOutDialog(context);
        timeOutDialog.setOnItemClick(new InquireIsBindTimeOutDialog.onItemClick() {
            @Override
            public void manualConnectClick() {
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
     * 查询设备绑定结果
     */
    private void isBind() {

        // Needs a scanned code with a non-empty device ID; without one, no request is sent.
        if (qRcodeScanNetworkMode == null || TextUtils.isEmpty(qRcodeScanNetworkMode.getDeviceID())) return;

        // The reply is handled in onNext by error code. Most branches act only while the wait
        // dialog is still showing, so a reply that comes after the dialog is gone gives no toast
        // or navigation. The success branch and the session-error branch act either way.
        HttpSend.getInstance().lockDeviceBindMaster(qRcodeScanNetworkMode.getDeviceID(), new SubscriberListener<LockDeviceBindMasterResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LockDeviceBindMasterResult result) {
                // Replies that Utils.isTostCmd recognises become a toast through GetToastCMDString
                // and never reach the switch.
                if (Utils.isTostCmd(result)) {
                    if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                        isBindWaitDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                } else {//非toast的错误码
                    switch (result.getError_code()) {
                        case "10905004"://设备锁定
                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                                isBindWaitDialog.dismiss();
                                T.showShort(context, R.string.device_lock);
                            }
                            break;
                        // Success first stores, per device ID, whether the server's config equals
                        // "1"; a null or any other value stores false.
                        case "0":
                            if (context == null) return;
                            String config = result.getConfig();
                            if (null != config && config.equals("1")) {
                                SharedPreferencesManager.getInstance().putIsSendPwdToServer(context, qRcodeScanNetworkMode.getDeviceID(), true);
                            } else {

                                SharedPreferencesManager.getInstance().putIsSendPwdToServer(context, qRcodeScanNetworkMode.getDeviceID(), false);
                            }
                            // The preference is written even when the screen is finishing; only
                            // dismissing the dialog, the password step and navigation are skipped.
                            if (isFinishing()) {
                                break;
                            }
                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing())
                                isBindWaitDialog.dismiss();
                            //生成访客密码
                            String keyStr = result.getGuestKey();
                            // Must run before goConfigNetwork, because the set-up intents carry
                            // visitorUserPwd.
                            randomCreateGuestPwd(keyStr);
                            goConfigNetwork();
                            break;
                        case "10902012":
                        case "10901020":
                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                                isBindWaitDialog.dismiss();
                            }
                            // Both codes dismiss the wait dialog and broadcast a session-ID error
                            // through the application object, leaving further handling to whatever
                            // receives that action.
                            Intent intent = new Intent();
                            intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        case "10905001":                        //已绑定
                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                                isBindWaitDialog.dismiss();
                                // Passes the whole scanned code object to
                                // DeviceAlreadyBoundActivity, not just its device ID.
                                Intent intent1 = new Intent(context, DeviceAlreadyBoundActivity.class);
                                intent1.putExtra("qRcodeScanNetworkMode", qRcodeScanNetworkMode);
                                startActivity(intent1);
                            }
                            break;
                        default:
                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                                isBindWaitDialog.dismiss();
                                // Any other code is shown joined to the operator-error text
                                // through Utils.getErrorWithCode.
                                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                // Request failures show the configuration-failure text joined to the error code,
                // again only while the wait dialog is visible.
                if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                    isBindWaitDialog.dismiss();
                    T.showLong(context, Utils.getErrorWithCode(R.string.configuration_fail, code));
                }
            }
        });
    }

    /**
     * 开始配网
     */
    private void goConfigNetwork() {
        // Maps the scanned network mode to a set-up screen. For example, mode 1 sets connectType 0
        // and opens SmartLinkConfigWifiActivity with the guest password and device ID; mode 3 does
        // the same with type 3; mode 2 goes through goAp, so connectType becomes 1. Modes not
        // listed do nothing.
        if (qRcodeScanNetworkMode == null || Utils.isEmpty(qRcodeScanNetworkMode.getDeviceID()))
            return;

        switch (qRcodeScanNetworkMode.getNetworkMode()) {
            case 0:
            case 1:
            {
                connectType = 0;
                Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent.putExtra("connectType", connectType);

                intent.putExtra("visitorUserPwd", visitorUserPwd);
                intent.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intent);
            }
            break;
            case 2:
            {
                goAp();
            }
            break;
            case 3:
            {
                connectType = 3;
                Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent.putExtra("connectType", connectType);

                intent.putExtra("visitorUserPwd", visitorUserPwd);
                intent.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intent);
            }
            break;
            case 5://单向扫码
            {
                // Mode 5 sends type 4 in the extra without changing the connectType field, and it
                // is the only mode that also closes this screen.
                Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent.putExtra("connectType", 4);
                intent.putExtra("visitorUserPwd", visitorUserPwd);
                intent.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intent);
                finish();
            }
            break;
            case 6:
            {
                // Mode 6 skips Wi-Fi entry and opens ConfigurationDeviceActivity with a Contact
                // holding only the device ID, with serverNotify set to true.
                Intent intent = new Intent(this, ConfigurationDeviceActivity.class);
                Contact contact = new Contact();
                contact.contactId = qRcodeScanNetworkMode.getDeviceID();
                intent.putExtra("serverNotify", true);//服务器通知的方式
                intent.putExtra("visitorUserPwd", visitorUserPwd);
                intent.putExtra("contact", contact);
                startActivity(intent);
            }
            break;

        }
    }

    /**
     * 由服务器返回的guestKey解密出访客密码，为空或解密失败时客户端随机生成。
     * @param keyStr 服务器返回的加密访客密码
     */
    private void randomCreateGuestPwd(String keyStr) {
        // Without a key, createRandomPassword(1) supplies both values: index 0 becomes
        // visitorUserPwd and index 1 becomes visitorPwd. With a key, it is decoded using
        // NpcCommon.mThreeNum; an empty result or the string "0" counts as failure and falls back
        // to the random pair, otherwise visitorPwd is derived from the decoded value by
        // P2PHandler.EntryPassword.
        if (Utils.isEmpty(keyStr)) {
            //客户端随机生成一个密码
            String[] pwds = CheckRandomPwdUtil.createRandomPassword(1);
            visitorUserPwd = pwds[0];
            visitorPwd = pwds[1];
        } else {
            //解析返回的加密Guest Pwd
            String realPwd = CheckRandomPwdUtil.checkDecodePwd(NpcCommon.mThreeNum, keyStr);
            if (!TextUtils.isEmpty(realPwd) && !realPwd.equals("0")) {
                visitorUserPwd = realPwd;
                visitorPwd = P2PHandler.getInstance().EntryPassword(visitorUserPwd);
            } else {
                //解密失败，客户端随机生成一个密码
                String[] pwds = CheckRandomPwdUtil.createRandomPassword(1);
                visitorUserPwd = pwds[0];
                visitorPwd = pwds[1];
            }
        }
    }

    /**
     * 请求摄像头权限
     */
    private void requestCameraPermission() {
        // Only ACCEPT starts the scanner. A one-time refusal shows a toast, and a permanent
        // refusal shows a hint dialog whose confirm button opens the app settings. Unlike the
        // location request, refusing the camera never closes this screen.
        PermissionUtils.getPermissionCombined(this, new PermissionUtils.OnPermissionCombinedResult() {
            @Override
            public void onResult(int requestCode, PermissionUtils.PermissionResultType type) {
                switch (type) {
                    /* 允许权限申请 */
                    case ACCEPT:
                        scanQRCode();
                        break;
                    /* 拒绝权限申请 */
                    case REFUSE_ONCE: {
                        String message = PermissionUtils.getHintStr(NetworkModeActivity.this, true, Manifest.permission.CAMERA);
                        if (!TextUtils.isEmpty(message)) {
                            T.show(NetworkModeActivity.this, message, 2000);
                        }
                        break;
                    }
                    /* 拒绝权限申请, 并且不再提示 */
                    case REFUSE_FOREVER: {
                        String message = PermissionUtils.getHintStr(NetworkModeActivity.this, false, Manifest.permission.CAMERA);
                        if (!TextUtils.isEmpty(message)) {
                            PermissionUtils.showHintDialog(NetworkModeActivity.this, message, new PermissionUtils.HintDialogCallBack() {
                                @Override
                                public void onConfirm() {
                                    PermissionUtils.goToAppSetting(NetworkModeActivity.this);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }, Manifest.permission.CAMERA);
    }

    private void showHideAp() {
    }
}
