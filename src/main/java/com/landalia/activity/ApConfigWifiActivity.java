/*
 * Collects the home Wi-Fi name and password for a device that is set up through its own access
 * point, then goes on according to the "connectType" extra. Type 1 packs the network into a
 * WifiInformation and opens ApModeListActivity. Type 2 locks the device to the account over HTTP,
 * derives a visitor password, joins the device access point and sends the credentials over UDP
 * before opening the waiting screen. Type 2 can instead ask the device to restart in standalone
 * access-point mode, then open the monitor once the device confirms. The receiver registered in
 * onCreate drives both type-2 paths, reading flags and dialogs held in fields.
 */
package com.landalia.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.ApModeMonitorActivity;
import com.landalia.adapter.ChooseWifiAdapter;
import com.landalia.data.ApDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.entity.WifiInformation;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.ApUtils;
import com.landalia.utils.CheckRandomPwdUtil;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ChooseWifiDialog;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.LocationPermissionSettingDialog;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PromptDialog2;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MyUtils;
import com.p2p.core.utils.UDPApHander;
import com.dranovio.ieye.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Serves as the click listener for next, the network row, the requirements link, back and the mode
 * switch, all routed through onClick by view id.
 */
public class ApConfigWifiActivity extends BaseActivity implements OnClickListener {

    private TextView tx_wifiname;
    private EditText et_wifi_pwd;
    private EditText et_device_pwd;
    private MyPassLinearLayout ll_p;
    private TextView tx_wifi_require;
    private LinearLayout ll_device_pwd;
    private Button next;
    /**
     * Set from the scan-result frequency of the connected or chosen network. When true, multi mode
     * refuses to continue and single mode asks for confirmation first.
     */
    private boolean is5GWifi = false;
    private RelativeLayout rl_choosee_wifi;
    private ImageView back_btn;
    private TextView tx_ap_mode;
    /**
     * Device id from the "apDeciceid" extra. It is the HTTP lock target, an argument of the UDP
     * send and the contact id after a standalone start.
     */
    private String apDeciceid;

    /**
     * Holds the value of Utils.isWifiOpen for the current network. When true, the password field
     * is hidden and an empty password leads to the no-password confirmation instead of the input
     * prompt.
     */
    private boolean isWifiEncrypt; //判断是否加密
    /**
     * First element of CheckRandomPwdUtil.createRandomPassword(0). It is regenerated on every
     * press of next and travels with the network credentials.
     */
    private String devicePwd;
    /**
     * Security class of the target network: 2 when the capabilities contain WPA, 1 for WEP, else
     * 0. The choose-network dialog can also set it directly.
     */
    private int type;
    private String ssid;
    /**
     * Defaults to 1 when the extra is missing. Value 1 is the single-mode flow; any other value
     * takes the multi-mode flow, and only 2 shows the standalone switch.
     */
    private int connectType;
    /**
     * SSID of the device's own access point. It is compared with the connected network to decide
     * whether credentials or restart commands can be sent immediately.
     */
    private String apWifiName;
    private Context context;
    private ConfirmOrCancelDialog confirmDialog;
    ConfirmOrCancelDialog apdialog;
    private String mac;
    /**
     * IP address as the int reported by WifiInfo. In single mode it goes into WifiInformation
     * together with mac.
     */
    private int mLocalIp;
    ConfirmDialog dialog;
    String wifiPwd;
    /**
     * Paired value computed with visitorUserPwd in randomCreatePwd. It is either the second random
     * element or EntryPassword of the decoded guest key.
     */
    String visitorPwd;
    String wifiName;
    PromptDialog2 promptDialog;
    /**
     * Loading dialog of the multi-mode send. While it is showing, a network-change broadcast on
     * the access point triggers the UDP send.
     */
    NormalDialog loadingdialog;

    private CheckBox cb_eye1;
    private CheckBox cb_eye2;
    ChooseWifiDialog chooseWifiDialog;
    ConfirmDialog bounddialog;
    /**
     * Loading dialog of the standalone restart. Whether it is showing decides if the receiver
     * resends the restart command, both after the delay and on acknowledgement.
     */
    NormalDialog apStartLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config_wifi);
        context = this;
        // Read before initUI, because initUI uses connectType to decide whether the mode-switch
        // link is visible.
        connectType = getIntent().getIntExtra("connectType", 1);
        apWifiName = getIntent().getStringExtra("apWifiName");
        apDeciceid = getIntent().getStringExtra("apDeciceid");
        initUI();
        // Registered before any dialog can start a flow, since the lock and restart paths continue
        // from the broadcasts this receiver handles.
        regFilter();
        // Asks for location access immediately. On acceptance, FList starts searching for
        // access-point devices.
        requestLocationPermission();
    }

    private void initUI() {
        tx_wifiname = (TextView) findViewById(R.id.tx_wifiname);
        et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);
        et_device_pwd = (EditText) findViewById(R.id.et_device_pwd);
        ll_p = (MyPassLinearLayout) findViewById(R.id.ll_p);
        tx_wifi_require = (TextView) findViewById(R.id.tx_wifi_require);
        ll_device_pwd = (LinearLayout) findViewById(R.id.ll_device_pwd);
        next = (Button) findViewById(R.id.next);
        rl_choosee_wifi = (RelativeLayout) findViewById(R.id.rl_choosee_wifi);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        tx_ap_mode = (TextView) findViewById(R.id.tx_ap_mode);
        cb_eye1 = (CheckBox) findViewById(R.id.cb_eye1);
        cb_eye2 = (CheckBox) findViewById(R.id.cb_eye2);
        next.setOnClickListener(this);
        rl_choosee_wifi.setOnClickListener(this);
        tx_wifi_require.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        tx_ap_mode.setOnClickListener(this);
        // Hands the device password field to the custom layout. The row holding it is hidden just
        // below, so the device password is generated rather than typed.
        ll_p.setEditextListener(et_device_pwd);
        // Wraps the existing label text in u tags so the requirements link shows underlined.
        tx_wifi_require.setText(Html.fromHtml("<u>" + tx_wifi_require.getText().toString() + "</u>"));
        ll_device_pwd.setVisibility(View.GONE);
        if (connectType == 2) {
            tx_ap_mode.setVisibility(View.VISIBLE);
        } else {//单模模式进入时，不显示多模式切换按钮
            tx_ap_mode.setVisibility(View.GONE);
        }
        cb_eye1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示成text
                    et_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String pwd = et_wifi_pwd.getText().toString();
                    // Places the cursor after the last character once the display mode has
                    // changed; the hidden branch below does the same.
                    et_wifi_pwd.setSelection(pwd.length());
                } else {
                    et_wifi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String pwd = et_wifi_pwd.getText().toString();
                    et_wifi_pwd.setSelection(pwd.length());
                }
            }
        });
        cb_eye2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示成text
                    et_device_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String pwd = et_device_pwd.getText().toString();
                    et_device_pwd.setSelection(pwd.length());
                } else {
                    et_device_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String pwd = et_device_pwd.getText().toString();
                    et_device_pwd.setSelection(pwd.length());
                }
            }
        });
        // Checking the box fires the listener above, so the network password starts out visible.
        cb_eye1.setChecked(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the live connection each time the screen returns, for example after the user
        // joins a network in system settings. Passing false allows the one-time permission check
        // for an empty scan list.
        currentWifi(false);
    }

    /**
     * Limits the empty-scan permission check in currentWifi to the first call that comes from
     * onResume.
     */
    boolean isFirst = true;

    /**
     * Lets onDestroy unregister the receiver only after regFilter has registered it.
     */
    boolean isRegFilter = false;

    private void regFilter() {
        IntentFilter it = new IntentFilter();
        it.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// wifi状态变化
        it.addAction("com.dranovio.ieye.EXIT_ADD_DEVICE");// 退出
        it.addAction("com.dranovio.ieye.RADAR_SET_WIFI_FAILED");
        it.addAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
        it.addAction("com.dranovio.ieye.NET_WORK_TYPE_CHANGE");
        it.addAction("com.dranovio.ieye.ACK_RET_AP_START");
        it.addAction("com.dranovio.ieye.RET_AP_START");
        it.addAction("com.dranovio.ieye.RET_DEVICE_NOT_SUPPORT");
        // Every listed action is handled by br below; the receiver compares actions one by one and
        // ignores anything else.
        registerReceiver(br, it);
        isRegFilter = true;
    }

    /**
     * Also decides how a network-change broadcast continues: true resends the restart command,
     * false sends the credentials.
     */
    boolean isSwitchSingle = false;//标识，是不是切换单机事件触发的转换。因为有可能切换到单机监控后，wifi跳到了脱机设备网络。

    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 实时监听网络情况
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Any connectivity change rereads the current network. Passing true skips the
                // empty-scan permission prompt.
                currentWifi(true);
            } else if (intent.getAction().equals("com.dranovio.ieye.EXIT_ADD_DEVICE")) {
                finish();
            } else if (intent.getAction().equals("com.dranovio.ieye.RADAR_SET_WIFI_FAILED")) {
                finish();
            } else if (intent.getAction().equals("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS")) {
                finish();
            } else if (intent.getAction().equals("com.dranovio.ieye.NET_WORK_TYPE_CHANGE")) {
                // Continues only in multi mode, once the phone is on Wi-Fi and joined to the
                // device's own access point. That is the state reached after connectWifi in either
                // flow.
                if (connectType == 2 && NpcCommon.mNetWorkType == NpcCommon.NETWORK_TYPE.NETWORK_WIFI && WifiUtils.getInstance().isConnectWifi(apWifiName)) {
                    if (isSwitchSingle) {//已连上设备热点，延时重发ap开启指令
                        if (apStartLoading != null && apStartLoading.isShowing()) {
                            // Waits 3000 ms after the join before sending the restart command. The
                            // command uses the contact id cut from the access-point name and the
                            // integer form of the device network address.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String ip = Utils.getAPDeviceIp(context);
                                    String contactId = ApUtils.wifiNameSubToContactID(apWifiName);
                                    String finialIp = ip.substring(ip.lastIndexOf(".") + 1, ip.length());
                                    P2PHandler.getInstance().setApRestart(contactId, "0", 1, Utils.ipToIntValue(Utils.getAPDeviceNetAddress(context)));
                                }
                            }, 3000);
                        }
                    } else {
                        // Acts only while the multi-mode loading dialog is showing, so a network
                        // change at any other time sends nothing.
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            sendApWifiMsg();
                            enterWaitApConnectWifi();
                        }
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_AP_START")) {
                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                // Only result 0 counts as success. Any other result leaves the loading dialog up
                // until its timeout handler decides.
                if (result == 0) {
                    if (apStartLoading != null && apStartLoading.isShowing()) {
                        apStartLoading.dismiss();
                    }
                    apStartSuccess();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_AP_START")) {
                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                // 9998 resends the same restart command, but only while the standalone loading
                // dialog is still showing. Other results are ignored.
                switch (result) {
                    case 9998://重发ap开启指令
                        if (apStartLoading != null && apStartLoading.isShowing()) {
                            P2PHandler.getInstance().setApRestart(contactId, "0", 1, Utils.ipToIntValue(Utils.getAPDeviceNetAddress(context)));
                        }
                        break;
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DEVICE_NOT_SUPPORT")) {
                // The dialog is dismissed before the message, so the user is not left waiting for
                // the 20-second timeout.
                if (apStartLoading != null && apStartLoading.isShowing()) {
                    apStartLoading.dismiss();
                }
                T.showShort(context, R.string.device_not_support);
            }
        }
    };

    /**
     * Reads the connected network and fills in its name and saved password, unless it is a device
     * access point. It then finds the matching scan result to set the security type, the open flag
     * and the 5G flag. With no usable SSID it shows the choose-network prompt and returns early.
     */
    public void currentWifi(boolean fromReceiver) {
        WifiInfo currentWifi = WifiUtils.getInstance().getConnectWifiInfo();
        if (currentWifi == null || TextUtils.isEmpty(currentWifi.getSSID())) {
            tx_wifiname.setText(getResources().getString(R.string.choose_wifi));
            return;
        }
        ssid = currentWifi.getSSID();
        mLocalIp = currentWifi.getIpAddress();
        mac = currentWifi.getMacAddress();
        // Strips the surrounding quotes. A six-character value holding Home in quotes becomes
        // substring(1, 5), which is Home; values shorter than three characters are left as they
        // are.
        if (ssid.charAt(0) == '"' && ssid.length() >= 3) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // These placeholder values stand for an SSID that could not be read, and are treated like
        // no connection.
        if (ssid.equals("<unknown ssid>") || ssid.equals("0x")) {
            tx_wifiname.setText(getResources().getString(R.string.choose_wifi));
            return;
        }
        // Looks up a password stored for this SSID by an earlier press of next, so a known network
        // is prefilled.
        String pwd = SharedPreferencesManager.getInstance().getWifiPwd(context, ssid);
        if (!ApUtils.isApWifi(ssid)) {
            tx_wifiname.setText(ssid);
            et_wifi_pwd.setText(pwd);
            if (!TextUtils.isEmpty(pwd)) {
                et_wifi_pwd.setSelection(pwd.length());
            }
        } else {
            // A device access point is never offered as the target network. The flags below are
            // still recomputed from the scan list.
            tx_wifiname.setText(getResources().getString(R.string.choose_wifi));
        }
        // Reset before the scan so that a network missing from the list ends up with type
        // unchanged, the open flag false and the 5G flag false.
        is5GWifi = false;
        isWifiEncrypt = false;
        List<ScanResult> lists = WifiUtils.getInstance().getLists();
        if (lists == null) {
            return;
        } else if (lists.size() <= 0 && isFirst && !fromReceiver) {
            // An empty scan list on the first call from onResume triggers the location check once.
            // isFirst stops later calls from repeating it, and broadcast-driven calls never do it.
            checkLocationPermission();
            isFirst = false;
        }
        // Several scan results can share one SSID. Each match overwrites the flags, so the last
        // matching entry wins.
        for (int i = 0; i < lists.size(); i++) {
            ScanResult result = lists.get(i);
            if (result.SSID.equals(ssid)) {
                isWifiEncrypt = Utils.isWifiOpen(result);
                if (isWifiEncrypt == true) {
                    et_wifi_pwd.setVisibility(View.GONE);
                } else {
                    et_wifi_pwd.setVisibility(View.VISIBLE);
                }
                if (!ApUtils.isApWifi(ssid)) {
                    // Example: capabilities "[WPA2-PSK-CCMP][ESS]" has WPA at index 1, giving type
                    // 2. A string with neither WPA nor WEP gives 0.
                    if (result.capabilities.indexOf("WPA") > 0) {
                        type = 2;
                    } else if (result.capabilities.indexOf("WEP") > 0) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                    isWifiEncrypt = Utils.isWifiOpen(result);
                    // The 5G flag is checked by the next button before anything is sent.
                    is5GWifi = Utils.is5GWifi(result.frequency);

                }
            }
        }
    }

    /**
     * Used when scan results are empty. If either location permission is missing it requests them;
     * otherwise, on Android 6 and later, it prompts to turn on location services, or shows the
     * settings dialog when they are already on.
     */
    public void checkLocationPermission() {
        if (!PermissionUtils.hasPermissions(ApConfigWifiActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //求请权限
            PermissionUtils.getPermissionCombined(ApConfigWifiActivity.this, new PermissionUtils.OnPermissionCombinedResult() {
                @Override
                public void onResult(int requestCode, PermissionUtils.PermissionResultType type) {
                    switch (type) {
                        case ACCEPT:
                            break;
                        case REFUSE_ONCE:
                            // A one-time refusal shows the hint for 2000 ms. A permanent refusal
                            // shows it in a dialog instead, since the system will not prompt
                            // again.
                            String hintStr = PermissionUtils.getHintStr(ApConfigWifiActivity.this, true, Manifest.permission.ACCESS_FINE_LOCATION);
                            if (!TextUtils.isEmpty(hintStr)) {
                                T.show(ApConfigWifiActivity.this, hintStr, 2000);
                            }
                            break;
                        case REFUSE_FOREVER:
                            hintStr = PermissionUtils.getHintStr(ApConfigWifiActivity.this, false, Manifest.permission.ACCESS_FINE_LOCATION);
                            if (!TextUtils.isEmpty(hintStr)) {
                                PermissionUtils.showHintDialog(ApConfigWifiActivity.this, hintStr);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionUtils.isOpenGps(context)) {
                    PermissionUtils.showOpenGPSDialog(context);
                } else {
                    showOpenLocationPermissionDialog();
                }
            }
        }
    }

    /**
     * Offers app settings or location settings. Each choice launches its screen and then dismisses
     * the dialog.
     */
    public void showOpenLocationPermissionDialog() {
        LocationPermissionSettingDialog settingDialog = new LocationPermissionSettingDialog(ApConfigWifiActivity.this);
        settingDialog.setOnSettingClickListener(new LocationPermissionSettingDialog.OnSettingClick() {
            @Override
            public void onGotoSettingClick(View v) {
                PermissionUtils.goToAppSetting(ApConfigWifiActivity.this);
                settingDialog.dismiss();
            }

            @Override
            public void onOpenGpsClick(View v) {
                PermissionUtils.goToOpenGps(ApConfigWifiActivity.this);
                settingDialog.dismiss();
            }

            @Override
            public void onConfirmClick(View view) {
                settingDialog.dismiss();
            }
        });
        settingDialog.show();
    }


    /**
     * Runs from onCreate whatever the current grant state. It records in preferences that the
     * request was made, on every outcome, before acting on the result.
     */
    public void requestLocationPermission() {
        PermissionUtils.getPermissionCombined(ApConfigWifiActivity.this, new PermissionUtils.OnPermissionCombinedResult() {
            @Override
            public void onResult(int requestCode, PermissionUtils.PermissionResultType type) {
                SharedPreferencesManager.getInstance().putRequestedLocationPermisson(ApConfigWifiActivity.this, true);
                switch (type) {
                    case ACCEPT:
                        FList.getInstance().searchApDevice();
                        break;
                    case REFUSE_ONCE:
                        String hintStr = PermissionUtils.getHintStr(ApConfigWifiActivity.this, true, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (!TextUtils.isEmpty(hintStr)) {
                            T.show(ApConfigWifiActivity.this, hintStr, 2000);
                        }
                        break;
                    case REFUSE_FOREVER:
                        hintStr = PermissionUtils.getHintStr(ApConfigWifiActivity.this, false, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (!TextUtils.isEmpty(hintStr)) {
                            PermissionUtils.showHintDialog(ApConfigWifiActivity.this, hintStr);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        // Asks both loading dialogs to cancel their timers. Their timeout listeners would
        // otherwise open other screens or send data.
        if (loadingdialog != null) {
            loadingdialog.cancelTimer();
        }
        if (apStartLoading != null) {
            apStartLoading.cancelTimer();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rl_choosee_wifi:
                // Reads scan results straight from the system service. An empty list leaves
                // nothing to offer, so the user is sent either to sort out location or to connect
                // first.
                WifiManager wm = (WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> lists = wm.getScanResults();
                if (lists.size() <= 0) {
                    if (WifiUtils.isWifiConnected(context)) {//如果当前连接了wifi
                        checkLocationPermission();
                    } else {//当前没有连接上wifi
                        showConnectWifiDialog();
                    }
                    return;
                }
                // The selection comes back through wifiAdapterListener, which fills in the name,
                // saved password and flags.
                chooseWifiDialog = new ChooseWifiDialog(context, lists, "", false, true, false, wifiAdapterListener);
                chooseWifiDialog.show();
                break;
            case R.id.tx_ap_mode:
                switchApModeDialog();
                break;
            case R.id.next:
                // Single mode validates the input and hands everything to ApModeListActivity. No
                // HTTP lock or UDP send happens on this path.
                if (connectType == 1) {//单模模式配网
                    // Requires a working connection that is not a device access point, since the
                    // phone's current address and MAC go into WifiInformation.
                    if (WifiUtils.getInstance().isConnectNetwork() && !ApUtils.isApWifi(WifiUtils.getInstance().getConnectWifiName())) {
                        // A new device password is generated on every press, so pressing next
                        // again sends a different one.
                        devicePwd = CheckRandomPwdUtil.createRandomPassword(0)[0];
                        wifiName = tx_wifiname.getText().toString();
                        wifiPwd = et_wifi_pwd.getText().toString();
                        // The label holds the choose-network prompt when no network is known, so
                        // comparing against that string catches the empty case.
                        if (TextUtils.isEmpty(wifiName) || ApUtils.isApWifi(wifiName) || wifiName.equals(getResources().getString(R.string.choose_wifi))) {
                            showConnectWifiDialog();
                            return;
                        }
                        // In single mode 5G only warns. The yes button continues with the current
                        // values without storing the password; the no button closes the dialog.
                        if (is5GWifi) {//如果是5g网络
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                return;
                            }
                            confirmDialog = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
                            confirmDialog.setTitle(getResources().getString(R.string.device_not_support_5g));
                            confirmDialog.setTextYes(getResources().getString(R.string.keep_adding));
                            confirmDialog.setTextNo(getResources().getString(R.string.guess_again));
                            confirmDialog.setOnYesClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    WifiInformation wifiInformation = new WifiInformation(wifiName, wifiPwd, type, mLocalIp, mac);
                                    Intent it = new Intent(context, ApModeListActivity.class);
                                    it.putExtra("WifiInformation", wifiInformation);
                                    it.putExtra("devicePwd", devicePwd);
                                    startActivity(it);
                                }
                            });
                            confirmDialog.setOnNoClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                            return;
                        }
                        // 判断有无加密、密码有无
                        if (isWifiEncrypt == false && wifiPwd.length() <= 0) {//如果wifi有加密，而密码为空，提示输入密码
                            T.showShort(context, R.string.input_wifi_pwd);
                            return;
                        }
                        // Reached with an empty password only when the open flag is set. The user
                        // confirms before continuing, and the empty password is not stored.
                        if (wifiPwd.equals("")) {//如果密码为空
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                return;
                            }
                            confirmDialog = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
                            confirmDialog.setTitle(getResources().getString(R.string.wifi_no_pwd));
                            confirmDialog.setTextYes(getResources().getString(R.string.confirm));
                            confirmDialog.setTextNo(getResources().getString(R.string.exit));
                            confirmDialog.setOnYesClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    WifiInformation wifiInformation = new WifiInformation(wifiName, wifiPwd, type, mLocalIp, mac);
                                    Intent it = new Intent(context, ApModeListActivity.class);
                                    it.putExtra("WifiInformation", wifiInformation);
                                    it.putExtra("devicePwd", devicePwd);
                                    startActivity(it);
                                }
                            });
                            confirmDialog.setOnNoClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                            return;
                        }
                        // Stores the password under the network name so currentWifi and the choose
                        // dialog can prefill it next time.
                        SharedPreferencesManager.getInstance().putWifiPwd(context, wifiName, wifiPwd);
                        WifiInformation wifiInformation = new WifiInformation(wifiName, wifiPwd, type, mLocalIp, mac);
                        Intent it = new Intent(ApConfigWifiActivity.this, ApModeListActivity.class);
                        it.putExtra("WifiInformation", wifiInformation);
                        it.putExtra("devicePwd", devicePwd);
                        startActivity(it);
                    } else {
                        showConnectWifiDialog();
                        return;
                    }
                } else {//多模模式配网
                    // Multi mode uses the same connection check. A 5G network is refused outright,
                    // and the send goes through lockDeviceBindMaster instead of a new screen.
                    if (WifiUtils.getInstance().isConnectNetwork() && !ApUtils.isApWifi(WifiUtils.getInstance().getConnectWifiName())) {
                        wifiName = tx_wifiname.getText().toString();
                        wifiPwd = et_wifi_pwd.getText().toString();
                        devicePwd = CheckRandomPwdUtil.createRandomPassword(0)[0];
                        if (TextUtils.isEmpty(wifiName) || ApUtils.isApWifi(wifiName) || wifiName.equals(getResources().getString(R.string.choose_wifi))) {
                            showConnectWifiDialog();
                            return;
                        }
                        if (is5GWifi) {//如果是5g网络
                            T.showShort(context, R.string.not_support_5g_network);
                            return;
                        }
                        // 判断有无加密、密码有无
                        if (isWifiEncrypt == false && (wifiPwd == null || wifiPwd.length() <= 0)) {//如果wifi有加密，而密码为空，提示输入密码
                            T.showShort(context, R.string.input_wifi_pwd);
                            return;
                        }
                        // An empty password also needs confirmation here. Confirming starts the
                        // loading dialog and the lock without storing the password.
                        if (wifiPwd.equals("")) {//如果密码为空
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                return;
                            }
                            confirmDialog = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
                            confirmDialog.setTitle(getResources().getString(R.string.wifi_no_pwd));
                            confirmDialog.setTextYes(getResources().getString(R.string.confirm));
                            confirmDialog.setTextNo(getResources().getString(R.string.exit));
                            confirmDialog.setOnYesClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showApLoading();
                                    lockDeviceBindMaster(apDeciceid);
                                }
                            });
                            confirmDialog.setOnNoClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                            return;
                        }
                        SharedPreferencesManager.getInstance().putWifiPwd(context, wifiName, wifiPwd);
                        // The loading dialog is shown before the lock request, so its 20-second
                        // timeout also covers a lock reply that never arrives.
                        showApLoading();
                        lockDeviceBindMaster(apDeciceid);
                    } else {
                        showConnectWifiDialog();
                        return;
                    }
                }
                break;
            case R.id.tx_wifi_require:
                showWifiRequire();
                break;
            default:
                break;
        }
    }

    //多模模式配网时，lockDeviceBindMaster加锁成功后调用这个函数
    private void connectApWifiAndsend() {
        // Clears the standalone flag so that the network-change broadcast after the join sends
        // credentials rather than a restart command.
        isSwitchSingle = false;
        // If the phone is already on the device access point, it sends and moves on at once.
        // Otherwise it joins the access point with an empty password and leaves the rest to the
        // network-change broadcast.
        if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
            sendApWifiMsg();
            enterWaitApConnectWifi();
        } else {
            try {
                WifiUtils.getInstance().connectWifi(apWifiName, "", 2);
            } catch (Exception e) {
                e.printStackTrace();
                // A join that throws goes straight to the failure screen with the standalone flag
                // false.
                unableConnectApWifi(false);
            }
        }
    }

    //通过UDP向设备发送wifi配置
    public synchronized void sendApWifiMsg() {
        // 发送命令
        byte[] result = MyUtils.getApSendWifi(context, apDeciceid, wifiName, wifiPwd, type, devicePwd);
        // Synchronized because both the broadcast receiver and the loading timeout can call it.
        // The listener on port 8899 is started before the packet is sent to the same port, and any
        // failure is only logged.
        try {
            UDPApHander.getInstance(context).startListner(8899);
            UDPApHander.getInstance(context).send(result, 8899, apDeciceid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //发送ap模式开启命令
    private void connectAPAndSendStart() {
        // Sends the standalone restart command directly when the phone is already on the access
        // point. Otherwise it joins the access point and lets the receiver send the command 3
        // seconds later. The loading dialog is shown in both cases.
        if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
            String ip = Utils.getAPDeviceIp(context);
            // Takes the text after the last dot, so an address ending in .1 gives "1"; an address
            // with no dot comes back whole.
            String suffix = ip.substring(ip.lastIndexOf(".") + 1, ip.length());
            // A recognised access-point name yields the contact id. Otherwise the address suffix
            // is passed in its place.
            if (ApUtils.isApWifi(apWifiName)) {
                String contactId = ApUtils.wifiNameSubToContactID(apWifiName);
                P2PHandler.getInstance().setApRestart(contactId, "0", 1, Utils.ipToIntValue(Utils.getAPDeviceNetAddress(context)));
            } else {
                P2PHandler.getInstance().setApRestart(suffix, "0", 1, Utils.ipToIntValue(Utils.getAPDeviceNetAddress(context)));
            }
            showApStartLoading();
        } else {
            try {
                WifiUtils.getInstance().connectWifi(apWifiName, "", 2);
                showApStartLoading();
            } catch (Exception e) {
                e.printStackTrace();
                unableConnectApWifi(true);
            }
        }
    }

    //去等待连接连接Ap页面
    private void enterWaitApConnectWifi() {
        // Packs every value the waiting screen needs, including visitorUserPwd from
        // randomCreatePwd. It then finishes, so back does not return here.
        Intent intent = new Intent(context, WaitApConnectWifiActivity.class);
        intent.putExtra("apDeviceNetwork", new ApDeviceNetwork(apDeciceid, apWifiName, wifiName, wifiPwd, type, devicePwd, visitorUserPwd));
        intent.putExtra("connectType", connectType);
        startActivity(intent);
        finish();
    }


    //开启ap发送wifi的loading
    public void showApLoading() {
        // Keeps the existing dialog when called while one is showing, instead of stacking a second
        // one.
        if (loadingdialog != null && loadingdialog.isShowing()) {
            return;
        }
        loadingdialog = new NormalDialog(context);
        loadingdialog.showLoadingDialog();
        // The timeout is 20000 ms, after which the listener below decides how to continue.
        loadingdialog.setTimeOut(20000);
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                // After 20 seconds without a successful lock it only shows a message. With a lock
                // in place, it retries the send if the phone is on the access point, or opens the
                // failure screen if not.
                if (!isLockSuccess) {
                    T.showShort(context, R.string.other_was_checking);
                } else {
                    if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
                        sendApWifiMsg();
                        enterWaitApConnectWifi();
                    } else {
                        unableConnectApWifi(false);
                    }
                }
            }
        });
    }


    //切换到单模式监控dialog
    private void switchApModeDialog() {
        // Reachable only through the mode link, which initUI shows only for connectType 2.
        // Confirming sets isSwitchSingle before connectAPAndSendStart, so the receiver treats the
        // next access-point join as part of the restart.
        if (apdialog != null && apdialog.isShowing()) {
            return;
        }
        apdialog = new ConfirmOrCancelDialog(context);
        apdialog.setTitle(getResources().getString(R.string.switch_single_mode_prompt));
        apdialog.setTextNo(getResources().getString(R.string.cancel));
        apdialog.setTextYes(getResources().getString(R.string.confirm));
        apdialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apdialog.dismiss();
                isSwitchSingle = true;
                connectAPAndSendStart();
            }
        });
        apdialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apdialog.dismiss();
            }
        });
        apdialog.show();
    }


    /**
     * Set once the HTTP lock returns code 0 and never cleared here. The send loading timeout uses
     * it to tell a lock that never succeeded from a join that never happened.
     */
    boolean isLockSuccess = false;

    //去ap加锁后发送ap开启指令的loading
    public void showApStartLoading() {
        // Each call builds a new dialog and replaces the field, so the showing checks in the
        // receiver follow the newest one.
        apStartLoading = new NormalDialog(context);
        apStartLoading.showLoadingDialog();
        apStartLoading.setTimeOut(20000);
        apStartLoading.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                // If the phone is on the access point when time runs out, only a message is shown.
                // Otherwise the failure screen opens with the standalone flag.
                String wifiname = WifiUtils.getInstance().getConnectWifiName();
                if (!TextUtils.isEmpty(wifiname) && wifiname.equals(apWifiName)) {
                    T.showShort(MyApp.app, R.string.other_was_checking);
                } else {
                    unableConnectApWifi(true);
                }
            }
        });
    }


    /**
     * The parameter shadows the field, so the failure screen gets the caller's value rather than
     * isSwitchSingle; request code 1 tags the result.
     */
    private void unableConnectApWifi(boolean isSwitchSingle) {
        Intent intent = new Intent(context, UnableConnectWifiActivity.class);
        intent.putExtra("apDeviceNetwork", new ApDeviceNetwork(apDeciceid, apWifiName, wifiName, wifiPwd, type, devicePwd, visitorUserPwd));
        intent.putExtra("connectType", connectType);
        intent.putExtra("isSwitchSingle", isSwitchSingle);
        startActivityForResult(intent, 1);
    }

    /**
     * Shared by several checks. The showing check stops repeated taps from stacking dialogs.
     */
    private void showConnectWifiDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new ConfirmDialog(context);
        dialog.setTitle(getResources().getString(R.string.please_connect_wifi));
        dialog.setGravity(Gravity.TOP);
        dialog.setTxButton(getResources().getString(R.string.i_get_it));
        dialog.show();
    }


    private void showWifiRequire() {
        if (promptDialog != null && promptDialog.isShowing()) {
            return;
        }
        String title = getResources().getString(R.string.camera_wifi_require);
        // Joins the requirement text and the four failure reasons, separated by blank lines.
        String content = getResources().getString(R.string.the_request_of_wifi_introduce)
                + "\n\n" + getResources().getString(R.string.configuration_net_failure_reason)
                + "\n\n" + "1." + getResources().getString(R.string.wifi_fail_reason1)
                + "\n\n" + getResources().getString(R.string.wifi_fail_reason2)
                + "\n\n" + getResources().getString(R.string.wifi_fail_reason3)
                + "\n\n" + "4." + getResources().getString(R.string.wifi_fail_reason4);
        promptDialog = new PromptDialog2(context, title, content);
        promptDialog.setTitle(title);
        promptDialog.show();

    }

    //获取访客密码
    String visitorUserPwd;


    //http 加锁
    private void lockDeviceBindMaster(final String deviceId) {
        // The lock result arrives through the listener. Only code 0 continues the multi-mode flow.
        HttpSend.getInstance().lockDeviceBindMaster(deviceId, new SubscriberListener<LockDeviceBindMasterResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LockDeviceBindMasterResult lockDeviceBindMasterResult) {
                // A server toast command takes priority over the error code and stops further
                // handling.
                if (Utils.isTostCmd(lockDeviceBindMasterResult)) {
                    T.showLong(context, Utils.GetToastCMDString(lockDeviceBindMasterResult));
                    return;
                }

                switch (lockDeviceBindMasterResult.getError_code()) {
                    case "0":
                        String s = lockDeviceBindMasterResult.getConfig();
                        // A config of "1" stores true for sending the password to the server; null
                        // or any other value stores false.
                        if (s != null && s.equals("1")) {
                            SharedPreferencesManager.getInstance().putIsSendPwdToServer(context, deviceId, true);
                        } else {
                            SharedPreferencesManager.getInstance().putIsSendPwdToServer(context, deviceId, false);
                        }
                        // Order matters here. The flag is set and the visitor password derived
                        // before connectApWifiAndsend, because the send can happen at once and
                        // enterWaitApConnectWifi packs visitorUserPwd.
                        isLockSuccess = true;
                        String portect_four_pwd = lockDeviceBindMasterResult.getGuestKey();
                        randomCreatePwd(portect_four_pwd);
                        connectApWifiAndsend();
                        return;
                    // Both codes broadcast a session error and return; the loading dialog stays up
                    // until its timeout.
                    case "10901020":
                    case "10902012":
                        //单点登录,去登录
                        Intent pushIntent = new Intent();
                        pushIntent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(pushIntent);
                        return;
                    case "10905001"://设备已被绑定
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        showAlreadyBoudDialog();
                        return;
                    case "10905004":
                        T.showShort(context, R.string.device_lock);
                        return;
                }
                // Any code not listed above only shows a message with the code. The loading dialog
                // then runs to its timeout, where isLockSuccess is still false.
                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, lockDeviceBindMasterResult.getError_code()));
            }

            @Override
            public void onError(String code, Throwable e) {
                // Request failures report the returned code together with the configuration
                // failure text.
                T.showLong(context, Utils.getErrorWithCode(R.string.configuration_fail, code));
            }
        });

    }

    /**
     * Produces the visitor password pair. A server guest key is decoded with NpcCommon.mThreeNum.
     * An empty key, an empty decode result or "0" falls back to createRandomPassword(1), whose
     * elements 0 and 1 fill visitorUserPwd and visitorPwd.
     */
    private void randomCreatePwd(String guestPwd) {
        if (TextUtils.isEmpty(guestPwd)) {//判断服务器返回的是否是空
            String[] pwd = CheckRandomPwdUtil.createRandomPassword(1);
            visitorUserPwd = pwd[0];
            visitorPwd = pwd[1];
        } else {
            String pwd = CheckRandomPwdUtil.checkDecodePwd(NpcCommon.mThreeNum, guestPwd);
            if (TextUtils.isEmpty(pwd) || pwd.equals("0")) {
                String[] pwds = CheckRandomPwdUtil.createRandomPassword(1);
                visitorUserPwd = pwds[0];
                visitorPwd = pwds[1];

            } else {
                visitorUserPwd = pwd;
                // With a decoded key, the second value comes from EntryPassword rather than from
                // the generator.
                visitorPwd = P2PHandler.getInstance().EntryPassword(visitorUserPwd);
            }
        }
    }



    /**
     * Copies the chosen network into the form. These values last only until the next currentWifi
     * call, which rereads the connected network on resume or on any connectivity change.
     */
    private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener = new ChooseWifiAdapter.ChooseWifiAdapterListener() {

        @Override
        public void wifiItemClick(String choosedSsid, int choosedType, boolean choosed5GWifi, boolean choosedIsWifiEncrypt) {
            chooseWifiDialog.dismiss();
            String pwd = SharedPreferencesManager.getInstance().getWifiPwd(context, choosedSsid);
            et_wifi_pwd.setText(pwd);
            tx_wifiname.setText(choosedSsid);
            type = choosedType;
            is5GWifi = choosed5GWifi;
            isWifiEncrypt = choosedIsWifiEncrypt;

        }
    };

    /**
     * Confirming the already-bound notice closes this screen.
     */
    private void showAlreadyBoudDialog() {
        if (bounddialog != null && bounddialog.isShowing()) {
            return;
        }
        bounddialog = new ConfirmDialog(context);
        bounddialog.setTitle(getResources().getString(R.string.has_bound));
        bounddialog.setGravity(Gravity.TOP);
        bounddialog.setTxButton(getResources().getString(R.string.i_get_it));
        bounddialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bounddialog.show();

    }

    //ap开启成功
    private void apStartSuccess() {
        //把设备插入数据库保存
        ApDevice apDevice = DataManager.findApDeviceByActiveUserAndName(context, NpcCommon.mThreeNum, apWifiName);
        // A record found by account and access-point name is reused with mark 0; otherwise a new
        // record is inserted with mark 0.
        if (apDevice == null) {
            apDevice = new ApDevice(NpcCommon.mThreeNum, apDeciceid, apWifiName, 0);
            DataManager.insertApDevice(context, apDevice);
        } else {
            apDevice.setApMark(0);
            DataManager.updateApDevice(context, apDevice);
        }
        Contact contact = new Contact();
        contact.contactName = apWifiName;
        contact.contactId = apDeciceid;
        Contact known = FList.getInstance().isContact(apDeciceid);
        // subType is copied from a known contact with the same id, or is 0 when there is none.
        contact.subType = known == null ? 0 : known.subType;
        try {
            // If the address cannot be resolved, the contact has no address and the monitor is
            // opened anyway.
            contact.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClass(context, ApModeMonitorActivity.class);
        IntentUtils.getInstance().changeApModeMoniterIntent(context, contact, intent);
        intent.putExtra("contact", contact);
        // The monitor always receives connectType 1, however this screen was opened.
        intent.putExtra("connectType", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        T.showShort(context, R.string.set_wifi_success);
        finish();
    }

    @Override
    public int getActivityInfo_2() {
        return 124;
    }
}
