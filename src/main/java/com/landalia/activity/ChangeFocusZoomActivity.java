package com.landalia.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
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

public class ChangeFocusZoomActivity extends Base3DGestureActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, CameraSteeringWheelView.DirectionCallBack,UpdatePwdManger.OnUpdatePwdDialogListener {

    /**
     * hides the shown controls on the UI thread while in landscape
     */
    class MyTimerTask extends TimerTask {
        /**
         * TimerTask runs on the Timer's own thread, so the view change is posted to the UI thread.
         * The cast requires context to hold this activity, or it throws ClassCastException.
         */
        @Override
        public void run() {
            ((ChangeFocusZoomActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both fields are read when the posted Runnable runs, not when the timer
                    // fires. Controls are hidden only if they are still shown and the screen is
                    // still landscape. Otherwise the task does nothing, so a control that is
                    // already hidden is never toggled back on.
                    if (screenOrientation == 2 && isShowControl) {
                        changeControl();
                    }
                }
            });
        }
    }

    private static final String TAG = "ChangeFocusZoomActivity";
    private static final int LOCKHEIGHT = 112;
    private static final int SYSROTATIONOPENSTATUS = 1;
    private static final int SwitchH = 107;
    int currentVolume;
    int maxVolume;
    int lightSupport;
    AudioManager audioManager;
    int mOrientation;
    HeaderView header_view;
    OrientationEventListener mOrientationEventListener;
    /**
     * 清晰度
     */
    BoundSelectView video_format;
    Handler whitelightHandler;
    private MonitorPanImConView PanDisplayControl;
    private MonitorPanView PanFunction;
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
    private Contact contact;
    private Context context;
    MenuRecycleView control_list;
    ConfirmDialog deleteDialog;
    NormalDialog dialog;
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
    private boolean isRegFilter = false;
    LinearLayout ll_offline;
    TextView tx_offline_time;
    TextView tx_open_offline_notify,tx_help;
    boolean isReject = false;
    boolean isCloseVoice = false;
    boolean connectSenconde =false;
    boolean isRecording = false;
    boolean isMonitoring = false;
    boolean isSpeak = false;
    private static final String VIEW_GESTURE_GUIDE_TAG="gesture_guide";
    private int defenceState = -1;
    boolean isDefencePermission = true;
    private boolean bSensorTracker = false;

    /**
     * Created with the activity, so it is never null before items are added.
     */
    ArrayList<MenuItemView> list = new ArrayList<>();

    /**
     * guide relayout
     */
    GuideRelayout guide;
    ImageView guideImageIV;
    TextView guideTipTV;
    /**
     * The timer task compares this with 2, the value of Configuration.ORIENTATION_LANDSCAPE.
     */
    private int screenOrientation;

    /**
     * As a byte, -1 has all eight bits set.
     */
    public byte PrePointInfo = -1;
    private boolean isSupportPrepoint = false;
    boolean isSupportFoucusZoom = false;

    int currentPosition = 0;
    boolean isShowAlarmClose = false;


    boolean isCallAnother = false;
    int connectType;
    /**
     * Controls start out shown. The timer task only ever hides them while this flag is true.
     */
    boolean isShowControl = true;
    boolean isShowScreenShot = false;
    boolean isSurpportOpenDoor = false;
    boolean isRequestRecord = false;
    int videoMode;

    /**
     * lockState and lockIndex start at -1, which is outside the range of any list index.
     */
    int lockState = -1;
    private int lockIndex = -1;

    private boolean isToPanorma = false;
    private boolean isTimeOut;
    private int sendCount;
    private int isSend;
    private boolean isUpdateingPwd;
    /**
     * Each request code must stay distinct, since a permission result is matched back to its
     * action by this code.
     */
    public static final  int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;
    public static final  int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;
    public static final  int REQUEST_SCREEN_SHOT_PERMISSION_ID = 3;
    /**
     * gesture picture auto remove interval time
     */
    private static final int GESTURE_PICTURE_AUTO_REMOVE_INTERVAL = 800;
    private int guideClickCount = 0;
    private static final String VIEWTAG = "guide";
   private boolean isRtspType = false;
    boolean isFirstShowRtspUpdate = true;
    private ViewGroup parent;
    private boolean isFirstAdded = false;
    ArrayList<BaseSelectItem> video_modes = new ArrayList<>();

    BoundSelectView.ItemOnClickListener videoFormatClickListener = new BoundSelectView.ItemOnClickListener() {
        // When isStop is true the click does nothing: no command is sent and videoMode keeps its
        // value.
        @Override
        public void onItemClick(BaseSelectItem item, View v, boolean isStop) {
            if (!isStop) {
                // Any running recording is ended before the device is asked to change resolution,
                // so no recording continues across the switch.
                if (isRecording) {
                    stopMonitorReocding();
                }

                // The raw mark is sent for every item, including marks other than 5, 6 and 7. For
                // those, videoMode is left unchanged and no event is logged.
                P2PHandler.getInstance().setVideoMode(item.getMark());
                // Item marks and videoMode use different numbers. For example, mark 5 (SD) becomes
                // videoMode 2, 6 (LD) becomes 0, and 7 (HD) becomes 1. Keep both sides in step if
                // either one changes.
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

}
