package com.landalia.fragment.playback.cloud;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavel.calendardialog.CalendarView;
import com.vallavel.calendardialog.CalendarViewDialog;
import com.vallavel.elog.ELog;
import com.vallavel.ruler.DateSelectRecycleView;
import com.vallavel.ruler.RulerView;
import com.vallavel.ruler.bean.OnBarMoveListener;
import com.vallavel.ruler.bean.OnDateItemChangedListener;
import com.vallavel.ruler.bean.OnSelectedTimeListener;
import com.vallavel.ruler.bean.TimeSlot;
import com.vallavel.ruler.bean.VideoType;
import com.vallavel.ruler.utils.CUtils;
import com.vallavel.ruler.utils.ScreenUtils;
import com.vallavel.vol.OnVedioPalyerListener;
import com.vallavel.vol.VedioPlayer;
import com.landalia.VasPlayBackListActivity;
import com.landalia.activity.FeedBackActivity;
import com.landalia.activity.ImageSeeActivity;
import com.landalia.activity.PublicWebViewActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.adapter.DetectionAdapter;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CloudPlaybackTimeOption;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.entity.TimeSoltBean;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.global.WebApiConstants;
import com.landalia.interfac.BaseMvpFragment;
import com.landalia.interfac.BasePresenter;
import com.landalia.utils.ApUtils;
import com.landalia.utils.CloudServiceUtil;
import com.landalia.utils.DateUtils;
import com.landalia.utils.IntegralPointUtils;
import com.landalia.utils.LanguageTypeUtil;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.ParseCloudEventUtils;
import com.landalia.utils.ScreenShutSoundUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.FreeEventDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.LineVedioScreenshotView;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.landalia.widget.TimePickerWindow;
import com.landalia.widget.VideoProTextView;
import com.libhttp.entity.CloudEventListResult;
import com.libhttp.entity.ExpiringServiceDetail;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.entity.VasPlayBackListResult;
import com.libhttp.entity.VasPlaybackableResult;
import com.libhttp.subscribers.SubscriberListener;
import com.lsemtmf.genersdk.tools.commen.NetUtils;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the presenter's view, the click handler for every control, the date-strip listener,
 * the event-row listener and the key listener that initData hands to the host activity. setContact
 * must be called before the views are built, because initView finishes the host activity when no
 * contact is set. The host must be a VasPlayBackListActivity, since initData casts getActivity()
 * to that type.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CloudPlayBackFragment extends BaseMvpFragment implements View.OnClickListener, CloudPlayBackContact.ICloudBackView, OnDateItemChangedListener, DetectionAdapter.OnDetectionItemClickListener, VasPlayBackListActivity.FragmentKeyEventListener {
    private static final String TAG = "CloudPlayBackFragment";
    private TextView cloud_storage_tv;
    private LinearLayout llNotCloudStoragePage;
    private Button btnStartCloudStorage;
    private VedioPlayer videoPlay;
    private LinearLayout rlCloudPlaybackPage;
    private LinearLayout rlFunctionBar;
    private DateSelectRecycleView dateRv;
    private RecyclerView detectionRv;
    private DetectionAdapter detectionAdapter;
    private LinearLayout rlDwonloadBar;
    private RelativeLayout llFunctionDownloadBar;
    private String currentSelectMonth;
    //所选月份的天数
    private int daysInMonth;
    //当前选择的日期
    private int currentDay;
    //本月的月
    private String thisMonth;
    //今天的日期
    private int thisDay;
    /**
     * Kept after initData so that onHiddenChanged can register mReceiver again, with the same four
     * actions, after it was unregistered while the fragment was hidden.
     */
    private IntentFilter filter;
    //日期选择控件上显示的日期
    private List<String> daysList = new ArrayList<>();
    //时间轴上的录像数据
    private List<TimeSlot> recordDataList = new ArrayList<>();
    //事件数据
    private List<TimeSlot> detectionList = new ArrayList<>();

    /**
     * Set only through setContact, which ignores null. It supplies the device id for every
     * preference key, request and broadcast filter in this class.
     */
    private Contact contact;
    /**
     * A single ruler instance. onConfigurationChanged moves it between flTimeLineParent in
     * portrait and llTimeLineLandscape in landscape instead of keeping two rulers, so every
     * listener registered in initTimebarView stays attached across rotations.
     */
    private RulerView timebarView;
    //保存当前播放的视频数据
    private VasPlayBackListResult curPlayBackItem = null;
    //当前的屏幕方向
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    //是否允许重刷
    private boolean isReload = true;
    //是否准备好了
    private boolean isPrepare = false;
    //是否是横屏
    private boolean isLandscape = false;
    //是否显示时间布局，横屏模式下
    private boolean isShowTimeLine = true;
    //是否显示头部按钮功能，竖屏的时候
    private boolean isShowFunc = true;
    //是否已经提示过移动网络
    private boolean isTipWifi = false;
    //是否点击了开通按钮
    private boolean isClickToStartBtn = false;

    //下载的红点动画
    private ImageView ivRedPoint;
    //时间选择器
    private CalendarViewDialog calendarViewDialog;
    //播放区域的默认背景
    private RelativeLayout rlDefaultBg;
    //当前时间显示框
    private VideoProTextView tvCurTime;
    private ImageView tvFilterDate, ivScreenShot, ivDefaultPlay, ivHalfScreen, ivScreenShotBtn,
            ivToDownload,
            ivLandscapeDownload, ivLandscapeDownloadOK, ivLandscapeDownloadCancel, ivLandscapeExitActivity, ivLandscapeExitHalfScreen, ivLandscapeScreenShot;
    //下载栏的取消、确认按钮
    private LinearLayout ivDownloadCancel, ivDownloadOK;
    //截屏文件
    private String currentScreenShotFile;
    //截屏界面
    private LineVedioScreenshotView screenshotView;
    private FrameLayout flTimeLineParent;
    //网络请求时间
    private String curRequestTime;
    /**
     * Created with this fragment as its view and handed to the base class through bindPresenter.
     * Its request methods take no date, so the fragment's state (curRequestTime, exposed through
     * getRequestTime) has to be updated before each call.
     */
    private CloudPlayBackContact.ICloudBackPresenter presenter = new CloudBackPresenterImpl(this);
    //选择时间的dialog
    private TimePickerWindow timePickerPopupWindow;
    //加载框
    private NormalDialog loadDialog;
    //保存服务器请求的云播放数据结果
    private List<VasPlaybackableResult> playbackableList = new ArrayList<>();
    /**
     * 当前日期的云播放数据
     */
    private List<VasPlayBackListResult> curPlayBackListResult = new ArrayList<>();

    //保存某天的云播放数据结果
    private Map<String, List<VasPlayBackListResult>> palybackListForDate = new HashMap<>();
    //保存某天的云事件数据
    private Map<String, CloudEventListResult> cloudEventData = new HashMap<>();
    //保留时间筛选的条件
    private CloudPlaybackTimeOption timeOption = new CloudPlaybackTimeOption();
    //是否播放完毕了
    private boolean isPlayFinished = false;
    /**
     * Cast from getActivity() in initData; any other host type fails that cast with a
     * ClassCastException.
     */
    private VasPlayBackListActivity activity;
    /**
     * The day currently shown. It moves by whole days in onDateItemChanged and in the ruler edge
     * callbacks, is replaced when a calendar day is confirmed, and onDetectionClick reads its
     * midnight to turn an event's clock time into an absolute time.
     */
    private Calendar datePickerCalendar = Calendar.getInstance();
    private AudioManager mAudioManager = null;
    private boolean mIsCloseVoice = true; // 是否点了静音控件
    /**
     * Music-stream volume read in initData and read again in getCurrentAndMaxVolume. onPause and
     * onHiddenChanged write it back to the stream, which undoes a mute set by closeVoice, and
     * openVoice uses it as the unmuted level.
     */
    private int mCurrentVolume;
    private int mMaxVolume;
    /**
     * maxVolume and currentVolume only mirror the hardware volume keys in onFragmentKeyEvent so
     * that the mute icons follow them. They never set the stream themselves.
     */
    private int maxVolume;
    private int currentVolume; // 当前音量值
    private ImageView iv_playback_mute, playback_mute;//活动和片段中的静音按钮
    private LinearLayout llLandscapeDownloadBar;
    private FrameLayout llTimeLineLandscape;
    private LinearLayout svLandscapeTimeLineParent;
    private LinearLayout llLandscapeFunctionBar;//横屏的功能面板
    private RelativeLayout rlLandscapeHalfScreenTitle;//横屏的标题栏
    private MobileFlowTipView flowTipView;
    /**
     * Cleared on the first showTimeRuler call. Only that first result may redirect to the day of
     * the newest recording when that day is not today, so the redirect cannot repeat.
     */
    private boolean isFirstIn = true;
    /**
     * Last known ruler position. onBarMoving, showTimeRuler and the today-jump path update it, and
     * onConfigurationChanged puts the ruler back to it after the ruler has been moved to its new
     * parent.
     */
    private long currentTimeMillis;
    private ImageView iv_cloud_playback_explain;
    private ConfirmDialog confirmDialog;
    /**
     * True from onResume until onPause, and while the fragment is not hidden. The password-check
     * broadcast is ignored while it is false.
     */
    private boolean isActive;
    /**
     * -1 means no time was chosen. filteDate sets chooseHour and chooseMinute from the calendar
     * dialog, and showTimeRuler resets both to -1 after one use, so a chosen time affects only the
     * next day load.
     */
    private byte chooseHour = -1;
    private byte chooseMinute = -1;
    private ImageView iv_default_bg;
    //云事件图片地址前缀
    private String imgurlPrefix;
    /**
     * Screen width in pixels. Portrait layouts size the player to screenWidth * 9 / 16 in both
     * initView and onConfigurationChanged.
     */
    private int screenWidth;

    /**
     * Seeds curRequestTime with today's date as a side effect of supplying the layout, so
     * getRequestTime has a value even before any day has been picked.
     */
    @Override
    public int getLayoutResId() {
        //初始化当前日期
        curRequestTime = DateUtils.getTodayDate();
        return R.layout.fragment_cloud_back;
    }

    /**
     * Chooses the first request. Either the free-event offer dialog is shown, or the presenter's
     * query for days with recordings starts at once. The dialog's close, failure and
     * success-confirm paths call getPlaybackableList later, so the day query still follows once
     * the offer is settled.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ELog.hdl("开始请求了");

        // Each preference key is a fixed prefix with the device's real contact id appended, so the
        // bind, offer and close flags are kept separately for each device.
        String contactId = contact.getRealContactID();
        boolean isFirstBind = SharedPreferencesManager.getInstance().getBooleanData(mContext, "first_bind_status".concat(contactId));
        boolean showBindSuccessDialog = SharedPreferencesManager.getInstance().getBooleanData(mContext, "show_bind_dialog".concat(contactId));
        boolean supportVas = isSupportVas();
        String addTime = SharedPreferencesManager.getInstance().getStringData(mContext, "add_device_time".concat(contact.getRealContactID()));
        String keyCloseEvent = SharedPreferencesManager.getInstance().getStringData(mContext, "key_close_open_cloud_event".concat(contact.getRealContactID()));
        // Starts as true, so a device whose offer was never closed passes this check. A stored
        // close time that cannot be parsed blocks the offer instead.
        boolean isOpenClose = true;
        if (!TextUtils.isEmpty(keyCloseEvent)) {//关闭过云事件弹窗
            try {
                long closeTime = Long.parseLong(keyCloseEvent);
                // True once at least 86,400,000 ms (24 hours) have passed since the stored close
                // time. For example, a close time 90,000,000 ms ago gives 3,600,000 >= 0, so the
                // offer may show again.
                isOpenClose = System.currentTimeMillis() - closeTime - 86400000l >= 0;
            } catch (Exception e) {
                e.printStackTrace();
                isOpenClose = false;
            }
        }
        boolean isFreeTime = false;
        if (!TextUtils.isEmpty(addTime)) {
            try {
                // The first three factors of the 30-day limit multiply as int to 2,592,000, and
                // the final long factor then widens the product to 2,592,000,000 ms, which would
                // not fit in an int. A missing or unparsable add time leaves isFreeTime false.
                long time = Long.parseLong(addTime);
                //30天以内
                isFreeTime = System.currentTimeMillis() - time < 30 * 24 * 3600 * 1000l;
                Log.d(TAG, "当前时间差--->" + (System.currentTimeMillis() - time) + ",添加时间--->" + time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //设备的云存服务是否还未过期
        boolean hasSVS = false;
        // The storage deadline is read as epoch milliseconds. hasSVS becomes true only when that
        // deadline is still in the future; a missing or unparsable value leaves it false.
        if (VasGetInfoUtils.isSupportVas()) {
            String svsTime = contact.getStorageDeadline();
            if (!TextUtils.isEmpty(svsTime)) {
                try {
                    long time = Long.parseLong(svsTime) - System.currentTimeMillis();
                    if (time > 0) {
                        hasSVS = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //图片上传云存服务是否开启
        int uploadImageCloud = FList.getInstance().isContactWithConfig(contact.getRealContactID()) != null ? FList.getInstance().isContactWithConfig(contact.getRealContactID()).getUploadImageCloud() : -1;
        Log.d(TAG, "是否是第一次绑定:" + isFirstBind + ",是否已经展示过了云事件弹窗:" + showBindSuccessDialog + ",是否在30天内：" + isFreeTime);
        Log.d(TAG, "是否支持云存能力:" + contact.getCloudEventStatus() + ",是否支持增值服务:" + contact.getSupportVas() + ",超过24小时：" + isOpenClose);
        // All seven conditions must hold: first bind, offer not yet marked as shown, at least a
        // day since it was last closed, VAS support, device added within 30 days, no unexpired
        // storage, and image upload not already set to 1. A device with no config reads as -1 here
        // and so passes the last check.
        if (isFirstBind && !showBindSuccessDialog && isOpenClose && supportVas && isFreeTime && !hasSVS && uploadImageCloud != 1) {//第一次绑定设备，需要弹出是否开通图片上传云存服务
            showFreeEventDialog();
        } else {
            presenter.getPlaybackableList();
        }
    }

    private ViewGroup guideParent;
    private GuideRelayout guide;
    private static final String VIEWTAG = "cloud_guide";

    /**
     * Shows the guide overlay on the activity's content view and stores the shown flag at once.
     * From then on hasShowFuncGuide makes later calls return early, even if the user never taps
     * the overlay.
     */
    private void showFuncGuide() {
        if (hasShowFuncGuide()) {
            return;
        }

        guideParent = (ViewGroup) getActivity().findViewById(android.R.id.content);
        // A guide still attached from an earlier call is found by its tag and reused, rather than
        // inflated a second time.
        guide = guideParent.findViewWithTag(VIEWTAG);
        if (null == guide) {
            guide = (GuideRelayout) LayoutInflater.from(mContext).inflate(
                    R.layout.playback_func_guide, null);

            LinearLayout ll = (LinearLayout) guide
                    .findViewById(R.id.get_ll);
            ImageView iv = (ImageView) guide.findViewById(R.id.func_iv);
            iv.setImageResource(R.drawable.cloud_playback_func_guide);
            // The guide's button hides the overlay and detaches it from the content view.
            ll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    guide.setVisibility(View.GONE);
                    guideParent.removeView(guide);
                }
            });
        }

        guide.setTag(VIEWTAG);
        guideParent.addView(guide);
        SharedPreferencesManager.getInstance().putShowFuncGuide(mContext, "show_cloud_playback_func_guide", true);

    }

    /**
     * Returns false when there is no contact or when MyUtils.isVi reports true. Otherwise it needs
     * all of these: global VAS support, an add type other than 2, a contact type other than 2, and
     * supportVas and cloudEventStatus both equal to 2.
     */
    private boolean isSupportVas() {
        boolean result = false;
        if (contact == null || MyUtils.isVi(mContext))
            return result;

        if (VasGetInfoUtils.isSupportVas() && contact.getAddType() != 2 && contact.contactType != 2 && contact.getSupportVas() == 2 &&
                contact.getCloudEventStatus() == 2) {
            result = true;
        }
        return result;
    }

    /**
     * 是否已经显示过引导页
     *
     * @return
     */
    private boolean hasShowFuncGuide() {
        // Returns false when there is no context, so the guide logic then treats the guide as not
        // yet shown.
        if (mContext != null) {
            return SharedPreferencesManager.getInstance().getShowFuncGuide(mContext, "show_cloud_playback_func_guide");
        } else {
            return false;
        }
    }

    /**
     * Binds every view and click listener and configures the player. It expects contact to be set
     * already, and asks the host to finish when it is not.
     */
    @Override
    public void initView(View view) {

        if (null == contact) {
            getActivity().finish();
        }
        dateRv = view.findViewById(R.id.dateRv);
        llNotCloudStoragePage = view.findViewById(R.id.ll_not_start_cloud_storage);
        btnStartCloudStorage = view.findViewById(R.id.btn_to_start_cloud_storage);
        cloud_storage_tv = view.findViewById(R.id.cloud_storage_tv);
        cloud_storage_tv.setText(Html.fromHtml("<u>" + getResources().getString(R.string.why_choose_cloud_storage) + ">></u>"));
        // Both the button and the link set isClickToStartBtn, so the device-version reply started
        // by toCloudService goes on to a web page. buyCloudService is read in that reply: true
        // opens the storage purchase page, false opens the cloud-storage introduction page.
        btnStartCloudStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnStartCloudStorage.getVisibility() == View.VISIBLE) {//主要是判断默认去开通
                    ELog.hdl("点击了");
                    isClickToStartBtn = true;
                    buyCloudService = true;
                    toCloudService();
                }
            }
        });
        cloud_storage_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cloud_storage_tv.getVisibility() == View.VISIBLE) {
                    isClickToStartBtn = true;
                    buyCloudService = false;
                    toCloudService();
                }
            }
        });
        rlCloudPlaybackPage = view.findViewById(R.id.ll_cloud_playback_page);
        llFunctionDownloadBar = view.findViewById(R.id.ll_playback_function_download_bar);
        flTimeLineParent = view.findViewById(R.id.fl_videoplayer_parent);
        ivScreenShotBtn = view.findViewById(R.id.iv_palyback_screenshot_btn);
        ivScreenShotBtn.setOnClickListener(this);
        tvCurTime = view.findViewById(R.id.tv_curtime);
        iv_default_bg = view.findViewById(R.id.iv_default_bg);
        tvCurTime.setShowArrow(true);
        videoPlay = view.findViewById(R.id.vv_play);
        videoPlay.setBackgroundColor(Color.BLACK);
        // Looping is off, so a segment that reaches its end reports onPlayFinished, and the
        // listener can then move on to the next segment of the day.
        videoPlay.setLooping(false);
        videoPlay.getTextureView().setBufferTimeMax(13);
        videoPlay.getTextureView().setTimeout(30, 60);
        if (null == contact) {
            getActivity().finish();
        } else if (contact.getSubType() == 33 || contact.getSubType() == 34 ||
                contact.getSubType() == 36 || contact.getSubType() == 35) {//如果支持全景视图，这里视频可以拓展到全屏
            videoPlay.getTextureView().setVideoScalingMode(1);
        }

        // Each tap toggles overlays. In landscape the title, timeline and function bar change
        // together; in portrait only the function bar changes. The flag is read before it is
        // flipped, so a true value means this tap shows the overlays.
        videoPlay.setOnVideoClickListener(new VedioPlayer.OnVideoClickListener() {
            @Override
            public void onClickVedioArea(boolean isPlaying) {
                ELog.hdl("videoArea");
                if (isLandscape) {
                    if (isShowTimeLine) {
                        rlLandscapeHalfScreenTitle.setVisibility(View.VISIBLE);
                        llTimeLineLandscape.setVisibility(View.VISIBLE);
                        llLandscapeFunctionBar.setVisibility(View.VISIBLE);
                    } else {
                        llTimeLineLandscape.setVisibility(View.GONE);
                        rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
                        llLandscapeFunctionBar.setVisibility(View.GONE);
                    }
                    isShowTimeLine = !isShowTimeLine;
                } else {
                    if (isShowFunc) {
                        rlFunctionBar.setVisibility(View.VISIBLE);
                    } else {
                        rlFunctionBar.setVisibility(View.GONE);
                    }
                    isShowFunc = !isShowFunc;
                }
            }

            @Override
            public void onClickPlayIcon(boolean isPlaying) {
                Log.e(TAG, "isPlaying = " + isPlaying + ", isPlayFinished = " + isPlayFinished);
                //当前的时间刻度也要变
                if (isPlaying) {
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getStarttime() + videoPlay.getCurrentPosition());
                }
                if (isPlayFinished) {//播放完毕了

                    startPalyVedio(curPlayBackItem.getUrl());
                    //这里所有时间刻度线要调到对应的最后时间！
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - 10 * 1000);
                    if (!isLandscape) {
                        if (isShowFunc) {
                            rlFunctionBar.setVisibility(View.VISIBLE);
                        } else {
                            rlFunctionBar.setVisibility(View.GONE);
                        }
                        isShowFunc = !isShowFunc;
                        // Timer tasks run on a background thread, so the view change is posted
                        // through runOnUiThread, and it is skipped when the fragment is no longer
                        // attached by then.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (llLandscapeDownloadBar.getVisibility() == View.GONE) {
                                                rlFunctionBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }
                        }, 5000);
                    }
                }
            }
        });
        iv_playback_mute = view.findViewById(R.id.iv_playback_mute);
        iv_playback_mute.setOnClickListener(this);
        playback_mute = view.findViewById(R.id.playback_mute);
        playback_mute.setOnClickListener(this);
        timebarView = view.findViewById(R.id.my_timebar_view);
        initTimebarView();
        ivToDownload = view.findViewById(R.id.iv_playback_to_dwonload);
        ivToDownload.setOnClickListener(this);
        ivDownloadCancel = view.findViewById(R.id.iv_palyback_dwonload_cancel);
        ivDownloadCancel.setOnClickListener(this);
        ivDownloadOK = view.findViewById(R.id.iv_palyback_dwonload_ok);
        ivDownloadOK.setOnClickListener(this);
        rlFunctionBar = view.findViewById(R.id.rl_functin_bar);
        rlDwonloadBar = view.findViewById(R.id.rl_download_bar);
        tvFilterDate = view.findViewById(R.id.tv_filter_date);
        tvFilterDate.setOnClickListener(this);
        ivScreenShot = view.findViewById(R.id.iv_playback_screenshot);
        ivScreenShot.setOnClickListener(this);
        ivDefaultPlay = view.findViewById(R.id.iv_play);
        ivDefaultPlay.setOnClickListener(this);
        rlDefaultBg = view.findViewById(R.id.rl_default_bg);
        timePickerPopupWindow = new TimePickerWindow(getActivity());

        ivHalfScreen = view.findViewById(R.id.iv_half_screen);
        ivHalfScreen.setOnClickListener(this);
        ivRedPoint = view.findViewById(R.id.iv_red_point);
        ivRedPoint.setOnClickListener(this);
        //退出全屏
        ivLandscapeExitHalfScreen = view.findViewById(R.id.iv_portrait_screen);
        ivLandscapeExitHalfScreen.setOnClickListener(this);
        rlVedioPlayerArea = view.findViewById(R.id.rl_vedioplayer_area);
        ivLandscapeExitActivity = view.findViewById(R.id.iv_exit_activity);
        ivLandscapeExitActivity.setOnClickListener(this);
        ivLandscapeScreenShot = view.findViewById(R.id.iv_playback_screenshot_btn_landscape);
        ivLandscapeScreenShot.setOnClickListener(this);
        llLandscapeFunctionBar = view.findViewById(R.id.ll_playback_landscape_functionbar);
        llLandscapeDownloadBar = view.findViewById(R.id.ll_playback_landscape_dwonloadbar);
        rlLandscapeHalfScreenTitle = view.findViewById(R.id.rl_half_screen_title);
        svLandscapeTimeLineParent = view.findViewById(R.id.sv_videoplayer_half_screeen);
        ivLandscapeDownload = view.findViewById(R.id.iv_playback_download_landscape);
        ivLandscapeDownload.setOnClickListener(this);
        ivLandscapeDownloadOK = view.findViewById(R.id.iv_playback_landscape_ok);
        ivLandscapeDownloadOK.setOnClickListener(this);
        ivLandscapeDownloadCancel = view.findViewById(R.id.iv_playback_landscape_cancel);
        ivLandscapeDownloadCancel.setOnClickListener(this);
        llTimeLineLandscape = view.findViewById(R.id.ll_landscape_timeline);
        flowTipView = view.findViewById(R.id.mftv_monitor_mobile_flow_tip);
        iv_cloud_playback_explain = view.findViewById(R.id.iv_cloud_playback_explain);
        iv_cloud_playback_explain.setOnClickListener(this);
        detectionRv = view.findViewById(R.id.detection_rv);
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        // The portrait player height is 9/16 of the screen width. With a 1080 px wide screen this
        // gives 1080 * 9 / 16 = 607 px after integer division.
        LinearLayout.LayoutParams vedioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
        rlVedioPlayerArea.setLayoutParams(vedioParams);
        showFuncGuide();

        flowTipView.setOnEventListener(new MobileFlowTipView.OnEventClickListener() {
            @Override
            public void onToBuyCloud() {
                CloudServiceUtil.toBuyCloudService(getFrgContext(), contact, "cloudPlaybackMonitor");
            }

            @Override
            public void onFlowTimeOut() {
                showRemindTip();
            }

            @Override
            public void onClose() {
                // The tip view shows either the mobile-data warning or the renewal reminder. Only
                // closing the reminder is stored, through putCloseCloudServiceTip with kind 4, the
                // same kind that showRemindTip passes to inTwentyFourHour before it queries the
                // server again.
                String msg = flowTipView.getTipText();
                if (!getResources().getString(R.string.mobile_flow_tip).equals(msg)) {//手动点击关闭的，使用流量的不需要保存
                    CloudServiceUtil.putCloseCloudServiceTip(getFrgContext(), contact, 4);
                }
            }
        });
    }

    /**
     * Runs local checks first, so no request is sent when reminders are off or fall outside the
     * 24-hour window for kind 4. It then asks the server about the expiring service and shows the
     * renewal tip only when the reply has error code "0", carries data, and that data reports
     * getRenewed() == 0. A null reply, a missing body, another code or a request error closes the
     * tip.
     */
    private void showRemindTip() {
        if (contact == null) {
            return;
        }
        //避免不必要的query，先判断云服务是否可以提醒
        if (!CloudServiceUtil.showRemind(contact) || !CloudServiceUtil.inTwentyFourHour(getFrgContext(), contact, 4)) {
            flowTipView.close();
            return;
        }
        HttpSend.getInstance().getExpiringServiceDetail(contact.contactId, new SubscriberListener<VasBaseResult<ExpiringServiceDetail>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(VasBaseResult<ExpiringServiceDetail> result) {
                if (result == null) {
                    flowTipView.close();
                    return;
                }

                String error_code = result.getError_code();
                switch (error_code) {
                    case "0":
                        ExpiringServiceDetail expiringServiceDetail = result.getData();
                        if (expiringServiceDetail == null) {
                            flowTipView.close();
                            return;
                        } else {
                            if (expiringServiceDetail.getRenewed() == 0) {
                                //未续费，需要提示
                                boolean isLocateFragment = false;
                                flowTipView.show(isLocateFragment);
                            } else {
                                flowTipView.close();
                            }
                            return;
                        }
                    default:
                        flowTipView.close();
                        break;
                }
            }

            @Override
            public void onError(String errorMsg, Throwable throwable) {
                flowTipView.close();
            }
        });
    }

    /**
     * Runs after the views are bound. It links the host's key events to this fragment, reads the
     * volumes, applies the saved mute setting, builds the first date strip for the current month,
     * registers the device broadcast receiver and attaches the event list adapter.
     */
    @Override
    public void initData() {
        activity = (VasPlayBackListActivity) getActivity();
        activity.setFragmentKeyEventListener(this);
        if (calendarViewDialog == null) {
            calendarViewDialog = CalendarViewDialog.getInstance();
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
        }
        // The volume is read before setDefaultVolume, because closeVoice sets the stream to 0.
        // Reading afterwards would store 0 as the level to restore. getCurrentAndMaxVolume reads
        // it once more and seeds the key-mirrored currentVolume.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        getCurrentAndMaxVolume();
        setDefaultVolume();
        dateRv.setOnDateItemChangedListener(this);
        ViewGroup.LayoutParams layoutParams = dateRv.getLayoutParams();
        // The strip takes six sevenths of the screen width, computed with integer division first.
        // A 1080 px screen gives 1080 / 7 = 154, then 154 * 6 = 924 px.
        layoutParams.width = ScreenUtils.getScreenWidth(mContext) / 7 * 6;
        dateRv.setLayoutParams(layoutParams);
        //默认显示本月的日期，从1号开始到今天
        datePickerCalendar.setTime(new Date(System.currentTimeMillis()));
        Date data = new Date(datePickerCalendar.getTimeInMillis());
        currentSelectMonth = com.vallavel.ruler.utils.DateUtils.getMonth(data);
        daysInMonth = com.vallavel.ruler.utils.DateUtils.getDaysOfMonth(data);
        currentDay = com.vallavel.ruler.utils.DateUtils.getDay(data);
        thisMonth = currentSelectMonth;
        thisDay = currentDay;
        Log.e("CloudPlayBack", "currentSelectMonth = " + currentSelectMonth + ", daysInMonth = " + daysInMonth + ",day = " + currentDay);
        //在日期前面填充三个""，后面填充两个""
        daysList.add("");
        daysList.add("");
        daysList.add("");
        // Only days up to today are listed for the current month, between three leading and two
        // trailing blanks. On the 5th the list holds 3 + 5 + 2 = 10 entries, and day d sits at
        // index d + 2.
        for (int i = 1; i <= currentDay; i++) {
            daysList.add(currentSelectMonth + "/" + i);
        }
        daysList.add("");
        daysList.add("");
        dateRv.setDateList(daysList, currentDay);

        //注册广播
        filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.RET_GET_DEVICE_INFO");
        filter.addAction("com.dranovio.ieye.RET_DEVICE_NOT_SUPPORT");
        filter.addAction("com.dranovio.ieye.ACK_RET_GET_DEVICE_INFO");
        filter.addAction("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD");
        // The receiver stays registered until onDestroy or until the fragment is hidden.
        // isRegisteredReceiver keeps each register paired with one unregister, because
        // unregistering a receiver that is not registered throws.
        getActivity().registerReceiver(mReceiver, filter);
        isRegisteredReceiver = true;

        // Returning 300 px of extra layout space makes the manager lay out event rows beyond the
        // visible area before they are scrolled into view.
        detectionRv.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        });

        detectionRv.setHasFixedSize(true);
        // The adapter keeps this very detectionList. showTimeRuler and clearData therefore change
        // the list in place and then call notifyDataSetChanged, and replacing the field with a new
        // list would leave the adapter showing the old one.
        detectionAdapter = new DetectionAdapter(mContext, detectionList);
        detectionRv.setAdapter(detectionAdapter);
        detectionAdapter.setOnDetectionItemClickListener(this);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    /**
     * Registers the ruler callbacks: range selection for downloads, bar dragging for seeking, and
     * dragging past the day's first or last recording to switch days. Movement starts closed and
     * is opened by the player listener once playback runs.
     */
    private void initTimebarView() {
        ELog.hdl("hdl");
        timebarView.closeMove();
        timebarView.setOnSelectedTimeListener(new OnSelectedTimeListener() {
            @Override
            public void onDragging(long dStartTime, long dEndTime) {
                Log.e("CloudPlayBack", "onDragging startTime = " + dStartTime + ", dEndTime = " + dEndTime);
                startTime = dStartTime;
                endTime = dEndTime;
                tvCurTime.setShowArrow(false);
                //下方显示的时间选择区
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvCurTime.setCurText(false, com.vallavel.ruler.utils.DateUtils.getTime(startTime) + " - " + com.vallavel.ruler.utils.DateUtils.getTime(endTime));
                        }
                    });
                }

            }

            @Override
            public void onMaxTime() {
                ELog.hdl("hdl");
                showMsg(getStringByResId(R.string.playback_download_tip_max));
            }

            @Override
            public void onMinTime() {

            }
        });
        timebarView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onDragBar(boolean isDragging, long startTime) {
                ELog.hdl("hdl");
                if (videoPlay != null && videoPlay.getTextureView().isPlaying()) {
                    videoPlay.pausePlay();
                }
                tvCurTime.setShowArrow(true);
                tvCurTime.setCurText(isDragging, com.vallavel.ruler.utils.DateUtils.getTime(startTime));
            }

            @Override
            public void onBarMoving(long currentTime) {
                currentTimeMillis = currentTime;
                if (IntegralPointUtils.getInstance().isIntegralPoint(currentTime)) {
                    updateTimePicker(currentTime);
                }
            }

            @Override
            public void onBarMoveFinish(long currentTime) {
                ELog.hdl("MoveFinish " + System.currentTimeMillis());
                if (curPlayBackItem != null) {
                    if (currentTime == -1) {
                        showMsg(getStringByResId(R.string.playback_vedio_not_found));
                    } else {
                        timebarView.closeMove();
                        dragSeekToPosition(currentTime, curPlayBackListResult);
                        if (videoPlay != null && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTimePicker(curPlayBackItem.getStarttime() + videoPlay.getCurrentPosition());
                                }
                            });
                        }
                    }
                } else {
                    if (videoPlay != null && videoPlay.getTextureView().isPlaying()) {
                        videoPlay.pausePlay();
                    }
                    showMsg(getStringByResId(R.string.playback_vedio_not_found));
                }
            }

            //选择的不是当月1号，用滑动切换时间
            @Override
            public void onMoveExceedStartTime() {
                // Two overshoots are needed to go back a day. goLastDayFlag starts false, so the
                // first overshoot replays the day's first segment from its start and flips the
                // flag to true; the second loads the previous day and flips it back. On day 1 the
                // flag is forced false and never flipped, so the strip never leaves the month's
                // first day this way.
                ELog.hdl("hdl" + currentDay);
                ELog.hdl("上一天的了");
                if (currentDay == 1) {
                    goLastDayFlag = false;
                }
                if (goLastDayFlag) {
                    if (curPlayBackItem != null) {
                        // The previous day is derived from the current segment's end time, or from
                        // the present time when nothing is playing yet.
                        curRequestTime = IntegralPointUtils.getInstance().getLastDay(curPlayBackItem.getEndtime());
                    } else {
                        curRequestTime = IntegralPointUtils.getInstance().getLastDay(System.currentTimeMillis());
                    }
                    // The option is stored before onDateSelected, and onDateSelected is called
                    // with isDateOptionEvent true, so it keeps this option instead of overwriting
                    // it with setOption(3, 3).
                    timeOption.setOption(1, 1);
                    // Steps the calendar back by exactly 86,400,000 ms and currentDay by one,
                    // keeping both in step with the strip selection set below.
                    datePickerCalendar.setTime(new Date(datePickerCalendar.getTimeInMillis() - 86400000l));
                    currentDay = currentDay - 1;
                    //日期改变了
                    onDateSelected(datePickerCalendar, false, true);
                    dateRv.getLayoutMananger().scrollToPositionWithOffset(currentDay - 1, 0);
                    Log.e("CloudPlayBack", "currentDay = " + (currentDay - 1));
                    dateRv.getDateSelectAdapter().setSelectPosition(currentDay - 1);
                } else {
                    if (curPlayBackListResult != null && curPlayBackListResult.size() > 0) {
                        timebarView.setCurrentTimeMillis(curPlayBackListResult.get(0).getStarttime());
                        //播放第一个
                        curPlayBackItem = curPlayBackListResult.get(0);
                        startPalyVedio(curPlayBackItem.getUrl());
                    }
                }

                if (currentDay != 1) {
                    goLastDayFlag = !goLastDayFlag;
                }
            }

            //不是当月最后一天，用滑动切换时间
            @Override
            public void onMoveExceedEndTime() {
                ELog.e("下一天的了 currentDay = " + currentDay + "daysInMonth = " + daysInMonth);
                // Moving forward is refused on today in the current month and on the last day of
                // any other month. Otherwise the result is the inverse of goLastDayFlag, so a
                // forward move happens only while the start-edge toggle is false.
                if (thisMonth.equals(currentSelectMonth)) {
                    if (thisDay == currentDay) {
                        goNextDayFlag = false;
                    } else {
                        goNextDayFlag = !goLastDayFlag;
                    }
                } else {
                    if (daysInMonth == currentDay) {
                        goNextDayFlag = false;
                    } else {
                        goNextDayFlag = !goLastDayFlag;
                    }
                }

                if (goNextDayFlag) {//切换到下一天
                    if (curPlayBackItem != null) {
                        // As with the backward move, the next day is derived from the current
                        // segment's end or from now, and the option is stored before
                        // onDateSelected so that call keeps it.
                        curRequestTime = IntegralPointUtils.getInstance().getNextDay(curPlayBackItem.getEndtime());
                    } else {
                        curRequestTime = IntegralPointUtils.getInstance().getNextDay(System.currentTimeMillis());
                    }
                    timeOption.setOption(2, 4);
                    datePickerCalendar.setTime(new Date(datePickerCalendar.getTimeInMillis() + 86400000l));
                    currentDay = currentDay + 1;
                    onDateSelected(datePickerCalendar, false, true);
                    dateRv.getLayoutMananger().scrollToPositionWithOffset(currentDay - 1, 0);
                    dateRv.getDateSelectAdapter().setSelectPosition(currentDay - 1);
                }
            }

            @Override
            public void onMaxScale() {
                showMsg(getString(R.string.vas_timeline_scale_max));
            }

            @Override
            public void onMinScale() {
                showMsg(getString(R.string.vas_timeline_scale_min));
            }
        });
    }

    /**
     * Toggle shared by both edge callbacks. The start edge flips it on each overshoot except on
     * day 1, and the end edge reads it to decide whether to advance.
     */
    private boolean goLastDayFlag = false;
    private boolean goNextDayFlag = false;

    //判断能否下载 count >= 1才能下载
    private boolean isCanDownload(long startTime, long endTime, List<VasPlayBackListResult> curPlayBackListResult) {
        int count = 0;
        for (VasPlayBackListResult vasPlayBackListResult : curPlayBackListResult) {//遍历所有视频文件
            if (vasPlayBackListResult.getStarttime() <= startTime && startTime <= vasPlayBackListResult.getEndtime() ||
                    vasPlayBackListResult.getStarttime() <= endTime && endTime <= vasPlayBackListResult.getEndtime()) {
                count++;
            } else if (startTime < vasPlayBackListResult.getStarttime() && endTime > vasPlayBackListResult.getEndtime()) {
                count++;
            }
        }
        ELog.hdl("count=" + count + "," + (count >= 1));
        return count >= 1;
    }

    //开始下载
    private void startDownload() {
        MobileStatUtils.onEvent(mContext, "tj_download_cloud_playback", "cloud_playback_download");
        if (isCanDownload(startTime, endTime, curPlayBackListResult)) {
            //展示已选区域
            timebarView.setSelectTimeArea(false);
            tvCurTime.setShowArrow(false);
            tvCurTime.setCurText(false, com.vallavel.ruler.utils.DateUtils.getTime(startTime) + " - " + com.vallavel.ruler.utils.DateUtils.getTime(endTime));
            //请求下载
            presenter.getDownloadUrl(String.valueOf(startTime / 1000), String.valueOf(endTime / 1000));
            showFunctionBar();
            if (isLandscape) {
                showFunctionBarLandscape();
            }
        } else {
            if (getFrgContext() != null) {
                showMsg(getFrgContext().getString(R.string.vas_download_tips));
            }
        }
    }

    //需要时重载视频，再seekTo并刷新时间轴
    public void selectedSeekToPosition(long offset, long realTime, VasPlayBackListResult vasPlayBackListResult) {
        ELog.hdl("videoPlayUrl = " + videoPlay.getUrl() + ", playBackItemUrl = " + vasPlayBackListResult.getUrl());
        if (videoPlay == null || videoPlay.getUrl() == null || timebarView == null)
            return;
        if (!videoPlay.getUrl().equals(vasPlayBackListResult.getUrl())) {
            curPlayBackItem = vasPlayBackListResult;
            videoPlay.reload(vasPlayBackListResult.getUrl());
        }
        videoPlay.seekTo(offset);
        timebarView.openMove();
    }

    /**
     * The first call creates the player session with the listener below. Once a segment has
     * prepared (isPrepare), later calls only reload the URL, and the same listener keeps handling
     * events. An error clears isPrepare, so the next call builds a new session.
     */
    private void startPalyVedio(String palybackUrl) {
        ELog.hdl("hdl");
        // Callers must set curPlayBackItem before calling; it is read here and throughout the
        // listener callbacks.
        updateTimePicker(curPlayBackItem.getStarttime());
        if (isPrepare) {
            videoPlay.reload(palybackUrl);
        } else {
            videoPlay.play(palybackUrl, new OnVedioPalyerListener() {
                @Override
                public void onStart() {
                    ELog.hdl("hdl");
                    ELog.hdl("---开始了---");
                    showLoadding();
                    // Arms the 10 s TIME_OUT message. onPrepare removes all pending messages from
                    // timeOutHandler, so the timeout toast appears only when preparation takes
                    // longer than that.
                    timeOutHandler.sendEmptyMessageDelayed(TIME_OUT, delayTime);
                }

                @Override
                public void onPrepare(long duration) {
                    ELog.hdl("hdl");
                    ELog.hdl("---准备好了---");
                    if (rotationAnimator != null) rotationAnimator.cancel();
                    if (timeOutHandler != null) {
                        timeOutHandler.removeCallbacksAndMessages(null);
                    }
                    rlDefaultBg.setVisibility(View.GONE);
                    hideLoadding();
                    //准备完才可以用这个区域
                    isPrepare = true;
                    updateTimePicker(curPlayBackItem.getEndtime());
                    if (!isLandscape) {
                        rlFunctionBar.setVisibility(View.VISIBLE);
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (llLandscapeDownloadBar.getVisibility() == View.GONE) {
                                                rlFunctionBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }
                        }, 5000);
                    }
                    // Half a second after preparation, a recording from today is moved to its last
                    // minute: the player seeks to duration minus 60,000 ms and the ruler is set 60
                    // s before the segment end. For example, a 600,000 ms file starts at 540,000
                    // ms.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //当天的话跳到最后一分钟
                            if (DateUtils.getTodayDate().equals(curRequestTime)) {
                                if (videoPlay != null && getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videoPlay != null) {
                                                videoPlay.seekTo(videoPlay.getTextureView().getDuration() - 60 * 1000);
                                                timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - 60 * 1000);
                                                ELog.hdl("duraction " + videoPlay.getTextureView().getDuration());
                                            }


                                        }
                                    });
                                }
                            }
                        }
                    }, 500);
                }

                @Override
                public void onStartPaly() {
                    isPlayFinished = false;
                    iv_default_bg.setVisibility(View.GONE);
                    rlDefaultBg.setVisibility(View.GONE);
                    ELog.hdl("---开始播放了---" + videoPlay.getCurrentPosition());
                    //当前时间刻度移动
                    checkMobileFlow();
                    timebarView.openMove();
                }

                @Override
                public void onError(int status, Throwable e) {
                    // Only the first error in the fragment's life triggers an automatic reload,
                    // because isReload is set to false here and nothing sets it back to true.
                    ELog.hdl("---播放失败了---");
                    isPrepare = false;
                    hideLoadding();
                    if (getFrgContext() != null && videoPlay != null && timebarView != null) {
                        showMsg(getStringByResId(R.string.other_was_checking));
                        ELog.hdl("出错 " + status + "\n" + e);
                        //自动重刷
                        if (isReload) {
                            isReload = false;
                            videoPlay.reload(palybackUrl);
                        }
                        timebarView.closeMove();
                    }
                }

                @Override
                public void onPuase(long duration) {
                    ELog.hdl("---播放暂停了---");
                    timebarView.closeMove();
                }

                @Override
                public void onStop() {
                    ELog.hdl("---停止播放了---");
                    timebarView.closeMove();
                }

                @Override
                public void onPlayFinished() {
                    videoPlay.pausePlay();
                    isPlayFinished = true;
                    ELog.hdl("---播放完成---");
                    timebarView.closeMove();
                    //查找时间刻度线之后的下一段视频并播放
                    long curCurrentTime = timebarView.getCurrentTimeMillis();
                    for (VasPlayBackListResult vasPlayBackListResult : curPlayBackListResult) {
                        if (vasPlayBackListResult.getStarttime() > curCurrentTime) {
                            ELog.hdl("找到下一段了");
                            curPlayBackItem = vasPlayBackListResult;
                            timebarView.setCurrentTimeMillis(vasPlayBackListResult.getStarttime());
                            startPalyVedio(vasPlayBackListResult.getUrl());
                            timebarView.openMove();
                            isPlayFinished = false;
                            break;
                        }
                    }
                }

                @Override
                public void onReload() {
                    super.onReload();
                    ELog.hdl("hdl");
                    if (videoPlay != null) {
                        videoPlay.pausePlay();
                    }
                    updateTimePicker(timebarView.getCurrentTimeMillis());
                    ELog.hdl("---重新播放下一段了---");
                    checkMobileFlow();
                }


                @Override
                public void onReloadSuccess() {
                    super.onReloadSuccess();
                    iv_default_bg.setVisibility(View.GONE);
                    rlDefaultBg.setVisibility(View.GONE);
                    ELog.hdl("reload成功了" + "\t" + curPlayBackItem);
                    // Seeks 10 s before the ruler position within the new segment, limited to 10 s
                    // before its end, and never below 0. For example, a segment starting at
                    // 10:00:00 with the ruler at 10:05:00 gives 290,000 ms; if the file lasts only
                    // 200,000 ms, the seek becomes 190,000 ms.
                    long seek = timebarView.getCurrentTimeMillis() - curPlayBackItem.getStarttime() - 10000;
                    if (seek >= videoPlay.getTextureView().getDuration()) {
                        seek = videoPlay.getTextureView().getDuration() - 10000;
                        ELog.hdl("超过总时长了seekTo = " + seek);
                    } else {
                        ELog.hdl("没有超过总时长");
                    }
                    ELog.hdl("最终跳转到了 seekto = " + seek);
                    if (seek > 0L) {
                        videoPlay.seekTo(seek);
                    } else {
                        videoPlay.seekTo(0L);
                    }
                    if (timebarView != null) {
                        timebarView.openMove();
                    }
                    //刷新时间视图，时间视图也应该同步的
                    updateTimePicker(timebarView.getCurrentTimeMillis());
                }
            });
        }
    }

    /**
     * 判断流量使用
     */
    private void checkMobileFlow() {
        //播放的时候，判断移动网提醒
        if (WifiUtils.isMobileConnected(getFrgContext()) && !isTipWifi) {
            flowTipView.show();
            isTipWifi = true;
        } else {
            //播放的时候，核实当前网络是否需要开启提醒
            if (WifiUtils.isWifiConnected(getFrgContext()) && !ApUtils.currentNetIsApWifi()) {
                showRemindTip();
            }

        }
    }

    //下载选择的时间区域
    private long startTime, endTime;

    /**
     * Null is ignored, so an earlier contact is kept. Call this before the views are built,
     * because initView finishes the host activity when contact is still null.
     */
    public void setContact(Contact contact) {
        if (contact != null) {
            this.contact = contact;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the portrait and landscape copies of the same action share handling where
        // both ids fall into one case; download confirm and cancel have separate portrait and
        // landscape cases because they toggle different bars.
        switch (v.getId()) {
            // Before going landscape the ruler is frozen and any range selection dropped. The
            // layout move itself is done in onConfigurationChanged when the new orientation is
            // delivered.
            case R.id.iv_half_screen:
                timebarView.closeMove();
                timebarView.setSelectTimeArea(false);
                showFunctionBar();
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_playback_screenshot:
                toImageSeeActivity();
                break;
            case R.id.iv_palyback_screenshot_btn:
            case R.id.iv_playback_screenshot_btn_landscape:
                startScreenShot();
                break;
            // Download mode needs at least one segment for the day. Playback pauses and the ruler
            // lets the user drag a range, which onDragging reports into startTime and endTime.
            case R.id.iv_playback_to_dwonload:
                if (curPlayBackListResult.size() > 0) {
                    videoPlay.pausePlay();
                    hideFunctionBar();
                    //展示可已选区域
                    timebarView.setSelectTimeArea(true);
                } else {
                    showMsg(getStringByResId(R.string.playback_vedio_not_found));
                }
                break;
            case R.id.iv_playback_mute:
            case R.id.playback_mute:
                if (mIsCloseVoice) {
                    openVoice();
                } else {
                    closeVoice();
                }
                break;
            // Before playback has finished this only shows the spinner and arms the 10 s timeout;
            // the segment itself is started by showTimeRuler through startPalyVedio.
            case R.id.iv_play:
                if (isPlayFinished) {
                    startPalyVedio(curPlayBackItem.getUrl());
                    //这里所有时间刻度线要调到对应的最后时间！
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - 10 * 1000);
                    if (!isLandscape) {
                        if (isShowFunc) {
                            rlFunctionBar.setVisibility(View.VISIBLE);
                        } else {
                            rlFunctionBar.setVisibility(View.GONE);
                        }
                        isShowFunc = !isShowFunc;
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (llLandscapeDownloadBar.getVisibility() == View.GONE) {
                                                rlFunctionBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }
                        }, 5000);
                    }
                } else {
                    startRotationAnimator();
                    timeOutHandler.sendEmptyMessageDelayed(TIME_OUT, delayTime);
                }
                break;
            // Both buttons first drop the range selection, then request portrait; neither finishes
            // the activity here.
            case R.id.iv_exit_activity:
            case R.id.iv_portrait_screen:
                //取消选择区域
                timebarView.closeMove();
                timebarView.setSelectTimeArea(false);
                hideFunctionBarLandscape();
                // The full-screen flag is set even when going to portrait; exitFullScreen, run
                // from onConfigurationChanged for the portrait case, clears it again.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_playback_download_landscape:
                if (curPlayBackListResult.size() > 0) {
                    videoPlay.pausePlay();
                    hideFunctionBarLandscape();
                    //展示可选区域
                    timebarView.setSelectTimeArea(true);
                } else {
                    showMsg(getStringByResId(R.string.playback_vedio_not_found));
                }
                break;
            // Off Wi-Fi the download must be confirmed in a dialog first. Cancelling does nothing
            // here, so the range selection stays open for another try.
            case R.id.iv_playback_landscape_ok:
                //判断网络提示
                if (!NetUtils.isWifiConnected(getFrgContext())) {
                    showNetTipDialog(getStringByResId(R.string.playback_vedio_wifi_tip), getStringByResId(R.string.playback_continue_dwonload), new CloudPlayBackContact.OnClickOkOrCancelBtnListener() {
                        @Override
                        public void onOk() {
                            //请求下载码流
                            startDownload();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    //请求下载码流
                    startDownload();
                }
                break;
            // Resumes playback, drops the selection and brings back the landscape function bar in
            // place of the download bar.
            case R.id.iv_playback_landscape_cancel:
                videoPlay.startPlay();
                timebarView.setSelectTimeArea(false);
                showFunctionBarLandscape();
                break;
            case R.id.tv_filter_date:
                filteDate();
                break;
            // The dialog's confirm button opens the feedback page with supportCloudStorage set to
            // true.
            case R.id.iv_cloud_playback_explain:
                NormalDialog explainDialog = new NormalDialog(getFrgContext());
                explainDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                    @Override
                    public void onClick() {//跳去反馈页面
                        startActivity(new Intent(getFrgContext(), FeedBackActivity.class).putExtra("supportCloudStorage", true));
                    }
                });
                explainDialog.showCloudPlaybackExplain();
                break;
            case R.id.iv_palyback_dwonload_cancel:
                timebarView.setSelectTimeArea(false);
                showFunctionBar();
                break;
            case R.id.iv_palyback_dwonload_ok:
                //判断网络提示
                if (!NetUtils.isWifiConnected(getFrgContext())) {
                    showNetTipDialog(getStringByResId(R.string.playback_vedio_wifi_tip), getStringByResId(R.string.playback_continue_dwonload), new CloudPlayBackContact.OnClickOkOrCancelBtnListener() {
                        @Override
                        public void onOk() {
                            //请求下载码流
                            startDownload();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    //请求下载码流
                    startDownload();
                }
                break;
        }
    }

    private boolean isRegisteredReceiver;//是否注册广播接收者
    /**
     * Grabs the current frame and shows a thumbnail over the player, with an 80 dp bottom margin
     * in landscape and 10 dp in portrait and a 16:9 ratio, then writes the file and adds it to the
     * gallery. Any exception is only printed, so the success toast is skipped. With no segment for
     * the day, only a tip is shown.
     */
    private void startScreenShot() {
        if (timebarView == null || videoPlay == null)
            return;
        ELog.e(timebarView.getVedioTimeSlot().toString());
        if (curPlayBackListResult.size() > 0) {
            //显示缩略图
            Bitmap screenShotBitmap = videoPlay.getScreenShot();
            try {
                currentScreenShotFile = Utils.getScreenShotPath(contact, 0);
                screenshotView = null;
                screenshotView = new LineVedioScreenshotView(getFrgContext(), rlVedioPlayerArea.getMeasuredHeight());
                if (isLandscape) {
                    screenshotView.setBottomMargin(CUtils.dip2px(80));
                } else {
                    screenshotView.setBottomMargin(CUtils.dip2px(10));
                }
                screenshotView.loading(currentScreenShotFile, screenOrientation, 16.0f / 9.0f);
                screenshotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toImageSeeActivity();
                    }
                });
                rlVedioPlayerArea.addView(screenshotView);
                // 保存到手机
                Utils.saveBitmapToSDcard(screenShotBitmap, currentScreenShotFile);
                Utils.saveImgToGallery(currentScreenShotFile);
                showMsg(getStringByResId(R.string.capture_success));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showMsg(getStringByResId(R.string.playback_vedio_not_found));
        }
    }


    private void toKnowAboutCloudStorage(String url) {
        Intent intent = new Intent(mContext, PublicWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getResources().getString(R.string.why_choose_cloud_storage));
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Starts the device round trip that ends on a purchase page. With no usable firmware version
     * (empty, "0" or "1") it asks the device for its version, answered by RET_GET_DEVICE_INFO;
     * otherwise it checks the password, answered by ACK_RET_CHECK_PASSWORD. Both branches keep a
     * blocking loading dialog in the dialog field, which the receiver dismisses.
     */
    private void toCloudService() {
        if (contact == null) {
            return;
        }
        String version = contact.cur_version;
        if (TextUtils.isEmpty(version) || "0".equals(version) || "1".equals(version)) {
            dialog = new NormalDialog(mContext);
            dialog.showLoadingDialog2();
            dialog.setCanceledOnTouchOutside(false);
            P2PHandler.getInstance().getDeviceVersion(contact.contactId, contact.contactPassword, contact.getDeviceIp());
            // After 20,000 ms, if the loading dialog is still open, it is dismissed and a toast is shown.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    if (mContext != null) {
                                        com.landalia.utils.T.showShort(mContext, R.string.other_was_checking);
                                    }
                                }

                            }
                        });
                    }
                }
            }, 20000);
        } else {
            if (contact != null) {
                dialog = new NormalDialog(mContext);
                dialog.showLoadingDialog2();
                dialog.setCanceledOnTouchOutside(false);
                P2PHandler.getInstance().checkPassword(contact.contactId, contact.contactPassword, contact.getDeviceIp());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        if (mContext != null) {
                                            com.landalia.utils.T.showShort(mContext, R.string.other_was_checking);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 20000);
            }
        }
    }

    /**
     * Opens the web purchase page with the device list, the current device and the user's phone as
     * extras, then finishes the host, so the playback screen is left behind.
     */
    private void toVasServiceBuyPage(String url, String version) {
        final String currentDeviceInfo = VasGetInfoUtils.getCurDeviceInfo(contact);
        final String deviceInfo = VasGetInfoUtils.getVasDeviceList(mContext);
        final String telphone = VasGetInfoUtils.getCurUserPhone(mContext);
        Intent valueAddIntent = new Intent(getActivity(), ValueAddedWebActivity.class);
        valueAddIntent.putExtra("url", url).
                putExtra("deviceList", deviceInfo).putExtra("currentDevice", currentDeviceInfo).
                putExtra("currentTel", telphone).putExtra("fromPage", "cloudPlayBack");
        getActivity().startActivity(valueAddIntent);
        getActivity().finish();
    }

    //选择日期
    private void filteDate() {
        // onDateSelected is then called with isDateOptionEvent false, so it stores setOption(3, 3)
        // over this value before showTimeRuler reads it.
        timeOption.setOption(0, 2);
        if (calendarViewDialog == null) {
            calendarViewDialog = CalendarViewDialog.getInstance();
        }
        calendarViewDialog.setSelectedDay(timebarView.getCurrentTimeMillis());
        calendarViewDialog.init(getActivity()).setLimitMonth(false).show(new CalendarView.OnCalendarClickListener() {
            @Override
            public void onCalendarButtonCancel() {
                super.onCalendarButtonCancel();
                calendarViewDialog.close();
            }

            @Override
            public void onCalendarButtonConfirm(byte chooseHour, byte chooseMinute, Calendar calendar) {
                super.onCalendarButtonConfirm(chooseHour, chooseMinute, calendar);
                CloudPlayBackFragment.this.chooseHour = chooseHour;
                CloudPlayBackFragment.this.chooseMinute = chooseMinute;
                calendarViewDialog.close();
                //小时 分钟 日期
                //先查询是否在要播放的视频数据中，如果有，多段的，查询小时分钟是否相同，相同就取那段
                //如果没有，取最近那段数据
                onDateSelected(calendar, true, false);

                // The calendar is replaced only after onDateSelected; on a cache hit
                // onDateSelected has already assigned it.
                datePickerCalendar = calendar;
            }

            @Override
            public void onDayClick(Calendar calendar) {

            }

            @Override
            public void onDayNotMarkClick(Calendar calendar) {

            }
        });
    }


    @Override
    public void updateDatePickerText(String s) {
    }

    @Override
    public void onDateItemChanged(int newDay) {
        Log.e("CloudPlayBack", "onDateItemChanged = " + newDay);
        datePickerCalendar.setTime(new Date(datePickerCalendar.getTimeInMillis() + ((long) (newDay - currentDay)) * 24 * 60 * 60 * 1000));
        currentDay = newDay;
        onDateSelected(datePickerCalendar, false, false);

    }


    /**
     * 初始化当前选择的日期
     *
     * @param data
     */
    private void jumpToSelectDate(long data) {
        Date date = new Date(data);
        daysInMonth = com.vallavel.ruler.utils.DateUtils.getDaysOfMonth(date);
        currentSelectMonth = com.vallavel.ruler.utils.DateUtils.getMonth(date);
        currentDay = com.vallavel.ruler.utils.DateUtils.getDay(date);
        Log.e("CloudPlayBack", "jumpToSelectDate daysInMonth = " + daysInMonth + ",month = " + currentSelectMonth + ",day = " + currentDay);
        daysList.clear();
        daysList.add("");
        daysList.add("");
        daysList.add("");

        //如果选择的是本月，只添加到今天
        if (thisMonth.equals(currentSelectMonth)) {
            for (int i = 1; i <= thisDay; i++) {
                daysList.add(currentSelectMonth + "/" + i);
            }
        } else {
            for (int i = 1; i <= daysInMonth; i++) {
                daysList.add(currentSelectMonth + "/" + i);
            }
        }
        daysList.add("");
        daysList.add("");
        dateRv.setDateList(daysList, currentDay);
    }

    /**
     * Sets curRequestTime for the new day, then either replays the cached segments or asks the
     * presenter. When isDateOptionEvent is false, the stored timeOption becomes 3, so
     * showTimeRuler starts the day from its first segment.
     */
    private void onDateSelected(Calendar newCalendar, boolean needJump, boolean isDateOptionEvent) {
        if (needJump) {//需要重建日期列表
            jumpToSelectDate(newCalendar.getTimeInMillis());
        }

        String date = com.vallavel.ruler.utils.DateUtils.getDateByCurrentTiem(newCalendar.getTimeInMillis());
        ELog.hdl("查找的时间：" + date);
        this.curRequestTime = date;
        // Reads the cache filled through savePlayBackReslt, keyed by the date string just stored
        // in curRequestTime.
        List<VasPlayBackListResult> vasPlayBackListResults = palybackListForDate.get(curRequestTime);

        if (!isDateOptionEvent) {//不是滑动时间轴切换的日期
            timeOption.setOption(3, 3);
        }
        if (vasPlayBackListResults != null) {
            if (vasPlayBackListResults.size() > 0) {
                this.datePickerCalendar = newCalendar;
                ELog.hdl("存在了就不用请求了");
                if (vasPlayBackListResults.size() == 0) {
                    T.showShort(mContext, R.string.net_error);
                    return;
                }
                showTimeRuler(vasPlayBackListResults.get(vasPlayBackListResults.size() - 1), vasPlayBackListResults);
            } else {
                // A cached but empty list means the day was already fetched without segments, so
                // only a tip is shown and no new request is made.
                showMsg(getStringByResId(R.string.playback_vedio_not_found));
            }
        } else {
            ELog.hdl("不存在，找吧");
            // getCloudBackByTime takes no date argument, so curRequestTime must already hold the
            // new day before this call.
            presenter.getCloudBackByTime();
        }
    }


    /**
     * Flies the red dot from the player area towards the top of the screen in 1 s: up by the
     * screen height less 100 dp, right by 100 dp, scaling 1 → 3 → 2 → 1 → 0.5. At the end it calls
     * onDownload and hides the dot, but only when a listener has been set; without one, the dot
     * stays visible.
     */
    private void startShowRedPointAnimate() {
        ivRedPoint.setVisibility(View.VISIBLE);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("TranslationY", 0, -MyApp.SCREENHIGHT + CUtils.dip2px(100f));
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("TranslationX", 0, CUtils.dip2px(100f));
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("ScaleX", 1.0f, 3f, 2f, 1.0f, 0.5f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("ScaleY", 1.0f, 3f, 2f, 1.0f, 0.5f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivRedPoint, translationY, translationX, scaleX, scaleY);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onCloudPlaybackListener != null) {
                    onCloudPlaybackListener.onDownload();
                    ivRedPoint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    /**
     * 跳转到显示图片的页面查看
     */
    private void toImageSeeActivity() {
        Intent intent = new Intent();
        FilterOption filterOption = new FilterOption();
        filterOption.setFilterDeviceId(contact.contactId);
        filterOption.setFilterResults(LocalRecUtils.getAllLocalImgById(contact.contactId));
        intent.setClass(getActivity(), ImageSeeActivity.class);
        LocalRec localRec = new LocalRec();
        localRec.type = LocalRec.Type.TypeImage;
        localRec.setFile(new File(currentScreenShotFile));
        intent.putExtra("localrec", localRec);
        intent.putExtra("filterOption", filterOption);
        getActivity().startActivity(intent);
    }


    /**
     * The function bar and the download bar are swapped: one becomes visible and the other gone.
     * The portrait pair and the landscape pair each have their own hide/show methods.
     */
    private void hideFunctionBar() {
        rlFunctionBar.setVisibility(View.GONE);
        rlDwonloadBar.setVisibility(View.VISIBLE);
    }

    private void hideFunctionBarLandscape() {
        llLandscapeFunctionBar.setVisibility(View.GONE);
        llLandscapeDownloadBar.setVisibility(View.VISIBLE);
    }

    private void showFunctionBar() {
        rlFunctionBar.setVisibility(View.VISIBLE);
        rlDwonloadBar.setVisibility(View.GONE);
    }

    private void showFunctionBarLandscape() {
        llLandscapeFunctionBar.setVisibility(View.VISIBLE);
        llLandscapeDownloadBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Returns the player to foreground mode and re-enables the password-check broadcast
        // through isActive.
        super.onResume();
        if (null != videoPlay) {
            videoPlay.runInForeground();
        }
        isActive = true;
    }

    @Override
    public void initDatePickerData(List<VasPlaybackableResult> data) {//初始化日期选择控件
        List<Long> vedioTimes = new ArrayList<>();
        for (VasPlaybackableResult vedioData : data) {
            if (vedioData.isPlayable()) {
                Log.e("CloudPlayBack", "dateTime = " + vedioData.getDateTime());
                vedioTimes.add(vedioData.getDateTime());
            }
        }
        if (vedioTimes.size() > 0) {
            curRequestTime = com.vallavel.ruler.utils.DateUtils.getDateByCurrentTiem(vedioTimes.get(vedioTimes.size() - 1));
            ELog.hdl("curRequestTime = " + curRequestTime);
            presenter.getCloudBackByTime();
        } else {
            com.landalia.utils.T.showShort(getActivity(), R.string.playback_vedio_not_found);
        }
        //录像日期控件
        if (calendarViewDialog == null) {
            calendarViewDialog = CalendarViewDialog.getInstance();
        }
        calendarViewDialog.init(getActivity()).setLimitMonth(true).addMarks(vedioTimes);
    }

    private static final int TIME_OUT = 0x11;
    private static final int PLAY_TIME_OUT = 0x12;
    private static final int delayTime = 10 * 1000;
    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that creates
     * the fragment (the UI thread), and handleMessage may touch views. onPrepare and onDestroy
     * clear its pending messages.
     */
    private Handler timeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_OUT:
                    if (!isPrepare) {//没有准备好
                        if (rotationAnimator != null)
                            rotationAnimator.cancel();
                        hideLoadding();
                        // The timeout toast, like the spinner and the loading dialog, depends on
                        // isPrepare.
                        Toast.makeText(getContext(), R.string.time_out_check_network, Toast.LENGTH_LONG).show();
                    }
                    break;
                case PLAY_TIME_OUT://刷新时间线
                    if (detectionAdapter != null)
                        detectionAdapter.updateTimeSlotItem();
                    break;
            }
        }
    };


    @Override
    public void onDetectionClick(String alarmTime) {
        if (timeOutHandler != null) {
            // Arms the same TIME_OUT message as a first play, but with 60,000 ms. It only shows
            // its toast if no segment has prepared by then.
            timeOutHandler.sendEmptyMessageDelayed(TIME_OUT, 60 * 1000);
        }
        String splits[] = alarmTime.split(":");
        long truthTime = 0;
        if (splits.length == 2) {
            truthTime = com.vallavel.ruler.utils.DateUtils.getTodayStart(datePickerCalendar.getTimeInMillis()) +
                    (Integer.parseInt(splits[0]) * 60 * 60 * 1000 + Integer.parseInt(splits[1]) * 60 * 1000);
        } else if (splits.length == 3) {//00:00:00
            truthTime = com.vallavel.ruler.utils.DateUtils.getTodayStart(datePickerCalendar.getTimeInMillis()) +
                    (Integer.parseInt(splits[0]) * 60 * 60 * 1000 + Integer.parseInt(splits[1]) * 60 * 1000 + Integer.parseInt(splits[2]) * 1000);
        } else {
            truthTime = com.vallavel.ruler.utils.DateUtils.getTodayStart(datePickerCalendar.getTimeInMillis());
        }
        Log.e("CloudPlayBack", "time = " + alarmTime + ", seekTime = " + truthTime + ",currentTime =" + datePickerCalendar.getTimeInMillis());
        // With a segment loaded, the ruler jumps to the event and dragSeekToPosition seeks or
        // reloads. Without one, playback pauses and a not-found tip is shown.
        if (curPlayBackItem != null) {
            timebarView.closeMove();
            timebarView.setCurrentTimeMillis(truthTime);
            dragSeekToPosition(truthTime, curPlayBackListResult);
            if (videoPlay != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTimePicker(curPlayBackItem.getStarttime() + videoPlay.getCurrentPosition());
                    }
                });
            }
        } else {
            if (videoPlay != null && videoPlay.getTextureView().isPlaying()) {
                videoPlay.pausePlay();
            }
            showMsg(getStringByResId(R.string.playback_vedio_not_found));
        }
    }

    @Override
    public String getStringByResId(int resStringId) {
        if (getActivity() != null) {
            return getActivity().getResources().getString(resStringId);
        }
        return "";
    }

    @Override
    public void getDataFailureClearData() {
        clearData();
    }

    @Override
    public void getCloudEventDataFailure() {
        // Dropping every cached event entry means later showTimeRuler calls fall back to local
        // alarm records until events are saved again.
        cloudEventData.clear();//清理缓存的云事件
    }

    @Override
    public String getRequestTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateTimeStamp = "";
        try {
            dateTimeStamp = String.valueOf(sdf.parse(curRequestTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            dateTimeStamp = String.valueOf(com.vallavel.ruler.utils.DateUtils.getTodayStart(System.currentTimeMillis()));
        }
        return dateTimeStamp;
    }

    /**
     * Clears the lists in place, keeping the adapter's and ruler's references, then pushes the
     * empty slots to the ruler and refreshes the event list.
     */
    private void clearData() {
        curPlayBackListResult.clear();
        timebarView.closeMove();
        recordDataList.clear();
        detectionList.clear();
        timebarView.setVedioTimeSlot(recordDataList);
        detectionAdapter.notifyDataSetChanged();
    }

    /**
     * 显示一个时间刻度条
     */
    @Override
    public synchronized void showTimeRuler(VasPlayBackListResult vasPlayBackListResult, List<VasPlayBackListResult> playBackListResult) {

        ELog.hdl("hdl");
        if (ivDefaultPlay != null) {//隐藏播放按钮
            ivDefaultPlay.setVisibility(View.GONE);
        }

        // The shared list is replaced in place before the empty check, so an empty result also
        // leaves curPlayBackListResult empty.
        curPlayBackListResult.clear();
        curPlayBackListResult.addAll(playBackListResult);
        ELog.hdl("curRequestTime = " + curRequestTime);
        ELog.hdl("--------" + DateUtils.getTodayDate());
        if (playBackListResult.size() == 0) {
            T.showShort(mContext, R.string.net_error);
            return;
        }
        // Segments are sorted before any index is used, so index 0 is the earliest and the last
        // index the latest; the later steps and onPlayFinished rely on this order.
        Collections.sort(playBackListResult);
        // On the first result only, when the returned day is not today, the view moves to the day
        // of the earliest segment's end. onDateSelected then rebuilds the strip and loads that day
        // through the cache or the presenter. isFirstIn is cleared first, so this runs once.
        if (isFirstIn) {
            isFirstIn = false;
            if (!DateUtils.getTodayDate().equals(curRequestTime)) {//首次进入且不是当天，跳到录像所在的日期
                datePickerCalendar.setTime(new Date(playBackListResult.get(0).getEndtime()));
                onDateSelected(datePickerCalendar, true, false);
                return;
            }
        }
        long seekTo = 0;
        long chooseTime = 0;
        boolean findSeekTo = false;
        // With no chosen time, today plays its latest segment and any other day its earliest.
        if (chooseHour == -1 && chooseMinute == -1) {//没有选择时间点，当天播放最后一个，否则播放第一个
            if (DateUtils.getTodayDate().equals(curRequestTime)) {
                curPlayBackItem = playBackListResult.get(playBackListResult.size() - 1);
                ELog.hdl("最后一个视频" + curPlayBackItem);
            } else {
                curPlayBackItem = playBackListResult.get(0);
                ELog.e("第一个视频" + curPlayBackItem);
            }
        } else {
            //定位到选择的时间点所在的视频段，找不到就放选择时间之后的那段
            long curMediaTime = (playBackListResult.get(0).getEndtime() + playBackListResult.get(0).getStarttime()) / 2;
            // The chosen hour and minute are added to the midnight of the first segment's day. For
            // 14:30 that is 14 * 3,600,000 + 30 * 60,000 = 52,200,000 ms after midnight.
            chooseTime = com.vallavel.ruler.utils.DateUtils.getTodayStart(curMediaTime) + chooseHour * 60 * 60 * 1000 + chooseMinute * 60 * 1000;

            curPlayBackItem = playBackListResult.get(playBackListResult.size() - 1);

            ELog.hdl("chooseTime = " + chooseTime + ",curPlayItem = " + curPlayBackItem.getStarttime());

            // When the chosen time is past the last segment's end, the last segment stays selected
            // with no seek. Otherwise the backward scan keeps the last segment that starts at or
            // before the chosen time, and seeks only when the time lies inside it. With segments
            // 10:00–10:30 and 11:00–11:30, 10:15 seeks 900,000 ms into the first, 10:45 selects
            // the first without a seek, and 09:00 ends on the first with no seek.
            if (playBackListResult.get(playBackListResult.size() - 1).getEndtime() >= chooseTime) {
                for (int i = playBackListResult.size() - 1; i >= 0; i--) {
                    if (playBackListResult.get(i).getStarttime() > chooseTime) {
                        curPlayBackItem = playBackListResult.get(i);
                        continue;
                    } else {
                        curPlayBackItem = playBackListResult.get(i);
                        if (chooseTime >= playBackListResult.get(i).getStarttime() && chooseTime < playBackListResult.get(i).getEndtime()) {
                            seekTo = chooseTime - curPlayBackItem.getStarttime();//重刷跳到
                            findSeekTo = true;
                        }
                        break;
                    }
                }
            }

            ELog.hdl("chooseHour = " + chooseHour + ", chooseMinute = " + chooseMinute);


            // The chosen time is used once. Resetting it here means the next load of any day goes
            // back to the default first or last segment.
            chooseHour = -1;
            chooseMinute = -1;
            if (!findSeekTo) {
                showMsg(getStringByResId(R.string.playback_vedio_not_found_tips));
            }

            timeOption.setOption(4, 6);
        }
        //无论什么时候，都需要关闭时间刻线系统
        timebarView.closeMove();
        // Ruler slots and event rows are rebuilt from scratch for this day. flag is the index in
        // the sorted event list from which the next segment resumes matching.
        recordDataList.clear();
        detectionList.clear();
        int flag = 0;

        if (curPlayBackListResult != null) {
            Log.e(TAG, "curPlayBackListResult = " + curPlayBackListResult.size());
            Collections.sort(curPlayBackListResult);
        }
        for (VasPlayBackListResult playBackData : curPlayBackListResult) {
            // The day's bounds come from the midpoint of the current segment. Each segment is
            // clipped to that day before it becomes a slot, so a segment from 23:50 to 00:10 ends
            // at this day's end on the ruler.
            long currentDayTime = (curPlayBackItem.getStarttime() + curPlayBackItem.getEndtime()) / 2;
            if (com.vallavel.ruler.utils.DateUtils.getTodayEnd(currentDayTime) < playBackData.getEndtime()) {//数据跨了天数，截到当天结束
                playBackData.setEndtime(com.vallavel.ruler.utils.DateUtils.getTodayEnd(currentDayTime));
            }
            if (com.vallavel.ruler.utils.DateUtils.getTodayStart(currentDayTime) > playBackData.getStarttime()) {//跨了天数
                playBackData.setStarttime(com.vallavel.ruler.utils.DateUtils.getTodayStart(currentDayTime));
            }
            // Each segment first becomes a plain VIDEO_DEFAULT slot anchored at the day's start;
            // event slots are added on top of it below.
            recordDataList.add(new TimeSlot(VideoType.VIDEO_DEFAULT, com.vallavel.ruler.utils.DateUtils.getTodayStart(currentDayTime), playBackData.getStarttime(), playBackData.getEndtime()));
            //需要展示事件列表
            CloudEventListResult cloudEventListResult = cloudEventData.get(getRequestTime());
            // Events are looked up with getRequestTime(), the day's midnight in milliseconds as a
            // string, so only entries saved under that same form are found. imgurlPrefix is set
            // before any event is converted, because transCloudEventToAlarmRecord builds picture
            // paths from it.
            if (cloudEventListResult != null) {
                this.imgurlPrefix = cloudEventListResult.getImgurlPrefix();
                List<CloudEventListResult.ListBean> listBeans = cloudEventListResult.getList();
                if (listBeans == null || listBeans.size() <= 0) {
                    continue;
                }
                Collections.sort(listBeans);
                Log.e(TAG, "CloudEventListResult.listBean size" + listBeans.size() + ",flag = " + flag);
                // preAlarmTime and init start afresh for each segment; only flag carries over
                // between segments.
                long preAlarmTime = 0;
                boolean init = false;
                for (int i = flag; i < listBeans.size(); i++) {
                    CloudEventListResult.ListBean listBean = listBeans.get(i);
                    //匹配视频点
                    AlarmRecord alarmRecord = transCloudEventToAlarmRecord(listBean);
                    long alarmTime = Long.parseLong(alarmRecord.alarmTime);

                    // Events within 60 s of the last kept or passed event are skipped and do not
                    // update preAlarmTime. Events at 0 s, 50 s and 100 s keep 0 s, skip 50 s, and
                    // keep 100 s, which is 100 s from the first.
                    if (preAlarmTime == 0 || (Math.abs(alarmTime - preAlarmTime) > 60 * 1000)) {//60秒以内的事件只取一个
                        if (playBackData.getEndtime() >= alarmTime && alarmTime >= playBackData.getStarttime()) {//存在于这段时间
                            Log.e(TAG, "alarmTime = " + alarmTime + ",startTime=" + playBackData.getStarttime() + ",endTime = " + playBackData.getEndtime());
                            TimeSlot timeSlot = new TimeSlot(VideoType.VIDEO_DEFAULT, com.vallavel.ruler.utils.DateUtils.getTodayStart(currentDayTime), playBackData.getStarttime(), playBackData.getEndtime());
                            timeSlot.setImagePath(alarmRecord.alarmPictruePath);
                            timeSlot.setVideo(alarmRecord.isLoad);
                            switch (alarmRecord.alarmType) {
                                case 3:
                                case 61:
                                    timeSlot.setVideoType(VideoType.VIDEO_FORCE);
                                    break;
                                case 7:
                                    timeSlot.setVideoType(VideoType.VIDEO_PIR);
                                    break;
                                case 13:
                                    timeSlot.setVideoType(VideoType.VIDEO_DOORBELL);
                                    break;
                                case 63:
                                    timeSlot.setVideoType(VideoType.VIDEO_BODYDETECT);
                                    break;
                                default:
                                    timeSlot.setVideoType(VideoType.VIDEO_MD);
                                    break;
                            }
                            // An event slot covers the minute before the alarm, or the segment's
                            // first minute when the alarm falls inside it. With a segment starting
                            // at 10:00:00, an alarm at 10:05:00 gives 10:04:00–10:05:00, and one
                            // at 10:00:20 gives 10:00:00–10:01:00.
                            if (alarmTime >= playBackData.getStarttime() + 60 * 1000) {
                                timeSlot.setStartTime(alarmTime - 60 * 1000);
                                timeSlot.setEndTime(alarmTime);
                            } else {
                                timeSlot.setStartTime(playBackData.getStarttime());
                                timeSlot.setEndTime(playBackData.getStarttime() + 60 * 1000);
                            }
                            timeSlot.setAlarmTime(alarmRecord.alarmTime);
                            recordDataList.add(timeSlot);
                            detectionList.add(timeSlot);

                            if (!init) {
                                init = true;
                            }
                            preAlarmTime = alarmTime;
                        } else {//不在这段时间，但是上一个事件在！
                            // After at least one match, the first event outside the segment ends
                            // the scan, and the next segment resumes one index back. That event
                            // then only seeds preAlarmTime, so an event within 60 s of it is still
                            // skipped in the next segment.
                            if (init && i >= 1) {//如果前面已经有符合要求的，直接退出
                                flag = i - 1;//记入上一个事件的位置
                                Log.e(TAG, "flag = " + flag);
                                break;
                            } else {
                                preAlarmTime = alarmTime;
                            }
                        }
                    }
                }
            } else {//没有缓存的云事件数据，显示本地报警记录
                Log.d(TAG, "事件：" + getRequestTime() + ",获取事件为空");
                // Without cached cloud events, the device's local alarm records are matched
                // against each segment instead. parseEventData gets 0 as the previous time, so its
                // 60-second check always passes on this path.
                List<AlarmRecord> list = DataManager.findAlarmRecordByDeviceId(mContext, NpcCommon.mThreeNum, contact.contactId);
                if (list != null && list.size() > 0) {
                    for (AlarmRecord alarmRecord : list) {
                        parseEventData(0, alarmRecord, playBackData, currentDayTime);
                    }
                }
                Log.e(TAG, "time = " + curPlayBackItem.getStarttime() + "," + curPlayBackItem.getEndtime());
            }
        }
        // Rows are sorted before the adapter refresh, and the same slot objects also sit in
        // recordDataList for the ruler.
        Collections.sort(detectionList);
        detectionAdapter.notifyDataSetChanged();
        timebarView.setVedioTimeSlot(recordDataList);
        ELog.e("timeOption.getOption() = " + timeOption.getOption());
        // Reads the option callers stored before loading: 0 plays the chosen segment from 10 s
        // before its end, 1 plays the day's last segment from 10 s before its end, 2 and 3 play
        // the first segment from its start, and 4 seeks to the chosen time, or to the segment
        // start when none was found.
        switch (timeOption.getOption()) {
            case 0:
                ELog.hdl("当天");
                timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - 10 * 1000);
                currentTimeMillis = curPlayBackItem.getEndtime();
                startPalyVedio(curPlayBackItem.getUrl());
                break;
            case 1:
                ELog.hdl("上一天");
                if (playBackListResult.size() == 0) {
                    T.showShort(mContext, R.string.net_error);
                    return;
                }
                curPlayBackItem = playBackListResult.get(playBackListResult.size() - 1);
                timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - 10 * 1000);
                startPalyVedio(curPlayBackItem.getUrl());
                break;
            case 3:
            case 2:
                ELog.hdl("下一天");
                curPlayBackItem = playBackListResult.get(0);
                timebarView.setCurrentTimeMillis(curPlayBackItem.getStarttime());
                startPalyVedio(curPlayBackItem.getUrl());
                break;
            case 4:
                ELog.hdl("选择的时间点" + curPlayBackItem + ",seek " + seekTo + "time = " + com.vallavel.ruler.utils.DateUtils.getDateByCurrentTiem(chooseTime));
                if (findSeekTo) {
                    timebarView.setCurrentTimeMillis(chooseTime);
                } else {
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getStarttime());
                }
                selectedSeekToPosition(seekTo, chooseTime, curPlayBackItem);
                break;
        }
        // Keeps the position that onConfigurationChanged restores after a rotation in step with
        // where playback starts.
        currentTimeMillis = timebarView.getCurrentTimeMillis();
    }

    /**
     * Replaces the play icon with a spinning loader, 1 s per turn and repeated 100 times.
     * Cancelling, from onPrepare or the timeout, resets the rotation and puts the play icon back.
     */
    private void startRotationAnimator() {
        ELog.hdl("hdl");
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
        ivDefaultPlay.setVisibility(View.VISIBLE);
        ivDefaultPlay.setImageResource(R.drawable.mode_loading);
        rotationAnimator = ObjectAnimator.ofFloat(ivDefaultPlay, View.ROTATION, 0, 120, 360);
        rotationAnimator.setRepeatCount(100);
        rotationAnimator.setDuration(1000);
        rotationAnimator.start();
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ivDefaultPlay.setRotation(0);
                ivDefaultPlay.setImageResource(R.drawable.header_icon_play_ap);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //检查时间是否在时间选择器的时间段中
    private void updateTimePicker(long currentTime) {
        ELog.hdl("hdl");
        // Picker slots hold start and end offsets from midnight, so each is shifted by the
        // midnight of currentTime before comparing. A slot of 3,600,000–7,200,000 on a day
        // starting at T covers T + 1 h to T + 2 h.
        long todayStart = com.vallavel.ruler.utils.DateUtils.getTodayStart(currentTime);
        for (TimeSoltBean timeSoltBean : timePickerPopupWindow.getData()) {
            if (timeSoltBean.getStartTime() + todayStart <= currentTime && currentTime <= timeSoltBean.getEndTime() + todayStart) {
                return;//在要显示的时间段中，不需要更新
            }
        }
    }

    //时间段选择变化时，如果当前时间轴不在所选的一小时内，跳到该时间段内的视频
    private void updateTimeLineWhenTimePick(TimeSoltBean timeSoltBean) {
        ELog.hdl("hdl");
        long startTime = com.vallavel.ruler.utils.DateUtils.getTodayStart(timebarView.getCurrentTimeMillis()) + timeSoltBean.getStartTime();
        long endTime = 3600000L + startTime;
        if (startTime > timebarView.getCurrentTimeMillis() || timebarView.getCurrentTimeMillis() > endTime) {
            for (VasPlayBackListResult playBackListResult : curPlayBackListResult) {
                if (playBackListResult.getStarttime() <= startTime && startTime <= playBackListResult.getEndtime()) {
                    selectedSeekToPosition(startTime - playBackListResult.getStarttime(), startTime, playBackListResult, timeSoltBean.getTimeSolt());
                    return;
                } else if (playBackListResult.getStarttime() <= endTime && endTime <= playBackListResult.getEndtime()) {//结尾落在该视频段中
                    selectedSeekToPosition(0, playBackListResult.getStarttime(), playBackListResult, timeSoltBean.getTimeSolt());
                    return;
                } else if (startTime < playBackListResult.getStarttime() && playBackListResult.getEndtime() < endTime) {//完全包含了一个视频段
                    selectedSeekToPosition(0, playBackListResult.getStarttime(), playBackListResult, timeSoltBean.getTimeSolt());
                    return;
                }
            }
            showMsg(getStringByResId(R.string.playback_vedio_not_found));
        }
    }

    /**
     * Unlike the three-argument form, this one also sets the ruler to realTime before reopening
     * ruler movement.
     */
    public void selectedSeekToPosition(long offset, long realTime, VasPlayBackListResult vasPlayBackListResult, String timeSlot) {
        ELog.hdl("hdl");
        if (videoPlay == null || videoPlay.getUrl() == null) return;
        if (!videoPlay.getUrl().equals(vasPlayBackListResult.getUrl())) {
            curPlayBackItem = vasPlayBackListResult;
            videoPlay.reload(vasPlayBackListResult.getUrl());
        }
        videoPlay.seekTo(offset);
        timebarView.setCurrentTimeMillis(realTime);
        timebarView.openMove();
    }


    /**
     * Matches one alarm record against one segment with the same rules as the cloud-event loop:
     * skip within 60 s of preAlarmTime, keep only alarms inside the segment, map the type code to
     * a slot type, and cover the minute before the alarm or the segment's first minute.
     */
    private void parseEventData(long preAlarmTime, AlarmRecord alarmRecord, VasPlayBackListResult playBackData, long currentDayTime) {
        long alarmTime = Long.parseLong(alarmRecord.alarmTime);
        ELog.hdl("alarmTime" + alarmTime);
        // With preAlarmTime 0 the check always passes; otherwise the alarm must be more than
        // 60,000 ms from it.
        if (!(preAlarmTime == 0 || (Math.abs(alarmTime - preAlarmTime) > 60 * 1000))) {//60秒以内的事件跳过
            return;
        }
        ELog.hdl("CloudPlayBack", "alarmTime = " + alarmRecord.alarmTime + ",");
        if (playBackData.getEndtime() >= alarmTime && alarmTime >= playBackData.getStarttime()) {//存在于这段时间
            //事件片段取报警时间前60秒
            TimeSlot timeSlot = new TimeSlot(VideoType.VIDEO_DEFAULT, com.vallavel.ruler.utils.DateUtils.getTodayStart(currentDayTime), playBackData.getStarttime(), playBackData.getEndtime());
            timeSlot.setImagePath(alarmRecord.alarmPictruePath);
            timeSlot.setVideo(alarmRecord.isLoad);
            Log.e("CloudPlayBack", "is in time" + detectionList.size());
            switch (alarmRecord.alarmType) {
                case 3:
                case 61:
                    timeSlot.setVideoType(VideoType.VIDEO_FORCE);
                    break;
                case 7:
                    timeSlot.setVideoType(VideoType.VIDEO_PIR);
                    break;
                case 13:
                    timeSlot.setVideoType(VideoType.VIDEO_DOORBELL);
                    break;
                case 63:
                    timeSlot.setVideoType(VideoType.VIDEO_BODYDETECT);
                    break;
                default:
                    timeSlot.setVideoType(VideoType.VIDEO_MD);
                    break;
            }
            if (alarmTime >= playBackData.getStarttime() + 60 * 1000) {
                timeSlot.setStartTime(alarmTime - 60 * 1000);
                timeSlot.setEndTime(alarmTime);
            } else {
                timeSlot.setStartTime(playBackData.getStarttime());
                timeSlot.setEndTime(playBackData.getStarttime() + 60 * 1000);
            }
            timeSlot.setAlarmTime(alarmRecord.alarmTime);
            recordDataList.add(timeSlot);
            detectionList.add(timeSlot);
        }
    }

    /**
     * 点击事件或者拖动时间线，使播放器跳到指定时间
     *
     * @param currentTime
     * @param vedioList
     */
    private void dragSeekToPosition(long currentTime, List<VasPlayBackListResult> vedioList) {
        // Seeks by drag or event click to an absolute time. If the time lies inside the current
        // segment, it seeks within the file; otherwise it reloads the segment that contains it.
        // When the day is today and the time lies past the last recording, it falls back to the
        // latest segment.
        ELog.hdl("hdl");
        if (curPlayBackItem == null || videoPlay == null || timebarView == null) {
            showMsg(getStringByResId(R.string.playback_vedio_not_found));
            return;
        }

        // Inside the current segment the seek offset is the time minus the segment start, and
        // playback resumes at once.
        if (curPlayBackItem.getStarttime() <= currentTime && currentTime <= curPlayBackItem.getEndtime()) {//不需要切换视频
            //快速seek 然后重新刷新，继续播放
            long seekTo = getSeekTo(curPlayBackItem.getStarttime(), currentTime);
            ELog.hdl("seekto=" + seekTo);
            videoPlay.seekTo(seekTo);
            videoPlay.startPlay();
            timebarView.openMove();
        } else {//需要准确定位视频段，然后播放
            // With several segments, the first one containing the time is reloaded; the seek
            // within it happens in onReloadSuccess, using the ruler position.
            if (vedioList.size() > 1) {
                boolean isFound = false;
                for (VasPlayBackListResult vasPlayBackListResult : vedioList) {
                    if (vasPlayBackListResult.getStarttime() <= currentTime && currentTime <= vasPlayBackListResult.getEndtime()) {
                        curPlayBackItem = vasPlayBackListResult;
                        videoPlay.reload(curPlayBackItem.getUrl());
                        timebarView.openMove();
                        ELog.hdl("reload------" + curPlayBackItem);
                        ELog.hdl("currenttime=" + (com.vallavel.ruler.utils.DateUtils.getTodayStart(System.currentTimeMillis()) - timebarView.getCurrentTimeMillis()));
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    showMsg(getStringByResId(R.string.playback_vedio_not_found));
                }
            } else {
                //时间刻度就跳对它播放的时间，而不是所谓的选择时间
                timebarView.setCurrentTimeMillis(curPlayBackItem.getStarttime() + videoPlay.getCurrentPosition());
            }
            ELog.hdl("hdl");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            // Only today's recordings can end before the present moment, so only today checks for
            // a time past the last recording's end.
            if (curRequestTime.equals(today)) {//只有当前是当天，判断是否超过了当前了
                //现在就是退回最后一个视频
                if (vedioList.size() == 0) {
                    T.showShort(mContext, R.string.net_error);
                    return;
                }
                // Past the last recording, the latest segment is restarted 10 s before its end.
                // The option is stored as well for the next day load.
                if (currentTime > vedioList.get(vedioList.size() - 1).getEndtime()) {
                    ELog.hdl("超过现在的时间了");
                    timeOption.setOption(0, 5);
                    curPlayBackItem = vedioList.get(vedioList.size() - 1);
                    startPalyVedio(curPlayBackItem.getUrl());
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - 10 * 1000);
                } else {
                    ELog.hdl("没有操作");
                }
            } else {
                ELog.hdl("不是今天");
            }


        }

    }

    /**
     * Offset into the segment's file. A segment starting at 36,000,000 ms with a target of
     * 36,090,000 ms gives 90,000 ms.
     */
    public long getSeekTo(long starttime, long currentTime) {
        long seekTo;
        seekTo = (currentTime - starttime);
        return seekTo;
    }

    @Override
    public Context getFrgContext() {
        return getActivity();
    }

    @Override
    public void showLoadding() {
        // One loading dialog is created once and reused, so hideLoadding always dismisses the one
        // that was shown.
        if (loadDialog == null) {
            loadDialog = new NormalDialog(getActivity());
        }
        loadDialog.showLoadingDialog2();
        loadDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideLoadding() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.d("hideLoadding", sdf.format(System.currentTimeMillis()));
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void exitActivity() {
        getActivity().finish();
    }

    @Override
    public void showMsg(String msg) {
        if (getActivity() != null) {
            T.showShort(getActivity(), msg);
        }
    }

    @Override
    public void showNetTipDialog(String tip, String continueStr, final CloudPlayBackContact.OnClickOkOrCancelBtnListener onClickOkOrCancelBtnListener) {
        // Builds a modal prompt whose first button continues and calls onOk; a cancel of the
        // dialog is forwarded to onCancel. Nothing is shown once the fragment is detached.
        if (getFrgContext() == null)
            return;
        NormalDialog localPlayDialog = new NormalDialog(getFrgContext());
        localPlayDialog.setCancelable(false);
        localPlayDialog.setContentStr(tip);
        localPlayDialog.setTitle(getStringByResId(R.string.prompt));
        localPlayDialog.setbtnStr1(continueStr);
        localPlayDialog.setbtnStr2(getStringByResId(R.string.cancel));
        localPlayDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                onClickOkOrCancelBtnListener.onOk();
            }
        });
        localPlayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onClickOkOrCancelBtnListener.onCancel();
            }
        });
        localPlayDialog.showNetTipDialog();
    }

    private RelativeLayout rlVedioPlayerArea;

    @Override
    public void saveCloudEventListResult(String requestTime, CloudEventListResult cloudEventListResult) {
        Log.d(TAG, "保存事件: " + requestTime);
        cloudEventData.put(requestTime, cloudEventListResult);
    }


    @Override
    public void savePlayBackReslt(String key, List<VasPlayBackListResult> playBackListResult) {
        palybackListForDate.put(key, playBackListResult);
    }


    @Override
    public String getContactId() {
        if (contact != null) {
            return contact.getContactId();
        }
        return "";
    }

    @Override
    public void startRedPoint() {
        startShowRedPointAnimate();
    }

    @Override
    public void hideNotCloudStoragePage(String msg) {
        hideLoadding();
        btnStartCloudStorage.setEnabled(false);
        llNotCloudStoragePage.setVisibility(View.GONE);
    }


    @Override
    public void showNotCloudStoragePage() {
        hideLoadding();
        btnStartCloudStorage.setEnabled(true);
        llNotCloudStoragePage.setVisibility(View.VISIBLE);
        if (mContext != null && !LanguageTypeUtil.isChineseLang(mContext)) {
            //对于非中文版本，默认隐藏按钮和下方的云存服务介绍
            btnStartCloudStorage.setVisibility(View.GONE);
            cloud_storage_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        if (videoPlay != null) {
            videoPlay.pausePlay();
            videoPlay.runInBackground(false);
        }
        if (null != mAudioManager) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        }
    }

    /**
     * Public so the host can pause playback, for example when another page is shown; it does
     * nothing when nothing is playing.
     */
    public void pausePlay() {
        if (null != videoPlay && videoPlay.getTextureView().isPlaying()) {
            videoPlay.pausePlay();
        }
    }

    @Override
    public void onDestroy() {
        if (isRegisteredReceiver) {//反注册广播
            getActivity().unregisterReceiver(mReceiver);
            isRegisteredReceiver = false;
        }
        if (videoPlay != null) {
            videoPlay.stopPlay();
            videoPlay = null;
        }
        ScreenShutSoundUtils.getInstance().release();
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            passwordErrorDialog.dismiss();
        }
        if (timeOutHandler != null) {
            timeOutHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private OnCloudPlaybackListener onCloudPlaybackListener;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenOrientation = newConfig.orientation;
        if (screenshotView != null) {
            screenshotView.setVisibility(View.GONE);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams screenShotParams = new RelativeLayout.LayoutParams(CUtils.dip2px(83),
                    CUtils.dip2px(48f));
            screenShotParams.setMargins(CUtils.dip2px(10), 0, 0, CUtils.dip2px(10));
            screenShotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ivScreenShot.setLayoutParams(screenShotParams);
            llTimeLineLandscape.setVisibility(View.GONE);
            // Both containers are emptied before addView, because a view that still has a parent
            // cannot be added to another one (Android throws IllegalStateException).
            llTimeLineLandscape.removeAllViews();
            flTimeLineParent.removeAllViews();
            flTimeLineParent.addView(timebarView);
            //退出全屏
            exitFullScreen();
            isLandscape = false;
            //竖屏隐藏横屏的标题栏和功能栏
            rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
            llLandscapeFunctionBar.setVisibility(View.GONE);
            llLandscapeDownloadBar.setVisibility(View.GONE);
            LinearLayout.LayoutParams vedioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
            rlVedioPlayerArea.setLayoutParams(vedioParams);
            rlFunctionBar.setVisibility(View.VISIBLE);
            svLandscapeTimeLineParent.setVisibility(View.VISIBLE);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (llLandscapeDownloadBar.getVisibility() == View.GONE) {
                                    rlFunctionBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }, 5000);

        } else {
            RelativeLayout.LayoutParams screenShotParams = new RelativeLayout.LayoutParams(CUtils.dip2px(83),
                    CUtils.dip2px(48f));
            screenShotParams.setMargins(CUtils.dip2px(10), 0, 0, CUtils.dip2px(80));
            screenShotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ivScreenShot.setLayoutParams(screenShotParams);
            flTimeLineParent.removeAllViews();
            llTimeLineLandscape.setVisibility(View.VISIBLE);
            llTimeLineLandscape.removeAllViews();
            llTimeLineLandscape.addView(timebarView);
            ELog.e("横屏了");
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // In landscape the player height uses MyApp.SCREENWIGHT, while portrait height is
            // recomputed from screenWidth at 9/16.
            LinearLayout.LayoutParams vedioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApp.SCREENWIGHT);
            rlVedioPlayerArea.setLayoutParams(vedioParams);
            rlFunctionBar.setVisibility(View.GONE);
            //横屏显示标题栏和功能栏
            rlLandscapeHalfScreenTitle.setVisibility(View.VISIBLE);
            llLandscapeFunctionBar.setVisibility(View.VISIBLE);
            svLandscapeTimeLineParent.setVisibility(View.GONE);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (llLandscapeDownloadBar.getVisibility() == View.GONE) {
                                    llTimeLineLandscape.setVisibility(View.GONE);
                                    rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
                                    llLandscapeFunctionBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }, 5000);
            isLandscape = true;
        }

        ELog.e("currentTimeMillis=" + com.vallavel.ruler.utils.DateUtils.getDateTime(currentTimeMillis));
        // The ruler is put back to the last saved position and reopened only while playing, so a
        // paused player keeps a still ruler.
        timebarView.setCurrentTimeMillis(currentTimeMillis);
        if (videoPlay.getTextureView().isPlaying()) {//播放中需要刷新重设
            timebarView.openMove();
        }

    }

    private void exitFullScreen() {
        // Clears FLAG_FULLSCREEN by rewriting the window attributes, then drops
        // FLAG_LAYOUT_NO_LIMITS, so portrait gets the status bar back.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public interface OnCloudPlaybackListener {
        void onDownload();
    }

    public void setOnCloudPlaybackListener(OnCloudPlaybackListener onCloudPlaybackListener) {
        this.onCloudPlaybackListener = onCloudPlaybackListener;
    }

    /**
     * currentVolume only mirrors the volume keys, in steps of 1 between 0 and maxVolume, to keep
     * the mute icons in step. It starts at the music stream volume. Returning false leaves the key to the system.
     */
    @Override
    public boolean onFragmentKeyEvent(KeyEvent event) {
        //根据音量键同步静音按钮的状态
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            currentVolume = currentVolume + 1;
            if (currentVolume > maxVolume) {
                currentVolume = maxVolume;
            }

            // Any level above 0 shows the unmuted icons. From 0, one press gives 1 and unmutes the
            // icons; the level never goes above maxVolume.
            if (currentVolume != 0) {
                mIsCloseVoice = false;
                iv_playback_mute.setImageResource(R.drawable.playback_mute_clear);
                playback_mute.setImageResource(R.drawable.playback_mute_clear);
            }
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            currentVolume = currentVolume - 1;
            if (currentVolume < 0) {
                currentVolume = 0;
            }
            // Only reaching 0 switches the icons to muted; a level of 3 needs three presses.
            if (currentVolume == 0) {
                mIsCloseVoice = true;
                iv_playback_mute.setImageResource(R.drawable.playback_mute);
                playback_mute.setImageResource(R.drawable.playback_mute);
            }
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back finishes the host activity right here.
            getActivity().finish();
            return false;
        }
        return false;
    }


    /**
     * 关闭声音
     */
    private void closeVoice() {
        // Sets the music stream to 0 and flips mIsCloseVoice, which decides whether the next mute
        // click opens or closes the sound.
        mIsCloseVoice = true;
        iv_playback_mute.setImageResource(R.drawable.playback_mute);
        playback_mute.setImageResource(R.drawable.playback_mute);
        if (null != mAudioManager) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    /**
     * 打开声音
     */
    private void openVoice() {
        // Restores mCurrentVolume and raises it from 0 to 1 first, so unmuting always makes sound
        // even when the stream was at 0 on entry.
        mIsCloseVoice = false;
        iv_playback_mute.setImageResource(R.drawable.playback_mute_clear);
        playback_mute.setImageResource(R.drawable.playback_mute_clear);
        if (mCurrentVolume == 0) {
            mCurrentVolume = 1;
        }
        if (null != mAudioManager) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        }


    }

    /**
     * 获取当前音量和最大音量
     */
    private void getCurrentAndMaxVolume() {
        // Reads the stream volume again and copies it into currentVolume, the starting point that
        // onFragmentKeyEvent then steps up and down.
        if (null == mAudioManager) {
            mAudioManager = (AudioManager) this.getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
        }
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mCurrentVolume;
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void setDefaultVolume() {
        // A stored "playback_voice" setting of true means the screen starts muted; otherwise it
        // starts with sound.
        if (!(SharedPreferencesManager.getInstance().getSystemSet(this.getContext(), "playback_voice"))) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding mirrors onPause and also unregisters the receiver; showing re-applies the mute
        // setting, returns the player to the foreground and registers the receiver again with the
        // saved filter.
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (null != videoPlay) {
                videoPlay.pausePlay();
                videoPlay.runInBackground(false);
            }
            if (null != mAudioManager) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            }
            if (isRegisteredReceiver) {//反注册广播
                getActivity().unregisterReceiver(mReceiver);
                isRegisteredReceiver = false;
            }
            isActive = false;
        } else {
            setDefaultVolume();
            if (null != videoPlay) {
                videoPlay.runInForeground();
            }
            if (!isRegisteredReceiver) {//注册广播
                getActivity().registerReceiver(mReceiver, filter);
                isRegisteredReceiver = true;
            }
            isActive = true;
        }
    }

    //转换事件
    private AlarmRecord transCloudEventToAlarmRecord(CloudEventListResult.ListBean cloudEvent) {
        AlarmRecord alarmRecord = new AlarmRecord();
        // Cloud alarm times come in seconds; appending three zeros turns them into milliseconds as
        // a string, so "12" becomes "12000".
        alarmRecord.alarmTime = cloudEvent.getAlarmTime().concat("000");
        String cloudEventType = cloudEvent.getEventType();
        // imgurlPrefix must already hold the day's prefix, which showTimeRuler sets just before it
        // converts events.
        alarmRecord.alarmPictruePath = imgurlPrefix.concat(cloudEvent.getImgurlSuffix());//图片地址前缀 + 图片地址后缀
        // A file type of "0" marks the event as not loadable; any other value marks it as
        // loadable.
        if (cloudEvent.getFileType().equals("0"))
            alarmRecord.isLoad = false;
        else
            alarmRecord.isLoad = true;
        // An event type that is not a number falls back to alarm type 2, which the slot mapping
        // turns into VIDEO_MD.
        try {
            alarmRecord.alarmType = ParseCloudEventUtils.parseEvent(Integer.parseInt(cloudEventType));
        } catch (Exception e) {
            e.printStackTrace();
            alarmRecord.alarmType = 2;
        }
        return alarmRecord;
    }


    /**
     * 如果首次进入，且为第一次服务器记录为绑定该设备，那么显示免费领取弹窗
     */
    private void showFreeEventDialog() {
        // The dialog cannot be dismissed with back or an outside tap, so one of its buttons
        // decides the next step.
        FreeEventDialog freeEventDialog = new FreeEventDialog(mContext);
        freeEventDialog.setCancelable(false);
        freeEventDialog.setCanceledOnTouchOutside(false);
        freeEventDialog.SetOnFreeEventClickListener(new FreeEventDialog.OnFreeEventClickListener() {
            @Override
            public void onClose() {
                MobileStatUtils.onEvent(mContext, "close_free_events_cloud", "CLOSE_FREE_EVENTS_CLOUD");
                MobileStatUtils.onEvent(mContext, "close_free_event_cloud", "close uploadImageCloud");
                // The stored close time feeds the 24-hour check in onActivityCreated, so the offer
                // is not shown again within a day.
                SharedPreferencesManager.getInstance().putStringData(mContext, "key_close_open_cloud_event".concat(contact.getRealContactID()), "" + System.currentTimeMillis());
                presenter.getPlaybackableList();
            }

            @Override
            public void onPrivateClick() {
                MobileStatUtils.onEvent(mContext, "cloud_record_private_policy_open", "PRIVATE_POLICY_OPENED");
                Intent intent = new Intent(mContext, PublicWebViewActivity.class);
                String url;
                url = Utils.getPrivacyPolicyUrl();
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void onGetClick() {
                MobileStatUtils.onEvent(mContext, "get_free_events_cloud_video", "agree uploadImageCloud");
                MobileStatUtils.onEvent(mContext, "agree_free_event_cloud", "agree uploadImageCloud");
                // Image upload is switched on at the device before the claim request is sent, and
                // this is not undone when the request fails.
                P2PHandler.getInstance().setUploadImageCloud(contact.getRealContactID(), contact.contactPassword, 1, contact.getDeviceIp());
                if (contact != null) {
                    String appPackage = mContext.getPackageName();
                    HttpSend.getInstance().receiveFreeEventPackage(contact.contactId, DateUtils.getOffset(), 2, appPackage,
                            new SubscriberListener<VasBaseResult>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onNext(VasBaseResult result) {
                                    String error_code = result.getError_code();
                                    switch (error_code) {
                                        case "0":
                                            // Marking the offer as shown keeps onActivityCreated
                                            // from offering it again. The success dialog's button
                                            // then starts the day query.
                                            SharedPreferencesManager.getInstance().putBooleanData(mContext, "show_bind_dialog".concat(contact.getRealContactID()), true);
                                            //获取免费事件包服务成功
                                            showGetSuccessDialog();
                                            break;
                                        default:
                                            //获取免费事件包服务失败
                                            if (presenter != null) {
                                                presenter.getPlaybackableList();
                                            }
                                            break;
                                    }
                                }

                                @Override
                                public void onError(String errorMsg, Throwable throwable) {
                                    //接口请求失败
                                    if (presenter != null) {
                                        presenter.getPlaybackableList();
                                    }
                                }
                            });
                }
            }
        });
        if (!freeEventDialog.isShowing()) {
            freeEventDialog.show();
        }
    }

    public void showGetSuccessDialog() {
        // Does nothing while a success dialog is already showing, so repeated calls do not stack
        // dialogs.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setTitle(getResources().getString(R.string.get_success) + "!" + getResources().getString(R.string.get_success_tip));
        confirmDialog.setGravity(Gravity.CENTER);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setTxButton(getResources().getString(R.string.i_get_it));
        confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                if (presenter != null) {
                    presenter.getPlaybackableList();
                }
            }
        });
        confirmDialog.show();
    }


    private PasswordErrorDialog passwordErrorDialog;
    private ObjectAnimator rotationAnimator;
    /**
     * Handles device replies to requests started by toCloudService: the firmware version,
     * version-request errors and password-check results. Each branch acts only for this device.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dranovio.ieye.RET_GET_DEVICE_INFO")) {
                if (contact == null)
                    return;
                String version = intent.getStringExtra("cur_version");
                String contactId = intent.getStringExtra("contactId");
                if (contact.contactId.equals(contactId)) {
                    ELog.hdl("成功获取到固件版本信息了：contactid = " + contactId + "\tcur_version = " + version);
                    VasGetInfoUtils.updateDeviceVersion(contact, version);
                    // Continues to a web page only when the user clicked the button or link.
                    // Vietnamese uses its own purchase page, and buyCloudService false opens the
                    // introduction page.
                    if (isClickToStartBtn) {//需要继续去增值服务
                        isClickToStartBtn = false;
                        if (buyCloudService) {
                            if (LanguageTypeUtil.isViLang(mContext)) {
                                toVasServiceBuyPage(WebApiConstants.AddedServer.KEY_VALUEADDED_HOME_VI, version);
                            } else {
                                toVasServiceBuyPage(WebApiConstants.AddedServer.KEY_VALUEADDED_STORAGE, version);
                            }
                        } else {

                            toVasServiceBuyPage(WebApiConstants.AddedServer.KEY_KNOW_ABOUT_CLOUD_STORAGE, version);
                        }
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_GET_DEVICE_INFO")) {
                String contactId = intent
                        .getStringExtra("deviceId");
                int result = intent.getIntExtra("result", 0);
                // Replies for other devices are ignored.
                if (contact != null && !contactId.equals(contact.contactId)) {
                    return;
                }
                // Each handled code closes the loading dialog first. One code shows the password
                // dialog (created once, never stacked), one shows net_error, one shows
                // insufficient_permissions and finishes the host, and one shows device_offline and
                // finishes it. Any other code hides the playback loading dialog.
                if (result == 9999) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (passwordErrorDialog == null) {
                        passwordErrorDialog = new PasswordErrorDialog(context);
                    }
                    if (passwordErrorDialog.isShowing()) {
                        return;
                    }
                    passwordErrorDialog.show();
                } else if (result == 9998) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showMsg(getStringByResId(R.string.net_error));
                } else if (result == 9996) {//权限不足
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    com.landalia.utils.T.show(getContext(),
                            R.string.insufficient_permissions, Toast.LENGTH_LONG);
                    getActivity().finish();
                } else if (result == 9995) {//设备离线
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showMsg(getStringByResId(R.string.device_offline));
                    getActivity().finish();
                } else {
                    hideLoadding();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD")) {
                // Ignored unless isActive, that is, while the fragment is paused or hidden.
                if (!isActive) return;
                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                if (contact == null) {
                    return;
                }
                // This code opens the purchase page directly, whatever buyCloudService holds, and
                // finishes the host.
                if (result == 9997) {//跳转网页
                    if (deviceId.equals(contact.contactId)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (LanguageTypeUtil.isViLang(mContext)) {
                            toVasServiceBuyPage(WebApiConstants.AddedServer.KEY_VALUEADDED_HOME_VI, contact.cur_version);
                        } else {
                            toVasServiceBuyPage(WebApiConstants.AddedServer.KEY_VALUEADDED_STORAGE, contact.cur_version);
                        }
                    }
                } else if (result == 9999) {//密码错误，提示重输入密码
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Password errors match either the device id or its IP mark.
                    if (deviceId.equals(contact.contactId) || deviceId.equals(contact.getIpMark())) {
                        showPasswordError(contact, listener);
                    }
                } else if (result == 9998) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                        T.showShort(mContext, R.string.other_was_checking);
                    }
                } else if (result == 9996) {//权限不足
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    T.showShort(mContext, R.string.insufficient_permissions);
                }
            }
        }
    };
    /**
     * Set by the start button (true) or the introduction link (false) before toCloudService. It is
     * read only when the device-version reply arrives.
     */
    private boolean buyCloudService = false;

}
