/*
 * Shows a live video stream from the device described by the Contact in the launching intent, flat
 * or panoramic, and lays voice, talk-back, screenshot, recording, door, light, sensor and preset
 * controls over it. onCreate builds the views, registers the broadcast receiver `br` for device
 * replies and sends the first state queries. callDevice places the call. The P2P_ACCEPT, P2P_READY
 * and RET_P2PDISPLAY broadcasts then open audio, start playback and build the panorama overlays.
 * Shared flags such as isMonitoring, isSpeak, isRecording and isReject decide which controls
 * respond, and reject() stops recording, captures a header image, ends the call and finishes.
 * Orientation changes swap the portrait and landscape control sets, and in landscape a Timer hides
 * the overlays after five seconds.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.vallavel.elog.ELog;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.utils.WindowBrightUtil;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.landalia.widget.prepointPopwindow;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.pano.BasePanoActivity;
import com.p2p.core.pano.PanoParentRelativelayout;
import com.p2p.core.utils.MobileStatUtils;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Supplies the hooks BasePanoActivity overrides expect (initParent, initRelativeLayout,
 * callDevice, getSubType, capture callbacks), and keeps all device interaction in broadcast
 * replies handled by `br`.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ApModePanoramaActivity extends BasePanoActivity implements View.OnClickListener {

    /**
     * Height in dp of the sensor switch popup; showSwitchPop converts it to pixels with
     * Utils.dip2px before use.
     */
    private final static int SwitchH = 107;

    /**
     * Height in dp of the wireless lock popup, converted to pixels in wirelessLock.
     */
    private final static int LOCKHEIGHT = 112;


    private Context context;
    private NormalDialog loadDialog;
    private LinearLayout p_control;
    private LinearLayout l_control;
    private ImageView iv_full_screen, iv_hangup, iv_p_voice, iv_l_voice, iv_p_screenshot, iv_l_screenshot, iv_defence_state, iv_p_speak, iv_l_speak, iv_set, iv_p_video, iv_l_video;
    private RelativeLayout layout_title;
    private RelativeLayout rl_control;
    private ImageView back_btn;
    private TextView title;

    private HeaderView header_view;
    private MobileFlowTipView llMobileFlowTip;
    private RelativeP2PView layout_p2p;
    private PanoParentRelativelayout ll_panama;
    private MonitorLoadErrorView loadErrorView;
    private MonitorTitleView titleView;
    private MoniterTimeTextview TimeTextView;
    /**
     * Bitmap from the time overlay's drawing cache, taken in onPreCapture just before a user
     * screenshot; onCaptureScreenResult hands it to DrawTextImageTask so the playback time is
     * drawn onto the saved image.
     */
    private Bitmap TextViewCatch;
    private VideoStatusView vRecordStatus;
    private SpeakVoiceState speakVoiceState;
    ScreenShotDialog screenShotDialog;
    /**
     * Becomes 1 only when RET_GET_WHITELIGHT_SUPPORT reports 3; while it is not 1, a newly created
     * white-light menu item starts hidden.
     */
    int lightSupport;

    private MenuItemView lampItem, whitelight, redLightItem, cameraZoomItem;
    /**
     * Main-thread handler created in onCreate that carries the 30-second white-light polling loop;
     * onDestroy removes all its callbacks so the loop stops with the screen.
     */
    private Handler whitelightHandler;
    private AudioManager audioManager;
    /**
     * Set by regFilter so onDestroy only unregisters `br` after it was actually registered.
     */
    private boolean isRegFilter = false;
    private boolean isSurpportOpenDoor = false;
    private boolean isShowScreenShot = false;
    /**
     * True while talk-back is active; while set, full-screen, the title back button and
     * orientation changes are ignored so the hold-to-talk gesture is not cut off by a rotation.
     */
    private boolean isSpeak = false;
    /**
     * Records whether the media stream volume was forced to zero by closeVoice; setVoiceState uses
     * it to choose between opening and closing.
     */
    private boolean isCloseVoice = false;
    private boolean isRequestRecord = false;//是否请求录像
    private boolean isRecording = false;//是否正在录像
    /**
     * Set true only when RET_P2PDISPLAY arrives, i.e. once video is shown; talk-back, presets,
     * recording, red light and camera zoom commands all check it first.
     */
    private boolean isMonitoring = false;//是否正在接听
    /**
     * Allows a single automatic redial: showError redials on the first error other than code 9 and
     * sets this, and RET_P2PDISPLAY also sets it so later errors are shown instead of retried.
     */
    private boolean connectSenconde = false;//是否连接了二次
    /**
     * Makes reject() run only once, and stops a code-9 reject on a single connection from opening
     * the waiting dialog after exit has begun.
     */
    private boolean isReject = false;

    private Contact contact;
    /**
     * Read from the intent (default 0); when it is 1, callDevice sends "0" as password and "1" as
     * id and mark instead of the contact's own values, and a code-9 reject shows the waiting
     * dialog rather than exiting.
     */
    private int connectType;
    /**
     * A Configuration orientation value, set to portrait in initUI and updated in
     * onConfigurationChanged; it drives the control layout, the auto-hide timer, the talk
     * indicator and the screenshot preview.
     */
    private int screenOrientation;
    MyTimerTask timerTask;
    /**
     * Flipped only in animationListener.onAnimationEnd, so it reflects the overlay state after an
     * animation finishes rather than when it starts.
     */
    private boolean isShowControl = true;

    /**
     * Menu items built in initUIbyDeviceType and handed to control_list; items that depend on
     * device replies (lamp, white light, red light, zoom) are added later through
     * control_list.addItem.
     */
    private ArrayList<MenuItemView> list = new ArrayList<MenuItemView>();
    /**
     * Zoom percentage, where 100 means no zoom; RET_P2PPARAM divides it by 100, so 200 becomes a
     * factor of 2.0.
     */
    private int curCutRatio = 100;//放大倍数
    /**
     * Crop centre in thousandths of the width and height; 500 is the middle, passed on as 500 /
     * 1000 = 0.5.
     */
    private int curCutX = 500;// X轴坐标
    private int curCutY = 500;// Y轴坐标

    /**
     * Last orientation applied by the orientation listener, compared against each new reading so
     * the same orientation is not set repeatedly.
     */
    int mOrientation;
    /**
     * Stays -1 until the first RET_GET_WHITELIGHT_STATE reply; the support reply only reveals the
     * white-light item when this shows a state has already arrived.
     */
    int lightState = -1;
    private OrientationEventListener mOrientationEventListener;
    private MenuRecycleView control_list;
    private ImageView iv_auto_cruise;

    /**
     * Order matters here: the contact must be read from the intent before initUI, which
     * dereferences it. The volume is read before setDefaultVolume so openVoice has a value to
     * restore. The receiver is registered before getDeviceState so the replies to those queries
     * are caught.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addStatusBar();
        setContentView(R.layout.activity_panamo);
        context = this;
        whitelightHandler = new Handler();
        setWindowFlag();
        contact = (Contact) getIntent().getSerializableExtra("contact");
        connectType = getIntent().getIntExtra("connectType", 0);//获取连接类型（单次，二次，多次）
        isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);//是否请求录像
        initUI();
        initPano();
        getCurrentAndMaxVolume();
        regFilter();

        getDeviceState();
        changePanFunctionControl(false);
        setDefaultVolume();

        // A stored ratio of 0 counts as unset and leaves the default of 100; a stored 150 would be
        // applied as 150 / 100.0f = 1.5f.
        if (contact.getCutRatio() != 0) {
            curCutRatio = contact.getCutRatio();
        }
        setCutRatio(curCutRatio / 100.0f);
        showSpearkUI();

    }

    /**
     * Marks playback as active for P2PConnect; onDestroy clears the flag again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        P2PConnect.setPlaying(true);
    }

    private void setWindowFlag() {
        Utils.setKeepScreenOn(getWindow());
    }

    /**
     * Looks up the layout views and wires click listeners. The loading/error view and the title
     * view are created in code and added to layout_p2p, where later children draw above earlier
     * ones. The speak buttons get their listeners later in initUIbyDeviceType, depending on the
     * device type.
     */
    private void initUI() {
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
        control_list = (MenuRecycleView) findViewById(R.id.control_list);
        iv_auto_cruise = (ImageView) findViewById(R.id.iv_auto_cruise);
        iv_set = (ImageView) findViewById(R.id.iv_set);

        llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
        //是数据流网络模式下显示警告
        if (WifiUtils.isMobileConnected(context)) {
            llMobileFlowTip.show();
        }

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
        iv_set.setOnClickListener(this);

        header_view.setBlackFore();
        header_view.updateMonitorImage(contact.contactId);
        title.setText(contact.contactName);

        /* 添加加载界面 */
        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        layout_p2p.addView(loadErrorView);


        /* 添加标题栏 */
        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);

        initUIbyDeviceType();
        // Starts as portrait whatever the current screen; onConfigurationChanged corrects it on
        // the first change.
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;

        layout_p2p.setScreenShotListener(screenShotListener);

        showOrHideSetByAddType();

    }

    /**
     * 展示双向语音的或者截图的状态
     */
    private void showSpearkUI() {
        // With add type 2, permission management on and permission 4 missing, the portrait talk
        // button is dimmed and disabled and the landscape one removed; RET_PERMISSION_MODIFY calls
        // this again to refresh.
        if (contact.getAddType() == 2 && contact.isStartPermissionManage() && !contact.hasPermission(4)) {
            iv_p_speak.setEnabled(false);
            iv_p_speak.setAlpha(0.5f);
            iv_l_speak.setVisibility(View.GONE);
        } else {
            iv_p_speak.setEnabled(true);
            iv_p_speak.setAlpha(1f);
            iv_l_speak.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                reject();
                break;
            case R.id.iv_set:
                // Passes the contact and connection type on to MainControlActivity, then reject()
                // ends the current call and closes this screen.
                if (contact == null || contact.contactId == null) return;
                contact.contactId = contact.contactId;
                Intent intent = new Intent();
                intent.setClass(context, MainControlActivity.class);
                intent.putExtra("contact", contact);
                intent.putExtra("type", contact.contactType);
                intent.putExtra("connectType", connectType);//将连接类型传回去，方便下次使用
                intent.putExtra("isMonitor", true);
                context.startActivity(intent);
                reject();
                break;
            case R.id.iv_full_screen:
                // Going full screen is blocked while talking so the rotation cannot interrupt the
                // hold-to-talk gesture.
                if (isSpeak) {
                    return;
                }
                setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_p_voice:
            case R.id.iv_l_voice:
                setVoiceState();
                break;
            case R.id.iv_p_screenshot:
            case R.id.iv_l_screenshot:
                if (Utils.isFastDoubleClick()) return;
                // Screenshot and record only ask for storage permission here; the capture or
                // recording itself starts in permissionCombinedResult when the result is ACCEPT.
                PermissionUtils.getPermissionCombined(this, REQUEST_SCREEN_SHOT_PERMISSION_ID, permissionCombinedResult, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                break;
            case R.id.iv_p_video://录像
            case R.id.iv_l_video:
                //检查录像权限
                PermissionUtils.getPermissionCombined(this, REQUEST_RECORD_VIDEO_PERMISSION_ID, permissionCombinedResult, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                break;
            case R.id.iv_p_speak:
            case R.id.iv_l_speak:
                // These buttons only get a click listener on door-type devices (type 5 or door
                // support), where a tap toggles talk; other devices use the press-and-hold
                // speakListner.
                if (isSpeak) {
                    noSpeak();
                } else if (isMonitoring) {
                    requestAudioPermission();
                }
                break;
            case R.id.iv_auto_cruise:
                changeUnityAuto(true);
                break;
        }
    }

    /**
     * 加载框
     */
    private void showLoadingDialog() {
        // A new dialog is created only when none is showing, so repeated preset actions do not
        // stack dialogs; after 10 seconds a toast is shown. An ACK_RET_CHECK_PASSWORD reply of
        // 9996 dismisses it early.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(10 * 1000);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(context, R.string.other_was_checking);
                }
            });
        }
    }

    /**
     * 截图
     *
     * @param flag
     */
    private void capture(int flag) {
        // Flag 0 (user screenshot) captures with -1 and flag 1 (header image) with 1.
        // onCaptureScreenResult adds the time overlay only for -1, so header captures are saved
        // without it.
        String path = Utils.getScreenShotPath(contact, flag);
        if (flag == 0) {
            captureScreenPano(-1, path);
        } else {
            captureScreenPano(1, path);
        }
        saveImage(path);
    }

    /**
     * 设置默认音量
     */
    private void setDefaultVolume() {
        // The stored system setting "monitor_voice" set to true means the monitor starts muted;
        // otherwise sound starts on.
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        if (!sp.getSystemSet(context, "monitor_voice")) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    /**
     * 设置声音状态
     */
    private void setVoiceState() {
        if (isCloseVoice) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    /**
     * 针对不同设备展示不同控制
     */
    private void initUIbyDeviceType() {
        // Smart-home contacts get a sensor menu item (fun type 1) in place of the defence icon.
        // Door-type devices get click-to-talk and a key item (fun type 2), the key only when add
        // type is not 2 or permission 7 is granted. Every other device gets press-and-hold talk.
        // The 180-degree panorama shows the auto-cruise button.
        if (!contact.isSmartHomeContatct()) {
            iv_defence_state.setVisibility(View.VISIBLE);
        } else {
            MenuItemView cruiseItem = new MenuItemView(context);
            cruiseItem.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
            cruiseItem.setFunType(1);
            cruiseItem.setShowPosition(1);
            cruiseItem.setOnClickMenuItemViewListener(itemViewListener);
            list.add(cruiseItem);
            iv_defence_state.setVisibility(View.GONE);
        }
        if (contact.contactType == 5 || isSurpportOpenDoor) {
            iv_p_speak.setOnClickListener(this);
            iv_l_speak.setOnClickListener(this);
            if (contact.getAddType() != 2 || contact.hasPermission(7)) {
                MenuItemView cruiseItem = new MenuItemView(context);
                cruiseItem.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
                cruiseItem.setFunType(2);
                cruiseItem.setShowPosition(2);
                cruiseItem.setOnClickMenuItemViewListener(itemViewListener);
                list.add(cruiseItem);
            }
        } else {
            iv_p_speak.setOnTouchListener(speakListner);
            iv_l_speak.setOnTouchListener(speakListner);
        }
        if (contact.is180Panorama()) {
            iv_auto_cruise.setVisibility(View.VISIBLE);
        } else {
            iv_auto_cruise.setVisibility(View.GONE);
        }

        if (!contact.is360Panorama() && PanDisplayControl != null) {
            PanDisplayControl.dissMiss();
        }
        control_list.setDatas(list);
    }

    private void startListenerOrientation() {
        // Ignores readings while talking and the -1 a flat device reports, maps the rotation angle
        // through getOrientationByRotation, and applies it only when it differs from mOrientation.
        mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int rotation) {

                if (isSpeak) {
                    return;
                }

                if (rotation == -1) {
                    return;
                }
                int orientation = getOrientationByRotation(rotation);
                if (orientation == mOrientation) {
                    return;
                }
                mOrientation = orientation;
                setScreenOritation(mOrientation);
            }
        };
    }

    /**
     * 菜单条功能点
     */
    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {

        @Override
        public void onClick(MenuItemView item) {
            controlType(item);
        }

    };

    /**
     * 控制设备功能
     *
     * @param item
     */
    private void controlType(MenuItemView item) {
        // Dispatches by the item's fun type: 0 presets, 1 sensor switches, 2 door, 3 lamp, 4 white
        // light, 7 red light, 8 double-camera zoom. For lamp, red light and zoom, the item's open
        // flag is not changed here; it follows the device's reply broadcast.
        switch (item.getFunType()) {
            case 0:
                // Presets need live video, so before RET_P2PDISPLAY only a hint is shown.
                if (!isMonitoring) {
                    T.showShort(context, R.string.prepoint_cannottosee);
                    return;
                }
                showRememberPontPopWindow();
                break;
            case 1:
                showSwitchPop(sensors);
                break;
            case 2:
                openDoor();
                break;
            case 3:
                // Sends 1 when the lamp shows open and 0 when closed, matching GET_LAMP_STATUS,
                // where a result of 1 marks the item closed.
                if (item.isOpen()) {
                    P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp()); // 关灯
                } else {
                    P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp()); // 开灯
                }
                break;
            //开启关闭白光灯
            case 4:
                if ((int) item.getTag() == 1) {
                    item.setTag(0);
                    showWhiteLight();
                    P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
                } else {
                    item.setTag(1);
                    showWhiteLight();
                    P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                }
                // 继续执行红外灯的处理
            case 7:
                // Needs live video and a red-light item, which exists only after a
                // RET_GET_REDLIGHT_STATE reply; the open flag is flipped later by setRedLightState
                // when the ACK arrives.
                if (isMonitoring && redLightItem != null) {
                    if (item.isOpen()) {
                        P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp()); // 关闭红外灯
                    } else {
                        P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp()); // 开启红外灯
                    }
                }
                break;
            case 8:
                // Values 1 and 2 match those read back from RET_GET_DOUBLE_CAMERA_ZOOM, where 1
                // marks the item closed and 2 open.
                if (isMonitoring && cameraZoomItem != null) {
                    if (item.isOpen()) {
                        P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp()); // 关闭双摄像头
                    } else {
                        P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 2, contact.getDeviceIp()); // 开启双摄像头
                    }
                }
                break;
        }
    }

    /**
     * 设置双摄像头设置状态
     */
    private void setDoubleCameraZoomState(boolean isSenconde) {
        // Called from the ACK handler: on success (true) the open flag is inverted to match the
        // command just sent; on failure the flag is left as it was.
        if (cameraZoomItem != null) {
            if (isSenconde) {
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
     * 设置红外灯状态
     *
     * @param isSenconde
     */
    private void setRedLightState(boolean isSenconde) {
        // Same pattern as the zoom item: the ACK with result 0 inverts the open flag, and any
        // other result keeps the current flag.
        if (redLightItem != null) {
            if (isSenconde) {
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

    @Override
    public PanoParentRelativelayout initParent() {
        // Also stores the parent in ll_panama, which changePanFunctionControl later uses to switch
        // the panorama control bar.
        ll_panama = (PanoParentRelativelayout) findViewById(R.id.rl_parent);
        return ll_panama;
    }

    RememberPontPopWindow prepointPop;

    private void showRememberPontPopWindow() {
        // A new preset popup is built only when none is showing; it is passed the contact and
        // PrePointInfo.
        if (null == prepointPop || !prepointPop.isShowing()) {
            prepointPop = new RememberPontPopWindow(context, contact, PrePointInfo);
            prepointPop.setOnPopwindowListner(listner);
            prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Adding sends preset operation 1 for the chosen index at once, while deleting goes through a
     * confirmation dialog; both show the loading dialog until a reply arrives.
     */
    private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {

        @Override
        public void onDeletePrepoint(List<String> info, int prepointIndex) {
            // An empty selection only shows a hint; otherwise just the selection count and the
            // preset index are forwarded.
            if (info.size() <= 0) {
                T.showLong(context, R.string.selecte_least_one);
            } else {
                deletedPrepoint(info.size(), prepointIndex);
            }
        }

        @Override
        public void addPrepoint(int prepointIndex) {
            Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 1, prepointIndex);
            showLoadingDialog();
        }
    };

    public void deletedPrepoint(int number, int prePointIndex) {
        // The delete (operation 3) is sent only when the user confirms; cancelling sends nothing.
        NormalDialog dialog = new NormalDialog(context, context.getResources().getString(R.string.delete),
                context.getResources().getString(R.string.sure_to_delete), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

            @Override
            public void onClick() {
                showLoadingDialog();
                Utils.setPrePoints(contact.getIpContactId(), contact.getPassword(), 3, prePointIndex);
            }
        });
        dialog.showDialog();
    }

    private void showOrHideSetByAddType() {
        // Contacts with add type 2 lose the settings entry and the defence icon.
        if (contact.getAddType() == 2) {
            iv_set.setVisibility(View.GONE);
            iv_defence_state.setVisibility(View.GONE);
        } else {
            iv_set.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewGroup initRelativeLayout() {
        return layout_p2p;
    }

    @Override
    public void callDevice() {
        // Records which device is being monitored and sets the connection state to 1; onDestroy
        // resets them to "" and 0. The call password is the account number followed by ":", and
        // the device IP string is converted with Utils.ipToIntValue.
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        String call_password = NpcCommon.mThreeNum + ":";
        P2PHandler.getInstance().call(NpcCommon.mThreeNum, connectType == 1 ? "0" : contact.getPassword(), true, 1, connectType == 1 ? "1" : contact.getIpContactId(), connectType == 1 ? "1" : contact
                .getIpMark(), call_password, 2, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos,
                Utils.ipToIntValue(contact.ipadressAddress));
    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int flag) {
        // Only user screenshots (flag -1) get the time overlay drawn onto the newest screenshot
        // file, element 0 of the path list; CopyImageHandler then shows the preview. Header
        // captures end here on success.
        if (isSuccess) {
            if (flag == -1) {
                new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute((String) Utils.getScreenShotImagePath(contact.contactId, 1).get(0));
            }
        } else {
            T.showShort(context, R.string.capture_failed);
        }
    }

    @Override
    public int getSubType() {
        // Falls back to 33 when there is no contact.
        return contact == null ? 33 : contact.getSubType();
    }


    @Override
    public void captureHeader() {
        // Header capture with flag 1; reject() calls this while video is showing so the device
        // thumbnail is refreshed.
        capture(1);
    }

    @Override
    public void onParentClick(View view) {
        ELog.dxs("onParentClick:" + view.getClass());
        // A tap on a panorama hides the display-mode control and, on the 180-degree type, stops
        // auto cruise before the overlays are toggled.
        if (contact != null && contact.isPanorama()) {
            if (null != PanDisplayControl) {
                PanDisplayControl.hindControl();
            }
            if (contact != null && contact.is180Panorama()) {
                changeUnityAuto(false);
            }
        }
        changeControl();
    }

    RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {
        @Override
        public void onClickScreenShot(String path) {
            File file = new File(path);
            // The preview dialog opens only if the file exists; isShowScreenShot stays true until
            // the dialog is dismissed.
            if (file.exists()) {
                LocalRec info = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
                isShowScreenShot = true;
                screenShotDialog = new ScreenShotDialog(context, info);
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

    private Handler CopyImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On message 1000 (sent after the time overlay is drawn) the newest screenshot is
            // shown as a thumbnail for the current orientation and the time view's drawing cache,
            // enabled in onPreCapture, is switched off again.
            if (msg.what == 1000) {
                String str = (String) Utils.getScreenShotImagePath(contact.contactId, 1).get(0);
                layout_p2p.showScreenShotImageView(str, screenOrientation, 1.0f);
                T.showShort(context, getResources().getString(R.string.live_capture_saved_in, AppConfig.Relese.SCREENSHORT));
                if (TimeTextView != null) {
                    TimeTextView.setDrawingCacheEnabled(false);
                }
            }
            return false;
        }
    });

    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {
        @Override
        public void onback() {
            // The title bar back arrow in landscape returns to portrait, except while talking.
            if (!isSpeak) {
                setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    @Override
    public void onPreCapture(int screenOriation, int sootIndex) {
        // Enabling the drawing cache and grabbing the bitmap before the capture gives
        // onCaptureScreenResult a timestamp image to paint onto the screenshot.
        if (TimeTextView != null) {
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {
        @Override
        public void onRefresh() {
            // Redials and puts the error view back into its loading state.
            callDevice();
            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 打开音频
     */
    private void openAudio() {
        // Runs when P2P_ACCEPT arrives.
        P2PHandler.getInstance().openAudioAndStartPlaying(1, 1);
    }

    private View.OnTouchListener speakListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Press-and-hold talk: ACTION_DOWN starts only once video is showing; returning false
            // there means the rest of that gesture is not delivered to this listener. ACTION_UP
            // stops talking, and other actions return false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isMonitoring) {
                        return false;
                    }
                    requestAudioPermission();
                    break;
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    break;
                default:
                    return false;
            }
            return true;
        }
    };


    private void speak() {

        // Audio output is unmuted first, then the record-audio permission is checked again;
        // without it a hint dialog is shown and talk mode is not entered.
        setMute(false);

        if (!PermissionUtils.hasAudioPermission()) {
            String hint = PermissionUtils.getHintStr(this, false, "android.permission.RECORD_AUDIO");
            if (!TextUtils.isEmpty(hint)) {
                PermissionUtils.showHintDialog(this, hint);
            }
            return;
        }

        MobileStatUtils.onEventStart(context, "intercom", "Intercom horizontal screen");

        iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);

        isSpeak = true;
        // The talk indicator is created once with the current orientation and afterwards only made
        // visible again.
        if (speakVoiceState == null) {
            speakVoiceState = new SpeakVoiceState(context, screenOrientation);
            layout_p2p.addView(speakVoiceState);
        } else {
            speakVoiceState.setVisibility(View.VISIBLE);
        }
        if (null != PanDisplayControl) {
            PanDisplayControl.hindControl();
        }
    }

    private void noSpeak() {

        // Reverses speak(): restores the idle icons, mutes audio output and hides the talk
        // indicator, leaving it in the layout for reuse.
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
     * 得到当前媒体音量和最大媒体音量
     */
    private int currentVolume;
    private int maxVolume;

    private void getCurrentAndMaxVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 打开声音
     */
    private void openVoice() {
        isCloseVoice = false;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
        iv_l_voice.setImageResource(R.drawable.m_voice_on);
        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
        }
        // A saved volume of 0 would leave the stream silent after unmuting, so 1 is used instead;
        // for example, a phone at volume 0 is raised to 1.
        if (currentVolume == 0) {
            currentVolume = 1;
        }
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }

    /**
     * 关闭声音
     */
    private void closeVoice() {
        // Muting sets the media stream volume itself to 0; currentVolume is kept so openVoice and
        // onDestroy can restore it.
        isCloseVoice = true;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
        iv_l_voice.setImageResource(R.drawable.m_voice_off);
        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
        }
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    /**
     * 通知注册
     */
    private void regFilter() {
        // Only these action strings reach `br`. From API 33 the receiver is registered as not
        // exported, so broadcasts from other apps are not delivered to it.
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
        filter.addAction("com.dranovio.ieye.GET_LAMP_STATUS");
        filter.addAction("com.dranovio.ieye.RET_TF_VIDEO_STATE");
        filter.addAction("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
        filter.addAction("com.dranovio.ieye.DELETE_BINDALARM_ID");
        //检验密码
        filter.addAction("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD");
        filter.addAction("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT");
        filter.addAction("com.dranovio.ieye.RET_SET_WHITELIGHT");
        filter.addAction("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE");
        filter.addAction("com.dranovio.ieye.RET_GET_WHITELIGHT_SUPPORT");
        filter.addAction("com.dranovio.ieye.RET_GET_REDLIGHT_STATE");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE");
        filter.addAction("com.dranovio.ieye.RET_P2PPARAM");
        filter.addAction("com.dranovio.ieye.RET_DELETE_VISITOR");
        filter.addAction("com.dranovio.ieye.RET_PERMISSION_MODIFY");
        filter.addAction("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, filter);
        }
        isRegFilter = true;

    }

    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread. Each branch matches one device reply, and branches that
            // carry a device id return early when it does not match this contact.
            if (intent.getAction().equals("com.dranovio.ieye.P2P_ACCEPT")) {
                Log.e("TimeTest", "------------P2P_ACCEPT-------------");
                openAudio();
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_READY")) {
                Log.e("TimeTest", "------------P2P_READY-------------");
                Log.e("dxsTest", "P2P_READY");
                // Once the link is ready, bitrate reporting starts. Recording starts 500 ms later
                // if the screen was opened with requestRecord and the "alarm_monitor_auto_record"
                // setting is on. Playback then starts in panorama mode.
                StartGetBitRate();

                SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
                boolean isRecord = sp.getSystemSet(context, "alarm_monitor_auto_record");
                if (isRequestRecord && isRecord) {
                    delayStartRecord();
                }
                //开始播放视频
                startPlay();
                try {
                    MediaPlayer.getInstance()._setPanorama(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_P2PDISPLAY")) {
                Log.e("TimeTest", "------------RET_P2PDISPLAY-------------");
                // Video is showing: further errors no longer redial, the controls that need live
                // video are enabled, and the panorama display and time overlays are rebuilt.
                connectSenconde = true;
                isMonitoring = true;
                header_view.setVisibility(View.GONE);
                initDisplay();
                showDisplay();
                initTimeTextView();
                if (loadErrorView != null) {
                    loadErrorView.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_REJECT")) {
                String error = intent.getStringExtra("error");
                // A missing code counts as 9. showError may redial first, and only code 9 ends the
                // screen: a single connection not already exiting shows the waiting dialog, and
                // every other case rejects at once.
                int code = intent.getIntExtra("code", 9);
                showError(error, code);
                if (code == 9) {
                    if (connectType == 1 && !isReject) {// 单次连接
                        showSingleHangupDialog();
                    } else {
                        reject();
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE")) {
                int number = intent.getIntExtra("number", -1);
                int isRecording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);
                if (titleView != null) {
                    // Only the viewer count is shown; add type 2 contacts pass false as the second
                    // argument.
                    if (contact.getAddType() == 2) {
                        titleView.setWatchNumber(number, false);
                    } else {
                        titleView.setWatchNumber(number, true);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_TF_VIDEO_STATE")
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT")
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE")
                    || intent.getAction().equals("com.dranovio.ieye.RET_SET_REMOTE_DEFENCE")
                    || intent.getAction().equals("com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE")) {
                // 此界面不处理这些通知
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE")) {
                int cmdId = intent.getIntExtra("iSrcID", 0);
                byte cmd = intent.getByteExtra("boption", (byte) -1);
                byte[] sensorMode = intent.getByteArrayExtra("data");
                // Only option 1 is parsed, and it needs at least the 14-byte header: byte 4 is the
                // sensor count, the int at 5 the switch offset, byte 9 the switch count and the
                // int at 10 the input count. After parsing, the lamp state of every control sensor
                // is queried.
                if (cmd == 1) {
                    if (sensorMode.length < 14) {
                        return;
                    }
                    byte sensorCount = sensorMode[4];
                    int switchOffset = Utils.bytesToInt(sensorMode, 5);
                    byte switchCount = sensorMode[9];
                    int gpioInCount = Utils.bytesToInt(sensorMode, 10);
                    paserSensorData(sensorMode, sensorCount, switchOffset, switchCount, gpioInCount);
                    getLampState((byte) 1);
                }
                // Marks sensor data as loaded whatever the option was, and tells an open switch
                // popup.
                SwitchPopState = 1;
                if (switchPop != null) {
                    switchPop.getSensored(SwitchPopState);
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_LAMPSTATE")
                    || intent.getAction().equals("com.dranovio.ieye.ACK_RET_PRESET_POS")
                    || intent.getAction().equals("com.dranovio.ieye.GET_PREPOINT_SURPPORTE")
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_PRESETMOTOROS")
                    || intent.getAction().equals("com.dranovio.ieye.RET_SET_PRESETMOTOROS")
                    || intent.getAction().equals("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS")
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS")
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_ALLARMIMAGE")) {
                // 此界面不处理这些通知
            } else if (intent.getAction().equals("com.dranovio.ieye.GET_LAMP_STATUS")) {
                int tag = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                if (!deviceId.equals(contact.getIpContactId())) {
                    return;
                }
                // A result of -1 means no lamp status. The lamp item is built once; result 1 marks
                // it closed and anything else open, and it is then added to the menu.
                if (tag != -1) {
                    if (lampItem == null) {
                        lampItem = new MenuItemView(context);
                        lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff,R.drawable.lighton, R.drawable.lighton, R.drawable.switch_loading);
                        lampItem.setFunType(3);
                        lampItem.setShowPosition(3);
                        lampItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    if (tag == 1) {
                        lampItem.setOpen(false);
                    } else {
                        lampItem.setOpen(true);
                    }

                    control_list.addItem(lampItem);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.SET_LAMP_STATUS")
                    || intent.getAction().equals("com.dranovio.ieye.ACK_SET_LAMP_STATUS")
                    || intent.getAction().equals("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING")
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION")
                    || intent.getAction().equals("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION")
                    || intent.getAction().equals("com.dranovio.ieye.DELETE_BINDALARM_ID")) {
                // 此界面不处理这些通知
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                // Matched by contact id or by IP mark; a 9996 result closes a visible loading
                // dialog and reports insufficient permissions.
                if (deviceId.equals(contact.contactId) || deviceId.equals(contact.getIpMark())) {
                    if (result == 9996) {
                        //加载框消失
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                            T.showShort(context, R.string.insufficient_permissions);
                        }
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_WHITELIGHT")) {
                int result = intent.getIntExtra("result", -1);
                // On failure the tag, already flipped by the click, is flipped back and the icon
                // redrawn; for example a tag of 0 set to 1 on click returns to 0.
                if (result == 0) {
                    T.showShort(context, getString(R.string.set_wifi_success));
                } else {
                    int state = (int) whitelight.getTag();
                    if (state == 1) {
                        whitelight.setTag(0);
                        showWhiteLight();
                    } else {
                        whitelight.setTag(1);
                        showWhiteLight();
                    }
                    T.showShort(context, getString(R.string.set_wifi_pwd_fail));
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE")) {
                int result = intent.getIntExtra("result", -1);
                String s = intent.getStringExtra("deviceId");
                if (!contact.getIpContactId().equals(s)) {
                    return;
                }
                lightState = result;
                ELog.zxy("获取白光灯状态：" + result);
                // The first reply creates the white-light item with its own click listener, which
                // flips the tag, redraws and sends the new state. The item stays hidden unless
                // support was already reported, and the polling loop starts. Later replies only
                // update the tag and icon.
                if (whitelight == null) {
                    whitelight = new MenuItemView(context);
                    whitelight.setTag(result);
                    showWhiteLight();
                    whitelight.setFunType(4);
                    whitelight.setOnClickMenuItemViewListener(new MenuItemView.OnClickMenuItemViewListener() {
                        @Override
                        public void onClick(MenuItemView view) {
                            int state = (int) whitelight.getTag();
                            if (state == 1) {
                                whitelight.setTag(0);
                                showWhiteLight();
                                P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
                            } else {
                                whitelight.setTag(1);
                                showWhiteLight();
                                P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                            }
                        }
                    });

                    if (lightSupport != 1) {
                        whitelight.setVisibility(View.GONE);
                    }
                    control_list.addItem(whitelight);

                    if (whitelightHandler != null) {
                        // Queries the state at once, then the runnable re-posts itself every 30
                        // 000 ms until onDestroy clears the handler.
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
                ELog.zxy("获取61号命令：" + result);
                // Only 3 marks support. If the state reply came first, the existing item is shown
                // here; if it comes later, the item is created with lightSupport already 1 and
                // stays visible, so the order of the two replies does not matter.
                if (result == 3) {
                    lightSupport = 1;
                    if (lightState != -1) {
                        whitelight.setVisibility(View.VISIBLE);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_REDLIGHT_STATE")) {
                // Red-light state is ignored for add type 2 contacts, so no red-light item appears
                // for them.
                if (contact != null && contact.getAddType() == 2) {
                    return;
                }
                int result = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "RET_GET_REDLIGHT_STATE" + result);
                String s = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(s)) {
                    return;
                }
                if (result != -1) {
                    if (redLightItem == null) {
                        redLightItem = new MenuItemView(context);
                        redLightItem.buildSwitchLoaddingType(R.drawable.red_light_off, R.drawable.red_light_off, R.drawable.red_light_on,R.drawable.red_light_on, R.drawable.switch_loading);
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
                String s = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(s)) {
                    return;
                }
                if (result != -1) {
                    if (cameraZoomItem == null) {
                        cameraZoomItem = new MenuItemView(context);
                        cameraZoomItem.buildSwitchLoaddingType(R.drawable.double_camera_one, R.drawable.double_camera_one, R.drawable.double_camera_double,R.drawable.double_camera_double, R.drawable.switch_loading);
                        cameraZoomItem.setFunType(8);
                        cameraZoomItem.setShowPosition(8);
                        cameraZoomItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    // The result is split into four bytes with MyUtils.intToBytes2 and only
                    // element 3 is read: 1 marks the zoom closed, 2 open, and any other value
                    // leaves the flag unchanged.
                    byte[] b = MyUtils.intToBytes2(result);
                    if (b[3] == 1) {
                        cameraZoomItem.setOpen(false);
                    } else if (b[3] == 2) {
                        cameraZoomItem.setOpen(true);
                    }
                    control_list.addItem(cameraZoomItem);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM")) {
                int result = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "ACK_RET_SET_DOUBLE_CAMERA_ZOOM" + result);
                String s = intent.getStringExtra("deviceId");
                if (!s.equals(contact.getRealContactID())) {
                    return;
                }
                // A result of 0 confirms the zoom command and inverts the item's flag; anything
                // else keeps it and shows an error.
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
                String s = intent.getStringExtra("deviceId");
                if (!s.equals(contact.getRealContactID())) {
                    return;
                }
                // Same as the zoom ACK: result 0 inverts the red-light flag, anything else keeps
                // it.
                if (result == 0) {
                    setRedLightState(true);
                    T.showShort(context, R.string.set_wifi_success);
                } else {
                    setRedLightState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if ("com.dranovio.ieye.RET_P2PPARAM".equals(intent.getAction())) {
                int cutRatio = intent.getIntExtra("cutRatio", 100);
                int cutXValue = intent.getIntExtra("cutX", 500);
                int cutYValue = intent.getIntExtra("cutY", 500);
                Log.e("get_x_y_scale", "cutRatio= " + cutRatio + " ;cutX= " + cutXValue + " ;cutY= " + cutYValue);
                // A ratio of 0 becomes 100, and x and y both 0 become the centre 500/500. Nothing
                // is applied unless a value changed. Example: ratio 200, x 250, y 750 gives
                // setCutRatio(0.25f, 0.75f, 2.0f).
                if (cutRatio == 0) {
                    cutRatio = 100;
                }

                if (cutXValue == 0 && cutYValue == 0) {
                    cutXValue = 500;
                    cutYValue = 500;
                }
                if (curCutRatio != cutRatio || curCutX != cutXValue || curCutY != cutYValue) {
                    curCutRatio = cutRatio;
                    curCutX = cutXValue;
                    curCutY = cutYValue;
                    contact.setCutRatio(curCutRatio);
                    contact.setCutXValue(curCutX);
                    contact.setCutYValue(curCutY);
                    // The new crop is stored in the device list except in AP mode or for the
                    // contact id "1".
                    if (!FList.getInstance().isApMode(contact.contactId) && !"1".equals(contact.contactId)) {
                        FList.getInstance().update(contact);
                    }
                    setCutRatio(((float) curCutX) / 1000, ((float) curCutY) / 1000, ((float) curCutRatio) / 100);
                    ELog.hdl("cutRatio = " + cutRatio);
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DELETE_VISITOR")) {
                // This reply uses the key "deviceID"; when it names this device, the screen
                // closes.
                String deviceId = intent.getStringExtra("deviceID");
                if (!TextUtils.isEmpty(deviceId)) {
                    if (deviceId.equals(contact.getRealContactID())) {
                        reject();
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_PERMISSION_MODIFY")) {
                String desId = intent.getStringExtra("desID");
                int permission = intent.getIntExtra("permission", -1);
                // The new permission bits are applied and the talk buttons refreshed; without
                // permission 6 the defence icon is hidden, otherwise the device settings are
                // requested again.
                if (desId.equals(contact.getRealContactID()) && permission != -1) {
                    contact.setPermission(permission);
                    showSpearkUI();
                    if (!contact.hasPermission(6)) {
                        iv_defence_state.setVisibility(View.GONE);
                    } else {
                        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                    }
                }
            }

        }
    };

    /**
     * 有线锁开门确认
     */
    private void wiredLock() {
        // The confirmation dialog sends the custom unlock command and the GPIO call only when the
        // user confirms; cancel just closes it.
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
     * 开门操作
     */
    private int lockState = -1;
    private int lockIndex = -1;

    private void openDoor() {
        if (lockState == -1 || lockState == 0) {
            wiredLock();
        } else if (lockState == 1) {
            wirelessLock();
        }
    }


    /**
     * 弹出电子锁列表
     */
    private void wirelessLock() {
        // A tap asks for confirmation under the saved lock name (key "lock" plus contact id,
        // sub-key the index), and only indices 1 and 2 send a GPIO command. A long press renames
        // the lock, accepting a non-empty name of at most 10 characters.
        lockPop = new LockPopWindow(context, null, Utils.dip2px(context, LOCKHEIGHT), lockState, contact.contactId);
        lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {
            @Override
            public void dealLockClick(ImageView view, int position) {
                lockIndex = position;
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
                String lockName = SharedPreferencesManager.getInstance().getData(context, "lock" + contact.contactId,
                        lockIndex + "");
                // Index 0 is shown as number 1 so the default label never reads 0; indices 1 and 2
                // keep their own numbers.
                int resultIndex = lockIndex < 1 ? lockIndex + 1 : lockIndex;
                if (!TextUtils.isEmpty(lockName)) {
                    dialog.setTitle(getString(R.string.is_open_lock) + lockName);
                } else {
                    dialog.setTitle(getString(R.string.is_open_lock) + getString(R.string.lock) + resultIndex);
                }
                dialog.setTextNo(getString(R.string.cancel));
                dialog.setTextYes(getString(R.string.confirm));
                dialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (lockIndex) {
                            case 1:
                                P2PHandler.getInstance().setGPIO(contact.getIpContactId(), contact.getPassword(), 0, 2,
                                        new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                            case 2:
                                P2PHandler.getInstance().setGPIO(contact.getIpContactId(), contact
                                        .getPassword(), 0, 1, new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                            default:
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
            public void dealLongLockClick(final TextView txt, final int position) {
                final InputPasswordDialog inputLockDialog = new InputPasswordDialog(context);
                inputLockDialog.setType(0);
                inputLockDialog.show();
                inputLockDialog.settingDialog(getString(R.string.custom_lock_name), "", getString(R.string.hint_input_lock_name), 100,
                        context.getString(R.string.confirm), context.getString(R.string.cancel), 128);
                inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
                    @Override
                    public void onCancelClick() {
                        inputLockDialog.dismiss();
                    }

                    @Override
                    public void onOkClick(String title, String pwd) {
                        if (TextUtils.isEmpty(pwd)) {
                            T.showShort(context, R.string.not_empty);
                            return;
                        }
                        if (pwd.length() > 10) {
                            T.showShort(context, getString(R.string.hint_input_error));
                            return;
                        }
                        txt.setText(pwd);
                        SharedPreferencesManager.getInstance().putData(context, "lock" + contact.contactId, position + "", pwd);
                        T.showShort(context, R.string.set_wifi_success);
                        inputLockDialog.dismiss();
                    }
                });
            }
        });
        lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }

    private LockPopWindow lockPop;


    SwitchPopwindow switchPop;


    /**
     * Control sensors found in RET_GET_SENSOR_WORKMODE data, with no two sharing the same first
     * four data bytes; the switch popup and the lamp queries read from this list.
     */
    private List<Sensor> sensors = new ArrayList<>();
    /**
     * 0 until the first sensor work-mode reply, then 1; passed to the switch popup so it can tell
     * whether data has arrived.
     */
    private int SwitchPopState = 0;

    /**
     * 传感器信息
     *
     * @param data         设备返回的数据
     * @param sensorCount  传感器数量
     * @param switchOffset 开关数据偏移
     * @param switchCount  开关数量
     * @param gpioInCount
     */
    private void paserSensorData(byte[] data, byte sensorCount, int switchOffset, byte switchCount, int gpioInCount) {

        // Sensor records are 21 bytes from byte 14, and switch records start at switchOffset + 14.
        // Each guard returns early if the declared records would run past the array; for example,
        // switch offset 42 and 3 switches need 3 * 24 + 56 = 128 bytes.
        byte[] sensorArry = new byte[21];
        if (sensorCount * 21 + 14 > data.length) { // 防止指针奔溃
            return;
        }
        int offset3 = switchOffset + 14;
        if (switchCount * 24 + offset3 > data.length) { // 防止指针奔溃
            return;
        }
        for (int i = 0; i < sensorCount; i++) {
            System.arraycopy(data, i * sensorArry.length + 14, sensorArry, 0, sensorArry.length);
            new Sensor(0, sensorArry, sensorArry[0]);
        }
        // Byte 3 selects the switch record size: 24 bytes, or 49 bytes of which only the first 24
        // are used. Only control sensors not already listed (same first four bytes) are appended.
        if (data[3] == 0) {
            byte[] switch1 = new byte[24];
            for (int i = 0; i < switchCount; i++) {
                System.arraycopy(data, i * switch1.length + offset3, switch1, 0, switch1.length);
                Sensor sensor = new Sensor(0, switch1, switch1[0]);
                Sensor sensor1 = getSensorByData(sensor.getSensorData(), 0);
                if (sensor.isControlSensor() && sensor1 == null) {
                    sensors.add(sensor);
                }
            }
        } else if (data[3] == 1) {
            byte[] switch2 = new byte[49];
            byte[] sensorSwitch = new byte[24];
            for (int i = 0; i < switchCount; i++) {
                System.arraycopy(data, i * switch2.length + offset3, switch2, 0, switch2.length);
                System.arraycopy(switch2, 0, sensorSwitch, 0, sensorSwitch.length);
                Sensor sensor2 = new Sensor(0, sensorSwitch, sensorSwitch[0]);
                Sensor sensor1 = getSensorByData(sensor2.getSensorData(), 0);
                if (sensor2.isControlSensor() && sensor1 == null) {
                    sensors.add(sensor2);
                }
            }
        }
    }

    /**
     * Sends a lamp query with the given check byte for every control sensor in the list; the first
     * work-mode reply uses 1.
     */
    private void getLampState(byte byLampCheck) {
        for (Sensor sensor : sensors) {
            if (sensor.isControlSensor()) {
                getLampState(byLampCheck, sensor);
            }
        }
    }

    private void getLampState(byte byLampCheck, Sensor sensor) {
        if (sensor.isControlSensor()) {
            FisheyeSetHandler.getInstance().sGetLampStatu(contact.getIpContactId(), contact.getPassword(), byLampCheck, sensor.getSensorData());
        }
    }

    /**
     * 通过config数据得到相应的的传感器
     *
     * @param bytes
     * @param offset
     * @return
     */
    private Sensor getSensorByData(byte[] bytes, int offset) {
        // Compares four bytes from the given offset with the first four data bytes of each listed
        // sensor and returns the first match, or null; the bytes must hold at least offset + 4
        // entries.
        byte[] item1 = new byte[4];
        byte[] item2 = new byte[4];
        System.arraycopy(bytes, offset, item1, 0, item1.length);
        for (Sensor sensor : sensors) {
            System.arraycopy(sensor.getSensorData(), 0, item2, 0, item2.length);
            if (Arrays.equals(item2, item1)) {
                return sensor;
            }
        }
        return null;
    }

    /**
     * 返回这个sensor在sensors的位置集合
     *
     * @param sensor
     * @return
     */
    private int getSensorPosition(Sensor sensor) {
        // Returns -1 when the sensor is not in the list.
        return sensors.indexOf(sensor);
    }

    private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {
        @Override
        public void onSwitchClick(int position, Sensor sensor) {
            if (sensor.isControlSensor()) {
                // Lamp state 1 or 3 sends check byte 3, and 2 or 4 sends 2. The state is then
                // reset to 0 and the row redrawn until the device answers.
                if (sensor.getLampState() == 1 || sensor.getLampState() == 3) {
                    getLampState((byte) 3, sensor);
                } else if (sensor.getLampState() == 2 || sensor.getLampState() == 4) {
                    getLampState((byte) 2, sensor);
                }
                sensor.setLampState((byte) 0);
                switchPop.updataswitch(position);
            }
        }
    };

    private void showSwitchPop(List<Sensor> sensors) {
        // A new popup is built on every call and is told at once whether sensor data has loaded.
        switchPop = new SwitchPopwindow(context, Utils.dip2px(context, SwitchH), sensors);
        switchPop.setOnSwitchListner(popwindowListner);
        switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        switchPop.getSensored(SwitchPopState);
    }

    /**
     * 根据白光灯状态刷新图标
     **/
    private void showWhiteLight() {
        // Requires whitelight to exist with an Integer tag; tag 0 uses the off icon as normal
        // image, and any other value uses the on icon.
        if ((int) whitelight.getTag() == 0) {
            whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
        } else {
            whitelight.buildDefualtType(R.drawable.white_light_on_hand, R.drawable.white_light_off_hand);
        }
    }

    @Override
    public void onHomePressed() {
        // Ends the call and closes the screen before the base class handles the Home key.
        reject();
        super.onHomePressed();
    }

    /**
     * 自然退出
     */
    private void reject() {
        // Recording is stopped first so the file is closed, the header image is captured only
        // while video shows, and the P2P session is ended before the activity finishes.
        if (!isReject) {
            isReject = true;
            if (isRecording) {
                stopMonitorReocding();
            }
            if (isMonitoring) {
                captureHeader();
            }
            P2PHandler.getInstance().finish();
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Restores the startup media volume, unregisters the receiver, clears pending handler work
        // and the auto-hide Timer, and resets the playing state, monitor id and connection state
        // set during the call.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if(whitelightHandler != null){
            whitelightHandler.removeCallbacksAndMessages(null);
        }
        if(CopyImageHandler != null){
            CopyImageHandler.removeCallbacksAndMessages(null);
        }
        timer.cancel();
        P2PConnect.setPlaying(false);
        SettingListener.setMonitorID("");
        P2PConnect.setCurrent_state(0);

        super.onDestroy();
    }

    @Override
    protected void onVideoPTS(final long videoPTS) {//时间显示
        // The time view is updated through runOnUiThread so the change is made on the UI thread.
        if (TimeTextView != null) {
            ((ApModePanoramaActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TimeTextView.setTime(videoPTS);
                }
            });
        }
    }

    @Override
    protected void onAvBytesPerSec(int value) {//显示码率
        if (titleView != null) {
            titleView.setBitRate(value);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ELog.dxs("onConfigurationChanged:" + screenOrientation);
        super.onConfigurationChanged(newConfig);
        // The new orientation is stored before changeUIByOrientation reads it.
        screenOrientation = newConfig.orientation;
        changeUIByOrientation();
    }

    private void changeUIByOrientation() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
        // Portrait shows the title, the portrait controls and the full-screen button, and sets the
        // panorama parent to mode 2. Landscape shows the landscape controls and hang-up; for
        // panoramas rl_control is hidden and the panorama bar shown with mode 1.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowBrightUtil.resetWindowLight(this, true);
            layout_title.setVisibility(View.VISIBLE);
            p_control.setVisibility(View.VISIBLE);
            iv_full_screen.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
            l_control.setVisibility(View.GONE);
            iv_hangup.setVisibility(View.GONE);
            titleView.screenType(1);
            changePanFunctionControl(false);
            rl_control.setVisibility(View.VISIBLE);

        } else {
            WindowBrightUtil.resetWindowLight(this, false);
            layout_title.setVisibility(View.GONE);
            p_control.setVisibility(View.GONE);
            iv_full_screen.setVisibility(View.GONE);
            l_control.setVisibility(View.VISIBLE);
            iv_hangup.setVisibility(View.VISIBLE);
            titleView.screenType(0);

            if (contact.isPanorama()) {
                rl_control.setVisibility(View.GONE);
                changePanFunctionControl(true);
            } else {
                rl_control.setVisibility(View.VISIBLE);
            }
        }

        // The layout params are read at the start and set back unchanged.
        rl_control.setLayoutParams(layoutParams);
    }

    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits only on a second press within 2000 ms: a press at t shows a hint, t + 1500
        // exits, but t + 2500 shows the hint again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.showShort(context, R.string.press_again_monitor);
                exitTime = System.currentTimeMillis();
            } else {
                reject();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    ConfirmDialog confirmDialog;

    /**
     * 单次连接未连接上，建议等待
     */
    public void showSingleHangupDialog() {
        // Only one waiting dialog is shown at a time; both confirming and dismissing call
        // reject(), which runs only once.
        if (null != confirmDialog && confirmDialog.isShowing()) {
            return;
        } else {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(getResources().getString(R.string.device_wait_network));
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
    }

    public void showError(String error, int code) {
        // Before video has shown, the first error other than code 9 redials once instead of
        // displaying anything.
        if (!connectSenconde && code != 9) {
            connectSenconde = true;
            callDevice();
            return;
        }
        if (loadErrorView != null) {
            // Code 0 shows the device's own message only for add type 0 contacts; other add types
            // see an insufficient-permissions text.
            if (code == 0) {
                if (contact.getAddType() == 0) {
                    loadErrorView.setError(error);
                } else {
                    String errorInfo = getResources().getString(R.string.insufficient_permissions);
                    loadErrorView.setError(errorInfo);
                }
            } else {
                loadErrorView.setError(error);
            }
        }
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // View animations do not change visibility, so the final visibility is set here when
            // the animation ends, and isShowControl is flipped. For panoramas only the title view
            // is hidden or shown.
            if (isShowControl) {
                isShowControl = false;
                if (contact.isPanorama()) {
                    titleView.setVisibility(View.GONE);
                } else {
                    rl_control.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                }
            } else {
                isShowControl = true;
                if (contact.isPanorama()) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    rl_control.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * 录像
     */
    private void videoRecord() {
        // Needs live video and is debounced, then toggles between start and stop.
        if (!isMonitoring) {
            return;
        }
        if (Utils.isFastDoubleClick()) return;

        if (isRecording == true) {
            stopMonitorReocding();
        } else {
            startMonitorRecoding(contact);
        }
    }

    private void delayStartRecord() {
        // Recording starts 500 ms after P2P_READY, and the request flag is cleared so it happens
        // once per launch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        },500);
    }

    String pathName = "";

    /**
     * 开始录像
     */
    public void startMonitorRecoding(Contact contact) {
        // If no file name can be built (NoSuchFieldException or NullPointerException), a
        // missing-storage toast is shown and nothing is recorded. The parameter shadows the field
        // of the same name.
        try {
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException e) {
            com.landalia.utils.T.show(context, com.dranovio.ieye.R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            com.landalia.utils.T.show(context, com.dranovio.ieye.R.string.sd_no_exist, 2000);
            e.printStackTrace();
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
     * 正常退出的时候停止录像
     */
    public void stopMonitorReocding() {
        // The flag is cleared before stopping; a return of 0 from stopRecoding shows an error,
        // otherwise the folder (video path, account number, contact id) is shown. The icons are
        // reset either way.
        isRecording = false;
        if (P2PHandler.getInstance().stopRecoding() == 0) {
            T.showLong(context, R.string.recoder_error);
        } else {
            String localPath = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;
            T.showLong(context, getResources().getString(R.string.recoder_stop) + localPath);
        }
        iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
        iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
        if (PanFunction != null) {
            PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
        }
        DismissRecordStateView();
    }

    /**
     * 录像状态/定时拍照图片的view初始化
     */
    private void ShowRecordStateView(int rot, int pic) {
        // The indicator is created on first use with the orientation of that moment; later calls
        // only switch its picture and restart the animation.
        if (vRecordStatus == null) {
            vRecordStatus = new VideoStatusView(context, rot, pic);
            layout_p2p.addView(vRecordStatus);
        } else {
            vRecordStatus.setState(pic);//切换显示
        }
        vRecordStatus.setVisibility(View.VISIBLE);
        vRecordStatus.startLoading();//动画
    }

    /**
     * 隐藏录像LOGO
     */
    private void DismissRecordStateView() {
        if (vRecordStatus != null)
            vRecordStatus.setVisibility(View.GONE);

    }

    /**
     * 密码判断
     *
     * @param userPwd
     */
    private boolean isValidPwd(String userPwd) {
        // A password that is empty after trimming, or longer than 30 characters untrimmed, is
        // rejected with a toast.
        if (TextUtils.isEmpty(userPwd.trim())) {
            T.showShort(context, R.string.input_device_pwd);
            return false;
        } else if (userPwd.length() > 30) {
            T.showShort(context, R.string.device_password_invalid);
            return false;
        }
        return true;
    }

    PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {

        @Override
        public void knowClick() {
            finish();
        }

        @Override
        public void inputPwdClick(InputPasswordDialog inputPwdDialog, String oldPwd, String newPwd) {
            // A valid new password is stored both as typed and as EntryPassword's result, the
            // defence state is set to 2 and the modify time to seconds. The device list is updated
            // only if it already holds the contact, and then the device is redialled and queried.
            if (!isValidPwd(newPwd)) {
                return;
            }
            if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
                inputPwdDialog.dismiss();
            }
            String contactPassword = P2PHandler.getInstance().EntryPassword(newPwd);
            contact.userPassword = newPwd;
            contact.contactPassword = contactPassword;
            contact.defenceState = 2;
            contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
            if (FList.getInstance().isContact(contact.contactId) != null) {
                FList.getInstance().update(contact);
                NetDeviceOptioner.getInstance().modifyDevice(contact);
            }

            callDevice();
            getDeviceState();
            loadErrorView.setLoading();
            if (inputPwdDialog != null) {
                inputPwdDialog.dismiss();
            }
        }

        @Override
        public void cancleClick() {
        }
    };


    /**
     * One Timer for the whole screen runs the five-second auto-hide tasks; onDestroy cancels it.
     */
    Timer timer = new Timer();

    /**
     * Requests settings, focus zoom, a password check and the sensor work mode; the answers come
     * back through `br`.
     */
    private void getDeviceState() {
        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getFocusZoom(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getIpContactId(), contact.getPassword());
    }

    private void changeControl() {
        // Only landscape overlays are animated. When shown they slide out; when hidden the title
        // is made visible first so the slide-in can be seen, and the five-second hide timer
        // starts.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (isShowControl) {
            Animation topShow = AnimationUtils.loadAnimation(this, R.anim.monitor_top_out);
            topShow.setAnimationListener(animationListener);
            Animation bottomShow = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_out);
            if (contact.isPanorama()) {
                titleView.startAnimation(topShow);
            } else {
                rl_control.startAnimation(bottomShow);
                titleView.startAnimation(topShow);
            }

        } else {
            titleView.setVisibility(View.VISIBLE);
            Animation topShow = AnimationUtils.loadAnimation(this, R.anim.monitor_top_in);
            topShow.setAnimationListener(animationListener);
            Animation bottomShow = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_in);

            if (contact.isPanorama()) {
                titleView.startAnimation(topShow);
            } else {
                titleView.startAnimation(topShow);
                rl_control.startAnimation(bottomShow);
            }
            startTimer();
        }
    }

    private void startTimer() {
        // The previous task is cancelled so only the latest five-second countdown can hide the
        // overlays.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 5 * 1000);
    }

    class MyTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread and switches to the UI thread; it hides the overlays only if
         * the screen is still landscape and they are still shown.
         */
        @Override
        public void run() {
            ((ApModePanoramaActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (isShowControl) {
                            changeControl();
                        }
                    }
                }
            });

        }
    }

    /**
     * 全景主要播放控件
     */
    private MonitorPanImConView PanDisplayControl;//显示模式

    private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View paramView, int i, int paramInt) {
            // The chosen mode is applied and saved per contact, so initDisplay restores it on the
            // next connection; -1 means the row was not 0 and nothing changes.
            int mode = getPanMode(i, paramInt);
            if (-1 != mode) {
                setShowMode(mode);
                SharedPreferencesManager.getInstance().putLastPanoramicMode(context,contact.contactId, mode);
            }
        }

        @Override
        public void onItemPress(View paramView, int paramInt, boolean paramBoolean) {

        }

        @Override
        public void onControlClick(ViewGroup v, View view) {
            // A control click toggles the display-mode view's own controls.
            if (v instanceof MonitorPanImConView) {
                ((MonitorPanImConView) v).changeControl();
            }
        }
    };


    /**
     * 根据选项切换全景显示模式
     */
    private void changePanMode(int i, int paramInt) {
        // Applies the same index-to-mode mapping as getPanMode directly; rows other than 0 do
        // nothing.
        if (paramInt == 0) {
            if (i == 0) {
                setShowMode(4);
            } else if (i == 1) {
                setShowMode(3);
            } else if (i == 2) {
                setShowMode(5);
            } else if (i == 3) {
                setShowMode(2);
            } else if (i == 4) {
                setShowMode(1);
            } else {
                setShowMode(1);
            }
        }
    }

    /**
     * Only row 0 maps, for example index 2 to mode 5, and any index of 4 or above to 1; other rows
     * return -1.
     */
    private int getPanMode(int i, int paramInt) {
        if (paramInt == 0) {
            if (i == 0) {
                return 4;
            } else if (i == 1) {
                return 3;
            } else if (i == 2) {
                return 5;
            } else if (i == 3) {
                return 2;
            } else if (i == 4) {
                return 1;
            } else {
                return 1;
            }
        }
        return -1;
    }

    /**
     * 初始化画面显示view
     */
    private void initDisplay() {
        // Any earlier display view tagged "PanDisplayControl" is removed first, so repeated
        // RET_P2PDISPLAY broadcasts do not stack copies. The new one starts hidden until
        // showDisplay. Non-180 panoramas restore the last saved mode if one exists.
        if (contact != null && contact.isPanorama()) {
            View display_view = layout_p2p.findViewWithTag("PanDisplayControl");
            if (null != display_view) {
                layout_p2p.removeView(display_view);
            }
            PanDisplayControl = new MonitorPanImConView(context, contact);
            PanDisplayControl.setTag("PanDisplayControl");
            PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
            layout_p2p.addView(PanDisplayControl);
            PanDisplayControl.dissMiss();
            if (contact.is180Panorama()) {
                //部分设备支持自动巡航，所以这里添加
                iv_auto_cruise.setVisibility(View.VISIBLE);
            } else {
                iv_auto_cruise.setVisibility(View.GONE);
                //显示模式的初始化
                int las_mode = SharedPreferencesManager.getInstance().getLastPanoramicMode(this,contact.contactId);
                if (-1 != las_mode){
                    setShowMode(las_mode);
                }
            }
        } else {
            Log.e("initDisplay", "mContact==null or mContact is not Panorama");
        }
    }


    private void showDisplay() {
        // Only panoramas show the display-mode control, and only once initDisplay has created it.
        if (contact != null && contact.isPanorama()) {
            if (null != PanDisplayControl) {
                PanDisplayControl.show();
            }
        }
    }

    private void DismissDisplay() {
        // Hides the display-mode control and detaches it from the video layout.
        if (contact != null && contact.isPanorama()) {
            if (null != PanDisplayControl && null != layout_p2p) {
                PanDisplayControl.dissMiss();
                layout_p2p.removeView(PanDisplayControl);
            }
        }
    }

    private void initTimeTextView() {
        // Replaces the view tagged "TimeTextView"; only panoramas get one, so for other contacts
        // TimeTextView stays null and the time and screenshot overlay steps skip it.
        View view = layout_p2p.findViewWithTag("TimeTextView");
        if (view != null) {
            layout_p2p.removeView(view);
        }
        if (contact != null && contact.isPanorama()) {
            TimeTextView = new MoniterTimeTextview(context, getBlackHigh());
            TimeTextView.setTag("TimeTextView");
            layout_p2p.addView(TimeTextView);
        }
    }

    private MonitorPanView PanFunction;//拍照 等等

    /**
     * 全景模式控制条
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View paramView, int paramInt1, int paramInt2) {

            // Index 0 toggles recording, 1 toggles sound, 2 takes a debounced screenshot after
            // caching the time overlay, and 4 starts auto cruise when the second argument is
            // non-zero.
            switch (paramInt1) {
                case 0:
                    videoRecord();
                    break;
                case 1: {
                    MobileStatUtils.onEvent(context, "setVoiceState", "Sets mute state vertical screen");
                    setVoiceState();
                }
                break;
                case 2:
                    if (Utils.isFastDoubleClick()) return;
                    onPreCapture(Configuration.ORIENTATION_PORTRAIT, -1);
                    capture(0);
                    break;
                case 4:
                    if (paramInt2 != 0) {
                        changeUnityAuto(true);
                    }
                    break;
            }
        }

        @Override
        public void onItemPress(View paramView, int paramInt, boolean paramBoolean) {
            // Pressing and holding the bar's talk item starts talk-back and releasing it stops;
            // speak() checks the audio permission itself.
            if (paramBoolean) {
                speak();
            } else {
                noSpeak();
            }
        }

        @Override
        public void onControlClick(ViewGroup paramViewGroup, View paramView) {
        }
    };

    /**
     * Passed to the preset popup; starts at -1.
     */
    public byte PrePointInfo = -1;

    /**
     * 更换时 的 模式|录像 等
     *
     * @param isPanorama 是否显示全景控制条
     */
    public void changePanFunctionControl(boolean isPanorama) {
        //全景的模式才会走这里
        if (contact != null && contact.isPanorama()) {
            // The landscape panorama bar is built once; its record icon reflects whether recording
            // is running, and it is linked to the panorama parent and added to the video layout.
            // Mode 1 shows it and mode 2 hides it.
            if (null == PanFunction) {
                PanFunction = new MonitorPanView(this, contact.subType);
                PanFunction.setTag("PanFunction");
                PanFunction.setOnMonitorPanClickListner(ItemPanClick);
                if (isRecording) {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
                } else {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
                }
                View views[] = new View[1];
                views[0] = PanFunction;
                ll_panama.setLinkedView(views);
                layout_p2p.addView(PanFunction);
            }
            if (isPanorama) {
                if (ll_panama != null)
                    ll_panama.showVisible(1);

            } else {
                if (ll_panama != null)
                    ll_panama.showVisible(2);
            }
        } else {
            // Non-panorama contacts always use mode 2 and have any display-mode control hidden.
            if (ll_panama != null)
                ll_panama.showVisible(2);

            if (null != PanDisplayControl) {
                PanDisplayControl.setVisibility(View.GONE);
            }
        }
    }

    private void requestAudioPermission() {
        // Without the record-audio permission, a request is made and the ACCEPT result opens audio
        // recording through MediaPlayer; with it, talk-back starts at once.
        if (!PermissionUtils.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
            PermissionUtils.getPermissionCombined(this, REQUEST_AUDIO_SPEAK_PERMISSION_ID,
                    permissionCombinedResult, "android.permission.RECORD_AUDIO");
        } else {
            speak();
        }
    }

    /**
     * Request codes that let permissionCombinedResult tell talk, record and screenshot requests
     * apart.
     */
    public final static int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;//语音权限
    public final static int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;//录像权限
    public final static int REQUEST_SCREEN_SHOT_PERMISSION_ID = 3;//拍照权限
    PermissionUtils.OnPermissionCombinedResult permissionCombinedResult = new PermissionUtils.OnPermissionCombinedResult() {
        @Override
        public void onResult(int requestCode, PermissionUtils.PermissionResultType resultType) {
            String hint;
            if (REQUEST_AUDIO_SPEAK_PERMISSION_ID == requestCode) {
                switch (resultType) {
                    case ACCEPT:
                        MediaPlayer.openAudioRecord(); //答应本地语音输入到对端
                        break;
                    case REFUSE_ONCE:
                        hint = PermissionUtils.getHintStr(ApModePanoramaActivity.this, true, "android.permission.RECORD_AUDIO");
                        if (!TextUtils.isEmpty(hint))
                            T.show(ApModePanoramaActivity.this, hint, 2000);
                        break;
                    case REFUSE_FOREVER:
                        hint = PermissionUtils.getHintStr(ApModePanoramaActivity.this, false, "android.permission.RECORD_AUDIO");
                        if (!TextUtils.isEmpty(hint))
                            PermissionUtils.showHintDialog(ApModePanoramaActivity.this, hint);
                        break;
                }
            } else if (REQUEST_RECORD_VIDEO_PERMISSION_ID == requestCode) {
                switch (resultType) {
                    case ACCEPT:
                        videoRecord();
                        break;
                    case REFUSE_ONCE:
                        hint = PermissionUtils.getHintStr(ApModePanoramaActivity.this, true,
                                "android.permission.READ_EXTERNAL_STORAGE");
                        if (!TextUtils.isEmpty(hint))
                            T.show(ApModePanoramaActivity.this, hint, 2000);
                        break;
                    case REFUSE_FOREVER:
                        hint = PermissionUtils.getHintStr(ApModePanoramaActivity.this, false,
                                "android.permission.READ_EXTERNAL_STORAGE");
                        if (!TextUtils.isEmpty(hint))
                            PermissionUtils.showHintDialog(ApModePanoramaActivity.this, hint);
                        break;
                }
            } else if (REQUEST_SCREEN_SHOT_PERMISSION_ID == requestCode) {
                switch (resultType) {
                    case ACCEPT:
                        // The time overlay is cached before the capture so the saved screenshot
                        // gets its timestamp.
                        onPreCapture(Configuration.ORIENTATION_PORTRAIT, -1);
                        capture(0);
                        break;
                    case REFUSE_ONCE:
                        hint = PermissionUtils.getHintStr(ApModePanoramaActivity.this, true,
                                "android.permission.READ_EXTERNAL_STORAGE");
                        if (!TextUtils.isEmpty(hint))
                            T.show(ApModePanoramaActivity.this, hint, 2000);
                        break;
                    case REFUSE_FOREVER:
                        hint = PermissionUtils.getHintStr(ApModePanoramaActivity.this, false,
                                "android.permission.READ_EXTERNAL_STORAGE");
                        if (!TextUtils.isEmpty(hint))
                            PermissionUtils.showHintDialog(ApModePanoramaActivity.this, hint);
                        break;
                }
            }
        }
    };

    @Override
    public int getActivityInfo_2() {
        return 141;
    }
}
