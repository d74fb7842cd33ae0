package com.landalia;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltara.view.gwellviewlibrary.BaseSelectItem;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.raltara.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.valtano.share.FacebookShareStrategy;
import com.dranovio.ieye.R;
import java.util.ArrayList;

public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {

    private Context context;
    int connectType;
    RelativeP2PView layout_p2p;
    MonitorLoadErrorView loadErrorView;
    MonitorTitleView titleView;
    HeaderView header_view;
    ImageView back_btn, iv_p_video, iv_p_speak, iv_p_screenshot, iv_p_voice;
    ImageView iv_full_screen, iv_hangup, iv_l_voice, iv_l_screenshot, iv_defence_state;
    ImageView iv_l_speak, iv_l_video, iv_auto_cruise, iv_set;
    ImageView zoom_add, zoom_reduce;
    ImageView iv_p_garage_light;//车库灯
    TextView title;
    RelativeLayout layout_title, rl_control, rl_zoom;
    LinearLayout p_control, l_control;
    BoundSelectView video_format;
    ArcAngleView arc_angle;
    MenuRecycleView control_list;
    VerticalSeekBar seebar_zoom;
    private Contact contact;
    private MobileFlowTipView llMobileFlowTip;
    private int screenOrientation;
    MenuItemView whitelight;
    Handler whitelightHandler;

    private boolean isRegFilter = false;
    int videoMode;
    boolean isSpeak = false;


    private boolean bSensorTracker = false;

    OrientationEventListener mOrientationEventListener;
    int mOrientation;

    private MenuItemView garageLight;//车库灯菜单项
    boolean isSurpportOpenDoor = false;
    boolean isRequestRecord = false;
    private GarageLightState garageLightState;
    private View view_garage_light;//辅助布局
    ArrayList<BaseSelectItem> video_modes = new ArrayList<>();

    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {
        @Override
        public void onback() {
            // 1 is SCREEN_ORIENTATION_PORTRAIT. Back does not force portrait while talking, which
            // matches the orientation listener ignoring changes during speech.
            if (!isSpeak) {
                setRequestedOrientation(1);
            }
        }
    };

    VerticalSeekBar.OnVerticalSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(VerticalSeekBar bar) {
            // Zoom is applied from the bar's progress when a touch starts.
            int progress = bar.getProgress();
            setFocusZoom(progress);
        }
    };

    private BaseP2PView.SurfaceListner SurfaceListner = new BaseP2PView.SurfaceListner() {
        @Override
        public void onAngleChangeListner(float angle) {
            if (arc_angle != null) {
                arc_angle.setCurrentAngle(angle);
            }
        }
    };

    private GuideRelayout.GuideListner<GuideRelayout> guideListner = new GuideRelayout.GuideListner<GuideRelayout>() {
        @Override
        public void onLayoutState(GuideRelayout relayout, int orientation) {
            LinearLayout layout = (LinearLayout) relayout.findViewById(R.id.ll_guide);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            ImageView view = (ImageView) relayout.findViewById(R.id.iv_raw);
            // 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the guide is centred (rule 13
            // is CENTER_IN_PARENT). In portrait it is pushed down by a margin computed for the
            // chosen image. -2 is WRAP_CONTENT for both dimensions.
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
        // Marks playback as active before the UI and call are set up.
        P2PConnect.setPlaying(true);
        // initUI must run before callDevice because initVideoFormat inside it loads videoMode,
        // which callDevice sends with the call. Moved later, the call would go out with mode 0.
        // initUI also reads contact.contactId, so the "contact" extra must be present.
        initUI();
        // The receiver is registered before any request goes out, so replies to callDevice and
        // getDeviceState are not missed.
        regFilter();
        callDevice();
        getDeviceState();
        getCurrentAndMaxVolume();
        setDefaultVolume();
        // The handler is created last; nothing earlier in onCreate uses it.
        whitelightHandler = new Handler();
    }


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
        // The mobile data tip is checked once, at creation. A later switch to mobile data does not
        // show it here.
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
        // The zoom bar starts at progress 10 before its listener is attached, so this initial
        // value sends no zoom command.
        seebar_zoom.setProgress(10);
        seebar_zoom.setSeeckListen(seekBarChangeListener);
        header_view.setBlackFore();
        header_view.updateMonitorImage(contact.contactId);
        title.setText(contact.contactName);

        // The error view and title view are added after the existing children of layout_p2p, so
        // they are drawn on top of the video.
        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        layout_p2p.addView(loadErrorView);

        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);

        initUIbyDeviceType();
        initVideoFormat();
        // The initial state is assumed to be portrait, matching pView.setOritation(1) in
        // initp2pView.
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        startListenerOrientation();
        layout_p2p.setScreenShotListener(screenShotListener);
        //ap模式下部分device展示set
        showOrHideSetByAddType();
        pView.setShakeHeadPermission(hasShakeHeadPermission());

    }

    private void startListenerOrientation() {
        mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Rotation is ignored while talking, while bSensorTracker is set, and when the
                // sensor reports no angle. It is also ignored when the mapped orientation equals
                // the last one, so the activity is not asked to rotate again on every small tilt.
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
     * Returns 0 when the setting cannot be read, which counts as auto-rotate off.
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


    private void initVideoFormat() {
        // Returns with an empty list when there is no contact. The position lookups below also
        // read contact.contactType.
        if (contact == null) {
            return;
        }
        videoMode = SharedPreferencesManager.getInstance().getCurrentDeviceClarity(context, contact.contactType, contact.contactId);
        video_modes.clear();
        // The list is rebuilt from scratch, so calling this again does not duplicate entries. The
        // label shown must index into the list just built: at most 1 for type 2, at most 2
        // otherwise.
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
     * Maps the saved clarity value to an index in video_modes. Type 2 list is [SD(5), LD(6)], so
     * mode 0 gives 1 (LD) and any other gives 0 (SD). Other types use [HD(7), SD(5), LD(6)]: mode
     * 0 gives 2, mode 1 gives 0, anything else gives 1.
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


    private void callDevice() {
        SettingListener.setMonitorID(contact.contactId);
        // The state is set to 1 before the call starts.
        P2PConnect.setCurrent_state(1);
        String msg = NpcCommon.mThreeNum + ":" + context.getResources().getString(R.string.p2p_call_push_mesg);
        // connectType 1 calls with the fixed password "0" and ids "1", "1". Any other value uses
        // the contact's own password, IP contact id and IP mark. Both pass the contact's address
        // converted to an int.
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
     * Maps a list position back to a clarity value. For types other than 2 it inverts
     * getPositionByVideoMode: position 0 gives 1, 1 gives 2, and any other gives 0. For type 2,
     * only position 2 gives 0; every other position gives 1.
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
     * Sends four queries to the device, all with the same real id, password and device IP. The
     * results come back asynchronously through the actions registered in regFilter, not as return
     * values.
     */
    private void getDeviceState() {
        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getFocusZoom(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getGarageLightStatus(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        getAllSensorData();
    }


    private void initp2pView() {
        // The view is sized from the default display's width and height at creation. Muting here
        // means the stream starts silent.
        initP2PView(contact.contactType, 1);
        pView.setOritation(1);
        WindowManager wm = this.getWindowManager();
        initScaleView(this, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        setMute(true);
    }


    private void openAudio() {
        P2PHandler.getInstance().openAudioAndStartPlaying(1);
    }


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
        registerReceiver(br, filter);
        // Set only after registerReceiver returns, so the flag is true exactly when br has been
        // registered by this method.
        isRegFilter = true;
    }

    private void setGarageLishtStateUI() {
        if (garageLightState == null) {
            return;
        }
        // Only state 1 counts as on; any other value shows the off icon. The menu item may not
        // exist yet, so it is updated only when present.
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


    private void showWhiteLight() {
        // The tag must hold an Integer. A missing tag fails on unboxing. Tag 0 passes the off
        // drawable first; any other value swaps the pair.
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
        // The recording starts 500 ms later on the calling thread's looper. The request flag is
        // cleared once it starts, so a pending request triggers only one recording.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }

}
