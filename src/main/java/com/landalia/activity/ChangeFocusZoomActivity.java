/*
 * Runs live view of one camera contact, with extra controls for focus, zoom, lamps, sensors,
 * preset points and door locks. callDevice places the P2P call, and the device's answers arrive as
 * broadcasts in br, which show the picture, add menu items as features are reported and surface
 * errors. Startup is split between onCreate (views, receiver, volume, P2P view) and onResume,
 * whose initData may first run an app-update check or a password upgrade before startMonitor dials
 * and queries device state. Fields such as contact, isMonitoring, isRecording, isSpeak, isReject
 * and screenOrientation are read by both the click handlers and the receiver. reject() and
 * reject(false) tear the session down. Landscape controls hide themselves five seconds after they
 * are shown, and a one-second idle timer ends the call after fifteen minutes without a touch.
 */
package com.landalia.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.raltara.view.gwellviewlibrary.BaseSelectItem;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.landalia.data.Contact;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.LocalRec;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.CountTimeDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.landalia.widget.PreSetLocationLayout;
import com.landalia.widget.PromptDialog2;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.UpdatePwdDialog;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.prepointPopwindow;
import com.landalia.widget.control.CameraSteeringWheelView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.control.ThreeDGestureView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.Base3DGestureActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MobileStatUtils;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.LocalDevice;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import com.landalia.global.MyApp;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.ApUtils;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.CloudServiceUtil;
import com.landalia.utils.WifiUtils;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.entity.ExpiringServiceDetail;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.BaseP2PView;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.update.UpdateManager;
import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import com.landalia.P2PConnect;
import com.landalia.SettingListener;
import com.landalia.global.NpcCommon;
import com.landalia.utils.PermissionUtils;
import com.landalia.widget.DevOfflinePromptDialog;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.landalia.listener.CopyImgaShootTask;
import com.landalia.listener.DrawTextImageTask;
import com.p2p.core.MediaPlayer;
import java.util.Arrays;
import java.util.List;
import android.text.InputType;
import com.landalia.utils.WindowBrightUtil;
import com.landalia.widget.ConfirmOrCancelDialog;
import java.io.IOException;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.landalia.data.DataManager;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.widget.MyInputPassDialog;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import com.landalia.MonitorActivity;
import com.landalia.PanoramaActivity;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.ShowPasswordErrorUtil;
import com.landalia.utils.TextViewUtils;

/**
 * The activity is its own click, touch, checkbox and steering-wheel listener, so views registered
 * with this route to onClick, onTouch, onCheckedChanged and onDirectionChange below; the
 * password-upgrade interface arrives through onCloseBTClick.
 */
public class ChangeFocusZoomActivity extends Base3DGestureActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, CameraSteeringWheelView.DirectionCallBack,UpdatePwdManger.OnUpdatePwdDialogListener {

    /**
     * hides the shown controls on the UI thread while in landscape
     */
    class MyTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, so the check and changeControl are posted to the
         * UI thread; 2 is Configuration.ORIENTATION_LANDSCAPE, so only a landscape screen whose
         * controls are still showing gets hidden.
         */
        @Override
        public void run() {
            ((ChangeFocusZoomActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (screenOrientation == 2 && isShowControl) {
                        changeControl();
                    }
                }
            });
        }
    }

    private static final String TAG = "ChangeFocusZoomActivity";
    /**
     * Height in dp for the wireless lock pop-up; wirelessLock passes the same 112 as a literal to
     * Utils.dip2px.
     */
    private static final int LOCKHEIGHT = 112;
    /**
     * Value of the system auto-rotate setting that means rotation is on; the orientation listener
     * compares getRotationStatus with the literal 1 for the same purpose.
     */
    private static final int SYSROTATIONOPENSTATUS = 1;
    /**
     * Height in dp for the sensor switch pop-up; showSwitchPop passes the same 107 as a literal.
     */
    private static final int SwitchH = 107;
    /**
     * Music-stream level this screen believes is set. The volume keys and openVoice change it, and
     * onDestroy writes it back to the stream, so a mute done by closeVoice (which sets the stream
     * to 0 but leaves this field alone) is undone when the screen closes.
     */
    int currentVolume;
    int maxVolume;
    /**
     * Becomes 1 once RET_GET_WHITELIGHT_SUPPORT reports 3; a white-light item created while it is
     * not 1 starts hidden.
     */
    int lightSupport;
    AudioManager audioManager;
    int mOrientation;
    HeaderView header_view;
    OrientationEventListener mOrientationEventListener;
    /**
     * 清晰度
     */
    BoundSelectView video_format;
    /**
     * Main-thread handler created at the end of onCreate. It carries the 30-second white-light
     * polling runnable and the delayed removal of the 3D gesture overlay, and all its callbacks
     * are dropped in onDestroy and in callAnotherDevice.
     */
    Handler whitelightHandler;
    private MonitorPanImConView PanDisplayControl;
    private MonitorPanView PanFunction;
    /**
     * Drawing cache of the panorama time overlay, grabbed in onPreCapture so DrawTextImageTask can
     * stamp it onto a panoramic screenshot.
     */
    private Bitmap TextViewCatch;
    private MoniterTimeTextview TimeTextView;
    AlarmCloseVoice alarmClose;
    private AlarmCloseVoice alarmCloseVoice;
    AlarmMessage alarmMessage;
    ImageView back_btn;
    private MenuItemView cameraZoomItem;
    CheckBox cbSwitchGesture;
    private PromptDialog2 closeRtspDialog;
    private Dialog closepassworddialog;
    ConfirmDialog confirmDialog;
    /**
     * Device being watched. seeMonitor and the password-dialog listener replace it when the user
     * switches to another device, so every later call and every id check in the receiver then
     * targets the new device.
     */
    private Contact contact;
    /**
     * Holds this activity; it is set first thing in onCreate because initUI and the helpers it
     * calls use it.
     */
    private Context context;
    MenuRecycleView control_list;
    ConfirmDialog deleteDialog;
    NormalDialog dialog;
    /**
     * Remote image name parsed from a RET_GET_IS_PRESETMOTOROS reply; it is kept so a failed
     * preset thumbnail download can be requested again with the same name.
     */
    private String imgPath;
    private InputPasswordDialog inputPwdDialog;
    ImageView iv_auto_cruise;
    ImageView iv_defence_state;
    ImageView iv_full_screen;
    ImageView iv_hangup;
    ImageView iv_l_screenshot;
    ImageView iv_l_speak;
    ImageView iv_l_video;
    ImageView iv_l_voice;
    ImageView iv_p_screenshot;
    ImageView iv_p_speak;
    ImageView iv_p_video;
    ImageView iv_p_voice;
    ImageView iv_set;
    LinearLayout l_control;
    private MenuItemView lampItem;
    CameraSteeringWheelView landScapeWheelView;
    RelativeP2PView layout_p2p;
    RelativeLayout layout_title;
    private MobileFlowTipView llMobileFlowTip;
    NormalDialog loadDialog;
    MonitorLoadErrorView loadErrorView;
    private LockPopWindow lockPop;
    /**
     * Read from the launching intent. When true, regFilter also registers the password-upgrade
     * broadcasts and checkNeedUpdatePwd starts the upgrade flow instead of dialing.
     */
    private boolean needUpdatePwd;
    private CountTimeDialog normalDialog;
    LinearLayout p_control;
    PasswordErrorDialog passwordErrorDialog;
    private Dialog passworddialog;
    CameraSteeringWheelView portraitWheelView;
    private PreSetLocationLayout preSetLocationLayout;
    private RememberPontPopWindow prepointPop;
    float ratio;
    private MenuItemView redLightItem;
    ConfirmDialog resetDialog;
    RelativeLayout rl_control;
    UpdatePwdDialog rtspDialog;
    ScreenShotDialog screenShotDialog;
    SpeakVoiceState speakVoiceState;
    RelativeLayout steeringWheelViewBg;
    SwitchPopwindow switchPop;
    /**
     * One-second idle task scheduled on touchTimer. startTouchTimer rebuilds both objects each
     * time, because a cancelled TimerTask or Timer throws if it is scheduled again.
     */
    private TimerTask task;
    ThreeDGestureView threeDGestureView;
    MyTimerTask timerTask;
    TextView title;
    MonitorTitleView titleView;
    private Timer touchTimer;
    ConfirmDialog unUseDialog;
    UpdatePwdManger updatePwdManger;
    private VideoStatusView vRecordStatus;
    MenuItemView whitelight;
    /**
     * Lets onDestroy unregister the receiver only if it was registered; onCreate can return before
     * regFilter when the contact cannot be monitored.
     */
    private boolean isRegFilter = false;
    LinearLayout ll_offline;
    TextView tx_offline_time;
    TextView tx_open_offline_notify,tx_help;
    /**
     * Set by the first reject so the P2P session is ended and recording stopped only once;
     * callDevice clears it for each new call.
     */
    boolean isReject = false;
    boolean isCloseVoice = false;
    /**
     * False until the picture first appears or until showError has used its one automatic redial;
     * while it is false, most connection errors trigger a silent retry instead of an error screen.
     */
    boolean connectSenconde =false;
    boolean isRecording = false;
    boolean isMonitoring = false;
    boolean isSpeak = false;
    private static final String VIEW_GESTURE_GUIDE_TAG="gesture_guide";
    /**
     * -1 until the device reports its state, then 1 or 0 (RET_SET_REMOTE_DEFENCE flips between
     * them); changeDefenceState shows the armed icon only for 1, and setDefence sends nothing
     * while it is -1.
     */
    private int defenceState = -1;
    /**
     * Cleared when ACK_GET_REMOTE_DEFENCE returns 9996; setDefence then only shows a permissions
     * toast.
     */
    boolean isDefencePermission = true;
    /**
     * True while gyro tracking is on (changeGyro); the orientation listener ignores rotations
     * during that time.
     */
    private boolean bSensorTracker = false;

    /**
     * Menu items built by initUIbyDeviceType and handed to control_list; callAnotherDevice clears
     * it before rebuilding for the new device.
     */
    ArrayList<MenuItemView> list = new ArrayList<>();

    /**
     * guide relayout
     */
    GuideRelayout guide;
    ImageView guideImageIV;
    TextView guideTipTV;
    /**
     * Holds a Configuration orientation constant: portrait from initUI, then whatever
     * onConfigurationChanged reports.
     */
    private int screenOrientation;

    /**
     * Bitmask byte of stored preset points taken from result[3] of RET_GET_PRESETMOTOROS; -1
     * before any reply. It is handed to RememberPontPopWindow when the preset pop-up opens.
     */
    public byte PrePointInfo = -1;
    private boolean isSupportPrepoint = false;
    /**
     * Set when RET_GET_FOCUS_ZOOM_POSITION succeeds for this device; callAnotherDevice clears it.
     */
    boolean isSupportFoucusZoom = false;

    /**
     * Last known zoom position, kept in 0..10 by both the receiver and setFocusZoom; the zoom
     * buttons step it by one.
     */
    int currentPosition = 0;
    boolean isShowAlarmClose = false;


    /**
     * True from callAnotherDevice until the new picture appears; while it is set, a hang-up with
     * code 9, presumably from the session just closed, is ignored.
     */
    boolean isCallAnother = false;
    /**
     * From the intent. 1 makes callDevice dial with fixed credentials and marks the session as
     * RTSP type; it also makes a code 9 hang-up show the one-way dialog.
     */
    int connectType;
    /**
     * Whether the landscape overlay controls are visible; the end of the title animation flips it,
     * and MyTimerTask reads it.
     */
    boolean isShowControl = true;
    boolean isShowScreenShot = false;
    boolean isSurpportOpenDoor = false;
    boolean isRequestRecord = false;
    /**
     * Clarity code sent in each call: 0 for LD, 1 for HD, 2 for SD, matching
     * videoFormatClickListener and getPositionByVideoMode. onStop saves it per device.
     */
    int videoMode;

    /**
     * -1 until RET_GET_LOCK_STATE arrives; openDoor treats 0 and -1 as a wired lock and 1 as a
     * wireless lock.
     */
    int lockState = -1;
    /**
     * Lock chosen in the wireless lock pop-up; after a successful RET_SET_GPIO its icon is reset.
     */
    private int lockIndex = -1;

    private boolean isToPanorma = false;
    private boolean isTimeOut;
    /**
     * Counts resends of a failed preset thumbnail download, giving up after two.
     */
    private int sendCount;
    /**
     * 0 when no thumbnail download is pending, 1 after the first request and 2 after a resend;
     * RET_GET_ALLARMIMAGE replies are ignored while it is 0.
     */
    private int isSend;
    /**
     * Set while the password upgrade runs so onResume's initData doesn't dial underneath the
     * upgrade dialog; startMonitor clears it.
     */
    private boolean isUpdateingPwd;
    /**
     * These request codes match the branches of permissionCombinedResult: 1 talk, 2 video
     * recording, 3 screenshot.
     */
    public static final  int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;
    public static final  int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;
    public static final  int REQUEST_SCREEN_SHOT_PERMISSION_ID = 3;
    /**
     * gesture picture auto remove interval time
     */
    private static final int GESTURE_PICTURE_AUTO_REMOVE_INTERVAL = 800;
    /**
     * Counts taps on the first-use gesture guide; the first two taps change its text and picture,
     * and the third removes it.
     */
    private int guideClickCount = 0;
    private static final String VIEWTAG = "guide";
   /**
    * Set by callDevice to true for connectType 1; getIpDeviceId then answers with the IP contact
    * id instead of the real id, so replies are matched against the id that was actually dialed.
    */
   private boolean isRtspType = false;
    /**
     * Lets showUpdateRtspDialog open once; callAnotherDevice clears it so a switched device
     * doesn't show it.
     */
    boolean isFirstShowRtspUpdate = true;
    private ViewGroup parent;
    /**
     * Set when the user chooses to close RTSP from the update dialog; when the success dialog is
     * dismissed, the device is redialed and the flag is cleared.
     */
    private boolean isFirstAdded = false;
    /**
     * Clarity choices for the current device, rebuilt by initVideoFormat; the position of each
     * item is what getPositionByVideoMode returns.
     */
    ArrayList<BaseSelectItem> video_modes = new ArrayList<>();

    /**
     * Marks 5, 6 and 7 are the SD, LD and HD entries built in initVideoFormat. Each is translated
     * into the videoMode code (SD to 2, LD to 0, HD to 1) that getPositionByVideoMode reads back
     * and that the next callDevice sends.
     */
    BoundSelectView.ItemOnClickListener videoFormatClickListener = new BoundSelectView.ItemOnClickListener() {
        @Override
        public void onItemClick(BaseSelectItem item, View v, boolean isStop) {
            // A click reported with isStop set changes nothing.
            if (!isStop) {
                // An active recording is stopped before the device switches clarity, so a
                // recording doesn't continue across a mode change.
                if (isRecording) {
                    stopMonitorReocding();
                }

                P2PHandler.getInstance().setVideoMode(item.getMark());
                switch (item.getMark()) {
                    case 5: //SD
                        videoMode = 2;
                        MobileStatUtils.onEvent(context, "resolutionSD", "Switch resolution for sd");
                        break;
                    case 6://LD
                        videoMode = 0;
                        MobileStatUtils.onEvent(context, "resolutionLD", "Switch resolution for ld");
                        break;
                    case 7://HD
                        videoMode = 1;
                        MobileStatUtils.onEvent(context, "resolutionHD", "Switch resolution for hd");
                        break;
                }
            }
        }
    };
    /**
     * 0 until the sensor work-mode reply has been parsed, then 1; it is passed to the switch
     * pop-up so the pop-up knows the sensor list is loaded.
     */
    private int SwitchPopState = 0;
    /**
     * Last white-light state reported by the device, -1 before any report; the support reply shows
     * the item only once this is known.
     */
    int lightState = -1;

    /**
     * Every menu item shares this listener; controlType picks the action from the item's funType.
     */
    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView view) {
            controlType(view);
        }
    };

    /**
     * 广播接收者
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        // Handles all actions added in regFilter in one if-else chain on the action string. The
        // receiver is registered without a handler, so onReceive runs on the main thread and UI
        // calls in every branch are direct. Most device replies are first compared with
        // getIpDeviceId or getRealContactID so answers for another device are dropped.
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("get_location_action",
                    "------------action----------------" + intent.getAction());
            // Both an explicit exit request and the screen turning off end the session and close
            // the screen.
            if (intent.getAction().equals("com.dranovio.ieye.EXIT_MONITOR")) {
                reject();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                reject();
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_ACCEPT")) {

                // The fisheye shape is reset 800 ms later by frushFishEyeShape, after the accepted
                // call has set up the view.
                frushFishEyeShape();

                /**
                 * 初始化P2PView
                 */
                int type[] = intent.getIntArrayExtra("type");
                // Panoramic devices ignore the sent type array and force type 1 with scale 2;
                // screenScale later treats type 1 with a non-zero scale as full screen. Other
                // devices take type[0] and type[1] from the broadcast, and getRatio reads the same
                // pair.
                if (contact.isPanorama()) {
                    P2PView.type = 1;
                    P2PView.scale = 2;
                    setPanorama(contact.getSubType());
                } else {
                    P2PView.type = type[0];
                    P2PView.scale = type[1];
                    setPanorama(0);
                }
                // The ratio is computed before changeWindow so the resized view and later
                // screenshots use the new shape.
                getRatio(type);
                pView.changeWindow();

                /**
                 * 1. 设置是否翻转
                 * 2. 打开声音
                 */
                boolean horizontal = SharedPreferencesManager.getInstance().getBooleanData(context,
                        "gesture_horizontal_flip");
                boolean vertical = SharedPreferencesManager.getInstance().getBooleanData(context,
                        "gesture_vertical_flip");
                // Flip settings come from stored preferences, so each new call restores the mirror
                // state chosen in settings before audio playback is started.
                gestureFlip(horizontal, vertical);
                openAudio();

            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_READY")) {
                // The fifteen-minute idle timer starts only when the contact's address converts to
                // 0 in Utils.ipToIntValue.
                if (contact != null) {
                    if (Utils.ipToIntValue(contact.ipadressAddress) == 0)
                        startTouchTimer();
                }
                // Devices reached through an open-door alarm start talking as soon as the
                // connection is ready, without a button press.
                pView.sendStartBrod();
                StartGetBitRate();
                if (isSurpportOpenDoor) {
                    speak();
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_P2PDISPLAY")) {
                // The orientation listener is enabled only here, so rotating the phone before the
                // first frame does not change orientation.
                mOrientationEventListener.enable();//允许切换屏幕方向
                pView.setBackgroundColor(getResources().getColor(
                        R.color.alpha));
                // Reaching the picture ends the retry window of showError and the device-switch
                // window during which hang-ups are ignored.
                connectSenconde = true;
                isMonitoring = true;
                isCallAnother = false;

                header_view.setVisibility(View.GONE);
                initDisplay();
                showDisplay();

                initTimeTextView();
                if (null != loadErrorView) {
                    loadErrorView.setVisibility(View.GONE);
                }
                // Recording starts automatically only when the launch or a device switch requested
                // it and the auto-record setting is on.
                boolean autoRecord = SharedPreferencesManager.getInstance()
                        .getSystemSet(context, "alarm_monitor_auto_record");
                if (isRequestRecord && autoRecord) {
                    delayStartRecord();
                }

                // The first-use gesture guide and the settings icon are shown only once video is
                // on screen; initUI hid the icon.
                showGuideLayout(0);
                setSettingIsHide(false);


            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_REJECT")) {
                // A missing code defaults to 9, which this branch treats as a hang-up rather than
                // a connection error.
                String error = intent.getStringExtra("error");
                int errorCode = intent.getIntExtra("code", 9);


                // During a device switch, the old session's hang-up (code 9) is ignored so the new
                // call isn't reported as failed.
                if (9 == errorCode) {
                    if (isCallAnother) {
                        return;
                    }
                }
                // showError does not change the error view for code 9, so the branches below
                // decide what a hang-up shows.
                showError(error, errorCode);
                if (9 == errorCode) {
                    // Code 9 with connectType 1, when this screen didn't hang up itself, is
                    // reported as a one-way talk being cut off.
                    if (connectType == 1
                            && !isReject) {
                        // 如果是单向对讲被挂断，弹出提示框，告诉用户
                        showSingleHangupDialog();
                    } else if (isTimeOut) {
                        // After the idle timer's timeout (MyTask sets isTimeOut), the hang-up
                        // shows the error view with an empty message instead of a dialog.
                        isTimeOut = false;
                        if (null != loadErrorView) {
                            loadErrorView.setError("");
                            loadErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE")) {
                // 当前观看人数变化
                int number = intent.getIntExtra("number", -1);
                int recording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);


                // 设置人数
                if (null != titleView) {
                    if (contact.getAddType() == 2) {
                        titleView.setWatchNumber(number, false);
                    } else {
                        titleView.setWatchNumber(number, true);
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_TF_VIDEO_STATE")) {
                int recording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);


            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT")) {
                // 格式化SD卡的结果
                int result = intent.getIntExtra("result", -1);
                // SD-card format replies: 0x50 success also shows the record status view in state
                // 1; 0x51 failure, 0x52 no card, and 0x67 a toast about recording in progress.
                if (result == 0x50) {
                    //sd卡格式化成功
                    ShowRecordStateView(screenOrientation, 1);
                    T.showShort(context, R.string.sd_format_success);
                } else if (result == 0x51) {
                    //sd卡格式化失败
                    T.showShort(context, R.string.sd_format_fail);
                } else if (result == 0x52) {
                    //设备不存在sd卡，不能格式化
                    T.showShort(context, R.string.sd_no_exist);
                } else if (result == 0x67) {
                    T.showShort(context, R.string.being_video);
                }

            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.RET_GET_REMOTE_DEFENCE")) {
                //远程设防返回的是否布防
                String contactId = intent.getStringExtra("contactId");
                // Only replies for the device this call dialed update the defence state and icon.
                if (!TextUtils.isEmpty(contactId) && contactId.equals(getIpDeviceId())) {
                    defenceState = intent.getIntExtra("state", -1);
                    changeDefenceState();
                }
            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.RET_SET_REMOTE_DEFENCE")) {
                //远程设防状态返回
                int result = intent.getIntExtra("state", -1);
                // A zero result means the toggle sent by setDefence succeeded, so the local state
                // flips (1 to 0, anything else to 1) instead of waiting for a new query.
                if (result == 0) {
                    if (defenceState == 1) {
                        //远程设防模式修改成功后本地数据修改
                        defenceState = 0;
                    } else {
                        //远程设防模式修改成功后本地数据修改
                        defenceState = 1;
                    }
                    // The shared contact list entry is updated and a refresh broadcast sent, so
                    // other screens listing this contact show the new state.
                    Contact temp = FList.getInstance().isContact(contact.contactId);
                    if (temp != null) {
                        temp.defenceState = defenceState;
                    }
                    context.sendBroadcast(new Intent("com.dranovio.ieye.refresh.contants"));
                    changeDefenceState();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE")) {
                //获取远程设防权限的返回
                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                if (contactId.equals(getIpDeviceId())) {
                    // 9996 表示没有权限
                    isDefencePermission = !(result == 9996);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE")) {
                /** 获得主机的联动模式 **/
                int iSrcID = intent.getIntExtra("iSrcID", 0);
                byte command = intent.getByteExtra("boption", (byte) -1);
                byte[] data = intent.getByteArrayExtra("data");

                // Only command 0x01 carries a sensor list; other commands just mark the sensor
                // state as loaded below.
                if (command == 0x01) {
                    // Replies shorter than 14 bytes cannot hold the fields read at offsets 4, 5, 9
                    // and 10, so they are dropped without touching SwitchPopState.
                    if (data.length < 14)
                        return;

                    byte type = data[4];
                    int AuthorityID = Utils.bytesToInt(data, 5);
                    byte value = data[9];
                    int lDeviceID = Utils.bytesToInt(data, 10);
                    paserSensorData(data, type, AuthorityID, value, lDeviceID);

                    // Once the sensor list is parsed, lamp state is requested for every control
                    // sensor; the answers come back as RET_GET_LAMPSTATE.
                    getLampState((byte) 0x01);
                }
                // Any sensor work-mode reply that reaches here marks the list as loaded for the
                // switch pop-up, even when the command is not 0x01.
                SwitchPopState = 1;
                if (switchPop != null)
                    switchPop.getSensored(SwitchPopState);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_LAMPSTATE")) {
                int iSrcID = intent.getIntExtra("iSrcID", 0);
                byte command = intent.getByteExtra("boption", (byte) -1);
                byte[] data = intent.getByteArrayExtra("data");
                // For command 0x01, bytes 4 to 7 identify the sensor (matched by getSensorByData)
                // and byte 3 holds its lamp state, which is shown in the open switch pop-up row
                // for that sensor.
                if (command == 0x01) {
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
                } else if (command == 0x0A) {
                    Sensor sensor = getSensorByData(data, 4);
                    if (sensor != null)
                        getLampState((byte) 0x01, sensor);
                }


            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.ACK_RET_PRESET_POS")) {
                int state = intent.getIntExtra("state", -1);
                // 9998 is shown as a network error; other states are ignored.
                if (state == 9998) {
                    T.showShort(context, R.string.net_error);
                }
            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.GET_PREPOINT_SURPPORTE")) {
                // 获取到是否支持预置点
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", 0);
                Log.e("dxsprepoint", "GET_PREPOINT_SURPPORTE");
                // A non-zero result for this device leads to a preset query through
                // Utils.setHxstPrePoints; its answer arrives as RET_GET_PRESETMOTOROS.
                if (deviceId.equals(getIpDeviceId()) && result != 0) {

                    Utils.setHxstPrePoints(getIpDeviceId(), contact.getPassword(), 0x03, 0x00);
                }
            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.RET_GET_PRESETMOTOROS")) {
                // 获得预置点
                if (null != contact && contact.getAddType() == 2)
                    return;

                byte[] result = intent.getByteArrayExtra("result");


                // result[1] of 0 marks success and result[3] is the preset bitmask. setLocation
                // keeps the indexes whose entry is 1; for example an expanded array of {1, 0, 1,
                // 0, 0} leaves preSetLocations as [0, 2].
                if (result[1] == 0x00) {
                    PrePointInfo = result[3];
                    isSupportPrepoint = true;
                    PrePointInfo = result[3];
                    setLocation(Utils.getByteBinnery(PrePointInfo, true));
                    // Each successful reply adds a new preset menu item with funType 0, which
                    // controlType opens as the preset pop-up.
                    MenuItemView prepointView = new MenuItemView(context);
                    prepointView.buildDefualtType(R.drawable.monitor_control_memory_point,
                            R.drawable.monitor_control_memory_point_p);
                    prepointView.setFunType(0);
                    prepointView.setOnClickMenuItemViewListener(itemViewListener);
                    control_list.addItem(prepointView);
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_PRESETMOTOROS")) {
                // The loading dialog from addPrepoint is closed before the result is handled.
                hindLoadingDialog();
                byte[] result = intent.getByteArrayExtra("result");
                if (result[1] == 0x00) {
                    // A saved preset is followed by a screenshot whose file becomes that preset's
                    // thumbnail; onCaptureScreenResult receives result[3] as the preset index.
                    captureScreen(result[3]);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS")) {
                byte[] result = intent.getByteArrayExtra("result");
                hindLoadingDialog();
                // The index in result[3] is removed from the open preset pop-up.
                if (prepointPop != null)
                    prepointPop.DeletePrepoint(result[3]);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS")) {
                Log.e("dxsprepoint", "RET_GET_IS_PRESETMOTOROS");
                int isNew = intent.getIntExtra("isNew", 0);
                // isNew of 0 carries a byte array whose result[3] is the preset index; the loop
                // captures a screenshot only when that index is between 0 and 4.
                if (isNew == 0) {
                    byte[] result = intent.getByteArrayExtra("result");
                    for (int i = 0; i < 5; i++) {
                        if (result[3] == i) {
                            captureScreen(result[3]);
                        }
                    }

                } else {
                    byte[] data = intent.getByteArrayExtra("data");
                    // In the other format, data[2] of 1 means an image exists: a 64-byte name
                    // starts at data[4], and data[3] is the preset index used for the local file
                    // path.
                    if (data[2] == 1) {
                        byte[] img = new byte[64];
                        System.arraycopy(data, 4, img, 0, img.length);
                        imgPath = Utils.arryToString(img);
                        Log.e("wxy", "imgPath:" + imgPath);
                        File file = new File(AppConfig.Relese.PREPOINTPATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        P2PHandler.getInstance().GetAllarmImage(getIpDeviceId(), contact.getPassword(), imgPath, Utils.getPrepointPath(contact.contactId, data[3]));
                        // Marks a download as pending so RET_GET_ALLARMIMAGE is handled.
                        isSend = 1;
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_ALLARMIMAGE")) {
                Log.e("dxsprepoint", "开始更新图片RET_GET_ALLARMIMAGE");
                // Image replies arriving with no pending request are ignored.
                if (isSend == 0) {
                    return;
                }
                String path = intent.getStringExtra("filename");
                int errorCode = intent.getIntExtra("errorCode", -1);
                Log.e("dxsprepoint", "RET_GET_ALLARMIMAGE");
                // A failed download is resent until sendCount reaches 2. Trace: first failure
                // sends again with count 0 to 1, second failure sends again with count 1 to 2,
                // third failure resets the count to 0 and sends nothing.
                if (errorCode != 0) {
                    if (sendCount != 2) {
                        P2PHandler.getInstance().GetAllarmImage(getIpDeviceId(), contact.getPassword(), imgPath, path);
                        isSend = 2;
                        sendCount++;
                    } else {
                        sendCount = 0;
                    }
                } else {
                    // On success the preset index is recovered from the file path and added to the
                    // pop-up, and the pending flag is cleared.
                    if (prepointPop != null) {
                        prepointPop.addPrepoint(Utils.getPointFromPointPath(path));

                    }
                    isSend = 0;
                }

            } else if ("com.dranovio.ieye.RET_GET_LOCK_STATE".equals(intent.getAction())) {//电锁状态
                // Stored only; openDoor reads it the next time the door key is pressed.
                lockState = intent.getIntExtra("result", -1);

            } else if ("com.dranovio.ieye.RET_SET_GPIO".equals(intent.getAction())) {//设置GPIO口的结果

                // Any GPIO reply is reported as success, and the lock chosen in the wireless
                // pop-up has its icon reset.
                T.showShort(context, getString(R.string.gpio_success));

                if (lockIndex != -1 && null != lockPop)
                    lockPop.resetLockState(lockIndex);
            } else if ("com.dranovio.ieye.RET_SET_WHITELIGHT".equals(intent.getAction())) {//白光灯的返回结果
                int result = intent.getIntExtra("result", -1);
                // The tag was flipped when the user tapped the item (controlType case 4), so a
                // failed reply flips it back and redraws the icon.
                if (result == 0) {
                    T.showShort(context, getString(R.string.set_wifi_success));
                } else {

                    int state = (Integer) whitelight.getTag();

                    if (state == 1) {
                        whitelight.setTag(0);
                        showWhiteLight();
                    } else {
                        whitelight.setTag(1);
                        showWhiteLight();
                    }
                    T.showShort(context, getString(R.string.set_wifi_pwd_fail));
                }
            } else if ("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE".equals(intent.getAction())) {//获取当前白光灯状态的结果
                // Shared devices never get a white-light item, and replies for another device are
                // dropped.
                if(null!=contact&&contact.getAddType()==2)
                    return;
                int state = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                if (!getIpDeviceId().equals(deviceId)) {
                    return;
                }
                // The first reply creates the menu item, hidden unless support was already
                // reported, and starts polling; later replies only update the tag and icon.
                lightState = state;
                if (whitelight == null) {
                    whitelight = new MenuItemView(context);
                    whitelight.setTag(state);
                    showWhiteLight();
                    whitelight.setFunType(4);
                    whitelight.setOnClickMenuItemViewListener(itemViewListener);
                    if (lightSupport != 1) {
                        whitelight.setVisibility(View.GONE);
                    }
                    control_list.addItem(whitelight);
                    if (null != whitelightHandler) {
                        // The runnable re-posts itself every 30000 ms to ask for the white-light
                        // state; its replies land in this branch.
                        whitelightHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                P2PHandler.getInstance().getWhiteLightState(contact.getRealContactID(), contact.getPassword(),contact.getDeviceIp());
                                whitelightHandler.postDelayed(this, 30000);
                            }
                        });
                    }

                } else {
                    whitelight.setTag(state);
                    showWhiteLight();
                }

            } else if ("com.dranovio.ieye.RET_GET_WHITELIGHT_SUPPORT".equals(intent.getAction())) {//获取当前白光灯是否支持
                // Result 3 means supported. The item is made visible only if a state reply already
                // created it, since lightState is -1 until then.
                int state = intent.getIntExtra("result", -1);
                if (state == 3) {
                    lightSupport = 1;
                    if (lightState != -1) {
                        whitelight.setVisibility(View.VISIBLE);
                    }
                }

            } else if ("com.dranovio.ieye.RET_GET_REDLIGHT_STATE".equals(intent.getAction())) {
                // Shared devices are skipped, and a -1 state adds no item.
                if(null!=contact&&contact.getAddType()==2)
                    return;
                int state = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "RET_GET_REDLIGHT_STATE" + state);
                String deviceID = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(deviceID))
                    return;
                if (state != -1) {
                    if (redLightItem == null) {
                        redLightItem = new MenuItemView(context);
                        redLightItem.buildSwitchLoaddingType(
                                R.drawable.red_light_off, R.drawable.red_light_off,
                                R.drawable.red_light_on, R.drawable.red_light_on,
                                R.drawable.switch_loading);
                        redLightItem.setFunType(7);
                        redLightItem.setShowPosition(7);
                        redLightItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    // State 1 draws the red light as on; anything else as off.
                    if (state == 1) {
                        redLightItem.setOpen(true);
                    } else {
                        redLightItem.setOpen(false);
                    }
                    control_list.addItem(redLightItem);
                }


            } else if ("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM".equals(intent.getAction())) {
                int state = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "RET_GET_DOUBLE_CAMERA_ZOOM" + state);
                String deviceID = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(deviceID))
                    return;
                if (state != -1) {
                    // The item is created once and kept; addItem is called again on each reply.
                    if (cameraZoomItem == null) {
                        cameraZoomItem = new MenuItemView(context);
                        cameraZoomItem.buildSwitchLoaddingType(
                                R.drawable.double_camera_one, R.drawable.double_camera_one,
                                R.drawable.double_camera_double, R.drawable.double_camera_double,
                                R.drawable.switch_loading);
                        cameraZoomItem.setFunType(8);
                        cameraZoomItem.setShowPosition(8);
                        cameraZoomItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    // The last byte of the state picks the icon: 1 shows one camera (closed), 2
                    // shows both cameras (open); other values leave the item as it was.
                    byte[] bs = MyUtils.intToBytes2(state);
                    if (bs[3] == 0x01) {
                        cameraZoomItem.setOpen(false);
                    } else if (bs[3] == 0x02) {
                        cameraZoomItem.setOpen(true);
                    }

                    control_list.addItem(cameraZoomItem);
                }

            } else if ("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM".equals(intent.getAction())) {
                int state = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "ACK_RET_SET_DOUBLE_CAMERA_ZOOM" + state);
                String deviceID = intent.getStringExtra("deviceId");
                if (!deviceID.equals(contact.getRealContactID()))
                    return;
                // controlType does not change the item when it sends the request, so a 0 result
                // flips it to match the device and any other result leaves it unchanged.
                if (state == 0) {
                    setDoubleCameraZoomState(true);
                    T.showShort(context, R.string.set_wifi_success);

                } else {
                    setDoubleCameraZoomState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if ("com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE".equals(intent.getAction())) {
                int state = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "ACK_RET_SET_REDLIGHT_STATE" + state);
                String deviceID = intent.getStringExtra("deviceId");
                if (!deviceID.equals(contact.getRealContactID()))
                    return;
                // Same pattern as the zoom reply: a 0 result flips the red-light item, and a
                // failure leaves it unchanged.
                if (state == 0) {
                    setRedLightState(true);
                    T.showShort(context, R.string.set_wifi_success);

                } else {
                    setRedLightState(false);
                    T.showShort(context, R.string.operator_error);
                }


            } else if ("com.dranovio.ieye.ACK_RET_SET_GPIO".equals(intent.getAction())) {
                int code = intent.getIntExtra("result", -1);
                // 9996 means the account lacks permission; other codes show nothing.
                if (code == 9996) {
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if ("com.dranovio.ieye.ACK_OPEN_DOOR".equals(intent.getAction())) {
                int state = intent.getIntExtra("state", -1);
                if (state == 9996) {
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if ("com.dranovio.ieye.GET_LAMP_STATUS".equals(intent.getAction())) {
                // Shared devices are skipped, and replies for other devices return early.
                if(null!=contact&&contact.getAddType()==2)
                    return;
                int state = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                if (deviceId.equals(getIpDeviceId())) {
                    if (state != -1) {
                        if (lampItem == null) {
                            lampItem = new MenuItemView(context);
                            lampItem.buildSwitchLoaddingType(
                                    R.drawable.lightoff, R.drawable.lightoff,
                                    R.drawable.lighton, R.drawable.lighton,
                                    R.drawable.switch_loading);
                            lampItem.setFunType(3);
                            lampItem.setShowPosition(3);
                            lampItem.setOnClickMenuItemViewListener(itemViewListener);
                        }
                        // Device state 1 is drawn as closed and any other value as open;
                        // controlType sends 1 when the item is open and 0 when closed.
                        if (state == 1) {
                            lampItem.setOpen(false);
                        } else {
                            lampItem.setOpen(true);
                        }
                        control_list.addItem(lampItem);
                    }

                } else {
                    return;
                }


            } else if ("com.dranovio.ieye.SET_LAMP_STATUS".equals(intent.getAction())) {
                // Replies for another device are ignored; 0 flips the lamp item through
                // setLampState(true), and anything else leaves it unchanged.
                int result = intent.getIntExtra("result", -1);

                String deviceId = intent.getStringExtra("deviceId");
                if (deviceId.equals(getIpDeviceId())) {
                    Log.i("dxslamp", "result1-->" + result);
                    if (result == 0) {
                        setLampState(true);
                        T.showShort(context, R.string.set_wifi_success);
                    } else {
                        setLampState(false);
                        T.showShort(context, R.string.operator_error);

                    }
                } else {
                    return;
                }
            } else if ("com.dranovio.ieye.ACK_SET_LAMP_STATUS".equals(intent.getAction())) {

            } else if (intent.getAction().equals("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING")) {
                // An alarm from the device being watched adds the mute-alarm button on the video;
                // an alarm from another device opens a dialog that can switch to it or unbind it.
                alarmMessage = (AlarmMessage) intent
                        .getSerializableExtra("alarmMessage");
                if (alarmMessage.getAlarmId().equals(contact.contactId)) {
                    int type = intent.getIntExtra("alarm_type",
                            0);
                    showAlarmCloseVoice(type);
                } else {
                    String message = Utils.getAlarmMessage(alarmMessage);
                    NewMessageDialog(message,
                            alarmMessage.getAlarmId(), alarmMessage.isSupportDelete(),alarmMessage);
                }

            } else if ("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION".equals(intent.getAction())) {
                // A 0 result marks focus-zoom support; value updates currentPosition only when it
                // lies in 0..10.
                String deviceId1 = intent.getStringExtra("deviceId");
                int result1 = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);
                if (deviceId1.equals(getIpDeviceId())) {
                    if (result1 == 0) {
                        //获取成功
                        isSupportFoucusZoom = true;
                    } else {
                        return;
                    }
                    if (value >= 0 && value <= 10) {
                        currentPosition = value;
                    }
                } else {
                    return;
                }
            } else if ("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION".equals(intent.getAction())) {
                // A successful set reply stores the position the device reports, which may differ
                // from the one setFocusZoom requested.
                String deviceId1 = intent.getStringExtra("deviceId");
                int result1 = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);
                if (deviceId1.equals(getIpDeviceId())) {
                    if (result1 == 0) {
                        //设置成功
                        currentPosition = value;
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                // 返回删除绑定告警ID成功广播
            } else if ("com.dranovio.ieye.DELETE_BINDALARM_ID".equals(intent.getAction())) {
                // The loading dialog from unbound is closed first; 0 with result type 1 shows
                // success, and -1 means the device doesn't support it.
                int deleteResult = intent.getIntExtra("deleteResult", 1);
                int resultType = intent.getIntExtra("resultType", -1);
                if (null != loadDialog && loadDialog.isShowing())
                    loadDialog.dismiss();
                if (deleteResult == 0) {
                    if (resultType == 1) {
                        // 停用

                        T.showShort(context, R.string.set_wifi_success);
                    }
                } else if (deleteResult == -1) {
                    T.showShort(context,
                            R.string.device_not_support);
                }
            } else if ("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD".equals(intent.getAction())) {// 远端密码校验的返回
                // Replies are accepted when the id is either the contact id or the IP mark,
                // covering both ways the device may have been reached.
                int result = intent.getIntExtra("result", -1);
                String id = intent.getStringExtra("deviceId");
                if (!id.equals(contact.contactId) && !id.equals(contact.getIpMark())) {
                    return;
                }

                // 9999 is a wrong password: owners see the password text, other add types see
                // insufficient permissions, and the password dialog opens.
                if (result == 9999) {
                    //密码错误
                    if (contact.getAddType() == 0) {
                        loadErrorView.setError(getResources().getString(R.string.password_error));
                    } else {
                        loadErrorView.setError(getResources().getString(R.string.insufficient_permissions));
                    }
                    showPasswordErrorDialog();
                } else if (result == 9998) {
                    // 9998 causes the password check to be sent again.
                    P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                } else if (result == 9997) {
                    // 9997 opens device settings only while the loading dialog from the settings
                    // icon is showing; the check that getDeviceState sends on every call also
                    // returns 9997 but is ignored because no dialog is up.
                    if (null != loadDialog && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                        if (null == contact || null == contact.contactId)
                            return;

                        Contact tempContact;
                        // In AP mode a stand-alone contact is built with fixed id, type and
                        // password and the AP address; the encryption setting comes from the local
                        // device record, or 0x00000200 when none is known.
                        if (FList.getInstance().isApMode(contact.contactId)) {
                            tempContact = new Contact();
                            tempContact.contactName = contact.contactName;
                            tempContact.contactPassword = "0";
                            tempContact.messageCount = 0;
                            tempContact.contactId = "1";
                            tempContact.contactType = 7;
                            try {
                                tempContact.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                            tempContact.mode = 1;
                            LocalDevice localDevice = FList.getInstance().getLocalDeviceById(contact.contactId);
                            if (null == localDevice || -1 == localDevice.getEncryptType()) {
                                tempContact.setConfigFunction(0x00000200);
                            } else {
                                tempContact.setConfigFunction(localDevice.getEncryptType());
                            }
                        } else {
                            tempContact = contact;
                        }
                        Intent mIntent = new Intent();
                        mIntent.setClass(context,
                                MainControlActivity.class);
                        mIntent.putExtra("contact", tempContact);
                        mIntent.putExtra("type", contact.contactType);
                        mIntent.putExtra("connectType",
                                connectType);
                        mIntent.putExtra("isMonitor", true);
                        context.startActivity(mIntent);
                        // reject(false) ends the P2P session without finishing; when this screen
                        // later stops, onStop's reject() finds isReject set and just finishes it.
                        reject(false);
                    }

                } else if (result == 9996) {//密码正确，但权限不足
                    // 9996 means the password is right but the account lacks permission; as with
                    // 9997 it is reported only while the loading dialog is showing.
                    if (null != loadDialog && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                        T.showShort(context, R.string.insufficient_permissions);
                    }
                }
            } else if ("com.dranovio.ieye.RET_GET_RTSP_TYPE".equals(intent.getAction())) {
                //获取RTSP请求类型
                String deviceID = intent.getStringExtra("deviceId");
                // For an online device reached by its real id that isn't shared, a reported type 1
                // is answered by asking the device to close RTSP.
                int type = intent.getIntExtra("result", -1);
                if (contact.onLineState == 1
                        && deviceID.equals(contact.getRealContactID())
                        && contact.getAddType()!= 2) {
                    if (type == 1) {
                        setCloseRtsp();
                    }
                }
            } else if ("com.dranovio.ieye.RET_SET_RTSP_TYPE".equals(intent.getAction())) {
                //设置RTSP请求类型结果
                int result = intent.getIntExtra("result", -1);
                // 0 shows the success dialog, whose dismissal may redial; a failure redials at
                // once and shows the loading view.
                if (null != loadDialog && loadDialog.isShowing())
                    loadDialog.dismiss();
                if (result == 0) {
                    showCloseRtspSuccessDialog();
                } else {
                    callDevice();
                    loadErrorView.setLoading();
                    loadErrorView.setVisibility(View.VISIBLE);
                    T.showShort(context, R.string.set_wifi_pwd_fail);
                }
            } else if ("com.dranovio.ieye.RET_DELETE_VISITOR".equals(intent.getAction())) {//删除访客账号
                // When the owner deletes this visitor account, the deletion dialog closes the
                // screen on confirm.
                String contactId = intent.getStringExtra("deviceID");
                if (!TextUtils.isEmpty(contactId) && contactId.equals(contact.getRealContactID()))
                    showDeleteDialog();
            } else if ("com.dranovio.ieye.RET_PERMISSION_MODIFY".equals(intent.getAction())) {
                //修改设备权限的结果
                String deviceId = intent.getStringExtra("desID");
                // A -1 permission is ignored. Otherwise the talk button and the shake-head
                // permission are refreshed, and permission 6 decides whether the alarm mute button
                // and defence icon stay or device settings are fetched again.
                int permission = intent.getIntExtra("permission", -1);
                if (deviceId.equals(contact.getRealContactID())) {
                    if (permission == -1) {
                        return;
                    }
                    contact.setPermission(permission);
                    showSpearkUI();
                    pView.setShakeHeadPermission(hasShakeHeadPermission());
                    if (!contact.hasPermission(6)) {
                        if (null != alarmClose) {
                            alarmClose.setVisibility(View.GONE);
                        }
                        iv_defence_state.setVisibility(View.GONE);
                    } else {
                        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(),contact.getDeviceIp());
                    }
                }
            }


        }

    };
	private BaseP2PView.SurfaceListner SurfaceListner = new BaseP2PView.SurfaceListner() {

		@Override
		public void onAngleChangeListner(float angle) {

		}

	};

	/**
	 * Lays out the guide overlay: status 2 (landscape) centres the picture; otherwise the panorama
	 * or normal image is placed below the video area using getGuideTopMargin.
	 */
	private GuideRelayout.GuideListner<GuideRelayout> guideListner = new GuideRelayout.GuideListner<GuideRelayout>(){

		@Override
		public void onLayoutState(GuideRelayout layout, int status) {
			LinearLayout layout_main = (LinearLayout)layout.findViewById(R.id.ll_guide);
			RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			ImageView iv_guide = (ImageView)layout.findViewById(R.id.iv_raw);

			if (status == 2){
				if (pView.isPanorama()) {
					iv_guide.setImageResource(R.drawable.guide_moniter_pan_land);
				}else {
					iv_guide.setImageResource(R.drawable.guide_monitor_land);
				}
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}else {

				if (pView.isPanorama()) {
					iv_guide.setImageResource(R.drawable.guide_moniter_pan);
					params.topMargin = getGuideTopMargin( R.drawable.guide_moniter_pan);
				}else {
					iv_guide.setImageResource(R.drawable.guide_monitor);
					params.topMargin = getGuideTopMargin(R.drawable.guide_monitor);

				}
				params.addRule(RelativeLayout.RIGHT_OF);
			}
			layout_main.setLayoutParams(params);
			layout.requestLayout();
		}

		@Override
		public void onGuideDismiss(GuideRelayout layout) {

		}

		@Override
		public void onGuideShow(GuideRelayout layout) {

		}
	};

	/**
	 * Dialog for re-entering a device password after a password error.
	 */
	InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {
		@Override
		public void onCancelClick() {
			if (inputPwdDialog != null) {
				inputPwdDialog.dismiss();
				inputPwdDialog=null;
			}
		}

		@Override
		public void onOkClick(String password, String newPassword) {
			// The password goes through isValidPwd first; the dialog stays open on invalid input
			// because isValidPwd only shows a toast.
			if (isValidPwd(newPassword)) {
				if (inputPwdDialog!=null&&inputPwdDialog.isShowing())
					inputPwdDialog.dismiss();
				// The stored password becomes the encrypted form from EntryPassword and the plain
				// text goes to userPassword. The modify time is written in seconds (milliseconds
				// divided by 1000).
				String contact_password = P2PHandler.getInstance()
						.EntryPassword(newPassword);
				contact.userPassword = newPassword;
				contact.contactPassword = contact_password;
				contact.defenceState = 2;
				contact.setModifyTime(String.valueOf(System.currentTimeMillis()/1000));
				// Only contacts already in the list are saved locally and synced to the network
				// list; a contact built from an alarm is only redialed.
				if(FList.getInstance().isContact(contact.contactId)!=null) {
					FList.getInstance().update(contact);
					NetDeviceOptioner.getInstance().modifyDevice(contact);
				}
				callDevice();
				getDeviceState();
				loadErrorView.setLoading();
				if (inputPwdDialog!=null)
					inputPwdDialog.dismiss();
			}
		}
	};

	/**
	 * Seconds since the last touch, counted by MyTask and reset to 0 by dispatchTouchEvent and by
	 * the continue button of the long-watch dialog.
	 */
	private int currentTime = 0;
	private int leftTime = 10;

	/**
	 * Order matters: context is set before initUI, and the contact and flags are read from the
	 * intent before initUI uses them. The network call itself starts later, from onResume through
	 * initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_focus_zoom);
		context = this;
		connectType = getIntent().getIntExtra("connectType", 0);
		contact = (Contact) getIntent().getSerializableExtra(
				"contact");
		isSurpportOpenDoor = getIntent().getBooleanExtra("isSurpportOpenDoor", false);
		isRequestRecord = getIntent().getBooleanExtra("requestRecord",false);
		needUpdatePwd = getIntent().getBooleanExtra("needUpdatePwd",false);
		initUI();
		// A normal connection to a contact that cannot be monitored stops here with only the
		// password dialog; the receiver stays unregistered, isRegFilter stays false and
		// whitelightHandler stays null.
		if (connectType == 0&&!contact.isCanMonitor()){
			showPasswordErrorDialog();
			return;
		}
		regFilter();
		// The starting music volume is read before setDefaultVolume so openVoice can restore a
		// non-zero level and onDestroy can put it back.
		getCurrentAndMaxVolume();
		setDefaultVolume();

		initp2pView();
		// Created last; the gesture and white-light code that posts to it runs only after the call
		// is under way.
		whitelightHandler =  new Handler();
	}
	/**
	 * Finds the views, wires every click target to this activity and adds the error and title
	 * overlays to the video layout.
	 */
	private void initUI() {
		pView = (P2PView) findViewById(R.id.pView);
		pView.setBackgroundColor(getResources().getColor(R.color.black));
		pView.setSurfaceListner(SurfaceListner);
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
		control_list = (MenuRecycleView) findViewById(R.id.control_list);
		iv_auto_cruise = (ImageView) findViewById(R.id.iv_auto_cruise);
		portraitWheelView = (CameraSteeringWheelView) findViewById(R.id.camera_direction_control);
		landScapeWheelView = (CameraSteeringWheelView) findViewById(R.id.land_scape_wheel_view);
		steeringWheelViewBg = (RelativeLayout) findViewById(R.id.direction_control);

		tx_offline_time = (TextView) findViewById(R.id.tx_offline_time);
		tx_help = (TextView) findViewById(R.id.tx_help);
		tx_open_offline_notify = (TextView)findViewById(R.id.tx_open_offline_notify);
		ll_offline = (LinearLayout) findViewById(R.id.ll_offline);
		iv_set = (ImageView)findViewById(R.id.iv_set);
		llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
		cbSwitchGesture = (CheckBox) findViewById(R.id.cb_switch_gesture);
		// Mobile data always shows the flow tip; on Wi-Fi that isn't the device's own access
		// point, showRemindTip decides from the cloud-service status.
		if (WifiUtils.isMobileConnected(context)) {
			llMobileFlowTip.show();
		}  else if (WifiUtils.isWifiConnected(context) && !ApUtils.currentNetIsApWifi()) {
			this.showRemindTip();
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
		tx_help.setOnClickListener(this);
		portraitWheelView.setDirectionCallBack(this);
		landScapeWheelView.setDirectionCallBack(this);
		iv_set.setOnClickListener(this);

		header_view.setBlackFore();
		header_view.updateMonitorImage(contact.contactId);
		title.setText(contact.contactName);

		// The error view is added before the title view, so the title stays on top of it in the
		// layout.
		loadErrorView = new MonitorLoadErrorView(context);
		loadErrorView.setRefreshClickListener(refreshClickListener);
		layout_p2p.addView(loadErrorView);

		titleView = new MonitorTitleView(context, true);
		titleView.setBackClickListener(backClickListener);
		layout_p2p.addView(titleView);

		threeDGestureView = new ThreeDGestureView(context);

		cbSwitchGesture.setOnCheckedChangeListener(this);

		// The password manager shares the error view so it can show its own state there during an
		// upgrade.
		updatePwdManger = new UpdatePwdManger(this,contact,loadErrorView,this);

		layout_p2p.setIsHXSTDevice(true);

		initUIbyDeviceType();
		screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		startListenerOrientation();
		layout_p2p.setScreenShotListener(screenShotListener);
		showOrHideSetByAddType();

		// The settings icon stays hidden until RET_P2PDISPLAY shows the picture.
		setSettingIsHide(true);

		isUpdateingPwd = false;

		llMobileFlowTip.setOnEventListener(new MobileFlowTipView.OnEventClickListener() {
			@Override
			public void onToBuyCloud() {
				CloudServiceUtil.toBuyCloudService(context, contact, "focusZoomMonitor");
			}

			@Override
			public void onFlowTimeOut() {
				showRemindTip();
			}

			@Override
			public void onClose() {
				// Closing the cloud-service tip is recorded only when it was showing a cloud tip,
				// not the plain mobile-data text.
				String tipText = llMobileFlowTip.getTipText();
				if(!getResources().getString(R.string.mobile_flow_tip).equals(tipText)) {
					CloudServiceUtil.putCloseCloudServiceTip(context, contact, 2);
				}
			}
		});
	}

	/**
	 * Asks the server about expiring service only when CloudServiceUtil allows a reminder and the
	 * 24-hour window passes; every other path closes the tip.
	 */
	private void showRemindTip() {
		if (contact == null) {
			return;
		}
		if (CloudServiceUtil.showRemind(contact) && CloudServiceUtil.inTwentyFourHour(context, contact, 2)) {
			HttpSend.getInstance().getExpiringServiceDetail(contact.contactId,
					new SubscriberListener<VasBaseResult<ExpiringServiceDetail>>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onNext(VasBaseResult<ExpiringServiceDetail> result) {
							// 0: 成功
							if (null != result) {
								String errorCode = result.getError_code();
								// With code "0" and data present, a service not yet renewed shows
								// the tip and a renewed one closes it. Code "0" with null data
								// falls through to the default branch and closes the tip.
								switch (errorCode) {
									case "0":
										ExpiringServiceDetail data = result.getData();
										if (data != null) {
											if (data.getRenewed() == 0) {
												llMobileFlowTip.show(false);
											} else {
												llMobileFlowTip.close();
											}
											break;
										}
									default:
										llMobileFlowTip.close();
										break;
								}
							} else {
								llMobileFlowTip.close();
							}
						}

						@Override
						public void onError(String message, Throwable exception) {
							llMobileFlowTip.close();
						}
					});
		} else {
			llMobileFlowTip.close();
		}
	}

	/**
	 * The listener is created here but enabled only in RET_P2PDISPLAY and disabled in onDestroy.
	 */
	private void startListenerOrientation() {
		mOrientationEventListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int rotation) {
				// ignore rotation while talking or while the sensor tracker is active
				if (!isSpeak && !bSensorTracker) {
					if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
					int orientation = getOrientationByRotation(rotation);
					if (orientation == ChangeFocusZoomActivity.this.mOrientation) return;
					ChangeFocusZoomActivity.this.mOrientation = orientation;
					if (1 == getRotationStatus(ChangeFocusZoomActivity.this.context)) {
						setRequestedOrientation(ChangeFocusZoomActivity.this.mOrientation);
					}
				}
			}
		};
	}


	/**
	 * Runs on every onResume. Online devices may first go through an app-update check and a
	 * password upgrade before startMonitor dials; offline devices with a normal connection show
	 * the offline view, and offline RTSP-style connections dial anyway.
	 */
	private void initData() {
		// A running password upgrade keeps onResume from dialing under it.
		if (isUpdateingPwd) return;
		initVideoFormat();
		if (contact != null && 1 == contact.onLineState) {
			boolean isNeedUpdateApp = SharedPreferencesManager.getInstance().getIsNeedUpdateApp(this,contact.contactId);
			// An update check goes out only when one is flagged for this device and no download is
			// running; a download already in progress dials straight away.
			if (isNeedUpdateApp && !UpdateManager.getInstance().getIsDowning()) {
				HttpSend.getInstance().appUpdate(new SubscriberListener<AppUpdateResult>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onNext(AppUpdateResult result) {
						if (context == null)return;
						if (Utils.isTostCmd(result)) {
							T.showLong(context, Utils.GetToastCMDString(result));
						} else {
							// Error code "0" with update flag 1 shows the forced update dialog,
							// whose dismissal dials; any other answer goes on to the password
							// check.
							switch (result.getError_code()) {
								case "0":
									if (1 == result.getUpdateFlag()) {
										showAppUpdateDialog(result, true);
									} else {
										checkNeedUpdatePwd();
									}
									break;
								// An expired session is broadcast for handling elsewhere, and
								// nothing is dialed from here.
								case "10902012":
									//Session过期处理
									Intent intent = new Intent();
									intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
									MyApp.app.sendBroadcast(intent);
									break;
								default:
									checkNeedUpdatePwd();
									break;
							}
						}
					}

					@Override
					public void onError(String message, Throwable exception) {
						checkNeedUpdatePwd();
					}
				});
			} else if(!isNeedUpdateApp){
				checkNeedUpdatePwd();
			}else {
				startMonitor();
			}
		} else if (connectType == 0) {
			showOfflineView("");
		}else {
			startMonitor();
		}
	}

	/**
	 * With an upgrade requested, the error view is cleared and the manager shows its dialog;
	 * onCloseBTClick later resumes with startMonitor.
	 */
	private void checkNeedUpdatePwd() {
		if(needUpdatePwd) {
			isUpdateingPwd = true;
			loadErrorView.setError("");
			updatePwdManger.updateDevicePwd();
		} else {
			startMonitor();
		}
	}

	/**
	 * Both buttons dismiss the dialog, and the dismiss listener dials when isConnectP2p is true,
	 * so the call starts whether or not the user chooses to update.
	 */
	private void showAppUpdateDialog(final AppUpdateResult result, final boolean isConnectP2p) {
		final AlertDialog updateAppDialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
		updateAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isConnectP2p)
					startMonitor();
			}
		});
		updateAppDialog.setCanceledOnTouchOutside(false);
		updateAppDialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_app_strong, null);
		view.findViewById(R.id.close_dialog_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateAppDialog.dismiss();
			}
		});
		view.findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateAppDialog.dismiss();
				AppUpdateUtil.getInstance().startDownload(ChangeFocusZoomActivity.this, result);
			}
		});
		updateAppDialog.setContentView(view);
	}

    /**
     * Returns the system auto-rotate setting; if it isn't found the value stays 0 and rotation is
     * treated as locked.
     */
    private int getRotationStatus(Context context)
    {
        int autoRotation = 0;
        try
        {
            autoRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }

        return autoRotation;

    }
    
   
    /**
     * Loads the clarity saved for this device and rebuilds the choices: two for contact type 2
     * (SD, LD), three for others (HD, SD, LD). The button text is the entry picked by
     * getPositionByVideoMode.
     */
    private void initVideoFormat()
    {
        if(contact == null){
            return;
        }
        videoMode = SharedPreferencesManager.getInstance().getCurrentDeviceClarity(context, contact.contactType, contact.contactId);
        video_modes.clear();

        if (contact.contactType == 2) {
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_sd), 5));
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_ld), 6));
            video_format.setBoundButton(videoFormatClickListener, video_modes, video_modes.get(getPositionByVideoMode()).getStr());
        } else {
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_hd), 7));
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_sd), 5));
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_ld), 6));
            video_format.setBoundButton(videoFormatClickListener, video_modes, video_modes.get(getPositionByVideoMode()).getStr());
        }
    }

    /**
     * Maps videoMode to a list index. Type 2 list [SD, LD]: mode 0 gives 1 (LD), anything else 0
     * (SD). Other list [HD, SD, LD]: mode 0 gives 2 (LD), 1 gives 0 (HD), and 2 falls through to 1
     * (SD).
     */
    private int getPositionByVideoMode() {
        if (contact.contactType == 2) {
            return videoMode == 0 ? 1 : 0;
        } else {
            if (videoMode == 0) {
                return 2;
            } else if (videoMode == 1) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Clears isReject, records the monitored id, sets the call state, then dials. Connection
     * results come back as P2P_* broadcasts to br.
     */
    private void callDevice() {
        isReject = false;
        //记住要监控的设备
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        String mess = NpcCommon.mThreeNum + ":" + context.getResources().getString(com.dranovio.ieye.R.string.p2p_call_push_mesg);
        // connectType 1 dials with password "0" and ids "1"; other types use the contact's
        // password, IP contact id and IP mark.
        if (connectType == 1) {
            isRtspType = true;
            P2PHandler.getInstance().call(NpcCommon.mThreeNum, "0", true, 1, "1", "1", mess, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos , Utils.ipToIntValue(contact.ipadressAddress));
        } else {
            isRtspType = false;
            P2PHandler.getInstance().call(NpcCommon.mThreeNum, contact.getPassword(), true, 1, contact.getIpContactId(), contact.getIpMark(), mess,videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos ,Utils.ipToIntValue(contact.ipadressAddress));
        }
    }

    //根据存储的默认视频格式获取P2PView显示的视频模式
    public int getVideoModebySavePosition(int videoFormatPosition) {
        // Reverse mapping from a saved list position. Type 2: position 2 gives 0 and any other 1.
        // Others: 0 gives 1, 1 gives 2, anything else 0.
        if (contact.contactType == 2) {
            return videoFormatPosition == 2 ? 0 : 1;
        } else {
            if (videoFormatPosition == 0) {
                return 1;
            } else if (videoFormatPosition == 1) {
                return 2;
            }
        }
        return 0;
    }


    /**
     * Used to match reply ids with the id actually dialed: the IP contact id for RTSP-type calls,
     * the real id otherwise.
     */
    private String getIpDeviceId() {
        if (isRtspType) {
            return contact.getIpContactId();
        }
        return contact.getRealContactID();
    }


    /**
     * Sends the queries whose answers fill the menu and icons through the receiver. Its password
     * check also returns 9997, which the receiver ignores unless the loading dialog is up.
     */
    private void getDeviceState()
    {

        // 获取制式和视频触发模式
        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
        // 获取调焦和变倍
        P2PHandler.getInstance().getFocusZoom(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
        //判断可操作摄像机的权限
        P2PHandler.getInstance().checkPassword(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
        // 获取设备的防区状态
        P2PHandler.getInstance().getDefenceStates(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
        // 获取设备所有传感器的信息
        getAllSensorData();
    }

    /**
     * Sets up the P2P view for the contact type in portrait and sizes it from the display width
     * and height.
     */
    private void initp2pView()
    {
        initP2PView(contact.contactType,1);
        
            pView.setOritation(1);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            initScaleView(this, display.getWidth(), display.getHeight());


        // Talk audio starts muted; speak unmutes it and noSpeak mutes it again.
        setMute(true);

    }
    
    private void openAudio() {
        //打开音频采集
        P2PHandler.getInstance().openAudioAndStartPlaying(1);
    }
    
    
    /**
     * Every action handled in br must be added here, or its broadcast never reaches this screen;
     * the password-upgrade broadcasts are registered only when an upgrade is requested.
     */
    private void regFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranovio.ieye.P2P_ACCEPT");
        intentFilter.addAction("com.dranovio.ieye.P2P_READY");
        intentFilter.addAction("com.dranovio.ieye.P2P_REJECT");
        intentFilter.addAction("com.dranovio.ieye.RET_P2PDISPLAY");

        intentFilter.addAction("com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
        intentFilter.addAction("com.dranovio.ieye.RET_SET_REMOTE_DEFENCE");
        intentFilter.addAction("com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_LAMPSTATE");
        intentFilter.addAction("com.dranovio.ieye.RET_TF_VIDEO_STATE");

        intentFilter.addAction("com.dranovio.ieye.GET_PREPOINT_SURPPORTE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_PRESETMOTOROS");
        intentFilter.addAction("com.dranovio.ieye.ACK_RET_PRESET_POS");
        intentFilter.addAction("com.dranovio.ieye.RET_SET_PRESETMOTOROS");
        intentFilter.addAction("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_ALLARMIMAGE");
        // 灯光
        intentFilter.addAction("com.dranovio.ieye.GET_LAMP_STATUS");
        intentFilter.addAction("com.dranovio.ieye.SET_LAMP_STATUS");
        intentFilter.addAction("com.dranovio.ieye.ACK_SET_LAMP_STATUS");
        
        intentFilter.addAction("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
        
        intentFilter.addAction("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION");
        intentFilter.addAction("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION");

        intentFilter.addAction("com.dranovio.ieye.DELETE_BINDALARM_ID");

        intentFilter.addAction("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_LOCK_STATE");
        intentFilter.addAction("com.dranovio.ieye.RET_SET_GPIO");

        intentFilter.addAction("com.dranovio.ieye.RET_SET_WHITELIGHT");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_WHITELIGHT_SUPPORT");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_REDLIGHT_STATE");
        intentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE");
        intentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_GPIO");
        intentFilter.addAction("com.dranovio.ieye.ACK_OPEN_DOOR");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_RTSP_TYPE");
        intentFilter.addAction("com.dranovio.ieye.RET_DELETE_VISITOR");
        intentFilter.addAction("com.dranovio.ieye.RET_PERMISSION_MODIFY");

        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.dranovio.ieye.EXIT_MONITOR");
        //变倍
        intentFilter.addAction("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM");
        intentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM");
        
        // 注册广播
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, intentFilter);
        }
        if(needUpdatePwd) {
            updatePwdManger.registerPwdBroadcast();
        }
        isRegFilter = true;
    }
    
    /**
     * Shake-head control is allowed unless function 8 is supported, and then only for non-shared
     * devices, devices without permission management, or accounts holding permission 3.
     */
    private boolean hasShakeHeadPermission() {
        return !contact.isSupportFunction(8) && (contact.getAddType() != 2 || !contact.isStartPermissionManage() || contact.hasPermission(3));
    }

    private void setCloseRtsp(){
        P2PHandler.getInstance().setRTSPStatus(contact.getRealContactID(), contact.contactPassword, 0, contact.getDeviceIp());
    }
    /**
     * Shows the RTSP password prompt at most once per screen and not during a password upgrade;
     * the running call is rejected first, and closing the dialog redials.
     */
    private void showUpdateRtspDialog() {
        if (needUpdatePwd) {// 需要升级登录密码，就不去判断rtsp了
            return;
        }
        if (!isFirstShowRtspUpdate) {
            return;
        }
        if (rtspDialog != null && rtspDialog.isShowing()) {
            return;
        }
        P2PHandler.getInstance().reject();
        rtspDialog = new UpdatePwdDialog(context, UpdatePwdDialog.DialogType.UPDATE_RTSP_PWD);
        rtspDialog.setContentMsg(getResources().getString(com.dranovio.ieye.R.string.rtsp_update));
        rtspDialog.setDescription(getResources().getString(com.dranovio.ieye.R.string.rtsp_update_description));

        rtspDialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the RTSP password screen ends the session with reject(false); onStop
                // finishes this screen later.
                Intent it = new Intent(context, ModifyRTSPPasswordActivity.class);
                it.putExtra("contact", contact);
                it.putExtra("rtspState", 1);
                it.putExtra("isMonitor", true);
                startActivity(it);
                reject(false);
            }
        });

        rtspDialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstAdded = true;
                P2PHandler.getInstance().setRTSPStatus(contact.getRealContactID(), contact.contactPassword, 0, contact.getDeviceIp());
                showLoadingDialog();
            }
        });

        rtspDialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDevice();                
    			loadErrorView.setLoading();
            	loadErrorView.setVisibility(View.VISIBLE);
            }
        });
        rtspDialog.show();
        isFirstShowRtspUpdate = false;

    }
    
    /**
     * Shows the "RTSP closed" notice once at a time; its dismissal redials only when the close
     * came from the update dialog (isFirstAdded).
     */
    private void showCloseRtspSuccessDialog() {
            if (closeRtspDialog != null && closeRtspDialog.isShowing())
                return;
            String title = getResources().getString(com.dranovio.ieye.R.string.gpio_success);
            String content = getResources().getString(com.dranovio.ieye.R.string.re_open_rtsp_set);
            closeRtspDialog = new PromptDialog2(context,title,content);

        closeRtspDialog.setContentGravity(Gravity.CENTER);

            closeRtspDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFirstAdded == true){
                        callDevice();
                        loadErrorView.setLoading();
                        loadErrorView.setVisibility(View.VISIBLE);
                        isFirstAdded = false;
                    }

                }
            });
       closeRtspDialog.show();

    }

    /**
     * The tag on the white-light item holds 0 or 1, and the two drawables are swapped to match it.
     */
    private void showWhiteLight(){
        if ((int)whitelight.getTag()==0){
            whitelight.buildDefualtType(com.dranovio.ieye.R.drawable.white_light_off_hand, com.dranovio.ieye.R.drawable.white_light_on_hand);
        }else {
            whitelight.buildDefualtType(com.dranovio.ieye.R.drawable.white_light_on_hand,com.dranovio.ieye.R.drawable.white_light_off_hand);
        }
    }



    /**
     * Recording starts 500 ms after the first frame and clears isRequestRecord so it isn't started
     * again for this call.
     */
    private void delayStartRecord() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }


    /**
     * Screenshot and video buttons first request storage permission; the work happens in
     * permissionCombinedResult with codes 3 and 2.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case com.dranovio.ieye.R.id.back_btn:
                // On one specific phone brand and model, an active recording is stopped first and
                // the screen closes 200 ms later; elsewhere reject stops the recording itself.
                boolean isSpecialR = Utils.isSpecificBrand("vivo", "vivo X9s L");
                if (isRecording && isSpecialR) {
                    stopMonitorReocding();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reject();
                        }
                    }, 200);
                } else {
                    reject();
                }
                break;
            case com.dranovio.ieye.R.id.iv_l_screenshot:
            case com.dranovio.ieye.R.id.iv_p_screenshot:
                PermissionUtils.getPermissionCombined(this, 3, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case com.dranovio.ieye.R.id.iv_set:
                // The settings icon sends a password check and shows the loading dialog, so a 9997
                // reply opens device settings.
                P2PHandler.getInstance().checkPassword(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
                showLoadingDialog();
                break;
            case com.dranovio.ieye.R.id.iv_l_speak:
            case com.dranovio.ieye.R.id.iv_p_speak:
                if (isSpeak) {
                    noSpeak();
                } else {
                    speak();
                }
                break;

            case com.dranovio.ieye.R.id.iv_l_voice:
            case com.dranovio.ieye.R.id.iv_p_voice:
                setVoiceState();
                break;
            case com.dranovio.ieye.R.id.iv_l_video:
            case com.dranovio.ieye.R.id.iv_p_video:
                PermissionUtils.getPermissionCombined(this, 2, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case com.dranovio.ieye.R.id.iv_full_screen:
                // Full screen is refused before the picture appears and while talking; the
                // orientation change then arrives in onConfigurationChanged.
                if (!isMonitoring|| isSpeak) {
                    return;
                }
                steeringWheelViewBg.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                landScapeWheelView.setVisibility(View.VISIBLE);
                break;


            case com.dranovio.ieye.R.id.tx_help:
                // The offline help dialog's reconnect button opens network setup and closes this
                // screen.
                DevOfflinePromptDialog promptDialog = new DevOfflinePromptDialog(context);
                promptDialog.setDevOffLineListener(new DevOfflinePromptDialog.DevOffLineListener() {
                    @Override
                    public void onReConnectClick() {
                        promptDialog.dismiss();
                        Intent intent =new Intent(context, NetworkModeActivity.class);
                        context.startActivity(intent);
                        finish();
                    }
                });
                promptDialog.show();
                break;

            case com.dranovio.ieye.R.id.zoom_add:
                // Fast double taps are dropped; setFocusZoom clamps the new position and throttles
                // requests.
                if (Utils.isFastDoubleClick())
                    return;
                setFocusZoom(currentPosition + 1);
                break;
            case com.dranovio.ieye.R.id.zoom_reduce:
                if (Utils.isFastDoubleClick())
                    return;
                setFocusZoom(currentPosition - 1);
                break;

            case com.dranovio.ieye.R.id.iv_defence_state:
                MobileStatUtils.onEvent(context, "defend_landscapeMonitor", "Defence operation in the horizontal screen monitor");
                setDefence();
                break;
            case com.dranovio.ieye.R.id.iv_auto_cruise:
                // The cruise button only turns cruise on; changeAuto(false) is not reached from
                // here.
                changeAuto(true);
                break;
                
            case com.dranovio.ieye.R.id.iv_hangup:
                // 设置为竖屏
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                reject();
                break;
        }
    }

    /**
     * Redraws the defence icon from defenceState: 1 armed, 0 or -1 disarmed.
     */
    private void changeDefenceState()
    {
        if (defenceState == 1)
        {
            iv_defence_state.setImageResource(com.dranovio.ieye.R.drawable.deployment);
        } else
        {
            iv_defence_state.setImageResource(com.dranovio.ieye.R.drawable.disarm);
        }
    }

    // 布撤防
    private void setDefence()
    {
        // Sends the opposite of the current state; the icon changes only when
        // RET_SET_REMOTE_DEFENCE reports success.
        if (!isDefencePermission)
        {
            T.showShort(context, com.dranovio.ieye.R.string.insufficient_permissions);
            return;
        }
        if (defenceState == 1)
        {
        	P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
        }
		else if (defenceState == 0)
		{
			P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
		}
    }


    /**
     * 开始或停止录像
     */
    private void videoRecord()
    {

        // Toggles recording only while the picture is showing and ignores fast double taps.
        if (!isMonitoring)
            return;
        if (Utils.isFastDoubleClick())
            return;
        if (isRecording)
        {
            stopMonitorReocding();
        } else
        {
            startMonitorRecoding(contact);
        }
    }

	String pathName = "";

	/**
	 * Posted to whitelightHandler as a Runnable, not started as a thread; its run hands
	 * removeGesturePicture to the UI thread.
	 */
	Thread removeGestureThread = new Thread() {
		@Override
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						removeGesturePicture();

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * The file name comes from Utils; a missing field or null (for example no storage) shows "no
	 * SD card" and records nothing. A failed start shows the error code string instead of toggling
	 * the icons.
	 */
	public void startMonitorRecoding(Contact contact) {
		try {
			pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
		} catch (NoSuchFieldException | NullPointerException exception) {
			T.show(context, R.string.sd_no_exist, 2000);
			exception.printStackTrace();
			return;
		}
		if (P2PHandler.getInstance().starRecoding(pathName)) {
			isRecording = true;
			iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
			iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
			if (PanFunction != null) {
				PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
			}
			ShowRecordStateView(screenOrientation, 2);
			T.showShort(context, R.string.recoder_start);
		} else {
			T.showLong(context, "30403002");
		}
	}

	/**
	 * isRecording is cleared before stopping, whatever stopRecoding returns. A return of 0 shows
	 * an error; otherwise the toast shows the folder for this account and device.
	 */
	public void stopMonitorReocding() {
		isRecording = false;
		if (P2PHandler.getInstance().stopRecoding() == 0) {
			T.showLong(context, R.string.recoder_error);
		} else {
			String str = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;// str就是本地视频文件的路径
			T.showLong(context, getResources().getString(R.string.recoder_stop) + str);
		}
		iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
		iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
		if (PanFunction != null) {
			PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
		}
		DismissRecordStateView();
	}

	/**
	 * A single status view is created once and reused; state 2 is used while recording and state 1
	 * after an SD format succeeds.
	 */
	private void ShowRecordStateView(int orientation, int state) {
		if (vRecordStatus == null) {
			vRecordStatus = new VideoStatusView(context, orientation, state);
			layout_p2p.addView(vRecordStatus);
		} else {
			vRecordStatus.setState(state);
		}
		vRecordStatus.setVisibility(View.VISIBLE);
		vRecordStatus.startLoading();
	}

	private void DismissRecordStateView() {
		if (vRecordStatus != null) {
			vRecordStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the music-stream level and maximum once at start; dispatchKeyEvent clamps
	 * currentVolume to the maximum read here.
	 */
	private void getCurrentAndMaxVolume() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Opens sound unless the "monitor_voice" setting is on. isCloseVoice starts false, so the
	 * first openVoice leaves the icons as they are.
	 */
	private void setDefaultVolume() {
		if (!SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice")) {
			openVoice();
		} else {
			closeVoice();
		}
	}

	/**
	 * The voice buttons toggle between the two states based on isCloseVoice.
	 */
	private void setVoiceState() {
		if (isCloseVoice) {
			openVoice();

		} else {
			closeVoice();

		}
	}

	/**
	 * Icons change only when sound was off. A remembered level of 0 is raised to 1 so unmuting is
	 * audible.
	 */
	private void openVoice() {

		if (isCloseVoice) {
			iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
			iv_l_voice.setImageResource(R.drawable.m_voice_on);
		}
		isCloseVoice = false;
		if (PanFunction != null) {
			PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
		}
		if (currentVolume == 0) {
			currentVolume++;
		}
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
	}

	/**
	 * Sets the stream to 0 but keeps currentVolume, so openVoice and onDestroy can restore the
	 * earlier level.
	 */
	private void closeVoice() {
		if (!isCloseVoice) {
			iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
			iv_l_voice.setImageResource(R.drawable.m_voice_off);
		}
		isCloseVoice = true;
		if (PanFunction != null) {
			PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
		}
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	/**
	 * Retry trace: error 1 before the first frame starts a thread that waits 200 ms, sets
	 * connectSenconde and redials; if that call fails with error 1 too, the message is shown and
	 * the idle timer stopped. Codes 9, 0, 3, 4, 5 and 7 skip the retry.
	 */
	public void showError(String Msg, int errorID) {
		// For other errors, retry the connection once before showing the error
		if (!connectSenconde && errorID != 9 && errorID != 0 && errorID != 3 && errorID != 4 && errorID != 5 && errorID != 7) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						connectSenconde = true;
						callDevice();

					}
				}
			}).start();
			return;
		}
		if (loadErrorView != null && errorID != 9) {
			// Error 0 is a password error: owners see the message from the broadcast, other add
			// types see insufficient permissions, and the password dialog follows.
			if (errorID == 0) {
				if (contact.getAddType() == 0) {
					loadErrorView.setError(Msg);
				} else {
					String string = getResources().getString(R.string.insufficient_permissions);
					loadErrorView.setError(string);
				}
			} else {
				loadErrorView.setError(Msg);
				stopTouchTimer();
			}
			loadErrorView.setVisibility(View.VISIBLE);
		}
		/** 密码错误，将会主动弹出修改框 **/
		if (errorID == 0) {
			showPasswordErrorDialog();
		}
	}

	/**
	 * Volume keys only update currentVolume (clamped to 0..maxVolume) and the voice icons, then
	 * return false without calling super, so onKeyDown doesn't see them. Example: maxVolume 15 and
	 * currentVolume 15, volume up gives 16, clamped to 15.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			currentVolume++;
			if (currentVolume > maxVolume) {
				currentVolume = maxVolume;
			}
			if (currentVolume != 0) {
				isCloseVoice = false;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
				iv_l_voice.setImageResource(R.drawable.m_voice_on);
				if (PanFunction != null) {
					PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
				}
			}
			return false;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			currentVolume--;
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			if (currentVolume == 0) {
				isCloseVoice = true;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
				iv_l_voice.setImageResource(R.drawable.m_voice_off);
				if (PanFunction != null) {
					PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
				}
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * With finish false the P2P session ends and any recording stops, but the activity stays open;
	 * the isReject guard makes a repeated call do nothing.
	 */
	private void reject(boolean finish) {
		if (finish) {
			reject();
			return;
		}
		if (!isReject) {
			isReject = true;
			if (isRecording) {
				// 正在录像,关闭录像
				stopMonitorReocding();
			}
			P2PHandler.getInstance().finish();
		}
	}

	/**
	 * Ends the session once, then always finishes, even when an earlier reject(false) already
	 * ended the session.
	 */
	private void reject() {
		if (!isReject) {
			isReject = true;
			if (isRecording) {
				// 正在录像,关闭录像
				stopMonitorReocding();
			}
			P2PHandler.getInstance().finish();
		}
		finish();
	}

	/**
	 * Clears the password-upgrade flag, shows the loading view, marks playback, dials and sends
	 * the state queries in that order.
	 */
	private void startMonitor() {
		isUpdateingPwd = false;
		loadErrorView.setVisibility(View.VISIBLE);
		loadErrorView.setLoading();
		P2PConnect.setPlaying(true);
		callDevice();
		getDeviceState();
	}

	/**
	 * initData runs on every resume; after onStop has rejected the call, coming back goes through
	 * the same checks and dials again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		P2PConnect.setPlaying(true);
	}

	/**
	 * A tap on the video both focuses, when 3D gestures are on, and toggles the landscape
	 * controls.
	 */
	@Override
	protected void onP2PViewSingleTap(MotionEvent e) {

		changeCameraFocus(e);
		changeControl();

	}

	/**
	 * Zoom gestures are sent to the device only with the gesture switch on and the picture
	 * showing. Pending removal of the overlay is cancelled and rescheduled 800 ms ahead, so the
	 * overlay stays while gestures keep coming.
	 */
	@Override
	protected void onZoomPicture(float startX, float startY, float endX, float endY, final ThreeDGestureType threeDGestureType) {
		if (cbSwitchGesture.isChecked() && isMonitoring) {
			whitelightHandler.removeCallbacks(removeGestureThread);
			threeDGestureView.onZoomPicture(startX, startY, endX, endY, layout_p2p, threeDGestureType, ratio, new ThreeDGestureView.GestureMoveListener() {
				@Override
				public void onSuccess(CameraSteeringWheelView.CommandOption option, byte[] bytes) {
					MediaPlayer.getInstance().native_p2p_hxst_control(option.cmdOption, bytes);
					Log.d("get_three_data", "zoom:" + Arrays.toString(bytes));
				}

				@Override
				public void onFailure() {

				}
			});
			whitelightHandler.postDelayed(removeGestureThread, 800);
		}
	}

	/**
	 * Same pattern as onZoomPicture: with gestures on, a tap draws the focus marker, sends the
	 * focus command, and restarts the 800 ms removal delay.
	 */
	private void changeCameraFocus(MotionEvent e) {
		if (cbSwitchGesture.isChecked() && isMonitoring) {
			whitelightHandler.removeCallbacks(removeGestureThread);
			threeDGestureView.showCameraFocus(layout_p2p, e, new ThreeDGestureView.GestureMoveListener() {
				@Override
				public void onSuccess(CameraSteeringWheelView.CommandOption option, byte[] bytes) {
					MediaPlayer.getInstance().native_p2p_hxst_control(option.cmdOption, bytes);
					Log.d("get_three_data", "focus:" + Arrays.toString(bytes));
				}

				@Override
				public void onFailure() {

				}
			});
			whitelightHandler.postDelayed(removeGestureThread, 800);
		}

	}

	private void removeGesturePicture() {
		layout_p2p.removeView(threeDGestureView);
	}

	@Override
	protected void turnCamera() {
		showGestureGuide();

	}

	/**
	 * Prepoint -1 is a normal screenshot: panoramic pictures are stamped with the time overlay in
	 * DrawTextImageTask and shown through CopyImageHandler, others are shown and saved to the
	 * gallery at once. Any other value copies the newest screenshot to that preset's path.
	 */
	@Override
	protected void onCaptureScreenResult(boolean success, int prepoint) {

		if (success) {
			if (prepoint == -1) {
				if (pView.isPanorama()) {
					new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute(Utils
							.getScreenShotImagePath(contact.contactId, 1).get(0));
				} else {
					List<String> backPicPaths = Utils.getScreenShotImagePath(contact.contactId, 1);
					// No screenshot file found means nothing is shown.
					if (backPicPaths.size() <= 0)
						return;
					String path = backPicPaths.get(0);
					layout_p2p.showScreenShotImageView(path, screenOrientation, ratio);
					T.showShort(context, getResources().getString(R.string.live_capture_saved_in, AppConfig.Relese.SCREENSHORT));

					Utils.saveImgToGallery(backPicPaths.get(0));
				}
			} else {
				try {
					new CopyImgaShootTask(CopyImageHandler, prepoint).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0), Utils.getPrepointPath(contact.contactId, prepoint));
				} catch (Exception e) {
					if (prepointPop != null) {
						prepointPop.addPrepoint(prepoint);
					}
				}
			}
		} else {
			T.showShort(context, R.string.capture_failed);
		}

	}

	private void initTimeTextView() {

		// Any previous time overlay is found by tag and removed, so redisplays do not stack
		// overlays; panoramic devices get a new one, and the title is brought back in front.
		View view = layout_p2p.findViewWithTag("TimeTextView");
		if (view != null) {
			layout_p2p.removeView(view);
		}
		if (contact != null && contact.isPanorama()) {
			TimeTextView = new MoniterTimeTextview(context, pView.getBlackHigh());
			TimeTextView.setTag("TimeTextView");
			layout_p2p.addView(TimeTextView);
		}
		titleView.bringToFront();

	}

	private void hideTimeTextView() {

		if (TimeTextView != null) {
			layout_p2p.removeView(TimeTextView);
			TimeTextView = null;
		}
	}

	/**
	 * Caches the time overlay's drawing just before capture; CopyImageHandler turns caching off
	 * again after the panoramic screenshot is shown.
	 */
	@Override
	public void onPreCapture(int state, int type) {
		if (TimeTextView != null) {
			TimeTextView.setDrawingCacheEnabled(true);
			TextViewCatch = TimeTextView.getDrawingCache();
		}

	}

	/**
	 * Video timestamps update the panorama time overlay through runOnUiThread.
	 */
	@Override
	protected void onVideoPTS(final long videoPTS) {
		if (TimeTextView != null) {
			((ChangeFocusZoomActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TimeTextView.setTime(videoPTS);
				}
			});

		}

	}

	@Override
	protected void onAvBytesPerSec(int avBytesPerSec) {
		if (titleView != null) {
			titleView.setBitRate(avBytesPerSec);
		}

	}

	/**
	 * Leaving the foreground stops the idle timer and marks playback off; the session itself ends
	 * in onStop.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		P2PConnect.setPlaying(false);
		stopTouchTimer();
	}

	/**
	 * The clarity is saved per device, and the session is ended and the screen finished unless the
	 * password-upgrade dialog is showing.
	 */
	@Override
	public void onStop() {
		if (contact != null) {
			SharedPreferencesManager.getInstance().putCurrentDeviceClarity(this, contact.contactId, videoMode);
		}
		if (updatePwdManger == null || (!updatePwdManger.dialogShowing())) {
			reject();
		}
		super.onStop();

	}

	/**
	 * Time of the last back press that showed the "press again" toast.
	 */
	private long exitTime = 0; // 用户点击第一次时间

	/**
	 * Back needs two presses within 2000 ms. Trace: exitTime 0, press at 10000 shows the toast and
	 * stores 10000; press at 11500 differs by 1500, so the screen turns portrait and closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				T.showShort(context, R.string.press_again_monitor);
				exitTime = System.currentTimeMillis();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				reject();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Puts the music volume back to currentVolume, unregisters the receiver if it was registered,
	 * drops handler callbacks, and cancels the landscape-control timer. The monitored id and call
	 * state are reset so the rest of the app no longer sees a call in progress.
	 */
	@Override
	public void onDestroy() {
		if (audioManager != null) {
			// 监听退出时恢复当前音量
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
		updatePwdManger.destroyManager();
		if (isRegFilter) {
			unregisterReceiver(br);
			isRegFilter = false;
		}
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.cancelTimer();
			loadDialog.dismiss();
		}
		if (whitelightHandler != null) {
			whitelightHandler.removeCallbacksAndMessages(null);
		}
		if (CopyImageHandler != null) {
			CopyImageHandler.removeCallbacksAndMessages(null);
		}
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
		timer.cancel();
		SettingListener.setMonitorID("");
		P2PConnect.setCurrent_state(0);
		if (!((Activity) context).isFinishing()) {
			hindLoadingDialog();
		}

		super.onDestroy();
	}

	/**
	 * Press-and-hold talk: pressing requests audio permission and starts talking once the picture
	 * is showing, releasing stops. Open-door devices replace this with click toggling in
	 * initUIbyDeviceType.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.iv_p_speak) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					noSpeak();
					return true;

				case MotionEvent.ACTION_DOWN:
					if (!isMonitoring) {
						return false;
					}
					requestAudioPermission();

					return true;
				default:
					break;
			}
		} else if (v.getId() == R.id.iv_l_speak) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					noSpeak();
					return true;
				case MotionEvent.ACTION_DOWN:
					if (!isMonitoring) {
						return false;
					}
					requestAudioPermission();
					return true;
				default:
					break;
			}
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// The new orientation is stored before the layout is rebuilt, because
		// changeUIByOrientation and the timer read screenOrientation.
		screenOrientation = newConfig.orientation;
		changeUIByOrientation();

	}
    /**
     * Control sensors parsed from the sensor work-mode reply; entries are matched by their first
     * four data bytes, and their index is the row number in the switch pop-up.
     */
    private List<Sensor> sensors = new ArrayList<>();

    /**
     * Portrait shows the title bar, portrait buttons and wheel with a 46 dp control bar; landscape
     * hides them, shows the landscape buttons and wheel with a 55 dp bar and sizes the video with
     * screenScale. Both end with startTimer, so landscape controls hide five seconds later.
     */
    private void changeUIByOrientation() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
        RelativeLayout.LayoutParams format_params = (RelativeLayout.LayoutParams) video_format.getLayoutParams();
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowBrightUtil.resetWindowLight(this, true);
            setHalfScreen(true);
            //为竖屏的时候
            layout_title.setVisibility(View.VISIBLE);
            p_control.setVisibility(View.VISIBLE);
            iv_full_screen.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
            l_control.setVisibility(View.GONE);
            iv_hangup.setVisibility(View.GONE);
            steeringWheelViewBg.setVisibility(View.VISIBLE);
            landScapeWheelView.setVisibility(View.GONE);
            cbSwitchGesture.setButtonDrawable(R.drawable.check_box_portrait_3d_gesture_switch);
            pView.halfScreen();
            titleView.screenType(1);
            params.height = Utils.dip2px(context, 46);
            format_params.leftMargin = Utils.dip2px(context, 16);
            changePanFunctionControl(false);
            rl_control.setVisibility(View.VISIBLE);
            if (!contact.isPanorama()) {
                video_format.setVisibility(View.VISIBLE);
            } else {
                video_format.setVisibility(View.GONE);
            }
        } else {
            WindowBrightUtil.resetWindowLight(this, false);
            setHalfScreen(false);
            hideGestureGuide();
            //为横屏的时候
            layout_title.setVisibility(View.GONE);
            p_control.setVisibility(View.GONE);
            iv_full_screen.setVisibility(View.GONE);
            l_control.setVisibility(View.VISIBLE);
            iv_hangup.setVisibility(View.VISIBLE);
            steeringWheelViewBg.setVisibility(View.GONE);
            landScapeWheelView.setVisibility(View.VISIBLE);
            titleView.screenType(0);
            cbSwitchGesture.setButtonDrawable(R.drawable.check_box_land_scape_3d_gesture_switch);
            screenScale();
            setPositionName();

            params.height = Utils.dip2px(context, 55);
            format_params.leftMargin = Utils.dip2px(context, 22.5f);
            if (contact.isPanorama()) {
                rl_control.setVisibility(View.GONE);
                changePanFunctionControl(true);
            } else {
                rl_control.setVisibility(View.VISIBLE);
                if (isSupportPrepoint) {
                }
            }
        }
        rl_control.setLayoutParams(params);
        video_format.setLayoutParams(format_params);
        startTimer();
    }

    /**
     * Type 1 with scale 0 is shown half screen and type 1 with any other scale full screen;
     * otherwise contact type 2 is half screen and all others full screen. Panoramas, forced to
     * type 1 and scale 2 in P2P_ACCEPT, therefore end up full screen.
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
        } else if (contact.contactType == 2) {
            setIsLand(true);
            isFullScreen = false;
            pView.halfScreen();
        } else {
            setIsLand(false);
            isFullScreen = true;
            pView.fullScreen();
        }
    }

    /**
     * Unmutes first, then stops with a hint if audio permission is missing. When allowed it
     * switches both talk icons, shows the talk indicator, and hides the clarity list and panorama
     * controls.
     */
    private void speak() {
        setMute(false);
        if (!PermissionUtils.hasAudioPermission()) {
            String hintStr = PermissionUtils.getHintStr(this, false, Manifest.permission.RECORD_AUDIO);
            if (!TextUtils.isEmpty(hintStr)) {
                PermissionUtils.showHintDialog(this, hintStr);
            }
            return;
        }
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

    /**
     * Restores the talk icons, mutes talk audio and hides the talk indicator; the intercom
     * statistics event opened in speak is closed here.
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
     * For panoramic devices, any earlier display-mode control is removed by tag before a new one
     * is added, so switching devices doesn't stack them; the cruise button is shown only for
     * 180-degree panoramas.
     */
    private void initDisplay() {
        if (contact != null && contact.isPanorama()) {
            View view = layout_p2p.findViewWithTag("PanDisplayControl");
            if (view != null) {
                layout_p2p.removeView(view);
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
        if (contact != null && contact.isPanorama() && PanDisplayControl != null) {
            PanDisplayControl.show();
        }
    }

    /**
     * Hides and removes the panorama display control, used when switching to a non-panoramic
     * device.
     */
    private void DismissDisplay() {
        if (contact != null && contact.isPanorama() && PanDisplayControl != null) {
            if (layout_p2p != null) {
                PanDisplayControl.dissMiss();
                layout_p2p.removeView(PanDisplayControl);
            }
        }
    }

    /**
     * The reset is delayed 800 ms after the call is accepted.
     */
    private void frushFishEyeShape() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeFishEyeShape();
            }
        }, 800);
    }

    /**
     * A 180-degree panorama is reset to mode 0 and a 360-degree one to mode 3, and the view shape
     * follows the chosen mode.
     */
    private void changeFishEyeShape() {
        if (contact != null && contact.is180Panorama()) {
            Utils.setSelectMode(contact, 0);
            //重置鱼眼选择
            pView.setShapeType(Utils.getShapeType(contact, 0));
        } else if (contact != null && contact.is360Panorama()) {
            Utils.setSelectMode(contact, 3);
            pView.setShapeType(Utils.getShapeType(contact, 3));
        }
    }

    /**
     * For panoramas the function bar is built once, linked to the P2P view and shown in landscape
     * (showVisible 1) or hidden in portrait (2). Other devices always use 2 and hide the panorama
     * display control.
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
                View[] views = {PanFunction};
                pView.setLinkedView(views);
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
     * 切换陀螺仪
     */
    private void changeGyro() {
        // Toggles gyro tracking through _OnGesture(5, 1 or 0); an IOException is only logged, and
        // the flag and icon change regardless.
        if (!bSensorTracker) {
            bSensorTracker = true;
            try {
                MediaPlayer.getInstance()._OnGesture(5, 1, 0f, 0f);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (PanFunction != null)
                PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo_on, R.drawable.monitor_l_pantuo_on_p});

        } else {
            bSensorTracker = false;
            try {
                MediaPlayer.getInstance()._OnGesture(5, 0, 0f, 0f);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (PanFunction != null)
                PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo, R.drawable.monitor_l_pantuo_p});
        }
    }

    /**
     * true starts cruise with (1, 2); false stops it with (0, -1).
     */
    private void changeAuto(boolean b) {
        if (b) {
            P2PHandler.getInstance().setAutoCruise(1, 2);
        } else {
            P2PHandler.getInstance().setAutoCruise(0, -1);
        }
    }

    /**
     * Dispatches on funType: 0 presets (only while the picture shows), 1 sensor switches, 2 door,
     * 3 lamp, 4 white light, 7 red light, 8 double-camera zoom. The red light and zoom items are
     * changed only by the device reply, while the white light tag changes immediately.
     */
    private void controlType(MenuItemView view) {
        switch (view.getFunType()) {
            case 0:
                if (!isMonitoring) {
                    T.showShort(context, R.string.prepoint_cannottosee);
                } else {
                    showRememberPontPopWindow();
                }
                break;
            case 1:
                if (prepointPop != null && prepointPop.isShowing()) {
                    prepointPop.disMiss();
                }
                showSwitchPop(sensors);
                break;
            case 2:
                openDoor();
                break;
            case 3:
                if (view.isOpen()) {
                    P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                } else {
                    P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
                }
                break;
            case 4:
                if ((int) view.getTag() == 1) {
                    view.setTag(0);
                    showWhiteLight();
                    P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
                } else {
                    view.setTag(1);
                    showWhiteLight();
                    P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                }
                break;
            case 7:
                if (isMonitoring && redLightItem != null) {
                    if (view.isOpen()) {
                        P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
                    } else {
                        P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                    }
                }
                break;
            case 8:
                if (isMonitoring && cameraZoomItem != null) {
                    if (view.isOpen()) {
                        P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                    } else {
                        P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 2, contact.getDeviceIp());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * true flips the zoom item after a successful reply; false leaves it as it is.
     */
    private void setDoubleCameraZoomState(boolean isChange) {
        if (cameraZoomItem != null) {
            if (isChange) {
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
     * Same rule as the zoom item: true flips the red-light item, false leaves it unchanged.
     */
    private void setRedLightState(boolean isChange) {
        if (redLightItem != null) {
            if (isChange) {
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
     * 一键开锁
     */
    private void openDoor() {
        // Unknown (-1) and 0 lock states use the wired unlock dialog, 1 the wireless lock pop-up;
        // any other value does nothing.
        if (lockState == 0 || lockState == -1) {
            wiredLock();
        } else if (lockState == 1) {
            wirelessLock();
        }
    }

    /**
     * 无线锁
     */
    private void wirelessLock() {
        // A new pop-up is built on each press; a tap asks for confirmation before sending the GPIO
        // request, and a long press lets the user rename the lock.
        lockPop = new LockPopWindow(context, null, Utils.dip2px(context, 112), lockState, contact.contactId);
        lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {
            @Override
            public void dealLockClick(ImageView imgLock, int index) {
                lockIndex = index;
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
                // Custom names are stored under the key "lock" plus the contact id, with the index
                // as sub-key. Without a name the title uses a number: index 0 is shown as lock 1,
                // other indexes keep their own number.
                String data = SharedPreferencesManager.getInstance().getData(context, "lock" + contact.contactId, "" + lockIndex);
                int i = lockIndex < 1 ? lockIndex + 1 : lockIndex;
                if (!TextUtils.isEmpty(data)) {
                    dialog.setTitle(getString(R.string.is_open_lock) + data);
                } else {
                    dialog.setTitle(getString(R.string.is_open_lock) + getString(R.string.lock) + i);
                }
                dialog.setTextNo(getString(R.string.cancel));
                dialog.setTextYes(getString(R.string.confirm));
                dialog.setOnYesClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // Only indexes 1 and 2 send a GPIO request, to outputs 2 and 1; any other
                        // index just closes the dialog.
                        switch (lockIndex) {
                            case 1:
                                P2PHandler.getInstance().setGPIO(getIpDeviceId(), contact.getPassword(), 0, 2, new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                            case 2:
                                P2PHandler.getInstance().setGPIO(getIpDeviceId(), contact.getPassword(), 0, 1, new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void dealLongLockClick(final TextView txt, final int index) {
                final InputPasswordDialog inputLockDialog = new InputPasswordDialog(context);
                inputLockDialog.setType(0);
                inputLockDialog.show();
                inputLockDialog.settingDialog(getString(R.string.custom_lock_name), "",
                        getString(R.string.hint_input_lock_name), 100, context.getString(R.string.confirm),
                        context.getString(R.string.cancel),
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
                    @Override
                    public void onCancelClick() {
                        inputLockDialog.dismiss();
                    }

                    @Override
                    public void onOkClick(String pwd1, String pwd2) {
                        // A name must be non-empty and at most 10 characters; otherwise a toast is
                        // shown and the dialog stays open.
                        if (TextUtils.isEmpty(pwd2)) {
                            T.showShort(context, R.string.not_empty);
                            return;
                        }
                        if (pwd2.length() > 10) {
                            T.showShort(context, getString(R.string.hint_input_error));
                            return;
                        }
                        txt.setText(pwd2);
                        SharedPreferencesManager.getInstance().putData(context, "lock" + contact.contactId, "" + index, pwd2);
                        T.showShort(context, R.string.set_wifi_success);
                        inputLockDialog.dismiss();
                    }
                });
            }
        });

        lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Confirming sends both the custom unlock command and the GPIO1_0 request to the device.
     */
    private void wiredLock() {
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
        dialog.setTitle(R.string.confirm_open_door);
        dialog.setTextYes(context.getResources().getString(R.string.confirm));
        dialog.setTextNo(context.getResources().getString(R.string.cancel));
        dialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P2PHandler.getInstance().sendCustomCmd(contact.getRealContactID(), contact.getPassword(), "IPC1anerfa:unlock", contact.getDeviceIp());
                P2PHandler.getInstance().setGPIO1_0(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * A new pop-up is created each time from the current sensor list, and the loaded flag is
     * passed on so it can show a waiting state.
     */
    private void showSwitchPop(List<Sensor> sensors) {
        switchPop = new SwitchPopwindow(context, Utils.dip2px(context, 107), sensors);

        switchPop.setOnSwitchListner(popwindowListner);
        switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        switchPop.getSensored(SwitchPopState);

    }

    /**
     * The reply arrives as RET_GET_SENSOR_WORKMODE, where paserSensorData fills sensors.
     */
    private void getAllSensorData() {
        FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getContactId(), contact.getPassword());
    }

    /**
     * Parses records that follow the 14-byte header. Each header-counted block is checked to fit
     * first (for example sate 2 needs at least 14 + 2 × 21 = 56 bytes), then b[3] picks 24-byte or
     * 49-byte sensor records starting 14 bytes after the given offset. Control sensors not already
     * listed are added to sensors.
     */
    private void paserSensorData(byte[] b, byte sate, int offset, byte count, int type) {
        byte[] configb = new byte[21];

        if (14 + sate * configb.length > b.length)
            return;

        offset += 14;

        if (offset + count * 24 > b.length)
            return;
        for (int i = 0; i < sate; i++) {
            System.arraycopy(b, 14 + i * configb.length, configb, 0, configb.length);
            new Sensor(0, configb, configb[0]);
        }
        if (b[3] == 0) {
            byte[] configb2 = new byte[24];

            for (int i = 0; i < count; i++) {
                System.arraycopy(b, offset + i * configb2.length, configb2, 0, configb2.length);
                Sensor se1 = new Sensor(0, configb2, configb2[0]);
                Sensor se2 = getSensorByData(se1.getSensorData(), 0);

                // getSensorByData compares the first four data bytes, so a sensor already in the
                // list is not added twice when the reply repeats.
                if (se1.isControlSensor()) {
                    if (se2 == null)
                        sensors.add(se1);
                }

            }

        } else if (b[3] == 1) {
            byte[] configb2 = new byte[49];
            byte[] configb3 = new byte[24];


            for (int i = 0; i < count; i++) {
                System.arraycopy(b, offset + i * configb2.length, configb2, 0, configb2.length);
                System.arraycopy(configb2, 0, configb3, 0, configb3.length);
                Sensor se1 = new Sensor(0, configb3, configb3[0]);
                Sensor se2 = getSensorByData(se1.getSensorData(), 0);

                if (se1.isControlSensor()) {
                    if (se2 == null)
                        sensors.add(se1);
                }

            }
        }
    }


    /**
     * Sends a lamp query for each control sensor; replies come back as RET_GET_LAMPSTATE.
     */
    private void getLampState(byte lightType) {

        for (Sensor sensor : sensors) {
            if (sensor.isControlSensor()) {
                getLampState(lightType, sensor);
            }

        }
    }


    private void getLampState(byte lightType, Sensor sensor) {
        if (sensor.isControlSensor()) {
            FisheyeSetHandler.getInstance().sGetLampStatu(getIpDeviceId(), contact.getPassword(), lightType, sensor.getSensorData());
        }

    }


    /**
     * Returns the first listed sensor whose first four data bytes equal the four bytes at offset,
     * or null when none match.
     */
    private Sensor getSensorByData(byte[] data, int offset) {
        byte[] tmp1 = new byte[4];
        byte[] tmp2 = new byte[4];
        System.arraycopy(data, offset, tmp1, 0, tmp1.length);
        for (Sensor sensor : sensors) {
            System.arraycopy(sensor.getSensorData(), 0, tmp2, 0, tmp2.length);
            if (Arrays.equals(tmp2, tmp1))
                return sensor;
        }

        return null;

    }

    /**
     * The sensor's index is its row in the switch pop-up, or -1 when it isn't listed.
     */
    private int getSensorPosition(Sensor se1) {
        return sensors.indexOf(se1);
    }


    /**
     * 添加预置点
     */
    private ArrayList<Integer> preSetLocations = new ArrayList<>();

    /**
     * Rebuilds preSetLocations from the expanded bitmask, keeping the index of each entry equal to
     * 1.
     */
    public void setLocation(int[] setLocation) {
        preSetLocations.clear();
        for (int i = 0; i < setLocation.length; i++) {

            if (setLocation[i] == 1) {
                preSetLocations.add(i);
            }
        }
    }

    /**
     * A new pop-up is built only when none is showing, using the current preset bitmask.
     */
    private void showRememberPontPopWindow() {
        if (prepointPop == null || !prepointPop.isShowing()) {
            prepointPop = new RememberPontPopWindow(context, contact, PrePointInfo);

            prepointPop.setOnPopwindowListner(listner);
            prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Confirming shows the loading dialog and sends delete command 1 with the preset value;
     * RET_DELETE_PRESETMOTOROS closes the dialog and removes the item.
     */
    public void deletedPrepoint(final int position, final int PrePoints) {
        final NormalDialog deleteDialog = new NormalDialog(context, context.getResources().getString(R.string.delete), context.getResources().getString(R.string.sure_to_delete),
                context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel));
        deleteDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                showLoadingDialog();
                Utils.setHxstPrePoints(getIpDeviceId(), contact.getPassword(), 1, PrePoints);
            }
        });
        deleteDialog.showDialog();
    }

    public void setPositionName() {
        DataManager.findPrepointByDevice(context, contact.contactId);
    }

    /**
     * Reuses a showing dialog. After 10000 ms the dialog's timeout callback shows a "busy" toast;
     * replies call hindLoadingDialog.
     */
    private void showLoadingDialog() {
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(10000);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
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
     * Clamps to 0..10 and sends only if more than 4000 ms have passed since the last stored send
     * time. Example: at 10, zoom in asks for 11, which is clamped to 10; if the last send was 3000
     * ms ago nothing is sent and the position stays unchanged.
     */
    private void setFocusZoom(final int position) {
        long lastTime = SharedPreferencesManager.getInstance().getFocusZoomTime(context);
        final long now = System.currentTimeMillis();
        int currentPosition = position;
        if (position > 10) {
            currentPosition = 10;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if ((now - lastTime > 4000)) {
            P2PHandler.getInstance().setFocusZoom(contact.getRealContactID(), contact.getPassword(), currentPosition, contact.getDeviceIp());
            this.currentPosition = currentPosition;
            SharedPreferencesManager.getInstance().putFocusZoomTime(context, now);
        }
    }

    /**
     * The mute button always mutes the device being watched.
     */
    AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {
        @Override
        public void onclose(String contactId, int sensorAddr) {
            showCloseVoiceDialog(contact, alarmClose);

        }
    };

    /**
     * Adds the mute button once per shown alarm; alarm types 13 and 54 start it in state 2, others
     * in 0. It moves aside when the menu list has items.
     */
    public void showAlarmCloseVoice(int alarmType) {
        int state = (alarmType == 13 || alarmType == 54) ? 2 : 0;
        if (!isShowAlarmClose && alarmClose == null) {
            alarmClose = new AlarmCloseVoice(context, contact.contactId);
            alarmClose.setcloseClickListener(clistener);
            if (!control_list.isEmpty()) {
                alarmClose.setMargin();
            }
            alarmClose.setState(state);
            layout_p2p.addView(alarmClose);
            isShowAlarmClose = true;
        }
    }

    public void hideAlarmCloseVoice() {
        if (alarmClose != null && isShowAlarmClose) {
            layout_p2p.removeView(alarmClose);
            isShowAlarmClose = false;
        }
    }


    /**
     * Confirming hides the mute button at once and sends the keep-client command for the given
     * contact's password.
     */
    private void showCloseVoiceDialog(final Contact contact, final AlarmCloseVoice alarmClose) {
        NormalDialog dialog = new NormalDialog(context,
                context.getResources().getString(R.string.mute_the_alarm),
                context.getResources().getString(R.string.confirm_close),
                context.getResources().getString(R.string.confirm),
                context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                if (null != alarmClose) {
                    alarmClose.setVisibility(View.GONE);
                }

                FisheyeSetHandler.getInstance()
                        .sKeepClientCmd(getIpDeviceId(), contact.getPassword());
            }

        });
        dialog.showNormalDialog();

    }

    /**
     * Replaces any open alarm dialog, so only the newest alarm from another device is shown.
     */
    private void NewMessageDialog(String content, String title, boolean showCancel, AlarmMessage alarm) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(context);
        dialog.setContentStr(content);
        dialog.setbtnStr1(R.string.check);
        dialog.setbtnStr2(R.string.cancel);
        dialog.setbtnStr3(R.string.clear_bundealarmid);
        dialog.showAlarmDialog(showCancel, title);
        dialog.setOnAlarmClickListner(AlarmClickListner);
    }

    /**
     * The device address is looked up from the contact list and is 0 for unknown devices; the
     * result arrives as DELETE_BINDALARM_ID.
     */
    private void unbound(final String contactId) {
        dialog = new NormalDialog(context, context.getResources().getString(R.string.clear_bundealarmid), context.getResources().getString(R.string.clear_bundealarmid_tips), context.getResources().getString(R.string.confirm), context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                Contact contact1 = FList.getInstance().getContactById(contactId);
                int ip = 0;
                if (contact1 != null)
                    ip = contact1.getDeviceIp();
                P2PHandler.getInstance().DeleteDeviceAlarmId(contactId, ip);
                dialog.dismiss();
                showLoadingDialog();
            }
        });
        dialog.showDialog();
    }

    //切换摄像头
    private void seeMonitor(String name) {
        // A known contact is dialed at once; an unknown one needs a password first, and the dialog
        // listener builds the contact from the alarm.
        Contact contact = FList.getInstance().isContact(name);
        if (contact != null) {
            this.contact = contact;
            callAnotherDevice();
        } else {
            createPassDialog(name);
        }
    }

    /**
     * Stops talk and recording, closes dialogs, ends the old session and resets per-device flags.
     * Panoramic and non-HXST devices are handed to their own activities; others rebuild this
     * screen's menu and dial here. isCallAnother hides the old session's hang-up, and
     * isRequestRecord starts auto-recording if that setting is on.
     */
    private void callAnotherDevice() {

        if (isRecording)
            stopMonitorReocding();

        if (isSpeak) {
            noSpeak();
        }
        layout_p2p.hideScreenshotImageView();

        if (null != screenShotDialog)
            screenShotDialog.dismiss();
        callAnotherDismissDialog();
        P2PHandler.getInstance().finish();
        pView.reSet();
        isMonitoring = false;
        connectSenconde = false;
        isSupportPrepoint = false;
        isSupportFoucusZoom = false;
        isFirstShowRtspUpdate = false;
        // Alarm type 13 turns the new session into an open-door session, which auto-talks on ready
        // and gets the door key item.
        if (alarmMessage != null && alarmMessage.getAlarmType() == 13)
            isSurpportOpenDoor = true;
        else
            isSurpportOpenDoor = false;


        isCallAnother = true;
        isRequestRecord = true;
        lampItem = null;
        whitelight = null;
        // The white-light item and its polling are dropped so the new device creates them again
        // from its own replies.
        lightState = -1;
        if (whitelightHandler != null) {
            whitelightHandler.removeCallbacksAndMessages(null);
        }
        if (contact.isPanorama()) {
            toMoniterPanoma(contact);
            return;
        } else if (!Utils.isHXSTDevice(contact)) {
            toMoniterActivity(contact);
            return;
        } else {
            pView.setPanorama(contact.getSubType());
            title.setText(contact.contactId);
            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);
            list.clear();
            control_list.clearDatas();

            initVideoFormat();
            hideAlarmCloseVoice();
            initUIbyDeviceType();
            // In landscape the controls start hidden for the new device, matching isShowControl
            // false.
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                rl_control.setVisibility(View.GONE);
                video_format.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                isShowControl = false;
            }
            hideTimeTextView();
            DismissDisplay();
        }

        callDevice();
        getDeviceState();
        showOrHideSetByAddType();
        showSpearkUI();
    }


    /**
     * Shared devices under permission management without permission 4 cannot talk: the portrait
     * talk button is dimmed and disabled, the landscape one hidden, and isSpeak cleared.
     */
    private void showSpearkUI() {
        if (contact != null && contact.getAddType() == 2 && contact.isStartPermissionManage() && !contact.hasPermission(4)) {
            isSpeak = false;
            iv_p_speak.setEnabled(false);
            iv_p_speak.setAlpha(0.5f);
            iv_l_speak.setVisibility(View.GONE);
            if (speakVoiceState != null) {
                speakVoiceState.setVisibility(View.GONE);
            }
        } else {
            iv_p_speak.setEnabled(true);
            iv_p_speak.setAlpha(1f);
            iv_l_speak.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the sensor item for non-shared smart-home devices (and hides the defence icon for all
     * smart-home devices), and the door key item for type 5 or open-door sessions, then hands list
     * to control_list.
     */
    private void initUIbyDeviceType() {
        if (contact.isSmartHomeContatct()) {
            if (contact.getAddType() != 2) {
                MenuItemView itemView = new MenuItemView(context);
                itemView.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
                itemView.setFunType(1);
                itemView.setShowPosition(1);
                itemView.setOnClickMenuItemViewListener(itemViewListener);
                list.add(itemView);
            }
            iv_defence_state.setVisibility(View.GONE);
        }
        // Door sessions switch talk from press-and-hold (onTouch) to tap-to-toggle (onClick), so
        // talking continues without holding the button.
        if (contact.contactType == 5 || isSurpportOpenDoor) {
            //门口锁
            iv_p_speak.setOnTouchListener(null);
            iv_l_speak.setOnTouchListener(null);
            iv_p_speak.setOnClickListener(this);
            iv_l_speak.setOnClickListener(this);
            MenuItemView itemView = new MenuItemView(context);
            itemView.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
            itemView.setFunType(2);
            itemView.setShowPosition(2);
            itemView.setOnClickMenuItemViewListener(itemViewListener);
            list.add(itemView);

        } else {
            iv_p_speak.setOnTouchListener(this);
            iv_l_speak.setOnTouchListener(this);
        }


        //是否显示清晰度

        if (contact.isPanorama()) {
            video_format.setVisibility(View.GONE);
        } else {
            video_format.setVisibility(View.VISIBLE);
            if (PanFunction != null)
                PanFunction.setVisibility(View.GONE);
        }

        if (contact.is180Panorama()) {
            iv_auto_cruise.setVisibility(View.VISIBLE);
        } else {
            iv_auto_cruise.setVisibility(View.GONE);
        }


        if (contact.is360Panorama()) {
        } else {
            if (PanDisplayControl != null) {
                PanDisplayControl.dissMiss();
            }
        }


        control_list.setDatas(list);
    }

    private void createPassDialog(String name) {
        passworddialog = new MyInputPassDialog(
                context, Utils.getStringByResouceID(R.string.check), name,
                getResources().getString(R.string.input_device_pwd), listener);
        passworddialog.show();
    }

    private void closecreatePassDialog(String name, AlarmCloseVoice alarmCloseVoice) {
        this.alarmCloseVoice = alarmCloseVoice;
        closepassworddialog = new MyInputPassDialog(
                context, Utils.getStringByResouceID(R.string.mute_the_alarm), name,
                getResources().getString(R.string.input_device_pwd), closelistener);
        closepassworddialog.show();
    }

    /**
     * The blank check uses the trimmed text, the length check the raw text. Example: "   " fails
     * as empty; a 31-character password fails as too long; 30 characters pass.
     */
    private boolean isValidPwd(String pwd) {
        if (TextUtils.isEmpty(pwd.trim())) {
            T.showShort(context, R.string.input_device_pwd);
            return false;
        }
        int length = pwd.length();
        if (length > 30) {
            T.showShort(context, R.string.device_password_invalid);
            return false;
        }
        return true;
    }

    /**
     * Portrait does nothing. Only the title view's animation has animationListener, so
     * isShowControl flips once per toggle when that animation ends. Showing again restarts the
     * five-second hide timer.
     */
    private void changeControl() {
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        Animation turntable_in_animal;
        if (isShowControl) {
            turntable_in_animal = AnimationUtils.loadAnimation(ChangeFocusZoomActivity.this, R.anim.monitor_top_out);
            turntable_in_animal.setAnimationListener(animationListener);
            Animation buttom_out_animal = AnimationUtils.loadAnimation(ChangeFocusZoomActivity.this, R.anim.monitor_buttom_out);

            if (contact.isPanorama()) {
                pView.HindenControl();
                titleView.startAnimation(turntable_in_animal);
            } else {
                rl_control.startAnimation(buttom_out_animal);
                titleView.startAnimation(turntable_in_animal);
            }

        } else {
            titleView.setVisibility(View.VISIBLE);

            Animation turntable_out_animal = AnimationUtils.loadAnimation(ChangeFocusZoomActivity.this, R.anim.monitor_top_in);
            turntable_out_animal.setAnimationListener(animationListener);
            Animation buttom_in_animal = AnimationUtils.loadAnimation(ChangeFocusZoomActivity.this, R.anim.monitor_buttom_in);
            if (contact.isPanorama()) {
                pView.ShowControl();
                titleView.startAnimation(turntable_out_animal);
            } else {
                titleView.startAnimation(turntable_out_animal);
                rl_control.startAnimation(buttom_in_animal);
            }
            startTimer();
        }
    }

    /**
     * Turning 3D gestures off removes any overlay still on the video.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (R.id.cb_switch_gesture == buttonView.getId()) {
            if (isChecked) {
                T.show(this, getResources().getString(R.string.three_d_gesture_is_opened), 2000);
            } else {
                T.show(this, getResources().getString(R.string.three_d_gesture_is_closed), 2000);
                layout_p2p.removeView(threeDGestureView);
            }
        }
    }

    /**
     * Wheel commands are dropped while the loading or error view is visible, so nothing is sent
     * before the picture appears.
     */
    @Override
    public void onDirectionChange(CameraSteeringWheelView.CommandOption state, byte[] data) {
        if (loadErrorView != null && loadErrorView.getVisibility() == View.VISIBLE) {
            return;
        }
        MediaPlayer.getInstance().native_p2p_hxst_control(state.cmdOption, data);
        Log.d("get_change_direction", "type = " + state);
    }

    /**
     * The password-upgrade dialog's close button resumes the normal dial.
     */
    @Override
    public void onCloseBTClick(int position) {
        startMonitor();
    }


    /**
     * 从H5返回数据回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 with result codes 1, 2 or 3 is passed to the password manager; other
        // results are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (2 == requestCode) {
            if (1 == resultCode || 2 == resultCode
                    || 3 == resultCode) {
                updatePwdManger.comeBackFromH5Web(resultCode);
            }
        }
    }

    /**
     * 启动倒计时
     */
    private void startTimer() {
        // Cancels the pending hide and schedules a new one in 5 × 1000 ms on the shared timer, so
        // only the latest request hides the controls.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 5 * 1000);
    }

    /**
     * Single timer for the landscape hide tasks, cancelled in onDestroy.
     */
    Timer timer = new Timer();

    /**
     * Both confirming and dismissing the dialog close the screen.
     */
    public void showSingleHangupDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle(getResources().getString(R.string.device_wait_network));
        confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reject();
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                reject();
            }
        });
        confirmDialog.show();
    }

    /**
     * 获取显示窗口的宽度和高度的比例
     *
     * @param screenSize
     */
    public void getRatio(int[] screenSize) {
        // Panoramas use 1. In portrait, type[1] of 0 gives 4:3 (about 1.33) and anything else 16:9
        // (about 1.78); otherwise contact type 2 gives 4:3 and others 16:9. Example: {1, 0} gives
        // 4/3.
        if (contact.isPanorama()) {//全景设备
            ratio = 1;
        } else {
            if (screenSize[0] == Configuration.ORIENTATION_PORTRAIT) {//竖屏时按画面比例取4:3或16:9
                if (screenSize[1] == 0) {
                    ratio = 4 / 3f;
                } else {
                    ratio = 16 / 9f;
                }
            } else if (contact.contactType == 2) {//横屏时该类型设备为4:3，其余为16:9
                ratio = 4 / 3f;
            } else {
                ratio = 16 / 9f;
            }
        }
    }


    //根据状态设置灯泡
    private void setLampState(boolean isOpen) {
        // true flips the lamp item after a successful reply; false leaves it unchanged.
        if (lampItem != null) {
            if (isOpen) {
                if (lampItem.isOpen()) {
                    lampItem.setOpen(false);
                } else {
                    lampItem.setOpen(true);
                }
            } else {
                if (lampItem.isOpen()) {
                    lampItem.setOpen(true);
                } else {
                    lampItem.setOpen(false);
                }
            }
        }
    }


    @Override
    protected int onPreFinshByLoginAnother() {
        // Ends the session before the base class finishes the screen because another login was
        // detected.
        reject();
        return super.onPreFinshByLoginAnother();
    }

    /**
     * Shared devices never show the settings icon; other devices show it only when false is
     * passed, which happens once the picture appears.
     */
    private void setSettingIsHide(boolean isLanscape) {
        if (contact.getAddType() == 2) {//分享用户
            iv_set.setVisibility(View.GONE);
            return;
        }
        if (isLanscape) {//横屏
            iv_set.setVisibility(View.GONE);
        } else {//竖屏
            iv_set.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转全景
     *
     * @param c
     */
    private void toMoniterPanoma(Contact c) {
        // The panorama activity gets this contact with recording requested, and this screen ends
        // through reject.
        if (c != null) {
            Intent it = new Intent(this, PanoramaActivity.class);
            IntentUtils.getInstance().changeMoniterIntent(context, c, it);//添加数据
            it.putExtra("contact", c);
            it.putExtra("requestRecord", true);
            it.putExtra("connectType", 0);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(it);
            isToPanorma = true;
            reject();
        }
    }

    /***
     * 启动MoniterActivity
     */
    private void toMoniterActivity(Contact c) {
        // Same hand-off as toMoniterPanoma, but to the standard live-view activity.
        if (c != null) {
            Intent it = new Intent(this, MonitorActivity.class);
            IntentUtils.getInstance().changeMoniterIntent(context, c, it);//添加数据
            it.putExtra("contact", c);
            it.putExtra("requestRecord", true);
            it.putExtra("connectType", 0);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(it);
            isToPanorma = false;
            reject();
        }
    }

    /**
     * @param type 0:全屏模式时显示引导图；
     *             其他为竖屏模式时显示引导图；
     */
    private void showGuideLayout(int type) {

        // Shown only for devices that support shake head and on first use; type 0 walks through
        // three steps (focus, zoom in, zoom out) by taps and marks the guide as seen at once.
        if (!contact.isSupportShakeHead()) {//设备不支持陀螺仪
            return;
        }

        if (!isShowGuide()) {
            return;
        }

        parent = (ViewGroup) findViewById(android.R.id.content);

        // The guide is found by its tag so a second call while it is showing reuses it instead of
        // adding another.
        GuideRelayout guide = (GuideRelayout) parent.findViewWithTag("guide");
        if (guide == null) {
            guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.view_guide_three_d_gesture_monitor, null);
        }

        if (type == 0) {
            if (!guide.isShown()) {
                guideClickCount = 0;
                guideTipTV = (TextView) guide.findViewById(R.id.tx_tips);
                guideTipTV.setTypeface(TextViewUtils.setTypeFont(guideTipTV, "happy.ttf"));
                guideTipTV.setText(R.string.three_d_gesture_focus_guide_tips);
                guideImageIV = (ImageView) guide.findViewById(R.id.iv_raw);

                guide.setTag("guide");
                parent.addView(guide);
                setShowGuide();
                guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideClickCount++;
                        if (1 == guideClickCount) {
                            guideTipTV.setText(R.string.three_d_gesture_picture_zoom_in_guide_tips);
                            guideImageIV.setImageResource(R.drawable.zoom_direction_control_guide_move_to_bottomright);
                        } else if (2 == guideClickCount) {
                            guideTipTV.setText(R.string.three_d_gesture_picture_zoom_out_guide_tips);
                            guideImageIV.setImageResource(R.drawable.zoom_direction_control_guide_move_to_topleft);
                        } else {
                            v.setVisibility(View.GONE);
                            parent.removeView(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否显示新手引导
     *
     * @return
     */
    private boolean isShowGuide() {
        // Returns the stored first-use flag, which setShowGuide clears.
        return SharedPreferencesManager.getInstance().getIsFirstUseGestureMoniter(context);
    }

    /**
     * 标记已经显示过新手引导
     */
    private void setShowGuide() {
        SharedPreferencesManager.getInstance().putIsFirstUseGestureMoniter(context, false);
    }

    /**
     * Places the guide below the title in the top four fifths of the screen; the width argument
     * does not affect the result. Example with SCREENHIGHT 1920, a 144-pixel title and dip2px(192)
     * returning 576: W = 1776, 1776 × 4 / 5 = 1420, (1420 − 576) / 2 = 422, top = 566.
     */
    private int getGuideTopMargin(int width) {
        int titleHeight = (int) context.getResources().getDimension(R.dimen.title_height);
        int W = MyApp.SCREENHIGHT - titleHeight;
        int top = titleHeight + (W * 4 / 5 - Utils.dip2px(context, 192)) / 2;
        return top;
    }

    private void showGestureGuide() {

        // Shown at most once (a stored flag), only in portrait and only for devices that support
        // shake head.
        if (!contact.isSupportShakeHead()) {//设备不支持陀螺仪
            return;
        }

        if (SharedPreferencesManager.getInstance().getBooleanData(context, "is_show_monitor_getsture_guide")) {//是否已经显示了  手势引导提示
            return;
        }

        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {//如果是横屏 也不显示
            return;
        }

        parent = (ViewGroup) findViewById(android.R.id.content);

        guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");
        if (guide == null) {
            guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.monitor_gesture_guide, null);
            ImageView iv_close = (ImageView) guide.findViewById(R.id.iv_close);
            TextView tx_flip = (TextView) guide.findViewById(R.id.tx_flip);
            TextView tx_flip_h = (TextView) guide.findViewById(R.id.tx_flip_h);
            TextView tx_flip_v = (TextView) guide.findViewById(R.id.tx_flip_v);
            Button bt_set = (Button) guide.findViewById(R.id.bt_set);

            String msg = getResources().getString(R.string.setting_gesture).trim();
            // The part of the message from the first double quote to the next one, quotes
            // included, is coloured orange.
            int indexOfStart = msg.indexOf("\"");
            int indexOfEnd = msg.indexOf("\"", indexOfStart + 1);

            SpannableString msp = new SpannableString(msg);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gesture_orange)), indexOfStart, indexOfEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx_flip.setText(msp);

            if (Utils.isZhOrEn()) {
                Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/happy.ttf");
                tx_flip.setTypeface(fontType);
                tx_flip_h.setTypeface(fontType);
                tx_flip_v.setTypeface(fontType);
                bt_set.setTypeface(fontType);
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
                    //跳转手势参数设置页面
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

            SharedPreferencesManager.getInstance().putBooleanData(context, "is_show_monitor_getsture_guide", true);
        }


    }

    /**
     * 隐藏手势引导页
     */
    private void hideGestureGuide() {
        // Removes the gesture guide by tag, used when the screen turns landscape.
        parent = (ViewGroup) findViewById(android.R.id.content);
        guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");

        if (guide != null) {
            guide.setVisibility(View.GONE);
            parent.removeView(guide);
        }
    }


    /**
     * With permission already granted, talking starts directly; otherwise the result arrives in
     * permissionCombinedResult with request code 1.
     */
    private void requestAudioPermission() {
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            //申请录音权限
            PermissionUtils.getPermissionCombined(this, 1,
                    permissionCombinedResult, Manifest.permission.RECORD_AUDIO);
        } else {
            //已经拥有录音权限
            speak();
        }
    }

    /***
     * 视频通知离线
     */
    private void showOfflineView(String time) {
        // The loading view is removed from the video layout and the offline panel shown with the
        // given time text.
        ll_offline.setVisibility(View.VISIBLE);
        layout_p2p.removeView(loadErrorView);
        tx_open_offline_notify.setVisibility(View.GONE);
        tx_offline_time.setText(time);
    }

    /**
     * Shown when the owner removes this visitor; confirming closes the screen.
     */
    public void showDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        deleteDialog = new ConfirmDialog(context);
        deleteDialog.setTitle(context.getResources().getString(R.string.delete_by_owner));
        deleteDialog.setGravity(Gravity.CENTER);
        deleteDialog.setTxButton(context.getResources().getString(R.string.i_get_it));
        deleteDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                finish();
            }
        });
        deleteDialog.show();
    }


    /**
     * With no contact a plain password dialog is shown; otherwise ShowPasswordErrorUtil decides
     * the content, and a dialog already showing is left alone.
     */
    public void showPasswordErrorDialog() {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(this);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
        } else {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(this);
            }
            if (!passwordErrorDialog.isShowing()) {
                ShowPasswordErrorUtil.showPasswordError(this, contact, passwordErrorDialog);
            }
        }
    }

    /**
     * Sub-accounts (add type 1) get the reset notice, shared devices (2) the invalid-share notice,
     * and others the password dialog.
     */
    public void showPasswordError(Context c, Contact contact) {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(c);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }

        } else {
            if (contact.getAddType() == 1) {//如果是副账号
                showResetDialog();
            } else if (contact.getAddType() == 2) {//如果是分享设备
                showUnUseDialog();
            } else {
                if (passwordErrorDialog == null) {
                    passwordErrorDialog = new PasswordErrorDialog(c);
                }
                if (!passwordErrorDialog.isShowing()) {
                    passwordErrorDialog.show();
                }
            }
        }
    }


    /**
     * Shown once at a time; confirming closes the screen.
     */
    public void showResetDialog() {
        if (resetDialog != null && resetDialog.isShowing()) {
            return;
        }
        resetDialog = new ConfirmDialog(this);
        resetDialog.setTitle(getResources().getString(R.string.insufficient_permissions) + "!\n" + getResources().getString(R.string.master_reset_device));
        resetDialog.setGravity(Gravity.CENTER);
        resetDialog.setTxButton(getResources().getString(R.string.i_get_it));
        resetDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetDialog != null) {
                    resetDialog.dismiss();
                }
                finish();
            }
        });
        resetDialog.show();
    }

    /**
     * One input dialog at a time, with results going to inputPwdClickListener.
     */
    public void showPasswordInput(Contact contact) {
        if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
            return;
        }
        inputPwdDialog = new InputPasswordDialog(this);
        inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
        inputPwdDialog.setContactId(contact.contactId);
        inputPwdDialog.show();
    }

    /**
     * Tells a shared-device user the share is no longer valid; confirming closes the screen.
     */
    public void showUnUseDialog() {
        if (unUseDialog != null && unUseDialog.isShowing()) {
            return;
        }
        unUseDialog = new ConfirmDialog(this);
        unUseDialog.setTitle(getResources().getString(R.string.share_device_invalid));
        unUseDialog.setGravity(Gravity.CENTER);
        unUseDialog.setTxButton(getResources().getString(R.string.i_get_it));
        unUseDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unUseDialog != null) {
                    unUseDialog.dismiss();
                }
                finish();
            }
        });
        unUseDialog.show();
    }

    /**
     * 互相调用，同时只显示一个dialog
     */
    private void callAnotherDismissDialog() {
        // Closes every password-related dialog so the dialogs of the old device don't stay open
        // after a switch.
        if (unUseDialog != null && unUseDialog.isShowing()) {
            unUseDialog.dismiss();
        }
        if (resetDialog != null && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
        if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
            inputPwdDialog.dismiss();
        }
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            passwordErrorDialog.dismiss();
        }
    }

    /**
     * Any press or release anywhere on the screen resets the idle counter; the event is then
     * dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("ChangeFocusZoomActivity", "action = " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://触摸手机屏幕
                //累计15分钟没有操作手机则退出，每次触摸重新计时
                currentTime = 0;
                break;
            case MotionEvent.ACTION_UP://在触摸点松开
                //累计15分钟没有操作手机则退出，每次触摸重新计时

                currentTime = 0;
                break;
            case MotionEvent.ACTION_MOVE://一次按下并没有松开的过程中  a.位置没有改变 b位置改变
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Counts idle seconds on the UI thread. From 890 (900 − 10) the warning dialog is shown once;
     * past 900 the session is ended without finishing, isTimeOut set for the hang-up handler, and
     * the timer stopped.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentTime++;
                    if (currentTime > (60 * 15)) {//900
                        isTimeOut = true;
                        reject(false);
                        if (pView != null) {
                            pView.reSet();
                        }
                        if (normalDialog != null) {
                            normalDialog.dismiss();
                            normalDialog = null;
                        }
                        stopTouchTimer();
                    } else if (currentTime >= (60 * 15) - 10) {//提前10秒提示，只在页面可用时显示dialog
                        if (CheckActivityUseableUtil.isUseable(ChangeFocusZoomActivity.this)) {
                            showWatchLongTimeDialog();
                        }
                    }
                }
            });
        }
    }

    private void initTimer() {
        task = new MyTask();
        touchTimer = new Timer();
    }

    /**
     * Stops any old timer and schedules fresh objects to run at once and then every 1000 ms; if
     * scheduling still throws, new objects are built and scheduled once more.
     */
    private void startTouchTimer() {
        stopTouchTimer();
        initTimer();//保证每次的timer都是最新的
        try {
            touchTimer.schedule(task, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();

            initTimer();//保证每次的timer都是最新的
            touchTimer.schedule(task, 0, 1000);
        }
    }

    /**
     * Cancelling also resets the idle count, so a restarted timer counts from zero.
     */
    private void stopTouchTimer() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (touchTimer != null) {
            touchTimer.cancel();
            touchTimer = null;
        }
        currentTime = 0;
    }


    /**
     * 长时间观看提示
     */
    private void showWatchLongTimeDialog() {
        // The exit button closes the screen; continue dismisses the dialog and resets the idle
        // count so the warning cycle starts over.
        if (normalDialog == null) {
            normalDialog = new CountTimeDialog(this, String.format(getResources().getString(R.string.watch_long_time), "10"), getResources().getString(R.string.exit), getResources().getString(R.string.unregisted_continue));
            normalDialog.setOnButtonOkListener(new CountTimeDialog.OnButtonOkListener() {
                @Override
                public void onClick() {
                    normalDialog.dismiss();
                    normalDialog = null;
                    reject();
                }
            });
            normalDialog.setOnButtonCancelListener(new CountTimeDialog.OnButtonCancelListener() {
                @Override
                public void onClick() {
                    normalDialog.dismiss();
                    normalDialog = null;
                    currentTime = 0;
                }
            });
        }
        if (!normalDialog.isShowing()) {
            normalDialog.showDialog();
        }

    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {

    }


    @Override
    public int getActivityInfo_2() {
        return 35;
    }

    @Override
    protected void onExit() {

    }

    private void showOrHideSetByAddType() {

    }

	// Listeners and handlers written from their uses in this class

	MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {
		// Retry from the error view redials and shows the loading state again.
		@Override
		public void onRefresh() {
			callDevice();
			loadErrorView.setLoading();
			loadErrorView.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * The title's back arrow leaves landscape for portrait and is ignored while talking.
	 */
	MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {
		@Override
		public void onback() {
			if (isSpeak) {
				return;
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	};
	/**
	 * what 1000 means a stamped panoramic screenshot is ready: the newest file is shown and the
	 * overlay's drawing cache turned off. Other messages are taken as preset thumbnails, with arg1
	 * as the preset index.
	 */
	private Handler CopyImageHandler = new Handler(
			new Handler.Callback() {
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
	 * Code 1 opens the audio recorder on grant, code 2 toggles recording, code 3 takes a
	 * screenshot unless the tap was a fast double; a refusal once shows a toast, a permanent
	 * refusal a hint dialog.
	 */
	PermissionUtils.OnPermissionCombinedResult permissionCombinedResult = new PermissionUtils.OnPermissionCombinedResult() {
		@Override
		public void onResult(int requestCode, PermissionUtils.PermissionResultType permsResultType) {
			if (1 == requestCode) {
				switch (permsResultType) {
					case ACCEPT:
						MediaPlayer.openAudioRecord();
						break;
					case REFUSE_ONCE:
						String hintStr = PermissionUtils.getHintStr(ChangeFocusZoomActivity.this, true, Manifest.permission.RECORD_AUDIO);
						if (!TextUtils.isEmpty(hintStr)) {
							T.show(ChangeFocusZoomActivity.this, hintStr, 2000);
						}
						break;
					case REFUSE_FOREVER:
						String hintStr2 = PermissionUtils.getHintStr(ChangeFocusZoomActivity.this, false, Manifest.permission.RECORD_AUDIO);
						if (!TextUtils.isEmpty(hintStr2)) {
							PermissionUtils.showHintDialog(ChangeFocusZoomActivity.this, hintStr2);
						}
						break;
				}
			} else if (2 == requestCode) {
				switch (permsResultType) {
					case ACCEPT:
						videoRecord();
						break;
					case REFUSE_ONCE:
						String hintStr3 = PermissionUtils.getHintStr(ChangeFocusZoomActivity.this, true, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr3)) {
							T.show(ChangeFocusZoomActivity.this, hintStr3, 2000);
						}
						break;
					case REFUSE_FOREVER:
						String hintStr4 = PermissionUtils.getHintStr(ChangeFocusZoomActivity.this, false, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr4)) {
							PermissionUtils.showHintDialog(ChangeFocusZoomActivity.this, hintStr4);
						}
						break;
				}
			}
			if (3 == requestCode) {
				switch (permsResultType) {
					case ACCEPT:
						if (Utils.isFastDoubleClick()) {
							return;
						}
						captureScreen(-1);
						break;
					case REFUSE_ONCE:
						String hintStr5 = PermissionUtils.getHintStr(ChangeFocusZoomActivity.this, true, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr5)) {
							T.show(ChangeFocusZoomActivity.this, hintStr5, 2000);
						}
						break;
					case REFUSE_FOREVER:
						String hintStr6 = PermissionUtils.getHintStr(ChangeFocusZoomActivity.this, false, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr6)) {
							PermissionUtils.showHintDialog(ChangeFocusZoomActivity.this, hintStr6);
						}
						break;
				}
			}
		}
	};
	/**
	 * In the panorama display control a mode click sets the selected mode on the contact and
	 * reshapes the video to match.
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
		@Override
		public void onItemClick(View view, int position, int type) {
			Utils.setSelectMode(contact, position);
			pView.setShapeType(Utils.getShapeType(contact, position));
		}
	};
	/**
	 * Panorama function bar positions: 0 record, 1 sound, 2 screenshot, 4 gyro (type 0) or cruise;
	 * holding the talk position talks while pressed.
	 */
	private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {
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
	 * Lamp states 1 and 3 send command 0x03, states 2 and 4 send 0x02. The row is then reset to 0
	 * until the RET_GET_LAMPSTATE reply updates it.
	 */
	private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {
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
	/**
	 * Deleting with nothing selected only shows a toast. Adding sends command 0 with the count and
	 * shows the loading dialog until RET_SET_PRESETMOTOROS.
	 */
	private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {
		@Override
		public void onDeletePrepoint(List<String> delPrepoint, int count) {
			if (delPrepoint.size() <= 0) {
				T.showLong(context, R.string.selecte_least_one);
			} else
				deletedPrepoint(delPrepoint.size(), count);
		}
		@Override
		public void addPrepoint(int count) {
			Utils.setHxstPrePoints(getIpDeviceId(), contact.getPassword(), 0, count);
			showLoadingDialog();
		}
	};
	/**
	 * The alarm dialog's buttons switch to the alarming device, unbind it, or close; muting uses
	 * the saved contact or asks for a password first.
	 */
	private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {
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
		public void onCancelClick(String deviceId, boolean isOnline, Dialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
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
	 * The password is checked, encrypted and put on a new contact whose sub-type and type come
	 * from the last alarm message, and the screen then switches to it.
	 */
	private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {
		@Override
		public void check(String code, String clientId) {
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
			ChangeFocusZoomActivity.this.contact = contact;
			callAnotherDevice();
		}
	};
	/**
	 * A valid password puts the mute button into loading state 1 and sends the keep-client command
	 * with the encrypted password for that device.
	 */
	private MyInputPassDialog.OnCustomDialogListener closelistener = new MyInputPassDialog.OnCustomDialogListener() {
		@Override
		public void check(String code, String clientId) {
			if (!isValidPwd(code)) {
				return;
			}
			if (alarmCloseVoice != null) {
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
		// Runs when the title animation ends and flips isShowControl. Panoramas toggle only the
		// title, because the P2P view hides its own controls; other devices also toggle the
		// control bar and clarity list.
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
	RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {
		// Tapping the screenshot preview opens it in a dialog when the file still exists;
		// isShowScreenShot stays true until that dialog is dismissed.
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
}
