/*
 * Waits for a device that was set up through its own access point to come online on the target
 * Wi‑Fi, then opens ConfigurationDeviceActivity. onCreate registers a broadcast receiver, reads
 * the ApDeviceNetwork extras, records the AP name with a start time and starts a progress ticker
 * that fires every 1.2 seconds. While the phone is not on the device's AP Wi‑Fi, startLister
 * reconnects to the target SSID and starts both a UDP listener and the GetDeviceStatusThread poll.
 * The first online report, from either a UDP reply or a GET_FRIENDS_STATE broadcast, runs
 * networkSuccess once. If the ticker passes 100, a failure broadcast is sent and the screen
 * closes.
 */
package com.landalia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.ApDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.fragment.ManualConnectWifiFrag;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.thread.GetDeviceStatusThread;
import com.landalia.utils.T;
import com.landalia.utils.UDPHelper;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.PromptDialog2;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.UDPApHander;
import com.dranovio.ieye.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class WaitApConnectWifiActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WaitApConnectWifi";
    /**
     * Guards startLister so the SSID reconnect, UDP listener and status thread are started at most
     * once per activity instance; nothing here sets it back to false.
     */
    private boolean isListen = false;

    /**
     * P2P 设备在线
     */
    private static final int P2P_DEVICE_ONLINE = 1;
    /**
     * UDP 设备在线
     */
    private static final int UDP_DEVICE_ONLINE = 2;
    ImageView back_btn;
    Button bt_listen;
    TextView tx_not_listen;
    ConfirmOrCancelDialog backDialg;
    AnimationDrawable animationDrawable;
    private ImageView iv_wait;
    private TextView tx_progress;
    ConfirmDialog confirmDialog;
    private PromptDialog2 failDialog;
    UDPHelper mHelper;
    boolean isRegFilter = false;
    private ApDeviceNetwork apDeviceNetwork;
    int connectType;
    private boolean isManualNetwork = false;
    private Handler handler = new Handler();
    private Contact contact;
    private Context context;
    /**
     * Handles the two actions registered in regFilter. A network type change to Wi‑Fi runs
     * networkSwitch again. A friend state broadcast with status 1 counts as the device coming
     * online over P2P, and its type, subtype and configFunction are passed to networkSuccess with
     * the UDP‑only fields empty or zero.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dranovio.ieye.NET_WORK_TYPE_CHANGE")) {
                if (NpcCommon.mNetWorkType == NpcCommon.NETWORK_TYPE.NETWORK_WIFI) {
                    networkSwitch();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.GET_FRIENDS_STATE")) {
                String contactIDs = intent.getStringExtra("contactIDs");
                int status = intent.getIntExtra("status", -1);
                int ad_type = intent.getIntExtra("type", 0);
                int subtype = intent.getIntExtra("subtype", 0);
                int functionTypes = intent.getIntExtra("configFunction", 0);

                if (!TextUtils.isEmpty(contactIDs)) {
                    // contactIDs may name another device, so only an exact match with the device
                    // being added is acted on.
                    if (contactIDs.equals(apDeviceNetwork.getDeviceId())) {
                        if (status == 1) {
                            networkSuccess(ad_type, subtype, "", 0, "", P2P_DEVICE_ONLINE, functionTypes);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets a static flag on ManualConnectWifiFrag to record that the wait screen has been
        // entered.
        ManualConnectWifiFrag.isEnterWait = true;
        Utils.setKeepScreenOn(getWindow());
        setContentView(R.layout.activity_wait_ap_connect_wifi);
        context = this;
        // The receiver is registered before anything else. deleteApDevice reads apDeviceNetwork,
        // so it must run after initData, and initUI starts the ticker and the animation.
        regFilter();
        initData();
        initUI();
        deleteApDevice();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() in initData reads the new extras instead
        // of those from the first launch.
        setIntent(intent);
        initData();
    }

    /**
     * Reads the launch extras. connectType defaults to 1 and isManualNetwork defaults to false. It
     * then routes UDPApHander messages to myhandler and may start listening through networkSwitch.
     */
    void initData() {
        apDeviceNetwork = (ApDeviceNetwork) getIntent().getSerializableExtra("apDeviceNetwork");
        connectType = getIntent().getIntExtra("connectType", 1);
        isManualNetwork = getIntent().getBooleanExtra("isManualNetwork", false);
        UDPApHander.getInstance(context).setHandler(myhandler);
        networkSwitch();
    }

    /**
     * 开始监听
     */
    private void startLister() {
        if (!isListen) {
            // Stops any UDPApHander sending and listening before the phone switches networks.
            UDPApHander.getInstance(context).stopSend();
            UDPApHander.getInstance(context).StopListen();
            try {
                // Connection errors are printed and ignored, so the UDP listener and the status
                // poll still start.
                WifiUtils.getInstance().connectWifi(apDeviceNetwork.getSsidName(), apDeviceNetwork.getSsidPwd(), apDeviceNetwork.getSsidType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // listen() installs the callback on this helper, so the helper is created first and
            // StartListen is called only after the callback is in place.
            mHelper = new UDPHelper(context, 9988);
            listen();
            mHelper.StartListen();
            // GetDeviceStatusThread is a shared instance. It gets the device id before start, and
            // networkSuccess and onDestroy both stop it.
            GetDeviceStatusThread.getInstance(context).setDeviceID(apDeviceNetwork.getDeviceId());
            GetDeviceStatusThread.getInstance(context).start();
            isListen = true;
        }
    }

    private void regFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.dranovio.ieye.NET_WORK_TYPE_CHANGE");
        myIntentFilter.addAction("com.dranovio.ieye.GET_FRIENDS_STATE");

        context.registerReceiver(br, myIntentFilter);
        // Lets onDestroy unregister the receiver only if it was registered.
        isRegFilter = true;
    }

    /**
     * Listening starts only while the phone is not on the device's own AP Wi‑Fi. Repeated calls
     * from the receiver or from onNewIntent do nothing once isListen is set.
     */
    private void networkSwitch() {
        if (!WifiUtils.getInstance().isConnectWifi(apDeviceNetwork.getApWifiName())) {
            startLister();
        }
    }

    /**
     * Stores the AP Wi‑Fi name with the current time in milliseconds through
     * SharedPreferencesManager; this method removes nothing.
     */
    private void deleteApDevice() {
        Long time = System.currentTimeMillis();
        SharedPreferencesManager.getInstance().putApNameAndStartTime(context, apDeviceNetwork.getApWifiName(), time);
    }

    public void initUI() {
        back_btn = findViewById(R.id.back_btn);
        bt_listen = findViewById(R.id.bt_listen);
        tx_not_listen = findViewById(R.id.tx_not_listen);
        tx_progress = findViewById(R.id.tx_progress);
        iv_wait = findViewById(R.id.iv_wait);

        back_btn.setOnClickListener(this);
        bt_listen.setOnClickListener(this);
        tx_not_listen.setOnClickListener(this);

        // Underlines the label's existing text by wrapping it in u tags and parsing it as HTML.
        tx_not_listen.setText(Html.fromHtml("<u>" + tx_not_listen.getText().toString() + "</u>"));
        // The first tick runs 1200 ms after the UI is built.
        handler.postDelayed(runnable, 1200);

        startAnimation();
    }

    public void startAnimation() {
        // The ImageView background must be an AnimationDrawable for this cast to work. It is
        // cached after the first call, so a restart reuses the same drawable.
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) iv_wait.getBackground();
        }
        animationDrawable.start();
    }

    /**
     * Each tick adds 1 and reposts itself after 1200 ms. Ticks 1 to 100 show 1% to 100%, and tick
     * 101, about 101 × 1.2 = 121.2 s after initUI, ends the wait.
     */
    int progress = 0;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progress++;
            if (progress <= 100) {
                tx_progress.setText(progress + "%");
                handler.postDelayed(runnable, 1200);
            } else {
                // On timeout it shows a toast and broadcasts RADAR_SET_WIFI_FAILED to other
                // listeners.
                T.showShort(context, R.string.other_was_checking);
                Intent i = new Intent();
                i.setAction("com.dranovio.ieye.RADAR_SET_WIFI_FAILED");
                sendBroadcast(i);

                // Only connectType 2 reopens NetworkModeActivity, with the same connectType,
                // before this screen finishes.
                if (connectType == 2) {
                    i = new Intent(context, NetworkModeActivity.class);
                    i.putExtra("connectType", connectType);
                    startActivity(i);
                }
                finish();
            }
        }
    };

    void listen() {
        mHelper.setCallBack(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent i;
                switch (msg.what) {
                    case 2: // device answered
                        Bundle bundle = msg.getData();
                        String contactId = bundle.getString("contactId");
                        // Replies from other devices are dropped, so only the device being added
                        // can finish the flow.
                        if (!apDeviceNetwork.getDeviceId().equals(contactId)) {
                            return;
                        }
                        String ip = bundle.getString("ip");
                        // A missing type reads as 0 and a missing subType as -1. functionTypes is
                        // passed as 0 because UDP replies give none here.
                        int contacttype = bundle.getInt("type", 0);
                        int subtype = bundle.getInt("subType", -1);
                        int customId = bundle.getInt("customId");
                        String mac = bundle.getString("mac");
                        networkSuccess(contacttype, subtype, ip, customId, mac, UDP_DEVICE_ONLINE, 0);
                        break;
                    case 1: // port bind failed
                        Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");
                        T.showShort(context, R.string.port_is_occupied);
                        // A bind failure sends the same failure broadcast as the timeout, but it
                        // never opens NetworkModeActivity.
                        i = new Intent();
                        i.setAction("com.dranovio.ieye.RADAR_SET_WIFI_FAILED");
                        sendBroadcast(i);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Set by the first networkSuccess call. Together with the synchronized method, it lets only
     * one of the UDP and P2P reports, which can both arrive, continue the flow.
     */
    boolean isGetNetworkSuccess = false;

    /**
     * 联网成功
     *
     * @param contacttype   联系人类型
     * @param subtype       子类型
     * @param ip            ip地址
     * @param customId      自定义id
     * @param mac           硬件地址
     * @param source        方式
     * @param functionTypes 功能类型
     */
    private synchronized void networkSuccess(int contacttype, int subtype, String ip, int customId, String mac, int source, int functionTypes) {
        if (isGetNetworkSuccess) {
            return;
        } else {
            isGetNetworkSuccess = true;
        }
        // mHelper is null when the P2P broadcast reports the device before startLister has ever
        // run.
        if (mHelper != null) {
            mHelper.StopListen();//停止监听回应
        }
        GetDeviceStatusThread.getInstance(context).stop();

        Intent i = new Intent();
        i.setAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
        sendBroadcast(i);

        // The ApDevice row is found by active user and AP name. A missing row is inserted with
        // mark 1, and an existing row is updated to mark 1.
        ApDevice apDevice = DataManager.findApDeviceByActiveUserAndName(context, NpcCommon.mThreeNum, apDeviceNetwork.getApWifiName());

        if (apDevice == null) {
            apDevice = new ApDevice(NpcCommon.mThreeNum, apDeviceNetwork.getDeviceId(), apDeviceNetwork.getApWifiName(), 1);
            DataManager.insertApDevice(context, apDevice);
        } else {
            apDevice.setApMark(1);
            DataManager.updateApDevice(context, apDevice);
        }
        FList.getInstance().deleteApDevice(apDeviceNetwork.getDeviceId());

        // An existing contact keeps its type and subtype; only its passwords, drop flag and
        // permission 15 are updated. A new contact uses the device id as its name and takes the
        // reported type and subtype.
        Contact contact = FList.getInstance().isContact(apDeviceNetwork.getDeviceId());
        if (contact != null) {
            contact.userPassword = apDeviceNetwork.getDeviceUserPwd();
            // contactPassword comes from EntryPassword applied to the device user password, while
            // userPassword keeps the value from apDeviceNetwork.
            contact.contactPassword = P2PHandler.getInstance().EntryPassword(apDeviceNetwork.getDeviceUserPwd());
            Log.e("WaitAp", "saveContact is not null");
            contact.setDropFlag(1);
            contact.setPermission(15);

            // Only a UDP reply supplies the custom id, MAC and IP; the P2P path passes empty
            // strings and zero. An IP that cannot be resolved leaves ipadressAddress unchanged.
            if (source == UDP_DEVICE_ONLINE) {
                contact.setCustomId(customId);
                contact.setMac(mac);
                try {
                    contact.ipadressAddress = InetAddress.getByName(ip);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }

        } else {
            contact = new Contact();
            contact.contactId = apDeviceNetwork.getDeviceId();
            contact.contactName = apDeviceNetwork.getDeviceId();
            contact.activeUser = NpcCommon.mThreeNum;
            contact.contactType = contacttype;
            contact.subType = subtype;
            contact.userPassword = apDeviceNetwork.getDeviceUserPwd();
            contact.contactPassword = P2PHandler.getInstance().EntryPassword(apDeviceNetwork.getDeviceUserPwd());
            Log.e("WaitAp", "saveContact is null");
            contact.setPermission(15);
            contact.setDropFlag(1);

            if (source == UDP_DEVICE_ONLINE) {
                contact.setCustomId(customId);
                contact.setMac(mac);
                try {
                    contact.ipadressAddress = InetAddress.getByName(ip);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }

        // Kept in the field, which the bt_listen branch of onClick checks before it builds its own
        // contact.
        this.contact = contact;

        // These hand‑off extras match the ones built in the bt_listen branch, so
        // ConfigurationDeviceActivity gets the same inputs from either path.
        i = new Intent(context, ConfigurationDeviceActivity.class);
        i.putExtra("contact", contact);
        i.putExtra("isAp", true);
        i.putExtra("apDeviceNetwork", apDeviceNetwork);
        i.putExtra("visitorPwd", apDeviceNetwork.getVisitorPwd());
        i.putExtra("visitorUserPwd", apDeviceNetwork.getVisitorUserPwd());
        i.putExtra("connectType", connectType);
        i.putExtra("isManualNetwork", isManualNetwork);
        Log.e("WaitAp", "start ConfigurationDeviceActivity");
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops every source of callbacks so that none reaches the activity after it is destroyed.
        super.onDestroy();
        isSend = false;
        if (mHelper != null) {
            mHelper.StopListen();
        }
        // Unregistering a receiver that was never registered throws IllegalArgumentException, and
        // the flag prevents that.
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        UDPApHander.getInstance(context).stopSend();
        UDPApHander.getInstance(context).StopListen();
        GetDeviceStatusThread.getInstance(context).stop();
        // Without this, the pending ticker could still broadcast failure after a successful
        // hand‑off.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            // Stops repeated taps from stacking several confirm dialogs.
            if (backDialg != null && backDialg.isShowing()) {
                return;
            }
            backDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
            backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
            backDialg.setTextYes(getResources().getString(R.string.exit));
            backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
            // Exit broadcasts EXIT_ADD_DEVICE and closes the screen. Continue only dismisses the
            // dialog, so listening and the ticker carry on.
            backDialg.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("com.dranovio.ieye.EXIT_ADD_DEVICE");
                    sendBroadcast(intent);
                    finish();
                }
            });
            backDialg.setOnNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backDialg.dismiss();
                }
            });
            backDialg.show();
        } else if (v.getId() == R.id.bt_listen) {
            Intent i = new Intent();
            i.setAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
            sendBroadcast(i);

            if (contact == null) {
                Contact contact = FList.getInstance().isContact(apDeviceNetwork.getDeviceId());
                if (contact != null) {
                    contact.userPassword = apDeviceNetwork.getDeviceUserPwd();
                    contact.contactPassword = P2PHandler.getInstance().EntryPassword(apDeviceNetwork.getDeviceUserPwd());
                    contact.setDropFlag(1);
                    contact.setPermission(15);
                } else {
                    contact = new Contact();
                    contact.contactId = apDeviceNetwork.getDeviceId();
                    contact.contactName = apDeviceNetwork.getDeviceId();
                    contact.userPassword = apDeviceNetwork.getDeviceUserPwd();
                    contact.contactPassword = P2PHandler.getInstance().EntryPassword(apDeviceNetwork.getDeviceUserPwd());
                    contact.activeUser = NpcCommon.mThreeNum;
                    contact.setDropFlag(1);
                    contact.setPermission(15);
                }
                this.contact = contact;
            }

            ApDevice apDevice = DataManager.findApDeviceByActiveUserAndName(context, NpcCommon.mThreeNum, apDeviceNetwork.getApWifiName());
            if (apDevice == null) {
                apDevice = new ApDevice(NpcCommon.mThreeNum, apDeviceNetwork.getDeviceId(), apDeviceNetwork.getApWifiName(), 1);
                DataManager.insertApDevice(context, apDevice);
            } else {
                apDevice.setApMark(1);
                DataManager.updateApDevice(context, apDevice);
            }
            FList.getInstance().deleteApDevice(apDeviceNetwork.getDeviceId());
            i = new Intent(context, ConfigurationDeviceActivity.class);
            i.putExtra("contact", this.contact);
            i.putExtra("isAp", true);
            i.putExtra("apDeviceNetwork", apDeviceNetwork);
            i.putExtra("visitorPwd", apDeviceNetwork.getVisitorPwd());
            i.putExtra("visitorUserPwd", apDeviceNetwork.getVisitorUserPwd());
            i.putExtra("connectType", connectType);
            i.putExtra("isManualNetwork", isManualNetwork);
            startActivity(i);
            finish();
        } else if (v.getId() == R.id.tx_not_listen) {
            // Shows the failure reasons only; the wait keeps running.
            showConnectWifiFailDialg();
        }
    }

    boolean isSend = false;

    /**
     * Receives UDPApHander messages. For this device, result 255 shows device_not_support,
     * reconnects to the target SSID and closes, and result 100 starts listening; other results,
     * including 0, are ignored. Message what 10 instead restarts Wi‑Fi on the device's AP network.
     */
    @SuppressLint("HandlerLeak")
    public Handler myhandler = new Handler() {
        @SuppressLint("DefaultLocale")
        public void handleMessage(Message msg) {
            if (msg.what != 10) {
                Bundle bData = msg.getData();
                int reset = bData.getInt("result");
                String deviceID = bData.getString("deviceId");
                Log.d("get_ap_wifi_ip", "-----handler-----result:" + reset + " ;deviceID:" + deviceID);
                if (deviceID.equals(apDeviceNetwork.getDeviceId())) {
                    if (reset != 0) {
                        if (reset == 255) {
                            T.showShort(context, getResources().getString(R.string.device_not_support));
                            try {
                                WifiUtils.getInstance().connectWifi(WaitApConnectWifiActivity.this.apDeviceNetwork.getSsidName(), WaitApConnectWifiActivity.this.apDeviceNetwork.getSsidPwd(), WaitApConnectWifiActivity.this.apDeviceNetwork.getSsidType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else if (reset == 100) {
                            startLister();
                        }
                    }
                }
            } else {
                Log.d("get_ap_wifi_ip", "-----正在重启WiFi-----");
                String connectWifiName = WifiUtils.getInstance().getConnectWifiName();
                // Drops the current network first, then joins the AP Wi‑Fi with an empty password
                // and type 2.
                WifiUtils.getInstance().DisConnectWifi(connectWifiName);
                try {
                    WifiUtils.getInstance().connectWifi(WaitApConnectWifiActivity.this.apDeviceNetwork.getApWifiName(), "", 2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("get_ap_wifi_ip", "Exception unableConnectApWifi");
                }
            }
        }
    };

    private void showConnectWifiFailDialg() {
        // Returns early if either dialog is already showing, so only one failure prompt is on
        // screen.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        if (failDialog != null && failDialog.isShowing()) {
            return;
        }

        String titleStr = getResources().getString(R.string.listen_wifi_connect_fail);
        // The second reason is placed after a blank line and prefixed with "2.".
        String messageStr = getResources().getString(R.string.ap_wait_config_head_failure_dialog_reason1)
                + "\n\n2." + getResources().getString(R.string.ap_wait_config_head_failure_dialog_reason2);
        PromptDialog2 ad = new PromptDialog2(context, titleStr, messageStr);
        failDialog = ad;
        ad.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shows the same give‑up dialog as back_btn, but with the dialog's default colours.
        // Returning true consumes the key, so the screen does not close without confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backDialg != null && backDialg.isShowing()) {
                return true;
            }
            backDialg = new ConfirmOrCancelDialog(context);
            backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
            backDialg.setTextYes(getResources().getString(R.string.exit));
            backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
            backDialg.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("com.dranovio.ieye.EXIT_ADD_DEVICE");
                    sendBroadcast(intent);
                    finish();
                }
            });
            backDialg.setOnNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backDialg.dismiss();
                }
            });
            backDialg.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getActivityInfo_2() {
        return 131;
    }
}
