/*
 * Finishes adding a device: it finds the device, sets or changes its passwords, binds it on the
 * server, checks the stored password by reading the device list back, then opens the next screen.
 * differentAddWay picks the start from intent extras: QR adds wait for a UDP announcement or an
 * online poll, AP adds set the visitor password at once, and other adds call goSmartLink.
 * Broadcast replies reaching br chain the steps toward deviceBindMaster, bindMaster,
 * addAndcheckPassword and addDevice. Timeouts and repeated HTTP errors first offer tryAgain, and
 * later ones close the screen. Background resend threads stop through shared flags such as
 * isSendUdp and isInitPassword.
 */
package com.landalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.raltara.liblog.LogUtils;
import com.vallavel.ruler.utils.DateUtils;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.entity.WifiInformation;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.CheckRandomPwdUtil;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.landalia.utils.EnablePwdEncryptUtil;
import com.landalia.utils.T;
import com.landalia.utils.UDPClient;
import com.landalia.utils.UDPHelper;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.PromptDialog2;
import com.landalia.widget.ServerNotifyFailDialog;
import com.landalia.widget.ServerNotifyTimeOutDialog;
import com.libhttp.entity.DeviceBindMasterResult;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.request.MasterDeviceSync;
import com.libhttp.subscribers.SubscriberListener;
import com.libhttp.utils.DeviceInfoCastUtils;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.p2p.shake.ShakeManager;
import com.dranovio.ieye.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 正在配置设备界面
 */
public class ConfigurationDeviceActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = "ConfigDeviceActivity";


    ConfirmDialog bounddialog;
    /**
     * 为设备设置初始密码超时 timeout
     */
    private final static long SET_INITPWD_TIME_OUT = 40000;
    /**
     * The password-change and visitor-password steps each give up after 40 seconds. Each timeout
     * runnable shows a retry dialog the first time and the final failure dialog on any later
     * timeout.
     */
    private final static long MODIFY_PWD_TIME_OUT = 40000;
    private final static long SET_VISITORPWD_TIME_OUT = 40000;
    /**
     * Message codes for serverNotifyHandler. 1001 shows the server-notify timeout dialog. 1002
     * sends the server-notify request and schedules itself again 10 seconds later.
     */
    private final static int SERVER_NOTIFY_TIMEOUT = 1001;
    private final static int SERVER_NOTIFY_SENDMSG = 1002;

    /**
     * If the QR-added device is not found within 140 seconds, qrCodeWaitingRunnable shows the
     * connection-failure dialog. setInitPassword, modifyPwd and setVisitorPwd each remove this
     * runnable when they start.
     */
    private static final long QRCODE_TIME_OUT = 140000;
    /**
     * 最多拉取设备数量
     */
    private static final int LOAD_DEVICE_CONTS_MAX = 200;
    /**
     * The QR path polls the device's online status every 3 seconds. Polling runs until the device
     * reports online, the UDP announcement arrives or the screen is destroyed.
     */
    private static final long CHECK_ONLINE_INTERVAL = 3000;

    /**
     * Both values come from a successful bind reply and are passed on by addDevice. An isPackage
     * of 1 becomes the isNeedActivation extra.
     */
    private int isPackage;
    private int firstBind;

    PromptDialog2 bindFailByOthersDialog;
    private ImageView iv_two, iv_third, iv_arrow2;
    private GifImageView gif_config_device;

    TextView tx_title;

    /**
     * 扫描二维码添加
     */
    private boolean isQrcodeAdd;
    private WifiInformation wifiInformation;
    String ipFrag;
    ImageView back_btn;
    private Context context;
    /**
     * The device being configured. It is read from the intent and replaced by a newly built
     * Contact when the QR path receives a UDP announcement. It can be null, so most steps check it
     * first.
     */
    private Contact contact;
    /**
     * 设备是否创建密码
     */
    private boolean isCreatePassword;
    /**
     * 设备IP
     */
    private String ipAddress;
    /**
     * Selects the AP path in differentAddWay. That path sets the visitor password directly and
     * does not generate new device passwords.
     */
    boolean isApAdd = false;
    /**
     * 是否已注册广播接收器
     */
    boolean isRegFilter = false;


    private ConfirmDialog failDialog, bindFailDialog, addMoreDeviceDialog;
    String visitorPwd;

    /**
     * Device password passed in the intent. When it is set, a single rejection opens the
     * set-password screen. When it is empty or "0", the entries of commonInitPwds are tried in
     * turn.
     */
    private String initPwd;

    /**
     * Each timeout has its own Handler, so removing one step's runnable never cancels another
     * step's. These Handlers are built during activity construction on the UI thread, and their
     * runnables run there.
     */
    private Handler initPwdHandler = new Handler();
    private Handler visitorPwdHandler = new Handler();
    private Handler modifyPwdHandler = new Handler();
    private Handler qrCodeHandler = new Handler();
    /**
     * Set to null once polling stops. checkDeviceOnlineRunnable reposts itself only while this is
     * non-null, so removeCallbacksAndMessages plus nulling ends the loop for good.
     */
    private Handler checkOnlineHandler = new Handler();
    ConfirmDialog failDailog;

    /**
     * 是否是手动添加
     */
    boolean isManualNetwork = false;
    private boolean isWireAdd = false;


    boolean isExit = false;

    /**
     * When true, passwords reach the device through setServiceNotify on the server, and the device
     * answers with the RET_4G_BIND_STATUS broadcast. This flag also becomes supportCheck on the
     * bind request and selects the step-two title.
     */
    private boolean isServerNotify;
    private String getLastUpgradeFlag;
    /**
     * 发送SetDeviceVisitorPassword的次数
     */
    private int sendVisitorTimes = 0;
    String visitorUserPwd; //加密前视频密码。

    /**
     * 是否已检测到设备上线
     */
    private boolean isCheckedOnlineStatus = false;
    /**
     * Devices collected across readDevice pages. The id of the last entry is the cursor for the
     * next page, and the whole list is searched once the final page arrives.
     */
    private List<DeviceSync> netDevice = new ArrayList<>();
    /**
     * UDP listener, created only for QR adds. It is stopped when either the announcement or the
     * online poll finds the device, and again in onDestroy.
     */
    private UDPHelper mHelper;

    /**
     * Every reply from the device and the server arrives here and is dispatched on the action
     * string. The receiver is registered in regFilter and unregistered in onDestroy.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reply on the server-notify path. Pending resend and timeout messages are removed
            // before the device id is checked, so a reply for any device stops the 10-second
            // resend cycle.
            if (intent.getAction().equals("com.dranovio.ieye.RET_4G_BIND_STATUS")) {
                String deviceId = intent.getStringExtra("deviceId");
                // If the result extra is missing, it defaults to 1 and is handled as a failure.
                byte result = intent.getByteExtra("result", (byte) 1);
                LogUtils.d(TAG, "RET_4G_BIND_STATUS id = " + deviceId + ", result = " + result);
                if (serverNotifyHandler != null) {
                    serverNotifyHandler.removeCallbacksAndMessages(null);
                }
                if (contact.getRealContactID().equals(deviceId)) {
                    //0是设备收到消息返回，发设备上线，1是设备连接不上服务器
                    if (result == 0) {
                        LogUtils.d(TAG, "RET_4G_BIND_STATUS ackAndSend4GBindStatus");
                        // On success the device is acknowledged with 0 and its contactPassword.
                        // Binding then starts and the step icons move to step 2.
                        P2PHandler.getInstance().ackAndSend4GBindStatus(deviceId, contact.contactPassword, 0);
                        deviceBindMaster();
                        setUIStep(2);
                    } else {
                        // Any nonzero result ends here. The dialog's retry button restarts the
                        // 120-second server-notify cycle.
                        LogUtils.d(TAG, "showServerNotifyFailureDialog");
                        showServerNotifyFailureDialog();
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.GET_FRIENDS_STATE")) {
                // This local String shadows the contact field, so the rest of this branch reaches
                // the field as ConfigurationDeviceActivity.this.contact.
                String contact = intent.getStringExtra("contactIDs");
                int status = intent.getIntExtra("status", 0);
                LogUtils.d(TAG, "contact = " + contact + ", id = " + (ConfigurationDeviceActivity.this.contact != null ? ConfigurationDeviceActivity.this.contact.contactId : null) + ", status = " + status);
                if (TextUtils.isEmpty(contact)) {
                    return;
                }
                if (ConfigurationDeviceActivity.this.contact != null && contact.equals(ConfigurationDeviceActivity.this.contact.contactId)) {
                    // Only the first online report acts. Later reports, and status values other
                    // than 1, are ignored while polling continues.
                    if (isCheckedOnlineStatus) {
                        return;
                    } else {
                        LogUtils.d(TAG, "status = " + status);
                        if (status == 1) {
                            isCheckedOnlineStatus = true;
                            LogUtils.d(TAG, "ONLINE = ");
                            if (mHelper != null) {
                                mHelper.StopListen();
                            }
                            // These steps match the announcement path in listen(). They broadcast
                            // the Wi-Fi success, delete the AP entry for this id and store the
                            // current time under "GW_AP_" plus the id.
                            Intent addContactSuccessIntent = new Intent();
                            addContactSuccessIntent.setAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
                            sendBroadcast(addContactSuccessIntent);
                            if (ConfigurationDeviceActivity.this.contact != null) {
                                FList.getInstance().deleteApDevice(ConfigurationDeviceActivity.this.contact.contactId);
                            }
                            Long time = System.currentTimeMillis();
                            if (ConfigurationDeviceActivity.this.contact != null) {
                                SharedPreferencesManager.getInstance().putApNameAndStartTime(ConfigurationDeviceActivity.this, "GW_AP_" + ConfigurationDeviceActivity.this.contact.contactId, time);
                            }
                            goSmartLink();
                            // goSmartLink runs before polling stops. Nulling checkOnlineHandler
                            // also prevents checkDeviceOnlineRunnable from posting itself again.
                            if (checkOnlineHandler != null) {
                                checkOnlineHandler.removeCallbacksAndMessages(null);
                                checkOnlineHandler = null;
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_INIT_PASSWORD")) {
                intent.getIntExtra("result", -1);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_INIT_PASSWORD")) {
                LogUtils.d(TAG, "RET_SET_INIT_PASSWORD");
                int result = intent.getIntExtra("result", -1);
                // Results 0 and 43 both count as success. Any other result leaves the UDP and P2P
                // resend loops running until the 40-second timeout.
                if (result == 0 || result == 43) {
                    // Clearing the two flags ends the loops in UdpSetInitPwd and repeatInitPwd at
                    // their next check, within about 2 seconds.
                    isSendUdp = false;
                    // 停止发送Udp
                    isInitPassword = false;
                    // 停止重复设置初始密码
                    initPwdHandler.removeCallbacks(initPwdRunnable);
                    // 关闭设置初始密码超时Timeout
                    if (ConfigurationDeviceActivity.this.contact != null) {
                        // Once the initial password is accepted, flag 1 is written into the local
                        // device entry for this id.
                        FList.getInstance().updateLocalDeviceFlag(ConfigurationDeviceActivity.this.contact.contactId, 1);
                    }
                    // The visitor step starts only for a non-empty, numeric visitorPwd. Otherwise
                    // this reply starts nothing further.
                    if (!TextUtils.isEmpty(visitorPwd) && Utils.isNumeric(visitorPwd))
                        // 设置访客密码
                        setVisitorPwd();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_VISITOR_DEVICE_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                LogUtils.d(TAG, "ack visitor result = " + result);
                if (result == 0) {
                    // 如果超时，延迟消息也有可能消息过来，所以做个判断。
                    if (isStopSetVisitorPwd)
                        return;
                    // The flag is set before the timeout is cancelled. A duplicate success reply
                    // then also returns at the guard above, so binding starts only once per
                    // setVisitorPwd call.
                    isStopSetVisitorPwd = true;
                    visitorPwdHandler.removeCallbacks(visitorPwdRunnable);
                    // 设置访客密码成功，为设备绑定账号。
                    setUIStep(2);
                    deviceBindMaster();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD")) {
                int state = intent.getIntExtra("state", -1);
                int msgId = intent.getIntExtra("msgId", 0);
                LogUtils.d(TAG, "ack visitor result = " + state + ", msgId = " + msgId);
                // These three states resend the visitor password unless the step has already
                // stopped. An even msgId resends with the device IP and an odd one with 0. For
                // example, msgId 4 uses the IP and msgId 5 uses 0.
                if (state == 9998 || state == 9995 || state == 9999) {
                    if (isStopSetVisitorPwd)
                        return;
                    if (!TextUtils.isEmpty(visitorPwd) && Utils.isNumeric(visitorPwd)) {
                        if (contact == null) return;
                        if ((msgId % 2) == 0) {
                            P2PHandler.getInstance().setDeviceVisitorPassword(contact.getRealContactID(), contact.contactPassword,
                                    visitorPwd, contact.getDeviceIp());
                        } else {
                            P2PHandler.getInstance().setDeviceVisitorPassword(contact.getRealContactID(), contact.contactPassword, visitorPwd, 0);
                        }
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_DEVICE_PASSWORD")) {
                LogUtils.d(TAG, "ACK_RET_SET_DEVICE_PASSWORD");
                int result = intent.getIntExtra("result", -1);
                int msgId = intent.getIntExtra("msgId", 0);
                // After success (9997) or the change timeout, further acknowledgements are ignored
                // until modifyPwd clears the flag again.
                if (isStopModifyPwd)
                    return;
                LogUtils.d(TAG, "result = " + result + ", msgId = " + msgId);
                // These two results move to the next candidate password through tryNextPwd.
                if (result == 9999 || result == 9996) {
                    tryNextPwd();
                } else if (result == 9998 || result == 9995) {
                    if (!TextUtils.isEmpty(initPwd) && !"0".equals(initPwd)) {
                        if (contact == null) return;
                        if ((msgId % 2) == 0) {
                            P2PHandler.getInstance().setDevicePassword(contact.getRealContactID(), initPwd,
                                    contact.contactPassword, contact.userPassword, contact.userPassword, contact.getDeviceIp());
                        } else {
                            P2PHandler.getInstance().setDevicePassword(contact.getRealContactID(), initPwd, contact.contactPassword, contact.userPassword, contact.userPassword, 0);
                        }
                    } else {
                        // Once every common password has been used, the index check skips the
                        // resend.
                        if (countModifyPwd < commonInitPwds.length) {
                            if (contact == null) return;
                            if (((msgId % 2) == 0)) {
                                P2PHandler.getInstance().setDevicePassword(contact.getRealContactID(), commonInitPwds[countModifyPwd],
                                        contact.contactPassword, contact.userPassword, contact.userPassword, contact.getDeviceIp());
                            } else {
                                P2PHandler.getInstance().setDevicePassword(contact.getRealContactID(), commonInitPwds[countModifyPwd], contact.contactPassword, contact.userPassword, contact.userPassword, 0);
                            }
                        }
                    }
                } else if (result == 9997) {
                    LogUtils.d(TAG, "ACK_RESULT.ACK_SUCCESS");
                    isStopModifyPwd = true;
                    if (!TextUtils.isEmpty(visitorPwd) && Utils.isNumeric(visitorPwd)) {
                        modifyPwdHandler.removeCallbacks(modifyPwdRunnable);
                        setVisitorPwd();
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_DEVICE_PASSWORD")) {
                intent.getIntExtra("result", -1);
            }
        }

    };
    /**
     * Shown by showTimeOutDialog when the 120-second server-notify timeout fires. It is built once
     * and reused.
     */
    private ServerNotifyFailDialog notifyFailDialog;
    /**
     * Shown by showServerNotifyFailureDialog when the device reports a nonzero bind status. It is
     * built once and reused.
     */
    private ServerNotifyTimeOutDialog timeOutDialog;
    /**
     * Created in initData before differentAddWay runs, so goSmartLink can post to it. It carries
     * the SERVER_NOTIFY_TIMEOUT and SERVER_NOTIFY_SENDMSG messages.
     */
    private Handler serverNotifyHandler;
    /**
     * When true, goSmartLink skips password generation and binds the device at once.
     */
    boolean isSetPwd = false;
    int connectType;
    ApDeviceNetwork apDeviceNetwork;

    /**
     * Extras are read before initUI because the title depends on isServerNotify. The receiver and
     * serverNotifyHandler are set up before differentAddWay, so no early reply or post is lost.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setKeepScreenOn(getWindow());
        setContentView(R.layout.activity_configuration_device);
        context = this;
        // Null when the extra is missing. The QR path can still build its own Contact from the UDP
        // announcement.
        contact = (Contact) (getIntent().getSerializableExtra("contact"));
        isCreatePassword = getIntent().getBooleanExtra("isCreatePassword", false);
        ipAddress = getIntent().getStringExtra("ipAddress");
        isApAdd = getIntent().getBooleanExtra("isAp", false);
        isServerNotify = getIntent().getBooleanExtra("serverNotify", false);
        visitorPwd = getIntent().getStringExtra("visitorPwd");
        visitorUserPwd = getIntent().getStringExtra("visitorUserPwd");
        apDeviceNetwork = (ApDeviceNetwork) getIntent().getSerializableExtra("apDeviceNetwork");
        connectType = getIntent().getIntExtra("connectType", 0);
        isManualNetwork = getIntent().getBooleanExtra("isManualNetwork", false);
        initPwd = getIntent().getStringExtra("initPwd");
        // The extra key is "wirdAdd" exactly as written, and the sending screen must use the same
        // key.
        isWireAdd = getIntent().getBooleanExtra("wirdAdd", false);
        isQrcodeAdd = getIntent().getBooleanExtra("qrcode", false);
        wifiInformation = (WifiInformation) getIntent().getSerializableExtra("WifiInformation");
        if (!TextUtils.isEmpty(ipAddress)) {
            // Keeps the text after the last dot. For example, "w.x.y.23" gives "23".
            ipFrag = ipAddress.substring(ipAddress.lastIndexOf(".") + 1, ipAddress.length());
        }
        isSetPwd = getIntent().getBooleanExtra("isSetPwd", false);
        initUI();
        initData();
        // 注册广播接收器
        regFilter();
        //设置连接所需参数
        differentAddWay();
    }

    /**
     * Binds the views and sets the animation's loop count to 0, which loops it endlessly. It also
     * picks the title: step-two wording for the server-notify path, step-three wording otherwise.
     */
    private void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        tx_title = (TextView) findViewById(R.id.tx_title);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_third = (ImageView) findViewById(R.id.iv_third);
        iv_arrow2 = (ImageView) findViewById(R.id.icon_arrow2);
        gif_config_device = (GifImageView) findViewById(R.id.gif_config_device);
        back_btn.setOnClickListener(this);
        ((GifDrawable) gif_config_device.getDrawable()).setLoopCount(0);
        if (isServerNotify) {
            tx_title.setText(R.string.step2_configure_the_device);
        } else {
            tx_title.setText(R.string.third_step_take_a_name);
        }
    }

    /**
     * The Handler is built on the UI thread, so its messages run there. SENDMSG repeats until it
     * is removed by a bind-status reply, a dialog retry or onDestroy.
     */
    private void initData() {
        serverNotifyHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SERVER_NOTIFY_TIMEOUT:
                        LogUtils.d(TAG, "SERVER_NOTIFY_TIMEOUT");
                        showTimeOutDialog();
                        break;
                    case SERVER_NOTIFY_SENDMSG:
                        LogUtils.d(TAG, "SERVER_NOTIFY_SENDMSG");
                        setServiceNotify();
                        // Rescheduling itself makes the server-notify request repeat every 10
                        // seconds. The 120-second TIMEOUT message runs alongside it.
                        sendEmptyMessageDelayed(SERVER_NOTIFY_SENDMSG, 10000);
                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * 根据添加方式开始配置
     */
    private void differentAddWay() {
        // isQrcodeAdd is checked before isApAdd, so a QR add ignores the AP flag.
        LogUtils.e(TAG, "添加方式 时间为： " + DateUtils.getDateTime(System.currentTimeMillis()));
        if (isQrcodeAdd) {
            LogUtils.e(TAG, "二维码扫描添加： " + DateUtils.getDateTime(System.currentTimeMillis()));
            // listen() sets the callback before StartListen so the first announcement is handled.
            // The UDP listener and the online poll race to find the device, and whichever succeeds
            // first stops both.
            mHelper = new UDPHelper(MyApp.app, 9988);
            listen();
            mHelper.StartListen();
            // The 140-second give-up timer and the first 3-second poll start together.
            qrCodeHandler.postDelayed(qrCodeWaitingRunnable, QRCODE_TIME_OUT);
            checkOnlineHandler.postDelayed(checkDeviceOnlineRunnable, CHECK_ONLINE_INTERVAL);
        } else {
            if (isApAdd) {
                // Marking the device as already found makes the receiver ignore GET_FRIENDS_STATE
                // broadcasts on this path.
                isCheckedOnlineStatus = true;
                LogUtils.e(TAG, "AP热点添加 apAdd = " + DateUtils.getDateTime(System.currentTimeMillis()));
                // The AP path keeps the passwords that came with the contact and goes straight to
                // the visitor password.
                setVisitorPwd();
                setUIStep(1);
            } else {
                isCheckedOnlineStatus = true;
                LogUtils.e(TAG, "其他方式添加 = " + DateUtils.getDateTime(System.currentTimeMillis()));
                // Every add mode other than QR and AP starts password setup or binding directly,
                // without waiting for detection.
                goSmartLink();
            }
        }
    }

    /**
     * 设置设备密码，已设置密码时直接绑定设备
     */
    private void goSmartLink() {
        // isSetPwd skips password setup, so binding starts at once and the icons jump to step 2.
        if (isSetPwd) {
            LogUtils.d(TAG, "goSmartLink isSetPwd");
            deviceBindMaster();
            setUIStep(2);
        } else {
            setUIStep(1);
            // 随机生成两个密码
            randomCreatePwd();
            // With no plain visitor password, the server lock runs first. Its success reply
            // creates the visitor password and then calls setInitPassword, modifyPwd or the wired
            // set-password screen.
            if (TextUtils.isEmpty(visitorUserPwd)) {
                LogUtils.d(TAG, "empty visitorUserPwd lockDeviceBindMaster");
                lockDeviceBindMaster();
            } else {
                // 生成加密后的访客密码
                LogUtils.d(TAG, "create visitorPwd");
                // The plain visitor password is converted with EntryPassword into the form sent to
                // the device. visitorUserPwd stays plain for the server-side encryption in
                // deviceBindMaster and bindMaster.
                visitorPwd = P2PHandler.getInstance().EntryPassword(visitorUserPwd);
                if (isServerNotify) {
                    LogUtils.d(TAG, "isServerNotify");
                    if (serverNotifyHandler != null) {
                        // Server-notify path: a 120-second timeout is armed and the first request
                        // is sent at once. After that the handler resends every 10 seconds.
                        serverNotifyHandler.sendEmptyMessageDelayed(SERVER_NOTIFY_TIMEOUT, 120 * 1000);
                        serverNotifyHandler.sendEmptyMessage(SERVER_NOTIFY_SENDMSG);
                    }
                } else if (isCreatePassword) {
                    LogUtils.d(TAG, "isCreatePassword setInitPassword");
                    setInitPassword();
                } else {
                    LogUtils.d(TAG, "not CreatePassword modifyPwd");
                    modifyPwd();
                }
            }
        }
    }

    /**
     * 注册广播过滤器
     */
    private void regFilter() {
        // All actions are registered before any step begins, because differentAddWay may send
        // requests whose replies arrive as these broadcasts.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_INIT_PASSWORD");
        myIntentFilter.addAction("com.dranovio.ieye.RET_SET_INIT_PASSWORD");
        myIntentFilter.addAction("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD");
        myIntentFilter.addAction("com.dranovio.ieye.RET_SET_VISITOR_DEVICE_PASSWORD");
        myIntentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
        myIntentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_DEVICE_PASSWORD");
        myIntentFilter.addAction("com.dranovio.ieye.RET_SET_DEVICE_PASSWORD");
        myIntentFilter.addAction("com.dranovio.ieye.GET_FRIENDS_STATE");
        myIntentFilter.addAction("com.dranovio.ieye.RET_4G_BIND_STATUS");
        // From API 33, a receiver registered at runtime must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, myIntentFilter);
        }
        // onDestroy unregisters only while this flag is set, so the receiver is never unregistered
        // twice.
        isRegFilter = true;
    }


    /**
     * 随机生成设备密码
     */
    private void randomCreatePwd() {
        LogUtils.d(TAG, "randomCreatePwd");
        // createRandomPassword(0) returns a pair. Index 0 becomes userPassword and index 1 becomes
        // contactPassword, overwriting any values that came with the intent. A null contact is
        // left untouched.
        String[] pwds = CheckRandomPwdUtil.createRandomPassword(0);
        if (contact != null) {
            contact.userPassword = pwds[0];
            contact.contactPassword = pwds[1];
        }
    }

    /**
     * Fills visitorUserPwd and visitorPwd together. An empty guestKey, or one that checkDecodePwd
     * turns into an empty result or "0", gives a fresh pair from createRandomPassword(1).
     * Otherwise the decoded value is kept as the plain password and encrypted with EntryPassword.
     */
    private void randomCreateVisitorPwd(String guestKey) {
        LogUtils.d(TAG, "GuestKey empty = " + TextUtils.isEmpty(guestKey) + ",time = " + DateUtils.getDateTime(System.currentTimeMillis()));
        if (TextUtils.isEmpty(guestKey)) {
            String[] pwds = CheckRandomPwdUtil.createRandomPassword(1);
            visitorUserPwd = pwds[0];
            visitorPwd = pwds[1];
        } else {
            String decodePwd = CheckRandomPwdUtil.checkDecodePwd(NpcCommon.mThreeNum, guestKey);
            if (TextUtils.isEmpty(decodePwd) || decodePwd.equals("0")) {
                String[] pwds = CheckRandomPwdUtil.createRandomPassword(1);
                visitorUserPwd = pwds[0];
                visitorPwd = pwds[1];
            } else {
                visitorUserPwd = decodePwd;
                visitorPwd = P2PHandler.getInstance().EntryPassword(visitorUserPwd);
            }
        }
    }

    /**
     * 设置初始密码
     */
    private void setInitPassword() {
        // Requires a non-empty, numeric contactPassword. Without one it returns before any loop or
        // timeout starts, so no dialog follows.
        if (contact == null) {
            return;
        }
        if (TextUtils.isEmpty(contact.contactPassword) || !Utils.isNumeric(contact.contactPassword)) {
            LogUtils.d(TAG, "setInitPassword invalid contactPassword,time = " + DateUtils.getDateTime(System.currentTimeMillis()));
            return;
        }
        // The flag is raised before repeatInitPwd starts its thread, because that loop runs only
        // while the flag is true. UdpSetInitPwd raises isSendUdp itself.
        isInitPassword = true;
        repeatInitPwd();
        UdpSetInitPwd();
        // Once the device is being configured, the QR give-up timer is no longer needed.
        if (qrCodeHandler != null)
            qrCodeHandler.removeCallbacks(qrCodeWaitingRunnable);
        // 设置初始密码超时Timeout
        initPwdHandler.postDelayed(initPwdRunnable, SET_INITPWD_TIME_OUT);
    }

    /**
     * 修改设备通信密码
     */
    private void modifyPwd() {
        // Sends one change request with the device IP and, for contact mode 1, a second with 0 in
        // the IP argument. It then arms the 40-second timeout, and replies come back as
        // ACK_RET_SET_DEVICE_PASSWORD.
        LogUtils.d(TAG, "modifyPwd");
        // The stop flag is cleared before the null check, so acknowledgements of a retried change
        // are processed again.
        isStopModifyPwd = false;
        if (contact == null) {
            return;
        }
        // The old password sent is initPwd when one was given, otherwise
        // commonInitPwds[countModifyPwd]. The index is not reset here, so a retry resumes from the
        // candidate last tried.
        if (!TextUtils.isEmpty(initPwd) && !"0".equals(initPwd)) {
            LogUtils.d(TAG, "setDevicePassword");
            P2PHandler.getInstance().setDevicePassword(
                    contact.contactId, initPwd, contact.contactPassword,
                    contact.userPassword, contact.userPassword, contact.getDeviceIp());
            if (1 == contact.mode) {
                P2PHandler.getInstance().setDevicePassword(
                        contact.contactId, initPwd, contact.contactPassword,
                        contact.userPassword, contact.userPassword, 0);
            }
        } else {
            P2PHandler.getInstance().setDevicePassword(
                    contact.contactId, commonInitPwds[countModifyPwd], contact.contactPassword,
                    contact.userPassword, contact.userPassword, contact.getDeviceIp());
            if (1 == contact.mode) {
                P2PHandler.getInstance().setDevicePassword(
                        contact.contactId, commonInitPwds[countModifyPwd], contact.contactPassword,
                        contact.userPassword, contact.userPassword, 0);
            }
        }
        if (qrCodeHandler != null)
            qrCodeHandler.removeCallbacks(qrCodeWaitingRunnable);
        modifyPwdHandler.postDelayed(modifyPwdRunnable, MODIFY_PWD_TIME_OUT); // 修改密码超时Timeout
    }

    /**
     * 尝试下一个默认密码
     */
    private void tryNextPwd() {
        // With a known initPwd, one rejection opens the set-password screen. Otherwise the index
        // advances: a rejected first entry sends the second. When the third entry is rejected,
        // countModifyPwd becomes 3, equal to the array length, and the set-password screen opens.
        LogUtils.d(TAG, "tryNextPwd");
        if (!TextUtils.isEmpty(initPwd) && !"0".equals(initPwd)) {
            goToSetPwdActivity();
        } else {
            countModifyPwd++;
            if (countModifyPwd < commonInitPwds.length) {
                if (contact == null) return;
                P2PHandler.getInstance().setDevicePassword(contact.getRealContactID(), commonInitPwds[countModifyPwd],
                        contact.contactPassword, contact.userPassword, contact.userPassword, contact.getDeviceIp());
            } else {
                goToSetPwdActivity();
            }
        }
    }

    /**
     * Shown when the QR wait times out, and both buttons close this screen. The left button
     * restarts from PrepareCameraActivity. The right one reopens SmartLinkConfigWifiActivity with
     * connectType 4, the plain visitor password, the device id when known, and clearPwd set.
     */
    private void showConnectTimeOutDialog() {
        LogUtils.d(TAG, "showConnectTimeOutDialog");
        String titleStr = getResources().getString(R.string.conn_fail);
        String linuButton = getResources().getString(R.string.try_wire);
        String contentStr = getResources().getString(R.string.scan_connect_failure_reason1)
                + "\n\n" + getResources().getString(R.string.scan_connect_failure_reason2)
                + "\n\n" + getResources().getString(R.string.scan_connect_failure_reason3)
                + "\n\n\n" + getResources().getString(R.string.confirm_choosee);
        String againButton = getResources().getString(R.string.try_again);
        PromptDialog2 dialog = new PromptDialog2(this, titleStr, contentStr, linuButton, againButton);
        dialog.setOnClickListener(new PromptDialog2.onClickListener() {
            @Override
            public void onLeftButtonClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(ConfigurationDeviceActivity.this, PrepareCameraActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onRightButtonClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent.putExtra("connectType", 4);
                intent.putExtra("visitorUserPwd", visitorUserPwd);
                if (contact != null)
                    intent.putExtra("deviceId", contact.contactId);
                intent.putExtra("clearPwd", true);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 设置访客密码
     */
    private void setVisitorPwd() {
        // Sends once with the device IP, arms the 40-second timeout, then starts a thread that
        // sends four more times, two seconds apart. Even counts pass 0 and odd counts pass the
        // integer form of ipadressAddress. The thread does not read isStopSetVisitorPwd, so all
        // four sends go out even after success.
        LogUtils.d(TAG, "setVisitorPwd");
        if (contact == null) return;
        // Cleared so this attempt's success reply is accepted. The success handler and the timeout
        // set it again.
        isStopSetVisitorPwd = false;
        P2PHandler.getInstance().setDeviceVisitorPassword(contact.getRealContactID(),
                contact.getPassword(), visitorPwd, contact.getDeviceIp());
        if (qrCodeHandler != null)
            qrCodeHandler.removeCallbacks(qrCodeWaitingRunnable);
        visitorPwdHandler.postDelayed(visitorPwdRunnable, SET_VISITORPWD_TIME_OUT); // 设置访客密码超时Timeout
        // Reset before the thread starts, because the thread's loop condition reads this shared
        // counter.
        sendVisitorTimes = 0;
        // 每隔两秒交替以不同IP参数重发访客密码，共四次
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (sendVisitorTimes < 4) {
                    if (sendVisitorTimes % 2 == 0) {
                        P2PHandler.getInstance().setDeviceVisitorPassword(contact.getRealContactID(),
                                contact.getPassword(), visitorPwd, 0);
                    } else {
                        P2PHandler.getInstance().setDeviceVisitorPassword(contact.getRealContactID(),
                                contact.getPassword(), visitorPwd,
                                Utils.ipToIntValue(contact.ipadressAddress));
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                    }
                    sendVisitorTimes++;
                }
            }
        }).start();
    }

    /**
     * Each password step has a first-failure flag. The first timeout offers a retry, and any later
     * timeout shows the final failure dialog.
     */
    boolean isFirstSetInitPwd = true;
    /**
     * Timeout of the initial-password step. Both resend loops are stopped, then error code 2 is
     * shown.
     */
    Runnable initPwdRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "initPwdRunnable,time = " + DateUtils.getDateTime(System.currentTimeMillis()));
            isSendUdp = false;
            isInitPassword = false;
            if (isFirstSetInitPwd) {
                isFirstSetInitPwd = false;
                LogUtils.d(TAG, "showTryAgain SET_INIT_PWD_ERROR");
                showTryAgain(2);
            } else {
                LogUtils.d(TAG, "showFailedDialog SET_INIT_PWD_ERROR");
                showFailedDialog(2);

            }
        }
    };

    /**
     * isStopModifyPwd makes the receiver ignore password-change acknowledgements after success or
     * timeout. commonInitPwds holds the fallback old passwords, tried in order and indexed by
     * countModifyPwd.
     */
    boolean isFirstModifyPwd = true;
    boolean isStopModifyPwd = false;
    String[] commonInitPwds = {"123", "66666666", "123456"};
    int countModifyPwd = 0;
    /**
     * Asks for this device's online status and reposts itself every 3 seconds. The answer arrives
     * in br as GET_FRIENDS_STATE.
     */
    private Runnable checkDeviceOnlineRunnable = new Runnable() {
        @Override
        public void run() {
            if (contact != null && !TextUtils.isEmpty(contact.contactId)) {
                String[] contactIds = new String[]{contact.contactId};
                P2PHandler.getInstance().getFriendStatus(contactIds, 2);
            }
            if (checkOnlineHandler != null) {
                checkOnlineHandler.postDelayed(checkDeviceOnlineRunnable, CHECK_ONLINE_INTERVAL);
            }

        }
    };

    /**
     * Fires only if no password step has removed it within 140 seconds of a QR add.
     */
    private Runnable qrCodeWaitingRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "qrCodeWaitingRunnable,time = " + DateUtils.getDateTime(System.currentTimeMillis()));
            showConnectTimeOutDialog();
        }
    };

    /**
     * Timeout of the password change. The stop flag silences later acknowledgements, then error
     * code 3 is offered as a retry or as the final failure.
     */
    Runnable modifyPwdRunnable = new Runnable() {
        @Override
        public void run() {
            isStopModifyPwd = true;
            LogUtils.d(TAG, "modifyPwdRunnable,time = " + DateUtils.getDateTime(System.currentTimeMillis()));
            if (isFirstModifyPwd) {
                isFirstModifyPwd = false;
                showTryAgain(3);
            } else {
                showFailedDialog(3);
            }
        }
    };

    boolean isFirstSetVisitorPwd = true;
    boolean isStopSetVisitorPwd = false;
    /**
     * Timeout of the visitor password. The stop flag also makes a late success reply return early,
     * so binding does not start after this dialog appears. The error code is 4.
     */
    Runnable visitorPwdRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "visitorPwdRunnable,time = " + DateUtils.getDateTime(System.currentTimeMillis()));
            isStopSetVisitorPwd = true;
            if (isFirstSetVisitorPwd) {
                isFirstSetVisitorPwd = false;
                showTryAgain(4);
            } else {
                showFailedDialog(4);
            }
        }
    };

    /**
     * 是否发送udp
     */
    boolean isSendUdp = true;
    /**
     * 是否设置初始密码
     */
    boolean isInitPassword = false;

    /**
     * 通过Udp重复发送初始密码
     */
    public void UdpSetInitPwd() {
        // Stops the ShakeManager's sending, then sends the set-init-password UDP payload to
        // ipAddress every 2 seconds on a background thread. Sending ends when success, timeout or
        // onDestroy clears isSendUdp, or when a send throws. With no ipAddress or contact, nothing
        // is sent.
        LogUtils.d(TAG, "UdpSetInitPwd");
        ShakeManager.getInstance().stopShaking();
        if (TextUtils.isEmpty(ipAddress) || contact == null)
            return;
        // The payload is built once from NpcCommon.mThreeNum and contactPassword. A later change
        // to either does not alter the data this loop sends.
        final byte[] messageudp = Utils.getUDPSetInitPwdData(NpcCommon.mThreeNum, contact.contactPassword);
        isSendUdp = true;
        new Thread() {
            public void run() {
                try {
                    while (isSendUdp) {
                        UDPClient.send(messageudp, 8899, ipAddress);
                        Thread.sleep(2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isSendUdp = false;
                }
            }
        }.start();

    }


    /**
     * 为设备设置初始密码
     */
    public void repeatInitPwd() {
        // Calls setInitPassword every 2 seconds on a background thread while isInitPassword stays
        // true. The loop ends on success, on the 40-second timeout, in onDestroy, or when
        // interrupted.
        LogUtils.d(TAG, "repeatInitPwd");
        new Thread() {
            public void run() {
                try {
                    while (isInitPassword) {
                        if (contact == null) return;
                        P2PHandler.getInstance().setInitPassword(contact.getRealContactID(), contact.contactPassword, contact.userPassword,
                                contact.userPassword, Utils.ipToIntValue(contact.ipadressAddress));
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isInitPassword = false;
                }
            }
        }.start();
    }

    /**
     * Shows at most one retry dialog at a time. Its title carries the step's error code, and its
     * button calls tryAgain with that same code. The statistics event is recorded even when the
     * dialog is skipped because the activity is finishing.
     */
    private void showTryAgain(final int error) {
        LogUtils.d(TAG, "bindMaster showTryAgain error = " + error + ",time = " + DateUtils.getDateTime(System.currentTimeMillis()));
        if (tryAgainDialog != null && tryAgainDialog.isShowing()) {
            LogUtils.d(TAG, "dialog is showing, time = " + DateUtils.getDateTime(System.currentTimeMillis()));
            return;
        }
        tryAgainDialog = new ConfirmDialog(context);
        tryAgainDialog.setTitle(Utils.getErrorWithCode(R.string.time_out_check_network, error) + "\n\n" + getString(R.string.advice_restart_router));
        tryAgainDialog.setGravity(Gravity.TOP);
        tryAgainDialog.setTxButton(getResources().getString(R.string.try_again));
        tryAgainDialog.setOnComfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain(error);
            }
        });
        MobileStatUtils.onEvent(context, "first_configuration_failure" + error, "configuration failure at first (reason:" + error + ")");
        if (!((Activity) context).isFinishing())
            tryAgainDialog.show();
    }

    /**
     * Each step code maps to the operation to repeat: 1 lock, 2 initial password, 3 password
     * change, 4 visitor password, 5 bind. For codes 1 and 5 the attempt counters keep counting, so
     * after this retry one more error retries silently and the next shows the final failure.
     */
    private void tryAgain(int step) {
        LogUtils.d(TAG, "tryAgain:" + step);
        switch (step) {
            case 1:
                lockDeviceBindMaster();
                break;
            case 2:
                setInitPassword();
                break;
            case 3:
                modifyPwd();
                break;
            case 4:
                setVisitorPwd();
                break;
            case 5:
                deviceBindMaster();
                break;
            default:
                break;
        }
    }

    /**
     * Final failure, one dialog at a time, whose button closes the screen. Codes 1 to 5 are step
     * failures, 6 to 8 come from the device-list check, and other numbers are server error codes.
     */
    private void showFailedDialog(int error) {
        LogUtils.d(TAG, "showFailedDialog:" + error);
        if (failDailog != null && failDailog.isShowing()) {
            return;
        }
        failDailog = new ConfirmDialog(context);
        failDailog.setTitle(Utils.getErrorWithCode(R.string.network_error_reset_device, error)
                + "\n\n" + getString(R.string.advice_restart_router));
        failDailog.setGravity(Gravity.CENTER);
        failDailog.setTxButton(getResources().getString(R.string.i_get_it));
        failDailog.setOnComfirmClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        failDailog.show();
        MobileStatUtils.onEvent(context, "second_configuration_failure" + error, "configuration failure at second (reason:" + error + ")");
    }

    ConfirmDialog tryAgainDialog;
    ConfirmOrCancelDialog backDialg;

    /**
     * Only the back button is handled. A press while the exit dialog is showing does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (backDialg != null && backDialg.isShowing()) {
                    return;
                }
                showBackDialog();
                break;
        }
    }

    /**
     * "Exit" closes the screen, and onDestroy then stops the loops and timers. "Continue" only
     * dismisses the dialog and leaves every step running.
     */
    private void showBackDialog() {
        LogUtils.d(TAG, "showBackDialog");
        backDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
        backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
        backDialg.setTextYes(getResources().getString(R.string.exit));
        backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
        backDialg.setOnYesClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        backDialg.setOnNoClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backDialg.dismiss();
            }
        });
        backDialg.show();
    }

    /**
     * Shows one already-bound notice at a time, and its button closes the screen.
     */
    private void showAlreadyBoudDialog() {
        if (bounddialog != null && bounddialog.isShowing()) {
            return;
        }
        bounddialog = new ConfirmDialog(context);
        bounddialog.setTitle(getResources().getString(R.string.has_bound));
        bounddialog.setGravity(Gravity.TOP);
        bounddialog.setTxButton(getResources().getString(R.string.i_get_it));
        bounddialog.setOnComfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bounddialog.show();
    }

    /**
     * The flags are cleared first so background loops exit at their next check, up to 2 seconds
     * later. Then the receiver, every pending timeout and the server-notify messages are removed,
     * and the UDP listener is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSendUdp = false;
        isInitPassword = false;
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (initPwdHandler != null) {
            initPwdHandler.removeCallbacks(initPwdRunnable);
        }
        if (modifyPwdHandler != null) {
            visitorPwdHandler.removeCallbacks(visitorPwdRunnable);
        }
        if (modifyPwdHandler != null) {
            modifyPwdHandler.removeCallbacks(modifyPwdRunnable);
        }
        if (qrCodeHandler != null) {
            qrCodeHandler.removeCallbacks(qrCodeWaitingRunnable);
        }
        // Nulling the poll handler as well keeps checkDeviceOnlineRunnable from reposting.
        if (checkOnlineHandler != null) {
            checkOnlineHandler.removeCallbacksAndMessages(null);
            checkOnlineHandler = null;
        }
        if (serverNotifyHandler != null) {
            serverNotifyHandler.removeCallbacksAndMessages(null);
        }
        if (mHelper != null) {
            mHelper.StopListen();
        }
    }

    /**
     * Intercepts the back key so leaving always goes through the exit confirmation. Returning true
     * stops the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backDialg != null && backDialg.isShowing()) {
                return true;
            }
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 去设置密码界面
     */
    private void goToSetPwdActivity() {
        // Hands the contact with its generated passwords, both forms of the visitor password, and
        // ipAddress to the manual set-password screen, then closes this one.
        Intent intent = new Intent(context, SetDevicePwdActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("visitorPwd", visitorPwd);
        intent.putExtra("visitorUserPwd", visitorUserPwd);
        intent.putExtra("ipAddress", ipAddress);
        startActivity(intent);
        finish();
    }

    /**
     * Step 1 highlights the second icon, step 2 also lights the arrow, and step 3 lights the third
     * icon. Other values leave the icons alone.
     */
    private void setUIStep(int step) {
        switch (step) {
            case 1:
                iv_two.setImageResource(R.drawable.icon_connect_two);
                iv_arrow2.setImageResource(R.drawable.icon_arrow_unconnect);
                iv_third.setImageResource(R.drawable.icon_connect_third_gray);
                break;
            case 2:
                iv_two.setImageResource(R.drawable.icon_connect_two);
                iv_arrow2.setImageResource(R.drawable.icon_arrow_connect);
                iv_third.setImageResource(R.drawable.icon_connect_third_gray);
                break;
            case 3:
                iv_two.setImageResource(R.drawable.icon_connect_two);
                iv_arrow2.setImageResource(R.drawable.icon_arrow_connect);
                iv_third.setImageResource(R.drawable.icon_connect_third);
                break;
            default:
                break;
        }
    }

    /**
     * 设备绑定过于频繁，无法绑定
     */
    public void showBindFailDialog() {
        // The title uses two text sizes built by getTwoColorSizeStyleString. Both the button and
        // any dismissal close the screen.
        LogUtils.d(TAG, "showBindFailDialog");
        if (bindFailDialog != null && bindFailDialog.isShowing()) {
            return;
        }
        SpannableStringBuilder span = Utils.getTwoColorSizeStyleString(
                getResources().getString(R.string.not_bind_this_device) + "\n\n",
                getResources().getString(R.string.this_device_frequently_bound),
                getResources().getColor(R.color.black2), getResources().getColor(R.color.black2),
                (int) getResources().getDimension(R.dimen.text_size_15), (int) getResources().getDimension(R.dimen.text_size_13));
        bindFailDialog = new ConfirmDialog(context);
        bindFailDialog.setTitle(span);
        bindFailDialog.setOnComfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        bindFailDialog.show();
    }

    /**
     * 其他情况绑定错误，造成被锁
     */
    public void showLockFailByOthersDialog() {
        // The dialog is built on first use and reused. Both its button and its dismissal close the
        // screen, and a statistics event is recorded each time it is shown.
        LogUtils.d(TAG, "showLockFailByOthersDialog");
        if (failDialog != null && failDialog.isShowing()) {
            return;
        }

        if (failDialog == null) {
            String content = getResources().getString(R.string.device_lock);
            failDialog = new ConfirmDialog(context);
            failDialog.setTitle(content);
            failDialog.setOnComfirmClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            failDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        }
        MobileStatUtils.onEvent(context, "bind_failure_binded_by_others", "binded by others");
        failDialog.show();
    }

    /**
     * 该设备已被其他用户绑定
     */
    public void showBindFailByOthersDialog(String store) {
        // Formats the account string from the reply into the message. The part inside the first
        // parentheses is colored blue and the rest gray, all at 15 dp. The dialog is built once,
        // and later calls show the same instance.
        LogUtils.d(TAG, "showBindFailByOthersDialog");
        if (bindFailByOthersDialog != null && bindFailByOthersDialog.isShowing()) {
            return;
        }
        if (bindFailByOthersDialog == null) {
            String title = getResources().getString(R.string.already_bound_another_user2_dialog_title);
            String contentStr = String.format(getResources().getString(R.string.already_bound_another_user_dialog), store);
            String content = "\n\n" + getResources().getString(R.string.already_bound_another_user1)
                    + "\n\n" + getResources().getString(R.string.already_bound_another_user2)
                    + "\n" + getResources().getString(R.string.customer_service_email);
            bindFailByOthersDialog = new PromptDialog2(this, title, contentStr + content);
            try {
                int textGrayColor = Color.parseColor("#a9a9a9");
                int textBlueColor = Color.parseColor("#6E9FFF");
                // Splits at the first '(' and the first ')'. For example, "Held by x (y) now"
                // gives "Held by x ", "(y)" and " now" followed by the extra text. Without both
                // brackets, substring throws and the catch keeps the plain message set in the
                // constructor.
                String firstContent = contentStr.substring(0, contentStr.indexOf("("));
                String cloudAddress = contentStr.substring(contentStr.indexOf("("), contentStr.indexOf(")") + 1);
                String lastContent = contentStr.substring(contentStr.indexOf(")") + 1, contentStr.length()) + content;
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(firstContent);
                stringBuilder.setSpan(new ForegroundColorSpan(textGrayColor), 0, firstContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, firstContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(cloudAddress);
                stringBuilder.setSpan(new ForegroundColorSpan(textBlueColor), firstContent.length(), firstContent.length() + cloudAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(15, true), firstContent.length(), firstContent.length() + cloudAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(lastContent);
                stringBuilder.setSpan(new ForegroundColorSpan(textGrayColor), firstContent.length() + cloudAddress.length(), firstContent.length() + cloudAddress.length() + lastContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(15, true), firstContent.length() + cloudAddress.length(), firstContent.length() + cloudAddress.length() + lastContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bindFailByOthersDialog.setContentMsg(stringBuilder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            bindFailByOthersDialog.show();
        }
        bindFailByOthersDialog.show();
    }

    /**
     * Shown for bind codes 10905014 and 10905015, and its button closes the screen.
     */
    private void showReadyAddMoreDeviceDialog() {
        LogUtils.d(TAG, "showReadyAddMoreDeviceDialog");
        if (addMoreDeviceDialog != null && addMoreDeviceDialog.isShowing()) {
            return;
        }
        addMoreDeviceDialog = new ConfirmDialog(context);
        addMoreDeviceDialog.setTitle(getResources().getString(R.string.add_more_device));
        addMoreDeviceDialog.setGravity(Gravity.TOP);
        addMoreDeviceDialog.setTxButton(getResources().getString(R.string.i_get_it));
        addMoreDeviceDialog.setOnComfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addMoreDeviceDialog.show();
    }

    /**
     * 锁定设备到云账号
     */
    private void lockDeviceBindMaster() {
        // Asks the server to lock the device. lockDeviceCount rises on every call, so errors go:
        // attempt 1 retries silently, attempt 2 offers the retry dialog, attempt 3 (the retry)
        // retries silently, and attempt 4 shows the final failure.
        LogUtils.d(TAG, "lockDeviceBindMaster");
        // Counted before the null check, so a call that returns early still uses up an attempt.
        lockDeviceCount++;
        if (contact == null) return;
        HttpSend.getInstance().lockDeviceBindMaster(contact.contactId, new SubscriberListener<LockDeviceBindMasterResult>() {
            @Override
            public void onError(String msg, Throwable exception) {
                if (context == null) return;
                if (lockDeviceCount == 1) {
                    lockDeviceBindMaster();
                } else if (lockDeviceCount == 2) {
                    showTryAgain(1);
                } else if (lockDeviceCount == 3) {
                    lockDeviceBindMaster();
                } else if (lockDeviceCount == 4) {
                    showFailedDialog(1);
                }
            }

            @Override
            public void onNext(LockDeviceBindMasterResult arg0) {
                if (context == null) return;
                // A reply accepted by Utils.isTostCmd is shown as a message and closes the screen
                // before the error code is read.
                if (Utils.isTostCmd(arg0)) {
                    T.showLong(context, Utils.GetToastCMDString(arg0));
                    finish();
                    return;
                }
                switch (arg0.getError_code()) {
                    // Both codes broadcast SESSION_ID_ERROR and leave the screen as it is, with no
                    // timeout running for this step.
                    case "10901020":
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    case "0":
                        // 锁定成功
                        String guestKey = arg0.getGuestKey();
                        // A config value of "1" is stored per device id. bindMaster later uses it
                        // to decide whether encrypted passwords go into the bind request.
                        String isSendPwd = arg0.getConfig();
                        if (isSendPwd != null && isSendPwd.equals("1")) {
                            // 发送了enablePwd
                            SharedPreferencesManager.getInstance().putIsSendPwdToServer(context, contact.contactId, true);
                        } else {
                            SharedPreferencesManager.getInstance().putIsSendPwdToServer(context, contact.contactId, false);
                        }
                        // 访客密码
                        randomCreateVisitorPwd(guestKey);
                        // isCreatePassword chooses between setting a first password and changing
                        // the current one. A wired add changes it through the manual set-password
                        // screen instead.
                        if (isCreatePassword) {
                            // 设置初始密码
                            setInitPassword();
                        } else {
                            // 修改通信密码
                            if (isWireAdd) {
                                // These are the same extras as goToSetPwdActivity sends, now with
                                // the visitor password just created.
                                Intent intent1 = new Intent(context, SetDevicePwdActivity.class);
                                intent1.putExtra("contact", contact);
                                intent1.putExtra("visitorPwd", visitorPwd);
                                intent1.putExtra("visitorUserPwd", visitorUserPwd);
                                intent1.putExtra("ipAddress", ipAddress);
                                startActivity(intent1);
                                finish();
                            } else {
                                modifyPwd();
                            }
                        }
                        break;
                    case "10905001":
                        showBindFailByOthersDialog(arg0.getAccount());
                        break;
                    case "10905004":
                        showLockFailByOthersDialog();
                        break;
                    // Any other code is shown in a message and the screen closes.
                    default:
                        T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, arg0.getError_code()));
                        finish();
                        break;
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 绑定设备
     */
    private void deviceBindMaster() {
        // Prepares the bind request: permission value 271, activeUser from NpcCommon.mThreeNum, a
        // name from an existing list entry or else the device id, and the modify time in whole
        // seconds. For example, 12345678 ms becomes "12345".
        Log.d(TAG, "deviceBindMaster");
        if (contact == null) return;
        contact.setPermission(271);
        contact.activeUser = NpcCommon.mThreeNum;
        Contact contactOld = FList.getInstance().isContact(contact.getRealContactID());
        if (contactOld != null) {
            contact.contactName = contactOld.contactName;
        } else {
            contact.contactName = contact.getRealContactID();
        }
        String finalCampTime = String.valueOf(System.currentTimeMillis() / 1000);
        contact.setModifyTime(finalCampTime);
        DeviceSync deviceSync = DevicesOptionUtils.castContact2Device(contact);
        // 用账号加密视频密码后发给服务器
        String userPwd = P2PHandler.getInstance().HTTPEncrypt(NpcCommon.mThreeNum, visitorUserPwd, 128);
        // The plain visitor password is encrypted with HTTPEncrypt using NpcCommon.mThreeNum and
        // 128, then sent with the device sync, customId and mac.
        final MasterDeviceSync masterDeviceSync = new MasterDeviceSync(userPwd, deviceSync, contact.getCustomId(), contact.getMac());
        LogUtils.d(TAG, "deviceBindMaster  masterDeviceSync = " + masterDeviceSync.getDeviceSync() + ", time = " + DateUtils.getDateTime(System.currentTimeMillis()));
        // If castContact2Device produced no device, the bind is not sent and no dialog appears.
        if (masterDeviceSync.getDeviceSync() == null) {
            return;
        }
        bindMaster(masterDeviceSync);
    }

    boolean isFirstLockDevice = true;
    int lockDeviceCount = 0;
    int bindCount = 0;

    /**
     * 绑定设备到账号
     */
    private void bindMaster(final MasterDeviceSync masterDeviceSync) {
        // When the lock reply stored the config flag for this device, both passwords are attached,
        // encrypted with EnablePwdEncryptUtil. The master password falls back to contactPassword
        // when userPassword is empty. Otherwise both are sent as empty strings.
        Log.d(TAG, "bindMaster");
        if (context == null || contact == null) return;
        boolean isSendPwd = SharedPreferencesManager.getInstance().getIsSendPwdToServer(context, masterDeviceSync.getDeviceSync().getDeviceID());
        if (isSendPwd) {
            String pwd = contact.userPassword;
            if (TextUtils.isEmpty(pwd)) {
                pwd = contact.contactPassword;
            }
            String cameraPwd = EnablePwdEncryptUtil.encrypt(visitorUserPwd);
            String masterPwd = EnablePwdEncryptUtil.encrypt(pwd);
            masterDeviceSync.setGuestEnablePwd(cameraPwd);
            masterDeviceSync.setMasterEnablePwd(masterPwd);
        } else {
            masterDeviceSync.setGuestEnablePwd("");
            masterDeviceSync.setMasterEnablePwd("");
        }
        // bindCount follows the same four-attempt pattern as lockDeviceBindMaster, with step code
        // 5.
        bindCount++;
        // supportCheck follows isServerNotify, so only the server-notify path sends it as true.
        boolean supportCheck = isServerNotify;
        HttpSend.getInstance().deviceBindMaster(masterDeviceSync, 1, supportCheck, new SubscriberListener<DeviceBindMasterResult>() {
            @Override
            public void onError(String msg, Throwable exception) {
                if (context == null) return;
                if (bindCount == 1) {
                    bindMaster(masterDeviceSync);
                } else if (bindCount == 2) {
                    showTryAgain(5);
                } else if (bindCount == 3) {
                    bindMaster(masterDeviceSync);
                } else if (bindCount == 4) {
                    showFailedDialog(5);
                }
            }

            @Override
            public void onNext(DeviceBindMasterResult arg0) {
                if (isExit) return;
                if (context == null) return;
                if (Utils.isTostCmd(arg0)) {
                    T.showLong(context, Utils.GetToastCMDString(arg0));
                    finish();
                    return;
                }
                switch (arg0.getError_code()) {
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    case "0":
                        // The device list is read back to check the stored password. That reply
                        // reads getLastUpgradeFlag and isPackage, which this same handler sets
                        // just below.
                        addAndcheckPassword("0", 0, contact.getRealContactID());
                        getLastUpgradeFlag = arg0.getLastUpgradeFlag();
                        isPackage = arg0.getIsPackage();
                        firstBind = arg0.isFirstBind();
                        // First-bind status is stored per device id as a boolean, true when
                        // firstBind is 1.
                        SharedPreferencesManager.getInstance().putBooleanData(ConfigurationDeviceActivity.this, "first_bind_status" + contact.getRealContactID(), firstBind == 1);
                        break;
                    case "10905001":
                        showBindFailByOthersDialog(arg0.getAccount());
                        break;
                    case "10905004":
                        showLockFailByOthersDialog();
                        break;
                    case "10905014":
                    case "10905015":
                        showReadyAddMoreDeviceDialog();
                        break;
                    case "10905016":
                        showBindFailDialog();
                        break;
                    default:
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, arg0.getError_code()));
                        finish();
                        break;
                }
            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * 解析验证添加好友
     */
    private void addAndcheckPassword(String lastPullId, int myUpgradeFlag, String deviceIdList) {
        // Reads the device list page by page, up to 200 entries per page. It starts from
        // lastPullId, or from the id of the last entry when netDevice already holds devices. After
        // the final page, the target device is looked up and its password checked.
        LogUtils.d(TAG, "addAndcheckPassword");
        if (contact == null) return;
        if (TextUtils.isEmpty(contact.getRealContactID())) return;
        String logo = lastPullId;
        if (netDevice.size() > 0) {
            logo = netDevice.get(netDevice.size() - 1).getDeviceID();
        }
        HttpSend.getInstance().readDevice(logo, LOAD_DEVICE_CONTS_MAX, myUpgradeFlag, deviceIdList, 1, new SubscriberListener<LoadDeviceResult>() {
            @Override
            public void onError(String error, Throwable exception) {
                showFailedDialog(Integer.parseInt(error));
            }

            @Override
            public void onNext(LoadDeviceResult arg0) {
                // Replies with no NpcCommon.mThreeNum value or no body are dropped without a
                // dialog.
                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || arg0 == null) return;
                LogUtils.d(TAG, "readDevice error_code = " + arg0.getError_code());
                switch (arg0.getError_code()) {
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    case "0":
                        List<DeviceSync> devices = new ArrayList<>();
                        // Device info that is empty, "null" or "NULL" is treated as no devices.
                        // The same rule turns an empty count into 0.
                        if (!TextUtils.isEmpty(arg0.getDeviceInfo()) && !"null".equals(arg0.getDeviceInfo()) && !"NULL".equals(arg0.getDeviceInfo())) {
                            devices = DeviceInfoCastUtils.getDevices(arg0.getDeviceInfo());
                        }
                        netDevice.addAll(devices);
                        String count = arg0.getResponeCount();
                        if (TextUtils.isEmpty(count) || "null".equals(count) || "NULL".equals(count)) {
                            count = "0";
                        }
                        int size = Integer.valueOf(count);
                        // A count below 200 is taken as the last page. If the counts were 200, 200
                        // and 50, only the third reply would search all the collected entries.
                        if (size < LOAD_DEVICE_CONTS_MAX) {
                            if (netDevice.size() > 0) {
                                for (DeviceSync device : netDevice) {
                                    if (contact.getRealContactID().equals(device.getDeviceID())) {
                                        String secretKey = device.getSecretKey();
                                        // The secret key is decrypted with HTTPDecrypt using
                                        // NpcCommon.mThreeNum and 128, and must equal the
                                        // userPassword given to the device. A match saves the
                                        // upgrade flag, lights step 3 and adds the device. A
                                        // mismatch fails with code 7.
                                        String encrypt = P2PHandler.getInstance().HTTPDecrypt(NpcCommon.mThreeNum, secretKey, 128);
                                        LogUtils.d(TAG, "check device pwd, deviceId = " + device.getDeviceID());
                                        if (contact.userPassword != null && contact.userPassword.equals(encrypt)) {
                                            DeviceSyncSPUtils.build().with(context).saveLastUpgradeFlag(getLastUpgradeFlag);
                                            setUIStep(3);
                                            addDevice(isPackage);
                                        } else {
                                            LogUtils.d(TAG, "CheckRandomPwd", "password mismatch");
                                            showFailedDialog(7);
                                        }
                                        break;
                                    }
                                }
                                // Reached after the loop whether or not the device was found, and
                                // gated on CheckActivityUseableUtil.isUseable. After a mismatch,
                                // showFailedDialog returns early because the code 7 dialog is
                                // already showing.
                                if (CheckActivityUseableUtil.isUseable(ConfigurationDeviceActivity.this)) {
                                    showFailedDialog(8);
                                }
                            } else {
                                // An empty device list fails with code 6.
                                showFailedDialog(6);
                            }
                        } else {
                            // A full page requests the next one, starting from the last collected
                            // id.
                            if (netDevice.size() > 0) {
                                addAndcheckPassword(netDevice.get(netDevice.size() - 1).getDeviceID(), myUpgradeFlag, deviceIdList);
                            }
                        }
                        break;
                    default:
                        showFailedDialog(Integer.parseInt(arg0.getError_code()));
                        break;
                }
            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * 添加设备
     */
    private synchronized void addDevice(int isPackage) {
        // Marks the device online and updates or inserts it in the local list. It then requests
        // its status and settings, broadcasts the addition, opens
        // DeviceBindMasterAndAddVisitorActivity with the passwords and flags, and closes this
        // screen.
        LogUtils.d(TAG, "addDevice");
        Contact c = FList.getInstance().isContact(contact.contactId);
        contact.onLineState = 1;
        if (c != null) {
            FList.getInstance().update(contact);
        } else {
            FList.getInstance().insert(contact);
        }
        // 检查一次在线状态
        String[] contacts = new String[]{contact.contactId};
        P2PHandler.getInstance().getFriendStatus(contacts, 2);
        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        // 发送添加广播
        sendSuccessBroadcast();
        Intent intent = new Intent(context, DeviceBindMasterAndAddVisitorActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("visitorPwd",visitorPwd);
        intent.putExtra("visitorUserPwd",visitorUserPwd);
        intent.putExtra("isManualNetwork", isManualNetwork);
        intent.putExtra("firstBind", firstBind);
        intent.putExtra("isServerNotify", isServerNotify);
        // isNeedActivation is true only when the bind reply's isPackage is 1.
        intent.putExtra("isNeedActivation",isPackage == 1);
        startActivity(intent);
        finish();
    }

    /**
     * Sends three broadcasts. ADD_CONTACT_SUCCESS and the contacts refresh both carry the contact,
     * while GET_CONTACT_STATUS carries nothing.
     */
    public void sendSuccessBroadcast() {
        Intent intent2 = new Intent();
        intent2.setAction("com.dranovio.ieye.ADD_CONTACT_SUCCESS");
        intent2.putExtra("contact", contact);
        context.sendBroadcast(intent2);
        // 发送广播通知列表页刷新
        Intent intent3 = new Intent();
        intent3.setAction("com.dranovio.ieye.refresh.contants");
        intent3.putExtra("contact", contact);
        context.sendBroadcast(intent3);
        // 通知在线状态
        Intent intent4 = new Intent();
        intent4.setAction("com.dranovio.ieye.GET_CONTACT_STATUS");
        context.sendBroadcast(intent4);
    }

    /**
     * 监听连接
     */
    void listen() {
        // Handles UDP announcements from the listener, acting only on message 2.
        mHelper.setCallBack(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                LogUtils.d(TAG, "SendSoundWave", "2  msg = " + msg.what + ", time" + DateUtils.getDateTime(System.currentTimeMillis()));
                switch (msg.what) {
                    case 2:
                        Bundle bundle = msg.getData();
                        String deviceId = bundle.getString("contactId", null);
                        // When an id is already known, an announcement for another device is
                        // ignored. With no contact or an empty id, any announcing device is
                        // accepted.
                        if (contact != null && !TextUtils.isEmpty(contact.contactId) && !contact.contactId.equals(deviceId)) {
                            LogUtils.d("SendSoundWave", "2 deviceId = " + contact.contactId + ", contactId = " + deviceId + ", time" + DateUtils.getDateTime(System.currentTimeMillis()));
                            return;
                        }
                        isCheckedOnlineStatus = true;
                        bundle.getString("frag", null);
                        bundle.getString("ipFlag", null);
                        String ip = bundle.getString("ip", null);
                        int type = bundle.getInt("type", 0);
                        int subType = bundle.getInt("subType", -1);
                        int customId = bundle.getInt("customId", 0);
                        bundle.getString("initPwd", null);
                        String mac = bundle.getString("mac", null);
                        // A new Contact replaces the intent's one, holding only id, name,
                        // activeUser, type, subType, customId, mac and IP. Its passwords are then
                        // filled by randomCreatePwd inside goSmartLink unless isSetPwd is true.
                        contact = new Contact();
                        contact.contactId = deviceId;
                        contact.contactName = deviceId;
                        contact.activeUser = NpcCommon.mThreeNum;
                        contact.contactType = type;
                        contact.subType = subType;
                        contact.setCustomId(customId);
                        contact.setMac(mac);
                        // If the IP text cannot be resolved, the exception is only printed and
                        // ipadressAddress is not assigned here.
                        try {
                            contact.ipadressAddress = InetAddress.getByName(ip);
                        } catch (UnknownHostException e1) {
                            e1.printStackTrace();
                        }

                        // Matches the online-poll branch of br: stop listening, announce success,
                        // record the AP start time, continue with goSmartLink and stop polling.
                        mHelper.StopListen();
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
                        sendBroadcast(intent);
                        LogUtils.d(TAG, "2 sendBroadcast = RADAR_SET_WIFI_SUCCESS, time" + DateUtils.getDateTime(System.currentTimeMillis()));
                        FList.getInstance().deleteApDevice(contact.contactId);
                        Long time = System.currentTimeMillis();
                        SharedPreferencesManager.getInstance().putApNameAndStartTime(ConfigurationDeviceActivity.this, "GW_AP_" + deviceId, time);
                        goSmartLink();
                        if (checkOnlineHandler != null) {
                            checkOnlineHandler.removeCallbacksAndMessages(null);
                            checkOnlineHandler = null;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 129;
    }

    /**
     * Shown when the 120-second server-notify timeout fires. The right button restarts the cycle:
     * pending sends are cleared, a new 120-second timeout is armed and a request is sent at once.
     * The left button closes the screen.
     */
    private void showTimeOutDialog() {
        LogUtils.d(TAG, "showTimeOutDialog");
        if (notifyFailDialog == null) {
            notifyFailDialog = new ServerNotifyFailDialog(this);
            notifyFailDialog.setOnBtnClickListener(new ServerNotifyFailDialog.OnBtnClickListener() {
                @Override
                public void onLeftClick() {
                    finish();
                }

                @Override
                public void onRightClick() {
                    if (serverNotifyHandler != null) {
                        serverNotifyHandler.removeMessages(SERVER_NOTIFY_SENDMSG);
                        serverNotifyHandler.sendEmptyMessageDelayed(SERVER_NOTIFY_TIMEOUT, 120 * 1000);
                        serverNotifyHandler.sendEmptyMessage(SERVER_NOTIFY_SENDMSG);
                    }
                }
            });
        }
        if (!notifyFailDialog.isShowing()) {
            notifyFailDialog.show();
        }
    }

    /**
     * Shown when the device reports a nonzero bind status. The receiver has already removed all
     * server-notify messages, so the retry button starts a fresh 120-second cycle.
     */
    private void showServerNotifyFailureDialog() {
        LogUtils.d(TAG, "showServerNotifyFailureDialog");
        if (timeOutDialog == null) {
            timeOutDialog = new ServerNotifyTimeOutDialog(this);
            timeOutDialog.setOnBtnClickListener(new ServerNotifyTimeOutDialog.OnBtnClickListener() {
                @Override
                public void onLeftClick() {
                    finish();
                }

                @Override
                public void onRightClick() {
                    if (serverNotifyHandler != null) {
                        serverNotifyHandler.removeMessages(SERVER_NOTIFY_SENDMSG);
                        serverNotifyHandler.sendEmptyMessageDelayed(SERVER_NOTIFY_TIMEOUT, 120 * 1000);
                        serverNotifyHandler.sendEmptyMessage(SERVER_NOTIFY_SENDMSG);
                    }
                }
            });
        }
        if (!timeOutDialog.isShowing()) {
            timeOutDialog.show();
        }
    }

    /**
     * Asks the server to pass contactPassword and the encrypted visitor password to the device. A
     * missing id or either missing password skips the request.
     */
    private void setServiceNotify() {
        if (contact == null) {
            return;
        }
        LogUtils.d(TAG, "setServiceNotify");
        if (TextUtils.isEmpty(contact.contactPassword) || TextUtils.isEmpty(visitorPwd) || TextUtils.isEmpty(contact.getRealContactID())) {
            return;
        }
        LogUtils.d(TAG, "id = " + contact.getRealContactID());
        // Request errors are ignored. The handler's next SENDMSG calls this again 10 seconds
        // later.
        HttpSend.getInstance().serverNotifySetPwd(contact.getRealContactID(), contact.contactPassword, visitorPwd, new SubscriberListener<HttpResult>() {
            @Override
            public void onError(String msg, Throwable exception) {
            }

            @Override
            public void onNext(HttpResult arg0) {
                // Only the session-error code is acted on. Other codes wait for the device's
                // RET_4G_BIND_STATUS reply or the timeout.
                switch (arg0.getError_code()) {
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                }
            }

            @Override
            public void onStart() {
            }
        });
    }
}
