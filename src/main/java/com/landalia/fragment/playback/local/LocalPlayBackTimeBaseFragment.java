/*
 * Plays back recordings stored on a camera's memory card. It asks the device through P2PHandler
 * for record file names, keeps the ones from a single day, draws them as blocks on a RulerView and
 * plays the file under the ruler's cursor. Every device reply arrives as a broadcast in the one
 * receiver, which fills the shared list, sets curPlayBackItem and position, and moves the cursor
 * as progress comes in. Dragging the ruler, choosing a day in the date strip or calendar dialog,
 * or running past either end of the day all lead to search or dragSeekToPosition, which then
 * reconnect, switch files or seek. startPalyVedio opens a session and reject ends it, while
 * playSelectFile and playNext switch files inside a ready session.
 */
package com.landalia.fragment.playback.local;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.vallavel.ruler.utils.DateUtils;
import com.vallavel.ruler.utils.ScreenUtils;
import com.landalia.P2PConnect;
import com.landalia.VasPlayBackListActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CloudPlaybackTimeOption;
import com.landalia.entity.RecordFileName;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.global.WebApiConstants;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.IntegralPointUtils;
import com.landalia.utils.LanguageTypeUtil;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.wheel.widget.PlayBackDialog;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.ImputDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.landalia.widget.PlayBackFastLayout;
import com.landalia.widget.VideoProTextView;
import com.landalia.widget.VideoStatusView;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.P2PView;
import com.p2p.core.fragment.BasePlayBackFragment;
import com.p2p.core.pano.PanoParentRelativelayout;
import com.p2p.core.update.UpdateManager;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks for every button wired in initView, acts as the date strip's item listener set in
 * initData, and receives the key events the host forwards once initData registers it. onCreateView
 * casts getActivity() to VasPlayBackListActivity, so this fragment can only run inside that
 * activity without a ClassCastException.
 */
public class LocalPlayBackTimeBaseFragment extends BasePlayBackFragment implements
        OnDateItemChangedListener, OnClickListener,
        VasPlayBackListActivity.FragmentKeyEventListener {

    /**
     * Message code for TimeOutHandler. showPauseStatus sends it 3000 ms after showing the pause
     * button, and the handler then hides the button again unless playback has been paused in the
     * meantime.
     */
    private static final int SHOW_PAUSE_VIEW_TIMEOUT = 1;
    /**
     * Created in initData only when the activity is present. Besides the pause-button timeout,
     * onDragBar posts its 2-second seek fallback on it, and onPause removes every pending callback
     * and message from it.
     */
    private TimeOutHandler timeOutHandler;
    private Context mContext;
    private VasPlayBackListActivity activity;
    private View view;
    private MoniterTimeTextview TimeTextView;
    private List<TimeSlot> recordDataList;
    /**
     * Reason codes for setViewByReason. LOAD_VIEW_FOULT, NO_PERMISSION and PWD_ERROR each close
     * the activity, LOAD_VIEW_NOSDCARD shows the card problem page, LOAD_VIEW_NOVIDEO shows a
     * toast and pauses an active session, and LOAD_VIEW_LOADING only shows the loading dialog.
     */
    private final int LOAD_VIEW_LOADING = 0;
    private final int LOAD_VIEW_FOULT = 1;
    private final int LOAD_VIEW_NOSDCARD = 2;
    private final int LOAD_VIEW_NOVIDEO = 3;
    private final int NO_PERMISSION = 4;
    private final int PWD_ERROR = 5;

    private PanoParentRelativelayout parent;
    private Bitmap TextViewCatch;
    private NormalDialog loadDialog;

    public NormalDialog dialog;
    public ImputDialog inputDialog;
    private PasswordErrorDialog passwordErrorDialog;
    private Contact contact;
    private boolean searchFileEnd;
    private boolean delayJump;
    ConfirmDialog resetDialog;
    ConfirmDialog unUseDialog;
    private InputPasswordDialog inputPwdDialog;
    PlayBackDialog playBackDialog;

    private static final int delayTime = 10000;
    private int delayJumpTime;
    private boolean receiverIsReg; // 录像回放广播是否注册

    /**
     * Playback second within the current file, taken from the last PLAYBACK_CHANGE_SEEK broadcast.
     * fastPlay and fastPlayCancel are started from it, so fast play begins at the point the device
     * last reported.
     */
    private int current;

    /**
     * Ruler cursor time in epoch milliseconds. onBarMoving and showTimeRuler update it, and
     * onConfigurationChanged writes it back to timebarView after moving the ruler into the
     * container for the new orientation.
     */
    private long currentTimeMillis;
    /**
     * Bounds of the range being selected on the ruler, copied in onDragging and shown in tvCurTime
     * as start and end times joined by a dash.
     */
    private long startTime;
    private long endTime;
    private RulerView timebarView;
    private DateSelectRecycleView dateRv;
    private ImageView iv_playback_to_dwonload, iv_playback_download_landscape;// 录像
    private ImageView playback_mute;
    private ImageView ivDefaultPlay;// 默认的播放
    private boolean isShowCloudPlayback;
    private LinearLayout rl_functin_bar, llLandscapeFunctionBar;
    private FrameLayout llTimeLineLandscape;
    private ImageView iv_playback_fast_landscape;
    private ImageView iv_playback_screenshot_btn_landscape;
    private ImageView iv_portrait_screen;
    private ImageView iv_playback_mute;
    private LinearLayout rlCloudPlaybackPage;
    private LinearLayout ll_local_playback_page;
    private ImageView iv_play_loading;

    private boolean isLandscape = false;
    private FrameLayout flTimeLineParent;
    private ImageView iv_palyback_screenshot_btn, iv_playback_fast;
    private ImageView ivHalfScreen;
    private RelativeLayout rlVedioPlayerArea;
    private RelativeLayout llNotCloudStoragePage;
    private RelativeLayout rl_default_bg;
    private LinearLayout rlFunctionBar;

    /**
     * Toggle for taps on the video in landscape. When it is true, the next tap shows the title,
     * timeline and function bar. Every tap flips it, so taps alternate between showing and hiding.
     */
    private boolean isShowTimeLine = true;
    private String pathName = null;
    /**
     * 已经播放完成不能再播放
     */
    private boolean isPlayFinished = true;
    private int scrolledPosition;
    private boolean handSeek;
    private int timeStamp = 0;

    private ImageView tvFilterDate;
    private boolean isClickToStartBtn = false;
    private ObjectAnimator rotationAnimator;
    boolean isFormatTF = false;
    private RelativeLayout p2pFl;

    private GuideRelayout guide;
    private ViewGroup guideParent;
    private static final String VIEWTAG = "local_guide";

    /**
     * 时间电子版
     */
    private VideoProTextView tvCurTime;

    /**
     * Set from every RET_GET_PLAYBACK_FILES reply and read by toShowTFFormat, which offers to
     * format the card only when the lowest bit is set.
     */
    private byte option0;// 技能标志位

    /**
     * Counts file names that timeIsZero accepts. The receiver stops counting at 2, and
     * toShowTFFormat needs a count of 2 before it offers formatting and resets the count to 0 once
     * it has.
     */
    private int timeIsZeroCount;

    private int connectType;

    /**
     * A contact set here is replaced by the contact extra of the activity intent as soon as
     * initData runs in onCreateView.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Files of the day on screen. The receiver appends to it, search clears it, and position,
     * curPlayBackItem and the ruler blocks all refer to its entries.
     */
    private ArrayList<RecordFileName> list = new ArrayList<RecordFileName>();

    /**
     * Start times of every file the receiver has accepted. search does not clear it, so times from
     * earlier queries stay in it.
     */
    private List<Long> dateList = new ArrayList<Long>();
    /**
     * True while the pending file query is the full-range one from searchAllRecord. search clears
     * it, and the receiver prepares the calendar dialog only when it is still true.
     */
    private boolean isRequestAll;

    /**
     * Selected day. onDateItemChanged shifts it by whole days, the ruler overrun handlers move it
     * by 24 hours, and onDateSelected replaces it with the calendar it is given.
     */
    private Calendar datePickerCalendar = Calendar.getInstance();

    private byte[] videoDaysData;
    /**
     * 判断播放完成后是否退到前一天或者后一天的录像状态
     */
    private boolean goLastDayFlag = false;// 点击上一天日期的标志位
    private boolean goNextDayFlag = false;// 点击下一天日期的标志位
    /**
     * Cleared when a drag starts and set when the bar reports that its move has finished or when
     * the 2-second fallback has sought. It lets only one of those two paths run the seek for a
     * single drag.
     */
    private boolean onBarMoveFinish = false;

    private CalendarViewDialog calendarViewDialog;
    /**
     * File whose start time is the anchor for ruler positions: progress seconds are added to its
     * start, and drag offsets are measured from it. It stays null until showTimeRuler or a file
     * switch sets it.
     */
    private RecordFileName curPlayBackItem;

    /**
     * Does nothing while the fragment is detached, because the toast needs the activity as its
     * context.
     */
    public void showMsg(String msg) {
        if (getActivity() != null) {
            T.showShort(getActivity(), msg);
        }
    }

    /**
     * Returns an empty string while detached, so callers such as showMsg never receive null.
     */
    public String getStringByResId(int resId) {
        if (getActivity() != null) {
            return getActivity().getResources().getString(resId);
        }
        return "";
    }

    private AudioManager mAudioManager = null;
    /**
     * Mute state behind both mute buttons. onClick calls openVoice or closeVoice depending on it,
     * and the volume keys update it when the level reaches zero or leaves it.
     */
    private boolean mIsCloseVoice = true;

    private int currentFile = 0;
    /**
     * Guard for reject. Once it is set, further reject calls do nothing until P2P_READY clears it,
     * so a session is finished only once.
     */
    private boolean isReject = false;
    private boolean isRecoding = false;
    /**
     * Becomes true when P2P_READY has set up the video view and false in reject. onPause,
     * onDestroy, startPalyVedio and onHiddenChanged check it to decide whether a session has to be
     * ended or paused.
     */
    private boolean isMonitor = false;
    private int screenOrientation = 1;
    private boolean isShowFunc = true;
    private VideoStatusView vStatusView;
    private int year;
    private String currentSelectMonth;
    private int daysInMonth;
    private int currentDay;
    private int maxVolume;
    private int currentVolume;
    /**
     * Day whose files are shown, as text from the date utilities. showTimeRuler and
     * dragSeekToPosition compare it with today's date text, and the file reply compares it with
     * the date of the files it received.
     */
    private String curRequestTime;
    /**
     * Index in list of the file being played. startPalyVedio and playSelectFile set it by file
     * name, and playNext moves it forward, stepping back when there is no next file.
     */
    private int position = 0;
    /**
     * Width divided by height of the video area. The area's height is screenWidth / surfaceScale,
     * e.g. 1080 / (16/9) = 607.5, which the int cast makes 607 px.
     */
    private float surfaceScale = 16f / 9f;
    /**
     * Set by pausePlayBack and cleared by startPlayBack and startRotationAnimator.
     * showPauseStatus, TimeOutHandler and the ruler's drag callback read it.
     */
    private boolean isPausePlayBack;
    /**
     * Set by P2P_READY, cleared by P2P_REJECT and when playNext runs out of files. playSelectFile
     * opens a new connection while it is false and switches files inside the session while it is
     * true.
     */
    private boolean isP2PConnectReady = false;
    /**
     * Today's day and month, captured once in initData. jumpToSelectDate stops the date strip at
     * thisDay when it shows the current month, so later days are not listed.
     */
    private int thisDay;
    private String thisMonth;
    private boolean isShowPauseView = false;
    private View ev;
    private boolean isFirstTimeIn = true;
    private boolean isShowDialog = false;
    /**
     * Chooses which branch of showTimeRuler's switch handles the next file reply. Each caller sets
     * the option before sending its query.
     */
    private CloudPlaybackTimeOption timeOption = new CloudPlaybackTimeOption();
    /**
     * Length of the current file in seconds, from the same progress broadcast as current. When
     * current reaches it, the next file is loaded.
     */
    private int currentMax;
    /**
     * Set when fast play comes within 5 s of the end of a file and playNext runs. The next
     * progress broadcast then restarts fast play in the new file and clears the flag; the play
     * button clears it as well.
     */
    private boolean isPreviousFast = false;
    private LinearLayout svLandscapeTimeLineParent;
    private RelativeLayout rlLandscapeHalfScreenTitle;
    private ImageView iv_exit_activity;
    /**
     * Labels for the date strip: three empty entries, then one label per day, then two empty
     * entries. initData fills it and jumpToSelectDate rebuilds it.
     */
    private List<String> daysList = new ArrayList<String>();
    private ImageView iv_default_bg;
    /**
     * True while fast play runs. showFastLayout sets it and dismissFastLayout clears it, and both
     * also switch the record buttons, so recording is locked during fast play.
     */
    private boolean isStartFast = false;
    private PlayBackFastLayout fastLayout;
    private int screenWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext and activity must be set before initView and initData, because both use them.
        // initData ends with showFuncGuide, which sends the first file request.
        mContext = getActivity();
        activity = (VasPlayBackListActivity) getActivity();

        view = inflater.inflate(R.layout.fragment_playback_local_timebase, container, false);
        initView();
        initData();
        return view;

    }

    /**
     * Decides when the first file request is sent. If the guide has been shown before, the request
     * goes out at once; otherwise only after the user taps the guide's button.
     */
    private void showFuncGuide() {
        if (hasShowFuncGuide()) {
            getFileReq();
        } else {
            // The guide is added to the activity's content root, so it covers the whole window and
            // not only this fragment's layout.
            guideParent = (ViewGroup) getActivity().findViewById(
                    android.R.id.content);
            // A guide already in the content root with the VIEWTAG tag is reused, and a new one is
            // inflated only when none is found.
            guide = (GuideRelayout) guideParent.findViewWithTag(VIEWTAG);
            if (guide == null) {
                guide = (GuideRelayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.playback_func_guide, null);

                LinearLayout ll = (LinearLayout) guide
                        .findViewById(R.id.get_ll);
                ((ImageView) guide.findViewById(R.id.func_iv))
                        .setImageResource(R.drawable.local_playback_func_guide);
                ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        guide.setVisibility(View.GONE);
                        guideParent.removeView(guide);
                        getFileReq();
                    }
                });

            }
            guide.setTag(VIEWTAG);
            guideParent.addView(guide);
            // The shown flag is saved as soon as the guide appears, so the guide does not come
            // back even if the user leaves without tapping it.
            SharedPreferencesManager.getInstance().putShowFuncGuide(mContext,
                    "show_local_playback_func_guide", true);
        }
    }

    /**
     * Shows the loading dialog and then runs the update check. Every path of that check ends in
     * searchAllRecord, except when the user starts downloading a forced update.
     */
    private void getFileReq() {
        setViewByReason(LOAD_VIEW_LOADING);
        checkNeeAppUpdate(contact);
    }


    /**
     * Without a context it returns false, so showFuncGuide shows the guide.
     */
    private boolean hasShowFuncGuide() {
        if (mContext != null) {
            return SharedPreferencesManager.getInstance().getShowFuncGuide(mContext,
                    "show_local_playback_func_guide");
        } else {
            return false;
        }
    }

    private void initView() {

        dateRv = (DateSelectRecycleView) view.findViewById(R.id.dateRv);
        rlCloudPlaybackPage = (LinearLayout) view
                .findViewById(R.id.ll_cloud_playback_page);
        flTimeLineParent = (FrameLayout) view.findViewById(R.id.fl_videoplayer_parent);

        p2pFl = (RelativeLayout) view.findViewById(R.id.p2pFl);

        timebarView = (RulerView) view.findViewById(R.id.my_timebar_view);
        initTimebarView();
        tvCurTime = (VideoProTextView) view.findViewById(R.id.tv_curtime);
        tvCurTime.setShowArrow(true);
        tvFilterDate = (ImageView) view.findViewById(R.id.tv_filter_date);
        tvFilterDate.setOnClickListener(this);


        ll_local_playback_page = (LinearLayout) view
                .findViewById(R.id.ll_local_playback_page);
        iv_play_loading = (ImageView) view
                .findViewById(R.id.iv_play_loading);

        ivDefaultPlay = (ImageView) view.findViewById(R.id.iv_play);
        ivDefaultPlay.setOnClickListener(this);
        llNotCloudStoragePage = (RelativeLayout) view.findViewById(R.id.ll_not_start_cloud_storage);
        rl_default_bg = (RelativeLayout) view.findViewById(R.id.rl_default_bg);
        ivHalfScreen = (ImageView) view.findViewById(R.id.iv_half_screen);
        ivHalfScreen.setOnClickListener(this);
        iv_palyback_screenshot_btn = (ImageView) view
                .findViewById(R.id.iv_palyback_screenshot_btn);
        iv_palyback_screenshot_btn.setOnClickListener(this);
        iv_playback_fast = (ImageView) view.findViewById(R.id.iv_playback_fast);
        iv_playback_fast.setOnClickListener(this);
        iv_playback_to_dwonload = (ImageView) view
                .findViewById(R.id.iv_playback_to_dwonload);
        iv_playback_to_dwonload.setOnClickListener(this);

        iv_playback_mute = (ImageView) view
                .findViewById(R.id.iv_playback_mute);
        iv_playback_mute.setOnClickListener(this);

        rl_functin_bar = (LinearLayout) view.findViewById(R.id.rl_functin_bar);
        iv_playback_fast_landscape = (ImageView) view.findViewById(R.id.iv_playback_fast_landscape);
        iv_playback_fast_landscape.setOnClickListener(this);
        iv_playback_screenshot_btn_landscape = (ImageView) view.findViewById(R.id.iv_playback_screenshot_btn_landscape);
        iv_playback_screenshot_btn_landscape.setOnClickListener(this);
        iv_playback_download_landscape = (ImageView) view.findViewById(R.id.iv_playback_download_landscape);
        iv_playback_download_landscape.setOnClickListener(this);
        playback_mute = (ImageView) view.findViewById(R.id.playback_mute);
        playback_mute.setOnClickListener(this);
        iv_portrait_screen = (ImageView) view.findViewById(R.id.iv_portrait_screen);
        iv_portrait_screen.setOnClickListener(this);
        llTimeLineLandscape = (FrameLayout) view.findViewById(R.id.ll_landscape_timeline);
        rlVedioPlayerArea = (RelativeLayout) view.findViewById(R.id.rl_vedioplayer_area);
        rlFunctionBar = (LinearLayout) view.findViewById(R.id.rl_functin_bar);
        svLandscapeTimeLineParent = (LinearLayout) view.findViewById(R.id.sv_videoplayer_half_screeen);
        rlLandscapeHalfScreenTitle = (RelativeLayout) view.findViewById(R.id.rl_half_screen_title);
        llLandscapeFunctionBar = (LinearLayout) view.findViewById(R.id.ll_playback_landscape_functionbar);
        iv_exit_activity = (ImageView) view.findViewById(R.id.iv_exit_activity);
        iv_exit_activity.setOnClickListener(this);
        iv_default_bg = (ImageView) view.findViewById(R.id.iv_default_bg);
        iv_default_bg.setVisibility(View.VISIBLE);
        // One loading dialog, used only for fast play. Both its cancel listener and its timeout
        // listener reset the base state and re-enable recording, so the screen is not left locked
        // if no state broadcast arrives.
        normalDialog = new NormalDialog(mContext);
        normalDialog.setOnCancelListener(cancelListener);
        normalDialog.setOnNormalDialogTimeOutListner(timeOutListner);
        // The fast play overlay is created in code and stays hidden until a PLAYBACK_CHANGE_STATE
        // broadcast reports fast play.
        fastLayout = new PlayBackFastLayout(mContext);
        rl_default_bg.addView(fastLayout);
        // The cast works because addView without parameters gives the child default
        // RelativeLayout.LayoutParams from its RelativeLayout parent. The centre rule has to be
        // added to those params and then set back on the view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fastLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fastLayout.setLayoutParams(layoutParams);
        fastLayout.setVisibility(View.GONE);
        fastLayout.setOnClickListener(fastLayoutListener);

    }

    private NormalDialog normalDialog;

    /**
     * While fast play is on, tapping the overlay shows the 8 s loading dialog and asks the base
     * class to cancel fast play from the current second; the next state broadcast closes both the
     * dialog and the overlay. The record buttons are enabled again in every case.
     */
    private View.OnClickListener fastLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isStartFast) {
                if (isShowDialog) {
                    normalDialog.dismiss();
                    isShowDialog = false;
                }
                normalDialog.showLoadingDialog();
                normalDialog.setCanceledOnTouchOutside(true);
                normalDialog.setTimeOut(8 * 1000);
                isShowDialog = true;
                fastPlayCancel(current);
            }
            changeRecoder(true);

        }
    };

    /**
     * Runs when the fast play loading dialog is cancelled by touching outside it. SetNoneState in
     * the base class resets playback state, and recording is enabled again.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            SetNoneState();
            changeRecoder(true);
        }
    };

    private NormalDialog.OnNormalDialogTimeOutListner timeOutListner = new NormalDialog.OnNormalDialogTimeOutListner() {
        @Override
        public void onTimeOut() {
            SetNoneState();
            changeRecoder(true);
        }
    };

    /**
     * Switches both record buttons, portrait and landscape, together between the usable icon and
     * the greyed-out icon, and sets whether they can be clicked. Before initView has found the
     * buttons it does nothing.
     */
    private void changeRecoder(boolean isStartRecorde) {
        if (iv_playback_to_dwonload != null && iv_playback_download_landscape != null) {
            if (isStartRecorde) {
                iv_playback_download_landscape.setImageResource(R.drawable.playback_loacal_unrecord);
                iv_playback_to_dwonload.setImageResource(R.drawable.playback_loacal_unrecord);
                iv_playback_to_dwonload.setClickable(true);
                iv_playback_download_landscape.setClickable(true);
            } else {
                iv_playback_download_landscape.setImageResource(R.drawable.playback_loacal_unrecord_unclickable);
                iv_playback_to_dwonload.setImageResource(R.drawable.playback_loacal_unrecord_unclickable);
                iv_playback_to_dwonload.setClickable(false);
                iv_playback_download_landscape.setClickable(false);
            }
        }
    }


    /**
     * Passes the negation of isStartFast to changeRecoder, so showing the overlay always locks
     * recording and dismissFastLayout always unlocks it.
     */
    private void showFastLayout() {
        if (fastLayout != null) {
            fastLayout.setVisibility(View.VISIBLE);
        }
        isStartFast = true;
        changeRecoder(!isStartFast);
    }

    private void dismissFastLayout() {
        if (fastLayout != null) {
            fastLayout.setVisibility(View.GONE);
        }
        isStartFast = false;
        changeRecoder(!isStartFast);
    }

    /**
     * 拖动智能定位到指定的时间
     * 比较传过来的时间是否在现有录像文件的块的时间中
     * 如果在的话播放
     *
     * @param startMillis
     * @param list
     */
    private void dragSeekToPosition(long startMillis, List<RecordFileName> list) {
        // The fast button is disabled for the seek, and the next PLAYBACK_CHANGE_SEEK broadcast
        // enables it again. Without a current file or ruler the drop is rejected, playback is
        // paused if a session is live, and a not-found toast is shown.
        changePlayFastStatus(false);
        if (curPlayBackItem == null || timebarView == null
                ) {
            if (isMonitor) {
                pausePlayBack();
            }
            showMsg(getStringByResId(R.string.playback_vedio_not_found));
            cancelRotationAnimator();
            ELog.hdl("当前时间无效");
        } else {
            // A time outside the current file requires another file; a time inside it is handled
            // further down as a seek within the same file.
            if (curPlayBackItem.getStartTime() > startMillis
                    || startMillis > curPlayBackItem.getEndTime()) {
                boolean isFound = false;
                // 需要遍历 查询去到第几个文件
                if (list.size() > 1) {
                    // Only the first file whose range contains the time is tried. If
                    // playSelectFile fails for it, the loop ends and no later file is tried, and
                    // playback is paused.
                    for (RecordFileName bean : list) {
                        if (bean.getStartTime() <= startMillis
                                && startMillis <= bean.getEndTime()) {
                            // 只尝试第一个包含该时间的文件
                            if (playSelectFile(bean.getFileName(),
                                    (int) (startMillis - bean.getStartTime())
                                            / 1000)) {
                                // The offset passed is in seconds from the file's start. A file
                                // starting at 10:00:00 and a drop at 10:02:30 give 150000 ms, so
                                // the new file starts 150 s in.
                                curPlayBackItem = bean;
                                Log.e("LocalPlayBack", "next jump time = " + ((startMillis - bean.getStartTime()) / 1000));
                                isFound = true;
                            }
                            break;
                        }
                    }
                    // 如果找不到就直接重置播放状态
                    if (!isFound) {
                        if (isMonitor) {
                            pausePlayBack();
                        }
                        ELog.hdl("当前时间无效");
                        cancelRotationAnimator();
                    }
                } else {
                    // With at most one file there is nothing to switch to, so only the ruler
                    // cursor moves to the dropped time.
                    timebarView.setCurrentTimeMillis(startMillis);
                }
                // The checks below only apply when the day shown is today. A drop past the end of
                // the last entry in list resumes playback and clears isPlayFinished; an empty list
                // shows a network error toast.
                String currTime = new SimpleDateFormat("yyyy-MM-dd")
                        .format((Long.valueOf(System.currentTimeMillis())));
                if (curRequestTime.equals(currTime)) {
                    // 不在录像块的时间戳中
                    if (list.size() == 0) {
                        T.showShort(mContext, R.string.net_error);
                    } else if (startMillis > (list.get(list.size() - 1))
                            .getEndTime()) {
                        ELog.hdl("超过现在的时间了");
                        startPlayBack();
                        isPlayFinished = false;
                    } else {
                        ELog.hdl("没有操作");
                    }
                } else {
                    ELog.hdl("不是今天");
                }
            } else {
                // Inside the current file the base class seeks by seconds from the file's start,
                // e.g. a file from 10:00:00 and a drop at 10:05:00 give jump(300). The spinner
                // runs until progress broadcasts resume.
                jump((int) (startMillis - curPlayBackItem.getStartTime()) / 1000);
                startRotationAnimator();
                Log.e("LocalPlayBack", "jump time = " + ((startMillis - curPlayBackItem.getStartTime()) / 1000));
            }
        }
    }

    /**
     * 初始化热点时间文本
     */
    private void initTimeTextView() {
        // Adds the time overlay on top of the panorama parent. onVideoPTS sets its time, and
        // onPreCapture copies its drawing for screenshots. parent must already exist, so
        // initParent has to have run.
        TimeTextView = new MoniterTimeTextview(mContext);
        parent.addView(TimeTextView);
    }

    private void initTimebarView() {
        // Ruler movement stays off until the first PLAYBACK_CHANGE_SEEK broadcast for a playing
        // file turns it on.
        timebarView.closeMove();
        // Range selection on the ruler: while the user drags a range, both ends are shown as text;
        // reaching the largest allowed range shows the download limit tip.
        timebarView.setOnSelectedTimeListener(new OnSelectedTimeListener() {

            @Override
            public void onDragging(long startTimeOnBar, long endTimeOnBar) {
                ELog.hdl("onDragging");
                // The ends are stored in fields before the UI post, so the runnable reads the
                // latest range when it runs.
                startTime = startTimeOnBar;
                endTime = endTimeOnBar;
                tvCurTime.setShowArrow(false);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            tvCurTime.setCurText(false,
                                    DateUtils.getTime(startTime) + " - "
                                            + DateUtils.getTime(endTime));
                        }
                    });
                }
            }

            @Override
            public void onMinTime() {

            }

            @Override
            public void onMaxTime() {
                ELog.hdl("hdl");
                showMsg(getStringByResId(R.string.playback_download_tip_max));
            }
        });
        // Connects ruler gestures to playback. Starting a drag pauses playback, finishing a move
        // seeks, and moving past either end of the day plays the day's first entry or loads a
        // neighbouring day.
        timebarView.setOnBarMoveListener(new OnBarMoveListener() {

            @Override
            public void onBarMoveFinish(long currentTimeMillis) {
                onBarMoveFinish = true;
                ELog.hdl("MoveFinish " + System.currentTimeMillis() + ", currentTime = " + currentTimeMillis);
                if (curPlayBackItem == null) {
                    if (isMonitor) {
                        pausePlayBack();
                    }
                    showMsg(getStringByResId(R.string.playback_vedio_not_found));
                    ELog.hdl("当前时间无效");
                } else {
                    // A reported time of -1 is treated as a position without a recording, in the
                    // same way as a missing current file.
                    if (currentTimeMillis == -1) {
                        if (isMonitor) {
                            pausePlayBack();
                        }
                        showMsg(getStringByResId(R.string.playback_vedio_not_found));
                        ELog.hdl("当前时间无效");
                    } else {
                        // Movement is closed before the seek and opened again by the progress
                        // broadcasts, so the cursor does not drift while the file is still
                        // loading.
                        timebarView.closeMove();
                        // 拖动播放进度条
                        dragSeekToPosition(currentTimeMillis, list);
                    }
                }
            }

            @Override
            public void onBarMoving(long currentTimeMillis2) {
                currentTimeMillis = currentTimeMillis2;
            }

            @Override
            public void onDragBar(boolean isDrag, final long currentTimeMillis) {
                //拖动之前应该上一个状态首先取消
                ELog.hdl("hdl");
                // A new drag first cancels fast play and pauses playback, so progress broadcasts
                // do not move the cursor under the user's finger.
                onBarMoveFinish = false;
                if (isStartFast) {
                    fastPlayCancel(current);
                    dismissFastLayout();
                    isStartFast = false;
                }
                // 开始动 停止播放
                if (!isPausePlayBack) {
                    pausePlayBack();
                }
                tvCurTime.setShowArrow(true);
                tvCurTime.setCurText(isDrag,
                        DateUtils.getTime(currentTimeMillis));

                // Fallback for a drag whose end is never reported. After 2 s the time under the
                // finger is used for the seek. onBarMoveFinish sets the flag to true, so only one
                // of the two seeks runs.
                if (timeOutHandler != null) {
                    timeOutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!onBarMoveFinish) {
                                dragSeekToPosition(currentTimeMillis, list);
                                onBarMoveFinish = true;
                            }
                        }
                    }, 2 * 1000);
                }
            }

            @Override
            public void onMoveExceedStartTime() {
                // The first overrun replays the first entry of list from second 0; a second
                // overrun in a row loads the previous day. goLastDayFlag alternates with each
                // overrun, except on day 1, where it is forced false and not flipped, so no
                // earlier day is loaded. Example on day 10: overrun one plays list.get(0) and sets
                // the flag, overrun two moves to day 9 and clears it.
                ELog.hdl("上一天了");
                if (currentDay == 1) {
                    goLastDayFlag = false;
                }
                if (goLastDayFlag) {
                    if (curPlayBackItem != null) {
                        curRequestTime = IntegralPointUtils.getInstance()
                                .getLastDay(curPlayBackItem.getEndTime());
                    } else {
                        curRequestTime = IntegralPointUtils.getInstance()
                                .getLastDay(System.currentTimeMillis());
                    }
                    // Selects the previous-day branch of showTimeRuler's switch for the reply to
                    // this query.
                    timeOption.setOption(1, 1);
                    // 上一天加减需要注意
                    datePickerCalendar
                            .setTime(new Date(datePickerCalendar.getTimeInMillis() - 24 * 60 * 60 * 1000));
                    // The picker goes back exactly 24 hours in milliseconds and currentDay goes
                    // back by one. onDateSelected then recomputes currentDay from the picker, and
                    // passing true keeps the option set above.
                    currentDay = currentDay - 1;
                    onDateSelected(datePickerCalendar, false, true);
                    ELog.hdl("LocalPlayBack", "currentDay" + currentDay);
                    // Strip positions are zero-based, so day 9 is selected at position 8.
                    dateRv.getLayoutMananger().scrollToPositionWithOffset(currentDay - 1, 0);
                    dateRv.getDateSelectAdapter().setSelectPosition(currentDay - 1);

                } else {
                    if (list != null && list.size() > 0) {
                        curPlayBackItem = list.get(0);
                        playSelectFile(curPlayBackItem.getFileName(), 0);
                    }
                }
                if (currentDay != 1) {
                    goLastDayFlag = !goLastDayFlag;
                }
            }

            @Override
            public void onMoveExceedEndTime() {
                // Works like the start-of-day case, using goNextDayFlag. The flag only flips while
                // currentDay differs from daysInMonth, so on the last day of the month it keeps
                // the value it had.
                ELog.hdl("下一天的了" + goNextDayFlag);
                if (goNextDayFlag) {
                    ELog.hdl("下一天了");
                    if (curPlayBackItem != null) {
                        curRequestTime = IntegralPointUtils.getInstance()
                                .getNextDay(curPlayBackItem.getEndTime());
                    } else {
                        curRequestTime = IntegralPointUtils.getInstance()
                                .getNextDay(System.currentTimeMillis());
                    }
                    // Selects one of the next-day branches of showTimeRuler's switch, which plays
                    // the first entry of the new day.
                    timeOption.setOption(2, 4);
                    datePickerCalendar
                            .setTime(new Date(datePickerCalendar.getTimeInMillis() + 24 * 60 * 60 * 1000));
                    currentDay = currentDay + 1;

                    onDateSelected(datePickerCalendar, false, true);
                    ELog.hdl("LocalPlayBack", "currentDay" + currentDay);
                    dateRv.getLayoutMananger().scrollToPositionWithOffset(currentDay - 1, 0);
                    dateRv.getDateSelectAdapter().setSelectPosition(currentDay - 1);
                } else {
                    if (list != null && list.size() > 0) {
                        curPlayBackItem = list.get(0);
                        playSelectFile(curPlayBackItem.getFileName(), 0);
                    }
                }
                if (daysInMonth != currentDay) {
                    goNextDayFlag = !goNextDayFlag;
                }
            }

            @Override
            public void onMinScale() {
                showMsg(getString(R.string.vas_timeline_scale_min));
            }

            @Override
            public void onMaxScale() {
                showMsg(getString(R.string.vas_timeline_scale_max));
            }

        });
    }

    /**
     * 停止回放视频
     */
    @Override
    public boolean pausePlayBack() {
        // Records the pause state in isPausePlayBack, which showPauseStatus, TimeOutHandler and
        // the drag callback read, and then lets the base class pause.
        isPausePlayBack = true;
        return super.pausePlayBack();
    }

    /**
     * 重新开始回放
     */
    @Override
    public boolean startPlayBack() {
        // Clears isPausePlayBack and then lets the base class resume.
        isPausePlayBack = false;
        return super.startPlayBack();
    }


    private void initData() {
        if (getActivity() != null) {
            // The steps depend on the views found in initView and on the host activity. The last
            // step, showFuncGuide, sends the first file request, so every field that request reads
            // is set before it.
            timeOutHandler = new TimeOutHandler(getActivity());
        }


        // Registers with the host, so volume and back keys reach onFragmentKeyEvent.
        activity.setFragmentKeyEventListener(this);
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
        }

        if (calendarViewDialog == null) {
            calendarViewDialog = CalendarViewDialog.getInstance();
        }

        // currentVolume captured here is the level that onPause and onHiddenChanged restore after
        // muting has set the stream to 0.
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        getCurrentAndMaxVolume();
        // Applies the saved mute preference at once, so the stream may be at 0 before anything
        // plays.
        setDefaultVolume();

        // Starts on today's date, so showTimeRuler treats the first reply as today's files.
        curRequestTime = com.landalia.utils.DateUtils.getTodayDate();


        PermissionUtils.requestExternalStorePermission(getActivity());
        // The contact from the intent replaces any contact set through setContact, and everything
        // after this line uses it.
        contact = (Contact) getActivity().getIntent().getSerializableExtra(
                "contact");
        isShowCloudPlayback = getActivity().getIntent().getBooleanExtra(
                "isShowCloudPlayback", false);
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        // The video area starts at 16:9 of the screen width; P2P_ACCEPT and P2P_READY resize it
        // once the device reports its picture type.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ((float) screenWidth / surfaceScale));
        rlVedioPlayerArea.setLayoutParams(params);

        if (contact != null) {
            // Tells the base class which kind of device is playing, using the contact's sub type.
            setPanorama(contact.getSubType());
        }
        dateRv.setOnDateItemChangedListener(this);
        ViewGroup.LayoutParams layoutParams = dateRv.getLayoutParams();
        // The date strip takes six sevenths of the screen width, computed with integer division,
        // e.g. 1080 / 7 * 6 = 924 px.
        layoutParams.width = ScreenUtils.getScreenWidth(mContext) / 7 * 6;
        dateRv.setLayoutParams(layoutParams);

        // Year, month, number of days and today's day are all derived from the current time and
        // then copied into thisMonth and thisDay.
        datePickerCalendar.setTime(new Date(System.currentTimeMillis()));
        Date date = new Date(datePickerCalendar.getTimeInMillis());
        year = DateUtils.getYear(date);
        currentSelectMonth = DateUtils.getMonth(date);
        daysInMonth = DateUtils.getDaysOfMonth(date);
        currentDay = DateUtils.getDay(date);

        thisMonth = currentSelectMonth;
        thisDay = currentDay;

        Log.e("CloudPlayBack", "currentSelectMonth = " + currentSelectMonth + ", daysInMonth = " + daysInMonth
                + ",day = " + currentDay);

        // On the 5th of a month the strip holds three empty entries, labels for days 1 to 5, then
        // two empty entries: ten entries in all.
        daysList.add("");
        daysList.add("");
        daysList.add("");
        for (int i = 1; i <= currentDay; i++) {
            daysList.add(currentSelectMonth + "/" + i);
        }
        daysList.add("");
        daysList.add("");
        dateRv.setDateList(daysList, currentDay);
        detectLanguageToShowView(view);

        showFuncGuide();
    }


    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    /**
     * Registers the one receiver for device replies. receiverIsReg prevents onResume and
     * onHiddenChanged from registering it twice, and onDestroy and onHiddenChanged check it before
     * unregistering.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.ACK_RET_GET_PLAYBACK_FILES");
        filter.addAction("com.dranovio.ieye.RET_GET_PLAYBACK_FILES");

        filter.addAction("com.dranovio.ieye.P2P_ACCEPT");
        filter.addAction("com.dranovio.ieye.P2P_READY");
        filter.addAction("com.dranovio.ieye.P2P_REJECT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT");
        filter.addAction("com.dranovio.ieye.ACK_GET_SD_CARD_FORMAT");
        filter.addAction("com.dranovio.ieye.RET_GET_DEVICE_INFO");
        filter.addAction("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD");
        filter.addAction("com.dranovio.ieye.PLAYBACK_CHANGE_SEEK");
        filter.addAction("com.dranovio.ieye.PLAYBACK_CHANGE_STATE");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
        filter.addAction("com.dranovio.ieye.RET_KEEP_CLIENT");
        filter.addAction("com.dranovio.ieye.DELETE_BINDALARM_ID");
        filter.addAction("com.dranovio.ieye.RET_CUSTOM_CMD_DISCONNECT");
        filter.addAction("com.dranovio.ieye.RET_DELETE_VISITOR");
        filter.addAction("com.dranovio.ieye.RET_GET_TIME");
        filter.addAction("com.dranovio.ieye.ACK_RET_GET_TIME");
        filter.addAction("com.dranovio.ieye.RET_GET_HAVE_VIDEO_DAYS");

        getActivity().registerReceiver(receiver, filter);
        receiverIsReg = true;
    }

    /**
     * 显示时间标尺 （对应所请求的日期） 显示录像标识
     *
     * @param list
     */
    public void showTimeRuler(final List<RecordFileName> list) {
        // Picks curPlayBackItem, draws one ruler block per entry in list and starts playback
        // according to timeOption. The spinner is started first, so it is turning while a file
        // connects.
        ELog.hdl("hdl");
        startRotationAnimator();
        ELog.hdl("curRequestTime = " + curRequestTime);
        ELog.hdl("--------" + com.landalia.utils.DateUtils.getTodayDate());
        // For a day other than today, after the first load, the first entry is used. For today or
        // the first load the last entry is used, and an empty list stops with a network error
        // toast.
        if (!com.landalia.utils.DateUtils.getTodayDate().equals(curRequestTime)
                && !isFirstTimeIn) {
            curPlayBackItem = list.get(0);
            ELog.e("第一个视频" + DateUtils.getDateTime(curPlayBackItem.getStartTime()) + ","
                    + DateUtils.getDateTime(curPlayBackItem.getEndTime()));
        } else {
            if (list.size() == 0) {
                T.showShort(mContext, R.string.net_error);
                return;
            } else {
                curPlayBackItem = list.get(list.size() - 1);
                ELog.hdl("最后一个视频" + DateUtils.getDateTime(curPlayBackItem.getEndTime()));
            }

            isFirstTimeIn = false;
        }

        // 录像块
        recordDataList = new ArrayList<TimeSlot>();
        Log.e("localPlayBack", "list = " + this.list.size());
        if (this.list.size() == 0) {
            T.showShort(mContext, R.string.net_error);
            return;
        }
        // Every block uses the start of curPlayBackItem's day as the ruler's origin. Files whose
        // record type is "A" are drawn as PIR blocks, all others as default blocks.
        for (int i = 0; i < this.list.size(); i++) {
            if (curPlayBackItem != null) {
                TimeSlot slot = new TimeSlot(VideoType.VIDEO_DEFAULT,
                        DateUtils.getTodayStart(curPlayBackItem.getStartTime()), this.list.get(i).getStartTime(), this.list.get(i).getEndTime());
                if ("A".equals(this.list.get(i).getRecordType())) {
                    slot.setVideoType(VideoType.VIDEO_PIR);
                }
                recordDataList.add(slot);
            }
        }
        timebarView.setVedioTimeSlot(recordDataList);
        timebarView.closeMove();
        ELog.e("timeOption.getOption() = " + timeOption.getOption());
        // Option 0 opens a new connection with startPalyVedio at second 0. Option 1 switches to
        // the last entry, and options 2 and 3 to the first entry, through playSelectFile. Any
        // other value draws the blocks without playing.
        switch (timeOption.getOption()) {
            case 0:
                ELog.hdl("当天");
                if (curPlayBackItem != null) {
                    timebarView.setCurrentTimeMillis(curPlayBackItem
                            .getStartTime());
                    currentTimeMillis = curPlayBackItem.getEndTime();
                    startPalyVedio(curPlayBackItem.getFileName(), 0);
                }
                break;
            case 1:
                ELog.hdl("上一天");
                if (this.list.size() == 0) {
                    T.showShort(mContext, R.string.net_error);
                    return;
                } else {
                    curPlayBackItem = list.get(list.size() - 1);
                    timebarView.setCurrentTimeMillis(curPlayBackItem
                            .getStartTime());
                    playSelectFile(curPlayBackItem.getFileName(), 0);
                }
                break;
            case 2:
            case 3:
                ELog.hdl("下一天");
                if (list.size() > 0) {
                    curPlayBackItem = list.get(0);
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getStartTime());
                    playSelectFile(curPlayBackItem.getFileName(), 0);
                }

                break;
            default:
                break;
        }
        // currentTimeMillis follows the cursor after it has been placed, ready for the next
        // orientation change.
        currentTimeMillis = timebarView.getCurrentTimeMillis();
    }

    /**
     * 触摸屏幕之后显示默认播放和暂停按钮
     */
    private void showPauseStatus() {
        // After a tap on the video, shows the pause button for 3 s, unless playback is already
        // paused.
        Log.e("LocalPlayBack", "showPauseStatus = " + isPausePlayBack + ", isShow" + isShowPauseView);
        if (isPausePlayBack) {
            return;
        }
        isShowPauseView = true;
        iv_play_loading.setVisibility(View.GONE);
        ivDefaultPlay.setVisibility(View.VISIBLE);
        ivDefaultPlay.setImageResource(R.drawable.header_icon_pause_ap);
        timeOutHandler.sendEmptyMessageDelayed(SHOW_PAUSE_VIEW_TIMEOUT, 3000);
        // Replaces the click handling of ivDefaultPlay that initView set up, so from now on taps
        // on it run this listener and not the iv_play case in onClick.
        ivDefaultPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When playback has finished or has not started yet, a new connection starts at
                // the cursor's offset into curPlayBackItem: a cursor at 10:03:20 in a file from
                // 10:00:00 gives 200 s. The date strip is then moved to that file's day.
                if (isPlayFinished) {
                    if (curPlayBackItem != null) {
                        // 播放完成后 快退或者快进了一天
                        //列表页刚初始化isPlayFinished=true,此处走这里
                        if (timebarView != null) {
                            startPalyVedio(curPlayBackItem.getFileName(),
                                    (int) ((timebarView.getCurrentTimeMillis() - curPlayBackItem
                                            .getStartTime()) / 1000L));
                        } else {
                            startPalyVedio(curPlayBackItem.getFileName(), 0);
                        }
                        jumpToSelectDate(curPlayBackItem.getStartTime());
                    } else {
                        showMsg(getStringByResId(R.string.playback_vedio_not_found));
                    }
                } else {
                    // Otherwise the button switches between resume and pause. Resuming restarts
                    // the 3 s hide timer and gives recordDataList back to an empty ruler first;
                    // pausing locks the ruler and the fast button.
                    if (isPausePlayBack) {
                        ivDefaultPlay
                                .setImageResource(R.drawable.header_icon_pause_ap);

                        startPlayBack();
                        if (timebarView.getVedioTimeSlot().size() == 0) {
                            // 重置录像时间轴 播放到那个时间点
                            timebarView.setVedioTimeSlot(recordDataList);
                            jumpToSelectDate(curPlayBackItem.getStartTime());
                        }
                        isPlayFinished = false;
                        timeOutHandler.removeMessages(SHOW_PAUSE_VIEW_TIMEOUT);
                        timeOutHandler.sendEmptyMessageDelayed(
                                SHOW_PAUSE_VIEW_TIMEOUT, 3000);

                    } else {
                        ivDefaultPlay
                                .setImageResource(R.drawable.header_icon_play_ap);
                        pausePlayBack();
                        timebarView.closeMove();
                        changePlayFastStatus(false);
                    }
                }
            }
        });
    }


    /**
     * Enables or greys out both fast play buttons together. Each progress broadcast enables them;
     * pausing, seeking and running out of files disable them.
     */
    private void changePlayFastStatus(boolean enable) {
        if (enable) {
            iv_playback_fast.setClickable(true);
            iv_playback_fast_landscape.setClickable(true);
            iv_playback_fast.setImageResource(R.drawable.playback_fast_icon);
            iv_playback_fast_landscape.setImageResource(R.drawable.playback_fast_icon);
        } else {
            iv_playback_fast.setClickable(false);
            iv_playback_fast_landscape.setClickable(false);
            iv_playback_fast.setImageResource(R.drawable.playback_fast_unclickable);
            iv_playback_fast_landscape.setImageResource(R.drawable.playback_fast_unclickable);
        }
    }

    /**
     * 定时消失暂停按钮
     */
    private void timerTaskDismissPauseView() {
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!isPausePlayBack) {
                                ivDefaultPlay.setVisibility(View.INVISIBLE);
                                isShowPauseView = false;

                            }

                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * Returns true when the file went to a new connection or the base class's previous accepted
     * the switch; a success also sets curPlayBackItem and position and clears isPlayFinished.
     */
    private boolean playSelectFile(String fileName, int reference) {
        ELog.hdl("hdl");
        // Without a ready session the file cannot be switched, so a new connection is opened and
        // the call counts as a success straight away.
        if (!isP2PConnectReady) {
            startPalyVedio(fileName, reference);
            return true;
        }
        startRotationAnimator();

        if (list == null) {
            cancelRotationAnimator();
            ivDefaultPlay.setImageResource(R.drawable.header_icon_play_ap);
            changePlayFastStatus(false);
            return false;
        }
        if (list.size() > 0) {

            // If no name matches, position keeps its previous value, and the switch below uses
            // that entry.
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getFileName();
                if (fileName.equals(name)) {
                    position = i;
                    break;
                }
            }
        }

        // An active recording is stopped before the file changes.
        if (isRecoding) {
            stopMoniterReocding();
        }

        // An index past the end stops the spinner, shows the play icon and the no-next-file toast,
        // and returns false.
        if (position >= list.size()) {
            cancelRotationAnimator();
            ivDefaultPlay.setImageResource(R.drawable.header_icon_play_ap);
            changePlayFastStatus(false);
            T.showShort(mContext, R.string.no_next_file);
        } else if (list.get(position) != null
                && previous(list.get(position).getFileName(), reference)) {
            isPlayFinished = false;
            curPlayBackItem = list.get(position);
            return true;
        }
        return false;
    }

    /**
     * Called when a file has played to its end, or when fast play is within 5 s of it. Past the
     * last entry the index steps back and the screen returns to a finished state; clearing
     * isP2PConnectReady makes the next playSelectFile open a new connection. Example with 3 files
     * at position 2: position becomes 3, is reset to 2, and no_next_file is shown.
     */
    private void playNext() {
        position++;
        if (position >= (list.size())) {
            T.showShort(mContext, R.string.no_next_file);
            position--;
            if (isRecoding) {
                stopMoniterReocding();
            }
            ivDefaultPlay.setImageResource(R.drawable.header_icon_play_ap);
            ivDefaultPlay.setVisibility(View.VISIBLE);
            changePlayFastStatus(false);
            isPlayFinished = true;
            isP2PConnectReady = false;
            isPausePlayBack = true;
        } else {
            startRotationAnimator();
            // next asks the base class to switch files inside the session. If it refuses, position
            // steps back and playback counts as finished.
            if (next(list.get(position).getFileName(), 0)) {
                isPlayFinished = false;
                if (isRecoding) {
                    stopMoniterReocding();
                }
                curPlayBackItem = list.get(position);
                if (curPlayBackItem != null) {
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getStartTime());
                }
            } else {
                position--;
                isPlayFinished = true;
            }

        }

    }

    /**
     * Closes the playback dialog if it is showing; P2P_READY calls it when a session is up.
     */
    public void closeDialog() {
        if (playBackDialog != null && playBackDialog.isShowing()) {
            playBackDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        // Every return to the foreground shows the stopped play button and the device's header
        // image, applies the saved mute setting again, and registers the receiver when it is not
        // registered.
        super.onResume();

        if (contact != null && !contact.isPanorama()) {
            iv_default_bg.setVisibility(View.VISIBLE);
        }
        // The header image is read from the path built by getHearPath for this device.
        ImageLoaderUtils.getInstance(mContext).loadMonitorHeader(getHearPath(contact.contactId), iv_default_bg);
        ivDefaultPlay.setVisibility(View.VISIBLE);
        ivDefaultPlay.setImageResource(R.drawable.header_icon_play_ap);
        changePlayFastStatus(false);
        setDefaultVolume();
        if (!receiverIsReg) {
            regFilter();
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen restores portrait, ends the session, marks playback as finished so
        // the next tap reconnects, restores the volume captured earlier, and drops all pending
        // handler work, including the drag fallback seek.
        super.onPause();
        hindLoadingDialog();
        dismissFastLayout();
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            timebarView.closeMove();
            timebarView.setSelectTimeArea(false);
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isMonitor) {
            reject();
        }
        isPlayFinished = true;
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }

        if (timeOutHandler != null) {
            timeOutHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver, ends any live session, and clears the playback flag kept in
        // P2PConnect.
        super.onDestroy();
        if (receiverIsReg) {
            getActivity().unregisterReceiver(receiver);
            receiverIsReg = false;
        }
        if (isMonitor) {
            reject();
        }
        P2PConnect.setPlayBack(false);
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            passwordErrorDialog.dismiss();
        }
    }

    /**
     * Offers formatting only when all three hold: Utils.comparedDateIsMore returns true for the
     * stored decline time with 1, at least two zero-valued names were counted, and bit 0 of
     * option0 is set. The count is reset only when the dialog is shown.
     */
    public void toShowTFFormat() {
        if (Utils.comparedDateIsMore(SharedPreferencesManager.getInstance()
                .getCancleFormatTFTime(mContext, contact.getRealContactID()), 1)
                && timeIsZeroCount > 1) {
            if ((option0 & 0x01) == 1) {
                showTFFormat();
                timeIsZeroCount = 0;
            }
        }
    }

    /**
     * Builds the header image path from external storage, NpcCommon.mThreeNum and the device id,
     * one .jpg per device.
     */
    private String getHearPath(String contactId) {
        return Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/" + NpcCommon.mThreeNum + "/"
                + contactId + ".jpg";
    }

    /**
     * 横竖屏切换时切换时间轴的位置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Moves the single timebarView between the portrait and landscape containers. Both are
        // emptied first, because a view can have only one parent and addView fails while it still
        // has one. Each orientation then starts a 3 s timer that hides its controls.
        super.onConfigurationChanged(newConfig);
        if (timebarView != null) {
            timebarView.closeMove();
        }
        screenOrientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            llTimeLineLandscape.setVisibility(View.GONE);
            llTimeLineLandscape.removeAllViews();
            flTimeLineParent.removeAllViews();
            flTimeLineParent.addView(timebarView);


            // Portrait leaves full-screen mode, which landscape and the orientation buttons turned
            // on.
            exitFullScreen();// 退出全屏
            isLandscape = false;
            rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
            llLandscapeFunctionBar.setVisibility(View.GONE);
            // Portrait height again follows surfaceScale, so a ratio reported by the device during
            // the session is kept.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) ((float) screenWidth / surfaceScale));
            rlVedioPlayerArea.setLayoutParams(params);
            rlFunctionBar.setVisibility(View.VISIBLE);
            svLandscapeTimeLineParent.setVisibility(View.VISIBLE);
            // 3秒后隐藏功能栏
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                rlFunctionBar.setVisibility(View.GONE);

                            }
                        });
                    }
                }
            }, 3000);
        } else {
            flTimeLineParent.removeAllViews();

            llTimeLineLandscape.setVisibility(View.VISIBLE);
            llTimeLineLandscape.removeAllViews();
            llTimeLineLandscape.addView(timebarView);

            ELog.e("横屏了");
            // 设置全屏显示状态
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // In landscape the video area is as tall as MyApp.SCREENWIGHT, and the portrait
            // function bar and timeline container are hidden.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    MyApp.SCREENWIGHT);
            rlVedioPlayerArea.setLayoutParams(params);
            rlFunctionBar.setVisibility(View.GONE);
            rlLandscapeHalfScreenTitle.setVisibility(View.VISIBLE);
            llLandscapeFunctionBar.setVisibility(View.VISIBLE);
            svLandscapeTimeLineParent.setVisibility(View.GONE);
            // 3秒后隐藏时间轴和功能栏
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                llTimeLineLandscape.setVisibility(View.GONE);
                                rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
                                llLandscapeFunctionBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 3000);
            isLandscape = true;
        }
        ELog.e("currentTimeMillis=" + DateUtils.getDateTime(currentTimeMillis));
        // The cursor is put back to the saved time, since the re-parented ruler may not have kept
        // it.
        timebarView.setCurrentTimeMillis(currentTimeMillis);
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen() {
        // FLAG_FULLSCREEN is removed through the window attributes, and FLAG_LAYOUT_NO_LIMITS
        // through clearFlags.
        WindowManager.LayoutParams attrs = getActivity().getWindow()
                .getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Returns true for null or empty text, for text without both parentheses, for a value between
     * them of zero, and for a value that is not a number; only a non-zero number returns false.
     * Example: "x(0)" and "x" give true, "x(12)" gives false.
     */
    private boolean timeIsZero(String time) {
        boolean flag = true;
        if (time == null || time.equals("")) {
            return flag;
        }
        int current = time.indexOf("(");
        int result = time.indexOf(")");
        if (current != -1 && result != -1) {// 存在延迟的 录像文件
            try {
                flag = (Integer.parseInt(time.substring(current + 1, result)) == 0);
            } catch (NumberFormatException e) {
                return true;
            }
        }
        return flag;
    }

    private void showTFFormat() {
        // Offers to format the memory card. Every outcome, yes, no or cancel, saves the current
        // time as the decline time, which toShowTFFormat checks before offering again. Yes also
        // sends the format request and shows a 15 s loading dialog, which the format replies
        // close.
        final ConfirmOrCancelDialog tfFormatDialog = new ConfirmOrCancelDialog(mContext,
                R.color.selector_gray_text_button, R.color.selector_blue_text_button);
        tfFormatDialog.setTitle(R.string.tf_damage_to_format);
        tfFormatDialog.setTextNo(mContext.getResources()
                .getString(R.string.cancel));
        tfFormatDialog.setTextYes(mContext.getResources().getString(
                R.string.format));
        tfFormatDialog.setOnYesClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tfFormatDialog.dismiss();
                // 格式化
                if (connectType == 1) {
                    P2PHandler.getInstance().setSdFormat(contact.getRealContactID(),
                            contact.getPassword(), 16, contact.getDeviceIp());
                } else {
                    P2PHandler.getInstance().setSdFormat(contact.getRealContactID(),
                            contact.getPassword(), 16, contact.getDeviceIp());
                }
                showLoadingDialog(null, 0);
                dialog.setTimeOut(15000);
                dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {

                    @Override
                    public void onTimeOut() {
                        T.showShort(mContext, R.string.net_error);
                    }
                });
                isFormatTF = true;
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(
                        mContext, contact.getRealContactID(),
                        System.currentTimeMillis());
            }
        });
        tfFormatDialog.setOnNoClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tfFormatDialog.dismiss();
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(
                        mContext, contact.getRealContactID(),
                        System.currentTimeMillis());
            }
        });
        tfFormatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface di) {
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(
                        mContext, contact.getRealContactID(),
                        System.currentTimeMillis());
            }
        });
        tfFormatDialog.show();
    }

    /**
     * The three reasons that finish the activity first save 0 as this device's last playback type,
     * when a contact is known.
     */
    private void setViewByReason(int loadViewLoading) {
        switch (loadViewLoading) {
            case LOAD_VIEW_LOADING:
                showLoadding();
                break;
            case LOAD_VIEW_FOULT:
                hideLoadding();
                showMsg(getStringByResId(R.string.net_error));
                if (contact != null) {
                    SharedPreferencesManager.getInstance().putLastPlayBackType(getActivity(), contact.contactId, 0);
                }
                getActivity().finish();
                break;
            case LOAD_VIEW_NOVIDEO:
                if (isMonitor) {
                    pausePlayBack();
                }
                showMsg(getStringByResId(R.string.playback_vedio_not_found));
                hideLoadding();
                ELog.hdl("当前时间无效");
                break;
            case LOAD_VIEW_NOSDCARD:
                llNotCloudStoragePage.setVisibility(View.VISIBLE);//TF卡有问题，显示不能使用
                hideLoadding();
                break;
            case NO_PERMISSION:
                hideLoadding();
                T.show(getContext(), R.string.insufficient_permissions,
                        Toast.LENGTH_LONG);
                if (contact != null) {
                    SharedPreferencesManager.getInstance().putLastPlayBackType(getActivity(), contact.contactId, 0);
                }
                getActivity().finish();
                break;
            case PWD_ERROR:
                hideLoadding();
                T.show(getContext(), R.string.password_error,
                        Toast.LENGTH_LONG);
                if (contact != null) {
                    SharedPreferencesManager.getInstance().putLastPlayBackType(getActivity(), contact.contactId, 0);
                }
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void setListEmptyView(View emptyView, boolean isLocalPlayback) {
        emptyView.setVisibility(View.GONE);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (ev != null) {
            ((ViewGroup) ll_local_playback_page.getParent()).removeView(ev);
        }
        ((ViewGroup) ll_local_playback_page.getParent()).addView(emptyView);
        ev = emptyView;
        if (isLocalPlayback) {
            detectLanguageToShowView(ev);
        }
    }

    /**
     * Opens the web purchase page with device, device list and phone number extras, then closes
     * the playback activity.
     */
    private void toVasServiceBuyPage(String url, String deviceCurrentVersion) {
        String currentDevice = VasGetInfoUtils.getCurDeviceInfo(contact);
        String deviceList = VasGetInfoUtils.getVasDeviceList(mContext);
        String currentTel = VasGetInfoUtils.getCurUserPhone(mContext);

        getActivity().startActivity(new Intent(getActivity(), ValueAddedWebActivity.class)
                .putExtra("url", url)
                .putExtra("deviceList", deviceList)
                .putExtra("currentDevice", currentDevice)
                .putExtra("currentTel", currentTel)
                .putExtra("fromPage", "cardPlayBack")
        );
        getActivity().finish();
    }

    /**
     * 按语言显示开通云存储的按钮和文字
     *
     * @param view
     */
    private void detectLanguageToShowView(View view) {

        // The cloud storage button is shown only for a Chinese interface when the intent asked for
        // cloud playback, the service is supported, the contact's add type is not 2 and it is not
        // a 4G device. In every other case both the button and its text are hidden.
        TextView cloudTitle = (TextView) view.findViewById(R.id.textView1);
        TextView tv1 = (TextView) view.findViewById(R.id.textView4);
        TextView tv2 = (TextView) view.findViewById(R.id.textView5);
        TextView tv3 = (TextView) view.findViewById(R.id.cloud_storage_tv);
        Button btnToStartCloudStorage = (Button) view
                .findViewById(R.id.btn_to_start_cloud_storage);

        if (mContext != null) {
            if (LanguageTypeUtil.isChineseLang(mContext)) {// 中文
                btnToStartCloudStorage.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                ELog.hdl("isShowCloud = " + isShowCloudPlayback + "," + VasGetInfoUtils.isSupportVas() + "," + contact.getAddType());
                if (isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact.getAddType() != 2 && !contact.isSupport4G()) {
                    btnToStartCloudStorage.setVisibility(View.VISIBLE);
                    btnToStartCloudStorage
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    isClickToStartBtn = true;
                                    if (LanguageTypeUtil.isViLang(mContext)) {
                                        toCloudService(WebApiConstants.AddedServer.KEY_VALUEADDED_HOME_VI);
                                    } else {
                                        // 直接调取云存储
                                        toCloudService(WebApiConstants.AddedServer.KEY_VALUEADDED_STORAGE);
                                    }

                                }
                            });
                } else {
                    btnToStartCloudStorage.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                }
            } else {// 其他语言
                btnToStartCloudStorage.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 主人设备跳转增值服务页面，否则提示
     */
    private void toCloudService(final String url) {
        // Only add type 1 goes on to the purchase page; any other add type gets a dialog that
        // links to the help page.
        if (contact != null) {

            if (contact.getAddType() == 1) { // 是设备的主人
                String curVersion = contact.cur_version;
                // An empty version, "0" or "1" counts as unknown. The version is requested, and
                // RET_GET_DEVICE_INFO continues to the purchase page while isClickToStartBtn is
                // still set. After 20 s the timer closes the loading dialog if it is still open
                // and shows the other_was_checking toast.
                if (TextUtils.isEmpty(curVersion) || "0".equals(curVersion) || "1".equals(curVersion)) {
                    dialog = new NormalDialog(mContext);
                    dialog.showLoadingDialog2();
                    dialog.setCanceledOnTouchOutside(false);
                    P2PHandler.getInstance().getDeviceVersion(contact.contactId, contact.contactPassword, contact.getDeviceIp());
                    new Timer().schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                if (mContext != null) {
                                                    T.showShort(mContext, R.string.other_was_checking);
                                                }
                                            }
                                        });
                                    }
                                }
                            }, 20000);
                } else {
                    //获取到版本信息了，需要跳转
                    toVasServiceBuyPage(url, contact.cur_version);
                }
            } else {// 不是设备的主人 需要提示
                ConfirmDialog dialog = new ConfirmDialog(mContext);
                dialog.setTitle(mContext.getResources().getString(R.string.vas_no_master));
                dialog.setTxButton(mContext.getResources().getString(R.string.vas_show_resolvent));
                dialog.setOnComfirmClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, ValueAddedWebActivity.class)
                                .putExtra("url", WebApiConstants.AddedServer.KEY_VALUEADDED_HELE_ADD));
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Asks the device for the record files between two times. The names come back in
     * RET_GET_PLAYBACK_FILES, and ACK_RET_GET_PLAYBACK_FILES reports whether the request was
     * accepted.
     */
    private void partSearch(Date startTime, Date stopTime) {
        if (connectType == 1) {
            P2PHandler.getInstance().getRecordFiles(contact.getRealContactID(),
                    contact.contactPassword, startTime, stopTime, contact.getDeviceIp());
        } else {
            P2PHandler.getInstance().getRecordFiles(contact.getRealContactID(),
                    contact.contactPassword, startTime, stopTime, contact.getDeviceIp());
        }
    }

    /**
     * Starts a query for one day. The list is emptied so the reply fills it from scratch, and
     * isRequestAll is cleared so the calendar dialog is left as it is.
     */
    private void search(Date startTime, Date stopTime) {
        isRequestAll = false;
        list.clear();
        setViewByReason(LOAD_VIEW_LOADING);
        partSearch(startTime, stopTime);
    }

    /**
     * The reply, RET_GET_HAVE_VIDEO_DAYS, goes through parseDate and ends up as marked days in the
     * calendar dialog.
     */
    public void getHaveVideoDate(int maxCount, int year, int month, int day) {
        if (contact != null) {
            P2PHandler.getInstance().getDeviceHaveRecordDays(
                    contact.contactId, contact.contactPassword, maxCount, year, month, day, contact.getDeviceIp());
        }
    }

    /**
     * 查询全部录像
     */
    public void searchAllRecord() {
        // Queries every file from 1970-01-01 00:00 local time to the end of today. The receiver
        // keeps only names with the same date as the first kept name, so the result still covers
        // one day.
        isRequestAll = true;
        if (contact == null && getActivity() != null) {
            getActivity().finish();
            return;
        }
        // Without a password no query is sent: the activity closes and the password error dialog
        // is shown.
        if (TextUtils.isEmpty(contact.contactPassword)) {
            getActivity().finish();
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(mContext);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startTime = null;
        try {
            startTime = sdf.parse("1970-01-01 00:00");
            Date stopTime = new Date(DateUtils.getTodayEnd(System
                    .currentTimeMillis()));
            if (connectType == 1) {
                P2PHandler.getInstance().getRecordFiles(
                        contact.getRealContactID(), contact.contactPassword,
                        startTime, stopTime, contact.getDeviceIp());
            } else {
                P2PHandler.getInstance().getRecordFiles(
                        contact.getRealContactID(), contact.contactPassword,
                        startTime, stopTime, contact.getDeviceIp());
            }
            return;
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
    }

    private void checkNeeAppUpdate(final Contact contact) {
        // An unknown or offline device skips the update check. Otherwise the server is asked only
        // when an update is flagged for this device and none is downloading; update flag 1 opens
        // the forced update dialog, and any error, toast command or other result goes straight to
        // searchAllRecord.
        if (contact == null || 1 != contact.onLineState) {
            searchAllRecord();
            return;
        } else {
            //检查更新
            boolean isNeedUpdate = SharedPreferencesManager.getInstance().getIsNeedUpdateApp(mContext, contact.contactId);
            if (isNeedUpdate && !UpdateManager.getInstance().getIsDowning()) {
                HttpSend.getInstance().appUpdate(new SubscriberListener<AppUpdateResult>() {

                    @Override
                    public void onError(String error, Throwable throwable) {
                        searchAllRecord();
                    }

                    @Override
                    public void onNext(AppUpdateResult result) {
                        // A detached fragment drops the result, and then no file query is sent.
                        if (mContext == null) {
                            return;
                        }
                        if (Utils.isTostCmd(result)) {
                            T.showLong(mContext, Utils.GetToastCMDString(result));
                            searchAllRecord();
                            return;
                        }
                        switch (result.getError_code()) {
                            case "0"://请求更新成功
                                if (1 == result.getUpdateFlag()) {//强制更新
                                    showAppUpdateDialog(result, contact);
                                } else {
                                    searchAllRecord();
                                }
                                break;
                            default:
                                searchAllRecord();
                                break;
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
            } else {
                searchAllRecord();
            }
        }

    }

    /**
     * Closing the dialog continues with searchAllRecord; choosing to update starts the download
     * and sends no file query.
     */
    private void showAppUpdateDialog(final AppUpdateResult result, Contact contact) {
        final AlertDialog updateAppDialog = new AlertDialog.Builder(mContext, R.style.Translucent_NoTitle).create();
        updateAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        updateAppDialog.setCanceledOnTouchOutside(false);
        updateAppDialog.show();
        View updateView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_app_strong, null);

        updateView.findViewById(R.id.close_dialog_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAllRecord();
                updateAppDialog.dismiss();
            }
        });

        updateView.findViewById(R.id.update_now).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAppDialog.dismiss();
                AppUpdateUtil.getInstance().startDownload((Activity) mContext, result);
            }
        });

        updateAppDialog.setContentView(updateView);
    }

    /**
     * Single entry point for device replies. Each branch compares the action text, so exactly one
     * branch runs for each broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("LocalPlayBack", "intent = " + intent.getAction());
            // Marks the days that have recordings in the calendar, but only for replies about this
            // device.
            if (intent.getAction().equals("com.dranovio.ieye.RET_GET_HAVE_VIDEO_DAYS")) {
                String contactId = intent.getStringExtra("deviceId");
                if (contact.contactId.equals(contactId)) {
                    videoDaysData = intent.getByteArrayExtra("data");
                    parseDate(videoDaysData);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.PLAYBACK_CHANGE_SEEK")) {
                // current and max are seconds within the current file. The cursor goes to the
                // file's start plus current seconds, e.g. current 90 in a file from 08:00:00 gives
                // 08:01:30.
                current = intent.getIntExtra("current", 0);
                currentMax = intent.getIntExtra("max", 0);
                // Movement is turned back on by the first progress after a pause, a seek or a new
                // file.
                if (timebarView.isMovingCancel()) {
                    if (curPlayBackItem != null) {
                        timebarView.openMove();
                    }
                }
                timebarView.setCurrentTimeMillis(curPlayBackItem
                        .getStartTime() + current * 1000);
                cancelRotationAnimator();
                iv_default_bg.setVisibility(View.GONE);
                if (!isShowPauseView) {
                    ivDefaultPlay.setVisibility(View.INVISIBLE);
                }
                // At the last second the next file is loaded and any fast play overlay is closed.
                if (currentMax == current) {
                    timebarView.closeMove();
                    playNext();
                    if (isStartFast) {
                        dismissFastLayout();
                    }
                }
                changePlayFastStatus(true);

                // Fast play that the 5 s rule below carried over is restarted in the new file
                // here, once.
                if (isPreviousFast) {
                    fastPlay(current);
                    isPreviousFast = false;
                }
                if (isStartFast) {
                    fastLayout.setFastTime(DateUtils.getTime(curPlayBackItem
                            .getStartTime() + current * 1000));
                    // Example: max 600 and current 596 leave 4 s, so fast play moves on to the
                    // next file before the end and sets isPreviousFast.
                    if (currentMax - current <= 5) {
                        timebarView.closeMove();
                        playNext();
                        isPreviousFast = true;
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_REJECT")) {
                // The session is gone: the next playSelectFile reconnects, and isPlayFinished
                // makes the play button open a new connection.
                isP2PConnectReady = false;
                String reason = intent.getStringExtra("error");
                int errcode = intent.getIntExtra("code", 9);
                Log.e("LocalPlayBack", "error = " + reason + ", code = " + errcode);
                if (!timebarView.isMovingCancel()) {
                    timebarView.closeMove();
                }
                // Code 0x10 stops the spinner and opens the password error dialog. Any other
                // non-zero code that comes with a reason text shows that text.
                if (errcode == 0x10) {
                    cancelRotationAnimator();
                    iv_default_bg.setVisibility(View.GONE);
                    if (passwordErrorDialog == null) {
                        passwordErrorDialog = new PasswordErrorDialog(context);
                    }
                    if (!passwordErrorDialog.isShowing()) {
                        passwordErrorDialog.show();
                    }
                } else {
                    if (!TextUtils.isEmpty(reason) && errcode != 0) {
                        T.showShort(mContext, reason);
                        cancelRotationAnimator();
                        iv_default_bg.setVisibility(View.GONE);
                    }
                }
                Log.e("LocalPlayBack", "p2p reject" + reason);
                isPlayFinished = true;
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_PLAYBACK_FILES")) {
                Log.e("LocalPlayBack", "ret get playback files");
                // Handles one batch of record file names: filters them into list, and then either
                // shows the day or asks for the rest of it.
                String[] names = (String[]) intent
                        .getCharSequenceArrayExtra("recordList");
                RecordFileName fileName = null;
                option0 = intent.getByteExtra("option0", (byte) -1);
                byte option1 = intent.getByteExtra("option1", (byte) -1);
                ELog.hdl("names = " + names.length + ", option1 = " + option1);
                // An option1 of 0x52 switches to the card problem page, and the names are not
                // processed.
                if (option1 != -1) {
                    if (option1 == 0x52) {
                        setViewByReason(LOAD_VIEW_NOSDCARD);
                        return;
                    }
                }

                // Devices with add type 2 never get the format offer.
                if (contact.getAddType() != 2) {
                    toShowTFFormat();
                }

                for (String fileNameStr : names) {
                    fileName = new RecordFileName(fileNameStr, 0L);
                    Log.e("LocalPlayBack", "date" + fileName.getDate() + "time" + fileName.getTime() + "fileName start = " + DateUtils.getDateTime(fileName.getStartTime()) + ", end = " + DateUtils
                            .getDateTime(fileName.getEndTime())
                            + ", diffTime = ");
                    // A name is kept when list is empty, or when it is new and has the same date
                    // as the first kept entry. The first name of a query therefore fixes the day,
                    // and names from other days are dropped; duplicates are found through
                    // RecordFileName's equals.
                    if (list.size() == 0 || (!list.contains(fileName)
                            && fileName.getDate().equals(list.get(0)
                            .getDate()))) {
                        if (list.size() > 0) {

                            ELog.hdl("date" + fileName.getDate() + "time = " + fileName.getTime() + "recordFile startTime = " + fileName.getStartTime() + "endTime = " + fileName.getEndTime() + ", todayStart = " + DateUtils.getTodayStart(list.get(0).getStartTime()) + ", endTime = " + DateUtils.getTodayEnd(list.get(0).getEndTime()));
                        }
                        // Zero-valued names are counted only until the count reaches 2, the amount
                        // toShowTFFormat needs.
                        if (timeIsZeroCount < 2) {
                            if (timeIsZero(fileNameStr)) {
                                timeIsZeroCount++;
                            }
                        }
                        list.add(fileName);
                        dateList.add(fileName.getStartTime());
                        ELog.hdl("date" + fileName.getDate() + "time = " + fileName.getTime() + "recordlist startTime = " + fileName.getStartTime() + "endTime = " + fileName.getEndTime() + ", todayStart = " + DateUtils.getTodayStart(list.get(0).getStartTime()) + ", endTime = " + DateUtils.getTodayEnd(list.get(0).getEndTime()));

                    }

                }
                // The calendar dialog is prepared only after the full-range query from
                // searchAllRecord.
                if (isRequestAll) {
                    initDatePickerData(dateList);
                }

                // With nothing kept, the no-video toast is shown, the ruler's blocks are cleared
                // and its movement is locked.
                if (list.size() == 0) {
                    Log.e("LocalPlayBack", "列表长度为：list.size = " + 0);
                    setViewByReason(LOAD_VIEW_NOVIDEO);
                    ArrayList<TimeSlot> recordList = new ArrayList<TimeSlot>();
                    timebarView.setVedioTimeSlot(recordList);
                    timebarView.closeMove();
                    return;
                } else {
                    // The reply counts as complete when fewer than 64 names came back, or when the
                    // last name ends at or before the start of the first kept file's day.
                    // Otherwise the rest of the day is requested below.
                    if (fileName != null && fileName.getEndTime() <= DateUtils
                            .getTodayStart(list.get(0).getStartTime())
                            || names.length < 64) {
                        // 排序 从大到小
                        Collections.sort(list, new Comparator<RecordFileName>() {
                            @Override
                            public int compare(RecordFileName newFile,
                                               RecordFileName oldFile) {
                                return oldFile.compareTo(newFile);
                            }
                        });

                        // After sorting in the reverse of RecordFileName's natural order, the day
                        // is read from the end time of the first entry.
                        String selectDate = DateUtils
                                .getDateByCurrentTiem(list.get(0).getEndTime());
                        ELog.hdl("查找的时间：" + selectDate);
                        // When the kept files belong to a day other than curRequestTime, the date
                        // strip, request date, picker and currentDay follow the files.
                        if (!curRequestTime.equals(selectDate)) {
                            jumpToSelectDate(list.get(0).getEndTime());
                            curRequestTime = selectDate;
                            datePickerCalendar = DateUtils.getSelectedCalendar(selectDate);
                            Date date = new Date(datePickerCalendar.getTimeInMillis());
                            currentDay = DateUtils.getDay(date);
                        }
                        hideLoadding();
                        showTimeRuler(list);
                        // The month's record days are requested, with daysInMonth used as both
                        // count and day.
                        getHaveVideoDate(daysInMonth, year, Integer.parseInt(currentSelectMonth), daysInMonth);

                    } else {//由于一次性接收不完，需要再次请求更多的录像
                        // The next query runs from the start of the day to the start of the last
                        // name. Example: a full batch whose last name starts at 13:00 leads to a
                        // query from 00:00 to 13:00 of the same day.
                        long startTime = fileName.getStartTime();
                        partSearch(new Date(DateUtils.getTodayStart(startTime)), new Date(startTime));// 进行部分查询
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_GET_PLAYBACK_FILES")) {
                // 9999 is handled as a password error, 9998 as a failed load and 9996 as missing
                // permission, and these three close the activity. 9995 shows device_offline; every
                // other result only hides the loading dialog.
                int result = intent.getIntExtra("result", -1);
                ELog.hdl("result = " + result);
                if (result == 9999) {
                    setViewByReason(PWD_ERROR);
                } else if (result == 9998) {
                    setViewByReason(LOAD_VIEW_FOULT);
                } else if (result == 9996) {
                    setViewByReason(NO_PERMISSION);
                } else if (result == 9997) {
                    hideLoadding();
                } else if (result == 9995) {
                    hideLoadding();
                    showMsg(getStringByResId(R.string.device_offline));
                } else {
                    hideLoadding();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_ACCEPT")) {
                Log.e("LocalPlayBack", "p2p accept");
                // type[0] and type[1] are stored in P2PView, and vSetWindow turns them into
                // surfaceScale before audio and playback start.
                int[] type = intent.getIntArrayExtra("type");
                P2PView.type = type[0];
                P2PView.scale = type[1];

                vSetWindow(type[0], type[1]);

                // Panorama devices use the two-argument call when MediaCodec is supported; all
                // others use the one-argument call.
                if (contact != null && contact.isPanorama() && MyUtils.isSurpportMediacodec()) {
                    P2PHandler.getInstance().openAudioAndStartPlaying(2, 1);//硬解
                } else {
                    P2PHandler.getInstance().openAudioAndStartPlaying(2);//软解

                }
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_READY")) {
                isPlayFinished = false;//开始播放，表示可以暂停，播放完成了默认为true
                // From now on playSelectFile switches files inside this session instead of
                // reconnecting.
                isP2PConnectReady = true;

                closeDialog();//关闭回放的dialog
                // The handler is created on the thread that delivers the broadcast, and the view
                // setup runs 100 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A video view is created only when p2pFl is empty; startPalyVedio empties
                        // it before each connection, so each session gets one view.
                        if (p2pFl.getChildCount() == 0) {
                            Log.e("LocalPlayBack", "contact = " + contact.subType);
                            // Panorama devices get a square area (surfaceScale 1), the panorama
                            // parent from initParent, and the time overlay.
                            if (contact.isPanorama()) {
                                iv_default_bg.setVisibility(View.GONE);
                                surfaceScale = 1.0f;
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        (int) (screenWidth / surfaceScale));
                                rlVedioPlayerArea.setLayoutParams(params);
                                initPano();
                                p2pFl.addView(parent);
                                initTimeTextView();
                            } else {
                                // Other devices get a new P2PView sized from surfaceScale. Its
                                // taps toggle the controls the same way onParentClick does.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        (int) (screenWidth / surfaceScale));
                                rlVedioPlayerArea.setLayoutParams(params);
                                pView = new P2PView(mContext);
                                pView.getLayoutParams();
                                p2pFl.addView(pView);
                                pView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isPlayFinished) {
                                            return;
                                        }
                                        if (isLandscape) {
                                            // 横屏的状态下
                                            //如果显示了视频进度条就全部隐藏
                                            if (isShowTimeLine) {
                                                rlLandscapeHalfScreenTitle.setVisibility(View.VISIBLE);
                                                llTimeLineLandscape
                                                        .setVisibility(View.VISIBLE);
                                                llLandscapeFunctionBar.setVisibility(View.VISIBLE);
                                                showPauseStatus();
                                            } else {
                                                llTimeLineLandscape
                                                        .setVisibility(View.GONE);
                                                rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
                                                llLandscapeFunctionBar.setVisibility(View.GONE);
                                            }
                                            isShowTimeLine = !isShowTimeLine;
                                        } else {
                                            if (isShowFunc) {
                                                showPauseStatus();
                                                rlFunctionBar.setVisibility(View.VISIBLE);
                                            } else {
                                                rlFunctionBar.setVisibility(View.GONE);
                                            }
                                            isShowFunc = !isShowFunc;
                                        }
                                    }
                                });
                            }
                        }

                        // The portrait function bar hides 3 s after the session is up.
                        new Timer().schedule(new TimerTask() {

                            @Override
                            public void run() {

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            rlFunctionBar
                                                    .setVisibility(View.GONE);
                                        }

                                    });
                                }
                            }
                        }, 3000);
                        // Clearing isReject allows reject to end this session later.
                        isReject = false;// 不再拒绝连接

                        if (pView != null) {
                            initP2PView(P2PConnect.getCurrentDeviceType(), 0);
                        }
                        isMonitor = true;

                    }
                }, 100);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT")) {
                // 80 closes the activity with a success toast, 81 shows the failure toast, 82
                // shows the card problem page and a no-card toast, and 103 shows the being_video
                // toast. The loading dialog closes in every case.
                int result = intent.getIntExtra("result", -1);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                isFormatTF = false;
                if (result == 80) {// 格式化成功 返回上级页面
                    getActivity().finish();
                    T.showShort(mContext, R.string.sd_format_success);
                } else if (result == 81) {
                    T.showShort(mContext, R.string.sd_format_fail);
                } else if (result == 82) {
                    setViewByReason(LOAD_VIEW_NOSDCARD);
                    T.showShort(mContext, R.string.sd_no_exist);
                } else if (result == 103) {
                    T.showShort(mContext, R.string.being_video);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_GET_SD_CARD_FORMAT")) {
                // 9999 closes the loading dialog and shows the password error dialog; 9996 closes
                // it and shows a permission toast. 9998 and any other result change nothing here.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) { // 密码错误
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (passwordErrorDialog == null) {
                        passwordErrorDialog = new PasswordErrorDialog(mContext);
                    }
                    if (!passwordErrorDialog.isShowing()) {
                        passwordErrorDialog.show();
                    }
                } else if (result != 9998) {
                    if (result == 9996) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        T.showShort(mContext, R.string.insufficient_permissions);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_DEVICE_INFO")) {
                        // Saves the version for this device. If the cloud button was tapped while
                        // the version was unknown, it continues to the purchase page once.
                        if (contact != null) {
                            String cur_version = intent.getStringExtra("cur_version");
                            String contactId = intent.getStringExtra("contactId");
                            if (contact.contactId.equals(contactId)) {
                                ELog.hdl("成功获取到固件版本信息了：contactid = " + contactId + "\tcur_version = " + cur_version);
                                VasGetInfoUtils.updateDeviceVersion(contact, cur_version);
                                if (isClickToStartBtn) {//点击了购买按钮
                                    isClickToStartBtn = false;
                                    if (LanguageTypeUtil.isViLang(mContext)) {
                                        toVasServiceBuyPage(WebApiConstants.AddedServer.KEY_VALUEADDED_HOME_VI, cur_version);
                                    } else {
                                        toVasServiceBuyPage(WebApiConstants.AddedServer.KEY_VALUEADDED_STORAGE, cur_version);
                                    }
                                }
                            }
                        }
                    } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD")) {
                        // 9998 sends the password check again, first replacing contact with the
                        // stored entry for that id when there is one. 9996 closes the dialog,
                        // saves 0 as the last playback type and closes the activity.
                        String contactId;
                        int checkResult = intent.getIntExtra("result", -1);
                        contactId = intent.getStringExtra("deviceId");
                        if (checkResult == 9998) {
                            if (contact != null) {
                                if (FList.getInstance().isContact(contactId) != null) {// 本地有此联系人
                                    contact = FList.getInstance().isContact(contactId);
                                }
                                P2PHandler.getInstance().checkPassword(contact.contactId,
                                        contact.contactPassword, contact.getDeviceIp());
                            }
                        } else if (checkResult == 9996) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            T.showShort(mContext,
                                    R.string.insufficient_permissions);
                            if (contact != null) {
                                SharedPreferencesManager.getInstance().putLastPlayBackType(getActivity(), contact.contactId, 0);
                            }

                            getActivity().finish();
                        }
            } else if (intent.getAction().equals("com.dranovio.ieye.PLAYBACK_CHANGE_STATE")) {
                // 16 opens the fast play overlay, 18 and 0 close it, and each of them closes the
                // pending loading dialog. Other states are ignored.
                int state = intent.getIntExtra("state", 0);
                ELog.hdl("state = " + state);
                switch (state) {
                    case 16:
                        if (isShowDialog) {
                            normalDialog.dismiss();
                            isShowDialog = false;
                        }
                        if (!isStartFast) {
                            showFastLayout();
                        }
                        break;
                    case 18:
                        if (isShowDialog) {
                            normalDialog.dismiss();
                            isShowDialog = false;
                        }
                        if (isStartFast) {
                            dismissFastLayout();
                        }
                        break;
                    case 0:
                        if (isShowDialog) {
                            normalDialog.dismiss();
                            isShowDialog = false;
                        }
                        if (isStartFast) {
                            dismissFastLayout();
                        }

                        break;
                    default:
                        break;
                }

            }
        }

    };

    /**
     * Epoch times of the days that have recordings. Every parseDate call adds to it, and the whole
     * list is passed to the calendar dialog as marks.
     */
    private List<Long> haveVideoList = new ArrayList<Long>();

    /**
     * Reads the reply as a 4-byte header followed by 4-byte records. A zero at index 3 of the
     * header means no records are read. Each record holds year low byte, year high byte, month and
     * day, and is read when the loop reaches its day byte (i = 7, 11, 15 and so on); records whose
     * day is 0 are skipped.
     */
    private void parseDate(byte[] days) {
        Log.i("LocalPlayBack", "data = " + Arrays.toString(days).trim());
        if (days != null && days.length >= 4) {
            if (days[3] != 0) {
                for (int i = 4; i < days.length; i++) {
                    // 每4个字节一条：年份低字节、年份高字节、月、日
                    if ((i - 3) % 4 == 0 && days[i] != 0) {
                        // The year's bits are joined as text, the high byte's binary digits
                        // followed by the low byte's, and then read back as a number.
                        String s1 = decimalToBinary(days[i - 3] + 256);
                        Log.i("LocalPlayBack", "s1 = " + s1);
                        String s2 = decimalToBinary(days[i - 2]);
                        Log.i("LocalPlayBack", "s2 = " + s2);
                        int year = binaryToDecimal(s2.concat(s1));
                        Log.i("LocalPlayBack", "year = " + year);
                        Calendar calendar = Calendar.getInstance();
                        // Calendar months start at zero, so a month byte of 1 becomes January. The
                        // time of day is kept from Calendar.getInstance().
                        calendar.set(year, days[i - 1] - 1, days[i]);
                        haveVideoList.add(calendar.getTimeInMillis());
                        Log.i("LocalPlayBack", "data[i] = " + days[i] + ",i = " + i + ",time" + calendar.getTimeInMillis());
                    }
                }
            }
            if (calendarViewDialog != null) {
                calendarViewDialog.addMarks(haveVideoList);
            }

        }
    }

    /**
     * 10 to 2
     */
    public static String decimalToBinary(int num) {
        // Writes a number in base 2, e.g. 12 becomes "1100".
        return new BigInteger(String.valueOf(num)).toString(2);
    }

    /**
     * 2 to 10
     */

    public static int binaryToDecimal(String binary) {
        // Reads base-2 text back as an int, e.g. "1100" becomes 12.
        BigInteger bi = new BigInteger(binary, 2);
        return Integer.parseInt(bi.toString());
    }

    @Override
    public void callDevice() {

    }

    @Override
    protected void onP2PViewSingleTap() {

    }

    /**
     * Callbacks for the password dialogs: knowClick after a reset or invalid share notice is
     * confirmed, cancleClick when input is cancelled, and inputPwdClick with the dialog itself so
     * the caller can close it.
     */
    public interface pwdErrorClickListener {
        void knowClick();

        void cancleClick();

        void inputPwdClick(InputPasswordDialog dialog, String oldPwd,
                           String newPwd);
    }

    public pwdErrorClickListener listener;

    public void setClickListener(pwdErrorClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置密码错误对话框
     */
    public void showPasswordError(Contact contact,
                                  pwdErrorClickListener listener) {
        // Add type 1 gets the reset notice, 2 the invalid share notice, and any other type the
        // password input. Without a contact only the generic password error dialog appears.
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(getActivity());
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
            return;
        }
        this.listener = listener;
        if (contact.getAddType() == 1) {
            showResetDialog();
        } else if (contact.getAddType() == 2) {
            showUnUseDialog();
        } else {
            showPasswordInput(contact);
        }
    }

    /**
     * Same choice as the overload above, but other add types get the generic error dialog instead
     * of password input, and the listener is left as it is.
     */
    public void showPasswordError(Contact contact) {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(getActivity());
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
            return;
        }
        if (contact.getAddType() == 1) {
            showResetDialog();
        } else if (contact.getAddType() == 2) {
            showUnUseDialog();
        } else {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(getActivity());
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
        }
    }

    /**
     * The loading dialog is created once and reused. While it is visible it is not shown again, so
     * repeated requests do not stack.
     */
    public void showLoadding() {
        if (loadDialog == null) {
            loadDialog = new NormalDialog(getActivity());
        }
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.showLoadingDialog2();
                loadDialog.setCanceledOnTouchOutside(false);
            }
        }

    }

    public void hideLoadding() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Holds the activity weakly and ignores messages once it is gone. The views it changes belong
     * to the enclosing fragment.
     */
    class TimeOutHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        public TimeOutHandler(Activity fragment) {
            mWeakReference = new WeakReference<Activity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final Activity fragment = mWeakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case SHOW_PAUSE_VIEW_TIMEOUT:
                        if (!isPausePlayBack) {
                            ivDefaultPlay.setVisibility(View.INVISIBLE);
                            isShowPauseView = false;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Does nothing while a reset dialog is visible; otherwise it builds a new one each time.
     */
    public void showResetDialog() {
        if (resetDialog != null) {
            if (resetDialog.isShowing()) {
                return;
            }
        }
        resetDialog = new ConfirmDialog(getActivity());
        resetDialog.setTitle(getResources().getString(
                R.string.insufficient_permissions)
                + "!\n"
                + getResources().getString(R.string.master_reset_device));
        resetDialog.setGravity(Gravity.CENTER);
        resetDialog.setTxButton(getResources()
                .getString(R.string.i_get_it));
        resetDialog.setOnComfirmClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (resetDialog != null) {
                    resetDialog.dismiss();
                }
                if (listener != null) {
                    listener.knowClick();
                }
            }
        });
        resetDialog.show();

    }

    /**
     * True only while a reset dialog exists and is visible.
     */
    public boolean isShowResetDialog() {
        boolean flag = false;
        if (resetDialog != null) {
            if (resetDialog.isShowing()) {
                return true;
            }
        }
        return flag;

    }

    public void showUnUseDialog() {
        if (unUseDialog != null) {
            if (unUseDialog.isShowing()) {
                return;
            }
        }
        unUseDialog = new ConfirmDialog(getActivity());
        unUseDialog.setTitle(getResources().getString(
                R.string.share_device_invalid));
        unUseDialog.setGravity(Gravity.CENTER);
        unUseDialog.setTxButton(getResources().getString(
                R.string.i_get_it));
        unUseDialog.setOnComfirmClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (unUseDialog != null) {
                    unUseDialog.dismiss();
                }
                if (listener != null) {
                    listener.knowClick();
                }
            }
        });
        unUseDialog.show();
    }

    /**
     * OK passes both passwords and the dialog to the listener without closing it. Cancel closes
     * and drops the dialog before telling the listener.
     */
    InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {

        @Override
        public void onOkClick(String oldPwd, String newPwd) {
            if (listener != null) {
                listener.inputPwdClick(inputPwdDialog, oldPwd, newPwd);
            }
        }

        @Override
        public void onCancelClick() {
            if (inputPwdDialog != null) {
                inputPwdDialog.dismiss();
                inputPwdDialog = null;
            }
            if (listener != null) {
                listener.cancleClick();
            }
        }
    };

    /**
     * Does nothing while a password dialog is visible; otherwise it opens a new one for this
     * contact's id.
     */
    public void showPasswordInput(Contact contact) {
        if (inputPwdDialog != null) {
            if (inputPwdDialog.isShowing()) {
                return;
            }
        }
        inputPwdDialog = new InputPasswordDialog(getActivity());
        inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
        inputPwdDialog.setContactId(contact.contactId);
        inputPwdDialog.show();
    }

    /**
     * Always replaces dialog with a new one, even if another is still showing. The overload below
     * only creates one when none is showing.
     */
    public void showLoadingDialog(NormalDialog.OnCustomCancelListner cancelListner,
                                  int loadingMark) {
        dialog = new NormalDialog(getActivity());
        dialog.setOnCustomCancelListner(cancelListner);
        dialog.setLoadingMark(loadingMark);
        dialog.showLoadingDialog();
    }

    /**
     * Timeout and both callbacks are set before showing, so they also apply to a dialog that times
     * out immediately.
     */
    public void showLoadingDialog(int loadingMark,
                                  NormalDialog.OnNormalDialogTimeOutListner timeOutCallback, NormalDialog.OnCustomCancelListner cancelCallback,
                                  long timeOut) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new NormalDialog(getActivity());
            dialog.setOnNormalDialogTimeOutListner(timeOutCallback);
            dialog.setTimeOut(timeOut);
            dialog.setOnCustomCancelListner(cancelCallback);
            dialog.setLoadingMark(loadingMark);
            dialog.showLoadingDialog();
        }
    }

    public void showInputDialog(ImputDialog.MyInputClickListner listner, int title,
                                int hint, String inputText, int yes, int no) {
        inputDialog = new ImputDialog(getActivity());
        inputDialog.setEditextHint(Utils.getStringForId(hint));
        inputDialog.setInputTitle(Utils.getStringForId(title));
        inputDialog.setEdtextText(inputText);
        inputDialog.setYes(Utils.getStringForId(yes));
        inputDialog.setNo(Utils.getStringForId(no));
        inputDialog.setOnMyinputClickListner(listner);
        inputDialog.show();
    }

    /**
     * Closes only dialog, not the loading dialog used by showLoadding.
     */
    public void hindLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Applies only to the dialog that exists at call time; when it times out, a toast is shown.
     */
    public void setLoadingTimeOut(long timeOut) {
        if (dialog != null) {
            dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {

                @Override
                public void onTimeOut() {
                    T.showShort(MyApp.app, R.string.other_was_checking);
                }
            });
            dialog.setTimeOut(timeOut);
        }
    }

    /**
     * parent is the view P2P_READY adds to p2pFl for panorama devices, and the one
     * initTimeTextView draws on.
     */
    @Override
    public PanoParentRelativelayout initParent() {
        parent = new PanoParentRelativelayout(getContext());
        return parent;
    }

    /**
     * Returns null, so the base class receives no layout from this method.
     */
    @Override
    public ViewGroup initRelativeLayout() {
        return null;
    }

    /**
     * Returns 0 when no contact is known.
     */
    @Override
    public int getSubType() {
        if (contact != null) {
            return contact.getSubType();
        } else {
            return 0;
        }
    }

    /**
     * Ignored once playback has finished. In landscape taps alternate between showing and hiding
     * the title, timeline and function bar; in portrait they alternate the function bar. Showing
     * also shows the pause button for 3 s.
     */
    @Override
    public void onParentClick(View v) {

        ELog.hdl("onParentClick = " + isPlayFinished);
        if (isPlayFinished) {
            return;
        }
        if (isLandscape) {
            // 横屏的状态下
            // 如果显示了视频进度条就全部隐藏
            if (isShowTimeLine) {
                rlLandscapeHalfScreenTitle.setVisibility(View.VISIBLE);
                llTimeLineLandscape.setVisibility(View.VISIBLE);
                llLandscapeFunctionBar.setVisibility(View.VISIBLE);
                showPauseStatus();
            } else {
                llTimeLineLandscape.setVisibility(View.GONE);
                rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
                llLandscapeFunctionBar.setVisibility(View.GONE);
            }
            isShowTimeLine = !isShowTimeLine;
        } else {
            if (isShowFunc) {
                rlFunctionBar.setVisibility(View.VISIBLE);
                showPauseStatus();
            } else {
                rlFunctionBar.setVisibility(View.GONE);
            }
            isShowFunc = !isShowFunc;
        }
    }

    @Override
    public void captureHeader() {

    }

    /**
     * Opens the calendar at the cursor's day. Picking a day, marked or not, runs onDateSelected
     * with a jump, so the strip is rebuilt for that month. Changing month requests that month's
     * record days with 31 as both count and day.
     */
    private void filteDate() {
        timeOption.setOption(0, 2);
        if (calendarViewDialog == null) {
            calendarViewDialog = CalendarViewDialog.getInstance();
        }
        if (datePickerCalendar != null) {
            // The dialog is opened on the day under the cursor rather than on datePickerCalendar.
            calendarViewDialog.setSelectedDay(timebarView
                    .getCurrentTimeMillis());
            calendarViewDialog
                    .init(getActivity(), true)
                    .setLimitMonth(false)
                    .show(new CalendarView.OnCalendarClickListener() {
                        @Override
                        public void onDayClick(Calendar calendar) {
                            calendarViewDialog.close();
                            onDateSelected(calendar, true, false);
                            datePickerCalendar = calendar;
                        }

                        @Override
                        public void onDayNotMarkClick(Calendar calendar) {
                            calendarViewDialog.close();
                            onDateSelected(calendar, true, false);
                        }

                        @Override
                        public void onLeftButtonClick(int year, int month) {
                            super.onLeftButtonClick(year, month);
                            Log.i("LocalPlayBack", "onLeftButtonClick year = " + year + ", month = " + month + ", day = "
                                    + DateUtils.getDaysOfMonth(new Date(year, month, 1)));
                            getHaveVideoDate(31, year, month, 31);
                        }

                        @Override
                        public void onRightButtonClick(int year, int month) {
                            super.onRightButtonClick(year, month);
                            Log.i("LocalPlayBack", "onRightButtonClick year = " + year + ", month = " + month + ",day = "
                                    + DateUtils.getDaysOfMonth(new Date(year, month, 1)));
                            getHaveVideoDate(31, year, month, 31);
                        }
                    });
        }
    }

    /**
     * Moves the picker by the difference between the new and the old day, in whole days. Example:
     * currentDay 15 and position 12 give an offset of 12 − 15 = −3 days, so the picker goes back
     * three days before that day is queried.
     */
    @Override
    public void onDateItemChanged(int position) {
        ELog.hdl("当天的时间：" + DateUtils.getDateByCurrentTiem(datePickerCalendar.getTimeInMillis()));
        ELog.hdl("position = " + position + ",currentDay =" + currentDay + ", datePickerCalendar = " + datePickerCalendar.getTimeInMillis());
        long selectTime = datePickerCalendar.getTimeInMillis() + position * 24L * 60L * 60L * 1000L - currentDay * 24L * 60L * 60L * 1000L;
        datePickerCalendar.setTime(new Date(selectTime));
        ELog.hdl("time = " + selectTime + ",day = " + ((datePickerCalendar.getTimeInMillis() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)));
        currentDay = position;
        onDateSelected(datePickerCalendar, false, false);
        String selectDate = DateUtils.getDateByCurrentTiem(datePickerCalendar.getTimeInMillis());
        ELog.hdl("time = " + datePickerCalendar.getTimeInMillis() + "selectDate = " + selectDate);

    }


    /**
     * The isPlayFinished parameter hides the field of the same name. false, used for picks from
     * the strip and the calendar, sets option (3, 3) before the query; the overrun handlers pass
     * true and keep the option they set.
     */
    private void onDateSelected(Calendar calendar, boolean isJumpToDate, boolean isPlayFinished) {
        if (isJumpToDate) {
            jumpToSelectDate(calendar.getTimeInMillis());
        }
        String selectDate = DateUtils.getDateByCurrentTiem(calendar.getTimeInMillis());
        ELog.hdl("查找的时间：" + selectDate);
        curRequestTime = selectDate;

        this.datePickerCalendar = calendar;
        Date date = new Date(datePickerCalendar.getTimeInMillis());
        currentDay = DateUtils.getDay(date);
        currentSelectMonth = DateUtils.getMonth(date);
        daysInMonth = DateUtils.getDaysOfMonth(date);
        if (!isPlayFinished) {
            timeOption.setOption(3, 3);
        }
        long todayStart = DateUtils.getTodayStart(calendar.getTimeInMillis());
        long todayEnd = DateUtils.getTodayEnd(calendar.getTimeInMillis());
        Log.e("LocalPlayBack", "search todayStart = " + todayStart + ", todayEnd = " + todayEnd);
        search(new Date(todayStart), new Date(todayEnd));

    }


    /**
     * Rebuilds the date strip for the month of the given time. Example: today is May 20 and the
     * time is in April, a 30-day month, so the strip gets 3 + 30 + 2 = 35 entries; for May itself
     * it stops at the 20th.
     */
    private void jumpToSelectDate(long timeInMillis) {
        Date date = new Date(timeInMillis);
        daysInMonth = DateUtils.getDaysOfMonth(date);
        currentSelectMonth = DateUtils.getMonth(date);
        currentDay = DateUtils.getDay(date);
        Log.e("CloudPlayBack", "jumpToSelectDate daysInMonth = " + daysInMonth +
                ",month = " + currentSelectMonth + ",day = " + currentDay);
        daysList.clear();
        daysList.add("");
        daysList.add("");
        daysList.add("");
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
     * Prepares the calendar dialog with month limits switched off, ready for filteDate to show it.
     */
    private void initDatePickerData(List<Long> timeStamps) {
        if (calendarViewDialog == null) {
            calendarViewDialog = CalendarViewDialog.getInstance();
        }

        calendarViewDialog.init(getActivity(), true)
                .setLimitMonth(false);
    }


    /**
     * Handles the buttons wired in initView, except for ivDefaultPlay once showPauseStatus has
     * given it its own listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Switching to landscape locks the ruler, ends range selection and turns on full
            // screen; onConfigurationChanged then moves the ruler.
            case R.id.iv_half_screen://横屏
                timebarView.closeMove();
                timebarView.setSelectTimeArea(false);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 开启就是横屏
                break;
            // The exit button in landscape does not close the activity; like the portrait button,
            // it only turns the screen back to portrait.
            case R.id.iv_exit_activity:
            case R.id.iv_portrait_screen://竖屏
                timebarView.closeMove();
                timebarView.setSelectTimeArea(false);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                break;
            case R.id.iv_palyback_screenshot_btn://截屏
            case R.id.iv_playback_screenshot_btn_landscape:
                // Panorama devices capture through the base class panorama path and save the
                // image; others use captureScreen.
                if (contact.isPanorama()) {
                    capture(0);
                } else {
                    captureScreen(-1);
                }
                break;
            case R.id.iv_playback_to_dwonload://视频录制
            case R.id.iv_playback_download_landscape:
                // The same button starts and stops recording, depending on isRecoding.
                if (!isRecoding) {
                    startMoniterRecoding(contact);
                } else {
                    stopMoniterReocding();
                }
                break;
            case R.id.iv_playback_mute:
            case R.id.playback_mute://静音
                // Switches between sound and mute according to mIsCloseVoice.
                if (mIsCloseVoice) {
                    openVoice();
                } else {
                    closeVoice();
                }
                break;
            case R.id.iv_play://暂停和播放
                // Any pending fast play carry-over is cancelled before the tap is handled.
                ELog.hdl("iv_play");
                isPreviousFast = false;

                // Uses the same start rule as showPauseStatus, but here the date strip is not
                // moved.
                if (isPlayFinished) {
                    if (curPlayBackItem != null) {
                        // 播放完成后 快退或者快进了一天
                        //列表页刚初始化isPlayFinished=true,此处走这里
                        if (timebarView != null) {
                            startPalyVedio(curPlayBackItem.getFileName(),
                                    (int) ((timebarView.getCurrentTimeMillis() - curPlayBackItem
                                            .getStartTime()) / 1000L));
                        } else {
                            startPalyVedio(curPlayBackItem.getFileName(), 0);
                        }
                    } else {
                        showMsg(getStringByResId(R.string.playback_vedio_not_found));
                    }
                } else {
                    ivDefaultPlay
                            .setImageResource(R.drawable.header_icon_pause_ap);

                    // Otherwise playback resumes and the cursor goes back to the start of
                    // curPlayBackItem; an empty ruler gets recordDataList back and the strip is
                    // moved to that day.
                    startPlayBack();
                    if (timebarView.getVedioTimeSlot().size() == 0) {
                        // 重置录像时间轴 播放到那个时间点
                        timebarView.setVedioTimeSlot(recordDataList);
                        timebarView
                                .setCurrentTimeMillis(curPlayBackItem
                                        .getStartTime());

                        jumpToSelectDate(curPlayBackItem.getStartTime());
                    } else {
                        timebarView
                                .setCurrentTimeMillis(curPlayBackItem
                                        .getStartTime());
                    }
                    isPlayFinished = false;
                }
                break;
            case R.id.tv_filter_date://日期选择

                filteDate();
                break;
            case R.id.iv_playback_fast:
            case R.id.iv_playback_fast_landscape:
                if (isShowDialog) {
                    normalDialog.dismiss();
                    isShowDialog = false;
                }
                // Starting and stopping fast play both wait behind an 8 s loading dialog.
                // PLAYBACK_CHANGE_STATE closes it, and on timeout timeOutListner resets the state.
                // Recording is stopped before fast play starts.
                normalDialog.showLoadingDialog();
                normalDialog.setCanceledOnTouchOutside(true);
                normalDialog.setTimeOut(8000L);
                isShowDialog = true;
                if (!isStartFast) {
                    if (isRecoding) {
                        stopMoniterReocding();
                    }
                    fastPlay(current);
                } else {
                    fastPlayCancel(current);
                }
                break;
            default:
                break;
        }

    }

    /**
     * A NoSuchFieldException or null while building the file name is reported as no memory card.
     * If the start is refused, the idle icon stays and a fixed code text is shown.
     */
    private void startMoniterRecoding(Contact contact) {

        try {
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }
        if (P2PHandler.getInstance().starRecoding(pathName)) {
            isRecoding = true;
            iv_playback_download_landscape.setImageResource(R.drawable.playback_local_record);
            iv_playback_to_dwonload.setImageResource(R.drawable.playback_local_record);
            T.showLong(mContext, R.string.recoder_start);
        } else {
            iv_playback_download_landscape.setImageResource(R.drawable.playback_loacal_unrecord);
            iv_playback_to_dwonload.setImageResource(R.drawable.playback_loacal_unrecord);
            T.showLong(mContext, "30403002");
        }

    }

    private void stopMoniterReocding() {
        // isRecoding is cleared first, whatever stopRecoding returns. A result of 0 shows an
        // error; any other result shows the folder that holds this device's recordings.
        isRecoding = false;
        if (P2PHandler.getInstance().stopRecoding() == 0) {
            T.showLong(mContext, R.string.recoder_error);
        } else {
            String videofilePath = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;

            T.showLong(mContext, getResources().getString(R.string.recoder_stop) + videofilePath);
        }
        iv_playback_download_landscape.setImageResource(R.drawable.playback_loacal_unrecord);
        iv_playback_to_dwonload.setImageResource(R.drawable.playback_loacal_unrecord);
    }


    /**
     * Hiding pauses the session instead of ending it and unregisters the receiver. Showing again
     * resumes a paused session, or shows the stopped play button when no session is live, and
     * registers the receiver again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("onHiddenChanged", "hidden = " + hidden);
        if (hidden) {
            hindLoadingDialog();
            if (isMonitor) {
                pausePlayBack();
            }
            isPlayFinished = true;
            if (mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
            if (receiverIsReg) {
                getActivity().unregisterReceiver(receiver);
                receiverIsReg = false;
            }
        } else {
            if (!isMonitor) {
                ivDefaultPlay.setVisibility(View.VISIBLE);
                ivDefaultPlay.setImageResource(R.drawable.header_icon_play_ap);
                changePlayFastStatus(false);
            } else {
                cancelRotationAnimator();
                ivDefaultPlay.setImageResource(R.drawable.header_icon_pause_ap);
                if (isPausePlayBack) {
                    startPlayBack();
                    isPlayFinished = false;
                    isShowPauseView = false;
                }
            }
            setDefaultVolume();
            if (!receiverIsReg) {
                regFilter();
            }
        }
    }

    private void ShowVideoStateView(int state) {
        if (vStatusView == null) {
            vStatusView = new VideoStatusView(mContext, state, 2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            if (p2pFl != null) {
                p2pFl.addView(vStatusView, params);
            }
        }

        vStatusView.setVisibility(View.VISIBLE);
        vStatusView.startLoading();
    }

    private void DismissVideoStateView() {
        if (vStatusView != null) {
            vStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a new playback connection, reference seconds into fileName. Any old session, video
     * view and recording are ended first, so the following P2P_READY builds a fresh view. A
     * negative connect result is retried once after reject; panorama devices connect with mode 1,
     * others with AppConfig.VideoMode.
     */
    private void startPalyVedio(String fileName, int reference) {
        if (isMonitor) {
            reject();
        }
        if (p2pFl.getChildCount() > 0) {
            p2pFl.removeAllViews();
            pView = null;
        }
        if (isRecoding) {
            stopMoniterReocding();
        }
        if (list.size() == 0) {
            T.showShort(mContext, R.string.net_error);
            return;
        }
        startRotationAnimator();
        // position is looked up by name before connecting, because the connect call takes the
        // index as well as the name.
        for (int i = 0; i < list.size(); i++) {
            if (fileName.equals(list.get(i).getFileName())) {
                position = i;
                break;
            }
        }
        isPlayFinished = false;
        Log.e("LocalPlayBack", "fileName = " + fileName + ", position = " + position + reference);
        // The current call state and device id are stored in P2PConnect before connecting.
        P2PConnect.setCurrent_state(1);
        P2PConnect.setCurrent_call_id(contact.contactId);
        if (contact.isPanorama()) {
            int connectResult = P2PHandler.getInstance().playbackConnect(contact.getIpContactId(),
                    contact.contactId, contact.contactPassword, fileName, position, 1, contact.subType,
                    contact.videow, contact.videoh, contact.fishPos,
                    Utils.ipToIntValue(contact.ipadressAddress), reference);
            Log.i("LocalPlayBack", "id = " + contact.getIpContactId() + "," + contact.contactId + ","
                    + contact.subType + "," + contact.videow + "," + contact.videoh + "," + contact.fishPos + ","
                    + Utils.ipToIntValue(contact.ipadressAddress));
            if (connectResult < 0) {
                // 连接失败时先断开再重连一次
                reject();
                P2PHandler.getInstance().playbackConnect(contact.getIpContactId(),
                        contact.contactId, contact.contactPassword, fileName, position, 1, contact.subType,
                        contact.videow, contact.videoh, contact.fishPos,
                        Utils.ipToIntValue(contact.ipadressAddress), reference);
            }
        } else if (P2PHandler.getInstance().playbackConnect(contact.getIpContactId(),
                contact.contactId, contact.contactPassword, fileName, position, AppConfig.VideoMode,
                contact.subType, contact.videow, contact.videoh, contact.fishPos,
                Utils.ipToIntValue(contact.ipadressAddress), reference) < 0) {
            reject();
            P2PHandler.getInstance().playbackConnect(contact.getIpContactId(),
                    contact.contactId, contact.contactPassword, fileName, position, AppConfig.VideoMode,
                    contact.subType, contact.videow, contact.videoh, contact.fishPos,
                    Utils.ipToIntValue(contact.ipadressAddress), reference);
        }
    }

    /**
     * Loading spinner: one turn through 0, 120 and 360 degrees per second, repeated 1000 times. It
     * also clears isPausePlayBack and isShowPauseView, so a file that is loading counts as not
     * paused.
     */
    private void startRotationAnimator() {
        ELog.hdl("hdl" + ivDefaultPlay.hashCode());
        ivDefaultPlay.setVisibility(View.INVISIBLE);
        iv_play_loading.setVisibility(View.VISIBLE);
        iv_play_loading.setImageResource(R.drawable.mode_loading);
        rotationAnimator = ObjectAnimator.ofFloat(iv_play_loading, "Rotation",
                new float[]{0.0F, 120F, 360F});
        rotationAnimator.setRepeatCount(1000);
        rotationAnimator.setDuration(1000);
        rotationAnimator.start();
        isShowPauseView = false;
        isPausePlayBack = false;
    }

    /**
     * Stops the spinner and shows the play button again if the spinner had hidden it.
     */
    private void cancelRotationAnimator() {
        ELog.hdl("cancelRotation" + (rotationAnimator == null));
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        if (iv_play_loading.getVisibility() == View.VISIBLE) {
            iv_play_loading.setVisibility(View.GONE);
        }
        if (ivDefaultPlay.getVisibility() == View.INVISIBLE) {
            ivDefaultPlay.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Ends the session once: stops any recording, finishes the P2P session and clears isMonitor.
     * Calls after that do nothing until P2P_READY clears isReject.
     */
    public void reject() {
        if (!isReject) {
            isReject = true;
            if (isRecoding) {
                stopMoniterReocding();
            }
            P2PHandler.getInstance().finish();
            isMonitor = false;
        }
    }

    /**
     * isVR 0 captures with index −1, which onCaptureScreenResult treats as a finished capture of
     * this screen; any other value uses 1.
     */
    private void capture(int isVR) {
        String fileName = Utils.getScreenShotPath(contact, isVR);
        if (isVR == 0) {
            captureScreenPano(-1, fileName);
        } else {
            captureScreenPano(1, fileName);
        }
        saveImage(fileName);
    }

    /**
     * 获取当前值和最大值
     */
    private void getCurrentAndMaxVolume() {
        // Reads the music stream's level and its maximum, creating the AudioManager first if
        // needed.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
        }
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * A "playback_voice" preference of false turns the sound on; true mutes it.
     */
    private void setDefaultVolume() {

        if (!(SharedPreferencesManager.getInstance().getSystemSet(getContext(),
                "playback_voice"))) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    /**
     * Volume keys move currentVolume by one within 0 to maxVolume and update the mute icons, and
     * every branch returns false. Example: at 0, VOLUME_UP gives 1 and shows the unmuted icon; at
     * 1, VOLUME_DOWN gives 0 and shows the muted one. Back closes the activity on key down.
     */
    @Override
    public boolean onFragmentKeyEvent(KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            currentVolume += 1;
            if (currentVolume > maxVolume) {
                currentVolume = maxVolume;
            }
            if (currentVolume != 0) {
                mIsCloseVoice = false;
                iv_playback_mute
                        .setImageResource(R.drawable.playback_mute_clear);
                playback_mute.setImageResource(R.drawable.playback_mute_clear);
            }
            return false;
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            currentVolume -= 1;
            if (currentVolume < 0) {
                currentVolume = 0;
            }
            if (currentVolume == 0) {
                mIsCloseVoice = true;
                iv_playback_mute.setImageResource(R.drawable.playback_mute);
                playback_mute.setImageResource(R.drawable.playback_mute);
            }
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                getActivity().finish();
                return false;
            }
        }
        return false;
    }

    /**
     * 关闭声音
     */
    private void closeVoice() {
        // Mutes by setting the stream to 0. currentVolume is left unchanged, so openVoice can
        // restore it.
        mIsCloseVoice = true;
        iv_playback_mute.setImageResource(R.drawable.playback_mute);
        playback_mute.setImageResource(R.drawable.playback_mute);
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }


    /**
     * 打开声音
     */
    private void openVoice() {
        mIsCloseVoice = false;
        iv_playback_mute.setImageResource(R.drawable.playback_mute_clear);
        playback_mute.setImageResource(R.drawable.playback_mute_clear);
        // Unmuting at level 0 uses 1 instead, so the sound becomes audible.
        if (currentVolume == 0) {
            currentVolume = 1;
        }
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }

    /**
     * Takes the time overlay's drawing cache just before a capture; onCaptureScreenResult passes
     * it on for panorama screenshots.
     */
    @Override
    public void onPreCapture(int imageWidth, int imageHeight) {
        if (TimeTextView != null) {
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    /**
     * Message 1000 shows the saved-screenshot toast once the panorama image task has finished.
     */
    private Handler CopyImageHandler = new Handler(
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1000:
                            T.showShort(
                                    mContext,
                                    getResources().getString(R.string.live_capture_saved_in, AppConfig.Relese.SCREENSHORT));
                            break;
                    }
                    return false;
                }
            });

    /**
     * Only index −1 is handled. Panorama devices pass the cached time bitmap and the first
     * screenshot path to DrawTextImageTask; other devices show the toast at once. In both cases
     * the first screenshot path is copied to the gallery when there is one.
     */
    @Override
    protected void onCaptureScreenResult(boolean isCaptureDewarpImgageFinished, int dewarpCallIndex) {
        if (isCaptureDewarpImgageFinished) {
            if (dewarpCallIndex == -1) {
                if (contact.isPanorama()) {
                    new DrawTextImageTask(CopyImageHandler, TextViewCatch,
                            mContext).execute(new String[]{(String) Utils.getScreenShotImagePath(
                            contact.contactId, 1).get(0)});
                } else {
                    T.showShort(mContext, getResources().getString(R.string.live_capture_saved_in, AppConfig.Relese.SCREENSHORT));
                }
                List<String> paths = Utils.getScreenShotImagePath(contact.contactId, 1);
                if (paths.size() <= 0) {
                    return;
                }
                String path = paths.get(0);
                Utils.saveImgToGallery(path);
            }
        } else {
            T.showShort(mContext, R.string.capture_failed);
        }
    }

    /**
     * Each frame time reported by the base class updates the overlay on the UI thread, if the
     * overlay exists.
     */
    @Override
    protected void onVideoPTS(final long videoPTS) { //时间回调
        if (TimeTextView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TimeTextView.setTime(videoPTS);
                }
            });

        }
    }


    /**
     * Type 1 takes the ratio from scale: 0 gives 4:3, 1 gives 16:9 and any other value 1:1. Other
     * types use 4:3 for contactType 2 and 16:9 otherwise. P2P_READY then sets the height to
     * screenWidth / surfaceScale, e.g. 1080 / (4/3) = 810.
     */
    private void vSetWindow(int type, int scale) {

        if (type == 1) {
            if (scale == 0) {
                surfaceScale = 4f / 3f;
            } else if (scale == 1) {
                surfaceScale = 16f / 9f;

            } else {
                surfaceScale = 1f;
            }
            return;
        }

        if (contact != null && contact.contactType == 2) {
            surfaceScale = 4f / 3f;
        } else {
            surfaceScale = 16f / 9f;
        }
    }

    private long calculateDiff(String time) {

        Date date = new Date();
        long date2 = date.getTime();
        Log.e("LocalPlayBack", "time = " + date2);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Log.e("LocalPlayBack", "timeDiff = " + (date2 - sdf.parse(time).getTime()));
            return (date2 - sdf.parse(time).getTime()) < 2 * 60 * 1000 && ((date2 - sdf.parse(time).getTime()) >= 0) ? 0 : date2
                    - sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

    }
}
