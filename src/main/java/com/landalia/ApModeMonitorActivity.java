package com.landalia;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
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

/**
 * 监视Activity
 */
public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {

    private Context context;

    private static final int LOCKHEIGHT = 112;
    /**
     * Permission request codes must stay distinct so each permission result can be matched to the
     * action that asked for it.
     */
    public static final int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;//语音权限
    public static final int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;//录制、截图的写内存权限
    /**
     * Shares its purpose with the recording code but has its own value, so a result can still tell
     * a screenshot apart from a recording.
     */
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
    boolean isReject = false;
    boolean isCloseVoice = false;
    boolean connectSenconde = false;
    boolean isRecording = false;
    boolean isMonitoring = false;
    boolean isSpeak = false;
    boolean isDefencePermission = true;

    boolean isSupportFoucusZoom = false;
    int currentPosition = 0;
    boolean isShowAlarmClose = false;
    boolean isCallAnother = false;
    boolean isShowControl = true;
    boolean isShowScreenShot = false;
    boolean isSurpportOpenDoor = false;


    private Contact contact;
    private ViewGroup parent;

    BoundSelectView video_format;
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
    private boolean bSensorTracker = false;
    private GarageLightState garageLightState;
    private LockPopWindow lockPop;
    MonitorLoadErrorView loadErrorView;
    LinearLayout l_control, p_control;
    /**
     * Starts with all eight bits set. As a signed Java byte this value reads as -1.
     */
    public byte PrePointInfo = (byte) 0xff;
    private boolean isSupportPrepoint = false;
    private Bitmap TextViewCatch;
    NormalDialog loadDialog;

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
    private int isSend;
    private int sendCount;
    int lightSupport;
    float ratio;
    private int screenOrientation;
    SwitchPopwindow switchPop;
    MyTimerTask timerTask;
    private boolean isRegFilter = false;
    ArrayList<MenuItemView> list = new ArrayList<>();
    int lockState = -1;
    private int lockIndex = -1;
    private boolean isToPanorma = false;
    private int lastGarageLightState = 0;
    private int lastExpulsionState = 0;
    private Handler myHandler = new Handler();
    ArrayList<BaseSelectItem> video_modes = new ArrayList<>();


    /**
     * Handles taps on the resolution selector and keeps videoMode in step with what was sent to
     * the device.
     */
    BoundSelectView.ItemOnClickListener videoFormatClickListener = new BoundSelectView.ItemOnClickListener() {
        @Override
        public void onItemClick(BaseSelectItem item, View view, boolean isCurrentSelected) {
            // Tapping the item that is already selected does nothing, so the device is not asked
            // to switch to the mode it already uses.
            if (!isCurrentSelected) {
                // An active recording is stopped before the mode changes, so it never continues
                // across a resolution switch.
                if (isRecording) {
                    stopMonitorReocding();
                }
                // The raw mark goes to the device before the switch, so a mark other than 5, 6 or
                // 7 is still sent but leaves videoMode unchanged and logs no event.
                P2PHandler.getInstance().setVideoMode(item.getMark());
                // Marks map to local modes as 5 (SD) to 2, 6 (LD) to 0 and 7 (HD) to 1, so
                // videoMode's numbers do not follow the marks' order.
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
    int currentVolume;
    int maxVolume;


    NormalDialog dialog;
    ConfirmOrCancelDialog expulsionDialg;
    ConfirmDialog confirmDialog;
    int videoMode;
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
                        // Acting only while the controls are showing makes a late timer tick
                        // harmless once they are already hidden.
                        changeControl();
                    }
                }
            });
        }
    }


}
