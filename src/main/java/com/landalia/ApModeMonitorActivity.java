/*
 * Runs the live view of one camera reached over P2P, including devices in AP mode, and acts on
 * every reply the device sends back during that session. onCreate reads the contact, connectType
 * and flags from the launching intent, builds the views, registers the receiver br, places the
 * call and fires a batch of state queries. Replies arrive as broadcasts that br sorts by action;
 * it updates shared fields such as isMonitoring, defenceState, garageLightState, sensors and
 * lightState, and adds switch items to control_list. Taps come in through onClick, onTouch and
 * itemViewListener into controlType, which send P2PHandler commands whose results come back
 * through br. onStop hangs up through reject, and onDestroy unregisters br, restores the volume
 * and stops the timers and handlers.
 */
package com.landalia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.raltara.view.gwellviewlibrary.BaseSelectItem;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.raltara.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.entity.AlarmMessage;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PreSetLocationLayout;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MobileStatUtils;
import java.util.ArrayList;
import java.util.TimerTask;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.vallavel.elog.ELog;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Sensor;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.p2p.core.P2PView;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.animation.Animation;
import com.landalia.entity.LocalRec;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.prepointPopwindow;
import com.p2p.core.BaseP2PView;
import com.p2p.core.MediaPlayer;
import java.util.List;
import java.util.Timer;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import com.landalia.global.NpcCommon;
import com.landalia.utils.WifiUtils;
import com.valtano.share.FacebookShareStrategy;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.landalia.listener.CopyImgaShootTask;
import com.landalia.listener.DrawTextImageTask;
import android.text.SpannableStringBuilder;
import com.landalia.utils.WindowBrightUtil;
import java.io.IOException;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import com.landalia.data.DataManager;
import com.landalia.widget.NormalDialog.OnButtonOkListener;
import com.landalia.widget.NormalDialog.OnNormalDialogTimeOutListner;
import java.util.Arrays;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import com.landalia.activity.SettingSystemActivity;
import com.landalia.global.MyApp;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.TextViewUtils;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

/**
 * 监视Activity
 */
@SuppressWarnings("deprecation")
@SuppressLint("ClickableViewAccessibility")
public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set to this in onCreate before initUI runs. Anonymous classes cast it back to
     * ApModeMonitorActivity to reach runOnUiThread.
     */
    private Context context;

    private static final int LOCKHEIGHT = 112;
    /**
     * These request codes are matched in permissionCombinedResult. Code 1 opens audio recording,
     * code 2 continues into videoRecord, and code 3 continues into captureScreen(-1).
     */
    public static final int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;//语音权限
    public static final int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;//录制、截图的写内存权限
    public static final int REQUEST_SCREEN_SHOT_PERMISSION_ID = 3;//录制、截图的写内存权限
    private static final int SYSROTATIONOPENSTATUS = 1;

    VerticalSeekBar seebar_zoom;
    RelativeLayout layout_title;
    RelativeLayout rl_control, rl_zoom;

    private VideoStatusView vRecordStatus;
    private MobileFlowTipView llMobileFlowTip;
    MonitorTitleView titleView;
    ImageView zoom_add, zoom_reduce;
    ImageView back_btn, iv_p_speak, iv_full_screen, iv_l_speak, iv_l_screenshot, iv_l_video, iv_l_voice, iv_hangup, iv_p_video, iv_p_screenshot, iv_p_voice, iv_auto_cruise, iv_defence_state;

    AudioManager audioManager;
    ScreenShotDialog screenShotDialog;
    /**
     * Makes reject run only once. The back button, the hang-up dialog, onStop and several
     * broadcasts can each call it.
     */
    boolean isReject = false;
    boolean isCloseVoice = false;
    /**
     * showError uses this flag to allow one silent redial. It becomes true after the first failure
     * or when display starts, and callAnotherDevice resets it to false.
     */
    boolean connectSenconde = false;
    boolean isRecording = false;
    /**
     * Becomes true only when RET_P2PDISPLAY arrives. Recording, full screen, hold-to-talk,
     * prepoint actions, the red light and the camera zoom all check it first.
     */
    boolean isMonitoring = false;
    /**
     * While true, the orientation listener and the title back button do nothing, and
     * iv_full_screen is refused, so the screen cannot rotate mid-talk.
     */
    boolean isSpeak = false;
    /**
     * Set to false only when ACK_GET_REMOTE_DEFENCE returns 9996 for this device; any other result
     * sets it back to true. setDefence refuses to act while it is false.
     */
    boolean isDefencePermission = true;

    boolean isSupportFoucusZoom = false;
    /**
     * Last confirmed focus zoom step, kept in the range 0 to 10 by setFocusZoom. The zoom buttons
     * step from this value.
     */
    int currentPosition = 0;
    boolean isShowAlarmClose = false;
    /**
     * Set by callAnotherDevice and cleared on RET_P2PDISPLAY. While it is set, a P2P_REJECT with
     * code 9 is ignored.
     */
    boolean isCallAnother = false;
    /**
     * Flipped only in animationListener.onAnimationEnd, so while an animation runs it still holds
     * the old visibility.
     */
    boolean isShowControl = true;
    boolean isShowScreenShot = false;
    boolean isSurpportOpenDoor = false;


    private Contact contact;
    private ViewGroup parent;

    BoundSelectView video_format;
    /**
     * 1 means armed and 0 disarmed. Any other value makes setDefence ask the device for its state
     * instead of sending a change.
     */
    private int defenceState = 0;
    ImageView iv_set;
    OrientationEventListener mOrientationEventListener;
    int mOrientation;

    HeaderView header_view;


    private MonitorPanView PanFunction;
    private MonitorPanImConView PanDisplayControl;
    private View view_garage_light;
    ImageView iv_p_garage_light;
    private MoniterTimeTextview TimeTextView;
    private PreSetLocationLayout preSetLocationLayout;
    RelativeP2PView layout_p2p;
    MenuRecycleView control_list;
    private MenuItemView lampItem;
    private MenuItemView expulsionItem;
    private MenuItemView redLightItem;
    private MenuItemView cameraZoomItem;
    private MenuItemView garageLight;
    MenuItemView whitelight;
    Handler whitelightHandler;
    private RememberPontPopWindow prepointPop;
    /**
     * True while gyro tracking is on through changeGyro. The orientation listener returns early
     * meanwhile, so tilting the phone moves the panorama instead of rotating the screen.
     */
    private boolean bSensorTracker = false;
    private GarageLightState garageLightState;
    private LockPopWindow lockPop;
    MonitorLoadErrorView loadErrorView;
    LinearLayout l_control, p_control;
    /**
     * Bitmask byte from RET_GET_PRESETMOTOROS. setLocation turns it into the list of used prepoint
     * indices, and RememberPontPopWindow receives the raw byte.
     */
    public byte PrePointInfo = (byte) 0xff;
    private boolean isSupportPrepoint = false;
    /**
     * Bitmap of the time overlay, taken in onPreCapture. DrawTextImageTask draws it onto panorama
     * screenshots.
     */
    private Bitmap TextViewCatch;
    NormalDialog loadDialog;

    /**
     * Remote image path read from the 64-byte block of RET_GET_IS_PRESETMOTOROS. It is kept so a
     * failed RET_GET_ALLARMIMAGE download can be requested again.
     */
    private String imgPath;
    private static final String VIEWTAG = "guide";
    private static final String VIEW_GESTURE_GUIDE_TAG = "gesture_guide";
    private static final int SwitchH = 107;

    AlarmCloseVoice alarmClose;
    private AlarmCloseVoice alarmCloseVoice;
    AlarmMessage alarmMessage;
    ArcAngleView arc_angle;
    private Dialog closepassworddialog;
    private Dialog passworddialog;
    int connectType;
    GuideRelayout guide;
    /**
     * isSend is non-zero while a prepoint image download is pending. sendCount counts retries, so
     * one request plus at most two retries are made before sendCount resets to 0.
     */
    private int isSend;
    private int sendCount;
    /**
     * Set to 1 when RET_GET_WHITELIGHT_SUPPORT returns 3. Until then a newly built white-light
     * item is created hidden.
     */
    int lightSupport;
    /**
     * Width-to-height ratio worked out by getRatio on P2P_ACCEPT. The screenshot preview in
     * layout_p2p is sized with it.
     */
    float ratio;
    /**
     * Holds a Configuration orientation value, 1 for portrait and 2 for landscape. initUI sets it
     * to portrait and onConfigurationChanged updates it.
     */
    private int screenOrientation;
    SwitchPopwindow switchPop;
    MyTimerTask timerTask;
    private boolean isRegFilter = false;
    /**
     * Menu items that initUIbyDeviceType builds and hands to control_list.setDatas.
     * callAnotherDevice clears it before building the list again.
     */
    ArrayList<MenuItemView> list = new ArrayList<>();
    /**
     * Lock type from RET_GET_LOCK_STATE. openDoor uses the wired dialog for -1 and 0 and the
     * wireless popup for 1.
     */
    int lockState = -1;
    /**
     * Lock chosen last in the wireless lock popup. RET_SET_GPIO resets that lock's icon.
     */
    private int lockIndex = -1;
    /**
     * Set just before handing off to PanoramaActivity, so that onDestroy leaves P2PConnect's
     * playing flag on for the next screen.
     */
    private boolean isToPanorma = false;
    /**
     * Last garage light and expulsion states the device reported. Taps change garageLightState at
     * once, and a 9998 set reply puts these values back.
     */
    private int lastGarageLightState = 0;
    private int lastExpulsionState = 0;
    /**
     * Runs runnable 20 seconds after the emergency alert reports open, and is cleared when the
     * alert reports closed or in onDestroy.
     */
    private Handler myHandler = new Handler();
    ArrayList<BaseSelectItem> video_modes = new ArrayList<>();


    /**
     * Switches stream quality. Item marks 5, 6 and 7 map to videoMode 2, 0 and 1; for example a
     * tap on the HD item (mark 7) sets videoMode 1, which getPositionByVideoMode maps back to
     * index 0, where HD sits in the list.
     */
    BoundSelectView.ItemOnClickListener videoFormatClickListener = new BoundSelectView.ItemOnClickListener() {
        @Override
        public void onItemClick(BaseSelectItem item, View view, boolean isCurrentSelected) {
            // Tapping the item already selected sends nothing. A running recording is stopped
            // before the new mode is sent.
            if (!isCurrentSelected) {
                if (isRecording) {
                    stopMonitorReocding();
                }
                P2PHandler.getInstance().setVideoMode(item.getMark());
                switch (item.getMark()) {

                    case 5:
                        videoMode = 2;
                        MobileStatUtils.onEvent(context, "resolutionSD", "Switch resolution for sd");
                        break;
                    case 6:
                        videoMode = 0;
                        MobileStatUtils.onEvent(context, "resolutionLD", "Switch resolution for ld");
                        break;
                    case 7:
                        videoMode = 1;
                        MobileStatUtils.onEvent(context, "resolutionHD", "Switch resolution for hd");
                        break;
                }
            }

        }

    };

    SpeakVoiceState speakVoiceState;
    /**
     * currentVolume tracks the music stream as this screen sets it and is restored in onDestroy.
     * maxVolume is the upper bound that dispatchKeyEvent clamps to.
     */
    int currentVolume;
    int maxVolume;


    NormalDialog dialog;
    ConfirmOrCancelDialog expulsionDialg;
    ConfirmDialog confirmDialog;
    /**
     * 0, 1 or 2 as set by videoFormatClickListener. It is read per device in initVideoFormat,
     * passed to each call, and saved in onStop.
     */
    int videoMode;
    /**
     * Comes from the "requestRecord" extra and is set again by callAnotherDevice. Together with
     * the alarm_monitor_auto_record setting it makes RET_P2PDISPLAY start recording;
     * delayStartRecord clears it.
     */
    boolean isRequestRecord = false;
    TextView title;

    // Hides the controls when they are shown in landscape
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            ((ApModeMonitorActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 2 = landscape
                    if (screenOrientation == 2 && isShowControl) {
                        changeControl();
                    }
                }
            });
        }
    }

    // 白光灯的状态。数值：-1 初始状态
    int lightState = -1;

    /**
     * 广播
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        // Sorts every registered action into the branches below. Branches whose extras carry a
        // device id compare it with this contact's real or IP id and drop replies meant for other
        // devices.
        @Override
        public void onReceive(Context context, Intent intent) {
            ELog.hdl("action = " + intent.getAction());

            // Runs when the call is accepted. The fisheye shape is applied 800 ms later. A
            // panorama contact forces P2PView type 1 and scale 2, while other devices take type
            // and scale from the first two "type" entries, which must be present.
            if (intent.getAction().equals("com.dranovio.ieye.P2P_ACCEPT")) {// 打开视频
                frushFishEyeShape();
                int[] types = intent.getIntArrayExtra("type"); // type[0] ptz类型
                if (contact.isPanorama()) {
                    P2PView.type = 1;
                    P2PView.scale = 2;
                    setPanorama(contact.getSubType());
                } else {
                    P2PView.type = types[0];
                    P2PView.scale = types[1];
                    setPanorama(0);
                }

                // 宽高比，需要传给P2Pview
                getRatio(types);
                pView.changeWindow();

                // Applies the horizontal and vertical flip saved in preferences before audio
                // starts.
                boolean isFlip = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_horizontal_flip");
                boolean isMirror = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_vertical_flip");
                gestureFlip(isFlip, isMirror);
                openAudio();
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_READY")) {// 解码器准备就绪
                pView.sendStartBrod();
                StartGetBitRate();
                if (isSurpportOpenDoor) {
                    if (contact.isStartPermissionManage() && contact.getAddType() != 0) {

                        if (contact.getAddType() != 2 || contact.hasPermission(4)) {

                            speak();
                        }
                    } else {

                        speak();
                    }

                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_P2PDISPLAY")) {// 开始显示
                mOrientationEventListener.enable();
                pView.setBackgroundColor(getResources().getColor(R.color.alpha));
                connectSenconde = true;
                isMonitoring = true;
                isCallAnother = false;
                header_view.setVisibility(View.GONE);

                initDisplay();
                showDisplay();
                initTimeTextView();
                if (loadErrorView != null) {
                    loadErrorView.setVisibility(View.GONE);
                }
                boolean isRecord = SharedPreferencesManager.getInstance().getSystemSet(context, "alarm_monitor_auto_record");
                if (isRequestRecord && isRecord) {
                    delayStartRecord();
                }

                showGuideLayout(0);

            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_REJECT")) {
                String errorMsg = intent.getStringExtra("error");
                int code = intent.getIntExtra("code", 9);
                if (code == 9 && isCallAnother) {
                    return;
                }
                showError(errorMsg, code);
                ELog.hdl( "error = " + errorMsg + ",code = " + code + ",isReject = " + isReject + "connectType = " + connectType);

                if (code == 9) {
                    if (connectType == 1 && !isReject) {
                        showSingleHangupDialog();
                    } else
                        reject();
                }


            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE")) {//显示单窗口时, 窗口上的人数变化

                int number = intent.getIntExtra("number", -1);
                int isRecording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);
                if (titleView != null) {
                    if (contact.getAddType() == 2) {
                        titleView.setWatchNumber(number, false);
                    } else {
                        titleView.setWatchNumber(number, true);
                    }

                }


            } else if (intent.getAction().equals("com.dranovio.ieye.RET_TF_VIDEO_STATE")) {//设备录像状态
                int isRecording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType_state = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT")) {
                int resultCode = intent.getIntExtra("result", -1);
                if (resultCode == 80) {
                    ShowRecordStateView(screenOrientation, 1);
                    T.showShort(context, R.string.sd_format_success);
                } else if (resultCode == 81) {
                    T.showShort(context, R.string.sd_format_fail);
                } else if (resultCode == 82) {
                    T.showShort(context, R.string.sd_no_exist);
                } else if (resultCode == 103) {
                    T.showShort(context, R.string.being_video);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE")) {//设备布防撤防状态的返回。

                String mContactId = intent.getStringExtra("contactId");
                int state = intent.getIntExtra("state", -1);
                if (!TextUtils.isEmpty(mContactId) && (mContactId.equals(contact.getRealContactID()) || mContactId.equals(contact.getIpContactId())) && (state == 1 || state == 0)) {
                    defenceState = state;
                    changeDefenceState();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_REMOTE_DEFENCE")) {//返回布防撤防的操作结果。

                int defenceResult = intent.getIntExtra("state", -1);
                if (defenceResult == 0) {
                    if (defenceState == 1) {
                        defenceState = 0;
                    } else {
                        defenceState = 1;
                    }
                    changeDefenceState();
                    FList.getInstance().setDefenceState(contact.getIpContactId(), defenceState);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE")) {//是否有布防撤防的权限返回结果。

                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                if (contactId.equals(contact.getRealContactID()) || contactId.equals(contact.getIpContactId())) {

                    if (result == 9996) {//没有权限

                        isDefencePermission = false;
                    } else {
                        isDefencePermission = true;
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE")) {//底线设防的状态返回。

                int iSrcID = intent.getIntExtra("iSrcID", 0);
                byte boption = intent.getByteExtra("boption", (byte) -1);
                byte[] data = intent.getByteArrayExtra("data");
                if (boption == 1) {
                    if (data.length < 14) {
                        return;
                    }
                    int defenceAreaState = Utils.bytesToInt(data, 5);
                    int alarmMsgState = Utils.bytesToInt(data, 10);
                    paserSensorData(data, data[4], defenceAreaState, data[9], alarmMsgState);
                    getLampState((byte) 1);

                }
                SwitchPopState = 1;
                if (switchPop != null) {
                    switchPop.getSensored(SwitchPopState);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_LAMPSTATE")) {

                int iSrcID = intent.getIntExtra("iSrcID", 0);
                byte boption = intent.getByteExtra("boption", (byte) -1);
                byte[] data = intent.getByteArrayExtra("data");
                if (boption == 1) {
                    Sensor sensor = getSensorByData(data, 4);
                    if (sensor != null) {
                        sensor.setLampState(data[3]);
                        if (switchPop != null) {
                            switchPop.getSensored(SwitchPopState);
                            switchPop.updataswitch(getSensorPosition(sensor));
                        } else {
                            Log.e("dxsTest", "switchPop为空");
                        }
                    } else {
                        Log.e("dxsTest", "sensor为空");
                    }
                } else if (boption == 10) {
                    Sensor sensor = getSensorByData(data, 4);
                    if (sensor != null) {
                        getLampState((byte) 1, sensor);
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_PRESET_POS")) {

                int result = intent.getIntExtra("state", -1);
                if (result == 9998) {

                    T.showShort(context, R.string.net_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.GET_PREPOINT_SURPPORTE")) {//获取是否支持预置点

                String devId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", 0);
                if (devId.equals(contact.getRealContactID()) || devId.equals(contact.getIpContactId())) {
                    if (result != 0) {
                        Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 2, 0, contact.getDeviceIp());
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_PRESETMOTOROS")) {

                byte[] result = intent.getByteArrayExtra("result");
                if (result[1] == 0) {
                    PrePointInfo = result[3];
                } else if (result[1] == 1) {
                    isSupportPrepoint = true;
                    PrePointInfo = result[3];
                    setLocation(Utils.getByteBinnery(PrePointInfo, true));
                    MenuItemView prepoint_item = new MenuItemView(context);
                    prepoint_item.buildDefualtType(R.drawable.monitor_control_memory_point, R.drawable.monitor_control_memory_point_p);
                    prepoint_item.setFunType(0);
                    prepoint_item.setOnClickMenuItemViewListener(itemViewListener);
                    control_list.addItem(prepoint_item);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_PRESETMOTOROS")) {
                hindLoadingDialog();
                byte[] result = intent.getByteArrayExtra("result");
                if (result[1] == 0) {
                    captureScreen(result[3]);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS")) {
                byte[] result = intent.getByteArrayExtra("result");
                hindLoadingDialog();
                if (prepointPop != null) {
                    prepointPop.DeletePrepoint(result[3]);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS")) {
                int isNew = intent.getIntExtra("isNew", 0);
                if (isNew == 0) {
                    byte[] result = intent.getByteArrayExtra("result");
                    for (int i = 0; i < 5; i++) {
                        if (result[3] == i) {
                            captureScreen(result[3]);
                        }
                    }

                } else {
                    byte[] data = intent.getByteArrayExtra("data");
                    if (data[2] == 1) {
                        byte[] result2 = new byte[64];
                        System.arraycopy(data, 4, result2, 0, result2.length);
                        imgPath = Utils.arryToString(result2);
                        Log.e("wxy", "imgPath:" + imgPath);
                        File file = new File(AppConfig.Relese.PREPOINTPATH);
                        if (!file.exists())
                            file.mkdirs();
                        P2PHandler.getInstance().GetAllarmImage(contact.getIpContactId(), contact.getPassword(), imgPath, Utils.getPrepointPath(contact.contactId, data[3]));
                        isSend = 1;
                    }

                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_ALLARMIMAGE")) {
                if (isSend != 0) {
                    String path = intent.getStringExtra("filename");
                    int errorCode = intent.getIntExtra("errorCode", -1);
                    if (errorCode != 0) {
                        if (sendCount != 2) {
                            P2PHandler.getInstance().GetAllarmImage(contact.getIpContactId(), contact.getPassword(), imgPath, path);
                            isSend = 2;
                            sendCount++;
                        } else {
                            sendCount = 0;
                        }
                    } else {

                        if (prepointPop != null) {
                            prepointPop.addPrepoint(Utils.getPointFromPointPath(path));
                        }

                        isSend = 0;
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.GET_LAMP_STATUS")) {
                int state = intent.getIntExtra("result", -1);
                String devId = intent.getStringExtra("deviceId");
                if (!devId.equals(contact.getRealContactID())) {
                    return;
                }
                if (state != -1) {
                    if (lampItem == null) {
                        lampItem = new MenuItemView(context);
                        lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff, R.drawable.lighton, R.drawable.lighton, R.drawable.switch_loading);
                        lampItem.setFunType(3);
                        lampItem.setShowPosition(5);
                        lampItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    if (state == 1) {
                        lampItem.setOpen(false);
                    } else {
                        lampItem.setOpen(true);
                    }
                    control_list.addItem(lampItem);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.SET_LAMP_STATUS")) {
                int result = intent.getIntExtra("result", -1);
                String contactId = intent.getStringExtra("deviceId");
                if (!contactId.equals(contact.getRealContactID()) && !contactId.equals(contact.getIpContactId()))
                    return;
                Log.i("dxslamp", "result1-->" + result);
                if (result == 0) {
                    setLampState(true);
                    T.showShort(context, R.string.set_wifi_success);
                } else {
                    setLampState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_SET_LAMP_STATUS")) {
            } else if (intent.getAction().equals("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING")) {//监听设备报警

                alarmMessage = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
                int messageType = intent.getIntExtra("messagetype", -1);
                if (messageType == 1) {
                    if (alarmMessage.getAlarmId().equals(contact.contactId)) {
                        int alarm_type = intent.getIntExtra("alarm_type", 0);
                        if (contact.getAddType() != 2 || contact.hasPermission(6)) {
                            showAlarmCloseVoice(alarm_type);
                        }
                    } else {

                        String message = Utils.getAlarmMessage(alarmMessage);
                        NewMessageDialog(message, alarmMessage.getAlarmId(), alarmMessage.isSupportDelete(), alarmMessage);
                    }
                } else if (messageType == 2) {
                    String message = Utils.getAlarmMessage(alarmMessage);
                    NewMessageDialog(message, alarmMessage.getAlarmId(), alarmMessage.isSupportDelete(), alarmMessage);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION")) {//得到自动聚焦

                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);

                if (deviceId.equals(contact.getRealContactID()) || deviceId.equals(contact.getIpContactId())) {
                    if (result == 0) {
                        isSupportFoucusZoom = true;
                        if (value >= 0 && value <= 10) {
                            currentPosition = value;
                            seebar_zoom.setProgress(value);
                            rl_zoom.setVisibility(View.VISIBLE);

                        }
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION")) {
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);
                if (deviceId.equals(contact.getRealContactID()) || deviceId.equals(contact.getIpContactId())) {
                    if (result == 0) {
                        currentPosition = value;
                        seebar_zoom.setProgress(value);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.DELETE_BINDALARM_ID")) {
                int result = intent.getIntExtra("deleteResult", 1);
                int messageType = intent.getIntExtra("resultType", -1);
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.dismiss();
                if (result == 0) {
                    if (messageType == 1) {
                        T.showShort(context, R.string.set_wifi_success);
                    }
                } else if (result == -1) {
                    T.showShort(context, R.string.device_not_support);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD")) {//返回密码校验的结果。
                int result = intent.getIntExtra("result", -1);
                String contactId = intent.getStringExtra("deviceId");
                if (!contactId.equals(contact.contactId) && !contactId.equals(contact.getIpMark())) {
                    return;
                }
                if (result == 9999) {
                    if (contact.getAddType() == 0) {
                        loadErrorView.setError(getResources().getString(R.string.password_error));
                    } else {
                        loadErrorView.setError(getResources().getString(R.string.insufficient_permissions));
                    }

                } else if (result == 9998) {//密码验证超时

                    P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                } else if (result == 9997) {

                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    } else {
                        return;
                    }

                    if (contact == null || contact.contactId == null) return;

                    Contact contact2 = null;
                    // An AP-mode device gets a new Contact with password "0", type 7, mode 1 and
                    // the AP address from Utils.getAPDeviceIp. If that lookup throws,
                    // ipadressAddress stays unset. The monitor session is then ended with reject.
                    if (FList.getInstance().isApMode(contact.contactId)) {
                        contact2 = new Contact();
                        contact2.contactName = contact.contactName;
                        contact2.contactPassword = "0";
                        contact2.messageCount = 0;
                        contact2.contactId = contact.contactId;
                        contact2.contactType = 7;
                        try {
                            contact2.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        contact2.mode = 1;
                    } else {
                        contact2 = contact;
                    }
                    Intent data = new Intent();
                    data.setClass(context, MainControlActivity.class);
                    data.putExtra("contact", contact2);
                    data.putExtra("type", contact.contactType);
                    data.putExtra("connectType", connectType);
                    data.putExtra("isMonitor", true);
                    context.startActivity(data);

                    reject();
                } else if (result == 9996) {//没有权限

                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                        T.showShort(context, R.string.insufficient_permissions);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_LOCK_STATE")) {//监视界面时, 获取tcp锁状态；
                lockState = intent.getIntExtra("result", -1);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_GPIO")) {
                T.showShort(context, getString(R.string.gpio_success));
                if (lockIndex != -1 && lockPop != null) {
                    lockPop.resetLockState(lockIndex);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_WHITELIGHT")) {//白光灯设置

                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    T.showShort(context, getString(R.string.set_wifi_success));
                } else {
                    int tagState = (Integer) whitelight.getTag();
                    if (tagState == 1) {
                        whitelight.setTag(0);
                        showWhiteLight();
                    } else {
                        whitelight.setTag(1);
                        showWhiteLight();
                    }
                    T.showShort(context, getString(R.string.set_wifi_pwd_fail));
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE")) {//白光灯状态

                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                ELog.hdl( "deviceId = " + deviceId + ", contactId = " + contact.getIpContactId() + ", real = " + contact.getRealContactID());
                if (!contact.getRealContactID().equals(deviceId) && !contact.getIpContactId().equals(deviceId)) {
                    return;
                }

                lightState = result;
                if (whitelight == null) {
                    whitelight = new MenuItemView(context);
                    whitelight.setTag(result);
                    showWhiteLight();
                    whitelight.setFunType(4);
                    whitelight.setOnClickMenuItemViewListener(itemViewListener);
                    if (lightSupport != 1) {
                        whitelight.setVisibility(View.GONE);
                    }
                    control_list.addItem(whitelight);
                    if (whitelightHandler != null) {
                        whitelightHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                P2PHandler.getInstance().getWhiteLightState(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                                whitelightHandler.postDelayed(this, 30 * 1000);
                            }
                        });
                    }
                } else {
                    whitelight.setTag(result);
                    showWhiteLight();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_WHITELIGHT_SUPPORT")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 3) {
                    lightSupport = 1;
                    if (lightState != -1) {
                        whitelight.setVisibility(View.VISIBLE);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_REDLIGHT_STATE")) {
                if (contact != null && contact.getAddType() == 2) {
                    return;
                }
                int result = intent.getIntExtra("result", -1);

                Log.i("MonitorActivity", "RET_GET_REDLIGHT_STATE" + result);

                String deviceId = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(deviceId)) {
                    return;
                }
                if (result != -1) {
                    if (redLightItem == null) {
                        redLightItem = new MenuItemView(context);
                        redLightItem.buildSwitchLoaddingType(R.drawable.red_light_off, R.drawable.red_light_off,
                                R.drawable.red_light_on, R.drawable.red_light_on,
                                R.drawable.switch_loading);
                        redLightItem.setFunType(7);
                        redLightItem.setShowPosition(7);
                        redLightItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    if (result == 1) {
                        redLightItem.setOpen(true);
                    } else {
                        redLightItem.setOpen(false);
                    }
                    control_list.addItem(redLightItem);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM")) {
                int result = intent.getIntExtra("result", -1);

                Log.i("MonitorActivity", "RET_GET_DOUBLE_CAMERA_ZOOM" + result);

                String deviceId = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(deviceId)) {
                    return;
                }
                if (result != -1) {
                    if (cameraZoomItem == null) {
                        cameraZoomItem = new MenuItemView(context);
                        cameraZoomItem.buildSwitchLoaddingType(R.drawable.double_camera_one, R.drawable.double_camera_one,
                                R.drawable.double_camera_double, R.drawable.double_camera_double,
                                R.drawable.switch_loading);
                        cameraZoomItem.setFunType(8);
                        cameraZoomItem.setShowPosition(8);
                        cameraZoomItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    byte[] resulBytes = MyUtils.intToBytes2(result);
                    if (resulBytes[3] == 1) {
                        cameraZoomItem.setOpen(false);
                    } else if (resulBytes[3] == 2) {
                        cameraZoomItem.setOpen(true);
                    }
                    control_list.addItem(cameraZoomItem);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM")) {

                int result = intent.getIntExtra("result", -1);

                Log.i("MonitorActivity", "ACK_RET_SET_DOUBLE_CAMERA_ZOOM" + result);

                String deviceId = intent.getStringExtra("deviceId");
                if (!deviceId.equals(contact.getRealContactID())) {
                    return;
                }
                if (result == 0) {
                    setDoubleCameraZoomState(true);
                    T.showShort(context, R.string.set_wifi_success);
                } else {
                    setDoubleCameraZoomState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE")) {
                int result = intent.getIntExtra("result", -1);

                Log.i("MonitorActivity", "ACK_RET_SET_REDLIGHT_STATE" + result);

                String deviceId = intent.getStringExtra("deviceId");
                if (!deviceId.equals(contact.getRealContactID())) {
                    return;
                }
                if (result == 0) {
                    setRedLightState(true);
                    T.showShort(context, R.string.set_wifi_success);
                } else {
                    setRedLightState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_GPIO")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 9996) {
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_OPEN_DOOR")) {//开门返回的结果

                int result = intent.getIntExtra("state", -1);
                if (result == 9996) {
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DELETE_VISITOR")) {

                String deviceId = intent.getStringExtra("deviceID");
                if (!TextUtils.isEmpty(deviceId)) {
                    if (deviceId.equals(contact.getRealContactID())) {
                        reject();
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_PERMISSION_MODIFY")) {

                String contactId = intent.getStringExtra("desID");
                int permission = intent.getIntExtra("permission", -1);
                if (contactId.equals(contact.getRealContactID()) && permission != -1) {
                    contact.setPermission(permission);

                    showSpearkUI();
                    pView.setShakeHeadPermission(hasShakeHeadPermission());

                    if (!contact.hasPermission(6)) {
                        if (alarmClose != null) {
                            alarmClose.setVisibility(View.GONE);
                        }
                        iv_defence_state.setVisibility(View.GONE);

                    } else {
                        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                    }
                }
            } else if ("com.dranovio.ieye.ACK_RET_GET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {//车库门， 获取状态返回

                String contactId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);

            } else if ("com.dranovio.ieye.RET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {//获取到车库门的状态

                String contactId = intent.getStringExtra("deviceId");
                byte[] state = intent.getByteArrayExtra("data");

                boolean isSelf = contactId.equals(contact.getRealContactID());
                boolean isIp = contactId.equals(contact.getIpContactId());

                if (isSelf || isIp) {
                    if (state.length >= 4) {
                        int type = state[2];
                        if (type == 1) {
                            garageLightState = new GarageLightState(state);
                            lastGarageLightState = garageLightState.getLightState();
                            lastExpulsionState = garageLightState.getExpulsionState();
                            setGarageLishtStateUI();

                            if (screenOrientation == 1) {
                                if (garageLight != null) {
                                    garageLight.setVisibility(View.GONE);
                                }

                            } else {
                                if (garageLight != null) {
                                    garageLight.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (type == 0) {
                            if (garageLightState != null) {
                                garageLightState.retSetResult(state);
                                lastGarageLightState = garageLightState.getLightState();
                                lastExpulsionState = garageLightState.getExpulsionState();
                                setGarageLishtStateUI();
                            }
                            // With at least 12 bytes, the int at offset 4 picks the channel and
                            // the int at offset 8 gives on or off. Channel 0 is the light. Channel
                            // 2 is the emergency alert, whose open state arms runnable to reset
                            // the UI after 20 seconds.
                            if (state.length >= 12) {
                                int index = MyUtils.bytesToInt(state, 4);
                                int isOpen = MyUtils.bytesToInt(state, 8);
                                if (index == 0) {
                                    if (isOpen == 1) {
                                        T.showShort(context, R.string.light_open);
                                    } else {
                                        T.showShort(context, R.string.light_close);
                                    }
                                } else if (index == 2) {
                                    if (isOpen == 1) {
                                        T.showShort(context, R.string.emergency_alert_open);
                                        myHandler.removeCallbacks(runnable);
                                        myHandler.postDelayed(runnable, 20 * 1000);
                                    } else {
                                        T.showShort(context, R.string.emergency_alert_close);
                                        myHandler.removeCallbacks(runnable);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if ("com.dranovio.ieye.ACK_RET_SET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {//设置车库门状态

                String contactId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);

                boolean isSelf = contactId.equals(contact.getRealContactID());
                boolean isIp = contactId.equals(contact.getIpContactId());

                if (isSelf || isIp) {
                    if (result == 9998) {

                        if (garageLightState != null) {
                            garageLightState.setLightState(lastGarageLightState);
                            garageLightState.setExpulsionState(lastExpulsionState);
                            setGarageLishtStateUI();
                        }
                        T.showShort(context, R.string.other_was_checking);


                    } else if (result == 9996) {
                        T.showShort(context, R.string.insufficient_permissions);
                        setGarageLishtStateUI();
                    }
                }
            }
        }

    };

    /**
     * Every control_list item routes its click to controlType, which branches on the fun type set
     * when the item was built.
     */
    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {

        @Override
        public void onClick(MenuItemView itemView) {
            controlType(itemView);
        }
    };
    /**
     * 0 until the first RET_GET_SENSOR_WORKMODE reply, then 1. SwitchPopwindow.getSensored
     * receives it each time the popup is opened or updated.
     */
    private int SwitchPopState = 0;
	String pathName = "";
	/**
	 * Time of the last back press. onKeyDown leaves only when a second press comes within 2000 ms.
	 */
	private long exitTime = 0L;

	//计时器
	Timer timer = new Timer();

	/**
	 * 车库灯状态修改为关
	 */
	Runnable runnable = new Runnable() {
		// Fires 20 seconds after the emergency alert reported open. It sets both light and
		// expulsion to 0 locally without asking the device.
		@Override
		public void run() {
			if (garageLightState != null) {
				garageLightState.setExpulsionState(0);
				garageLightState.setLightState(0);
				setGarageLishtStateUI();
			}
		}
	};

	/**
	 * 刷新按钮
	 */
	MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {
		// Redials and shows the loading state in the error view.
		@Override
		public void onRefresh() {
			callDevice();
			loadErrorView.setLoading();
			loadErrorView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 后退回调
	 */
	MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {

		// Does nothing while talking. Otherwise it only asks for portrait and leaves the session
		// running.
		@Override
		public void onback() {
			if (isSpeak) {
				return;
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
	};

	/****
	 * handler处理   ，画面截图，预置点
	 ****/

	private android.os.Handler CopyImageHandler = new android.os.Handler(
			new android.os.Handler.Callback() {

				// what 1000 comes after a panorama screenshot has the time overlay drawn. The
				// newest screenshot is previewed and the drawing cache turned on in onPreCapture
				// is released. Any other message carries a prepoint index in arg1 for the popup.
				// Returning false lets the Handler's own handleMessage run as well.
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 1000) {
						List<String> list = Utils.getScreenShotImagePath(contact.contactId, 1);
						String path = list.get(0);
						layout_p2p.showScreenShotImageView(path, screenOrientation, ratio);
						T.showShort(context, getResources().getString(R.string.live_capture_saved_in, AppConfig.Relese.SCREENSHORT));
						if (TimeTextView != null) {
							TimeTextView.setDrawingCacheEnabled(false);
						}
					} else if (prepointPop != null) {
						prepointPop.addPrepoint(msg.arg1);
					}
					return false;
				}
			});


	/**
	 * 录音，录像，截图权限结果
	 */
	PermissionUtils.OnPermissionCombinedResult permissionCombinedResult = new PermissionUtils.OnPermissionCombinedResult() {
		// Request codes 1 and 2 are an if/else pair, and code 3 is checked separately. Each
		// refusal shows a short hint for a one-time refusal or a dialog for a permanent one, and
		// only when the hint text is non-empty.
		@Override
		public void onResult(int requestCode, PermissionUtils.PermissionResultType permsResultType) {
			if (1 == requestCode) {
				switch (permsResultType) {
					case ACCEPT:
						MediaPlayer.openAudioRecord();
						break;
					case REFUSE_ONCE:
						String hintStr = PermissionUtils.getHintStr(ApModeMonitorActivity.this, true, Manifest.permission.RECORD_AUDIO);
						if (!TextUtils.isEmpty(hintStr)) {
							T.show(ApModeMonitorActivity.this, hintStr, 2000);
						}
						break;
					case REFUSE_FOREVER:
						String hintStr2 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, false, Manifest.permission.RECORD_AUDIO);
						if (!TextUtils.isEmpty(hintStr2)) {
							PermissionUtils.showHintDialog(ApModeMonitorActivity.this, hintStr2);
						}
						break;
				}
			} else if (2 == requestCode) {
				switch (permsResultType) {
					case ACCEPT:
						videoRecord();
						break;
					case REFUSE_ONCE:
						String hintStr3 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, true, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr3)) {
							T.show(ApModeMonitorActivity.this, hintStr3, 2000);
						}
						break;
					case REFUSE_FOREVER:
						String hintStr4 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, false, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr4)) {
							PermissionUtils.showHintDialog(ApModeMonitorActivity.this, hintStr4);
						}
						break;
				}
			}

			if (3 == requestCode) {
				switch (permsResultType) {
					case ACCEPT:
						// A quick second tap after permission is granted is ignored, so only one
						// screenshot is taken.
						if (Utils.isFastDoubleClick()) {
							return;
						}
						captureScreen(-1);
						break;
					case REFUSE_ONCE:
						String hintStr5 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, true, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr5)) {
							T.show(ApModeMonitorActivity.this, hintStr5, 2000);
						}
						break;
					case REFUSE_FOREVER:
						String hintStr6 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, false, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr6)) {
							PermissionUtils.showHintDialog(ApModeMonitorActivity.this, hintStr6);
						}
						break;
				}
			}
		}
	};

	/**
	 * 全景显示模式item点击事件，切换显示模式
	 */
	private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {

		@Override
		public void onItemPress(View view, int position, boolean toSpeak) {

		}

		@Override
		public void onControlClick(ViewGroup viewGroup, View view) {
			if (viewGroup instanceof MonitorPanImConView) {
				((MonitorPanImConView) viewGroup).changeControl();
			}
		}

		// Stores the chosen display mode on the contact and applies the matching shape to the
		// panorama view.
		@Override
		public void onItemClick(View view, int position, int type) {
			Utils.setSelectMode(contact, position);
			pView.setShapeType(Utils.getShapeType(contact, position));
		}
	};

	/**
	 * 横屏状态下，操作点击事件，录像，静音，截图
	 */
	private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {
		// Landscape panorama toolbar positions: 0 records, 1 mutes, 2 takes a screenshot, and 4
		// toggles the gyro for type 0 and starts auto cruise for other types. Other positions do
		// nothing.
		@Override
		public void onItemClick(View view, int position, int type) {
			switch (position) {
				case 0:
					videoRecord();
					break;
				case 1:
					MobileStatUtils.onEvent(context, "setVoiceState", "Sets mute state vertical screen");
					setVoiceState();
					break;
				case 2:
					captureScreen(-1);
					break;
				case 4:
					if (type == 0) {
						changeGyro();
					} else {
						changeAuto(true);
					}
					break;
			}
		}

		// Press starts talk and release stops it, giving hold-to-talk on the panorama toolbar.
		@Override
		public void onItemPress(View view, int position, boolean toSpeak) {
			if (toSpeak) {
				speak();
			} else {
				noSpeak();
			}
		}

		@Override
		public void onControlClick(ViewGroup viewGroup, View view) {

		}
	};

	/**
	 * Control sensors parsed from the work-mode reply. Entries whose first four data bytes are
	 * already present are not added twice, since getSensorByData matches on those bytes.
	 */
	private List<Sensor> sensors = new ArrayList<Sensor>();
	/**
	 * 遥控器等弹出的点击事件
	 */
	private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {

		// Lamp states 1 and 3 send 0x03 and states 2 and 4 send 0x02. The row is then set to 0 and
		// redrawn until RET_GET_LAMPSTATE reports the real state. Sensors that are not control
		// sensors do nothing.
		@Override
		public void onSwitchClick(int position, Sensor sensor) {
			if (sensor.isControlSensor()) {
				if (sensor.getLampState() == 1 || sensor.getLampState() == 3) {
					getLampState((byte) 0x03, sensor);
				} else if (sensor.getLampState() == 2 || sensor.getLampState() == 4) {
					getLampState((byte) 0x02, sensor);
				}
				sensor.setLampState((byte) 0x00);
				switchPop.updataswitch(position);
			}

		}
	};

	private ArrayList<Integer> preSetLocations = new ArrayList<Integer>();

	/**
	 * 预置点点击事件：删除、添加预置点
	 */
	private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {
		// An empty selection only shows a hint. Otherwise deletedPrepoint asks for confirmation,
		// and count is the index that gets sent.
		@Override
		public void onDeletePrepoint(List<String> delPrepoint, int count) {

			if (delPrepoint.size() <= 0) {
				T.showLong(context, R.string.selecte_least_one);
			} else
				deletedPrepoint(delPrepoint.size(), count);

		}

		@Override
		public void addPrepoint(int count) {
			// Saves the current view as prepoint index count with operation 1. The loading dialog
			// stays until RET_SET_PRESETMOTOROS or its 10 s timeout.
			Log.e("APMode","contact = "+contact.contactId+","+contact.getRealContactID()+","+contact.getIpContactId());
			Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 1, count,contact.getDeviceIp());
			showLoadingDialog();
		}
	};

	/**
	 * 预置点点击事件：添加、查看预置点
	 */
	PreSetLocationLayout.PreSetLocationListener preSetLocationListener = new PreSetLocationLayout.PreSetLocationListener() {
		@Override
		public void addPresetLocation() {
			// Used indices are copied and 5 is appended, so [0, 1] becomes [0, 1, 5] before
			// Utils.getNextItem picks the index to save. With no saved points an empty array is
			// passed. The result is not sent unless the view is live.
			int[] prePoints = null;
			if (preSetLocations != null && preSetLocations.size() != 0) {
				prePoints = new int[preSetLocations.size() + 1];
				for (int i = 0; i < preSetLocations.size(); i++) {
					prePoints[i] = preSetLocations.get(i);
				}
				prePoints[preSetLocations.size()] = 5;// 用于找空预置点的
			} else {
				prePoints = new int[0];
			}

			int nextItem = Utils.getNextItem(prePoints);
			if (!isMonitoring) {
				T.showLong(context, R.string.prepoint_cannottosee);
				return;
			}
			Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 1, nextItem, contact.getDeviceIp());
			showLoadingDialog();
		}

		@Override
		public void lookPresetLocation(int count) {
			// Operation 0 moves the camera to the saved point.
			Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 0, count, contact.getDeviceIp());
		}
	};

	/**
	 * 纵向seekbar监听事件，焦距变换
	 */
	VerticalSeekBar.OnVerticalSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			// The position is sent when a drag starts. setFocusZoom may refuse it and snap the bar
			// back.
			int progress = seekBar.getProgress();
			setFocusZoom(progress);
		}
	};

	/**
	 * 接警声音监听
	 */
	AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {
		// Always uses the contact being watched, whatever device id the view passes in.
		@Override
		public void onclose(String deceiveID, int state) {
			Contact con = contact;
			showCloseVoiceDialog(con, alarmClose);
		}
	};

	/**
	 * 点击报警后点击事件处理
	 */
	private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {

		// The OK button on an alarm dialog switches the view to the alarming device, either
		// directly or after a password prompt.
		@Override
		public void onOkClick(String contactId, boolean isOnline, Dialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			seeMonitor(contactId);
		}

		@Override
		public void onDeleteClick(String contactId, boolean isOnline, Dialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			unbound(contactId);
		}

		@Override
		public void onCancelClick(String deviceId, boolean isOnline, Dialog dialog) { // 取消
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		// A device found in FList is muted after a plain confirmation. An unknown id first asks
		// for its password.
		@Override
		public void onCloceVoice(String contactId, AlarmCloseVoice voice) {
			Contact con = FList.getInstance().isContact(contactId);
			if (con != null) {
				showCloseVoiceDialog(con, voice);
			} else {
				closecreatePassDialog(contactId, voice);
			}
		}
	};

	/**
	 * For an alarming device not in FList: the entered password is checked, encrypted, and put
	 * into a new Contact that takes its types from alarmMessage. That contact replaces the current
	 * one before callAnotherDevice runs, so alarmMessage must still hold this alarm.
	 */
	private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {
		@Override
		public void check(String code, String clientId) {
			//密码合法检测
			if (!isValidPwd(code)) {
				return;
			}
			String password = P2PHandler.getInstance().EntryPassword(code);

			if (passworddialog != null && passworddialog.isShowing()) {
				passworddialog.dismiss();
			}
			Contact contact = new Contact();
			contact.contactId = clientId;
			contact.contactPassword = password;
			contact.subType = alarmMessage.getSubType();
			contact.contactType = alarmMessage.getMainType();
			ApModeMonitorActivity.this.contact = contact;
			callAnotherDevice();
		}
	};
	/**
	 * After the password is checked, the alarm view shows loading and the mute command is sent
	 * with the encrypted password.
	 */
	private MyInputPassDialog.OnCustomDialogListener closelistener = new MyInputPassDialog.OnCustomDialogListener() {
		@Override
		public void check(String code, String clientId) {
			//密码合法检测
			if (!isValidPwd(code)) {
				return;
			}
			if (alarmCloseVoice != null) {
				//代表正在关闭
				alarmCloseVoice.setState(1);
				alarmCloseVoice.startLoading();
			}
			String password = P2PHandler.getInstance().EntryPassword(code);
			FisheyeSetHandler.getInstance().sKeepClientCmd(clientId, password);
			closepassworddialog.dismiss();
		}
	};

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		// Runs when the hide or show animation ends and flips isShowControl. Panorama devices
		// animate only the title, since their controls live in the P2P view.
		@Override
		public void onAnimationEnd(Animation animation) {
			if (isShowControl) {
				isShowControl = false;
				if (contact.isPanorama()) {
					titleView.setVisibility(View.GONE);
				} else {
					rl_control.setVisibility(View.GONE);
					titleView.setVisibility(View.GONE);
					video_format.setVisibility(View.GONE);
					video_format.hide();
				}
			} else {
				isShowControl = true;
				if (contact.isPanorama()) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					rl_control.setVisibility(View.VISIBLE);
					titleView.setVisibility(View.VISIBLE);
					video_format.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {

		@Override
		public void knowClick() {
			finish();
		}

		// After a valid new password, both the plain and the encrypted form go onto the contact
		// with defenceState 2 and a modify time in seconds. They are saved locally and on the
		// server only for contacts in FList, and then the device is called and queried again.
		@Override
		public void inputPwdClick(InputPasswordDialog dialog, String oldPwd, String pwd) {
			//密码合法检测
			if (!isValidPwd(pwd)) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			String newPassword = P2PHandler.getInstance().EntryPassword(pwd);

			contact.userPassword = pwd;
			contact.contactPassword = newPassword;
			contact.defenceState = 2;
			contact.setModifyTime((System.currentTimeMillis() / 1000) + "");
			if (FList.getInstance().isContact(contact.contactId) != null) {
				FList.getInstance().update(contact);
				NetDeviceOptioner.getInstance().modifyDevice(contact);
			}
			callDevice();
			getDeviceState();

			loadErrorView.setLoading();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void cancleClick() {
		}

	};


	private BaseP2PView.SurfaceListner SurfaceListner = new BaseP2PView.SurfaceListner() {
		@Override
		public void onAngleChangeListner(float currentAngle) {
			if (arc_angle != null) {
				arc_angle.setCurrentAngle(currentAngle);
			}
		}
	};


	/**
	 * 截图监听，弹出截图dialog
	 */
	RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {
		// Opens the screenshot dialog only if the file exists, and isShowScreenShot marks it as
		// open until it is dismissed.
		@Override
		public void onClickScreenShot(String imagePath) {
			File file = new File(imagePath);
			if (file.exists()) {
				LocalRec localRec = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
				isShowScreenShot = true;
				screenShotDialog = new ScreenShotDialog(context, localRec);
				screenShotDialog.showDialog();
				screenShotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isShowScreenShot = false;
					}
				});
			}
		}
	};

    /**
     * Landscape (2) uses the landscape images and centres the guide with rule 13,
     * RelativeLayout.CENTER_IN_PARENT. Other orientations place it with rule 1,
     * RelativeLayout.RIGHT_OF, and a top margin from getGuideTopMargin.
     */
    private GuideRelayout.GuideListner<GuideRelayout> guideListner = new GuideRelayout.GuideListner<GuideRelayout>() {
        @Override
        public void onLayoutState(GuideRelayout relayout, int orientation) {
            LinearLayout layout = (LinearLayout) relayout.findViewById(R.id.ll_guide);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            ImageView view = (ImageView) relayout.findViewById(R.id.iv_raw);
            if (orientation == 2) {
                if (pView.isPanorama()) {
                    view.setImageResource(R.drawable.guide_moniter_pan_land);
                } else {
                    view.setImageResource(R.drawable.guide_monitor_land);
                }
                params.addRule(13);
            } else {
                if (pView.isPanorama()) {
                    view.setImageResource(R.drawable.guide_moniter_pan);
                    params.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
                } else {
                    view.setImageResource(R.drawable.guide_monitor);
                    params.topMargin = getGuideTopMargin(R.drawable.guide_monitor);
                }
                params.addRule(1);
            }
            layout.setLayoutParams(params);
            relayout.requestLayout();
        }

        @Override
        public void onGuideDismiss(GuideRelayout relayout) {
        }

        @Override
        public void onGuideShow(GuideRelayout relayout) {
        }
    };

    /**
     * The order matters. context and contact must be set before initUI, which uses both, and br
     * must be registered before callDevice and getDeviceState so no reply is missed.
     * P2PConnect.setPlaying(true) is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.p2p_monitor);
        FacebookShareStrategy.getInstance().with(this);
        context = this;
        connectType = getIntent().getIntExtra("connectType", 0);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isSurpportOpenDoor = getIntent().getBooleanExtra("isSurpportOpenDoor", false);
        isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);
        P2PConnect.setPlaying(true);
        initUI();
        regFilter();
        callDevice();
        getDeviceState();
        getCurrentAndMaxVolume();
        setDefaultVolume();
        whitelightHandler = new Handler();
    }


    /**
     * Finds the views, wires click listeners, and adds the error view and title view on top of the
     * P2P layout. initUIbyDeviceType and initVideoFormat run once the views exist, and
     * screenOrientation starts as portrait.
     */
    private void initUI() {
        pView = (P2PView) findViewById(R.id.pView);
        pView.setBackgroundColor(getResources().getColor(R.color.black));
        pView.setSurfaceListner(SurfaceListner);
        initp2pView();
        back_btn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(com.vallavel.vol.R.id.title);
        iv_p_video = (ImageView) findViewById(R.id.iv_p_video);
        iv_p_speak = (ImageView) findViewById(R.id.iv_p_speak);
        iv_p_screenshot = (ImageView) findViewById(R.id.iv_p_screenshot);
        iv_p_voice = (ImageView) findViewById(R.id.iv_p_voice);
        header_view = (HeaderView) findViewById(R.id.header_view);
        layout_p2p = (RelativeP2PView) findViewById(R.id.layout_p2p);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        p_control = (LinearLayout) findViewById(R.id.p_control);
        l_control = (LinearLayout) findViewById(R.id.l_control);
        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        iv_hangup = (ImageView) findViewById(R.id.iv_hangup);
        iv_l_voice = (ImageView) findViewById(R.id.iv_l_voice);
        iv_l_screenshot = (ImageView) findViewById(R.id.iv_l_screenshot);
        iv_defence_state = (ImageView) findViewById(R.id.iv_defence_state);
        iv_l_speak = (ImageView) findViewById(R.id.iv_l_speak);
        iv_l_video = (ImageView) findViewById(R.id.iv_l_video);
        rl_control = (RelativeLayout) findViewById(R.id.rl_control);
        video_format = (BoundSelectView) findViewById(R.id.video_format);
        arc_angle = (ArcAngleView) findViewById(R.id.arc_angle);
        control_list = (MenuRecycleView) findViewById(R.id.control_list);
        iv_auto_cruise = (ImageView) findViewById(R.id.iv_auto_cruise);
        seebar_zoom = (VerticalSeekBar) findViewById(R.id.seebar_zoom);
        zoom_add = (ImageView) findViewById(R.id.zoom_add);
        zoom_reduce = (ImageView) findViewById(R.id.zoom_reduce);
        rl_zoom = (RelativeLayout) findViewById(R.id.rl_zoom);
        iv_set = (ImageView) findViewById(R.id.iv_set);
        iv_p_garage_light = (ImageView) findViewById(R.id.iv_p_garage_light);
        llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
        view_garage_light = findViewById(R.id.view_garage_light);
        // The mobile-data notice is shown once at startup when the phone is on a mobile
        // connection.
        if (WifiUtils.isMobileConnected(context)) {
            llMobileFlowTip.show();
        }

        showSpearkUI();

        back_btn.setOnClickListener(this);
        iv_p_video.setOnClickListener(this);
        iv_p_screenshot.setOnClickListener(this);
        iv_p_voice.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        iv_hangup.setOnClickListener(this);
        iv_l_voice.setOnClickListener(this);
        iv_l_screenshot.setOnClickListener(this);
        iv_defence_state.setOnClickListener(this);
        iv_l_speak.setOnClickListener(this);
        iv_l_video.setOnClickListener(this);
        iv_auto_cruise.setOnClickListener(this);
        zoom_add.setOnClickListener(this);
        zoom_reduce.setOnClickListener(this);
        rl_zoom.setOnClickListener(this);
        iv_set.setOnClickListener(this);
        iv_p_garage_light.setOnClickListener(this);

        arc_angle.setTxtLeft("");
        arc_angle.setTxtRight("");
        seebar_zoom.setProgress(10);
        seebar_zoom.setSeeckListen(seekBarChangeListener);
        header_view.setBlackFore();
        header_view.updateMonitorImage(contact.contactId);
        title.setText(contact.contactName);

        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        layout_p2p.addView(loadErrorView);

        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);

        initUIbyDeviceType();
        initVideoFormat();
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        startListenerOrientation();
        layout_p2p.setScreenShotListener(screenShotListener);
        //ap模式下部分device展示set
        showOrHideSetByAddType();
        pView.setShakeHeadPermission(hasShakeHeadPermission());

    }

    /**
     * Created here but enabled only on RET_P2PDISPLAY. Changes are ignored while talking or
     * tracking the gyro. A request is made only when the mapped orientation changes and the system
     * auto-rotate setting reads 1.
     */
    private void startListenerOrientation() {
        mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (isSpeak) {
                    return;
                }
                if (bSensorTracker) {
                    return;
                }
                if (orientation == ORIENTATION_UNKNOWN)
                    return;
                int curOritation = getOrientationByRotation(orientation);
                if (curOritation == mOrientation) {
                    return;
                }
                mOrientation = curOritation;
                int system_default = 0;
                system_default = getRotationStatus(context);
                // 1 表示系统开启了自动旋转
                if (1 == system_default) {
                    setRequestedOrientation(mOrientation);
                }
            }
        };
    }

    /**
     * Reads the system auto-rotate setting and returns 0 if it is missing.
     */
    private int getRotationStatus(Context context) {
        int status = 0;
        try {
            status = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Type 2 devices offer SD and LD, and all others offer HD, SD and LD, in that order. The
     * selected label comes from the saved videoMode through getPositionByVideoMode.
     */
    private void initVideoFormat() {
        if (contact == null) {
            return;
        }
        videoMode = SharedPreferencesManager.getInstance().getCurrentDeviceClarity(context, contact.contactType, contact.contactId);
        video_modes.clear();
        if (contact.contactType == 2) {
            video_modes.add(new BaseSelectItem(getResources().getString(R.string.video_mode_sd), 5));
            video_modes.add(new BaseSelectItem(getResources().getString(R.string.video_mode_ld), 6));
            video_format.setBoundButton(videoFormatClickListener, video_modes, video_modes.get(getPositionByVideoMode()).getStr());
        } else {
            video_modes.add(new BaseSelectItem(getResources().getString(R.string.video_mode_hd), 7));
            video_modes.add(new BaseSelectItem(getResources().getString(R.string.video_mode_sd), 5));
            video_modes.add(new BaseSelectItem(getResources().getString(R.string.video_mode_ld), 6));
            video_format.setBoundButton(videoFormatClickListener, video_modes, video_modes.get(getPositionByVideoMode()).getStr());
        }
    }


    /**
     * Index of the current videoMode in the list built by initVideoFormat. For a type 2 device,
     * mode 0 gives index 1 (LD) and anything else 0 (SD). For others, mode 0 gives 2, mode 1 gives
     * 0 and mode 2 gives 1.
     */
    private int getPositionByVideoMode() {
        if (contact.contactType == 2) {
            if (videoMode == 0) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (videoMode == 0) {
                return 2;
            } else if (videoMode == 1) {
                return 0;
            } else {
                return 1;
            }
        }
    }


    /**
     * Marks this device as the one being monitored and sets the call state to 1; onDestroy resets
     * both. connectType 1 calls with password "0" and ids "1", "1", while other types use the
     * contact's password, IP contact id and IP mark. Both pass the device address as an int.
     */
    private void callDevice() {
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        String msg = NpcCommon.mThreeNum + ":" + context.getResources().getString(R.string.p2p_call_push_mesg);
        if (connectType == 1) {
            P2PHandler.getInstance().call(NpcCommon.mThreeNum, "0", true,
                    1, "1", "1", msg, videoMode,
                    contact.contactId, contact.subType,
                    contact.videow, contact.videoh,
                    contact.fishPos,
                    Utils.ipToIntValue(contact.ipadressAddress));
        } else {
            P2PHandler.getInstance().call(NpcCommon.mThreeNum, contact.getPassword(),
                    true, 1, contact.getIpContactId(), contact.getIpMark(), msg, videoMode,
                    contact.contactId, contact.subType,
                    contact.videow, contact.videoh,
                    contact.fishPos,
                    Utils.ipToIntValue(contact.ipadressAddress));
        }
    }


    /**
     * Maps a list index back to a videoMode. For devices other than type 2, index 0 gives 1, 1
     * gives 2 and anything else 0. For type 2, index 2 gives 0 and anything else 1.
     */
    public int getVideoModebySavePosition(int postion) {
        if (contact.contactType == 2) {
            if (postion == 2) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (postion == 0) {
                return 1;
            } else if (postion == 1) {
                return 2;
            } else {
                return 0;
            }
        }
    }


    /**
     * Sends the start-up queries for settings, focus zoom, password, garage light and sensor work
     * mode. Their answers arrive later through br.
     */
    private void getDeviceState() {
        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getFocusZoom(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getGarageLightStatus(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        getAllSensorData();
    }


    /**
     * The view starts muted. speak unmutes it and noSpeak mutes it again.
     */
    private void initp2pView() {
        initP2PView(contact.contactType, 1);
        pView.setOritation(1);
        WindowManager wm = this.getWindowManager();
        initScaleView(this, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        setMute(true);
    }


    private void openAudio() {
        P2PHandler.getInstance().openAudioAndStartPlaying(1);
    }


    /**
     * Every action br handles must be listed here, or its replies never arrive. From Android 13
     * the receiver is registered as not exported. isRegFilter lets onDestroy unregister only what
     * was registered.
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.P2P_ACCEPT");
        filter.addAction("com.dranovio.ieye.P2P_READY");
        filter.addAction("com.dranovio.ieye.P2P_REJECT");
        filter.addAction("com.dranovio.ieye.RET_P2PDISPLAY");
        filter.addAction("com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE");
        filter.addAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
        filter.addAction("com.dranovio.ieye.RET_SET_REMOTE_DEFENCE");
        filter.addAction("com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE");

        filter.addAction("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE");
        filter.addAction("com.dranovio.ieye.RET_GET_LAMPSTATE");
        filter.addAction("com.dranovio.ieye.RET_TF_VIDEO_STATE");
        filter.addAction("com.dranovio.ieye.GET_PREPOINT_SURPPORTE");
        filter.addAction("com.dranovio.ieye.RET_GET_PRESETMOTOROS");
        filter.addAction("com.dranovio.ieye.ACK_RET_PRESET_POS");
        filter.addAction("com.dranovio.ieye.RET_SET_PRESETMOTOROS");
        filter.addAction("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS");
        filter.addAction("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS");
        filter.addAction("com.dranovio.ieye.RET_GET_ALLARMIMAGE");
        filter.addAction("com.dranovio.ieye.GET_LAMP_STATUS");
        filter.addAction("com.dranovio.ieye.SET_LAMP_STATUS");
        filter.addAction("com.dranovio.ieye.ACK_SET_LAMP_STATUS");
        filter.addAction("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
        filter.addAction("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION");
        filter.addAction("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION");
        filter.addAction("com.dranovio.ieye.DELETE_BINDALARM_ID");
        filter.addAction("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD");
        filter.addAction("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT");
        filter.addAction("com.dranovio.ieye.RET_GET_LOCK_STATE");

        filter.addAction("com.dranovio.ieye.RET_SET_GPIO");
        filter.addAction("com.dranovio.ieye.RET_SET_WHITELIGHT");
        filter.addAction("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE");
        filter.addAction("com.dranovio.ieye.RET_GET_WHITELIGHT_SUPPORT");
        filter.addAction("com.dranovio.ieye.RET_GET_REDLIGHT_STATE");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_GPIO");

        filter.addAction("com.dranovio.ieye.ACK_OPEN_DOOR");
        filter.addAction("com.dranovio.ieye.RET_DELETE_VISITOR");
        filter.addAction("com.dranovio.ieye.RET_PERMISSION_MODIFY");
        filter.addAction("com.dranovio.ieye.ACK_RET_GET_GARAGE_LIGHT_STATUE");
        filter.addAction("com.dranovio.ieye.RET_GARAGE_LIGHT_STATUE");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_GARAGE_LIGHT_STATUE");
        filter.addAction("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, filter);
        }
        isRegFilter = true;
    }

    /**
     * Does nothing until a garage state has been received. A light state of 1 shows the open icon
     * on both the portrait button and the landscape item.
     */
    private void setGarageLishtStateUI() {
        if (garageLightState == null) {
            return;
        }
        if (garageLightState.getLightState() == 1) {
            iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
            if (garageLight != null) {
                garageLight.setOpen(true);
            }
        } else {
            iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
            if (garageLight != null) {
                garageLight.setOpen(false);
            }
        }
    }


    /**
     * The view's tag must already hold an Integer. Tag 0 builds the item with the off icon first,
     * and any other value with the on icon first.
     */
    private void showWhiteLight() {
        int buildtype = (Integer) whitelight.getTag();
        if (buildtype == 0) {
            whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
        } else {
            whitelight.buildDefualtType(R.drawable.white_light_on_hand, R.drawable.white_light_off_hand);
        }
    }


    /**
     * 延时启动录像
     */
    private void delayStartRecord() {
        // Recording starts 500 ms after display, using whichever contact is current at that
        // moment, and then clears the request so it happens only once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }							//对应的联系人

	private void changeDefenceState() {
		//0：撤防，1: 布防
		if (defenceState == 1) {
			iv_defence_state.setImageResource(R.drawable.deployment);
		} else {
			iv_defence_state.setImageResource(R.drawable.disarm);
		}
	}

	/**
	 * Sends the opposite of the known state. An unknown state asks the device for it; the reply in
	 * br then sets defenceState.
	 */
	private void setDefence() {
		if (!isDefencePermission) {
			T.showShort(context, R.string.insufficient_permissions);   // 没有权限
			return;
		}
		if (defenceState == 1) {
			P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());  // 请求撤防
		} else if (defenceState == 0) {
			P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());  // 请求布防
		} else {
			P2PHandler.getInstance().getDefenceStates(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());     // 获取布防状态
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Zoom steps go one up or down from the last confirmed position. setFocusZoom clamps them
		// and may refuse them.
		case R.id.zoom_add:
			if (Utils.isFastDoubleClick()) return;
			setFocusZoom(currentPosition + 1);
			break;
		case R.id.zoom_reduce:
			if (Utils.isFastDoubleClick()) return;
			setFocusZoom(currentPosition - 1);
			break;
		case R.id.iv_p_voice:	//半屏声音
		case R.id.iv_l_voice:	//全屏声音
			setVoiceState();
			break;
		// The speak buttons reach onClick only for door devices, which initUIbyDeviceType gives
		// click listeners. There a tap toggles talk, while other devices use hold-to-talk in
		// onTouch.
		case R.id.iv_p_speak:	//半屏说话

		case R.id.iv_l_speak:	//全屏说话
			if (isSpeak) {
				noSpeak();
			}else{
				speak();
			}
			break;
		// Recording and screenshots first ask for storage permission, with request codes 2 and 3.
		// They continue in permissionCombinedResult.
		case R.id.iv_p_video:	//半屏录像
		case R.id.iv_l_video:	//全屏录像
			PermissionUtils.getPermissionCombined(this,2,permissionCombinedResult,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);  // 获取读写内存卡权限
			break;
		case R.id.iv_p_screenshot:	//半屏截图
		case R.id.iv_l_screenshot:	//全屏截图
			PermissionUtils.getPermissionCombined(this,3,permissionCombinedResult,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);  // 获取读写内存卡权限
			break;
		case R.id.iv_defence_state:
			// 设置布防
			MobileStatUtils.onEvent(context, "defend_landscapeMonitor", "Defence operation in the horizontal screen monitor");
			setDefence();
			break;
		case R.id.iv_hangup: //全屏挂断
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示更新
			reject();                  // 挂断
			break;


		// The icon and local state change before the command is sent. The ACK and status
		// broadcasts in br correct them if the device disagrees.
		case R.id.iv_p_garage_light:	//半屏车灯
			if (garageLightState == null) return;
			if (garageLightState.getLightState() == 1) {
				//关车灯
				byte[] data = GarageLightState.getSetLightStateData(0);
				garageLightState.setLightState(0);
				iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
				P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
			} else {
				//开车灯
				byte[] data = GarageLightState.getSetLightStateData(1);
				garageLightState.setLightState(1);
				iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
				P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
			}
			break;
		// Starts a password check with the loading dialog shown. The 9997 reply in br then opens
		// the device settings.
		case R.id.iv_set:
			P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
			showLoadingDialog();
			break;
		case R.id.iv_full_screen: //到全屏
			// Full screen is allowed only once video is showing and not during talk.
			if (!isMonitoring || isSpeak) return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏显示更新
			break;
		case R.id.iv_auto_cruise: //开启全景
			changeAuto(true);
			break;
		case R.id.back_btn:  //返回
			reject();
			break;
		}
	}

	/**
	 * Starts or stops recording, only while video is showing, and ignores quick repeat taps.
	 */
	private void videoRecord() {
		if (!isMonitoring) return;
		if(Utils.isFastDoubleClick()){
			return;
		}
		if (isRecording) {
			stopMonitorReocding();   // 停止录像
		} else {
			startMonitorRecoding(contact);  // 开始录像
		}
	}


	private void ShowRecordStateView(int screenOrientation, int state) {

		// The status box is created once and reused, with only its state changed.
		if (vRecordStatus == null) {
			vRecordStatus = new VideoStatusView(context, screenOrientation, state);   //初始化录制状态box
			layout_p2p.addView(vRecordStatus);
		} else {
			vRecordStatus.setState(state);
		}
		vRecordStatus.setVisibility(View.VISIBLE);
		vRecordStatus.startLoading();
	}

    /**
     *  隐藏录制画面
     */
	private void DismissRecordStateView() {
		if (vRecordStatus != null) {
			vRecordStatus.setVisibility(View.GONE);
		}
	}


    /**
     *  开始录像
     */
	public void startMonitorRecoding(Contact contact) {

		// On either exception a toast is shown and no recording is attempted.
		try {
			// pathName is the local file that P2PHandler.starRecoding writes to.
			pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact); 
		} catch (NoSuchFieldException e) {
			T.show(context, R.string.sd_no_exist, 2000);
			e.printStackTrace();
			return;
		} catch (NullPointerException e) {
			T.show(context, R.string.sd_no_exist, 2000);
			e.printStackTrace();
			return;
		}

		//开始录像
		boolean ret = P2PHandler.getInstance().starRecoding(pathName);
		// The recording flag and icons change only when the recorder starts. On failure a fixed
		// message string is shown instead.
		if (ret) {
			isRecording = true;
			iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
			iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
			if(PanFunction!=null){
				PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding,R.drawable.playback_recoding_p});
			}

			ShowRecordStateView(screenOrientation, 2);    // 显示正在录制标志
			T.showShort(context, R.string.recoder_start);
		} else {
			T.showLong(context, "30403002");
		}

	}

    /**
     *  停止录像
     */
	public void stopMonitorReocding() {
		// isRecording is cleared before stopping, so the session counts as not recording even when
		// the stop fails. A result of 0 shows an error; any other result shows the folder
		// LOCALVIDEO_PATH/user/contactId. The icons reset either way.
		isRecording = false;

		int ret = P2PHandler.getInstance().stopRecoding();

		if (ret == 0) {
			T.showLong(context, R.string.recoder_error);
		} else {
			String recordPath = AppConfig.Relese.LOCALVIDEO_PATH + File.separator
					+ NpcCommon.mThreeNum + File.separator
					+ contact.contactId; //录像存放位置
			T.showLong(context, getResources().getString(R.string.recoder_stop) + recordPath);

		}
		iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
		iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
		if(PanFunction!=null){
			PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod,R.drawable.playback_recod_p});
		}
		DismissRecordStateView();
	}

	/**
	 * Reads the music stream's current and maximum volume, creating the AudioManager on first use.
	 */
	private void getCurrentAndMaxVolume(){
		if(audioManager==null){
			audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));//获取当前音量
		}
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取系统最大音量
	}

	//设置初始声音
	private void setDefaultVolume() {
		// The "monitor_voice" system setting, when true, means the session starts muted.
		boolean is_off = SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice");
		if (!is_off) {
			openVoice();
		} else {
			closeVoice();
		}
	}

	//点击声音图标
	private void setVoiceState() {
		if (isCloseVoice) {
			openVoice();
		} else {
			closeVoice();
		}
	}

	/**
	 * A saved volume of 0 is raised to 1 so unmuting can be heard. For example, after volume-down
	 * to 0, tapping the speaker sets the stream to 1.
	 */
	private void openVoice() {
		isCloseVoice = false;
		iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
		iv_l_voice.setImageResource(R.drawable.m_voice_on);

		if(PanFunction!=null){
			PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice,R.drawable.monitor_l_pan_voice_p});
		}
		if (currentVolume == 0) currentVolume = 1;
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
	}

	/**
	 * Sets the stream to 0 but keeps currentVolume, so openVoice and onDestroy can restore the
	 * earlier level.
	 */
	private void closeVoice() {
		isCloseVoice = true;
		iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
		iv_l_voice.setImageResource(R.drawable.m_voice_off);

		if(PanFunction!=null){
			PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff,R.drawable.monitor_l_pan_voiceoff_p});
		}
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
	}

	/**
	 * A first failure with a code other than 0, 3, 4, 5, 7 or 9 only redials. For example, code 1
	 * on the first try redials, and a second code 1 shows the message. Code 0 shows the device
	 * message to owners (addType 0) and an insufficient-permissions text to others.
	 */
	public void showError(String msg , int errorCode){
				
		if(connectSenconde || errorCode == 9 || errorCode == 0 || errorCode == 3
				|| errorCode == 4 || errorCode == 5 || errorCode == 7){
			if(loadErrorView!=null) {
				if(errorCode == 0){
					if(contact.getAddType() == 0){
						loadErrorView.setError(msg);
					}else{
						String permission =  getResources().getString(R.string.insufficient_permissions);
						loadErrorView.setError(permission);
					}
				}else{
					loadErrorView.setError(msg);
				}
			}
		}else{
			// 第一次连接失败时重新连接
			connectSenconde = true;
			callDevice();
		}
	}

	/**
	 * Keeps currentVolume in step with the volume keys, clamped between 0 and maxVolume, and
	 * switches the mute icons at 0. For example, at 0 a volume-up makes it 1 and shows the on
	 * icons. Both keys return false without calling super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			currentVolume++;
			if (currentVolume > maxVolume) currentVolume = maxVolume;
			if (currentVolume != 0) {
				isCloseVoice = false;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
				iv_l_voice.setImageResource(R.drawable.m_voice_on);
				if(PanFunction!=null){
					PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice,R.drawable.monitor_l_pan_voice_p});
				}
			}
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			currentVolume--;
			if (currentVolume < 0) currentVolume = 0;
			if (currentVolume == 0) {
				isCloseVoice = true;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
				iv_l_voice.setImageResource(R.drawable.m_voice_off);
				if(PanFunction!=null){
					PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff,R.drawable.monitor_l_pan_voiceoff_p});
				}
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	//挂断
	private void reject() {
		// Any recording is stopped before the P2P session ends and the activity finishes.
		if (!isReject) {
			isReject = true;
			if (isRecording) {
				stopMonitorReocding();
			}
			P2PHandler.getInstance().finish();
			finish();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * For panoramas, the display control is hidden and a 180-degree device's auto cruise is
	 * stopped. Then the landscape controls are toggled; changeControl does nothing in portrait.
	 */
	@Override
	protected void onP2PViewSingleTap() {
		if(pView.isPanorama()){
			if(PanDisplayControl!=null){
				PanDisplayControl.hindControl();
			}
			if(contact!=null && contact.is180Panorama()){
				changeAuto(false);
			}
		}
		changeControl();
	}

	@Override
	protected void turnCamera(){
		showGestureGuide();
	}

	/**
	 * An index of -1 is a normal screenshot: panoramas get the time overlay drawn through
	 * DrawTextImageTask and CopyImageHandler, while other views are previewed and copied to the
	 * gallery. Other indices copy the newest screenshot to that prepoint's file. If that throws,
	 * the point is added to the popup without an image.
	 */
	@Override
	protected void onCaptureScreenResult(boolean success, int captureIndex){
		if (success) {
			if (captureIndex == -1) {
				if (pView.isPanorama()) {
					new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0));

				} else {

					List<String> paths = Utils.getScreenShotImagePath(contact.contactId, 1);
					if (paths.size() <= 0) return;
					String path = paths.get(0);
					layout_p2p.showScreenShotImageView(path, screenOrientation, ratio);
					T.showShort(context, getResources().getString(R.string.live_capture_saved_in, AppConfig.Relese.SCREENSHORT));
					Utils.saveImgToGallery(paths.get(0));
				}

			} else {
				try {
				new CopyImgaShootTask(CopyImageHandler, captureIndex).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0), Utils.getPrepointPath(contact.contactId, captureIndex));
				} catch (Exception e) {
					if (prepointPop != null) {
						prepointPop.addPrepoint(captureIndex);
					}
				}
			}
		} else {
			T.showShort(context, R.string.capture_failed);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a hint. A second within 2 seconds returns to portrait and
		// hangs up, and the key is consumed in both cases.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			if ((System.currentTimeMillis() - exitTime) > 2000) // 如果两次按键时间间隔大于2秒，则不退出

			{
				T.showShort(context, R.string.press_again_monitor);
				exitTime = System.currentTimeMillis();     // 更新exitTime
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示更新
				reject();              // 挂断
			}
			return true;
			/* 拦截掉 */
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * The time overlay exists only for panoramas. Any earlier one is found by its tag and removed
	 * first, and the title is brought back on top.
	 */
	private void initTimeTextView(){
		View view  = layout_p2p.findViewWithTag("TimeTextView");
		if(view!=null) layout_p2p.removeView(view);
		if(contact!=null&&contact.isPanorama()){
			TimeTextView = new MoniterTimeTextview(context, pView.getBlackHigh());
			TimeTextView.setTag("TimeTextView");
			layout_p2p.addView(TimeTextView);
		}
		titleView.bringToFront();
	}
	
	private void hideTimeTextView(){
		if(TimeTextView!=null){
			layout_p2p.removeView(TimeTextView);
			TimeTextView = null;
		}
	}

	/**
	 * The overlay's drawing cache is kept so it can be drawn into the screenshot. CopyImageHandler
	 * turns the cache off again afterwards.
	 */
	@Override
	public void onPreCapture(int captureType, int item) {
		if(TimeTextView!=null){
			TimeTextView.setDrawingCacheEnabled(true);
			TextViewCatch = TimeTextView.getDrawingCache();
		}
	}

	/**
	 * The time text is set inside a runnable posted to the UI thread.
	 */
	@Override
	protected void onVideoPTS(final long videoPTS) {
		if(TimeTextView!=null){
			((ApModeMonitorActivity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TimeTextView.setTime(videoPTS);
				}
			});
		}
	}

	@Override
	protected void onAvBytesPerSec(int byte20) {
		if(titleView!=null)titleView.setBitRate(byte20);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The chosen quality is saved for this device and the call is ended, so leaving the screen
	 * always ends the session.
	 */
	@Override
	public void onStop() {

		if (contact != null) {
			SharedPreferencesManager.getInstance().putCurrentDeviceClarity(this, contact.contactId, videoMode);
		}
		reject();
		super.onStop();
	}


	/**
	 * Restores the saved volume, unregisters br, closes the loading dialog, stops the white-light
	 * poll, the copy handler, the hide timer and the orientation listener. The playing flag stays
	 * on when handing off to PanoramaActivity, and the monitor id and call state are reset.
	 */
	@Override
	public void onDestroy() {

			if(audioManager!=null){
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			}

			if(isRegFilter){
				unregisterReceiver(br);
				isRegFilter = false;
			}
			if( loadDialog != null){
				if(loadDialog.isShowing()){
					loadDialog.cancelTimer();
					loadDialog.dismiss();
					
				}
			}

			if(whitelightHandler!=null){
				whitelightHandler.removeCallbacksAndMessages(null);
			}
			if(CopyImageHandler!=null)CopyImageHandler.removeCallbacksAndMessages(null);
			timer.cancel();
			mOrientationEventListener.disable();

		if(!isToPanorma) P2PConnect.setPlaying(false);
		SettingListener.setMonitorID("");
		P2PConnect.setCurrent_state(0);
		if(!((Activity)context).isFinishing()){
			hindLoadingDialog();
		}
		myHandler.removeCallbacks(runnable);

		super.onDestroy();
	}



	/**
	 * Hold-to-talk: pressing while video is showing asks for the microphone or starts talk, and
	 * releasing stops it. Returning false on a press while video is not showing means the listener
	 * gets no later events from that gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.iv_p_speak) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isMonitoring) {
						requestAudioPermission();
						return true;
					} else {
						return false;
					}
				case MotionEvent.ACTION_UP:
					noSpeak();
					return true;

				default:
					break;
			}

		} else if (v.getId() == R.id.iv_l_speak) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isMonitoring) {
						requestAudioPermission();
						return true;
					} else {
						return false;
					}
				case MotionEvent.ACTION_UP:
					noSpeak();
					return true;

				default:
					break;
			}
		}
		return false;

	}

	/**
	 * Stores the new orientation and relays out the screen for it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		screenOrientation = newConfig.orientation;
		changeUIByOrientation();		//根据屏幕方位改变界面显示
	}

	/**
	 * 根据屏幕方向转换UI
	 */
	private void changeUIByOrientation() {
		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
		RelativeLayout.LayoutParams ps1 = (RelativeLayout.LayoutParams) video_format.getLayoutParams();
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowBrightUtil.resetWindowLight(this, true);
			setHalfScreen(true);
			layout_title.setVisibility(View.VISIBLE);
			p_control.setVisibility(View.VISIBLE);
			iv_full_screen.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			rl_control.setVisibility(View.VISIBLE);
			l_control.setVisibility(View.GONE);
			iv_hangup.setVisibility(View.GONE);
			pView.halfScreen();
			titleView.screenType(1);
			ps.height = Utils.dip2px(context, 46);
			ps1.leftMargin = Utils.dip2px(context, 16);
			changePanFunctionControl(false);
			rl_control.setVisibility(View.VISIBLE);
			if (!contact.isPanorama()) {
				video_format.setVisibility(View.VISIBLE);
				arc_angle.setVisibility(View.VISIBLE);
			} else {
				video_format.setVisibility(View.GONE);
				arc_angle.setVisibility(View.GONE);
			}

			if (garageLight != null) {
				garageLight.setVisibility(View.GONE);
			}

		} else {
			WindowBrightUtil.resetWindowLight(this, false);
			setHalfScreen(false);
			setHalfScreen(false);
			hideGestureGuide();
			layout_title.setVisibility(View.GONE);
			p_control.setVisibility(View.GONE);
			iv_full_screen.setVisibility(View.GONE);
			l_control.setVisibility(View.VISIBLE);
			iv_hangup.setVisibility(View.VISIBLE);
			titleView.screenType(0);
			screenScale();
			setPositionName();
			ps.height = Utils.dip2px(context, 55);
			ps1.leftMargin = Utils.dip2px(context, 22.5f);

			if (contact.isPanorama()) {
				rl_control.setVisibility(View.GONE);
				changePanFunctionControl(true);
			} else {
				rl_control.setVisibility(View.VISIBLE);
			}
			arc_angle.setVisibility(View.GONE);

			//车库灯
			if (contact.isSupportFunction(8)) {
				if (garageLight == null) {
					garageLight = new MenuItemView(context);
					garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close,
							R.drawable.icon_l_garage_close,
							R.drawable.icon_l_garage_open,
							R.drawable.icon_l_garage_open,
							R.drawable.switch_loading);
					garageLight.setFunType(5);
					garageLight.setShowPosition(1);
					garageLight.setOnClickMenuItemViewListener(itemViewListener);
					control_list.addItem(garageLight);
					if (garageLightState != null) {
						int lightState = garageLightState.getLightState();
						if (lightState == 1) {
							garageLight.setOpen(true);
						} else {
							garageLight.setOpen(false);
						}
					}
				}

				if (garageLight != null) {
					garageLight.setVisibility(View.VISIBLE);
				}
			}

		}
		rl_control.setLayoutParams(ps);
		video_format.setLayoutParams(ps1);
		startTimer();

	}

	/**
	 * 根据当前的横竖屏幕进行全屏和半屏的切换
	 */
	private void screenScale() {
		if (P2PView.type == 1) {
			if (P2PView.scale == 0) {
				setIsLand(true);
				isFullScreen = false;
				pView.halfScreen();
			} else {
				setIsLand(false);
				isFullScreen = true;
				pView.fullScreen();
			}
		} else {
			if (contact.contactType == 2) {
				setIsLand(true);
				isFullScreen = false;
				pView.halfScreen();
			} else {
				setIsLand(false);
				isFullScreen = true;
				pView.fullScreen();
			}
		}
	}

	/**
	 * 授权后开始对讲
	 */
	private void speak() {
		setMute(false);
		if (!PermissionUtils.hasAudioPermission()) {
			String rejectPermissions = PermissionUtils.getHintStr(this, false, "android.permission.RECORD_AUDIO");
			if (!TextUtils.isEmpty(rejectPermissions)) {
				PermissionUtils.showHintDialog(this, rejectPermissions);
			}
		} else {
			MobileStatUtils.onEventStart(context, "intercom", "Intercom horizontal screen");
			iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
			iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
			isSpeak = true;
			if (speakVoiceState == null) {
				speakVoiceState = new SpeakVoiceState(context, screenOrientation);
				layout_p2p.addView(speakVoiceState);
			} else {
				speakVoiceState.setVisibility(View.VISIBLE);
			}
			if (video_format != null) {
				video_format.hide();
			}

			if (PanDisplayControl != null) {
				PanDisplayControl.hindControl();
			}
		}
	}

	/**
	 * Ends talk: restores the icons, mutes the view again and hides the voice indicator.
	 */
	private void noSpeak() {
		MobileStatUtils.onEventEnd(context, "intercom", "Intercom horizontal screen");
		iv_p_speak.setImageResource(R.drawable.portrait_speak);
		iv_l_speak.setImageResource(R.drawable.ic_send_audio);
		setMute(true);
		isSpeak = false;
		if (speakVoiceState != null) {
			speakVoiceState.setVisibility(View.GONE);
		}
	}


	/**
	 * Panoramas only. Any earlier display control is removed by its tag before a new one is added,
	 * and the control starts dismissed until showDisplay. The auto-cruise button is shown only for
	 * 180-degree devices.
	 */
	private void initDisplay() {

		if (contact != null && contact.isPanorama()) {
			View mView = layout_p2p.findViewWithTag("PanDisplayControl");
			if (mView != null) {
				layout_p2p.removeView(mView);
			}

			PanDisplayControl = new MonitorPanImConView(context, contact);
			PanDisplayControl.setTag("PanDisplayControl");
			PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
			layout_p2p.addView(PanDisplayControl);
			PanDisplayControl.dissMiss();

			if (contact.is180Panorama()) {
				iv_auto_cruise.setVisibility(View.VISIBLE);
			} else {
				iv_auto_cruise.setVisibility(View.GONE);
			}


		} else {
			Log.e("initDisplay", "mContact==null or mContact is not Panorama");
		}
	}


	private void showDisplay() {
		if (contact != null && contact.isPanorama()) {
			if (PanDisplayControl != null) {
				PanDisplayControl.show();
			}
		}
	}

	private void DismissDisplay() {
		if (contact != null && contact.isPanorama()) {
			if (PanDisplayControl != null && layout_p2p != null) {
				PanDisplayControl.dissMiss();
				layout_p2p.removeView(PanDisplayControl);
			}
		}
	}


	/**
	 * The shape is applied 800 ms after the call is accepted.
	 */
	private void frushFishEyeShape() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeFishEyeShape();
			}
		}, 800);
	}

	/**
	 * 切换全景机型形态
	 * 全景摄像机改变显示模式自适应
	 */
	private void changeFishEyeShape() {
		if (contact != null && contact.is180Panorama()) {

			Utils.setSelectMode(contact, 0);
			pView.setShapeType(Utils.getShapeType(contact, 0));
		} else if (contact != null && contact.is360Panorama()) {
			Utils.setSelectMode(contact, 3);
			pView.setShapeType(Utils.getShapeType(contact, 3));
		} 
	}

	/**
	 * The landscape panorama toolbar is created once, with its record icon matching isRecording,
	 * and linked to the P2P view. showVisible(1) shows it and showVisible(2) hides it.
	 * Non-panorama devices always hide it.
	 */
	public void changePanFunctionControl(boolean show) {

		if (contact != null && contact.isPanorama()) {
			if (PanFunction == null) {
				PanFunction = new MonitorPanView(context, contact.subType);
				PanFunction.setTag("PanFunction");
				PanFunction.setOnMonitorPanClickListner(ItemPanClick);
				if (isRecording) {
					PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
				} else {
					PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});

				}
				pView.setLinkedView(new View[]{PanFunction});
				layout_p2p.addView(PanFunction);
			}

			if (show) {
				if (pView != null) {
					pView.showVisible(1);
				}
			} else {
				if (pView != null) {
					pView.showVisible(2);
				}
			}
		} else {
			if (pView != null) {
				pView.showVisible(2);
			}

			if (PanDisplayControl != null) {
				PanDisplayControl.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Toggles gyro tracking by sending gesture 5 with 1 or 0 and switches the toolbar icon at
	 * position 4. While it is on, the orientation listener is ignored.
	 */
	private void changeGyro() {
		if (!bSensorTracker) {
			bSensorTracker = true;
			try {
				MediaPlayer.getInstance()._OnGesture(5, 1, 0.000000f, 0.000000f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction != null) {
				PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo_on, R.drawable.monitor_l_pantuo_on_p});
			}
		} else {
			bSensorTracker = false;
			try {
				MediaPlayer.getInstance()._OnGesture(5, 0, 0.000000f, 0.000000f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction != null) {
				PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo, R.drawable.monitor_l_pantuo_p});
			}
		}
	}

	/**
	 * Auto cruise on sends (1, 2) and off sends (0, -1).
	 */
	private void changeAuto(boolean isOpen) {
		if (isOpen) {
			P2PHandler.getInstance().setAutoCruise(1, 2);
		} else {
			P2PHandler.getInstance().setAutoCruise(0, -1);
		}

	}

	/**
	 * Fun types are set when items are built: 0 prepoints, 1 sensors, 2 door, 3 lamp, 4 white
	 * light, 5 garage light, 6 expulsion, 7 red light, 8 dual camera.
	 */
	private void controlType(MenuItemView menuItemView) {
		switch (menuItemView.getFunType()) {
			case 2:
				openDoor();
				break;
			case 3:

				// The value sent is the opposite of what the item shows. For example, an item
				// shown as on sends 1, which the GET_LAMP_STATUS branch reads as off, and success
				// then flips the item.
				if (menuItemView.isOpen()) {
					P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
				} else {
					P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
				}
				break;
			case 4:
				// The tag is flipped and redrawn before sending, and RET_SET_WHITELIGHT flips it
				// back on failure.
				int open = (int) menuItemView.getTag();
				if (open == 1) {
					menuItemView.setTag(0);
					showWhiteLight();
					P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0,contact.getDeviceIp());
				} else {
					menuItemView.setTag(1);
					showWhiteLight();
					P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 1,contact.getDeviceIp());
				}

				break;
			case 5:
				if (garageLightState == null) {
					return;
				}
				int lightState = garageLightState.getLightState();
				if (lightState == 1) {
					byte[] setLightStateData = GarageLightState.getSetLightStateData(0);
					garageLightState.setLightState((byte) 0);
					iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
					P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setLightStateData,contact.getDeviceIp());
				} else {
					byte[] setLightStateData = GarageLightState.getSetLightStateData(1);
					garageLightState.setLightState((byte) 1);
					iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
					P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setLightStateData,contact.getDeviceIp());
				}

				break;
			case 6:
				if (garageLightState == null) {
					return;
				}
				int expulsionState = garageLightState.getExpulsionState();
				// Turning expulsion on needs the confirmation dialog. Turning it off is sent at
				// once.
				if (expulsionState == 0) {
					showExpulsionDialog();
				} else {
					byte[] lightStateDataOk = GarageLightState.getSetExpulsionStateData(0);
					garageLightState.setExpulsionState((byte) 0);
					P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), lightStateDataOk,contact.getDeviceIp());
				}
				break;
			case 7:
				// Acts only while video is showing and the item exists. An item shown as on sends
				// 0, and one shown as off sends 1.
				if (isMonitoring && redLightItem != null) {
					if (menuItemView.isOpen()) {
						P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 0,contact.getDeviceIp());
					} else {
						P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 1,contact.getDeviceIp());
					}
				} else {
					return;
				}
				break;
			case 8:
				// An item shown as on sends 1 and one shown as off sends 2, the values
				// RET_GET_DOUBLE_CAMERA_ZOOM reads as single and double.
				if (isMonitoring && cameraZoomItem != null) {
					if (menuItemView.isOpen()) {
						P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 1,contact.getDeviceIp());
					} else {
						P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 2,contact.getDeviceIp());
					}
				} else {
					return;
				}
				break;
			case 0:
				if (!isMonitoring) {
					T.showShort(context, R.string.prepoint_cannottosee);
					return;
				}
				showRememberPontPopWindow();
				break;

			// Any open prepoint popup is closed first so the two popups do not stack.
			case 1:
				if (prepointPop != null && prepointPop.isShowing()) {
					prepointPop.disMiss();
				}
				showSwitchPop(sensors);
				break;

		}
	}

	/**
	 * Called after a set reply. true flips the shown state; false leaves it as it was.
	 */
	private void setDoubleCameraZoomState(boolean open) {
		if (cameraZoomItem != null) {
			if (open) {
				if (cameraZoomItem.isOpen()) {
					cameraZoomItem.setOpen(false);
				} else {
					cameraZoomItem.setOpen(true);
				}
			} else {
				if (cameraZoomItem.isOpen()) {
					cameraZoomItem.setOpen(true);
				} else {
					cameraZoomItem.setOpen(false);
				}
			}
		}
	}

	/**
	 * Same rule for the red-light item: true flips the shown state and false leaves it.
	 */
	private void setRedLightState(boolean open) {
		if (redLightItem != null) {
			if (open) {
				if (redLightItem.isOpen()) {
					redLightItem.setOpen(false);
				} else {
					redLightItem.setOpen(true);
				}
			} else {
				if (redLightItem.isOpen()) {
					redLightItem.setOpen(true);
				} else {
					redLightItem.setOpen(false);
				}
			}
		}
	}

	/**
	 * The Yes button carries the Cancel label and only closes the dialog. The No button carries
	 * Confirm and sends the expulsion-on command.
	 */
	public void showExpulsionDialog() {
		expulsionDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button,
				R.color.selector_gray_text_button);
		String comfirmText = getResources().getString(R.string.open_emergency_alarm);
		String cancelText = getResources().getString(R.string.open_emergency_alarm_prompt);
		SpannableStringBuilder spannableStr = Utils.getTwoColorSizeStyleString(comfirmText + "\n\n", cancelText, getResources().getColor(R.color.text_color_black), getResources().getColor(R.color.light_gray), (int) getResources().getDimension(R.dimen.text_size_15), (int) getResources().getDimension(R.dimen.text_size_14));
		expulsionDialg.setTitle(spannableStr);
		expulsionDialg.setTextYes(getResources().getString(R.string.cancel));
		expulsionDialg.setTextNo(getResources().getString(R.string.confirm));
		expulsionDialg.setOnYesClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expulsionDialg.dismiss();
			}
		});
		expulsionDialg.setOnNoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expulsionDialg.dismiss();
				byte[] setExpulsion = GarageLightState.getSetExpulsionStateData(1);
				garageLightState.setExpulsionState((byte) 1);
				P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setExpulsion,contact.getDeviceIp());
			}
		});
		expulsionDialg.show();
	}

	/**
	 * Lock types -1 and 0 use the wired dialog and 1 the wireless popup. Any other value does
	 * nothing.
	 */
	private void openDoor() {
		if (lockState == -1 || lockState == 0) {
			wiredLock();
		} else if (lockState == 1) {
			wirelessLock();
		}
	}


	/**
	 * 有线门锁
	 */
	private void wiredLock() {
		final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
		dialog.setTitle(R.string.confirm_open_door);
		dialog.setTextYes(context.getResources().getString(R.string.confirm));
		dialog.setTextNo(context.getResources().getString(R.string.cancel));
		dialog.setOnNoClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setOnYesClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				P2PHandler.getInstance().sendCustomCmd(contact.getRealContactID(), contact.getPassword(), "IPC1anerfa:unlock", contact.getDeviceIp());
				P2PHandler.getInstance().setGPIO1_0(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 无线门锁功能
	 */
	private void wirelessLock() {
		lockPop = new LockPopWindow(context, null, Utils.dip2px(context, 112),
				lockState, contact.contactId);
		lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {

			@Override
			public void dealLockClick(ImageView iv_lockIndex, final int whichLock) {
				lockIndex = whichLock;
				final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
				String lockName = SharedPreferencesManager.getInstance().getData(
						context, "lock" + contact.contactId, "" + lockIndex);
				// Lock numbers below 1 are shown one higher in the title. A saved custom name
				// replaces the default label.
				int index = lockIndex;
				if (lockIndex < 1) {
					index = lockIndex + 1;
				}
				if (!TextUtils.isEmpty(lockName)) {
					dialog.setTitle(getString(R.string.is_open_lock) + lockName);
				} else {
					dialog.setTitle(getString(R.string.is_open_lock)
							+ getString(R.string.lock) + index);
				}
				dialog.setTextNo(getString(R.string.cancel));
				dialog.setTextYes(getString(R.string.confirm));
				dialog.setOnYesClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Lock 1 and lock 2 send setGPIO with the same timing array but a
						// different fourth argument. Any other index sends nothing and just closes
						// the dialog.
						switch (lockIndex) {
							case 1:// access1
								P2PHandler.getInstance().setGPIO(contact.
										getIpContactId(), contact.getPassword(), 0, 2, new int[]{
												-15, 1000, -15}, contact.getDeviceIp());
								break;
							case 2:// access2
								P2PHandler.getInstance().setGPIO(contact.getIpContactId(), contact.getPassword(), 0, 1, new int[]{
										-15, 1000, -15}, contact.getDeviceIp());
								break;
							default:
								break;
						}
						dialog.dismiss();
					}
				});
				dialog.setOnNoClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}


			@Override
			public void dealLongLockClick(final TextView lockName, final int whichLock) {
				final InputPasswordDialog inputLockDialog = new InputPasswordDialog(context);
				inputLockDialog.setType(0);
				inputLockDialog.show();
				inputLockDialog.settingDialog(getString(R.string.custom_lock_name), "", getString(R.string.hint_input_lock_name), 100, context.getString(R.string.confirm), context.getString(R.string.cancel), 128);
				inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
					@Override
					public void onCancelClick() {
						inputLockDialog.dismiss();
					}

					@Override
					public void onOkClick(String oldPassword, String newPassword) {
						// Accepts a non-empty name of at most 10 characters. It is stored under
						// key "lock" plus the contact id, with the lock number as the field.
						if (TextUtils.isEmpty(newPassword)) {
							T.showShort(context, R.string.not_empty);
							return;
						}

						if (newPassword.length() > 10) {
							T.showShort(context, getString(R.string.hint_input_error));
							return;
						}

						lockName.setText(newPassword);
						SharedPreferencesManager.getInstance().putData(context, "lock" + contact.contactId, "" + whichLock, newPassword);
						T.showShort(context, R.string.set_wifi_success);
						inputLockDialog.dismiss();
					}
				});
			}
		});
		lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 弹出传感器数据显示框
	 */
	private void showSwitchPop(List<Sensor> list) {
		// Each call builds a new popup and passes SwitchPopState, so it can tell whether sensor
		// data has arrived yet.
		switchPop = new SwitchPopwindow(context, Utils.dip2px(context, 107),
				list);
		switchPop.setOnSwitchListner(popwindowListner);
		switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		switchPop.getSensored(SwitchPopState);
	}


	private void getAllSensorData() {
		// Asks for sensor work mode over the IP contact id. The reply is handled in the
		// RET_GET_SENSOR_WORKMODE branch of br.
		FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getIpContactId(), contact.getPassword());
	}

	@SuppressWarnings("unused")
	private void paserSensorData(byte[] result,
								 byte sensorNum, int channelOffset, byte lightingChannelCount, int headType) {
		// Sensor records are 21 bytes each from offset 14, and light records start at
		// channelOffset + 14. For example, a channel offset of 42 gives lightStart 56, and 3
		// lights of 24 bytes need at least 128 bytes. Short data returns before anything is read.
		byte[] lightChannel = new byte[21];
		if ((14 + sensorNum * lightChannel.length) > (result.length)) {
			return;
		}
		// 灯数据的起始位置
		int lightStart = channelOffset + 14;
		if ((lightingChannelCount * 24 + lightStart) > (result.length)) {
			return;
		}
		for (int hh = 0; hh < sensorNum; hh++) {
			System.arraycopy(result, 14 + hh * lightChannel.length, lightChannel, 0,
					lightChannel.length);
			Sensor s = new Sensor(0, lightChannel, lightChannel[0]);
		}
		// When result[3] is 0 the light records are 24 bytes; when it is 1 they are 49 bytes, of
		// which the first 24 are used. Only control sensors not already in sensors are added.
		if (result[3] == 0) {
			// 灯
			byte[] recorder = new byte[24];
			for (int bb = 0; bb < lightingChannelCount; bb++) {
				System.arraycopy(result, lightStart
						+ bb * recorder.length, recorder, 0, recorder.length);
				Sensor s = new Sensor(0, recorder, recorder[0]);
				Sensor sensorByData = getSensorByData(s.getSensorData(), 0);
				if (s.isControlSensor() && (sensorByData == null)) {
					sensors.add(s);
				}
			}
		} else if (result[3] == 1) {
			// 灯信息
			byte[] ligntInfo = new byte[49];
			byte[] realLightInfo = new byte[24];
			for (int ii = 0; ii < lightingChannelCount; ii++) {
				System.arraycopy(result, lightStart
						+ ii * ligntInfo.length, ligntInfo, 0, ligntInfo.length);
				System.arraycopy(ligntInfo, 0, realLightInfo, 0,
						realLightInfo.length);
				Sensor s = new Sensor(0, realLightInfo, realLightInfo[0]);
				Sensor sensorByData = getSensorByData(s.getSensorData(), 0);
				if (s.isControlSensor() && (sensorByData == null)) {
					sensors.add(s);
				}
			}
		}

	}

	/**
	 * Asks for the lamp state of every control sensor with the given option byte.
	 */
	private void getLampState(byte outLine) {
		for (Sensor sen : sensors) {
			if (sen.isControlSensor()) {
				getLampState(outLine, sen);
			}
		}
	}

	/**
	 * 获取灯的状态
	 */
	private void getLampState(byte outline, Sensor sen) {
		// The request carries the sensor's own data and is sent only for control sensors.
		if (sen.isControlSensor()) {
			FisheyeSetHandler.getInstance().sGetLampStatu(contact.getIpContactId(),
					contact.getPassword(), outline, sen.getSensorData());
		}
	}

	/**
	 * Compares the 4 bytes of sensorData at startPos with the first 4 bytes of each known sensor
	 * and returns the first match, or null. sensorData needs at least startPos + 4 bytes.
	 */
	private Sensor getSensorByData(byte[] sensorData, int startPos) {
		byte[] temp = new byte[4];
		byte[] temp1 = new byte[4];
		System.arraycopy(sensorData, startPos, temp, 0, temp.length);
		for (Sensor sensor : sensors) {
			System.arraycopy(sensor.getSensorData(), 0, temp1, 0, temp1.length);
			if (Arrays.equals(temp1, temp)) {
				return sensor;
			}
		}
		return null;
	}

	private int getSensorPosition(Sensor sensor) {
		// -1 when the sensor is not in the list.
		return sensors.indexOf(sensor);
	}

	public void setLocation(int[] dataArray) {
		// Keeps the indices whose flag is 1. For example, [1, 0, 1, 0, 0] gives [0, 2].
		preSetLocations.clear();
		for (int i = 0; i < dataArray.length; i++) {
			if ((dataArray[i] == 1)) {
				preSetLocations.add(i);
			}
		}
	}

	private void showRememberPontPopWindow() {
		// A new popup is built only when none is showing, so repeated taps do not stack windows.
		if (prepointPop == null || prepointPop.isShowing() == false) {
			prepointPop = new RememberPontPopWindow(context, contact
					, PrePointInfo, connectType);
			prepointPop.setOnPopwindowListner(listner);
			prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 删除预置位
	 */
	public void deletedPrepoint(int PrePoint, final int type) {
		// On confirm, operation 3 deletes prepoint index type, with loading shown until
		// RET_DELETE_PRESETMOTOROS.
		final NormalDialog setDialog = new NormalDialog(context,
				context.getResources().getString(R.string.delete),
				context.getResources().getString(R.string.sure_to_delete),
				context.getResources().getString(R.string.delete),
				context.getResources().getString(R.string.cancel));
		setDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

			@Override
			public void onClick() {
				showLoadingDialog();
				Utils.setPrePoints(contact.getRealContactID(),
						contact.getPassword(), 3, type, contact.getDeviceIp());
			}
		});
		setDialog.showDialog();
	}

	public void setPositionName() {
		DataManager.findPrepointByDevice(context,
				contact.contactId);

	}

	/**
	 * 预置点操作时显示loading框
	 */
	private void showLoadingDialog() {
		// At most one loading dialog is shown at a time. After 10 seconds without a reply it shows
		// other_was_checking.
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = new NormalDialog(context);
			loadDialog.showLoadingDialog();
			loadDialog.setTimeOut(10000L);
			loadDialog
					.setOnNormalDialogTimeOutListner(new OnNormalDialogTimeOutListner() {
						@Override
						public void onTimeOut() {
							T.showShort(context, R.string.other_was_checking);
						}
					});
		}

	}

	public void hindLoadingDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}


	/**
	 * The position is clamped to 0 to 10. A change is sent only if more than 4 seconds have passed
	 * since the last one, stored in preferences so the limit holds across sessions. For example,
	 * zoom_add at 10 asks for 11 and sends 10, while a tap 2 seconds after the last one only
	 * resets the bar to currentPosition.
	 */
	private void setFocusZoom(int currentPosition) {
		long focusZoomTime = SharedPreferencesManager.getInstance()
				.getFocusZoomTime(context);
		long currentTimeMillis = System.currentTimeMillis();
		long compareTime = currentTimeMillis - focusZoomTime;
		if (currentPosition > 10) {
			currentPosition = 10;
		}
		if (currentPosition < 0) {
			currentPosition = 0;
		}
		if (compareTime > 4000) {
			P2PHandler.getInstance().setFocusZoom(contact.getRealContactID(),
					contact.getPassword(), currentPosition, contact.getDeviceIp());
			this.currentPosition = currentPosition;
			seebar_zoom.setProgress(currentPosition);
			SharedPreferencesManager.getInstance().putFocusZoomTime(context,
					currentTimeMillis);
		} else {
			seebar_zoom.setProgress(this.currentPosition);
		}
	}

	/**
	 * Only one mute view exists at a time. It moves aside with setMargin when control_list has
	 * items.
	 */
	public void showAlarmCloseVoice(int alarmType) {
		int state = 0;// 0 闭音 1 关障 2关门
		if (alarmType == 13 || alarmType == 54) {// 有线门锁 有线门磁
			state = 2;
		}
		if (!isShowAlarmClose && alarmClose == null) {
			alarmClose = new AlarmCloseVoice(context, contact.contactId);
			alarmClose.setcloseClickListener(clistener);
			if(!control_list.isEmpty()){
				alarmClose.setMargin();
			}
			alarmClose.setState(state);
			layout_p2p.addView(alarmClose);
			isShowAlarmClose = true;
		}
	}

	/**
	 * Removes the mute view and clears the field, so showAlarmCloseVoice can create a new one.
	 */
	public void hideAlarmCloseVoice() {
		if (alarmClose != null && isShowAlarmClose) {
			layout_p2p.removeView(alarmClose);
			isShowAlarmClose = false;
			alarmClose = null;
		}
	}

	/**
	 * 显示关闭提示
	 */
	private void showCloseVoiceDialog(final Contact contact,
									  final AlarmCloseVoice closeVoice) {
		final NormalDialog dialog = new NormalDialog(context, context
				.getResources().getString(R.string.mute_the_alarm), context
				.getResources().getString(R.string.confirm_close), context
				.getResources().getString(R.string.confirm), context
				.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new OnButtonOkListener() {

			@Override
			public void onClick() {

				if (closeVoice != null) {
					closeVoice.setVisibility(View.GONE);
				}
				hideAlarmCloseVoice();
				FisheyeSetHandler.getInstance().sKeepClientCmd(
						contact.getIpContactId(), contact.getPassword());
			}
		});
		dialog.showNormalDialog();
	}


	/**
	 * Any alarm dialog already showing is replaced, so only the newest alarm is shown.
	 */
	private void NewMessageDialog(String conter, String numStr, boolean isUnboolIsEnable, AlarmMessage alarmMessage) {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = new NormalDialog(context);
		dialog.setContentStr(conter);
		dialog.setbtnStr1(R.string.check);
		dialog.setbtnStr2(R.string.cancel);
		dialog.setbtnStr3(R.string.clear_bundealarmid);
		dialog.showAlarmDialog(isUnboolIsEnable, numStr);
		dialog.setOnAlarmClickListner(AlarmClickListner);
	}

	/**
	 * The contact is looked up in FList, then in the database for the active user. Shared,
	 * permission-managed contacts cancel push over HTTP; others send DeleteDeviceAlarmId, with
	 * address 0 when no contact is found. The loading dialog waits for either result.
	 */
	private void unbound(final String alarmId) {
		dialog = new NormalDialog(
				context,
				context.getResources().getString(R.string.clear_bundealarmid),
				context.getResources().getString(
						R.string.clear_bundealarmid_tips), context
				.getResources().getString(R.string.confirm), context
				.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new OnButtonOkListener() {
			@Override
			public void onClick() {
				Contact contact = FList.getInstance().isContact(alarmId);
				if(contact == null && !TextUtils.isEmpty(NpcCommon.mThreeNum)){
					contact = DataManager.findContactByActiveUserAndContactId(context, NpcCommon.mThreeNum, String.valueOf(alarmId));
				}
				if (contact != null && contact.isStartPermissionManage() && contact.getAddType() != 0) {
					cancelReceivePush(contact);
				} else {
					P2PHandler.getInstance().DeleteDeviceAlarmId(String.valueOf(alarmId), contact == null ? 0 : contact.getDeviceIp());
				}
				dialog.dismiss();
				showLoadingDialog();
			}
		});
		dialog.showDialog();
	}

	// 查看
	private void seeMonitor(String deviceId) {
		// A device found in FList is switched to at once. Any other id needs its password first.
		Contact tempContact = FList.getInstance().isContact(deviceId);
		if (tempContact != null) {
			contact = tempContact;
			callAnotherDevice();
		} else {// 需要拿着deviceId去设备仓库去看一下

			createPassDialog(deviceId);
		}
	}

	/**
	 * Ends the current stream and clears per-device state and menu items, so nothing from the old
	 * device carries over. isRequestRecord is set so the new session may record on its own. A
	 * panorama is handed to PanoramaActivity; otherwise the UI is rebuilt and the new device is
	 * called and queried.
	 */
	private void callAnotherDevice() {
		if (isRecording) {
			stopMonitorReocding();
		}
		if (isSpeak) {
			noSpeak();
		}
		layout_p2p.hideScreenshotImageView();
		if (screenShotDialog != null) {
			screenShotDialog.dismiss();
		}

		P2PHandler.getInstance().reject();
		isMonitoring = false;
		connectSenconde = false;
		isSupportPrepoint = false;
		isSupportFoucusZoom = false;

		if (alarmMessage != null && alarmMessage.getAlarmType() == 13) {
			isSurpportOpenDoor = true;
		} else {
			isSurpportOpenDoor = false;
		}

		isCallAnother = true;
		isRequestRecord = true;
		lampItem = null;
		garageLight = null;
		expulsionItem = null;
		whitelight = null;
		lightState = -1;
		if (whitelightHandler != null) {
			whitelightHandler.removeCallbacksAndMessages(null);
		}
		if (contact.isPanorama()) {
			toMoniterPanoma(contact);
		} else {
			pView.setPanorama(contact.getSubType());
			pView.setShakeHeadPermission(hasShakeHeadPermission());
			rl_zoom.setVisibility(View.GONE);
			title.setText(contact.contactId);
			loadErrorView.setLoading();
			loadErrorView.setVisibility(View.VISIBLE);
			list.clear();
			control_list.clearDatas();
			initVideoFormat();
			hideAlarmCloseVoice();
			initUIbyDeviceType();
			if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				rl_control.setVisibility(View.GONE);
				video_format.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				isShowControl = false;
			}
			hideTimeTextView();
			DismissDisplay();
			callDevice();
			getDeviceState();
			showOrHideSetByAddType();
			showSpearkUI();
		}

	}

	/**
	 * Only a shared (addType 2), permission-managed device without permission 4 loses talk. Every
	 * other case turns the talk buttons back on.
	 */
	private void showSpearkUI() {

		// Addtype=2共享来的设备而且控制（开启）
		if (contact.getAddType() == 2 && contact.isStartPermissionManage()) {

			// 并且没有喊话（喊话）权限隐藏
			if (!contact.hasPermission(4)) {

				iv_p_speak.setEnabled(false);
				iv_p_speak.setAlpha(0.5f);
				iv_l_speak.setVisibility(View.GONE);

				if (speakVoiceState != null) {
					speakVoiceState.setVisibility(View.GONE);
				}
			} else {
				iv_p_speak.setEnabled(true);
				iv_p_speak.setAlpha(1.0f);
				iv_l_speak.setVisibility(View.VISIBLE);
			}

		} else {
			iv_p_speak.setEnabled(true);
			iv_p_speak.setAlpha(1.0f);
			iv_l_speak.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getActivityInfo_2() {
		return 140;
	}

	/**
	 * Builds list for the current contact. Smart-home devices get the sensor item and lose the
	 * defence button. Door devices and type 5 get tap-to-talk plus a door item when allowed.
	 * Garage devices (function 8) get expulsion and, in landscape only, the light item, which
	 * changeUIByOrientation adds later otherwise.
	 */
	private void initUIbyDeviceType() {

		if (!contact.isSmartHomeContatct()) {
			if (contact.getAddType() == 2) {
				if (!contact.isStartPermissionManage() || !contact.hasPermission(6)) {
					iv_defence_state.setVisibility(View.GONE);
				}
			} else {
				iv_defence_state.setVisibility(View.VISIBLE);
			}
		} else {// 智能家居
			MenuItemView dispelItem = new MenuItemView(context);
			dispelItem.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
			dispelItem.setFunType(1);
			dispelItem.setShowPosition(3);
			dispelItem.setOnClickMenuItemViewListener(itemViewListener);
			list.add(dispelItem);

			iv_defence_state.setVisibility(View.GONE);
		}

		if (contact.contactType != 5
				&& !isSurpportOpenDoor) {
			iv_p_speak.setOnTouchListener(this);
			iv_l_speak.setOnTouchListener(this);
		} else {
			iv_p_speak.setOnTouchListener(null);
			iv_l_speak.setOnTouchListener(null);

			iv_p_speak.setOnClickListener(this);
			iv_l_speak.setOnClickListener(this);

			if (contact.getAddType() != 2
					|| !contact.isStartPermissionManage()
					|| contact.hasPermission(7)) {// 没开启权限或者有开门权限可以操作
				MenuItemView scanItem = new MenuItemView(context);
				scanItem.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
				scanItem.setFunType(2);
				scanItem.setShowPosition(4);
				scanItem.setOnClickMenuItemViewListener(itemViewListener);
				list.add(scanItem);
			}
		}

		if(contact.isSupportFunction(8)){ //车库照明灯

			if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE && garageLight == null){
				garageLight = new MenuItemView(context);
				garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_open , R.drawable.icon_l_garage_open, R.drawable.switch_loading);
				garageLight.setFunType(5);
				garageLight.setShowPosition(1);
				garageLight.setOnClickMenuItemViewListener(itemViewListener);
				list.add(garageLight);
			}

			expulsionItem = new MenuItemView(context);
			expulsionItem.buildDefualtType(R.drawable.icon_expulsion, R.drawable.icon_expulsion_p);
			expulsionItem.setFunType(6);
			expulsionItem.setShowPosition(2);
			expulsionItem.setOnClickMenuItemViewListener(itemViewListener);
			list.add(expulsionItem);

			view_garage_light.setVisibility(View.VISIBLE);
			iv_p_garage_light.setVisibility(View.VISIBLE);
		}else{
			view_garage_light.setVisibility(View.GONE);
			iv_p_garage_light.setVisibility(View.GONE);
		}

		if (contact.isPanorama()) {
			video_format.setVisibility(View.GONE);
			arc_angle.setVisibility(View.GONE);
		} else {
			video_format.setVisibility(View.VISIBLE);
			arc_angle.setVisibility(View.VISIBLE);
			if (PanFunction != null) {
				PanFunction.setVisibility(View.GONE);
			}
		}

		if (contact.is180Panorama()) {
			iv_auto_cruise.setVisibility(View.VISIBLE);
		} else {
			iv_auto_cruise.setVisibility(View.GONE);
		}

		if (!contact.is360Panorama()) {
			if(PanDisplayControl != null)
				PanDisplayControl.dissMiss();
		}
		control_list.setDatas(list);
	}

	private void createPassDialog(String id) {
		// The entered password goes to listener, which switches to this device.
		passworddialog = new MyInputPassDialog(context,
				Utils.getStringByResouceID(R.string.check), id,
				getResources().getString(R.string.input_device_pwd), listener);
		passworddialog.show();
	}

	/**
	 * Keeps the alarm view so closelistener can show it loading, then asks for the device
	 * password.
	 */
	private void closecreatePassDialog(String id, AlarmCloseVoice alarmClosevocie) {
		this.alarmCloseVoice = alarmClosevocie;
		closepassworddialog = new MyInputPassDialog(context,
				Utils.getStringByResouceID(R.string.mute_the_alarm), id,
				getResources().getString(R.string.input_device_pwd),
				closelistener);
		closepassworddialog.show();
	}

	/**
	 * A password must be non-blank and at most 30 characters, and each failure shows its own hint.
	 */
	private boolean isValidPwd(String pwd) {

		if (TextUtils.isEmpty(pwd.trim())) {
			com.landalia.utils.T.showShort(context, R.string.input_device_pwd);
			return false;
		}
		if (pwd.length() > 30) {
			com.landalia.utils.T.showShort(context, R.string.device_password_invalid);
			return false;
		}
		return true;
	}

	/**
	 * Landscape only. Hiding plays the out animations, and showing makes the title visible, plays
	 * the in animations and rearms the 5-second hide timer. isShowControl changes only when the
	 * animation ends.
	 */
	private void changeControl() {
		if(screenOrientation == Configuration.ORIENTATION_PORTRAIT) return;
		if (isShowControl) { // 切为不显示状态
			Animation inviewAnim = AnimationUtils.loadAnimation(this,R.anim.monitor_top_out);
			inviewAnim.setAnimationListener(animationListener);

			Animation outViewAnim = AnimationUtils.loadAnimation(this,R.anim.monitor_buttom_out);
			if (contact.isPanorama()) {
				pView.HindenControl();
				titleView.startAnimation(inviewAnim);
			} else {
				rl_control.startAnimation(outViewAnim);
				titleView.startAnimation(inviewAnim);
			}

		} else {
			titleView.setVisibility(View.VISIBLE);
			Animation inViewAnim = AnimationUtils.loadAnimation(this, R.anim.monitor_top_in);
			inViewAnim.setAnimationListener(animationListener);

			Animation outViewAnim = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_in);

			if (contact.isPanorama()) {
				pView.ShowControl();
				titleView.startAnimation(inViewAnim);
			} else {
				titleView.startAnimation(inViewAnim);
				rl_control.startAnimation(outViewAnim);
			}
			startTimer();
		}
	}

	/**
	 * The previous task is cancelled so only the newest 5-second schedule hides the controls.
	 */
	private void startTimer(){
		if(timerTask != null){
			timerTask.cancel();
		}
		timerTask = new MyTimerTask();
		timer.schedule(timerTask,5000);
	}
		
	/**
	 * Shown once at a time. Both the confirm button and any dismissal hang up.
	 */
	public void showSingleHangupDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()){
			return;
		}
		confirmDialog = new ConfirmDialog(context);
		confirmDialog.setTitle(getResources().getString(
				R.string.device_wait_network));

		confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reject();
			}
		});

		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				reject();
			}
		});

		confirmDialog.show();
	}

	
	/**
	 * Panoramas use 1. Type 1 views use 4:3 for scale 0 and 16:9 otherwise. Other types use 4:3
	 * for contactType 2 and 16:9 for the rest.
	 */
	public void getRatio(int[] a) {

		if (contact.isPanorama()) {
			ratio = (float) (1);
		} else if (a[0] == 1) {
			if (a[1] == 0) { // 4:3
				ratio = (float) (4.0 / 3.0);
			} else { // 16:9
				ratio = (float) (16.0 / 9.0);
			}
		} else {
			if (contact.contactType == 2) {
				ratio = (float) (4.0 / 3.0);
			} else {
				ratio = (float) (16.0 / 9.0);
			}
		}
	}

	/**
	 * Called after a lamp set reply. true flips the item and false leaves it.
	 */
	private void setLampState(boolean state) {

		if (lampItem != null) {
			if(state){
				// 切换状态
				if (lampItem.isOpen())
					lampItem.setOpen(false);
				else
					lampItem.setOpen(true);
			}else{
				if(lampItem.isOpen()){
					lampItem.setOpen(true);
				}else{
					lampItem.setOpen(false);
				}
			}

		}
	}

	@Override
	protected int onPreFinshByLoginAnother() {
		// Hangs up before the base class handles the login on another phone.
		reject();
		return super.onPreFinshByLoginAnother();
	}

	
	@Override
	protected void onP2PViewFilling() {
	}

	@Override
	protected void onExit() {
	}

	@Override
	protected void onGoBack() {
	}

	@Override
	protected void onGoFront() {
	}

	/**
	 * Asks for the microphone with request code 1 when it is missing; the grant opens audio
	 * recording. With permission already held, talk starts at once.
	 */
	private void requestAudioPermission(){
		if(!PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)){
			PermissionUtils.getPermissionCombined(this, 1, permissionCombinedResult, Manifest.permission.RECORD_AUDIO);
		}else{
			speak();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 14 opens audio recording once camera permission is held. All other results
		// go to the share handler.
		if(14 == requestCode){
			if(PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)){
				MediaPlayer.openAudioRecord();
			}
		}else{
			FacebookShareStrategy.getInstance().onActivityResult(this, requestCode, resultCode, data);
		}

	}

	/**
	 * Shared devices (addType 2) lose the settings button. Owners of smart-home devices keep it
	 * but lose the defence button.
	 */
	private void showOrHideSetByAddType() {
		if (contact.getAddType() == 2) {
			iv_set.setVisibility(View.GONE);
		} else {
			iv_set.setVisibility(View.VISIBLE);
			if(contact.isSmartHomeContatct()){
				iv_defence_state.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Passes the contact to PanoramaActivity in a new task with auto-record on and connectType 0.
	 * isToPanorma is set before reject so onDestroy leaves playback on.
	 */
	private void toMoniterPanoma(Contact contact) {
		if (contact != null) {
			Intent intent = new Intent(this, PanoramaActivity.class);

			IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);

			intent.putExtra("contact", contact);
			intent.putExtra("requestRecord", true);
			intent.putExtra("connectType", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			isToPanorma = true;
			reject();
		}

	}

	/**
	 * 添加引导页
	 */
	private void showGuideLayout(int oritation) {
		if(hasShowGuide()) return;
		parent = (ViewGroup) this.findViewById(android.R.id.content);
		GuideRelayout guide = (GuideRelayout) parent.findViewWithTag("guide");
		if(guide == null){
			guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.layout_guide_monitor,null);
		}
		guide.setGuideListner(guideListner);

		if(oritation != 0 || guide.isShown()) return;

		TextView tipTv=(TextView) guide.findViewById(R.id.tx_tips);
		tipTv.setTypeface(TextViewUtils.setTypeFont(tipTv,"happy.ttf"));
		tipTv.setText(R.string.guide_monitor);
			
		ImageView iv_raw = (ImageView) guide.findViewById(R.id.iv_raw);
		LinearLayout ll_guide = (LinearLayout) guide.findViewById(R.id.ll_guide);
		RelativeLayout.LayoutParams ll_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll_params.addRule(RelativeLayout.RIGHT_OF);

		if (mOrientation == 1) {
			if (pView.isPanorama()) {	
				iv_raw.setImageResource(R.drawable.guide_moniter_pan_land);
				ll_params.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
			} else {
				iv_raw.setImageResource(R.drawable.guide_monitor_land);
				ll_params.topMargin = getGuideTopMargin(R.drawable.guide_monitor_land);
			}

		} else {
			if (pView.isPanorama()) {
				iv_raw.setImageResource(R.drawable.guide_moniter_pan);
				ll_params.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
			} else {
				iv_raw.setImageResource(R.drawable.guide_monitor);
				ll_params.topMargin = getGuideTopMargin(R.drawable.guide_monitor);
			}
		}
		ll_guide.setLayoutParams(ll_params);
		guide.setTag("guide");
		parent.addView(guide);

		setShowGuide();

		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				parent.removeView(v);
			}
		});
	}

	private boolean hasShowGuide(){
		return SharedPreferencesManager.getInstance().getShowGuide(context, "show_moniter_norma_guide");
	}

	private void setShowGuide(){
		SharedPreferencesManager.getInstance().putShowGuide(context,"show_moniter_norma_guide",true);
	}

	/**
	 * Centres a 192 dp image within four fifths of the height below the title. For example, a 1920
	 * px screen, a 144 px title and density 3 give (1420 - 576) / 2 + 144 = 566 px.
	 */
	private int getGuideTopMargin(int resId){

		int titleHeight = (int) context.getResources().getDimension(R.dimen.title_height);
		int btHeight = (MyApp.SCREENHIGHT-titleHeight) * 4/5;
		int imgHeight = Utils.dip2px(context,192);
		int tMargin = (int) (((btHeight - imgHeight)/2+titleHeight));
		return tMargin;
	}

	/**
	 * 显示设置手势引导
	 */
	private void showGestureGuide(){
		if(SharedPreferencesManager.getInstance().getBooleanData(context,"is_show_monitor_getsture_guide")){
			return;
		}
		if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE) return;

		parent = (ViewGroup) this.findViewById(android.R.id.content);
		guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");
		if(guide==null) {
			guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.monitor_gesture_guide, null);
			ImageView iv_close = (ImageView) guide.findViewById(R.id.iv_close);
			TextView tx_flip = (TextView) guide.findViewById(R.id.tx_flip);
			TextView tx_flip_h = (TextView) guide.findViewById(R.id.tx_flip_h);
			TextView tx_flip_v = (TextView) guide.findViewById(R.id.tx_flip_v);
			Button bt_set = (Button) guide.findViewById(R.id.bt_set);
			String oldStr = getResources().getString(R.string.setting_gesture).trim();
			int index = oldStr.indexOf("\"");
			int lastIndex = oldStr.indexOf("\"", index + 1);
			SpannableString spannableString = new SpannableString(oldStr);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gesture_orange));
			spannableString.setSpan(foregroundColorSpan,index,lastIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tx_flip.setText(spannableString);

			if(Utils.isZhOrEn()){
				AssetManager mgr = getAssets();//得到AssetManager
				Typeface tf = Typeface.createFromAsset(mgr, "fonts/happy.ttf");
				tx_flip.setTypeface(tf);
				tx_flip_h.setTypeface(tf);
				tx_flip_v.setTypeface(tf);
				bt_set.setTypeface(tf);
			}

			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					guide.setVisibility(View.GONE);
					parent.removeView(guide);
				}
			});
			bt_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					guide.setVisibility(View.GONE);
					parent.removeView(guide);
					Intent intent = new Intent();
					intent.setClass(context, SettingSystemActivity.class);
					intent.putExtra("contact", contact);
					intent.putExtra("connectType", connectType);
					intent.putExtra("isMonitor", true);
					startActivity(intent);
				}
			});
			guide.setTag("gesture_guide");
			parent.addView(guide);

			SharedPreferencesManager.getInstance().putBooleanData(context,"is_show_monitor_getsture_guide",true);
		}
	}

	/**
	 * 隐藏手势引导
	 */
	private void hideGestureGuide(){
		parent = (ViewGroup) this.findViewById(android.R.id.content);
		guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");
		if(guide != null){
			guide.setVisibility(View.GONE);
			parent.removeView(guide);
		}
	}

	/***
	 * 取消推送消息
	 */
	private void cancelReceivePush(Contact contact) {

		HttpSend.getInstance().cancelReceivePush(contact.getRealContactID(), new SubscriberListener<HttpResult>() {
			@Override
			public void onNext(HttpResult httpResult) {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				if (Utils.isTostCmd(httpResult)) {
					com.landalia.utils.T.showLong(context, Utils.GetToastCMDString(httpResult));
					return;
				}
				switch (httpResult.getError_code()) {
					case "0":
						com.landalia.utils.T.showShort(context, R.string.set_wifi_success);
						if (contact != null) {
							contact.setPermission((int) Utils.getPermissionByIndex(contact.getPermission(), 8, 0));
						}
						break;
					case "10902012":
						Intent intent = new Intent();
						intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
						MyApp.app.sendBroadcast(intent);
						break;
					default:
						com.landalia.utils.T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
						break;
				}

			}

			@Override
			public void onError(String errMsg, Throwable e) {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				com.landalia.utils.T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, errMsg));
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * 是否有云台权限
	 * @return
	 */
	private boolean hasShakeHeadPermission(){
		// Garage devices (function 8) never allow pan-tilt gestures. Others allow them unless the
		// device is shared and permission-managed without permission 3.
		if (!contact.isSupportFunction(8)) {
			if (contact.getAddType() != 2
					|| !contact.isStartPermissionManage()
					|| contact.hasPermission(3)) {// 没开启权限或者有摇头权限可以设置
				return true;
			}
		}
		return false;
	}

	private void setUnClickable(){
		video_format.setVisibility(View.GONE);
		iv_set.setClickable(false);
		iv_p_voice.setClickable(false);
		iv_p_video.setClickable(false);
		iv_p_speak.setClickable(false);
		iv_p_screenshot.setClickable(false);
		iv_full_screen.setClickable(false);
	}


}
