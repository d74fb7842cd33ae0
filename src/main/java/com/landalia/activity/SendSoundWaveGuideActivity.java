/*
 * Runs the screen that hands Wi-Fi credentials to a device being added. It sends them over several
 * channels at once: an acoustic signal through EMTMFSDK, SimpleConfigM packets and timed
 * ElianNative bursts, or, when connectType is 4, a QR code on screen. Completion is detected in
 * three ways: a reply delivered through UDPHelper in listen(), a RET_CONFIG_NETWORK_SUCCESS
 * broadcast, or a GET_FRIENDS_STATE broadcast with status 1, which a 3-second poll keeps
 * requesting. Each success path stops the transmitters, broadcasts RADAR_SET_WIFI_SUCCESS, stores
 * a start time, opens ConfigurationDeviceActivity and finishes. A 120-second countdown started by
 * sendSound ends the attempt with RADAR_SET_WIFI_FAILED, and onDestroy releases the receiver,
 * timer, handlers and listeners.
 */
package com.landalia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallavel.elog.ELog;
import com.vallavel.ruler.utils.DateUtils;
import com.landalia.adapter.SendSoundWaveFragmentPageAdapter;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.NetworkSuccessMsg;
import com.landalia.entity.WifiInformation;
import com.landalia.fragment.SendSoundWaveGuideFrag1;
import com.landalia.fragment.SendSoundWaveGuideFrag2;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.QrCodeFormatUtil;
import com.landalia.utils.UDPHelper;
import com.landalia.utils.Utils;
import com.landalia.utils.WindowBrightUtil;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PromptDialog2;
import com.jwsd.libzxing.QRCodeManager;
import com.larksmart.emtmf.jni.EMTMFOptions;
import com.lele.simpleconfiglibrary.SimpleConfigM;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.lsemtmf.genersdk.tools.commen.MyLogTools;
import com.lsemtmf.genersdk.tools.emtmf.EMTMFSDK;
import com.lsemtmf.genersdk.tools.emtmf.EMTMFSDKListener;
import com.mediatek.elian.ElianNative;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.IndexOfLangUtil;
import com.dranovio.ieye.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SendSoundWaveGuideActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    ImageView back_btn;
    private UDPHelper mHelper;
    /**
     * Serves both as the first delay posted in onCreate and as the repeat delay
     * checkDeviceOnlineRunnable uses to reschedule itself.
     */
    private static final long CHECK_ONLINE_INTERVAL = 3000;//定时检测间隔
    private LinearLayout ll_dot;
    private LinearLayout ll_scan;
    private ImageView iv_dot_one;
    private ImageView iv_dot_two;
    private ImageView iv_qrcode;
    /**
     * Defaults to 3 when the extra is missing. The value 4 switches initComponent to the QR
     * layout, the failure dialog can change 4 to 0 at runtime, and sendSound starts the timer and
     * SimpleConfigM only for 0, 3 and 4.
     */
    private int connectType;//连接类型
    private String visitorUserPwd;//用户密码
    private WifiInformation wifiInformation;
    private String deviceId;//设备id
    private Bitmap bitmap;
    private ViewPager vp_container;
    private Button heard_bi_btn;
    private Button bt_send;
    private TextView tv_listen_fail;
    private SendSoundWaveFragmentPageAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set only by regFilter, so onDestroy calls unregisterReceiver at most once and only after a
     * registration.
     */
    boolean isRegFilter = false;
    private SendSoundWaveGuideFrag1 frag1;
    private SendSoundWaveGuideFrag2 frag2;
    /**
     * Stays true until the user reaches the second page or the 5-second auto-advance fires, so the
     * delayed advance never overrides a page the user has already reached.
     */
    boolean isFirst = true;
    private Handler handler = new Handler();
    private boolean isExit = false;
    /**
     * Starts true so onDestroy skips stopSendWifi when sendWifi never ran. sendWifi clears it and
     * stopSendWifi sets it again.
     */
    private boolean isSendWifiStop = true;
    /**
     * Mirrors whether mTimer is scheduled, so onDestroy cancels it only after excuteTimer has run.
     */
    private boolean isTimerCancel = true;
    /**
     * Nulled on a status-confirmed success and in onDestroy. Nulling it ends the self-rescheduling
     * poll, and both the runnable and the receiver check it for null for that reason.
     */
    private Handler checkOnlineHandler = new Handler();
    /**
     * Once set, by the status broadcast or by the UDP reply, later status broadcasts for this
     * device return early, so the success navigation in br runs at most once.
     */
    private boolean isCheckedOnlineStatus = false;
    /**
     * EMTMFSDK callbacks. Only didEndOfPlay acts; it decides whether the sound is replayed.
     */
    EMTMFSDKListener listener = new EMTMFSDKListener() {
        @Override
        public void didEndOfPlay() {
            // Each finished play is stopped first. A new one starts only while isStop is false and
            // more than playTime has passed since onCreate. With playTime 4000 and an end 3000 ms
            // after onCreate, nothing is replayed; at 9000 ms, startSendSoundWave runs again.
            EMTMFSDK.getInstance(SendSoundWaveGuideActivity.this).stopSend();

            Log.e("SendSoundWave","diffTime = " + (System.currentTimeMillis() - onActivityCreateTime) + ", playTime = " + playTime);
            if (!isStop && (System.currentTimeMillis() - onActivityCreateTime) > playTime) {
                Log.e("SendSoundWave","startSendSoundWave");
                startSendSoundWave();
            }
        }

        @Override
        public void didNoDeviceInfoRecived() {

        }

        @Override
        public void didWIFIChanged(String ssid, String password) {

        }

        @Override
        public void didSetWifiResult(int connType, String ip) {

        }

        @Override
        public void didDeviceReConnected(String deviceid) {

        }

        @Override
        public void didDeviceOffline(String deviceid) {

        }

    };
    /**
     * Asks P2PHandler for the status of deviceId and reposts itself. Status values are acted on in
     * br under GET_FRIENDS_STATE.
     */
    private Runnable checkDeviceOnlineRunnable = new Runnable() {

        @Override
        public void run() {
            // Without a deviceId no query is made, but the loop still reschedules.
            if (deviceId != null) {
                String[] contactId = {deviceId};
                P2PHandler.getInstance().getFriendStatus(contactId, 2);
            }

            // Keeps polling every CHECK_ONLINE_INTERVAL until checkOnlineHandler is cleared and
            // set to null.
            if (checkOnlineHandler != null) {
                checkOnlineHandler.postDelayed(checkDeviceOnlineRunnable, CHECK_ONLINE_INTERVAL);
            }
        }
    };
    /**
     * Registered in regFilter for four actions. The online-status branch and the
     * RET_CONFIG_NETWORK_SUCCESS branch both end by opening ConfigurationDeviceActivity.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("SendSoundWave","intent = " + intent.getAction());
            if (intent.getAction().equals("com.dranovio.ieye.GET_FRIENDS_STATE")) {
                String contactId = intent.getStringExtra("contactIDs");
                int states = intent.getIntExtra("status", 0);
                // A status for an empty contact id cannot match this device, so it is dropped.
                if (TextUtils.isEmpty(contactId)) return;
                Log.e("SendSoundWave","contatId = " + contactId + ", deviceId = " + deviceId + ", status = " + states);
                // Only the device passed in as deviceId counts. If deviceId is null, equals is
                // false and this branch never fires.
                if (contactId.equals(deviceId)) {
                    if (isCheckedOnlineStatus) return;
                    Log.e("SendSoundWave","......" + states);
                    // Only status 1 ends the wait. Any other status leaves the poll running for
                    // the next query.
                    if (states == 1) {
                        isCheckedOnlineStatus = true;
                        // All transmitters and the UDP listener are shut down before leaving, so
                        // none keeps sending after the screen finishes.
                        stopPlay();
                        SimpleConfigM.getInstance(MyApp.app).stop();
                        if (mHelper != null) {
                            mHelper.StopListen();
                        }

                        EMTMFSDK.getInstance(mContext).exitEMTFSDK(mContext);

                        Intent intent1 = new Intent();
                        intent1.setAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
                        sendBroadcast(intent1);

                        // The device is removed from the AP list and the current time is stored
                        // under the key "GW_AP_" plus the id, the same key the other success paths
                        // write.
                        FList.getInstance().deleteApDevice(deviceId);
                        Long startTime = System.currentTimeMillis();
                        Contact contact = new Contact();
                        contact.contactId = deviceId;
                        SharedPreferencesManager.getInstance().putApNameAndStartTime(mContext, "GW_AP_" + deviceId, startTime);
                        Intent intent3 = new Intent(mContext, ConfigurationDeviceActivity.class);
                        intent3.putExtra("contact", contact);
                        intent3.putExtra("visitorUserPwd", visitorUserPwd);
                        startActivity(intent3);
                        // The poll is stopped here as well, because finish() alone does not remove
                        // the pending runnable before onDestroy.
                        if (checkOnlineHandler != null) {
                            checkOnlineHandler.removeCallbacksAndMessages(null);
                            checkOnlineHandler = null;
                        }
                        finish();
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RADAR_SET_WIFI_FAILED")) {
                // This activity sends RADAR_SET_WIFI_FAILED itself from the countdown, so it also
                // receives its own failure broadcast here.
                finish();
            } else if (intent.getAction().equals("com.dranovio.ieye.EXIT_ADD_DEVICE")) {
                finish();
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_CONFIG_NETWORK_SUCCESS")) {
                NetworkSuccessMsg msg = (NetworkSuccessMsg) intent.getSerializableExtra("NetworkSuccessMsg");
                // A broadcast without a message or without a device id is ignored.
                if (msg == null || Utils.isEmpty(msg.getDeviceId())) return;

                // When deviceId is known, a message for any other device is ignored. When deviceId
                // is empty, the first reporting device is accepted.
                if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(msg.getDeviceId())) {
                    return;
                }

                // A device reported as already bound does not continue. If it is the expected
                // device, the user is told and the screen closes; otherwise the message is
                // dropped.
                if (msg.isBind()) {
                    if (!TextUtils.isEmpty(deviceId) && deviceId.equals(msg.getDeviceId())) {
                        com.landalia.utils.T.showShort(mContext, R.string.has_bound);
                        finish();
                    }
                    return;
                }
                // The contact is built from the message rather than from deviceId, because
                // deviceId may be empty in this path.
                Contact contact = new Contact();
                contact.contactId = msg.getDeviceId();
                contact.contactName = msg.getDeviceId();
                contact.activeUser = NpcCommon.mThreeNum;
                contact.contactType = msg.getDeviceType();
                contact.subType = msg.getSubType();

                stopPlay();
                SimpleConfigM.getInstance(MyApp.app).stop();
                mHelper.StopListen();
                EMTMFSDK.getInstance(mContext).exitEMTFSDK(mContext);

                Intent intent1 = new Intent();
                intent1.setAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
                sendBroadcast(intent1);

                FList.getInstance().deleteApDevice(contact.contactId);
                Long startTime = System.currentTimeMillis();
                SharedPreferencesManager.getInstance().putApNameAndStartTime(mContext, "GW_AP_" + contact.contactId, startTime);
                Intent intent3 = new Intent(mContext, ConfigurationDeviceActivity.class);
                intent3.putExtra("contact", contact);
                // A password step is requested when initPwd is empty or "0". For example, "0"
                // gives isCreatePassword true and "123456" gives false.
                if (Utils.isEmpty(msg.getInitPwd()) || "0".equals(msg.getInitPwd()))
                    intent3.putExtra("isCreatePassword", true);
                else
                    intent3.putExtra("isCreatePassword", false);
                // This path has no device IP, so an empty string is passed where listen() passes
                // the IP from the UDP reply.
                intent3.putExtra("ipAddress", "");
                intent3.putExtra("visitorUserPwd", visitorUserPwd);
                intent3.putExtra("initPwd", msg.getInitPwd());
                ELog.file("SendSoundWave", "RET_CONFIG_NETWORK_SUCCESS time = " + DateUtils.getDateTime(System.currentTimeMillis()));
                startActivity(intent3);
                finish();

            }

        }
    };

    /**
     * Runs on the main looper and receives what the Timer thread posts: 0 counts and starts an
     * Elian burst, 1 cancels the timer, 2 ends the current burst.
     */
    private Handler sendWifiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // time counts bursts and is only read by the TimerTask. Ticks at 0.5, 30.5,
                    // 60.5 and 90.5 s see time 0 to 3 and send; the tick at 120.5 s sees 4 and
                    // cancels, which gives four bursts. excuteTimer does not reset time, so bursts
                    // from an earlier timer count toward the same limit.
                    time++;
                    sendWifi();
                    Log.i("dxsnewTimer", "第" + time + "次发包时间:" + getTime());
                    break;
                case 1:
                    cancleTimer();
                    Log.i("dxsnewTimer", "第" + time + "次停止计时器时间:" + getTime());
                    break;
                case 2:
                    stopSendWifi();
                    Log.i("dxsnewTimer", "第" + time + "次停止发包时间:" + getTime());
                    break;
            }
            return false;
        }
    });
    /**
     * Posted 20 s after each burst by sendWifi. With the 30 s timer period, each burst runs about
     * 20 s and then pauses about 10 s.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            sendWifiHandler.sendEmptyMessage(2);
        }
    };
    private Timer mTimer;
    private int time;
    AudioManager mAudioManager;
    int mCurrentVolume;
    int mMaxVolume;
    /**
     * Seconds left in the attempt. runnable decrements it and bt_send shows it.
     */
    private int count = 120;
    /**
     * sendSound first posts this after 1 s, and it then reposts itself every second. Starting from
     * 120, the first run shows "119s" and the 120th run reaches 0, about 120 s after the tap. That
     * run reports failure, broadcasts RADAR_SET_WIFI_FAILED and finishes.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            count--;
            bt_send.setText(count + "s");
            if (count > 0) {
                handler.postDelayed(runnable, 1000);
            } else {
                com.landalia.utils.T.showShort(mContext, R.string.set_wifi_failed);
                stopPlay();
                //关闭声波连接
                EMTMFSDK.getInstance(mContext).exitEMTFSDK(mContext);
                Intent intent = new Intent();
                intent.setAction("com.dranovio.ieye.RADAR_SET_WIFI_FAILED");
                sendBroadcast(intent);
                finish();

            }
        }
    };
    /**
     * onActivityCreateTime and playTime form the replay gate in didEndOfPlay. playTime comes from
     * EMTMFSDK for the current SSID and password.
     */
    private long onActivityCreateTime;
    private int playTime;


    /**
     * 是否停止播放
     */
    boolean isStop = true;
    /**
     * Created lazily by the first sendWifi and reused for later bursts.
     */
    ElianNative elain;

    /**
     * The sample rate in Hz shared by both AudioTrack builders.
     */
    private final static int SAMPLE_RATE = 16000;

    static {
        // Loaded once when the class is initialized, before onCreate can construct ElianNative.
        System.loadLibrary("elianjni");
    }


    /**
     * The order matters. The receiver and UDP callback are set before any sending starts.
     * SimpleConfigM is initialized and the EMTMFSDK listener is set before getPlayTime.
     * initComponent comes last because QR mode calls connectDeviceWithScan, which needs mHelper
     * and SimpleConfigM ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setKeepScreenOn(getWindow());
        setContentView(R.layout.activity_send_sound_wave_guide);
        mContext = this;
        connectType = getIntent().getIntExtra("connectType", 3);
        visitorUserPwd = getIntent().getStringExtra("visitorUserPwd");
        wifiInformation = (WifiInformation) getIntent().getSerializableExtra("WifiInformation");
        deviceId = getIntent().getStringExtra("deviceId");
        Log.e("zxy", "onCreate: connectType:"+connectType+",deviceId = " + deviceId);
        regFilter();
        mHelper = new UDPHelper(MyApp.app, 9988);
        listen();
        checkOnlineHandler.postDelayed(checkDeviceOnlineRunnable, CHECK_ONLINE_INTERVAL);
        onActivityCreateTime = System.currentTimeMillis();
        SimpleConfigM.getInstance(MyApp.app).init(new MsgHandler());
        EMTMFSDK.getInstance(this).setListener(listener);
        // wifiInformation is dereferenced here, so a missing WifiInformation extra throws
        // NullPointerException at this point.
        playTime = EMTMFSDK.getInstance(this).getPlayTime(wifiInformation.getWifiName(), wifiInformation.getWifiPwd());
        initComponent();

    }

    public void initComponent() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        iv_dot_one = (ImageView) findViewById(R.id.iv_dot_one);
        iv_dot_two = (ImageView) findViewById(R.id.iv_dot_two);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        bt_send = (Button) findViewById(R.id.bt_send);
        tv_listen_fail = (TextView) findViewById(R.id.tv_listen_fail);
        ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
        ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
        heard_bi_btn = (Button)findViewById(R.id.heard_bi_btn);
        // The text from the layout is wrapped in an underline tag so it reads as a link.
        tv_listen_fail.setText(Html.fromHtml("<u>" + tv_listen_fail.getText().toString() + "</u>"));
        back_btn.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        heard_bi_btn.setOnClickListener(this);
        tv_listen_fail.setOnClickListener(this);

        vp_container = (ViewPager) findViewById(R.id.vp_container);
        // connectType 4: configure the device by showing a QR code
        if (connectType == 4) {
            vp_container.setVisibility(View.GONE);
            ll_dot.setVisibility(View.GONE);
            ll_scan.setVisibility(View.VISIBLE);
            // The QR bitmap is 280 dp square in pixels, and generateQRCode supplies the encoded
            // text.
            int width = Utils.dip2px(mContext, 280);
            bitmap = QRCodeManager.getInstance().createQRCode(generateQRCode(), width, width);
            iv_qrcode.setImageBitmap(bitmap);
            bt_send.setVisibility(View.GONE);
            // QR mode starts UDP listening, the Elian timer and SimpleConfigM at once, with no
            // button press. No countdown is started in this mode.
            connectDeviceWithScan();
            WindowBrightUtil.changeAppBrightness(this,128);
            tv_listen_fail.setVisibility(View.VISIBLE);
            tv_listen_fail.setText(Html.fromHtml("<u>" +getResources().getString(R.string.scan_failure_title) + "</u>"));
        }
        // The pager and its adapter are set up even in QR mode, so the failure dialog can switch
        // to the sound pages later.
        frag1 = new SendSoundWaveGuideFrag1();
        frag2 = new SendSoundWaveGuideFrag2();
        fragments.add(frag1);
        fragments.add(frag2);
        adapter = new SendSoundWaveFragmentPageAdapter(getSupportFragmentManager(), fragments);
        vp_container.setAdapter(adapter);
        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page changes are ignored in QR mode, where the dots and send button are hidden.
                if (connectType == 4) return;
                if (i == 0) {
                    iv_dot_one.setImageResource(R.drawable.bg_blue_dot);
                    iv_dot_two.setImageResource(R.drawable.bg_gray_dot);
                    // The send button is hidden on the first page and shown on the second, so a
                    // send can only start after the second page is reached.
                    bt_send.setVisibility(View.INVISIBLE);
                    if(frag1 != null) {
                        frag1.startAnimation();
                    }
                } else {
                    isFirst = false;
                    iv_dot_one.setImageResource(R.drawable.bg_gray_dot);
                    iv_dot_two.setImageResource(R.drawable.bg_blue_dot);
                    bt_send.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Moves to the second page after 5 s unless the user has already reached it, which isFirst
        // records.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    vp_container.setCurrentItem(1);
                    isFirst = false;
                }
            }
        }, 5000);
        // A tap shows the same bitmap full screen at the screen width, in a dialog whose window
        // brightness is set to 0.5.
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(SendSoundWaveGuideActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = 0.5f;
                window.setAttributes(lp);
                dialog.setContentView(R.layout.qrcode_dialog);
                ImageView img = (ImageView) dialog.findViewById(R.id.qrcode_iv);
                ImageView qrcode_off = (ImageView) dialog.findViewById(R.id.qrcode_off);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(MyApp.SCREENWIGHT, MyApp.SCREENWIGHT);
                img.setLayoutParams(imgParams);
                img.setImageBitmap(bitmap);
                dialog.show();
                qrcode_off.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Concatenates fields, each written as a prefix digit from 0 to 4, a length from
     * QrCodeFormatUtil.toHexString, then the value. SSID and password lengths are byte counts from
     * getBytes(), not character counts. Field 3 is mThreeNum with the top bit set, in hex: "123"
     * becomes "8000007b" with length 8. Field 4 is the language index in hex: 10 becomes "a" with
     * length 1. Integer.parseInt throws NumberFormatException when mThreeNum is not a number that
     * fits in an int.
     */
    private String generateQRCode() {
        String s = "0" + QrCodeFormatUtil.toHexString(wifiInformation.getWifiName().getBytes().length) + wifiInformation.getWifiName()
                + "1" + QrCodeFormatUtil.toHexString(wifiInformation.getWifiPwd().getBytes().length) + wifiInformation.getWifiPwd()
                + "20" + "1" + wifiInformation.getEncryptType()
                + "3" + QrCodeFormatUtil.toHexString(Integer.toHexString(0x80000000 | Integer.parseInt(NpcCommon.mThreeNum)).length())
                + Integer.toHexString(0x80000000 | Integer.parseInt(NpcCommon.mThreeNum))
                + "4" + QrCodeFormatUtil.toHexString(Integer.toHexString(IndexOfLangUtil.getIndex(mContext)).length())
                + Integer.toHexString(IndexOfLangUtil.getIndex(mContext));
        Log.i("SendSoundWave","wifi = " + wifiInformation.getWifiName()
                + ", pwd length = " + QrCodeFormatUtil.toHexString(wifiInformation.getWifiPwd().getBytes().length) + ", encrypt = " + wifiInformation.getEncryptType()
                + ", num = " + NpcCommon.mThreeNum + "," + Integer.toHexString(0x80000000 | Integer.parseInt(NpcCommon.mThreeNum)) + "," +
                QrCodeFormatUtil.toHexString(Integer.toHexString(IndexOfLangUtil.getIndex(mContext)).length()) + "," + Integer.toHexString(IndexOfLangUtil.getIndex(mContext)));
        return s;
    }


    /**
     * RECEIVER_NOT_EXPORTED limits br to broadcasts from this app, and isRegFilter records the
     * registration for onDestroy.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranovio.ieye.RADAR_SET_WIFI_FAILED");
        intentFilter.addAction("com.dranovio.ieye.EXIT_ADD_DEVICE");
        intentFilter.addAction("com.dranovio.ieye.RET_CONFIG_NETWORK_SUCCESS");
        intentFilter.addAction("com.dranovio.ieye.GET_FRIENDS_STATE");
        ContextCompat.registerReceiver(this, br, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegFilter = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves without broadcasting EXIT_ADD_DEVICE, unlike back() and the failure dialog.
            case R.id.back_btn:
                stopPlay();
                finish();
                break;
            case R.id.bt_send:
                // Starts transmission, then sends the SSID and password to cacheNetwork for
                // deviceId.
                sendSound();
                cacheNetwork();
                break;
            case R.id.heard_bi_btn:
                // Hands off to ConfigurationDeviceActivity with qrcode set, the current
                // connectType and the Wi-Fi details, and closes this screen without stopping
                // transmitters here; onDestroy does that.
                Intent intent = new Intent(mContext, ConfigurationDeviceActivity.class);
                Contact contact = new Contact();
                contact.contactId = deviceId;
                intent.putExtra("qrcode",true);
                intent.putExtra("contact", contact);
                intent.putExtra("connectType",connectType);
                intent.putExtra("visitorUserPwd",visitorUserPwd);
                intent.putExtra("WifiInformation",wifiInformation);
                ELog.file("SendSoundWave","handle intent deviceId = " + contact.contactId + "connectType = " + connectType + ", wifiInformation = " + wifiInformation
                        +",time = " + DateUtils.getDateTime(System.currentTimeMillis()));
                startActivity(intent);
                finish();
                break;
            case R.id.tv_listen_fail:
                String title,cancelText, otherText,content;
                // The titles, texts and right-button action depend on whether the screen is in QR
                // mode.
                if(connectType == 4) {
                    title = getResources().getString(R.string.scan_failure_title);
                    cancelText = getResources().getString(R.string.try_again);
                    content = mContext.getResources().getString(R.string.scan_failure_reason1) + "\n\n" +
                            mContext.getResources().getString(R.string.scan_failure_reason2);
                    otherText = getResources().getString(R.string.try_sound_connect);
                } else {
                    title = mContext.getResources().getString(R.string.listen_wifi_connect_fail);
                    content = mContext.getResources().getString(R.string.sound_wave_failure_reason1) + "\n\n" + mContext.getResources().getString(R.string.sound_wave_failure_reason2)
                            + "\n\n" + "3." + mContext.getResources().getString(R.string.ap_wait_config_head_failure_dialog_reason2);
                    otherText = getResources().getString(R.string.try_again);
                    cancelText = getResources().getString(R.string.continue_to_wait);
                }
                final PromptDialog2 dialog = new PromptDialog2(mContext, title, content, cancelText, otherText);
                dialog.setOnClickListener(new PromptDialog2.onClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onRightButtonClick() {
                        // In QR mode the screen switches to the sound pages in place and sets
                        // connectType to 0; the timer and SimpleConfigM started by
                        // connectDeviceWithScan keep running. Otherwise it broadcasts
                        // EXIT_ADD_DEVICE, which br also receives, and opens
                        // SmartLinkConfigWifiActivity.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (connectType == 4) {
                            connectType = 0;
                            vp_container.setVisibility(View.VISIBLE);
                            ll_dot.setVisibility(View.VISIBLE);
                            ll_scan.setVisibility(View.GONE);
                            if (vp_container != null) {
                                vp_container.setCurrentItem(0);
                            }
                            tv_listen_fail.setText(Html.fromHtml("<u>" + getResources().getString(R.string.listen_wifi_connect_fail) + "</u>"));
                            tv_listen_fail.setVisibility(View.INVISIBLE);
                        } else {
                            Intent intent2 = new Intent();
                            intent2.setAction("com.dranovio.ieye.EXIT_ADD_DEVICE");
                            sendBroadcast(intent2);
                            stopPlay();
                            Intent intent1 = new Intent(mContext, SmartLinkConfigWifiActivity.class);
                            intent1.putExtra("connectType", connectType);
                            intent1.putExtra("visitorUserPwd", visitorUserPwd);
                            intent1.putExtra("deviceId", deviceId);
                            startActivity(intent1);
                            finish();
                        }
                    }
                });
                dialog.show();
                break;
            default:
                break;

        }

    }

    /**
     * Starts the sound attempt: checks the volume, locks the pager, starts the countdown and UDP
     * listening, plays the sound, and for connectType 0, 3 or 4 also runs the Elian timer and
     * SimpleConfigM.
     */
    private void sendSound() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 10 is a raw stream volume index, not a fraction of mMaxVolume. With a maximum of 15 and
        // a current level of 9, the hint is shown.
        if (mCurrentVolume < 10) {
            com.landalia.utils.T.showShort(mContext, R.string.tone_voice);
        }
        if(frag2 != null) {
            frag2.startAnimation();
        }
        bt_send.setText(count + "s");
        // Disabling the button keeps the countdown from being posted twice by a second tap.
        bt_send.setEnabled(false);
        if(frag2 != null) {
            frag2.setSendSoundWaveUI();
        }
        handler.postDelayed(runnable, 1000);
        vp_container.setOnTouchListener(new View.OnTouchListener() {//禁止滑动
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so the pager cannot be swiped during
                // sending.
                return true;
            }
        });
        ll_dot.setVisibility(View.INVISIBLE);
        tv_listen_fail.setVisibility(View.VISIBLE);
        mHelper.StartListen();
        startSendSoundWave();
        // Other connect types transmit only the sound.
        if (connectType == 3 || connectType == 0 || connectType == 4) {
            excuteTimer();
            SimpleConfigM.getInstance(MyApp.app).send(wifiInformation.getWifiName(), wifiInformation.getWifiPwd(),wifiInformation.getMac());
        }
    }


    /**
     * The QR-mode start: same UDP listening, timer and SimpleConfigM as sendSound, but with no
     * sound and no countdown.
     */
    private void connectDeviceWithScan() {
        mHelper.StartListen();
        excuteTimer();
        SimpleConfigM.getInstance(MyApp.app).send(wifiInformation.getWifiName(), wifiInformation.getWifiPwd(),wifiInformation.getMac());
    }

    /**
     * 定时器
     */
    private void excuteTimer() {
        // Any earlier timer is cancelled first, so a second call, such as QR mode followed by
        // sendSound, never leaves two timers posting.
        cancleTimer();
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (time <= 3) {
                    sendWifiHandler.sendEmptyMessage(0);
                } else {
                    sendWifiHandler.sendEmptyMessage(1);
                }
            }
        };
        // The first tick comes after 500 ms, then one every 30 s until a tick sees time above 3.
        mTimer.schedule(mTimerTask, 500, 30000);
        isTimerCancel = false;
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why excuteTimer always creates a new one.
     * mTimer is left non-null after cancel.
     */
    private void cancleTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            isTimerCancel = true;
        }
    }

    /**
     * 发送wifi名及密码
     */
    private void sendWifi() {
        // ElianNative is initialized once, then each burst restarts the smart connection with the
        // SSID, password and encryption subtype narrowed to a byte.
        if (elain == null) {
            elain = new ElianNative();
            elain.InitSmartConnection(null, 1, 1);
        }
        if (elain != null && wifiInformation != null) {
            elain.StartSmartConnection(wifiInformation.getWifiName(),
                    wifiInformation.getWifiPwd(),
                    "", (byte) wifiInformation.getSubEncryptType());
            isSendWifiStop = false;
        }
        // The stop is posted even when wifiInformation is null and no burst started; stopSendWifi
        // then only acts if elain exists.
        sendWifiHandler.postDelayed(stopRunnable, 20000);
    }

    /**
     * isSendWifiStop is updated only when elain exists.
     */
    private void stopSendWifi() {
        if (elain != null) {
            elain.StopSmartConnection();
            isSendWifiStop = true;
        }
    }

    private String getTime() {
        // Produces the local time as hour-minute-second, used only in the timer logs.
        SimpleDateFormat format = new SimpleDateFormat("HH-mm-ss");
        Date date = new Date();
        String time = format.format(date);
        return time;
    }

    @Override
    protected void onDestroy() {
        // Sound stops first, then the receiver, Elian burst, timer, SimpleConfigM, countdown and
        // poll are released. Each guarded step runs only if it was started.
        stopPlay();
        if(isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (!isSendWifiStop) {
            stopSendWifi();
        }
        if (!isTimerCancel) {
            cancleTimer();
        }
        SimpleConfigM.getInstance(MyApp.app).exit();
        isExit = true;
        handler.removeCallbacks(runnable);
        if (checkOnlineHandler != null) {
            checkOnlineHandler.removeCallbacksAndMessages(null);
            checkOnlineHandler = null;
        }
        // Only stopSend is called here; the success paths and countdown call exitEMTFSDK before
        // finishing.
        EMTMFSDK.getInstance(mContext).stopSend();

        mHelper.StopListen();
        // Restores the system brightness on every exit, undoing the level of 128 that QR mode
        // sets.
        WindowBrightUtil.changeAppBrightness(this,WindowBrightUtil.getSystemBrightness(this));
        super.onDestroy();
    }

    /**
     * Passed to SimpleConfigM.init in onCreate. handleMessage takes no action for any message.
     */
    private class MsgHandler extends Handler {
        byte ret;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                default:
                    break;
            }

        }
    }

    /**
     * Sends the SSID and password joined by "+" for deviceId. All callbacks are empty, so the
     * outcome does not affect this screen. Nothing is sent when wifiInformation is null.
     */
    private void cacheNetwork() {
        if (wifiInformation == null) return;
        HttpSend.getInstance().cacheNetwork(deviceId, wifiInformation.getWifiName() + "+" + wifiInformation.getWifiPwd(), new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult t) {

            }

            @Override
            public void onError(String s, Throwable e) {

            }
        });

    }

    /**
     * Builds a 16 kHz mono 16-bit streaming track with a 10240-byte buffer and starts it. It
     * returns false when construction or play throws.
     */
    private boolean initOldAudioTrack() {
        boolean result = false;
        try {
            int playBufferSize = 10240;
            oldAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, playBufferSize,
                    AudioTrack.MODE_STREAM);
            oldAudioTrack.play();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void startSendSoundWave() {
        // Clearing isStop lets didEndOfPlay replay the sound and lets stopPlay do its full
        // teardown.
        isStop = false;
        Log.e("leleTest", "old startSendSoundWave-----");
        MyLogTools.d("EMTMFLOG","当前错误码为：" + EMTMFOptions.getCurInitSDKCode());
        if (wifiInformation != null) {
            // Without Wi-Fi details nothing is sent, but isStop is still cleared.
            EMTMFSDK.getInstance(this).sendWifiSet(this, wifiInformation.getWifiName(), wifiInformation.getWifiPwd());
        }
    }

    /**
     * Same track settings as initOldAudioTrack, with the buffer size given by length. It returns
     * false when construction or play throws.
     */
    private boolean initAudioTrack(int length) {
        boolean result = false;
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, length,
                    AudioTrack.MODE_STREAM);
            audioTrack.play();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    AudioTrack oldAudioTrack;
    AudioTrack audioTrack;
    /**
     * Both runnables are removed in stopPlay. NewSoundWaveRunnable leads back to
     * startSendSoundWave, and oldSoundWaveRunnable to startSendNewSoundWave.
     */
    Handler oldSoundWaveHandler = new Handler();
    Runnable oldSoundWaveRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("leleTest", "oldSoundWaveRunnable");
            startSendNewSoundWave();
        }
    };
    Handler newSoundWaveHandler = new Handler();
    Runnable NewSoundWaveRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("leleTest", "NewSoundWaveRunnable");
            startSendSoundWave();
        }
    };
    /**
     * Schedules startSendSoundWave 200 ms later, after removing any pending copy so at most one is
     * queued. It then writes to audioTrack, creating it on first use and releasing it if creation
     * fails. The local playTime shadows the field that didEndOfPlay reads.
     */
    private void startSendNewSoundWave() {
        byte[] buffer = null;
        Log.e("leleTest", "new startSendNewSoundWave-----");
        buffer=new byte[262144];
        int playTime = 0;
        Log.e("leleTest", "playtime=" + playTime);
        newSoundWaveHandler.removeCallbacks(NewSoundWaveRunnable);
        newSoundWaveHandler.postDelayed(NewSoundWaveRunnable, 200);
        if (audioTrack != null) {
            try {
                audioTrack.write(buffer, 0, playTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (initAudioTrack(playTime))  {
                try {
                    audioTrack.write(buffer, 0, playTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (audioTrack != null) {
                    try {
                        audioTrack.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The pending sound runnables are removed on every call. The track teardown runs only once per
     * started send, because isStop gates it. Each track is paused, flushed, stopped, released and
     * nulled, and exceptions are swallowed. EMTMFSDK is not stopped here; callers do that
     * separately.
     */
    public void stopPlay() {
        if (newSoundWaveHandler != null) newSoundWaveHandler.removeCallbacks(NewSoundWaveRunnable);

        if(oldSoundWaveHandler != null) oldSoundWaveHandler.removeCallbacks(oldSoundWaveRunnable);
        if(isStop) return;
        isStop = true;
        if (audioTrack != null) {
            try {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            } catch (Exception e) {
            }
        }
        if (oldAudioTrack != null) {
            try {
                oldAudioTrack.pause();
                oldAudioTrack.flush();
                oldAudioTrack.stop();
                oldAudioTrack.release();
                oldAudioTrack = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Installs the UDPHelper callback. what 1 is only logged, and what 2 carries the device reply
     * bundle that completes configuration.
     */
    void listen() {
        mHelper.setCallBack(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ELog.file("SendSoundWave","msg.what = " + msg.what+",time = " + DateUtils.getDateTime(System.currentTimeMillis()));
                switch (msg.what) {
                    case 1:
                        Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");
                        break;
                    case 2:
                        Bundle bundle = msg.getData();
                        String contactId = bundle.getString("contactId");

                        Log.e("SendSoundWave","deviceId = " + deviceId + ",contactId = " + contactId);
                        // Uses the same matching rule as the broadcast path: with a known
                        // deviceId, only that id is accepted; with none, any replying device is
                        // accepted.
                        if(!TextUtils.isEmpty(deviceId) && !deviceId.equals(contactId)) {
                            ELog.file("SendSoundWave","deviceId = " + deviceId + ", contactId = " + contactId+",time = " + DateUtils.getDateTime(System.currentTimeMillis()));
                            return;
                        }
                        // Set after the id check, so the status poll stops acting once the
                        // expected device replies over UDP.
                        isCheckedOnlineStatus = true;

                        String initPwd = bundle.getString("initPwd");
                        String ipFlag = bundle.getString("ipFlag");
                        String ip = bundle.getString("ip");

                        // Missing ints fall back to type 0 and subType -1, and customId to the
                        // Bundle default of 0.
                        int type = bundle.getInt("type", 0);
                        int subType = bundle.getInt("subType", -1);
                        int customId = bundle.getInt("customId");
                        String frag = bundle.getString("frag");
                        String mac = bundle.getString("mac");
                        Contact contact = new Contact();
                        contact.contactId = contactId;
                        contact.contactName = contactId;
                        contact.activeUser = NpcCommon.mThreeNum;
                        contact.contactType = type;
                        contact.subType = subType;
                        contact.setCustomId(customId);
                        contact.setMac(mac);
                        // If the address cannot be resolved, the exception is only printed and the
                        // contact goes on without an address.
                        try {
                            contact.ipadressAddress = InetAddress.getByName(ip);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        isExit = true;
                        stopPlay();
                        SimpleConfigM.getInstance(MyApp.app).stop();
                        mHelper.StopListen();
                        EMTMFSDK.getInstance(mContext).exitEMTFSDK(mContext);
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
                        sendBroadcast(intent);
                        FList.getInstance().deleteApDevice(contact.contactId);
                        Long startTime = System.currentTimeMillis();
                        SharedPreferencesManager.getInstance().putApNameAndStartTime(mContext, "GW_AP_" + contactId, startTime);
                        Intent intent2 = new Intent(mContext, ConfigurationDeviceActivity.class);
                        intent2.putExtra("contact", contact);
                        // frag "0" gives isCreatePassword true and any other number gives false.
                        // Integer.parseInt throws NumberFormatException when frag is null or not
                        // numeric.
                        if(Integer.parseInt(frag) == 0) {
                            intent2.putExtra("isCreatePassword", true);
                        } else {
                            intent2.putExtra("isCreatePassword",false);
                        }
                        // Unlike the broadcast path, the IP from the UDP reply is passed on.
                        intent2.putExtra("ipAddress", ip);
                        intent2.putExtra("visitorUserPwd", visitorUserPwd);
                        intent2.putExtra("initPwd", initPwd);
                        ELog.file("SendSoundWave", "auto intent ip = " + ip + ",time = " + DateUtils.getDateTime(System.currentTimeMillis()));
                        startActivity(intent2);
                        finish();

                        break;
                    default:
                        break;
                }
            }
        });
    }

    NormalDialog loadingDialog;
    /**
     * A new dialog is shown only when none is currently showing. After 15 s the timeout listener
     * shows a toast.
     */
    private void showLoadDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new NormalDialog(mContext);
            loadingDialog.showLoadingDialog();
            loadingDialog.setTimeOut(15000);
            loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    com.landalia.utils.T.showShort(mContext, R.string.other_was_checking);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press, so the hardware back key does nothing. Leaving goes through
        // back_btn, the dialogs or a broadcast.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    ConfirmOrCancelDialog backDialg;
    private void back() {
        // A second call while the dialog is showing does nothing, so dialogs never stack.
        if(backDialg != null && backDialg.isShowing()) return;
        backDialg = new ConfirmOrCancelDialog(mContext, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
        backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
        backDialg.setTextYes(getResources().getString(R.string.exit));
        backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
        backDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming broadcasts EXIT_ADD_DEVICE, which br also receives, and then
                // finishes.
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
    }

    @Override
    public int getActivityInfo_2() {
        return 122;

    }
}
