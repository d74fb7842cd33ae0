/*
 * Shows what a scanned QR code holds and, for a network-mode code, starts device setup after a
 * server bind check. onCreate parses the "result" extra into a QRcodeScanNetworkMode. A
 * network-mode code shows device ID and serial number, and shows the add button only when
 * isAlreadyNetworkMode is true. Other codes are tried as a ValueAddBusinessUrl or shown as raw
 * text. Tapping add opens a wait dialog and calls lockDeviceBindMaster; a success stores the
 * password policy, derives visitor passwords from the guest key and opens the setup screen for the
 * code's network mode. Most responses act only while the wait dialog is still showing.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.QRcodeScanNetworkMode;
import com.landalia.entity.ValueAddBusinessUrl;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.CheckRandomPwdUtil;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InquireIsBindTimeOutDialog;
import com.landalia.widget.IsBindWaitDialog;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

/**
 * Description: 扫描二维码后显示内容,区分网络模式二维码和增值业务网址的二维码显示界面有所不同
 */

public class QRcodeContentActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 内容
     */
    private TextView tx_content;
    /**
     * 添加按钮
     */
    private Button bt_add;
    /**
     * 返回按钮
     */
    private ImageView back_btn;
    /**
     * 解析的返回结果内容
     */
    private String result;


    /**
     * Holds this activity so that dialogs, toasts, intents and preference writes inside callbacks
     * can use it.
     */
    private Context context;


    /**
     * Parsed once in onCreate from the scanned text. The click handler, the bind query and the
     * routing in goConfigNetwork all read it, so it must be set before any of them run.
     */
    QRcodeScanNetworkMode qRcodeScanNetworkMode;


    /**
     * Its showing state gates the response handlers, which dismiss it and act only while it is
     * still on screen.
     */
    IsBindWaitDialog isBindWaitDialog;
    InquireIsBindTimeOutDialog timeOutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_content);
        context=this;
        result = getIntent().getStringExtra("result");
        tx_content = (TextView) findViewById(R.id.tx_content);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        bt_add = (Button) findViewById(R.id.bt_add);
        bt_add.setOnClickListener(this);
        // The parsed result decides both what text is shown and whether the add button appears.
        qRcodeScanNetworkMode = new QRcodeScanNetworkMode(result);
        if (qRcodeScanNetworkMode.isNetworkModeQRcode()) {
            tx_content.append(getResources().getString(R.string.device_id) + ":" + qRcodeScanNetworkMode.getDeviceID
                    () + "\n");
            tx_content.append(getResources().getString(R.string.serial_number) + ":" +
                    qRcodeScanNetworkMode.getSerialNumber());
            // Only a code for which isAlreadyNetworkMode is true gets a visible add button, and
            // that button is the only way to reach the bind query from this screen.
            if (qRcodeScanNetworkMode.isAlreadyNetworkMode()) {
                bt_add.setVisibility(View.VISIBLE);
            } else {
                bt_add.setVisibility(View.GONE);
            }
        } else {
            // Codes that are not network-mode codes fall back to a value-added-business URL parse,
            // which shows its ID and serial number.
            ValueAddBusinessUrl valueAddBusinessUrl = new ValueAddBusinessUrl(result);
            if (valueAddBusinessUrl.isValueAddBusinessUrl()) {
                //回显具体设备的一些信息
                tx_content.append(getResources().getString(R.string.device_id) + ":" + valueAddBusinessUrl.getId() +
                        "\n");
                tx_content.append(getResources().getString(R.string.serial_number) + ":" + valueAddBusinessUrl
                        .getSerialNumber());
            } else {
                // Anything unrecognised is shown verbatim.
                tx_content.setText(result);
            }
            // Non-network codes never get the add button, so no bind query can start for them.
            bt_add.setVisibility(View.GONE);
        }

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        // Fixed value returned through the BaseActivity override.
        return 115;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add://添加设备
                //检查设备是否已被绑定
                if (qRcodeScanNetworkMode != null && qRcodeScanNetworkMode.isNetworkModeQRcode()) {
                    // Only modes 0, 1, 2, 3 and 5 start the query, the same set goConfigNetwork
                    // routes; mode 4 or any other value makes the tap do nothing. The wait dialog
                    // is shown first so its showing state is already true when the response
                    // arrives.
                    switch (qRcodeScanNetworkMode.getNetworkMode()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            showIsBindWaitDialog();
                            isBind();
                            break;
                        default:
                            break;

                    }
                }
                break;

        }
    }


    ConfirmOrCancelDialog addDialog;

    /**
     * Builds a confirm dialog whose yes button runs the same mode check and bind query as the add
     * button.
     */
    private void showAddPromptDialog() {
        // Repeated taps while the dialog is open return early, so only one instance exists.
        if (addDialog != null && addDialog.isShowing()) {//避免多次点击
            return;
        }
        addDialog = new ConfirmOrCancelDialog(context, R.color.selector_gray_text_button, R
                .color.selector_blue_text_button);
        // Title joins the confirm text and the hint text, each with its own color and size,
        // passing the 15 and 13 text-size dimensions.
        SpannableStringBuilder builder = Utils.getTwoColorSizeStyleString(getResources().getString(R.string
                .confirm_add_device)+"\n\n",getResources().getString
                (R.string.already_add_device), getResources().getColor(R.color.text_color_black),
                getResources().getColor(R.color.light_gray), (int) getResources().getDimension(R.dimen.text_size_15),
                (int) getResources().getDimension(R.dimen.text_size_13));
        addDialog.setTitle(builder);
        addDialog.setTextYes(getResources().getString(R.string.add));
        addDialog.setTextNo(getResources().getString(R.string.cancel));
        addDialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the query so that only the wait dialog stays visible.
                addDialog.dismiss();
                if (qRcodeScanNetworkMode != null && qRcodeScanNetworkMode.isNetworkModeQRcode()) {
                    switch (qRcodeScanNetworkMode.getNetworkMode()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            showIsBindWaitDialog();
                            isBind();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        addDialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        addDialog.show();
    }

    /**
     * Filled by randomCreateGuestPwd. Only visitorUserPwd is passed on to the setup screen;
     * visitorPwd is kept in this activity.
     */
    String visitorPwd;
    String visitorUserPwd;

    /**
     * 接口返回的是基本密码 临时访问密码
     *
     * @param adminPwd
     */
    private void randomCreateGuestPwd(String adminPwd) {
        // With an empty key, or a key that decodes to empty or "0", a random pair is created
        // instead. With a good decode, visitorPwd is the EntryPassword form of the decoded value.
        if (!Utils.isEmpty(adminPwd)) {
            String checkpwd = CheckRandomPwdUtil.checkDecodePwd(NpcCommon
                    .mThreeNum, adminPwd);

            boolean flag = TextUtils.isEmpty(checkpwd);
            // A decoded value of "0" counts as a failed decode, the same as an empty one.
            if (!flag && !checkpwd.equals("0"))//密码获取成功，设置密码和临时密码共用的码，用于提交server,入库
            {
                visitorUserPwd = checkpwd;
                visitorPwd = P2PHandler.getInstance().EntryPassword(visitorUserPwd);

            } else {
                // createRandomPassword(1) returns the user password at index 0 and its paired
                // value at index 1.
                String[] accounts = CheckRandomPwdUtil.createRandomPassword
                        (1);
                visitorUserPwd = accounts[0];
                visitorPwd = accounts[1];
            }
        } else {
            String[] accounts = CheckRandomPwdUtil.createRandomPassword
                    (1);
            visitorUserPwd = accounts[0];
            visitorPwd = accounts[1];
        }
    }


    /**
     * 查询设备是否被绑定
     */

    private void isBind() {
        // Without a device ID no request is sent, so the response handlers below never run.
        if (qRcodeScanNetworkMode == null || TextUtils.isEmpty(qRcodeScanNetworkMode.getDeviceID()))
            return;
        HttpSend.getInstance().lockDeviceBindMaster(qRcodeScanNetworkMode.getDeviceID(), new SubscriberListener<LockDeviceBindMasterResult>() {
            @Override
            public void onNext(LockDeviceBindMasterResult result) {
                // A result that Utils.isTostCmd flags is only reported as a toast, and its error
                // code is not checked.
                if (Utils.isTostCmd(result)) {
                    if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                        isBindWaitDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                    return;
                }
                switch (result.getError_code()) {
                    case "0":
                        // Returns with nothing written if the context is gone.
                        if (context == null) return;
                        // The preference is keyed by device ID. Config "1" stores true; any other
                        // value, or no config at all, stores false.
                        if (result.getConfig() != null) {
                            //强制使用临时密码
                            if (result.getConfig().equals("1")) {
                                SharedPreferencesManager.getInstance().putIsSendPwdToServer(context, qRcodeScanNetworkMode.getDeviceID(), true);
                            } else {
                                SharedPreferencesManager.getInstance().putIsSendPwdToServer(context, qRcodeScanNetworkMode.getDeviceID(), false);
                            }
                        } else {
                            //默认使用管理员密码
                            SharedPreferencesManager.getInstance().putIsSendPwdToServer(context, qRcodeScanNetworkMode.getDeviceID(), false);
                        }
                        // Preferences are written even when the wait dialog has already closed,
                        // for example after its timeout, but navigation happens only while it is
                        // showing.
                        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                            String guestKey = result.getGuestKey();
                            // The guest key must become visitorUserPwd before routing, because
                            // goConfigNetwork puts that field into the setup intent.
                            randomCreateGuestPwd(guestKey);
                            goConfigNetwork();
                        }
                        break;
                    // Both session-error codes send an app-wide broadcast. This case leaves the
                    // wait dialog as it is.
                    case "10901020":
                    case "10902012":
                        //会话失效
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);

                        break;
                    // The device has a device lock, so the user gets a short toast and nothing
                    // else happens.
                    case "10905004"://设备已加设备锁
                        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                            T.showShort(context, R.string.device_lock);
                        }
                        break;
                    // Opens DeviceAlreadyBoundActivity with the parsed code as an extra. Unlike
                    // the setup paths, this activity is not finished.
                    case "10905001"://设备已被绑定
                        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                            Intent intent1 = new Intent(context, DeviceAlreadyBoundActivity.class);
                            intent1.putExtra("qRcodeScanNetworkMode", qRcodeScanNetworkMode);
                            startActivity(intent1);
                        }
                        break;
                    default:
                        // Any other code is shown together with the operator-error text.
                        if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result
                                    .getError_code()));
                        }
                        break;

                }

            }

            @Override
            public void onError(String errorCode, Throwable e) {
                // A failed request reports its error code with the configuration-fail text, but
                // only if the wait dialog is still open.
                if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                    isBindWaitDialog.dismiss();
                    String errString = Utils.getErrorWithCode(R.string.configuration_fail, errorCode);
                    T.showLong(context, errString);
                }

            }

            @Override
            public void onStart() {

            }
        });

    }

    /**
     * 进配网界面
     */
    private void goConfigNetwork() {
        // Routing needs a device ID. Without one, the successful bind check ends with no screen
        // opened.
        if (qRcodeScanNetworkMode == null || Utils.isEmpty(qRcodeScanNetworkMode.getDeviceID()))
            return;

        // Mode mapping to connectType: modes 0 and 1 give 0, mode 3 gives 3 and mode 5 gives 4,
        // each opening SmartLinkConfigWifiActivity. Mode 2 takes the AP path in goAp. Every route
        // finishes this activity.
        switch (qRcodeScanNetworkMode.getNetworkMode()) {
            case 0:
            case 1:
                Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent.putExtra("connectType", 0);
                intent.putExtra("visitorUserPwd", visitorUserPwd);
                intent.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intent);
                finish();
                break;
            case 2:
                goAp();
                break;
            case 3:
                Intent intent1 = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent1.putExtra("connectType", 3);
                intent1.putExtra("visitorUserPwd", visitorUserPwd);
                intent1.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intent1);
                finish();
                break;
            case 5:
                Intent intent2 = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent2.putExtra("connectType", 4);
                intent2.putExtra("visitorUserPwd", visitorUserPwd);
                intent2.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intent2);
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * The AP path passes only connectType 1, with no device ID or visitor password, then finishes
     * this activity.
     */
    private void goAp() {
        Intent intent = new Intent(this, DeviceReadyActivity.class);
        intent.putExtra("connectType", 1);
        startActivity(intent);
        finish();
    }

    /**
     * 显示查询是否绑定过的等待框
     */
    private void showIsBindWaitDialog() {
        // Guards against a second wait dialog from repeated taps or a retry while one is open.
        if (isBindWaitDialog != null && isBindWaitDialog.isShowing())//避免多次点击
            return;
        isBindWaitDialog = new IsBindWaitDialog(context);
        // When the wait dialog reports a timeout, the retry dialog opens.
        isBindWaitDialog.setTimeOutListener(new IsBindWaitDialog.timeOutListener() {
            @Override
            public void timeOut() {
                showInquireIsBindTimeOutDialog();
            }
        });

        isBindWaitDialog.show();
    }

    private void showInquireIsBindTimeOutDialog() {
        // Prevents stacking timeout dialogs.
        if (timeOutDialog != null && timeOutDialog.isShowing()) {//避免多次点击
            return;
        }
        timeOutDialog = new InquireIsBindTimeOutDialog(context);
        timeOutDialog.setOnItemClick(new InquireIsBindTimeOutDialog.onItemClick() {
            @Override
            public void manualConnectClick() {
                // Manual connect only closes the dialog; this activity starts nothing else.
                timeOutDialog.dismiss();

            }

            @Override
            public void retryClick() {
                // Retry shows a new wait dialog and queries again. Because handlers check
                // whichever wait dialog the field now holds, a late reply to an earlier query is
                // also handled against the new dialog.
                if (timeOutDialog != null) {
                    timeOutDialog.dismiss();
                }
                showIsBindWaitDialog();
                isBind();
            }
        });

        timeOutDialog.show();
    }
}
