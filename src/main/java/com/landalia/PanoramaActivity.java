/*
 * Runs a live panoramic camera session for the device contact passed in the launching intent. It
 * dials the device over P2P and reacts to the device's replies through a single broadcast
 * receiver. From the controls it builds, it drives recording, screenshots, talk-back, volume,
 * lights, locks, sensors, presets and panorama view modes. onCreate reads the contact and flags,
 * builds the UI, registers the receiver, then lets initData choose between the offline view, an
 * app update prompt, the password-update flow and monitoring. The receiver sets shared flags such
 * as isMonitoring, connectSenconde and isReject, which click handlers and timers test before
 * acting. Exits funnel through reject(), which isReject lets run once.
 */
package com.landalia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.LayoutInflater;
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
import com.landalia.activity.ModifyRTSPPasswordActivity;
import com.landalia.activity.NetworkModeActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.ApUtils;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.CloudServiceUtil;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.ShowPasswordErrorUtil;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.utils.WindowBrightUtil;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.CountTimeDialog;
import com.landalia.widget.DevOfflinePromptDialog;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.landalia.widget.PromptDialog2;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.UpdatePwdDialog;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.landalia.widget.prepointPopwindow;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.entity.ExpiringServiceDetail;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.pano.BasePanoActivity;
import com.p2p.core.pano.PanoParentRelativelayout;
import com.p2p.core.update.UpdateManager;
import com.p2p.core.utils.MobileStatUtils;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功    能：全景视频
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class PanoramaActivity extends BasePanoActivity implements
        View.OnClickListener, UpdatePwdManger.OnUpdatePwdDialogListener {


    /**
     * Request codes handed to PermissionUtils.getPermissionCombined. permissionCombinedResult
     * branches on them, so a grant leads to the matching action: opening audio recording, toggling
     * video recording, or taking a screenshot.
     */
    public static final int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;
    public static final int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;
    public static final int REQUEST_SCREEN_SHOT_PERMISSION_ID = 3;


    /**
     * Orientation last reported by onConfigurationChanged, compared with the Configuration values
     * 1 (portrait) and 2 (landscape). initUI sets it to 1. It decides which control bar is
     * visible, whether changeControl acts, and whether the auto-hide task hides anything.
     */
    private int screenOrientation;
    /**
     * Orientation last computed by the orientation listener. A new reading is applied only when it
     * differs from this value, so setScreenOritation is not called again for the same pose.
     */
    int mOrientation;


    /**
     * Timestamp overlay on the video. It is recreated on every RET_P2PDISPLAY. Its drawing cache
     * is captured in onPreCapture so DrawTextImageTask can draw the time onto a saved screenshot.
     */
    private MoniterTimeTextview TimeTextView;


    private static final String TAG = "PanoramaActivity";

    /**
     * Popup heights in dp. They are converted with Utils.dip2px before being passed to the
     * wireless lock popup and the smart switch popup.
     */
    private static final int LOCKHEIGHT = 112;
    private static final int SwitchH = 107;


    /**
     * Set only after regFilter has registered br, so onDestroy unregisters only when registration
     * happened. onCreate returns before registering when the contact cannot be monitored.
     */
    private boolean isRegFilter = false;
    private boolean isSurpportOpenDoor = false;
    private boolean isShowScreenShot = false;
    /**
     * True while talk-back is active. Full screen, the title view's back action and orientation
     * changes from the listener are all ignored while it is set.
     */
    private boolean isSpeak = false;
    private boolean isCloseVoice = false;
    private boolean isRequestRecord = false;
    /**
     * True between a successful starRecoding and stopMonitorReocding. reject, the back button and
     * the watch timeout stop a running recording before the session ends.
     */
    private boolean isRecording = false;
    /**
     * Set when the device reports RET_P2PDISPLAY. Presets, talk-back, recording, red light,
     * dual-camera zoom and the header capture on exit all test it first.
     */
    private boolean isMonitoring = false;
    /**
     * False until the first frame or the first retry. While false, a rejection with a code other
     * than 9 triggers one silent redial in showError instead of an error display.
     */
    private boolean connectSenconde = false;
    /**
     * Guards teardown in reject, reloadActivity and the watch timeout, so the P2P session is
     * finished once per call attempt. callDevice and callDeviceById clear it again when dialling.
     */
    private boolean isReject = false;
    /**
     * Whether the landscape title and controls are on screen. animationListener flips it only when
     * the title animation ends.
     */
    private boolean isShowControl = true;
    /**
     * Taken from the intent extra needUpdatePwd. When set, the password update is forced before
     * monitoring, extra broadcasts are registered, and the refresh button runs the full
     * startMonitor path.
     */
    private boolean needUpdatePwd;


    /**
     * currentVolume is the music stream level this screen tracks. It is read at start, changed by
     * the volume keys and restored in onDestroy. closeVoice mutes the stream without touching it,
     * so openVoice can return to it.
     */
    private int currentVolume;
    private int maxVolume;
    /**
     * From the intent extra connectType. With 0, an offline contact shows the offline view. With
     * 1, a code-9 rejection ends the session through showSingleHangupDialog.
     */
    private int connectType;


    private ImageView back_btn;
    private TextView title;
    private ImageView iv_p_video;
    private ImageView iv_p_speak;
    private ImageView iv_p_screenshot;
    private ImageView iv_p_voice;
    private MonitorTitleView titleView;

    private MonitorLoadErrorView loadErrorView;


    private RelativeP2PView layout_p2p;
    private RelativeLayout layout_title;
    private LinearLayout p_control;
    private LinearLayout l_control;
    private ImageView iv_full_screen;
    private ImageView iv_hangup;
    private ImageView iv_l_voice;
    private ImageView iv_l_screenshot;
    private ImageView iv_defence_state;
    private ImageView iv_l_speak;
    private ImageView iv_l_video;
    private RelativeLayout rl_control;
    private MenuRecycleView control_list;
    private HeaderView header_view;


    private LockPopWindow lockPop;
    private SpeakVoiceState speakVoiceState;
    private VideoStatusView vRecordStatus;

    /**
     * Menu items built in initUIbyDeviceType and handed to control_list in one call. Items created
     * later from broadcasts (lamp, white light, red light, zoom) are added straight to
     * control_list instead.
     */
    private ArrayList<MenuItemView> list = new ArrayList<>();
    private OrientationEventListener mOrientationEventListener;

    /**
     * PanFunction is the landscape function bar and PanDisplayControl the panorama mode bar. Both
     * are created only for contacts whose isPanorama() is true, so every use is null-checked.
     */
    private MonitorPanView PanFunction;
    private MonitorPanImConView PanDisplayControl;
    private RememberPontPopWindow prepointPop;
    private Contact contact;
    private Context context;
    private Timer touchTimer;
    /**
     * Loading dialog shared by several flows. The password-check and RTSP reply branches test
     * whether it is showing, which separates requests made from a button from background queries.
     */
    private NormalDialog loadDialog;
    private AudioManager audioManager;


    /**
     * Crop parameters for the panorama. The ratio is in hundredths (100 becomes 1.0f) and the
     * centre coordinates in thousandths (500 becomes 0.5f); they are divided when passed to
     * setCutRatio. RET_P2PPARAM overwrites them only when the device reports different values.
     */
    private int curCutRatio = 100;
    private int curCutX = 500;
    private int curCutY = 500;
    /**
     * Records the isH265 flag of the last P2P_RESOLUTION_CHANGE broadcast.
     */
    boolean isH265 = false;


    /**
     * Preset popup callbacks. An empty selection is refused before any confirmation is shown.
     * Adding a preset sends operation 1 through Utils.setPrePoints and shows the loading dialog
     * while the reply is awaited.
     */
    private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {
        @Override
        public void onDeletePrepoint(List<String> prepointList, int prePoint) {
            if (prepointList.size() <= 0) {
                T.showLong(context, R.string.selecte_least_one);
                return;
            }
            deletedPrepoint(prepointList.size(), prePoint);
        }

        @Override
        public void addPrepoint(int prePoint) {
            Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 1, prePoint);
            showLoadingDialog();
        }
    };


    /**
     * Opens the saved screenshot in a ScreenShotDialog when its preview is tapped, and only if the
     * file still exists. isShowScreenShot follows the dialog: set on show, cleared on dismiss.
     */
    RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {
        @Override
        public void onClickScreenShot(String filePath) {
            File file = new File(filePath);
            if (file.exists()) {
                LocalRec rec = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
                isShowScreenShot = true;
                screenShotDialog = new ScreenShotDialog(context, rec);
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
     * Built in initUI with loadErrorView and this activity as listener. It runs the forced
     * password update when needUpdatePwd is set and reports back through onCloseBTClick.
     */
    UpdatePwdManger updatePwdManger;

    /**
     * Push-to-talk for devices not handled as door devices. A press starts talk-back only while
     * monitoring; otherwise it returns false and does not consume the touch. Release always calls
     * noSpeak, even if talk-back never started.
     */
    private View.OnTouchListener speakListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isMonitoring) {
                        return false;
                    }
                    requestAudioPermission();
                    return true;
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    return true;
            }
            return false;
        }
    };

    /**
     * Handler given to DrawTextImageTask along with the cached timestamp bitmap. On message 1000
     * it previews the first path from Utils.getScreenShotImagePath for this contact. It also turns
     * off the timestamp view's drawing cache that onPreCapture enabled.
     */
    private Handler CopyImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                List<String> imagepaths = null;
                imagepaths = Utils.getScreenShotImagePath(contact.contactId, 1);
                String imagePath = imagepaths.get(0);
                layout_p2p.showScreenShotImageView(imagePath, screenOrientation, 1.0f);
                T.showShort(context, getResources().getString(R.string.live_capture_saved_in, AppConfig.Relese.SCREENSHORT));
                if (TimeTextView != null) {
                    TimeTextView.setDrawingCacheEnabled(false);
                }
            }
            return false;
        }
    });
    /**
     * Bitmap of the timestamp overlay, taken from its drawing cache in onPreCapture. It is passed
     * to DrawTextImageTask together with the screenshot path.
     */
    private Bitmap TextViewCatch;


    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView view) {
            controlType(view);
        }
    };
    /**
     * Preset information passed to RememberPontPopWindow when the preset popup opens; it starts at
     * -1.
     */
    public byte PrePointInfo = -1;

    /**
     * The title view's back action returns to portrait through setScreenOritation(1), unless
     * talk-back is active.
     */
    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {
        @Override
        public void onback() {
            if (!isSpeak) {
                setScreenOritation(1);
            }
        }
    };

    /**
     * Retry from the error view. With a pending password update the full startMonitor path runs
     * (panorama setup, dial and state queries); otherwise only the P2P call is repeated. In both
     * cases the view switches to its loading state.
     */
    MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {
        @Override
        public void onRefresh() {
            if (needUpdatePwd) {
                startMonitor();
            } else {
                callDevice();
            }
            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Set by the 15-minute watch task when it ends the session. The next code-9 rejection with a
     * connectType other than 1, or with reject already run, consumes it and shows the error view.
     */
    private boolean isTimeOut;

    /**
     * Single receiver for the device replies registered in regFilter. Several action groups have
     * empty branches and are received without effect. Branches that update menu items compare the
     * reply's device id with the contact's ids before acting.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Audio is opened as soon as the call is accepted, before P2P_READY starts playback.
            if (intent.getAction().equals("com.dranovio.ieye.P2P_ACCEPT")) {
                Log.e("TimeTest", "------------P2P_ACCEPT-------------");
                openAudio();
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_READY")) {
                Log.e("TimeTest", "------------P2P_READY-------------");
                Log.e("dxsTest", "P2P_READY");
                // The watch timer starts only when Utils.ipToIntValue turns the contact's address
                // into 0.
                if (contact != null) {
                    if (Utils.ipToIntValue(contact.ipadressAddress) == 0) {
                        startTouchTimer();
                    }
                }

                StartGetBitRate();

                // Auto-record runs only when the launching intent set requestRecord and the
                // alarm_monitor_auto_record setting is on. delayStartRecord waits 500 ms, then
                // clears isRequestRecord, so this happens once per screen.
                SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
                boolean isAutoRecord = preferencesManager.getSystemSet(context, "alarm_monitor_auto_record");
                if (isRequestRecord && isAutoRecord) {
                    delayStartRecord();
                }
                startPlay();

                // A failure to put the player into panorama mode is only printed; playback
                // continues.
                try {
                    MediaPlayer.getInstance()._setPanorama(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_P2PDISPLAY")) {
                Log.e("TimeTest", "------------RET_P2PDISPLAY-------------");

                // First frame displayed. Marking the connection as established makes later
                // rejections visible in showError, and setting isMonitoring unlocks the
                // monitoring-only actions.
                connectSenconde = true;
                isMonitoring = true;
                header_view.setVisibility(View.GONE);

                // initDisplay rebuilds the mode bar and restores the saved mode before showDisplay
                // reveals it. initTimeTextView replaces any earlier overlay, so repeated display
                // replies do not stack views.
                initDisplay();
                showDisplay();
                initTimeTextView(); //重新叠加时间

                if (loadErrorView != null) {
                    loadErrorView.setVisibility(View.GONE);
                }
                setSettingIsHide(false);

            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_REJECT")) {
                // The code defaults to 9 when the extra is missing. For code 9, connectType 1 ends
                // the session through the hang-up dialog unless reject already ran. Otherwise the
                // error view appears only if the watch timer ended the session.
                String error = intent.getStringExtra("error");
                int errorCode = intent.getIntExtra("code", 9);
                showError(error, errorCode);

                if (errorCode == 9) {
                    if (connectType == 1 && !isReject) {
                        showSingleHangupDialog();
                    } else {
                        if (isTimeOut) {
                            isTimeOut = false;
                            if (loadErrorView != null) {
                                loadErrorView.setError("");
                                loadErrorView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE")) {
                // 监听人数改变
                int number = intent.getIntExtra("number", -1);
                int isRecording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);

                // addType 2 contacts pass false as the second argument of setWatchNumber; all
                // others pass true.
                if (titleView != null) {
                    if (contact.getAddType() == 2) {
                        titleView.setWatchNumber(number, false);
                    } else {
                        titleView.setWatchNumber(number, true);
                    }

                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_TF_VIDEO_STATE")
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT")
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE")
                    || intent.getAction().equals(
                    "com.dranovio.ieye.RET_SET_REMOTE_DEFENCE")
                    || intent.getAction().equals(
                    "com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE")
                    ) {
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE")) {
                // Layout read here: byte 4 is the sensor count, Utils.bytesToInt at offset 5 the
                // sensor block length, byte 9 the command count and offset 10 the command block
                // length. These are read only when boption is 1 and at least 14 bytes arrived.
                // After parsing, a type-1 lamp query goes out for every stored control sensor.
                String deviceId = intent.getIntExtra("iSrcID", 0) + "";
                byte errorType = intent.getByteExtra("boption", (byte) -1);
                byte[] parsamt = intent.getByteArrayExtra("data");
                if (errorType == 1) {
                    if (parsamt == null || parsamt.length < 14) {
                        return;
                    }
                    int sensorLen = Utils.bytesToInt(parsamt, 5);
                    int commandLen = Utils.bytesToInt(parsamt, 10);
                    paserSensorData(parsamt, parsamt[4], sensorLen, parsamt[9], commandLen);
                    getLampState((byte) 1);
                }
                // SwitchPopState becomes 1 after any work-mode reply, whether or not it was
                // parsed, and an existing switch popup is told.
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
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_ALLARMIMAGE")
                    ) {
            } else if (intent.getAction().equals("com.dranovio.ieye.GET_LAMP_STATUS")) {
                // The lamp item is created once and reused. Status 1 shows it closed, any other
                // value except -1 open. addType 2 contacts get no lamp item. addItem is called on
                // every qualifying reply.
                int status = intent.getIntExtra("result", -1);
                String did = intent.getStringExtra("deviceId");
                if (did.equals(contact.getRealContactID())) {

                    if(contact!=null && contact.getAddType() == 2) return;

                    if (status != -1) {
                        if (lampItem == null) {
                            lampItem = new MenuItemView(context);
                            lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff,
                                    R.drawable.lighton, R.drawable.lighton,
                                    R.drawable.switch_loading);
                            lampItem.setFunType(3);
                            lampItem.setShowPosition(3);
                            lampItem.setOnClickMenuItemViewListener(itemViewListener);

                        }
                        if (status == 1) {
                            lampItem.setOpen(false);
                        } else {
                            lampItem.setOpen(true);
                        }
                        control_list.addItem(lampItem);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.SET_LAMP_STATUS")
                    || intent.getAction().equals("com.dranovio.ieye.ACK_SET_LAMP_STATUS")
                    || intent.getAction().equals("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING")
                    || intent.getAction().equals("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION")
                    || intent.getAction().equals("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION")
                    || intent.getAction().equals("com.dranovio.ieye.DELETE_BINDALARM_ID")
                    ) {
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD")) {
                // The reply is matched on contactId or the IP mark. 9999 opens the password error
                // dialog and 9998 repeats the check. 9997 and 9996 act only while the loading
                // dialog is showing, as after onSetClick. The check sent by getDeviceState runs
                // without that dialog, so its 9997 reply does not open settings.
                int result = intent.getIntExtra("result", -1);
                String did = intent.getStringExtra("deviceId");

                if (did.equals(contact.contactId) || did.equals(contact.getIpMark())) {
                    if (result == 9999) {
                        showPasswordErrorDialog();
                    } else if (result == 9998) {
                        P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                    } else if (result == 9997) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                            if (contact == null || contact.contactId == null) {
                                return;
                            }
                            Contact cont;
                            // When FList reports AP mode, MainControlActivity gets a new Contact
                            // instead of the stored one. It has id "1", type 7, password "0", mode
                            // 1 and the address from Utils.getAPDeviceIp. A failed address lookup
                            // is only printed.
                            if (FList.getInstance().isApMode(contact.contactId)) {
                                cont = new Contact();
                                cont.contactName = contact.contactName;
                                cont.contactPassword = "0";
                                cont.messageCount = 0;
                                cont.contactId = "1";
                                cont.contactType = 7;
                                try {
                                    cont.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                }
                                cont.mode = 1;
                            } else {
                                cont = contact;
                            }

                            Intent intent2 = new Intent();
                            intent2.setClass(context, MainControlActivity.class);
                            intent2.putExtra("contact", cont);
                            intent2.putExtra("type", contact.contactType);
                            intent2.putExtra("connectType", connectType);
                            intent2.putExtra("isMonitor", true);
                            context.startActivity(intent2);
                            // The session ends right after settings are launched, so the stream
                            // does not keep running behind the settings screen.
                            reject();
                        }
                    } else if (result == 9996) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                            T.showShort(context, R.string.insufficient_permissions);
                        }
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_WHITELIGHT")) {
                // On failure, the tag flip the click handler made in advance is undone and the
                // icon redrawn. On success only the message changes.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    T.showShort(context, getString(R.string.set_wifi_success));
                } else {
                    int curValue = (int) whitelight.getTag();
                    if (curValue == 1) {
                        whitelight.setTag(0);
                        showWhiteLight();
                    } else {
                        whitelight.setTag(1);
                        showWhiteLight();
                    }
                    T.showShort(context, getString(R.string.set_wifi_pwd_fail));
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE")) {
                // Ignored for other devices and for addType 2 contacts. The first reply creates
                // the white-light item with the reported tag; it stays hidden until
                // RET_GET_WHITELIGHT_SUPPORT sets lightSupport to 1. Later replies only refresh
                // the tag and the icon.
                int result = intent.getIntExtra("result", -1);
                String did = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(did)) {
                    return;
                }
                if(contact!=null && contact.getAddType() == 2) return;

                lightState = result;
                ELog.zxy("获取白光灯状态：" + result);
                if (whitelight == null) {
                    whitelight = new MenuItemView(context);
                    whitelight.setTag(result);
                    showWhiteLight();
                    whitelight.setFunType(4);
                    whitelight.setOnClickMenuItemViewListener(new MenuItemView.OnClickMenuItemViewListener() {
                        @Override
                        public void onClick(MenuItemView view) {
                            int curValue = (int) whitelight.getTag();
                            if (curValue == 1) {
                                whitelight.setTag(0);
                                showWhiteLight();
                                P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0x00, contact.getDeviceIp());
                            } else {
                                whitelight.setTag(1);
                                showWhiteLight();
                                P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0x01, contact.getDeviceIp());
                            }
                        }
                    });
                    if (lightSupport != 1) {
                        whitelight.setVisibility(View.GONE);
                    }
                    control_list.addItem(whitelight);
                    //开启轮询
                    if (whitelightHandler != null) {
                        // The runnable posts itself again every 30 000 ms, so the state is polled
                        // until onDestroy removes the handler's callbacks. It runs only when
                        // whitelightHandler has been set.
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
                // Result 0x03 marks the light as supported. The item is shown only if a state
                // reply already arrived; lightState leaves -1 only in the branch that also creates
                // whitelight, so whitelight exists whenever that test passes.
                int result = intent.getIntExtra("result", -1);
                ELog.zxy("获取61号命令：" + result);
                if (result == 0x03) {
                    lightSupport = 1;
                    if (lightState != -1) {
                        whitelight.setVisibility(View.VISIBLE);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_REDLIGHT_STATE")) {
                // addType 2 contacts and other devices are ignored. The red-light item is created
                // once. Status 1 shows it open and any other value except -1 closed, the reverse
                // of the lamp mapping above.
                if(contact!=null && contact.getAddType() == 2) return;

                int status = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "RET_GET_REDLIGHT_STATE" + status);
                String did = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(did)) {
                    return;
                }
                if (status != -1) {
                    if (redLightItem == null) {
                        redLightItem = new MenuItemView(context);
                        redLightItem.buildSwitchLoaddingType(R.drawable.red_light_off, R.drawable.red_light_off,
                                R.drawable.red_light_on, R.drawable.red_light_on,
                                R.drawable.switch_loading);
                        redLightItem.setFunType(7);
                        redLightItem.setShowPosition(7);
                        redLightItem.setOnClickMenuItemViewListener(itemViewListener);

                    }
                    if (status == 1) {
                        redLightItem.setOpen(true);
                    } else {
                        redLightItem.setOpen(false);
                    }
                    control_list.addItem(redLightItem);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM")) {
                int status = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "RET_GET_DOUBLE_CAMERA_ZOOM" + status);
                String did = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(did)) {
                    return;
                }
                if (status != -1) {
                    if (cameraZoomItem == null) {
                        cameraZoomItem = new MenuItemView(context);
                        cameraZoomItem.buildSwitchLoaddingType(R.drawable.double_camera_one, R.drawable.double_camera_one,
                                R.drawable.double_camera_double, R.drawable.double_camera_double,
                                R.drawable.switch_loading);
                        cameraZoomItem.setFunType(8);
                        cameraZoomItem.setShowPosition(8);
                        cameraZoomItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    // The status is split into bytes by MyUtils.intToBytes2 and only index 3 is
                    // read. 1 shows the zoom item closed and 2 shows it open; any other value
                    // leaves it as it was, but it is still added.
                    byte[] params = MyUtils.intToBytes2(status);
                    if (params[3] == 1) {
                        cameraZoomItem.setOpen(false);
                    } else if (params[3] == 2) {
                        cameraZoomItem.setOpen(true);
                    }
                    control_list.addItem(cameraZoomItem);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM")) {
                // Success toggles the zoom item. Failure calls setDoubleCameraZoomState(false),
                // which leaves the item unchanged.
                int status = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "ACK_RET_SET_DOUBLE_CAMERA_ZOOM" + status);
                String did = intent.getStringExtra("deviceId");
                if (!did.equals(contact.getRealContactID())) {
                    return;
                }
                if (status == 0) {
                    setDoubleCameraZoomState(true);
                    T.showShort(context, R.string.set_wifi_success);
                } else {
                    setDoubleCameraZoomState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE")) {
                // Same rule for the red light: success toggles the item, failure keeps its state.
                int status = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "ACK_RET_SET_REDLIGHT_STATE" + status);
                String did = intent.getStringExtra("deviceId");
                if (!did.equals(contact.getRealContactID())) {
                    return;
                }
                if (status == 0) {
                    setRedLightState(true);
                    T.showShort(context, R.string.set_wifi_success);
                } else {
                    setRedLightState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if ("com.dranovio.ieye.RET_P2PPARAM".equals(intent.getAction())) {
                // A ratio of 0 becomes 100, and cutX and cutY both 0 become the centre 500/500. If
                // the normalised triple equals the current one, nothing is stored or applied.
                // Example: cutRatio 80, cutX 450, cutY 520 gives setCutRatio(0.45f, 0.52f, 0.8f).
                int cutRatio;
                int cutX;
                int cutY;
                cutRatio = intent.getIntExtra("cutRatio", 100);
                cutX = intent.getIntExtra("cutX", 500);
                cutY = intent.getIntExtra("cutY", 500);
                Log.e("get_x_y_scale", "cutRatio= " + cutRatio + " ;cutX= " + cutX + " ;cutY= " + cutY);

                if (cutRatio == 0) {
                    cutRatio = 100;
                }

                if (cutX == 0 && cutY == 0) {
                    cutY = 500;
                    cutX = 500;
                }

                if (curCutRatio == cutRatio && curCutX == cutX && curCutY == cutY) {
                    return;
                }

                curCutRatio = cutRatio;
                curCutX = cutX;
                curCutY = cutY;

                contact.setCutRatio(cutRatio);
                contact.setCutXValue(cutX);
                contact.setCutYValue(cutY);
                // The new values are saved through FList only when the contact is not in AP mode
                // and its id is not "1".
                if (!FList.getInstance().isApMode(contact.contactId)) {
                    if (!"1".equals(contact.contactId)) {
                        FList list = FList.getInstance();
                        list.update(contact);
                    }
                }

                setCutRatio(curCutX / 1000f, curCutY / 1000f, curCutRatio / 100f);

                ELog.hdl("cutRatio = " + cutRatio);

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DELETE_VISITOR")) {
                // This action carries its id in the deviceID extra. A match shows the
                // single-button dialog that finishes the activity.
                String did = intent.getStringExtra("deviceID");

                if (!TextUtils.isEmpty(did) && did.equals(contact.getRealContactID())) {
                    showDeleteDialog();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_PERMISSION_MODIFY")) {
                String id = intent.getStringExtra("desID");
                int permission = intent.getIntExtra("permission", -1);

                // A new permission value refreshes the talk-back buttons. Without permission 6 the
                // defence icon is hidden; with it, the NPC settings are requested again.
                if (id.equals(contact.getRealContactID())) {
                    if (permission != -1) {
                        contact.setPermission(permission);
                        showSpearkUI();
                        if (!contact.hasPermission(6)) {
                            iv_defence_state.setVisibility(View.GONE);
                        } else {
                            P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                        }

                    }

                }
            } else if ("com.dranovio.ieye.P2P_RESOLUTION_CHANGE".equals(intent.getAction())) {
                isH265 = intent.getBooleanExtra("isH265", false);
            } else if ("com.dranovio.ieye.RET_GET_RTSP_TYPE".equals(intent.getAction())) {
                // Acts only for online contacts (onLineState 1) with a matching id and an addType
                // other than 2. State 1 makes setCloseRtsp send status 0 without asking the user.
                String did = intent.getStringExtra("deviceId");
                int rtspState = intent.getIntExtra("result", -1);
                if (contact.onLineState != 1) return;
                if (!did.equals(contact.getRealContactID())) return;
                if (contact.getAddType() == 2) return;

                if (rtspState == 1) {
                    setCloseRtsp();
                }
            } else if ("com.dranovio.ieye.RET_SET_RTSP_TYPE".equals(intent.getAction())) {
                // Reply to setRTSPStatus. Result 0 shows the success prompt, whose dismissal
                // redials. Any other result redials at once and shows the loading view.
                int result = intent.getIntExtra("result", -1);
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                if (result == 0) {
                    showCloseRtspSuccessDialog();
                } else {
                    callDevice();
                    loadErrorView.setLoading();
                    loadErrorView.setVisibility(View.VISIBLE);
                    T.showShort(context, R.string.set_wifi_pwd_fail);
                }
            }

        }
    };
    /**
     * task and touchTimer drive the 15-minute watch limit. timerTask is a separate task on the
     * timer field and hides landscape controls after 5 s.
     */
    private TimerTask task;
    MyTimerTask timerTask;

    /**
     * lockState -1 or 0 selects the wired door confirmation and 1 the wireless lock popup.
     * lockIndex records which wireless lock was tapped, for the confirm handler.
     */
    private int lockState = -1;
    private int lockIndex = -1;

    /**
     * Control sensors parsed from RET_GET_SENSOR_WORKMODE, with duplicates skipped by their first
     * four data bytes. The list is passed to the switch popup and walked for lamp queries.
     */
    private List<Sensor> sensors = new ArrayList<>();

    private int SwitchPopState = 0;

    /**
     * Only control sensors react. Lamp state 1 or 3 sends a type-3 request and 2 or 4 a type-2
     * request. The state is then set to 0 and the popup row redrawn, whatever the previous value.
     */
    private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {
        @Override
        public void onSwitchClick(int ID, Sensor sensor) {
            if (sensor.isControlSensor()) {
                if (sensor.getLampState() == 0x01 || sensor.getLampState() == 0x03) {
                    getLampState((byte) 3, sensor);
                } else if (sensor.getLampState() == 0x02 || sensor.getLampState() == 0x04) {
                    getLampState((byte) 2, sensor);
                }
                sensor.setLampState((byte) 0);
                switchPop.updataswitch(ID);
            }
        }
    };
    /**
     * lightSupport becomes 1 after the support reply. lightState stays -1 until the first
     * white-light state reply, and the item is made visible only when both are known.
     */
    int lightSupport;
    int lightState = -1;
    private MenuItemView whitelight;
    private Handler whitelightHandler;
    /**
     * Time of the last back press. A second press within 2000 ms ends the session.
     */
    private long exitTime = 0;
    private MenuItemView lampItem;
    private MenuItemView redLightItem;
    private MenuItemView cameraZoomItem;
    String pathName = "";

    SwitchPopwindow switchPop;

    /**
     * Order matters: initUI must run before showSpearkUI and initData, which use its views.
     * regFilter relies on updatePwdManger, which initUI creates. When the contact cannot be
     * monitored the method stops after the password error, so no receiver is registered and no
     * call is made.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addStatusBar();
        setContentView(R.layout.activity_panamo);
        context = this;
        setWindowFlag();
        contact = (Contact) getIntent().getSerializableExtra("contact");
        connectType = getIntent().getIntExtra("connectType", 0);
        isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);
        needUpdatePwd = getIntent().getBooleanExtra("needUpdatePwd", false);
        initUI();
        showSpearkUI();
        if (!contact.isCanMonitor()) {
            showPasswordErrorDialog();
            return;
        }

        getCurrentAndMaxVolume();
        regFilter();

        // A stored ratio of 0 keeps the default 100, the same normalisation RET_P2PPARAM applies.
        if (contact.getCutRatio() != 0) {
            curCutRatio = contact.getCutRatio();
        }

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The playing flag is set on every resume and cleared in onPause.
        P2PConnect.setPlaying(true);
    }

    private void setWindowFlag() {
        Utils.setKeepScreenOn(getWindow());
    }

    /**
     * Binds the views and click targets, picks the network tip, adds the error and title overlays
     * to layout_p2p and creates updatePwdManger. regFilter and checkNeedUpdatePwd depend on it.
     * The settings button starts hidden until the first frame arrives.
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
        tx_offline_time = (TextView) findViewById(R.id.tx_offline_time);
        tx_help = (TextView) findViewById(R.id.tx_help);
        tx_open_offline_notify = (TextView) findViewById(R.id.tx_open_offline_notify);
        ll_offline = (LinearLayout) findViewById(R.id.ll_offline);
        llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
        // Mobile data shows the flow tip at once. On Wi-Fi where ApUtils.currentNetIsApWifi() is
        // false, the cloud renewal check in showRemindTip decides instead.
        if (WifiUtils.isMobileConnected(context)) {
            llMobileFlowTip.show();
        } else if (WifiUtils.isWifiConnected(context) && !ApUtils.currentNetIsApWifi()) {
            showRemindTip();
        }
        tx_help.setOnClickListener(this);
        tx_open_offline_notify.setOnClickListener(this);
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

        if (contact != null) {
            header_view.updateMonitorImage(contact.contactId);
            Utils.setTextWithLimit(title, contact.contactName, 12);
        }


        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        layout_p2p.addView(loadErrorView);


        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);

        initUIbyDeviceType();

        screenOrientation = 1;

        updatePwdManger = new UpdatePwdManger(this, contact, loadErrorView, this);
        layout_p2p.setScreenShotListener(screenShotListener);
        showOrHideSetByAddType();

        setSettingIsHide(true);

        llMobileFlowTip.setOnEventListener(new MobileFlowTipView.OnEventClickListener() {

            @Override
            public void onToBuyCloud() {
                CloudServiceUtil.toBuyCloudService(context, contact, "panoramaMonitor");
            }

            @Override
            public void onFlowTimeOut() {
                showRemindTip();
            }

            // Closing is recorded with CloudServiceUtil only when the tip shows something other
            // than the mobile-flow text; closing the mobile-flow tip stores nothing.
            @Override
            public void onClose() {
                String tipText = llMobileFlowTip.getTipText();
                if (!getResources().getString(R.string.mobile_flow_tip).equals(tipText)) {
                    CloudServiceUtil.putCloseCloudServiceTip(context, contact, 3);
                }
            }
        });
    }

    /**
     * The server is asked about an expiring service only when CloudServiceUtil.showRemind and
     * inTwentyFourHour (with 3) both allow it. The tip is shown only for error code "0" with
     * details whose renewed value is 0. Null data, other codes, missing details and errors all
     * close it.
     */
    private void showRemindTip() {
        if (contact == null) return;

        if (CloudServiceUtil.showRemind(contact) && CloudServiceUtil.inTwentyFourHour(context, contact, 3)) {
            HttpSend.getInstance().getExpiringServiceDetail(contact.contactId, new SubscriberListener<VasBaseResult<ExpiringServiceDetail>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onNext(VasBaseResult<ExpiringServiceDetail> data) {
                    if (data == null) {
                        llMobileFlowTip.close();
                        return;
                    }
                    String errorCode = data.getError_code();
                    switch (errorCode) {
                        case "0":
                            ExpiringServiceDetail expiringServiceDetail = data.getData();
                            if (expiringServiceDetail != null) {
                                if (expiringServiceDetail.getRenewed() == 0) {
                                    llMobileFlowTip.show(false);
                                } else {
                                    llMobileFlowTip.close();
                                }
                            } else {
                                llMobileFlowTip.close();
                            }
                            break;
                        default:
                            llMobileFlowTip.close();
                            break;
                    }
                }

                @Override
                public void onError(String msg, Throwable th) {
                    llMobileFlowTip.close();
                }
            });
        } else {
            llMobileFlowTip.close();
        }
    }

    /**
     * Talk-back stays enabled except for addType 2 contacts with permission management on and no
     * permission 4. For those, the portrait button is disabled and faded to half alpha, the
     * landscape one hidden and isSpeak cleared.
     */
    private void showSpearkUI() {
        if (contact.getAddType() == 2) {
            if (contact.isStartPermissionManage()) {
                if (contact.hasPermission(4)) {
                    iv_p_speak.setEnabled(true);
                    iv_p_speak.setAlpha(1.0f);
                    iv_l_speak.setVisibility(View.VISIBLE);
                } else {
                    isSpeak = false;
                    iv_p_speak.setEnabled(false);
                    iv_p_speak.setAlpha(0.5f);
                    iv_l_speak.setVisibility(View.GONE);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // On a brand and model matched by Utils.isSpecificBrand, a running recording is
                // stopped first and the session ends 200 ms later. stopMonitorReocding clears
                // isRecording, so reject does not stop it again.
                boolean isReject = Utils.isSpecificBrand("vivo", "vivo X9s L");

                if (isRecording && isReject) {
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
            case R.id.iv_set:
                onSetClick();
                break;
            case R.id.iv_full_screen:
                // Full screen is refused during talk-back, matching the orientation listener's
                // rule.
                if (isSpeak) {
                    return;
                }
                setScreenOritation(0);
                break;
            case R.id.iv_p_voice:
            case R.id.iv_l_voice:
                setVoiceState();
                break;
            case R.id.iv_p_screenshot:
            case R.id.iv_l_screenshot:
                // Screenshot and recording first request both storage permissions.
                // permissionCombinedResult continues with the capture or the recording toggle once
                // they are granted.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                PermissionUtils.getPermissionCombined(this, REQUEST_SCREEN_SHOT_PERMISSION_ID, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.iv_p_video:
            case R.id.iv_l_video:
                PermissionUtils.getPermissionCombined(this, REQUEST_RECORD_VIDEO_PERMISSION_ID, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

                break;
            case R.id.iv_p_speak:
            case R.id.iv_l_speak:
                // Click toggle used for contactType 5: a second click stops talk-back, and
                // starting it needs an active stream.
                if (isSpeak) {
                    noSpeak();
                } else if (isMonitoring) {
                    requestAudioPermission();
                }
                break;
            case R.id.iv_auto_cruise:
                changeUnityAuto(true);
                break;

            // Help for an offline device. The dialog's reconnect action opens NetworkModeActivity
            // and finishes this screen without reject.
            case R.id.tx_help:
                DevOfflinePromptDialog promptDialog = new DevOfflinePromptDialog(context);
                promptDialog.setDevOffLineListener(new DevOfflinePromptDialog.DevOffLineListener() {
                    @Override
                    public void onReConnectClick() {
                        promptDialog.dismiss();
                        Intent intent = new Intent(context, NetworkModeActivity.class);
                        context.startActivity(intent);
                        finish();
                    }
                });

                promptDialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * Online contacts first ask for an app update when the stored flag for this device says so and
     * no download is running. Update flag 1 shows the update dialog, whose dismissal starts
     * monitoring. Code "10902012" broadcasts SESSION_ID_ERROR and starts nothing. Other answers
     * and errors go on to checkNeedUpdatePwd. If a download is already running, monitoring starts
     * directly. Offline contacts show the offline view when connectType is 0 and are dialled
     * anyway otherwise.
     */
    private void initData() {

        if (contact != null && contact.onLineState == 1) {
            SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
            boolean isNeedUpdate = preferencesManager.getIsNeedUpdateApp(this, contact.contactId);

            if (isNeedUpdate && !UpdateManager.getInstance().getIsDowning()) {
                HttpSend.getInstance().appUpdate(new SubscriberListener<AppUpdateResult>() {
                    @Override
                    public void onNext(AppUpdateResult o) {

                        if (context == null) return;

                        if (Utils.isTostCmd(o)) {
                            T.showLong(context, Utils.GetToastCMDString(o));
                            return;
                        }

                        switch (o.getError_code()) {
                            case "0":
                                if (1 == o.getUpdateFlag()) {
                                    showAppUpdateDialog(o, true);
                                } else {
                                    checkNeedUpdatePwd();
                                }
                                break;
                            case "10902012":

                                Intent intent = new Intent();
                                intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                                MyApp.app.sendBroadcast(intent);
                                break;
                            default:
                                checkNeedUpdatePwd();
                                break;

                        }

                    }

                    @Override
                    public void onError(String str, Throwable throwable) {
                        checkNeedUpdatePwd();
                    }

                    @Override
                    public void onStart() {

                    }
                });
            } else if (!isNeedUpdate) {
                checkNeedUpdatePwd();
            } else {
                startMonitor();
            }


        } else {
            if (connectType == 0) {
                showOfflineView("");
            } else {
                startMonitor();
            }
        }


        // Runs on every path, the offline view included, so the function bar is set up and the
        // saved mute choice is applied.
        changePanFunctionControl(false);

        setDefaultVolume();
    }

    /**
     * With a pending password update the error view is shown and updatePwdManger takes over;
     * monitoring later resumes through onCloseBTClick or onActivityResult. Otherwise it sets up
     * the panorama, sends the state queries and applies the stored ratio. Unlike startMonitor, it
     * does not call callDevice itself.
     */
    private void checkNeedUpdatePwd() {
        if (needUpdatePwd) {
            loadErrorView.setError("");
            updatePwdManger.updateDevicePwd();
        } else {
            initPano();
            getDeviceState();
            setCutRatio(curCutRatio / 100f);
        }
    }

    /**
     * isConnectP2p is true from initData, so closing the dialog in any way starts monitoring. From
     * onSetClick it is false and dismissal does nothing more. Touches outside do not close it.
     */
    private void showAppUpdateDialog(AppUpdateResult o, boolean isConnectP2p) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isConnectP2p) {
                    startMonitor();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_app_strong, null);
        view.findViewById(R.id.close_dialog_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUpdateUtil.getInstance().startDownload(PanoramaActivity.this, o);
            }
        });
        dialog.setContentView(view);
    }

    /**
     * A new dialog is built only when none is showing, so overlapping requests share one. After
     * 10000 ms its timeout listener fires and shows R.string.other_was_checking.
     */
    private void showLoadingDialog() {
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(10000L);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(context, R.string.other_was_checking);
                }
            });
        }
    }

    /**
     * Type 0 is a user screenshot and goes to captureScreenPano(-1, path). Any other type goes
     * with 1, as captureHeader does on exit. onCaptureScreenResult post-processes only results of
     * type -1.
     */
    private void capture(int type) {
        String screenShotPath = Utils.getScreenShotPath(contact, type);

        if (type == 0) {
            captureScreenPano(-1, screenShotPath);
        } else {
            captureScreenPano(1, screenShotPath);
        }
        saveImage(screenShotPath);
    }

    /**
     * The monitor_voice setting true starts muted; false starts with sound at the saved level.
     */
    private void setDefaultVolume() {
        if (!SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice")) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    /**
     * Settings open only after a password check, whose 9997 reply launches MainControlActivity.
     * The same update check as initData runs first, and update flag 1 shows the update dialog
     * instead. When an update is flagged but a download is running, the tap does nothing.
     */
    private void onSetClick() {
        SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
        boolean isNeedUpdate = preferencesManager.getIsNeedUpdateApp(this, contact.contactId);

        if (isNeedUpdate && !UpdateManager.getInstance().getIsDowning()) {
            HttpSend.getInstance().appUpdate(new SubscriberListener<AppUpdateResult>() {
                @Override
                public void onNext(AppUpdateResult o) {
                    if (context == null) return;

                    if (Utils.isTostCmd(o)) {
                        T.showLong(context, Utils.GetToastCMDString(o));
                        return;
                    }
                    switch (o.getError_code()) {
                        case "0":
                            if (1 == o.getUpdateFlag()) {
                                showAppUpdateDialog(o, false);
                            } else {
                                P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                                showLoadingDialog();
                            }
                            break;
                        default:
                            P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                            showLoadingDialog();
                            break;
                    }

                }

                @Override
                public void onError(String str, Throwable throwable) {
                    P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                    showLoadingDialog();
                }

                @Override
                public void onStart() {

                }
            });
        } else if (!isNeedUpdate) {
            P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
            showLoadingDialog();
        }


    }

    private void setVoiceState() {
        if (isCloseVoice) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    /**
     * For contacts where isSmartHomeContatct() is true and addType is not 2, a sensor item with
     * fun type 1 is added and the defence icon hidden. The fun types set here are what controlType
     * switches on.
     */
    private void initUIbyDeviceType() {

        if (contact.isSmartHomeContatct()) {
            if (contact.getAddType() != 2) {
                MenuItemView item = new MenuItemView(context);
                item.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
                item.setFunType(1);
                item.setShowPosition(1);
                item.setOnClickMenuItemViewListener(itemViewListener);
                list.add(item);
            }
            iv_defence_state.setVisibility(View.GONE);
        }


        // contactType 5 uses click toggling for talk-back and gets a door key item (fun type 2)
        // when addType is not 2 or permission 7 is held. Every other type uses push-to-talk
        // through speakListner.
        if (contact.contactType != 5 && !isSurpportOpenDoor) {
            iv_p_speak.setOnTouchListener(speakListner);
            iv_l_speak.setOnTouchListener(speakListner);
        } else {
            iv_p_speak.setOnClickListener(this);
            iv_l_speak.setOnClickListener(this);


            if (contact.getAddType() != 2 || contact.hasPermission(7)) {
                MenuItemView item = new MenuItemView(context);
                item.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
                item.setFunType(2);
                item.setShowPosition(2);
                item.setOnClickMenuItemViewListener(itemViewListener);
                list.add(item);
            }
        }

        if (contact.is180Panorama()) {
            iv_auto_cruise.setVisibility(View.VISIBLE);
        } else {
            iv_auto_cruise.setVisibility(View.GONE);
        }

        // At this point in onCreate, PanDisplayControl has not been created yet; initDisplay
        // builds it after the first frame.
        if (!contact.is360Panorama() && PanDisplayControl != null) {
            PanDisplayControl.dissMiss();
        }
        control_list.setDatas(list);
    }

    /**
     * Rotation is turned into an orientation by getOrientationByRotation and applied only when it
     * changes. -1 (OrientationEventListener.ORIENTATION_UNKNOWN) and readings during talk-back are
     * ignored.
     */
    private void startListenerOrientation() {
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
     * Fun types: 0 presets (needs a stream), 1 switch popup, 2 door, 3 lamp, 4 white light, 7 red
     * light, 8 dual-camera zoom. For 3, 7 and 8 the value sent is the opposite of what the item
     * shows; the item changes only when the device's reply arrives. White light flips its tag at
     * once instead.
     */
    private void controlType(MenuItemView view) {
        switch (view.getFunType()) {
            case 0:
                if (!isMonitoring) {
                    T.showShort(context, R.string.prepoint_cannottosee);
                    return;
                }
                showRememberPontPopWindow();
                break;
            case 2:
                openDoor();
                break;
            case 1:
                showSwitchPop(sensors);
                break;
            case 3:
                if (view.isOpen()) {
                    P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                } else {
                    P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
                }
                break;
            case 4:
                int curValue = (int) view.getTag();
                if (curValue == 1) {
                    view.setTag(0);
                    showWhiteLight();
                    P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0x00, contact.getDeviceIp());
                } else {
                    view.setTag(1);
                    showWhiteLight();
                    P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0x01, contact.getDeviceIp());
                }
                break;
            case 7:
                if (isMonitoring && redLightItem != null) {
                    if (view.isOpen()) {
                        P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 0x00, contact.getDeviceIp());
                    } else {
                        P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 0x01, contact.getDeviceIp());
                    }
                } else {
                    return;
                }
                break;
            case 8:
                if (isMonitoring && cameraZoomItem != null) {
                    if (view.isOpen()) {
                        P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 0x01, contact.getDeviceIp());
                    } else {
                        P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 0x02, contact.getDeviceIp());
                    }
                } else {
                    return;
                }
                break;
        }
    }

    /**
     * 设置双光变倍模式
     *
     * @param success 设备是否设置成功
     */
    private void setDoubleCameraZoomState(boolean success) {
        // Receives the acknowledgement result. true toggles the item; false sets it to the value
        // it already has, so the display stays as it was.
        if (cameraZoomItem != null) {
            if (success) {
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
     * Same rule as the zoom item: success toggles the red-light item, failure leaves it unchanged.
     */
    private void setRedLightState(boolean success) {
        if (redLightItem != null) {
            if (success) {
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

    private PanoParentRelativelayout ll_panama;

    /**
     * Supplies the base class with the panorama parent and caches it in ll_panama.
     * changePanFunctionControl also calls it, so ll_panama is set before initPano runs.
     */
    @Override
    public PanoParentRelativelayout initParent() {
        ll_panama = (PanoParentRelativelayout) findViewById(R.id.rl_parent);
        return ll_panama;
    }

    /**
     * Only one preset popup is created while one is showing. It is anchored at the bottom of
     * pView.
     */
    private void showRememberPontPopWindow() {
        if (prepointPop == null || !prepointPop.isShowing()) {
            prepointPop = new RememberPontPopWindow(context, contact, PrePointInfo);
            prepointPop.setOnPopwindowListner(listner);
            prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * After confirmation, the loading dialog is shown and operation 3 is sent through
     * Utils.setPrePoints for the given preset.
     */
    public void deletedPrepoint(int number, final int prePoint) {
        NormalDialog dialog = new NormalDialog(context, context.getResources().getString(R.string.delete), context.getResources().getString(R.string.sure_to_delete), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

            @Override
            public void onClick() {
                showLoadingDialog();
                Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 3, prePoint);
            }
        });
        dialog.showDialog();

    }

    /**
     * The defence icon is hidden for addType 2 contacts and shown for every other type.
     */
    private void showOrHideSetByAddType() {
        if (contact.getAddType() == 2) {
            iv_defence_state.setVisibility(View.GONE);
        } else {
            iv_defence_state.setVisibility(View.VISIBLE);
        }
    }

    /**
     * addType 2 contacts never show the settings button. For others it is hidden from initUI until
     * RET_P2PDISPLAY calls this with false.
     */
    private void setSettingIsHide(boolean isHide) {
        if (contact.getAddType() == 2) {
            iv_set.setVisibility(View.GONE);
        } else {
            if (isHide) {
                iv_set.setVisibility(View.GONE);
            } else {
                iv_set.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Returns layout_p2p, the same container that holds this screen's error, title, timestamp and
     * panorama overlays.
     */
    @Override
    public ViewGroup initRelativeLayout() {
        return layout_p2p;
    }

    /**
     * Dials the device. It clears isReject so teardown can run again, records the monitored id and
     * sets connection state 1. It then passes the IP contact id, the IP mark, a session id of
     * NpcCommon.mThreeNum plus ":", the video size, the fisheye position and the address from
     * Utils.ipToIntValue.
     */
    @Override
    public void callDevice() {
        isReject = false;
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        String sessionId = NpcCommon.mThreeNum + ":";
        Log.i("PanoramaActivity", "contact:" + contact.contactId);
        P2PHandler.getInstance().call(NpcCommon.mThreeNum, contact.getPassword(), true, 1, contact.getIpContactId(), contact.getIpMark(), sessionId, 1, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
    }

    /**
     * Same call, except contactId replaces the IP contact id and an empty string the IP mark.
     * showError uses it when a rejection message contains "30102005".
     */
    private void callDeviceById() {
        isReject = false;
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        String sessionId = NpcCommon.mThreeNum + ":";
        P2PHandler.getInstance().call(NpcCommon.mThreeNum, contact.getPassword(), true, 1, contact.contactId, "", sessionId, 1, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
    }

    /**
     * When set, the next capture result is dropped and the flag cleared.
     */
    boolean h265RecordScreen = false;

    /**
     * Only successful results of type -1 (user screenshots) are post-processed. The first
     * screenshot path for the contact is passed with the cached timestamp bitmap to
     * DrawTextImageTask, which reports back to CopyImageHandler.
     */
    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int type) {
        Log.e("gw", "onCaptureScreenResult: " + isSuccess + ", " + type + h265RecordScreen);
        if (h265RecordScreen) {
            h265RecordScreen = false;
            return;
        }

        if (isSuccess) {
            if (type == -1) {
                List<String> imagepaths = Utils.getScreenShotImagePath(contact.contactId, 1);
                String imagePath = imagepaths.get(0);
                new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute(imagePath);
            }
        } else {
            T.showShort(context, R.string.capture_failed);
        }
    }

    /**
     * Falls back to 33 when there is no contact.
     */
    @Override
    public int getSubType() {
        return contact == null ? 33 : contact.getSubType();
    }

    @Override
    public void captureHeader() {
        capture(1);
    }

    /**
     * Tapping the video hides the panorama mode bar and, where is180Panorama() is true, stops
     * auto-cruise. It then toggles the landscape controls; in portrait, changeControl returns at
     * once.
     */
    @Override
    public void onParentClick(View v) {
        ELog.dxs("onParentClick:" + String.valueOf(v.getClass()));
        if (contact != null) {
            if (contact.isPanorama()) {
                if (PanDisplayControl != null) {
                    PanDisplayControl.hindControl();
                }

                if (contact != null && contact.is180Panorama()) {
                    changeUnityAuto(false);
                }
            }
        }
        changeControl();
    }

    /**
     * 截图预回调接口
     */
    @Override
    public void onPreCapture(int fishEyeMode, int showHideMode) {
        // Caches the timestamp overlay as a bitmap just before capture. CopyImageHandler turns the
        // cache off again after the image is processed.
        if (TimeTextView != null) {
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    /**
     * The watch timer stops whenever the screen is paused and is restarted only by the next
     * P2P_READY.
     */
    @Override
    protected void onPause() {
        super.onPause();
        P2PConnect.setPlaying(false);
        stopTouchTimer();
    }

    private void openAudio() {
        P2PHandler.getInstance().openAudioAndStartPlaying(1, 1);
    }

    /**
     * Calls setMute(false), switches both talk icons and hides the panorama mode bar. It shows a
     * speaking indicator, created once with the orientation at first use.
     */
    private void speak() {
        setMute(false);
        MobileStatUtils.onEventStart(context, "intercom", "Intercom horizontal screen");
        iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
        setMute(false);
        isSpeak = true;
        if (speakVoiceState == null) {
            speakVoiceState = new SpeakVoiceState(context, screenOrientation);
            layout_p2p.addView(speakVoiceState);
        } else {
            speakVoiceState.setVisibility(View.VISIBLE);
        }

        if (PanDisplayControl != null) {
            PanDisplayControl.hindControl();
        }

    }

    /**
     * Calls setMute(true), restores both talk icons and hides the speaking indicator. It is safe
     * to call when talk-back never started.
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
     * The AudioManager is created once. The music stream level and its maximum are read for
     * restoring and for clamping in dispatchKeyEvent.
     */
    private void getCurrentAndMaxVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * A saved level of 0 is raised to 1, so unmuting after the volume keys reached 0 sets level 1
     * rather than leaving the stream silent.
     */
    private void openVoice() {
        isCloseVoice = false;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
        iv_l_voice.setImageResource(R.drawable.m_voice_on);

        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
        }


        if (currentVolume == 0) {
            currentVolume = 1;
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
     * Registers br for the device reply actions it listens to. Registration is recorded in
     * isRegFilter for onDestroy.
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
        filter.addAction("com.dranovio.ieye.RET_TF_VIDEO_STATE");
        filter.addAction("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
        filter.addAction("com.dranovio.ieye.DELETE_BINDALARM_ID");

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
        filter.addAction("com.dranovio.ieye.P2P_RESOLUTION_CHANGE");
        filter.addAction("com.dranovio.ieye.RET_GET_RTSP_TYPE");
        filter.addAction("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM");
        // From Android 13 (API 33) the receiver is registered with RECEIVER_NOT_EXPORTED, so other
        // apps cannot send these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, filter);
        }


        // The password-update broadcasts are registered through updatePwdManger only when
        // needUpdatePwd is set.
        if (needUpdatePwd) {
            updatePwdManger.registerPwdBroadcast();
        }

        isRegFilter = true;
    }

    /**
     * The RTSP update dialog is shown at most once per screen; showUpdateRtspDialog clears this
     * after showing it.
     */
    boolean isFirstShowRtspUpdate = true;

    /**
     * Sends RTSP status 0 using contactPassword. The RET_SET_RTSP_TYPE branch handles the reply.
     */
    private void setCloseRtsp() {
        P2PHandler.getInstance().setRTSPStatus(contact.getRealContactID(), contact.contactPassword, 0, contact.getDeviceIp());
    }

    UpdatePwdDialog rtspDialog;

    /**
     * Skipped while a password update is pending, after the first display, or while already open.
     * The current call is rejected before the dialog appears. Left opens
     * ModifyRTSPPasswordActivity and ends this session; right sends status 0 behind the loading
     * dialog; close redials.
     */
    private void showUpdateRtspDialog() {
        if (needUpdatePwd) {
            return;
        }

        if (!isFirstShowRtspUpdate) {
            return;
        }

        if (rtspDialog != null) {
            if (rtspDialog.isShowing()) {
                return;
            }
        }

        P2PHandler.getInstance().reject();
        rtspDialog = new UpdatePwdDialog(context, UpdatePwdDialog.DialogType.UPDATE_RTSP_PWD);
        rtspDialog.setContentMsg(getResources().getString(R.string.rtsp_update));
        rtspDialog.setDescription(getResources().getString(R.string.rtsp_update_description));
        rtspDialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent modifyRTSPIntent = new Intent(context, ModifyRTSPPasswordActivity.class);
                modifyRTSPIntent.putExtra("contact", contact);
                modifyRTSPIntent.putExtra("rtspState", 1);
                modifyRTSPIntent.putExtra("isMonitor", true);
                startActivity(modifyRTSPIntent);
                reject();
            }
        });

        rtspDialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private PromptDialog2 closeRtspDialog;

    /**
     * Only one prompt is shown at a time. Dismissing it in any way redials and shows the loading
     * view, so the stream resumes after the success message.
     */
    private void showCloseRtspSuccessDialog() {

        if (closeRtspDialog != null) {
            if (closeRtspDialog.isShowing()) {
                return;
            }
        }

        String msg = getResources().getString(R.string.gpio_success);
        String btText = getResources().getString(R.string.re_open_rtsp_set);
        closeRtspDialog = new PromptDialog2(context, msg, btText);
        closeRtspDialog.setContentGravity(Gravity.CENTER);
        closeRtspDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callDevice();
                loadErrorView.setLoading();
                loadErrorView.setVisibility(View.VISIBLE);
            }
        });
        closeRtspDialog.show();

    }

    /**
     * lockState -1 and 0 both use the wired confirmation; 1 uses the wireless popup. Other values
     * do nothing.
     */
    private void openDoor() {
        if (lockState == -1) {
            wiredLock();
        } else if (lockState == 0) {
            wiredLock();
        } else if (lockState == 1) {
            wirelessLock();
        }
    }

    /**
     * Wireless lock popup: tapping a lock asks for confirmation, a long press renames it. Names
     * are stored per contact and per lock index.
     */
    private void wirelessLock() {
        lockPop = new LockPopWindow(context, null, Utils.dip2px(context, LOCKHEIGHT), lockState, contact.contactId);
        lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {
            @Override
            public void dealLockClick(ImageView lock, int index) {
                lockIndex = index;
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);

                // Names are read with key "lock" + contactId and the lock index. Without a stored
                // name, the title uses R.string.lock with the index, an index below 1 being raised
                // by one, so index 0 shows as 1.
                String lockName = SharedPreferencesManager.getInstance().getData(context, "lock" + contact.contactId, "" + lockIndex);
                int temp = lockIndex;
                if (temp < 1) {
                    temp++;
                }
                if (!TextUtils.isEmpty(lockName)) {
                    dialog.setTitle(getString(R.string.is_open_lock) + lockName);
                } else {
                    dialog.setTitle(getString(R.string.is_open_lock) + getString(R.string.lock) + temp);
                }

                dialog.setTextNo(getString(R.string.cancel));
                dialog.setTextYes(getString(R.string.confirm));
                dialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Lock 1 and lock 2 call setGPIO with 2 and 1 respectively as the fourth
                        // argument and the same three-value array. Other indexes send nothing but
                        // still close the dialog.
                        switch (lockIndex) {
                            case 1:
                                P2PHandler.getInstance().setGPIO(contact.getRealContactID(), contact.getPassword(), 0, 2, new int[]{0xfffffff1, 1000, 0xfffffff1}, contact.getDeviceIp());
                                break;
                            case 2:
                                P2PHandler.getInstance().setGPIO(contact.getRealContactID(), contact.getPassword(), 0, 1, new int[]{0xfffffff1, 1000, 0xfffffff1}, contact.getDeviceIp());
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
                inputLockDialog.settingDialog(getString(R.string.custom_lock_name), "", getString(R.string.hint_input_lock_name), 100,
                        context.getString(R.string.confirm), context.getString(R.string.cancel), 128);
                inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {

                    @Override
                    public void onOkClick(String arg, String lockName) {
                        // Names must be 1 to 10 characters. On invalid input the dialog stays
                        // open. A valid name is stored under the key the confirmation title reads.
                        if (TextUtils.isEmpty(lockName)) {
                            T.showShort(context, R.string.not_empty);
                        } else if (lockName.length() > 10) {
                            T.showShort(context, getString(R.string.hint_input_error));
                        } else {
                            txt.setText(lockName);
                            SharedPreferencesManager.getInstance().putData(context, "lock" + contact.contactId, "" + index, lockName);
                            T.showShort(context, R.string.set_wifi_success);
                            inputLockDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        inputLockDialog.dismiss();
                    }
                });
            }
        });
        lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * On confirmation two commands go out back to back: a custom text command through
     * sendCustomCmd, then setGPIO1_0.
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
     * 智能开关设置
     */
    private void showSwitchPop(List<Sensor> sensor) {
        // A new popup is built on every call with the current sensor list. It receives
        // SwitchPopState, which is 1 once any work-mode reply has arrived.
        switchPop = new SwitchPopwindow(context, Utils.dip2px(context, SwitchH), sensor);
        switchPop.setOnSwitchListner(popwindowListner);
        switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        switchPop.getSensored(SwitchPopState);
    }

    /**
     * Records start at byte 14: sensorNumber sensor records of 21 bytes, then command records from
     * 14 + sensorSize. Format byte result[3] 0 uses 24-byte records; 1 uses 49-byte records whose
     * first 24 bytes form the Sensor. Example: 2 sensors, sensorSize 42 and 3 format-0 commands
     * need 56 and 128 bytes, and command 2 is read from 14 + 42 + 48 = 104. Only new control
     * sensors are stored.
     */
    private void paserSensorData(byte[] result, byte sensorNumber, int sensorSize, byte commandNumber, int commandSize) {
        int sensor_byteSize = 21;
        byte[] sensor_byte = new byte[sensor_byteSize];
        if (14 + sensorNumber * sensor_byteSize > result.length) {
            return;
        }
        if (14 + sensorSize + commandNumber * 24 > result.length) {
            return;
        }
        for (int i = 0; i < sensorNumber; i++) {
            System.arraycopy(result, 14 + (sensor_byteSize * i), sensor_byte, 0, sensor_byteSize);
            Sensor sensor = new Sensor(0, sensor_byte, sensor_byte[0]);
        }
        if (result[3] == 0x00) {
            int command_byteSize = 24;
            byte[] command_byte = new byte[command_byteSize];
            for (int i = 0; i < commandNumber; i++) {
                System.arraycopy(result, 14 + sensorSize + (command_byteSize * i), command_byte, 0, command_byte.length);
                Sensor sensor = new Sensor(0, command_byte, command_byte[0]);
                Sensor csensor = getSensorByData(sensor.getSensorData(), 0);
                if (sensor.isControlSensor() && csensor == null) {
                    sensors.add(sensor);
                }
            }
        } else if (result[3] == 0x01) {
            int command_byteSize = 49;
            if (14 + sensorSize + commandNumber * command_byteSize > result.length) {
                return;
            }
            byte[] command_byte = new byte[command_byteSize];
            int bytesize24 = 24;
            byte[] command_byte24 = new byte[bytesize24];
            for (int i = 0; i < commandNumber; i++) {
                System.arraycopy(result, 14 + sensorSize + (command_byteSize * i), command_byte, 0, command_byte.length);
                System.arraycopy(command_byte, 0, command_byte24, 0, command_byte24.length);
                Sensor sensor = new Sensor(0, command_byte24, command_byte24[0]);
                Sensor csensor = getSensorByData(sensor.getSensorData(), 0);
                if (sensor.isControlSensor() && csensor == null) {
                    sensors.add(sensor);
                }
            }
        }
    }

    /**
     * Sends a lamp query of the given type for each control sensor in the list.
     */
    private void getLampState(byte type) {
        for (Sensor sensor : sensors) {
            if (sensor.isControlSensor()) {
                getLampState(type, sensor);
            }
        }
    }

    /**
     * Queries go through FisheyeSetHandler with the sensor's raw data; sensors that are not
     * control sensors are skipped.
     */
    private void getLampState(byte type, Sensor sensor) {
        if (sensor.isControlSensor()) {
            FisheyeSetHandler.getInstance().sGetLampStatu(contact.getRealContactID(), contact.getPassword(), type, sensor.getSensorData());
        }
    }

    /**
     * Compares four bytes of data starting at position with the first four bytes of each stored
     * sensor. Returns the first match, or null when none matches or the list is empty.
     */
    private Sensor getSensorByData(byte[] data, int position) {
        byte[] src = new byte[4];
        byte[] tar = new byte[4];
        System.arraycopy(data, position, src, 0, src.length);
        for (Sensor sensor : sensors) {
            System.arraycopy(sensor.getSensorData(), 0, tar, 0, tar.length);
            if (Arrays.equals(tar, src)) {
                return sensor;
            }
        }
        return null;
    }

    /**
     * Position found by List.indexOf, which compares with equals; -1 when absent.
     */
    private int getSensorPosition(Sensor sensor) {
        return sensors.indexOf(sensor);
    }

    /**
     * Tag 0 passes the off drawable first and the on drawable second; any other tag swaps them.
     * Callers set the tag before calling this.
     */
    private void showWhiteLight() {
        int curValue = (int) whitelight.getTag();
        if (curValue == 0) {
            whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
        } else {
            whitelight.buildDefualtType(R.drawable.white_light_on_hand, R.drawable.white_light_off_hand);
        }
    }

    /**
     * The home key ends the session the same way as the back button, before the base class handles
     * it.
     */
    @Override
    public void onHomePressed() {
        reject();
        super.onHomePressed();
    }


    /**
     * Runs once thanks to isReject. It stops a recording, saves a header image while monitoring
     * (capture type 1), finishes the P2P session and closes the activity. The hang-up dialog calls
     * it on both confirm and dismiss; the guard makes the second call do nothing.
     */
    private void reject() {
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

    /**
     * Restores the music stream to the tracked level even if this screen muted it, and unregisters
     * the receiver only if it was registered. It also drops pending handler work, cancels the
     * control-hide timer and resets the monitor id and connection state that callDevice set.
     */
    @Override
    public void onDestroy() {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (whitelightHandler != null) {
            whitelightHandler.removeCallbacksAndMessages(null);
        }

        if (CopyImageHandler != null) {
            CopyImageHandler.removeCallbacksAndMessages(null);
        }
        timer.cancel();

        SettingListener.setMonitorID("");
        P2PConnect.setCurrent_state(0);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 时间回调接口
     *
     * @param PTS 时间戳
     */
    @Override
    protected void onVideoPTS(final long PTS) {
        // The overlay is updated through runOnUiThread, so the timestamp may arrive on any thread.
        if (TimeTextView != null) {
            ((PanoramaActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TimeTextView.setTime(PTS);
                }
            });

        }

    }

    /**
     * 码流率回调接口
     *
     * @param kBytes 大小
     */
    @Override
    protected void onAvBytesPerSec(final int kBytes) {
        if (titleView != null) {
            titleView.setBitRate(kBytes);
        }
    }

    /**
     * For request code 2, results 1, 2 and 3 go to updatePwdManger.comeBackFromH5Web. Any other
     * result closes its dialogs and starts monitoring.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == 1 || resultCode == 2 || resultCode == 3) {
                updatePwdManger.comeBackFromH5Web(resultCode);
            } else {
                updatePwdManger.closeAllDialog();
                startMonitor();
            }
        }
    }

    /**
     * screenOrientation must be updated before changeUIByOrientation reads it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ELog.dxs("onConfigurationChanged:" + screenOrientation);
        super.onConfigurationChanged(newConfig);
        screenOrientation = newConfig.orientation;
        changeUIByOrientation();
    }

    /**
     * Portrait (1) shows the title bar, portrait controls and menu, and hides the landscape bar
     * and hang-up button. Any other value is treated as landscape, where panorama contacts hide
     * the menu and show the function bar instead. Window brightness is reset for each case, and
     * the layout params are set back at the end.
     */
    private void changeUIByOrientation() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
        if (screenOrientation == 1) {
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
        rl_control.setLayoutParams(layoutParams);
    }

    /**
     * Back needs two presses within 2000 ms. The first press shows a hint and stores the time.
     * Presses at 0 ms and 1500 ms end the session; at 0 ms and 2500 ms the second press shows the
     * hint again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
     * Only one dialog is shown at a time. Confirming and dismissing both end the session.
     */
    public void showSingleHangupDialog() {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                return;
            }
        }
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

    /**
     * 显示错误信息
     */
    public void showError(String error, int code) {
        // A message containing "30102005" redials with callDeviceById and nothing else happens.
        // The first rejection before any frame, unless its code is 9, is retried once on a
        // background thread after 200 ms. Later rejections show the error view, except code 9.
        // Code 0 shows the raw error for addType 0 and R.string.insufficient_permissions
        // otherwise, then opens the password error dialog. Other codes also stop the watch timer.
        if (error.contains("30102005")) {
            callDeviceById();
            return;
        }
        if (connectSenconde || code == 9) {
            if (loadErrorView != null && code != 9) {
                if (code == 0) {
                    if (contact.getAddType() == 0) {
                        loadErrorView.setError(error);
                    } else {
                        String resetStr = getResources().getString(R.string.insufficient_permissions);
                        loadErrorView.setError(resetStr);
                    }
                } else {
                    loadErrorView.setError(error);
                    stopTouchTimer();

                }
                loadErrorView.setVisibility(View.VISIBLE);
            }

            if (code == 0) {
                showPasswordErrorDialog();
            }

        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        connectSenconde = true;
                        callDevice();
                    }
                }
            }).start();
        }


    }

    /**
     * 视频录制
     */
    private void videoRecord() {
        // Needs an active stream and ignores fast double taps. It then toggles recording by the
        // isRecording flag.
        if (!isMonitoring) {
            return;
        }

        if (Utils.isFastDoubleClick()) {
            return;
        }

        if (isRecording) {
            stopMonitorReocding();
        } else {
            startMonitorRecoding(contact);
        }
    }

    /**
     * Starts recording 500 ms after P2P_READY and clears isRequestRecord, so the auto-record
     * request is used once.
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
     * 开始视频录制
     */
    public void startMonitorRecoding(Contact contact) {
        // A NoSuchFieldException or NullPointerException while building the file name is reported
        // with R.string.sd_no_exist, and nothing starts. A successful starRecoding switches every
        // record icon and shows the recording indicator; otherwise the text "30403002" is shown.
        try {
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException | NullPointerException e) {
            T.show(context, R.string.sd_no_exist, 2 * 1000);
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
     * isRecording is cleared first, whatever the result. A return of 0 from stopRecoding counts as
     * failure; any other value shows the folder LOCALVIDEO_PATH/mThreeNum/contactId.
     */
    public void stopMonitorReocding() {
        isRecording = false;
        if (P2PHandler.getInstance().stopRecoding() == 0) {
            T.showLong(context, R.string.recoder_error);
        } else {
            String path = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;
            T.showLong(context, getResources().getString(R.string.recoder_stop) + path);
        }

        iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
        iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);


        if (PanFunction != null) {
            PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
        }


        DismissRecordStateView();
    }

    /**
     * The indicator is created once with the orientation at that moment. Later calls only change
     * its state type and restart its animation.
     */
    private void ShowRecordStateView(int orientation, int type) {
        if (vRecordStatus == null) {
            vRecordStatus = new VideoStatusView(context,
                    orientation, type);
            layout_p2p.addView(vRecordStatus);
        } else {
            vRecordStatus.setState(type);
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
     * The volume keys are tracked but not passed to super, so the activity's own key handling
     * never sees them. The level is clamped to 0..maxVolume and the icons follow it. Example with
     * max 15: at 15, up stays 15; at 1, down gives 0 and the muted icons appear.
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

    ConfirmDialog deleteDialog;
    ConfirmDialog resetDialog;
    ConfirmDialog unUseDialog;
    PasswordErrorDialog passwordErrorDialog;
    ScreenShotDialog screenShotDialog;


    /**
     * Refuses passwords that are blank after trimming or longer than 30 characters.
     */
    private boolean isValidPwd(String password) {
        if (TextUtils.isEmpty(password.trim())) {
            T.showShort(context, R.string.input_device_pwd);
            return false;
        }

        if (password.length() > 30) {
            T.showShort(context, R.string.device_password_invalid);
            return false;
        }

        return true;
    }

    /**
     * State queries sent after dialling: NPC settings, focus/zoom, a password check and the sensor
     * work mode. Their replies arrive through br. This password check runs without the loading
     * dialog, so a 9997 reply does not open settings.
     */
    private void getDeviceState() {
        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getFocusZoom(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getRealContactID(), contact.getPassword());
    }

    /**
     * Only in landscape. When the controls are shown, the title slides out, and for non-panorama
     * contacts the menu too. When hidden, they slide back in and the 5 s auto-hide task is
     * rescheduled. isShowControl changes only when the title animation ends.
     */
    private void changeControl() {
        if (screenOrientation == 1) {
            return;
        }
        if (isShowControl) {
            Animation topAnimation = AnimationUtils.loadAnimation(this, R.anim.monitor_top_out);
            topAnimation.setAnimationListener(animationListener);
            Animation buttomAnimation = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_out);
            if (contact.isPanorama()) {
                titleView.startAnimation(topAnimation);
            } else {
                rl_control.startAnimation(buttomAnimation);
                titleView.startAnimation(topAnimation);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            Animation topAnimation = AnimationUtils.loadAnimation(this, R.anim.monitor_top_in);
            topAnimation.setAnimationListener(animationListener);
            Animation buttomAnimation = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_in);
            if (contact.isPanorama()) {
                titleView.startAnimation(topAnimation);
            } else {
                titleView.startAnimation(topAnimation);
                rl_control.startAnimation(buttomAnimation);

            }
            startTimer();
        }
    }

    /**
     * Attached to the title animation only. At its end, isShowControl flips and the final
     * visibility is set; non-panorama contacts also hide or show rl_control.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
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
     * Mode bar taps: the position is mapped by getPanMode, applied with setShowMode and saved per
     * device, so initDisplay can restore it. A tap on the bar's control toggles the bar.
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View view, int position, int type) {
            int mode = getPanMode(position, type);
            if (-1 != mode) {
                setShowMode(mode);
                SharedPreferencesManager.getInstance().putLastPanoramicMode(context, contact.contactId, mode);
            }
        }

        @Override
        public void onControlClick(ViewGroup group, View view) {
            if (group instanceof MonitorPanImConView) {
                ((MonitorPanImConView) group).changeControl();
            }
        }

        @Override
        public void onItemPress(View view, int position, boolean isPress) {

        }
    };

    /**
     * Landscape function bar: 0 toggles recording, 1 toggles mute and 2 takes a screenshot
     * (skipping fast double taps). 4 starts auto-cruise when type is not 0. Press callbacks start
     * and stop talk-back.
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View view, int position, int type) {
            if (position != 4) {
                switch (position) {
                    case 0:
                        videoRecord();
                        break;
                    case 1:
                        MobileStatUtils.onEvent(context, "setVoiceState", "Sets mute state vertical screen");
                        setVoiceState();
                        break;
                    case 2:
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        onPreCapture(1, -1);
                        capture(0);
                        break;
                    default:
                        break;
                }
            } else if (type != 0) {
                changeUnityAuto(true);
            }
        }

        @Override
        public void onItemPress(View view, int position, boolean isPress) {
            if (isPress) {
                speak();
            } else {
                noSpeak();
            }
        }

        @Override
        public void onControlClick(ViewGroup group, View view) {

        }
    };

    /**
     * Timer shared by successive control-hide tasks; onDestroy cancels it.
     */
    Timer timer = new Timer();

    /**
     * UpdatePwdManger listener callback: closing its dialog starts monitoring.
     */
    @Override
    public void onCloseBTClick(int type) {
        startMonitor();
    }

    /**
     * Any pending hide task is cancelled and a new one scheduled 5000 ms out, so each reveal
     * restarts the countdown.
     */
    private void startTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 5 * 1000);
    }

    /**
     * Runs on the Timer thread and switches to the UI thread. It hides the controls only if the
     * screen is still landscape (2) and the controls are still shown.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            ((PanoramaActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (screenOrientation == 2 && isShowControl) {
                        changeControl();
                    }
                }
            });
        }
    }

    /**
     * 显示离线视图
     */
    private void showOfflineView(String tipMsg) {
        // Removes loadErrorView from layout_p2p, hides the notification link, shows tipMsg and
        // disables the portrait buttons and settings.
        ll_offline.setVisibility(View.VISIBLE);
        layout_p2p.removeView(loadErrorView);
        tx_open_offline_notify.setVisibility(View.GONE);
        tx_offline_time.setText(tipMsg);
        setUnClickable();
    }

    /**
     * Any earlier mode bar found by its tag is removed first, so repeated display replies do not
     * stack bars. When is180Panorama() is true, only auto-cruise is shown. Otherwise a saved mode
     * other than -1 is applied and its position selected; saved mode 5, for example, selects
     * position 2.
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
                int lastMode;
                int lastPosition;

                lastMode = SharedPreferencesManager.getInstance().getLastPanoramicMode(context, contact.contactId);
                lastPosition = getModePosition(lastMode, 0);

                if (-1 != lastMode) {
                    setShowMode(lastMode);

                    PanDisplayControl.setSelect(lastPosition);
                    PanDisplayControl.changeControl();
                }
            }

        } else {
            Log.e("initDisplay", "mContact==null or mContact is not Panorama");
        }
    }

    /**
     * 获取模式的位置
     */
    private int getModePosition(int mode, int type) {
        // Inverse of getPanMode for type 0: modes 4, 3, 5, 2 and 1 map to positions 0 to 4, and
        // unknown modes to 4. Other types return -1.
        int result = -1;
        if (type == 0) {
            if (4 == mode) {
                result = 0;
            } else if (3 == mode) {
                result = 1;
            } else if (5 == mode) {
                result = 2;
            } else if (2 == mode) {
                result = 3;
            } else if (1 == mode) {
                result = 4;
            } else {
                result = 4;
            }
        }
        return result;
    }

    /**
     * 根据位置获取模式
     */
    private int getPanMode(int position, int type) {
        // For type 0, positions 0 to 4 map to modes 4, 3, 5, 2 and 1, and any other position to 1.
        // Another type returns -1, which ItemPanDisplay ignores.
        int result = -1;
        if (type == 0) {
            if (position == 0) {
                result = 4;
            } else if (position == 1) {
                result = 3;
            } else if (position == 2) {
                result = 5;
            } else if (position == 3) {
                result = 2;
            } else if (position == 4) {
                result = 1;
            } else {
                result = 1;
            }
        }
        return result;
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
     * Full start: loading view, panorama setup, playing flag, dial, then state queries. Used after
     * the update dialog, the password flow, a running download, the refresh button and offline
     * contacts whose connectType is not 0.
     */
    private void startMonitor() {
        loadErrorView.setLoading();
        initPano();
        P2PConnect.setPlaying(true);
        callDevice();
        getDeviceState();
    }

    /**
     * Applies the same index-to-mode table as getPanMode directly; any mode other than 0 does
     * nothing.
     */
    private void changePanMode(int panoramaMode, int mode) {
        if (mode == 0) {
            if (panoramaMode == 0) {
                setShowMode(4);
            } else if (panoramaMode == 1) {
                setShowMode(3);
            } else if (panoramaMode == 2) {
                setShowMode(5);
            } else if (panoramaMode == 3) {
                setShowMode(2);
            } else if (panoramaMode == 4) {
                setShowMode(1);
            } else {
                setShowMode(1);
            }
        }
    }

    /**
     * 初始化显示时间的TextView
     */
    private void initTimeTextView() {
        //防止textview叠加
        View view = layout_p2p.findViewWithTag("TimeTextView");
        if (view != null) {
            layout_p2p.removeView(view);
        }

        if (contact != null && contact.isPanorama()) {
            // The overlay height is getBlackHigh() with a floor of 40, so 25 gives 40 and 60 gives
            // 60. Contacts where isPanorama() is false get no overlay.
            int blackHigh = 0;

            Log.d("PanoramaActivity", "getBlackHeight = " + getBlackHigh());
            if (getBlackHigh() >= 40) {
                blackHigh = getBlackHigh();
            } else {
                blackHigh = 40;
            }
            TimeTextView = new MoniterTimeTextview(context, blackHigh);
            TimeTextView.setTag("TimeTextView");
            layout_p2p.addView(TimeTextView);
        }
    }

    /**
     * For panorama contacts, one MonitorPanView is created on the first call, with the record icon
     * matching isRecording, and linked to the parent. true asks the parent for showVisible(1),
     * false for showVisible(2). Other contacts use 2 and hide the mode bar.
     */
    public void changePanFunctionControl(boolean isVisile) {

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
                // initPano has not run yet for a camera shown offline
                initParent().setLinkedView(views);
                layout_p2p.addView(PanFunction);
            }

            if (isVisile) {
                if (ll_panama != null) {
                    ll_panama.showVisible(1);
                }
            } else {
                if (ll_panama != null) {
                    ll_panama.showVisible(2);
                }
            }
        } else {

            if (ll_panama != null) {
                ll_panama.showVisible(2);
            }
            if (PanDisplayControl != null) {
                PanDisplayControl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles all three request codes. On grant, audio calls MediaPlayer.openAudioRecord without
     * calling speak, video toggles recording and screenshot captures. A one-time refusal shows a
     * short hint and a permanent one a dialog; both are skipped when PermissionUtils returns no
     * text.
     */
    PermissionUtils.OnPermissionCombinedResult permissionCombinedResult = new PermissionUtils.OnPermissionCombinedResult() {
        @Override
        public void onResult(int requestCode, PermissionUtils.PermissionResultType resultType) {

            if (REQUEST_AUDIO_SPEAK_PERMISSION_ID == requestCode) {

                switch (resultType) {

                    case ACCEPT:

                        MediaPlayer.openAudioRecord();
                        break;
                    case REFUSE_ONCE:

                        String resultStr = PermissionUtils.getHintStr(PanoramaActivity.this, true, Manifest.permission.RECORD_AUDIO);

                        if (!TextUtils.isEmpty(resultStr)) {
                            T.show(PanoramaActivity.this, resultStr, 2000);
                        }
                        break;
                    case REFUSE_FOREVER:
                        resultStr = PermissionUtils.getHintStr(PanoramaActivity.this, false, Manifest.permission.RECORD_AUDIO);

                        if (!TextUtils.isEmpty(resultStr)) {
                            PermissionUtils.showHintDialog(PanoramaActivity.this, resultStr);
                        }
                        break;
                }
            } else if (REQUEST_RECORD_VIDEO_PERMISSION_ID == requestCode) {
                switch (resultType) {

                    case ACCEPT:
                        videoRecord();
                        break;
                    case REFUSE_ONCE:

                        String resultStr = PermissionUtils.getHintStr(PanoramaActivity.this, true, Manifest.permission.READ_EXTERNAL_STORAGE);

                        if (!TextUtils.isEmpty(resultStr)) {
                            T.show(PanoramaActivity.this, resultStr, 2000);
                        }
                        break;
                    case REFUSE_FOREVER:

                        resultStr = PermissionUtils.getHintStr(PanoramaActivity.this, false, Manifest.permission.READ_EXTERNAL_STORAGE);

                        if (!TextUtils.isEmpty(resultStr)) {
                            PermissionUtils.showHintDialog(PanoramaActivity.this, resultStr);
                        }
                        break;
                }
            } else if (REQUEST_SCREEN_SHOT_PERMISSION_ID == requestCode) {
                switch (resultType) {

                    case ACCEPT:

                        onPreCapture(1, -1);
                        capture(0);
                        break;
                    case REFUSE_ONCE:

                        String resultStr = PermissionUtils.getHintStr(PanoramaActivity.this, true, Manifest.permission.READ_EXTERNAL_STORAGE);

                        if (!TextUtils.isEmpty(resultStr)) {
                            T.show(PanoramaActivity.this, resultStr, 2000);
                        }
                        break;
                    case REFUSE_FOREVER:
                        resultStr = PermissionUtils.getHintStr(PanoramaActivity.this, false, Manifest.permission.READ_EXTERNAL_STORAGE);

                        if (!TextUtils.isEmpty(resultStr)) {
                            PermissionUtils.showHintDialog(PanoramaActivity.this, resultStr);
                        }
                        break;
                }
            }
        }
    };

    /**
     * With RECORD_AUDIO already granted, talk-back starts at once. Otherwise the answer comes back
     * through permissionCombinedResult.
     */
    private void requestAudioPermission() {
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.getPermissionCombined(this, REQUEST_AUDIO_SPEAK_PERMISSION_ID, permissionCombinedResult, Manifest.permission.RECORD_AUDIO);
        } else {
            speak();
        }
    }

    /**
     * Same one-time teardown as reject, but it calls reload() instead of finishing. reload() runs
     * even when the session was already torn down.
     */
    private void reloadActivity() {
        if (!isReject) {
            isReject = true;
            if (isRecording) {
                stopMonitorReocding();
            }
            if (isMonitoring) {
                captureHeader();
            }
            P2PHandler.getInstance().finish();
        }
        reload();
    }

    /**
     * Used by the offline view. It stops the settings and portrait control buttons from taking
     * clicks.
     */
    private void setUnClickable() {
        iv_set.setClickable(false);
        iv_p_voice.setClickable(false);
        iv_p_video.setClickable(false);
        iv_p_speak.setClickable(false);
        iv_p_screenshot.setClickable(false);
        iv_full_screen.setClickable(false);
    }

    LinearLayout ll_offline;
    TextView tx_offline_time;
    private ImageView iv_auto_cruise, iv_set;
    TextView tx_help, tx_open_offline_notify;
    private MobileFlowTipView llMobileFlowTip;

    /**
     * Only one dialog is shown at a time. Its single button closes it and calls finish() directly
     * rather than reject.
     */
    public void showDeleteDialog() {
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                return;
            }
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
     * One dialog is reused. Without a contact it is simply shown; with a contact,
     * ShowPasswordErrorUtil decides its content and shows it.
     */
    public void showPasswordErrorDialog() {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(this);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
            return;
        }
        Log.d("PanoramaActivity", "addType = " + contact.getAddType());
        if (passwordErrorDialog == null) {
            passwordErrorDialog = new PasswordErrorDialog(this);
        }
        if (!passwordErrorDialog.isShowing()) {
            ShowPasswordErrorUtil.showPasswordError(this, contact, passwordErrorDialog);
        }
    }

    public void showResetDialog() {
        if (resetDialog != null) {
            if (resetDialog.isShowing()) {
                return;
            }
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

    private InputPasswordDialog inputPwdDialog;

    /**
     * Only one input dialog at a time; it is tied to the given contact's id.
     */
    public void showPasswordInput(Contact mContact) {
        if (inputPwdDialog != null) {
            if (inputPwdDialog.isShowing()) {
                return;
            }
        }
        inputPwdDialog = new InputPasswordDialog(this);
        inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
        inputPwdDialog.setContactId(mContact.contactId);
        inputPwdDialog.show();
    }

    /**
     * After validation, the plain password goes to userPassword and the result of EntryPassword to
     * contactPassword. defenceState becomes 2 and the modify time is stored in seconds. Contacts
     * found in FList are updated there and synced through NetDeviceOptioner before the device is
     * dialled again.
     */
    InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {
        @Override
        public void onCancelClick() {
            if (inputPwdDialog != null) {
                inputPwdDialog.dismiss();
                inputPwdDialog = null;
            }
        }

        @Override
        public void onOkClick(String arg, String password) {
            if (!isValidPwd(password)) {
                return;
            }

            if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
                inputPwdDialog.dismiss();
            }

            String oldPassword = P2PHandler.getInstance().EntryPassword(password);

            contact.userPassword = password;
            contact.contactPassword = oldPassword;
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
    };

    public void showUnUseDialog() {
        if (unUseDialog != null) {
            if (unUseDialog.isShowing()) {
                return;
            }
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
     * Any touch down or up resets the watch counter, so the 15-minute limit counts seconds without
     * a touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("PanoramaActivity", "action = " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentTime = 0;
                break;
            case MotionEvent.ACTION_UP:
                currentTime = 0;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private CountTimeDialog normalDialog;

    private int currentTime = 0;

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are rebuilt on each start.
     */
    private void initTimer() {
        task = new MyTask();
        touchTimer = new Timer();
    }

    /**
     * Ticks every 1000 ms starting now. If scheduling throws, both objects are rebuilt and
     * scheduled once more.
     */
    private void startTouchTimer() {
        stopTouchTimer();
        initTimer();
        try {
            touchTimer.schedule(task, 0, 1000);

        } catch (Exception e) {
            e.printStackTrace();
            initTimer();
            touchTimer.schedule(task, 0, 1000);
        }
    }

    /**
     * Cancels and drops the task and the timer, and sets the counter back to 0.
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
     * Created once and reused while it exists; the countdown text is formatted with "10". Exit
     * ends the session. Continue resets the counter, so the 15-minute limit starts again.
     */
    private void showWatchLongTimeDialog() {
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

    /**
     * Counts seconds on the UI thread. With 15 * 60 = 900, the warning is shown from 890 (the last
     * ten seconds) while the activity is usable. At 901 the session is torn down like reject, but
     * the activity stays open; isTimeOut is set for the error view, the warning is closed and the
     * timer stops.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    currentTime = currentTime + 1;
                    if (currentTime > 15 * 60) {
                        isTimeOut = true;
                        if (!isReject) {
                            isReject = true;
                            if (isRecording) {
                                stopMonitorReocding();
                            }
                            if (isMonitoring) {
                                captureHeader();
                            }
                            P2PHandler.getInstance().finish();
                        }
                        if (normalDialog != null) {
                            normalDialog.dismiss();
                            normalDialog = null;
                        }
                        stopTouchTimer();
                    } else if (currentTime >= 15 * 60 - 10) {
                        boolean isUsable = CheckActivityUseableUtil.isUseable(PanoramaActivity.this);
                        if (isUsable) {
                            showWatchLongTimeDialog();
                        }
                    }
                }
            });

        }

    }

    @Override
    public int getActivityInfo_2() {
        return 100000;
    }


}
