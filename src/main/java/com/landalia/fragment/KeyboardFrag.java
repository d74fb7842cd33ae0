/*
 * Shows alarm events as a list with a preview area above it, taking them either from the local
 * alarm-record database or from a cloud event service, chosen by the selected state of images_ib.
 * Both sources are turned into AlarmRecord objects in allMsglist. filterListData then narrows them
 * by the device, type and date held as tags on three filter views, refills needDisplayList for the
 * adapter and previews the first match. The preview shows either an image or, for records whose
 * isLoad is true, a video player that must fetch a play URL before it can start; it has seek,
 * mute, screenshot, download and landscape full-screen controls. Cloud loading goes through
 * checkDeviceSupportCloudEvent, which either pages the event list in blocks of 200 or shows a
 * dialog explaining why it cannot, while a receiver registered in initData and a main-thread
 * Handler keep the list and the playback controls up to date.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavel.elog.ELog;
import com.vallavel.m3u8.M3U8DownloadTask;
import com.vallavel.m3u8.bean.OnDownloadListener;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.adapter.AlarmRecordAdapter;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.DefenceArea;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.DropDownItemBean;
import com.landalia.entity.LocalRec;
import com.landalia.fragment.base.BaseHomePageFragment;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.global.WebApiConstants;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.ApUtils;
import com.landalia.utils.CloudServiceUtil;
import com.landalia.utils.DateUtils;
import com.landalia.utils.DensityUtil;
import com.landalia.utils.LanguageTypeUtil;
import com.landalia.utils.LanguageUtils;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.ParseCloudEventUtils;
import com.landalia.utils.SaveImageToLocalUtils;
import com.landalia.utils.ShareUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmOptionsDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.DropDownPopupWindow;
import com.landalia.widget.GuardPlanDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.ScreenshotView;
import com.landalia.widget.UploadImageCloudDialog;
import com.libhttp.entity.CloudEventListResult;
import com.libhttp.entity.ExpiringServiceDetail;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.SmartDefencePlayableResult;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.dranovio.ieye.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrSmartDefenceHeader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KeyboardFrag extends BaseHomePageFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "KeyboardFrag";
    /**
     * Page size for cloud event requests; getCloudList treats a reply shorter than this as the
     * last page and stops asking for more.
     */
    private static final int LOAD_DEVICE_CONTS_MAX = 200;
    /**
     * Guards the receiver so regFilter registers it at most once and unInitAll unregisters it only
     * after a registration, keeping the two calls paired however often they run.
     */
    private boolean isRegFilter = false;
    private Context mContext;
    private MainActivity activity;
    ListView list_record;
    private AlarmRecordAdapter adapter;
    private ImageView images_ib;
    LinearLayout l_no_alarm_record;
    private TextView title;
    private ImageView delete_iv;
    LinearLayout ll_select_all;
    LinearLayout ll_delete;
    private View tab_line;
    private ImageView img_select_all;
    private TextView tx_select_all;
    /**
     * Every record of the current source before filtering. It is rebuilt on each filterListData
     * call, from the first local page or from cloudLists, so it never mixes local and cloud
     * records.
     */
    private List<AlarmRecord> allMsglist = new ArrayList<AlarmRecord>();
    /**
     * Filtered records on display. The adapter receives this same list at construction, so it is
     * cleared and refilled in place rather than replaced; playPrevious and playNext walk it to
     * find neighbours.
     */
    private List<AlarmRecord> needDisplayList = new ArrayList<AlarmRecord>();
    private ImageView clear;
    LinearLayout ll_bottom;
    private LinearLayout ll_filte_area;
    /**
     * Raw cloud events for one device and one day, accumulated across paged requests until a short
     * page arrives; cleared whenever a new cloud load starts.
     */
    private List<CloudEventListResult.ListBean> cloudLists = new ArrayList<>();
    private RelativeLayout showll;
    private PLVideoView plVideoView;
    private LinearLayout deviceNameView, msgTypeView, timeView;
    private RelativeLayout local_tip_rl;
    private RelativeLayout layout_title;
    private TextView end_tv;
    private TextView playingTv;
    private SeekBar seekBar;
    private ImageView voice_iv;
    private ImageView shot_iv;
    private ImageView pause_iv;
    private View select_tab;
    private FrameLayout back_rl;
    private ImageView back_iv, iv;
    private FrameLayout progress_ll;
    private ImageView play_iv;
    private LinearLayout video_ll;
    private ImageView previousIv;
    private ImageView nextIv;
    private TextView loading_tv;
    private ImageView downloadIv;
    private ImageView scaleIv;
    /**
     * Record shown in the preview area. It is set by a list tap, by filterListData (first match)
     * and by playPrevious/playNext, and its isLoad flag decides between the video and the image
     * layout.
     */
    private AlarmRecord currentRecord;
    private ScreenshotView screenshot_view;
    private MobileFlowTipView flowTipView;
    private NormalDialog loadDialog;
    /**
     * True once the page is hidden or stopped; the building and local-tip dialogs return early
     * while it is set, so they never pop up over another page.
     */
    private boolean viewInvisiable;

    /**
     * Seek position in milliseconds chosen while the video was paused, or -1 for none;
     * startPlay(0) applies it on resume and resets it to -1.
     */
    private int currentProgress = -1;

    /**
     * Record whose playback was last started; when the same record is played again while paused,
     * playLoading resumes the prepared player instead of fetching a new URL.
     */
    private AlarmRecord prevRecord;
    /**
     * True while the list is in multi-select delete mode; pull-to-refresh is cancelled and the
     * clear button acts as "cancel" while it is set.
     */
    private boolean isCancle;
    /**
     * Tracks the select-all toggle so the next tap on ll_select_all does the opposite; every exit
     * from select mode resets it to false.
     */
    private boolean selectAll = false;
    private int visibleLastIndex = 0;

    private ImageView cloud_tip_iv;
    private boolean cloudTipClose = false;

    /**
     * 音频管理器
     */
    private AudioManager audioManager;

    /**
     * 当前音量
     */
    private int currentVolume;

    /**
     * 最大音量
     */
    private int maxVolume;

    /**
     * 是否为关闭了声音
     */
    private boolean isCloseVoice = false;

    /**
     * 是否修改过音量状态
     */
    private boolean voiceChange = false;

    /**
     * 当前屏幕方向
     */
    private int screenOrientation;

    private LinearLayout image_ll;

    private View buttomView = null;
    private TextView bottom_tv = null;
    private LinearLayout footer_ll = null;

    /**
     * True when at least one displayed record is a video; showBuyCloudEventTip uses it so the
     * purchase banner appears only in cloud mode when a day has images but no videos.
     */
    private boolean hasVideoData = false;

    /**
     * The host is stored both as a plain Context and cast to MainActivity, so this fragment must
     * be attached to a MainActivity or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = getActivity();
        activity = (MainActivity) getActivity();
    }

    /**
     * Views are wired before showImageGuide, because the guide may call showImages and initData at
     * once, and both need the filter views and the adapter to exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keyboard, container,
                false);
        Log.e(TAG, "onCreateView");
        initComponent(view);
        showImageGuide();
        supportVasFlag = false;
        viewInvisiable = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewInvisiable = false;
    }

    /**
     * The starting source depends on the locale: a Chinese locale starts in cloud mode, any other
     * in local mode. The adapter gets the same flag so its rows match, and initSelectView then
     * resets the three filters to their defaults.
     */
    private void showImages() {
        if (LanguageUtils.isZh(mContext)) {
            images_ib.setSelected(true);

            if (adapter != null) {
                adapter.setSelected(true);
            }
        } else {
            images_ib.setSelected(false);

            if (adapter != null) {
                adapter.setSelected(false);
            }
        }

        initSelectView();
    }

    public void initComponent(View view) {
        // The preview layout is sized for portrait until onConfigurationChanged reports a
        // different orientation.
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        tab_line = view.findViewById(R.id.tab_line);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        ll_select_all = (LinearLayout) view.findViewById(R.id.ll_select_all);
        img_select_all = (ImageView) view.findViewById(R.id.img_select_all);
        tx_select_all = (TextView) view.findViewById(R.id.tx_select_all);
        clear = (ImageView) view.findViewById(R.id.clear);
        images_ib = (ImageView) view.findViewById(R.id.images_ib);
        l_no_alarm_record = (LinearLayout) view.findViewById(R.id.l_no_alarm_record);
        list_record = (ListView) view.findViewById(R.id.list_allarm);
        showll = (RelativeLayout) view.findViewById(R.id.showll);

        cloud_tip_iv = (ImageView) view.findViewById(R.id.cloud_tip_iv);
        local_tip_rl = (RelativeLayout) view.findViewById(R.id.local_tip_rl);

        image_ll = (LinearLayout) view.findViewById(R.id.image_ll);

        // The title view id comes from another module's R class, so this layout must include that
        // module's title widget.
        title = (TextView) view.findViewById(com.vallavel.vol.R.id.title);
        layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);
        select_tab = (View) view.findViewById(R.id.select_tab);
        no_image_tv = (TextView) view.findViewById(R.id.no_image_tv);
        delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
        ll_filte_area = (LinearLayout) view.findViewById(R.id.ll_filte_area);
        deviceNameView = (LinearLayout) view.findViewById(R.id.ll_filte_1);
        msgTypeView = (LinearLayout) view.findViewById(R.id.ll_filte_2);
        timeView = (LinearLayout) view.findViewById(R.id.ll_filte_3);

        deviceNameView.setOnClickListener(this);
        msgTypeView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        clear.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_select_all.setOnClickListener(this);
        cloud_tip_iv.setOnClickListener(this);
        local_tip_rl.setOnClickListener(this);

        // The adapter exists only when onAttach has already set mContext; every later use of
        // adapter is null-checked for that case.
        if (mContext != null) {
            adapter = new AlarmRecordAdapter(mContext, needDisplayList);
            adapter.SetOnImageItemClickListener(new AlarmRecordAdapter.OnImageItemClickListener() {
                // A tapped record is previewed with type 1, which starts a video record at once,
                // while an image record is simply loaded into the preview.
                @Override
                public void onImageClick(AlarmRecord record) {
                    MobileStatUtils.onEvent(mContext, "click_event_cloud_list", "CLICK_EVENT_CLOUD_LIST");
                    currentRecord = record;
                    ELog.hdl("onImageClick path:" + record.alarmPictruePath);
                    showMiddleImage(1);
                }

                // A long press deletes only that one record after confirmation. In local mode the
                // row is removed and the REFRESH_ALARM_RECORD broadcast makes the receiver call
                // freshListData; in cloud mode deleteCloudEvents asks the server and reloads that
                // day once it replies.
                @Override
                public void onImageLongClick(final AlarmRecord alarmRecord) {
                    MobileStatUtils.onEvent(mContext, "click_to_delect_a_cloud", "CLICK_TO_DELECT_A_CLOUD");
                    final List<AlarmRecord> alarmRecords = new ArrayList<>();
                    alarmRecords.add(alarmRecord);
                    final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(mContext);
                    if (!images_ib.isSelected()) {
                        dialog.setTitle(getString(R.string.sure_to_del_msg));
                    } else {
                        dialog.setTitle(getString(R.string.cloud_events_delete_tip));
                    }

                    dialog.setOnYesClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();

                            if (!images_ib.isSelected()) {
                                DataManager.deleteAlarmRecordById(mContext, alarmRecord.id);
                                Intent intent = new Intent();
                                intent.setAction("com.dranovio.ieye.REFRESH_ALARM_RECORD");
                                mContext.sendBroadcast(intent);
                            } else {

                                Log.e(TAG, "长按删除云设备：" + alarmRecords.size());
                                deleteCloudEvents(alarmRecords);
                            }
                            // Select mode is left whichever branch ran, so the preview and title
                            // come back even when the cloud reload is still pending.
                            cancelSelect();
                        }
                    });

                    dialog.setOnNoClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

                // The adapter reports every selection change here so the "selected" count in the
                // title and the delete icon stay in step with its selection.
                @Override
                public void notifySelectItemSize() {
                    setSelectItemCountView();
                }
            });
            list_record.setAdapter(adapter);
        }

        list_record.setOnScrollListener(this);

        images_ib.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving cloud mode clears the device tag, so filterListData picks the device of
                // the first local record instead of a cloud device that may have no local records.
                if (images_ib.isSelected()) {
                    MobileStatUtils.onEvent(mContext, "go_local_cloud_list", "GO_LOCAL_CLOUD_LIST");
                    deviceNameView.setTag(null);
                    onLocalSelected(false, false);
                } else {
                    MobileStatUtils.onEvent(mContext, "go_cloud_list", "GO_CLOUD_LIST");
                    images_ib.setSelected(true);

                    if (adapter != null) {
                        adapter.setSelected(true);
                    }

                    cancelSelect();
                    String contactId = (String) deviceNameView.getTag();

                    // Entering cloud mode with no chosen device falls back to the first device in
                    // FList; when FList is empty the id stays empty and showCloudImages takes its
                    // unknown-device path.
                    if (TextUtils.isEmpty(contactId)) {
                        if (FList.getInstance().size() > 0) {
                            contactId = FList.getInstance().get(0).contactId;
                            deviceNameView.setTag(contactId);
                            ((TextView) deviceNameView.findViewById(R.id.tv_filte_1))
                                    .setText(Utils.getDeviceName(contactId));
                        }
                    }

                    // The date filter carries over from the previous mode, so switching shows the
                    // same day in the other source.
                    String todayDate = (String) timeView.getTag();
                    showCloudImages(contactId, todayDate, 0);
                }
            }
        });

        // Pull-to-refresh keeps the header visible for at least one second and closes it over 1.5
        // seconds; initData does the reload and hideRefresh ends it.
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.mPtrFrame);
        mPtrClassicHeader = new PtrSmartDefenceHeader(mContext);

        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setHeaderView(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onUIReresh(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // In select mode the refresh is ended at once so the list is not rebuilt under the
                // user's selection.
                if (isCancle) {
                    hideRefresh();
                } else {
                    initData();
                }
            }

            @Override
            public void onPositionChange(int headerHeight) {

            }

            @Override
            public void onRefreshComplete(PtrFrameLayout frame) {

            }
        });
    }

    /**
     * supportCloud true means the caller is the building dialog: the page stays in cloud mode and
     * shows the empty view. Otherwise the switch to local mode happens at once when the tip was
     * turned off or jumpShowTip is set, or else only after the user confirms the tip dialog.
     */
    private void onLocalSelected(boolean jumpShowTip, boolean supportCloud) {
        boolean hasShowLocalImageTip = SharedPreferencesManager
                .getInstance()
                .getBooleanData(getActivity(),
                        LOCAL_IMAGE_TIP);
        if (supportCloud) {
            showNoImagesView();
        } else {
            if (!hasShowLocalImageTip && !jumpShowTip) {
                showImageTipDialog();
            } else {
                cancelSelect();
                images_ib.setSelected(false);

                if (adapter != null) {
                    adapter.setSelected(false);
                }

                filterListData();
                local_tip_rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Preference key set to true once the user ticks "don't remind" in the local-image tip, so
     * later switches to local mode skip the dialog.
     */
    private static final String LOCAL_IMAGE_TIP = "local_image_tip";

    /**
     * The dialog is skipped while the page is hidden; its confirm button performs the actual
     * switch to local mode, so closing it any other way leaves the page in cloud mode.
     */
    private void showImageTipDialog() {
        if (viewInvisiable) {
            return;
        }
        Log.e(TAG, "展示图片引导弹窗");
        GuardPlanDialog dialog = new GuardPlanDialog(mContext);
        dialog.setLeftVisiable();
        dialog.setRight_btn(getResources().getString(R.string.confirm));
        dialog.setTitleText(getResources().getString(R.string.local_image_tip));
        dialog.setOnBtnClickListener(new GuardPlanDialog.OnBtnClickListener() {

            @Override
            public void onRightClick(boolean isSelected) {
                MobileStatUtils.onEvent(mContext, "ensure_go_local_cloud_list", "ENSURE_GO_LOCAL_CLOUD_LIST");
                //不在提醒按钮的状态
                if (isSelected) {
                    MobileStatUtils.onEvent(mContext, "check_never_remind_go_local", "CHECK_NEVER_REMIND_GO_LOCAL");
                    SharedPreferencesManager.getInstance()
                            .putBooleanData(getActivity(),
                                    LOCAL_IMAGE_TIP, true);
                } else {
                    MobileStatUtils.onEvent(mContext, "uncheck_never_remind_go_local", "UNCHECK_NEVER_REMIND_GO_LOCAL");
                    SharedPreferencesManager.getInstance()
                            .putBooleanData(getActivity(),
                                    LOCAL_IMAGE_TIP, false);
                }

                // These steps match the direct branch of onLocalSelected: leave select mode, flip
                // the source flag on the button and the adapter, reload from the database and hide
                // the purchase banner.
                cancelSelect();
                images_ib.setSelected(false);

                if (adapter != null) {
                    adapter.setSelected(false);
                }

                filterListData();
                local_tip_rl.setVisibility(View.GONE);
            }

            // Cancelling only logs the event; the page stays in cloud mode.
            @Override
            public void onNOtifyClick(boolean isSelected) {
                MobileStatUtils.onEvent(mContext, "cancel_go_local_cloud_list", "ENSURE_GO_LOCAL_CLOUD_LIST");
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * type is only logged. The title names the device when deviceId is given and is generic when
     * it is empty, which callers use for non-Chinese locales.
     */
    private void showBuildingDialog(int type, String deviceId) {
        if (viewInvisiable) {
            return;
        }
        Log.e(TAG, "展示正在建设弹窗: " + type);
        final ConfirmOptionsDialog dialog = new ConfirmOptionsDialog(mContext);
        // The dialog cannot be dismissed by back or an outside tap, so the only way out is the
        // button, which leaves the page in cloud mode showing the empty view.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (TextUtils.isEmpty(deviceId)) {
            dialog.setTitle(getResources().getString(R.string.building_area).concat(getResources().
                    getString(R.string.fireware_not_support2)));
        } else {
            String deviceName = Utils.getDeviceName(deviceId);
            String title = String.format(getResources().getString(R.string.fireware_not_support), deviceName).concat(getResources().
                    getString(R.string.fireware_not_support2));
            dialog.setTitle(title);
        }

        dialog.setRight(getResources().getString(R.string.i_get_it));
        dialog.setOnConfirmOptionsListener(new ConfirmOptionsDialog.OnConfirmOptionsListener() {


            @Override
            public void modify() {
                MobileStatUtils.onEvent(mContext, "accept_unsupport_cloud_list", "ACCEPT_UNSUPPORT_CLOUD_LIST");
                onLocalSelected(false, true);
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onViewHide() {
        viewInvisiable = true;
        unInitAll();

        if (plVideoView != null) {
            if (plVideoView.isPlaying()) {
                plVideoView.pause();
                pause_iv.setImageResource(R.drawable.seekbar_play);
            }
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (plVideoView != null) {
            if (plVideoView.isPlaying()) {
                plVideoView.pause();
                pause_iv.setImageResource(R.drawable.seekbar_play);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        viewInvisiable = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }

        hideScreenshotImageView();
        unInitAll();
    }

    private void unInitAll() {
        // The flag is cleared before unregistering, so a second call does nothing instead of
        // unregistering a receiver that is no longer registered.
        if (isRegFilter) {
            isRegFilter = false;

            if (mContext != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        }
    }

    /**
     * Handles the four actions added in regFilter; it exists only between regFilter and unInitAll.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This action is registered but deliberately left without handling.
            if (intent.getAction().equals("com.dranovio.ieye.UPLOAD_IMAGE_CLOUD")) {
                // 该广播不做处理
            } else if (intent.getAction().equals("com.dranovio.ieye.REFRESH_ALARM_RECORD")) {
                // Record deletions in local mode end here through freshListData, which also resets
                // the filters if the chosen device has nothing left.
                freshListData();
            } else if (intent.getAction().equals("com.dranovio.ieye.REFRESH_ALARM_MESSAGE")) {
                // New alarm messages only reload the list in local mode; cloud mode waits for a
                // refresh.
                if (!images_ib.isSelected()) {
                    filterListData();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.SHOW_CLOUD_STORAGE_ACTIVATION_POPUP")) {
                // The popup needs the Contact carried as a serializable extra. The thread sleeps
                // one second inside onReceive before MainActivity shows the popup.
                Contact contact = (Contact) intent.getSerializableExtra("contact");
                if (contact != null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (activity != null) {
                        activity.showVasActivationPopup(contact);
                    }
                }
            }
        }
    };

    @Override
    public void onViewShow() {
        supportVasFlag = false;
        viewInvisiable = false;
        showProgressView();
        // The device list may have changed while hidden: the filter takes a listed device again.
        if (!deviceIsInList((String) deviceNameView.getTag())) {
            initSelectView();
        }
        initData();
    }

    private void initData() {
        // Registering first means broadcasts sent while the data loads are already caught. In
        // cloud mode the device_none text acts as the "no device" tag set by initSelectView, so
        // that tag leads straight to the empty view instead of a server request.
        regFilter();
        if (!images_ib.isSelected()) {
            filterListData();
        } else {
            String deviceId = (String) deviceNameView.getTag();
            String date = (String) timeView.getTag();
            if (!TextUtils.isEmpty(deviceId) && !getString(R.string.device_none).equals(deviceId)) {
                showCloudImages(deviceId, date, 1);
                getPlayableDates(deviceId);
            } else {
                showNoImagesView();
            }
        }
    }

    /**
     * Distinct event days of the selected device in local mode, as strings from
     * Utils.ConvertDateByLong, used to mark days in the calendar popup.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Day highlighted when the calendar popup opens; updated whenever the user picks a day.
     */
    private String currentSelectedDate = DateUtils.getTodayDate();

    private int getLocalAlarmImages() {
        // The limit pair is built from pages and pageNumbers, so with pages at 0 and pageNumbers
        // at 50 it is {0, 50}. The rows are appended to allMsglist and then named by
        // setAlarmRecordName; the return value is the number read.
        int[] limit = new int[]{pages * pageNumbers, pageNumbers};
        List<AlarmRecord> list = DataManager.findAlarmRecordByActiveUser(mContext, NpcCommon.mThreeNum, limit);
        if (list.size() > 0) {
            for (AlarmRecord record : list) {
                ELog.hdl("record =" + record);
            }
        }
        allMsglist.addAll(list);
        setAlarmRecordName();
        return list.size();
    }


    /**
     * Page index and page size used to build the local query limit.
     */
    private int pages = 0;
    private int pageNumbers = 50;

    private int getLocalImages() {
        // The page index is reset and allMsglist cleared first, so the list holds only the freshly
        // read rows and never duplicates.
        pages = 0;
        allMsglist.clear();
        return getLocalAlarmImages();
    }

    public void regFilter() {
        // Adding all four actions to one filter lets one receiver serve them; the flag is set even
        // without a context so the pairing with unInitAll holds.
        if (!isRegFilter) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dranovio.ieye.UPLOAD_IMAGE_CLOUD");
            filter.addAction("com.dranovio.ieye.REFRESH_ALARM_RECORD");
            filter.addAction("com.dranovio.ieye.REFRESH_ALARM_MESSAGE");
            filter.addAction("com.dranovio.ieye.SHOW_CLOUD_STORAGE_ACTIVATION_POPUP");
            if (mContext != null) {
                mContext.registerReceiver(mReceiver, filter);
            }
            isRegFilter = true;
        }
    }

    private void initSelectView() {
        // Device default: the last device chosen in the device popup when it is still in FList,
        // otherwise the first device, otherwise the device_none text as a "no device" tag. Type -1
        // means every type and the date defaults to today.
        if (FList.getInstance().size() > 0) {
            String contactId = SharedPreferencesManager.getInstance().getStringData(mContext, "last_cloud_defence_deviceid");

            if (!TextUtils.isEmpty(contactId) && deviceIsInList(contactId)) {
                deviceNameView.setTag(contactId);
                Log.e(TAG, "setTag: " + contactId + ",0");
                ((TextView) deviceNameView.findViewById(R.id.tv_filte_1)).setText(Utils.getDeviceName(contactId));
            } else {
                deviceNameView.setTag(FList.getInstance().get(0).contactId);
                Log.e(TAG, "setTag: " + FList.getInstance().get(0).contactId + ",1");
                ((TextView) deviceNameView.findViewById(R.id.tv_filte_1)).setText(FList.getInstance().get(0).contactName);
            }
        } else {
            deviceNameView.setTag(getString(R.string.device_none));
            Log.e(TAG, "setTag: " + getString(R.string.device_none) + ",2");
            ((TextView) deviceNameView.findViewById(R.id.tv_filte_1)).setText(R.string.device_none);
        }
        msgTypeView.setTag(-1);
        ((TextView) msgTypeView.findViewById(R.id.tv_filte_2)).setText(R.string.all_types);
        timeView.setTag(DateUtils.getTodayDate());
        ((TextView) timeView.findViewById(R.id.tv_filte_3)).setText(DateUtils.getTodayDate());
    }

    private void freshListData() {
        // When records exist but the current filter matches none, as after deleting the last
        // records of the chosen device, the filters go back to their defaults and a second pass
        // runs; the second result is not checked.
        if (allMsglist.size() > 0) {
            if (!filterListData()) {
                initSelectView();
                filterListData();
            }
        } else {
            filterListData();
        }
    }


    /**
     * 设置事件日历标签集合
     *
     * @param arrays
     */
    private synchronized void setCalendarTagLists(final List<AlarmRecord> arrays) {
        try {
            list.clear();
            // alarmTime holds milliseconds as text; a record whose time is not a number ends the
            // loop through the catch, leaving only the days gathered before it.
            if (arrays != null && arrays.size() > 0) {
                for (int i = 0; i < arrays.size(); i++) {
                    String alarmTime = Utils.ConvertDateByLong(Long.parseLong(arrays.get(i).alarmTime));
                    if (!list.contains(alarmTime)) {
                        list.add(alarmTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> getCalendarTagLists() {
        // Sorts descending by string order, so for day strings of equal width the newest day comes
        // first.
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                if (lhs.compareTo(rhs) > 0) {
                    return -1;
                } else if (lhs.compareTo(rhs) < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return list;
    }

    /**
     * Returns whether any record matched. Each call first rebuilds allMsglist from the current
     * source, so in local mode it both reloads and filters, while in cloud mode it reuses the
     * events already fetched into cloudLists.
     */
    public boolean filterListData() {
        Log.e(TAG, "过滤事件：filterListData");
        cancelSelect();
        if (images_ib.isSelected()) {
            replaceCloudToAlarmRecordList();
        } else {
            getLocalImages();
        }
        hideRefresh();

        List<AlarmRecord> arry = new ArrayList<>();//数据集合
        List<AlarmRecord> aList = new ArrayList<>();//填充显示日历
        // Device choice: an existing tag wins; without one the first record's device is used, or
        // the device_none text when there are no records, and that choice is written back as the
        // tag.
        Object tag = deviceNameView.getTag();
        String deviceId = getString(R.string.device_none);

        if (allMsglist != null && allMsglist.size() > 0) {
            deviceId = allMsglist.get(0).deviceId;
        }
        if (tag != null) {
            deviceId = (String) tag;
        } else {
            deviceNameView.setTag(deviceId);
        }
        resetItemName(deviceId);

        Object tag1 = msgTypeView.getTag();
        // Type -1, also set by initSelectView, matches every alarm type.
        int msgType = -1;
        if (tag1 != null) {
            msgType = (int) tag1;
        }

        Object tag2 = timeView.getTag();
        // The filter_time_no text in the date tag means "any day"; otherwise only records whose
        // converted alarmTime equals the tag pass.
        String currentDate = DateUtils.getTodayDate();
        if (tag2 != null) {
            currentDate = (String) tag2;
        }

        Contact contact = FList.getInstance().isContact(deviceId);
        // The select button is shown in local mode, for devices not in FList, and for cloud
        // devices whose addType is 1; other cloud devices get it hidden.
        if (contact != null) {
            if (contact.getAddType() == 1 || !images_ib.isSelected()) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.INVISIBLE);
            }
        } else {
            clear.setVisibility(View.VISIBLE);
        }

        if (allMsglist != null && allMsglist.size() > 0) {
            // Calendar marks come from every record of the chosen device, whatever the type and
            // day filters say, so days outside the current filter stay marked.
            for (AlarmRecord i : allMsglist) {
                //按设备ID筛选
                if (i != null && deviceId.equals(i.deviceId)) {
                    aList.add(i);
                }
            }
            setCalendarTagLists(aList);

            //筛选数据
            if (deviceId.equals(getString(R.string.device_none))) {
                // The device_none tag stands for every device, so this half filters only by type
                // and day. For example, with type -1 and a specific day, every record of that day
                // is kept, whichever device it belongs to.
                if (msgType == -1) {
                    if (getString(R.string.filter_time_no).equals(currentDate)) {
                        Log.e(TAG, "事件过滤，所有的设备，所有的消息，所有的时间 事件长度=" + allMsglist.size());
                        //不限类型的报警事件
                        arry.addAll(allMsglist);
                    } else {
                        for (AlarmRecord i : allMsglist) {
                            //判断出来的只是指定时间
                            if (i != null
                                    && Utils.ConvertDateByLong(Long.parseLong(i.alarmTime)).equals(currentDate)) {
                                arry.add(i);
                            }
                        }
                        Log.e(TAG, "事件过滤，所有的设备，所有的消息，指定的时间" + currentDate + ",事件长度=" + allMsglist.size());
                    }
                } else {
                    if (getString(R.string.filter_time_no).equals(currentDate)) {
                        for (AlarmRecord i : allMsglist) {
                            if (i != null && i.alarmType == msgType) {
                                arry.add(i);
                            }
                        }
                        Log.e(TAG, "事件过滤，所有的设备，指定消息类型，所有的时间：" + msgType + ",事件长度=" + arry.size());
                    } else {
                        for (AlarmRecord i : allMsglist) {
                            if (i != null
                                    && Utils.ConvertDateByLong(Long.parseLong(i.alarmTime)).equals(currentDate) && i.alarmType == msgType) {
                                arry.add(i);
                            }
                        }
                        Log.e(TAG, "事件过滤，所有的设备，指定消息类型，指定时间：" + msgType + ",时间：" + currentDate + ",事件长度=" + arry.size());
                    }
                }
            } else {
                //筛选数据，由类型选择为不限类型，由时间为不限时间
                if (msgType == -1) {
                    // A real device id adds a deviceId match. For example, device A, type 2 and
                    // day D keep only records with deviceId A, alarmType 2 and
                    // ConvertDateByLong(alarmTime) equal to D.
                    if (getString(R.string.filter_time_no).equals(currentDate)) {
                        for (AlarmRecord i : allMsglist) {
                            if (i != null && deviceId.equals(i.deviceId)) {
                                arry.add(i);
                            }
                        }
                        Log.e(TAG, "事件过滤，指定设备，所有消息类型，所有时间 设备ID：" + deviceId + ",事件长度=" + arry.size());
                    } else {
                        for (AlarmRecord i : allMsglist) {
                            if (i != null && Utils.ConvertDateByLong(Long.parseLong(i.alarmTime)).equals(currentDate)
                                    && deviceId.equals(i.deviceId)) {
                                arry.add(i);
                            }
                        }
                        Log.e(TAG, "事件过滤，指定设备，所有消息类型，指定时间 设备ID：" + deviceId + ",指定时间：" + currentDate + ",事件长度=" + arry.size());
                    }
                } else {
                    if (getString(R.string.filter_time_no).equals(currentDate)) {
                        for (AlarmRecord i : allMsglist) {
                            if (i != null && msgType == i.alarmType && deviceId.equals(i.deviceId)) {
                                arry.add(i);
                            }
                        }
                        Log.e(TAG, "事件过滤，指定设备，指定消息类型，所有时间 设备ID：" + deviceId + ",消息类型：" + msgType + ",事件长度=" + arry.size
                                ());
                    } else {
                        for (AlarmRecord i : allMsglist) {
                            if (i != null && msgType == i.alarmType
                                    && Utils.ConvertDateByLong(Long.parseLong(i.alarmTime)).equals(currentDate)
                                    && deviceId.equals(i.deviceId)) {
                                arry.add(i);
                            }
                        }
                        Log.e(TAG, "事件过滤，指定设备，指定消息类型，指定时间 设备ID：" + deviceId + ",消息类型：" + msgType + ",指定时间：" + currentDate
                                + ",事件长度=" + arry.size());
                    }
                }
            }
            boolean hasData = (arry != null && arry.size() > 0);
            Log.e(TAG, "展示list大小：" + arry.size());
            if (adapter != null) {
                // The shared list is refilled in place because the adapter holds this same
                // instance.
                needDisplayList.clear();
                if (hasData) {
                    image_ll.setVisibility(View.VISIBLE);
                    l_no_alarm_record.setVisibility(View.GONE);
                    needDisplayList.addAll(arry);
                    adapter.setList(needDisplayList);

                    // The first match becomes the preview with type 0, so a video is shown with
                    // its thumbnail but not started.
                    currentRecord = needDisplayList.get(0);
                    showMiddleImage(0);

                    hasVideoData = false;
                    // Stops at the first video found; showBuyCloudEventTip reads the result right
                    // after.
                    for (int i = 0; i < needDisplayList.size(); i++) {
                        if (needDisplayList.get(i).isLoad) {
                            hasVideoData = true;
                            break;
                        }
                    }

                    showBuyCloudEventTip();
                } else {
                    showNoImagesView();
                }
            }

            return hasData;
        } else {
            // With no records at all, aList is still empty here, so the calendar marks are cleared
            // as well.
            showNoImagesView();
            setCalendarTagLists(aList);
            return false;
        }
    }

    private void showBuyCloudEventTip() {
        // The banner shows only when all of these hold: Chinese locale, 24 hours passed since it
        // was last closed, the previewed record's device is a known contact with addType 1, cloud
        // mode, no video among the displayed records, the device lacks 4G and its service is out
        // of date. Every other combination hides it.
        if (!LanguageUtils.isZh(mContext)) {
            local_tip_rl.setVisibility(View.GONE);
        } else {
            if (outShowTime()) {
                if (currentRecord != null) {
                    String deviceId = currentRecord.deviceId;

                    if (!TextUtils.isEmpty(deviceId)) {
                        Contact contact = FList.getInstance().isContact(deviceId);
                        if (contact == null || contact.getAddType() != 1) {
                            local_tip_rl.setVisibility(View.GONE);
                        } else {
                            if (!hasVideoData && images_ib.isSelected()) {
                                //没有录像
                                if (!contact.isSupport4G() && CloudServiceUtil.isVasOutOfDate(contact)) {
                                    local_tip_rl.setVisibility(View.VISIBLE);
                                } else {
                                    local_tip_rl.setVisibility(View.GONE);
                                }
                            } else {
                                local_tip_rl.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        local_tip_rl.setVisibility(View.GONE);
                    }

                } else {
                    local_tip_rl.setVisibility(View.GONE);
                }
            } else {
                local_tip_rl.setVisibility(View.GONE);
            }
        }
    }

    private void resetItemName(String tag) {
        // Shows the device name for the id; a null tag leaves the label as it was.
        if (tag != null) {
            String name = Utils.getDeviceName(tag);
            ((TextView) deviceNameView.findViewById(R.id.tv_filte_1)).setText(name);
        }
    }


    /**
     * 设置背景的透明度
     */
    private void bgAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha; // 0.0-1.0
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Tag that marks the guide overlay in the activity's content view, so a second call finds the
     * existing overlay instead of adding another.
     */
    private final static String VIEWTAG = "image_guide";
    private GuideRelayout guide;
    private ViewGroup guideParent;

    private void showImageGuide() {
        Log.e(TAG, "进入图片引导显示");

        // When the guide was seen before, data loads at once. Otherwise loading waits until the
        // user has tapped through the overlay, because only its second tap calls showImages and
        // initData.
        if (hasShowFuncGuide()) {
            showImages();
            initData();
        } else {
            guideParent = (ViewGroup) getActivity().findViewById(android.R.id.content);
            guide = (GuideRelayout) guideParent.findViewWithTag(VIEWTAG);
            if (guide == null) {
                guide = (GuideRelayout) LayoutInflater.from(mContext).inflate(R.layout.keyboard_guide, null);
                final ImageView checkIv = (ImageView) guide.findViewById(R.id.checkbox_iv);
                // The overlay's checkbox mirrors the locale rule in showImages, which picks cloud
                // mode for Chinese.
                if (LanguageTypeUtil.isChineseLang(mContext)) {
                    checkIv.setSelected(true);
                } else {
                    checkIv.setSelected(false);
                }
                final RelativeLayout switchRl = (RelativeLayout) guide.findViewById(R.id.switch_images_rl);
                final RelativeLayout selectRl = (RelativeLayout) guide.findViewById(R.id.select_images_rl);

                guide.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First tap swaps the "switch" hint for the "select" hint; the second
                        // removes the overlay, records that it was shown and loads the page.
                        if (switchRl.getVisibility() == View.VISIBLE) {
                            switchRl.setVisibility(View.GONE);
                            selectRl.setVisibility(View.VISIBLE);
                        } else {
                            guide.setVisibility(View.GONE);
                            guideParent.removeView(guide);
                            SharedPreferencesManager.getInstance().putShowFuncGuide(mContext,
                                    "show_keyboard_guide", true);
                            showImages();
                            initData();
                        }
                    }

                });
                guide.setTag(VIEWTAG);
                guideParent.addView(guide);
            }
        }
    }

    private boolean hasShowFuncGuide() {
        // Without a context the guide counts as not shown, so the overlay path is taken.
        if (mContext != null) {
            boolean hasShow = SharedPreferencesManager.getInstance().getShowFuncGuide(mContext,
                    "show_keyboard_guide");
            Log.e(TAG, "是否展示影像引导：" + hasShow);
            return hasShow;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close time is stored in milliseconds as text; outShowTime keeps the banner
            // hidden until 24 hours after it.
            case R.id.cloud_tip_iv:
                MobileStatUtils.onEvent(mContext, "close_banner_cloud_list", "CLOSE_BANNER_CLOUD_LIST");
                Log.e(TAG, "关闭云提示");
                local_tip_rl.setVisibility(View.GONE);
                SharedPreferencesManager.getInstance().putStringData(mContext, "smart_defence_close_cloud_tip",
                        System.currentTimeMillis() + "");
                cloudTipClose = true;
                break;
            case R.id.local_tip_rl:
                MobileStatUtils.onEvent(mContext, "banner_to_buy_cloud_list", "BANNER_TO_BUY_CLOUD_LIST");
                toBuyVasPage();
                break;
            case R.id.ll_filte_1:
                selectDevice();
                break;
            case R.id.ll_filte_2:
                selectMessageType();
                break;
            case R.id.ll_filte_3:
                selectTimeImage();
                break;
            case R.id.ll_delete:
                // Nothing selected means nothing to delete, so the tap is ignored.
                final List<AlarmRecord> selectList = adapter.getSelectList();
                if (null == selectList || selectList.size() == 0) {
                    return;
                }

                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(
                        mContext);

                if (!images_ib.isSelected()) {
                    // In local mode the wording changes when every displayed record is selected.
                    if (selectList.size() == needDisplayList.size()) {
                        dialog.setTitle(getString(R.string.sure_to_empty_msg));
                    } else {
                        dialog.setTitle(getString(R.string.sure_to_del_msg));
                    }
                } else {
                    MobileStatUtils.onEvent(mContext, "click_to_delect_cloud_list", "CLICK_TO_DELECT_CLOUD_LIST");
                    dialog.setTitle(getString(R.string.cloud_events_delete_tip));
                }

                dialog.setOnYesClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // Compares with allMsglist, not the displayed list: the local table is
                        // cleared only when the selection covers every loaded record. For example,
                        // with 50 loaded, 10 displayed and all 10 selected, 10 is not 50, so the
                        // records are deleted one by one.
                        if (selectList.size() == allMsglist.size()) {
                            if (!images_ib.isSelected()) {
                                DataManager.clearAlarmRecord(mContext, NpcCommon.mThreeNum);
                                // The clear path reloads directly, while the per-record path below
                                // reloads through the REFRESH_ALARM_RECORD broadcast and the
                                // receiver.
                                filterListData();
                            } else {
                                MobileStatUtils.onEvent(mContext, "ensure_delect_cloud_list", "ENSURE_DELECT_CLOUD_LIST");
                                deleteCloudEvents(selectList);
                            }
                        } else {
                            if (!images_ib.isSelected()) {
                                for (AlarmRecord alarmRecord : selectList) {
                                    DataManager.deleteAlarmRecordById(mContext, alarmRecord.id);
                                }

                                Intent intent = new Intent();
                                intent.setAction("com.dranovio.ieye.REFRESH_ALARM_RECORD");
                                mContext.sendBroadcast(intent);
                            } else {
                                MobileStatUtils.onEvent(mContext, "ensure_delect_cloud_list", "ENSURE_DELECT_CLOUD_LIST");
                                deleteCloudEvents(selectList);
                            }
                        }

                        cancelSelect();
                    }
                });

                dialog.setOnNoClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (images_ib.isSelected()) {
                            MobileStatUtils.onEvent(mContext, "cancel_delect_cloud_list", "CANCEL_DELECT_CLOUD_LIST");
                        }
                    }
                });

                dialog.show();
                break;
            case R.id.ll_select_all:
                // The icon and the adapter follow the toggle first; the flag flips last so the
                // next tap takes the other branch.
                if (!selectAll) {
                    MobileStatUtils.onEvent(mContext, "check_all_delect_cloud_list", "CHECK_ALL_DELECT_CLOUD_LIST");
                    img_select_all.setImageResource(R.drawable.smart_defence_botttom_choose);
                    if (adapter != null) {
                        adapter.showSelectAll(true);
                        setSelectItemCountView();
                    }
                } else {
                    img_select_all.setImageResource(R.drawable.smart_defence_bottom_unchoose);
                    if (adapter != null) {
                        adapter.showSelectAll(false);
                        setSelectItemCountView();
                    }
                }

                selectAll = !selectAll;
                break;
            case R.id.clear:
                // The clear button doubles as "cancel" while in select mode.
                if (isCancle) {
                    //当前为取消状态，取消页面的选中状态
                    MobileStatUtils.onEvent(mContext, "give_up_delect_cloud_list", "GIVE_UP_DELECT_CLOUD_LIST");
                    cancelSelect();
                } else {
                    // Select mode starts only when records are shown. It turns on the checkboxes,
                    // clears the adapter header, stops playback, hides the preview, shows "0
                    // selected" with a disabled delete icon, and asks the host to hide its tab
                    // bar.
                    if (needDisplayList.size() > 0) {
                        MobileStatUtils.onEvent(mContext, "delete_cloud_list", "DELETE_CLOUD_LIST");
                        if (adapter != null) {
                            adapter.showChooseView(true);

                            if (currentRecord != null) {
                                adapter.updateHeader(null);
                                adapter.updateData();
                            }
                        }

                        stopPlay();

                        clear.setImageResource(R.drawable.smart_defence_cancel);
                        showll.setVisibility(View.GONE);
                        title.setText(String.format(getResources().getString(R.string.have_select), "0"));
                        delete_iv.setImageResource(R.drawable.defence_delete_unclickable);
                        mContext.sendBroadcast(new Intent("com.dranovio.ieye.HIDE_TAB_COMPONENT"));
                        isCancle = true;

                        // The button stays unclickable until the bottom bar appears 400 ms later,
                        // so a quick second tap cannot cancel before the bar is shown.
                        clear.setClickable(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ll_bottom.setVisibility(View.VISIBLE);
                                clear.setClickable(true);
                            }
                        }, 400);
                    }
                }
                break;
        }
    }

    private void selectTimeImage() {
        // The other two filter tabs are tinted while the popup is open and turned white again on
        // dismiss.
        msgTypeView.setBackgroundColor(getResources().getColor(R.color.fragment_bacground));
        deviceNameView.setBackgroundColor(getResources().getColor(R.color.fragment_bacground));
        ((ImageView) timeView.findViewById(R.id.tv_filter3_iv)).setImageResource(R.drawable.show_up);
        // The popup is created once and reused, only its selected day refreshed.
        if (dateWindow == null) {
            dateWindow = new DropDownPopupWindow(mContext, 0, currentSelectedDate);
        } else {
            dateWindow.setSelectedDate(currentSelectedDate);
        }

        dateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                msgTypeView.setBackgroundColor(getResources().getColor(R.color.white));
                deviceNameView.setBackgroundColor(getResources().getColor(R.color.white));
                ((ImageView) timeView.findViewById(R.id.tv_filter3_iv)).setImageResource(R.drawable.drop_down_more);
            }
        });

        // Cloud mode marks days from the playable-date cache filled by getPlayableDates; local
        // mode marks the days collected in setCalendarTagLists.
        if (images_ib.isSelected()) {
            List<String> dayList = getCloudPlayableDays((String) deviceNameView.getTag());
            dateWindow.markSpecialDate(dayList);

        } else {
            dateWindow.markSpecialDate(getCalendarTagLists());
        }

        dateWindow.setOnDateChangeListener(new OnDateSelectedListener() {

            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean arg2) {
                stopPlay();
                int year = date.getYear();
                int month = date.getMonth();
                int day = date.getDay();
                // Builds the tag from the calendar's year, month and day with two-digit padding;
                // for example, month 3 and day 7 of year Y give "Y-03-07".
                String tag = year + "-" + (month < 10 ? "0" + month : month + "") + "-"
                        + (day < 10 ? "0" + day : day + "");

                timeView.setTag(tag);
                ((ImageView) timeView.findViewById(R.id.tv_filter3_iv)).setImageResource(R.drawable.drop_down_more);
                ((TextView) timeView.findViewById(R.id.tv_filte_3)).setText(tag);

                // Local mode filters the loaded records; cloud mode asks the server for the chosen
                // day, because cloudLists only holds one day at a time.
                if (!images_ib.isSelected()) {
                    filterListData();
                    currentSelectedDate = tag;
                } else {
                    MobileStatUtils.onEvent(mContext, "select_date_cloud_list", "SELECT_TYPE_CLOUD_LIST");
                    currentSelectedDate = tag;
                    String deviceId = (String) deviceNameView.getTag();

                    showCloudImages(deviceId, tag, 2);
                }

                dateWindow.dismiss();

            }
        });

        dateWindow.setCancelDateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateWindow.dismiss();
            }
        });

        dateWindow.showAsDropDown(timeView);
    }

    private DropDownPopupWindow dateWindow;

    private void selectDevice() {
        // Same tinting as the date popup, with the device tab's arrow pointing up until dismiss.
        msgTypeView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_bacground));
        timeView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_bacground));
        ((ImageView) deviceNameView.findViewById(R.id.tv_filter1_iv)).setImageResource(R.drawable.show_up);
        final DropDownPopupWindow typeWindow = new DropDownPopupWindow(activity, 1);
        typeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                msgTypeView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                timeView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                ((ImageView) deviceNameView.findViewById(R.id.tv_filter1_iv)).setImageResource(R.drawable.drop_down_more);
            }
        });
        typeWindow.showAsDropDown(ll_filte_area);
        typeWindow.setDropDownData(getAllAlarmDevice());
        typeWindow.setDropDwonItemClickListener(new DropDownPopupWindow.OnDropDwonItemClickListener() {
            @Override
            public void onItemClick(DropDownItemBean selectedResult, int position) {
                stopPlay();
                String id = selectedResult.getDeviceId();
                // The chosen device becomes the filter tag and is remembered in preferences for
                // initSelectView; its playable days are fetched once and then cached.
                deviceNameView.setTag(id);

                getPlayableDates(id);

                Log.e(TAG, "setTag: selectedResult:" + selectedResult + ",id" + id + ",3");
                Contact isContact = FList.getInstance().isContact(id);
                SharedPreferencesManager.getInstance().putStringData(mContext,
                        "last_cloud_defence_deviceid", id);

                ((ImageView) deviceNameView.findViewById(R.id.tv_filter1_iv)).setImageResource(R.drawable.drop_down_more);
                ((TextView) deviceNameView.findViewById(R.id.tv_filte_1)).setText(selectedResult.getItemName());

                if (!images_ib.isSelected()) {
                    // On a match any select-all state is cleared; with no match a three-second
                    // toast says so and the list shows the empty view.
                    boolean filterListData = filterListData();
                    if (filterListData) {
                        if (selectAll) {
                            img_select_all.setImageResource(R.drawable.smart_defence_bottom_unchoose);
                            selectAll = !selectAll;
                        }

                        if (adapter != null) {
                            adapter.showSelectAll(false);
                        }
                    } else {
                        T.show(mContext, getString(R.string.no_such_type_alarm_msg), 3 * 1000);
                    }
                } else {
                    MobileStatUtils.onEvent(mContext, "select_device_cloud_list", "SELECT_TYPE_CLOUD_LIST");
                    // Cloud mode fetches that device's events for the current day tag.
                    String date = (String) timeView.getTag();
                    showCloudImages(id, date, 3);
                }
            }
        });
    }

    /**
     * 判断该设备是否在设备列表中
     *
     * @param contantId
     * @return
     */
    private boolean deviceIsInList(String contantId) {
        // A linear scan by contactId; a null id never matches, so it returns false.
        int count = FList.getInstance().size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (FList.getInstance().get(i).contactId.equals(contantId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<DropDownItemBean> getAllAlarmDevice() {
        // Cloud mode lists every device in FList; local mode lists the distinct devices in the
        // first page of local records. Either falls back to one device_none entry when empty, and
        // the tagged device, or else the first, is marked selected.
        List<DropDownItemBean> arry = new ArrayList<DropDownItemBean>();

        List<String> aList = new ArrayList<>();
        if (images_ib.isSelected()) {
            if (FList.getInstance().size() > 0) {
                for (int i = 0; i < FList.getInstance().size(); i++) {
                    String contactId = FList.getInstance().get(i).contactId;
                    if (!TextUtils.isEmpty(contactId)) {
                        aList.add(contactId);
                    }
                }
            } else {
                aList.add(getString(R.string.device_none));
            }
        } else {
            int[] limit = new int[]{pages * pageNumbers, pageNumbers};
            List<AlarmRecord> list = DataManager.findAlarmRecordByActiveUser(mContext, NpcCommon.mThreeNum, limit);
            if (list.size() > 0) {
                for (AlarmRecord alarmRecord : list) {
                    if (!TextUtils.isEmpty(alarmRecord.deviceId)) {
                        if (!aList.contains(alarmRecord.deviceId)) {
                            aList.add(alarmRecord.deviceId);
                        }
                    }
                }
            } else {
                aList.add(getString(R.string.device_none));
            }
        }

        // The current tag overrides the first entry as the selected item.
        String selectedId = aList.size() > 0 ? aList.get(0) : getString(R.string.device_none);
        Object tag = deviceNameView.getTag();
        if (tag != null) {
            selectedId = (String) tag;
        }
        for (String id : aList) {
            if (!TextUtils.isEmpty(id)) {
                String deviceName = Utils.getDeviceName(id);
                DropDownItemBean deviceItemBean = new DropDownItemBean(deviceName, selectedId.equals(id));
                deviceItemBean.setDeviceId(id);

                arry.add(deviceItemBean);
            }
        }

        return arry;
    }

    private void selectMessageType() {
        // Same tinting as the other popups, for the type tab.
        deviceNameView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_bacground));
        timeView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_bacground));

        ((ImageView) msgTypeView.findViewById(R.id.tv_filter2_iv)).setImageResource(R.drawable.show_up);
        final DropDownPopupWindow typeWindow = new DropDownPopupWindow(activity, 1);
        typeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                deviceNameView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                timeView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                ((ImageView) msgTypeView.findViewById(R.id.tv_filter2_iv)).setImageResource(R.drawable.drop_down_more);
            }
        });
        typeWindow.showAsDropDown(ll_filte_area);
        typeWindow.setDropDownData(getDropDownMsgList());
        typeWindow.setDropDwonItemClickListener(new DropDownPopupWindow.OnDropDwonItemClickListener() {
            @Override
            public void onItemClick(DropDownItemBean selectedResult, int position) {
                MobileStatUtils.onEvent(mContext, "select_type_cloud_list", "SELECT_TYPE_CLOUD_LIST");

                stopPlay();

                // Only the tag changes before filtering, so in cloud mode the already fetched day
                // is filtered without a new request.
                msgTypeView.setTag(selectedResult.getType());
                ((ImageView) msgTypeView.findViewById(R.id.tv_filter2_iv)).setImageResource(R.drawable.drop_down_more);
                ((TextView) msgTypeView.findViewById(R.id.tv_filte_2)).setText(selectedResult.getItemName());
                filterListData();
            }
        });

    }

    private List<DropDownItemBean> getDropDownMsgList() {
        List<DropDownItemBean> arry = new ArrayList<DropDownItemBean>();
        List<Integer> aList = new ArrayList<>();
        // Types come from the loaded records, in order of first appearance.
        for (AlarmRecord i : allMsglist) {
            if (!aList.contains(i.alarmType)) {
                aList.add(i.alarmType);
            }
        }
        // The list starts with -1 ("all types"), then 2 and 63 are added when absent. For example,
        // found types [1, 63] become [-1, 1, 63], then [-1, 2, 1, 63], and 63 is already present.
        if (!aList.contains(-1)) {
            aList.add(0, -1);
        } else {
            // The Integer cast makes remove drop the value -1, not the element at index -1.
            aList.remove((Integer) (-1));
            aList.add(0, -1);
        }
        if (!aList.contains(2)) {
            aList.add(1, 2);
        }
        if (!aList.contains(63)) {
            aList.add(2, 63);
        }

        // The entry equal to the current type tag is shown selected.
        int selectedType = -1;
        Object tag = msgTypeView.getTag();
        if (tag != null) {
            selectedType = (int) tag;
        }

        for (int type : aList) {
            DropDownItemBean deviceItemBean = new DropDownItemBean(getAlarmMsgByType(type), selectedType == type);
            deviceItemBean.setType(type);
            arry.add(deviceItemBean);
        }

        return arry;
    }

    private String getAlarmMsgByType(int message_type) {
        // Unlisted types show their number as text; some types share a label.
        switch (message_type) {
            case -1:
                return getString(R.string.all_types);
            case 1:
                return getString(R.string.allarm_type1);
            case 2:
                return getString(R.string.allarm_type2);
            case 3:
                return getString(R.string.allarm_type3);
            case 5:
                return getString(R.string.allarm_type5);
            case 6:
                return getString(R.string.low_voltage_alarm);
            case 7:
                return getString(R.string.allarm_type4);
            case 8:
                return getString(R.string.defence);
            case 9:
                return getString(R.string.no_defence);
            case 10:
                return getString(R.string.battery_low_alarm);
            case 13:
                return getString(R.string.guest_coming);
            case 15:
                return getString(R.string.record_failed);
            case 40:
                return getString(R.string.alarm_type40);
            case 41:
                return getString(R.string.alarm_type41);
            case 42:
                return getString(R.string.door_alarm);
            case 43:
                return getString(R.string.alarm_type43);
            case 44:
                return getString(R.string.alarm_type44);
            case 45:
                return getString(R.string.allarm_type4);
            case 54:
                return getString(R.string.guest_coming);
            case 63:
                return getString(R.string.people_face_monitor);

            default:
                return message_type + "";
        }

    }

    private void setAlarmRecordName() {
        // Only type-1 records are renamed, using the defence area table. Without a match the name
        // becomes the area label plus (group - 1) * 8 + (item + 1); for example, group 2 and item
        // 3 give 8 + 4 = 12.
        if (allMsglist == null) {
            return;
        }

        if (allMsglist.size() == 0) {
            return;
        }

        // One DefenceArea object is reused as the lookup key, with group and item set for each
        // record.
        DefenceArea d = new DefenceArea();
        for (int i = 0; i < allMsglist.size(); i++) {
            if (allMsglist.get(i).alarmType == 1) {
                d.setGroup(allMsglist.get(i).group);
                d.setItem(allMsglist.get(i).item);
                DefenceArea sd = DataManager.findDefenceAreaByDeviceID(mContext, allMsglist.get(i).deviceId, d);
                if (sd != null) {
                    allMsglist.get(i).name = sd.getName();
                } else {
                    allMsglist.get(i).name = mContext.getResources().getString(R.string.area) + ((allMsglist.get(i).group - 1) * 8 + (allMsglist.get(i).item + 1));
                }
            }
        }
    }

    private TextView no_image_tv;

    private void showNoImagesView() {
        // The hint text is shown in a Chinese locale and hidden in local mode; in any other case
        // it keeps its previous visibility. The empty layout then replaces the images and any
        // select mode ends.
        hasVideoData = false;
        if (LanguageUtils.isZh(mContext)) {
            no_image_tv.setVisibility(View.VISIBLE);
            no_image_tv.setText(R.string.cloud_defencing);
        }

        if (!images_ib.isSelected()) {
            no_image_tv.setVisibility(View.GONE);
        }

        l_no_alarm_record.setVisibility(View.VISIBLE);
        image_ll.setVisibility(View.GONE);
        cancelSelectAll();
    }

    private void cancelSelectAll() {
        // Unlike cancelSelect, this also hides the select button and leaves the preview as it is,
        // since there is nothing to show.
        clear.setImageResource(R.drawable.icon_images_choose);
        clear.setVisibility(View.INVISIBLE);
        title.setText(getResources().getString(R.string.smart_defence));

        // The tab bar is brought back only in portrait, because landscape keeps it hidden for full
        // screen.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mContext.sendBroadcast(new Intent("com.dranovio.ieye.SHOW_TAB_COMPONENT"));
        }

        isCancle = false;
        ll_bottom.setVisibility(View.GONE);
        tab_line.setVisibility(View.GONE);

        if (adapter != null) {
            adapter.showChooseView(false);
        }

        selectAll = false;
        img_select_all.setImageResource(R.drawable.smart_defence_bottom_unchoose);

        if (adapter != null) {
            adapter.showChooseView(false);
            adapter.showSelectAll(false);
        }
    }

    private void cancelSelect() {
        // Leaves select mode and brings the preview back. A loading spinner over an image record
        // is hidden, and the adapter header is pointed back at the current record.
        if (adapter != null) {
            adapter.showChooseView(false);
            adapter.showSelectAll(false);
        }

        clear.setImageResource(R.drawable.icon_images_choose);
        showll.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.smart_defence));

        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mContext.sendBroadcast(new Intent("com.dranovio.ieye.SHOW_TAB_COMPONENT"));
        }

        isCancle = false;
        ll_bottom.setVisibility(View.GONE);
        tab_line.setVisibility(View.GONE);

        selectAll = false;
        img_select_all.setImageResource(R.drawable.smart_defence_bottom_unchoose);

        // For an image record the play icon is only a loading spinner, so it is hidden here.
        if (play_iv != null && currentRecord != null && currentRecord.isLoad == false) {
            play_iv.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.updateHeader(currentRecord);
            adapter.updateData();
        }
    }

    private void setSelectItemCountView() {
        if (adapter == null) {
            return;
        }

        // The title count follows the adapter's selection; the delete icon looks clickable only
        // when at least one record is selected.
        int selectSize = adapter.getSelectList().size();
        title.setText(String.format(getResources().getString(R.string.have_select), selectSize + ""));

        if (selectSize > 0) {
            delete_iv.setImageResource(R.drawable.defence_delete_clickable);
        } else {
            delete_iv.setImageResource(R.drawable.defence_delete_unclickable);
        }
    }

    /**
     * URL prefix from the latest cloud page; each event's image URL is this prefix joined with its
     * suffix.
     */
    private String imgurlPrefix;

    /**
     * 云事件图片列表
     */
    private void showCloudImages(String deviceId, String date, int eventType) {
        Log.e(TAG, "展示云图片 deviceId:" + deviceId + ",date:" + date + ",type:" + eventType);
        // eventType is only logged. An unknown device resets the filters and reloads; if FList is
        // then empty the tag becomes device_none and initData shows the empty view instead of
        // coming back here.
        cloudLists.clear();

        Contact contact = FList.getInstance().getContactById(deviceId);
        if (contact != null) {
            checkDeviceSupportCloudEvent(contact, deviceId, date);
        } else {
            Log.e(TAG, "设备不存在");
            initSelectView();
            initData();
        }
    }

    private void getCloudListData(String deviceId, String date, int type) {
        // type is only logged; paging always restarts from id 0 with an empty cloudLists.
        Log.e(TAG, "获取云事件列表数据：" + type);
        cloudLists.clear();
        getCloudList(0, deviceId, date);
    }

    private void getCloudList(final long lastId, final String deviceId, final String date) {
        long startTime = 0;
        try {
            // The day tag becomes the start of that day in seconds; a tag that cannot be parsed
            // falls back to the start of today.
            startTime = DateUtils.dateToStamp(date) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            startTime = DateUtils.getTodayStart(System.currentTimeMillis()) / 1000;
        }

        // Adds one day minus one second, so the window covers the whole day inclusively: start S
        // gives end S + 86399.
        long endTime = startTime + 24 * 60 * 60 - 1;
        HttpSend.getInstance().getCloudEventList(deviceId, startTime, endTime, lastId, LOAD_DEVICE_CONTS_MAX,
                new SubscriberListener<VasBaseResult<CloudEventListResult>>() {
                    @Override
                    public void onStart() {
                        // The loading dialog is shared with deletes and image sharing; it is
                        // created once and shown only if not already visible.
                        if (loadDialog == null) {
                            loadDialog = new NormalDialog(mContext);
                        }
                        loadDialog.setCanceledOnTouchOutside(false);
                        if (!loadDialog.isShowing()) {
                            loadDialog.showLoadingDialog2();
                        }
                    }

                    @Override
                    public void onNext(VasBaseResult<CloudEventListResult> result) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }

                        CloudEventListResult cloudEventListResult = null;
                        try {
                            cloudEventListResult = result.getData();
                            if (cloudEventListResult != null) {
                                imgurlPrefix = cloudEventListResult.getImgurlPrefix();
                                List<CloudEventListResult.ListBean> list = cloudEventListResult.getList();
                                // Pages append to cloudLists. A page shorter than 200 ends paging
                                // and filters; a full page asks again after the last id, so pages
                                // of 200 and then 37 give 237 events from two requests.
                                cloudLists.addAll(list);

                                if (cloudEventListResult.getList().size() < LOAD_DEVICE_CONTS_MAX) {
                                    filterListData();
                                } else {
                                    // The next request starts after the id of the last event
                                    // gathered so far.
                                    long nextId = Long.parseLong(cloudLists.get(cloudLists.size() - 1).getId());
                                    getCloudList(nextId, deviceId, date);
                                }
                            } else {
                                // A reply without data still runs the filter, which then shows the
                                // empty view.
                                filterListData();
                            }

                            Log.e(TAG, "云事件图片地址前缀：" + imgurlPrefix + "，列表长度：" + cloudLists.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                            showBuildingDialog(1, deviceId);
                            ELog.hdl("获取云事件列表异常" + e.getMessage() + ", " + e.getCause());
                        }
                    }

                    @Override
                    public void onError(String error_code, Throwable throwable) {
                        // A network error leaves the list as it was; only a toast is shown and the
                        // dialog is dismissed.
                        T.showShort(mContext, R.string.net_error);
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 设置图片Url
     *
     * @param iv
     * @param url
     */
    public void setUrlFromFile(final ImageView iv, String url) {
        ELog.hdl("setUrlFromFile imagePath = " + url);
        // An .mp4 or .MP4 ending loads a video thumbnail through the app-level loader; anything
        // else loads as an alarm image. Both image callbacks hide the spinner only for image
        // records, since videos hide it in onPrepared.
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".MP4") || url.endsWith(".mp4")) {
                //视频地址
                ImageLoaderUtils.getInstance(MyApp.app).loadVideo(url, iv);
            } else {
                //图片地址

                ImageLoaderUtils.getInstance(mContext).loadAlarmRecoder(url, iv, 0,
                        new ImageLoaderUtils.loadBitmapListner() {
                            @Override
                            public void onError(String path, ImageView iv) {
                                Log.e(TAG, "setUrlFromFile onError");
                                if (currentRecord != null && !currentRecord.isLoad) {
                                    hideLoading();
                                }

                                if (adapter != null) {
                                    adapter.updateData();
                                }
                            }

                            @Override
                            public void onComplete(String path, ImageView iv, Bitmap bitmap) {
                                Log.e(TAG, "SetUrlFromFile onComplete");
                                if (currentRecord != null && !currentRecord.isLoad) {
                                    hideLoading();
                                }

                                if (adapter != null) {
                                    adapter.updateData();
                                }

                            }
                        });
            }
        } else {
            // An empty path shows the placeholder icon and ends the spinner for image records.
            Log.e(TAG, "setUrlFromFile imagePath is null");
            iv.setImageResource(R.drawable.header_icon);
            if (currentRecord != null) {
                if (!currentRecord.isLoad) {
                    hideLoading();
                }

            }
        }
    }

    private AlarmRecord transCloudEventListToAlarmRecord(CloudEventListResult.ListBean cloudEventBean) {
        // Converts one cloud event. The device comes from the current filter tag, and name holds
        // the alarm id that playLoading later sends to fetch the play URL.
        Log.e(TAG, "transCloudEventListToAlarmRecord" + cloudEventBean.getAlarmId());
        AlarmRecord alarmRecord = null;
        try {
            alarmRecord = new AlarmRecord();
            alarmRecord.deviceId = (String) deviceNameView.getTag();
            alarmRecord.alarmPictruePath = imgurlPrefix.concat(cloudEventBean.getImgurlSuffix());
            // The server time is in seconds; appending three zeros makes the millisecond text that
            // Long.parseLong and ConvertDateByLong expect, so "12" becomes "12000".
            alarmRecord.alarmTime = cloudEventBean.getAlarmTime().concat("000");
            alarmRecord.name = cloudEventBean.getAlarmId();

            // File type "0" marks an image (isLoad false); any other value is treated as a video.
            if (cloudEventBean.getFileType().equals("0")) {
                alarmRecord.isLoad = false;
            } else {
                alarmRecord.isLoad = true;
            }
            // The server event code is mapped by ParseCloudEventUtils; a missing code is treated
            // as type 2.
            String eventType = cloudEventBean.getEventType();
            if (eventType != null) {
                int parseEvent = ParseCloudEventUtils.parseEvent(Integer.parseInt(eventType));
                alarmRecord.alarmType = parseEvent;
            } else {
                alarmRecord.alarmType = 2;
            }

            // A parse failure in any step is caught, so the record keeps the fields set before it
            // and the list still gets the record.
            alarmRecord.id = Integer.parseInt(cloudEventBean.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alarmRecord;
    }

    private int replaceCloudToAlarmRecordList() {
        Log.e(TAG, "replaceCloudToAlarmRecordList");
        // allMsglist is cleared first, so with no cloud events it ends empty and the filter shows
        // the empty view.
        allMsglist.clear();
        if (cloudLists.size() == 0) {
            return 0;
        }

        for (int i = 0; i < cloudLists.size(); i++) {
            AlarmRecord alarmRecord = transCloudEventListToAlarmRecord(cloudLists.get(i));
            allMsglist.add(alarmRecord);
        }

        return allMsglist.size();
    }

    private void deleteCloudEventList(final String deviceId, String deleteString, final String alarmTime) {
        // After any server reply, success or failure, the day is reloaded through showCloudImages;
        // a network error only shows a toast and dismisses the dialog.
        HttpSend.getInstance().deleteCloudEvent(deviceId, deleteString, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
                if (loadDialog == null) {
                    loadDialog = new NormalDialog(mContext);
                }
                loadDialog.setCanceledOnTouchOutside(false);

                if (!loadDialog.isShowing()) {
                    loadDialog.showLoadingDialog2();
                }
            }

            @Override
            public void onNext(HttpResult data) {
                Log.e(TAG, "deleteCloudEventList:" + data);
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                // Error code "0" means success; any other code shows the "clear failed" toast
                // before the reload.
                switch (data.getError_code()) {
                    case "0":
                        break;
                    default:
                        T.showLong(mContext, R.string.clear_fail);
                        break;
                }

                showCloudImages(deviceId, alarmTime, 4);
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                T.showShort(mContext, R.string.net_error);
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    private void deleteCloudEvents(List<AlarmRecord> needDeleteEvents) {
        String deleteString = "";
        // Device and day come from the first record, so the list must not be empty and its records
        // should share one device; the day string picks which day is reloaded.
        String deviceId = needDeleteEvents.get(0).deviceId;
        String alarmTime = DateUtils.getDateByCurrentTime(Long.parseLong(needDeleteEvents.get(0).alarmTime));
        // Joins the ids with commas and no trailing comma; ids 5, 9 and 12 become "5,9,12".
        if (needDeleteEvents.size() <= 1) {
            //只有一个
            deleteString = deleteString
                    .concat(needDeleteEvents.get(0).id + "");
        } else {
            for (int i = 0; i < needDeleteEvents.size() - 1; i++) {
                list.add(needDeleteEvents.get(i).id + "");
                deleteString = deleteString
                        .concat(needDeleteEvents.get(i).id + ",");
            }
            deleteString = deleteString.concat(needDeleteEvents.get(needDeleteEvents.size() - 1).id + "");
        }

        deleteCloudEventList(deviceId, deleteString, alarmTime);
    }

    /**
     * URL of the last fetched video; downloadVideo downloads from it, so a download uses the video
     * most recently played.
     */
    private String playUrlPath;

    private void getPlayUrl(String deviceId, String alarm_id) {
        Log.e(TAG, "获取视频播放链接 设备ID：" + deviceId + ",报警ID：" + alarm_id);
        // The time-zone offset goes with the request; on success the URL is handed to the prepared
        // player view.
        HttpSend.getInstance().getEventPlayUrl(deviceId, alarm_id, DateUtils.getOffset(),
                new SubscriberListener<VasBaseResult<String>>() {
                    @Override public void onStart() {

                    }

                    @Override public void onNext(VasBaseResult<String> bean) {
                        if (bean != null) {
                            String error_code = bean.getError_code();
                            // Code "0" carries the URL; every other code stops playback and shows
                            // a play-error toast, one specific code through Toast and the rest
                            // through T.show.
                            switch (bean.getError_code()) {
                                case "0":
                                    playUrlPath = bean.getData();
                                    Log.e(TAG, "报警播放链接:" + playUrlPath);
                                    initPLVideoView(playUrlPath);
                                    break;
                                case "10906209":
                                    stopPlay();
                                    Toast.makeText(mContext, getResources().getString(R.string.play_error), Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    stopPlay();
                                    T.show(mContext, R.string.play_error, 3 * 1000);
                                    break;
                            }
                        }
                    }

                    @Override public void onError(String error_code, Throwable throwable) {
                        // A network error only shows a toast; the player controls keep their
                        // state.
                        Log.e(TAG, "error_code = " + error_code + ",throwable:" + throwable.toString());
                        Toast.makeText(mContext, R.string.play_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Ensures the ADD_CONTACT_SUCCESS broadcast goes out at most once per visit; onCreateView and
     * onViewShow reset it.
     */
    private boolean supportVasFlag;

    private void hideRefresh() {
        // Ends the pull-to-refresh header only when a refresh is running, so calling it at other
        // times is harmless.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }

    private void checkDeviceSupportCloudEvent(Contact contact, final String deviceID, final String date) {
        if (contact != null) {
            // 0:建设中,1:升级,2:正常
            Log.e(TAG, "cloudEventStatus:" + contact.getCloudEventStatus() + ",监控状态：" + contact.canMonitor());
            // Devices that cannot be monitored or have addType 0 get a building dialog, generic
            // outside Chinese locales and naming the device in Chinese.
            if (!contact.canMonitor() || contact.getAddType() == 0) {
                hideRefresh();
                if (!LanguageUtils.isZh(mContext)) {
                    showBuildingDialog(0, "");
                } else {
                    showBuildingDialog(4, deviceID);
                }
            } else {
                // For status 2 in a Chinese locale the cached device config decides. Upload flag 0
                // asks for consent (addType 1) or shows a building dialog; 1 loads the list; -1
                // requests the settings from the device without loading. With no cached config
                // both happen: settings are requested and the list is loaded.
                if (contact.getCloudEventStatus() == 2) {
                    if (!LanguageUtils.isZh(mContext)) {
                        showBuildingDialog(0, "");
                    } else {
                        if (FList.getInstance().isContactWithConfig(contact.getRealContactID()) != null) {
                            int uploadImageCloud = FList.getInstance().isContactWithConfig(contact.getRealContactID()).getUploadImageCloud();
                            Log.e(TAG, "缓存数据不为空，开启图片上云状态：" + uploadImageCloud);
                            if (uploadImageCloud == 0) {
                                if (contact.getAddType() != 1) {
                                    showBuildingDialog(5, deviceID);
                                } else {
                                    showUploadImageCloudDialog(contact, deviceID, date);
                                }
                                hideRefresh();
                            } else if (uploadImageCloud == 1) {
                                getCloudListData(deviceID, date, 0);
                            } else if (uploadImageCloud == -1) {
                                //获取设备设置项，得到uploadImageCloud的值
                                P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.contactPassword, contact.getDeviceIp());
                            }
                        } else {
                            P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.contactPassword, contact.getDeviceIp());
                            getCloudListData(deviceID, date, 1);
                            Log.e(TAG, "没有调用过缓存缓存获取基础设置项接口");
                        }
                    }
                } else if (contact.getCloudEventStatus() == 1) {
                    // For status 1, devices with addType 1 get the firmware-update prompt and
                    // others a building dialog.
                    if (contact.getAddType() != 1) {
                        showBuildingDialog(1, deviceID);
                    } else {
                        showUpdateFirewareDialog(contact, date);
                        hideRefresh();
                    }
                } else if (contact.getCloudEventStatus() == 0) {
                    // Status 0 and status 3 both send ADD_CONTACT_SUCCESS once per visit and show
                    // a building dialog; any other status value does nothing, leaving a running
                    // refresh header open.
                    if (!supportVasFlag) {
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.ADD_CONTACT_SUCCESS");
                        mContext.sendBroadcast(intent);
                        supportVasFlag = true;
                    }
                    hideRefresh();
                    if (!LanguageUtils.isZh(mContext)) {
                        showBuildingDialog(0, "");
                    } else {
                        showBuildingDialog(2, deviceID);
                    }
                } else if (contact.getCloudEventStatus() == 3) {
                    if (!supportVasFlag) {
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.ADD_CONTACT_SUCCESS");
                        mContext.sendBroadcast(intent);
                        supportVasFlag = true;
                    }
                    hideRefresh();

                    if (!LanguageUtils.isZh(mContext)) {
                        showBuildingDialog(0, "");
                    } else {
                        showBuildingDialog(3, deviceID);
                    }
                }
            }
        }
    }

    // 下拉刷新
    private PtrSmartDefenceHeader mPtrClassicHeader;
    private PtrFrameLayout mPtrFrame;

    private void showUpdateFirewareDialog(final Contact contact, final String date) {
        Log.e(TAG, "显示升级固件弹窗");
        final ConfirmOrCancelDialog confirmOrCancelDialog = new ConfirmOrCancelDialog(mContext);
        // Declining still loads the list, while confirming opens MainControlActivity with the
        // contact and type 2.
        confirmOrCancelDialog.setTitle(String.format(getResources().getString(R.string.fireware_need_update), contact.contactName));
        confirmOrCancelDialog.setTextNo(getResources().getString(R.string.cancel));
        confirmOrCancelDialog.setTextYes(getResources().getString(R.string.update_app_now));
        confirmOrCancelDialog.setOnNoClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileStatUtils.onEvent(mContext, "disagree_up_firmware_cloud", "DISAGREE_UP_FIRMWARE_CLOUD");
                confirmOrCancelDialog.dismiss();
                getCloudListData(contact.contactId, date, 3);
            }
        });
        confirmOrCancelDialog.setOnYesClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileStatUtils.onEvent(mContext, "agree_upgrad_firmware_cloud", "AGREE_UPGRAD_FIRMWARE_CLOUD");
                confirmOrCancelDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(mContext, MainControlActivity.class);
                intent.putExtra("contact", contact);
                intent.putExtra("type", 2);
                mContext.startActivity(intent);
            }
        });

        if (!confirmOrCancelDialog.isShowing()) {
            confirmOrCancelDialog.show();
        }
    }

    private void showUploadImageCloudDialog(final Contact contact, final String deviceID, final String date) {
        // Agreeing tells the device over P2P to upload images and records flag 1 in the cached
        // config, so the next check goes straight to the list; closing shows the empty view.
        UploadImageCloudDialog dialog = new UploadImageCloudDialog(mContext);
        dialog.setType(1, deviceID);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDialogItemClickListener(new UploadImageCloudDialog.OnDialogItemClickListener() {

            @Override
            public void onPrivateClick() {
                MobileStatUtils.onEvent(mContext, "open_picture_cloud_private_policy", "OPEN_PICTURE_CLOUD_PRIVATE_POLICY");
                // Opens the privacy-policy URL in whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse(Utils.getPrivacyPolicyUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void onGetClick() {
                MobileStatUtils.onEvent(mContext, "agree_upload_image_cloud", "agree uploadImageCloud");
                MobileStatUtils.onEvent(mContext, "get_picture_cloud", "GET_PICTURE_CLOUD");
                P2PHandler.getInstance().setUploadImageCloud(contact.getRealContactID(), contact.contactPassword, 1, contact.getDeviceIp());
                updateCloudEventStatus(contact);
                getCloudListData(deviceID, date, 4);
            }

            @Override
            public void onCloseClick() {
                MobileStatUtils.onEvent(mContext, "close_upload_image_cloud", "close uploadImageCloud");
                MobileStatUtils.onEvent(mContext, "cancel_picture_cloud", "close uploadImageCloud");
                showNoImagesView();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * 中间显示图片或者视频，type为1时直接播放视频
     *
     * @param type
     */
    private void showMiddleImage(int type) {
        // Without a record there is nothing to preview.
        if (currentRecord == null) {
            return;
        }
        Log.e(TAG, "展示中间图片 type:" + type + ",id:" + currentRecord.id);

        // For a video record an existing player is reused: type 1 starts playback and returns
        // early, skipping the rest, while type 0 stops playback and falls through to refresh the
        // thumbnail and buttons. Only without a player is the video layout built.
        if (currentRecord.isLoad) {
            MobileStatUtils.onEvent(mContext, "play_video_cloud_list", "PLAY_VIDEO_CLOUD_LIST");
            //视频
            if (plVideoView != null) {
                plVideoView.pause();

                if (type == 1) {
                    playLoading();
                    return;
                } else {
                    stopPlay();
                }
            } else {
                // The old preview is removed first so the area holds only one layout.
                if (showll.getChildCount() > 0) {
                    showll.removeAllViews();
                }

                View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_view, null);

                iv = (ImageView) view.findViewById(R.id.iv);
                plVideoView = (PLVideoView) view.findViewById(R.id.vv_play);
                downloadIv = (ImageView) view.findViewById(R.id.download_iv);
                scaleIv = (ImageView) view.findViewById(R.id.scale_iv);
                shot_iv = (ImageView) view.findViewById(R.id.shot_iv);
                pause_iv = (ImageView) view.findViewById(R.id.pause_iv);
                previousIv = (ImageView) view.findViewById(R.id.previous_iv);
                nextIv = (ImageView) view.findViewById(R.id.next_iv);
                playingTv = (TextView) view.findViewById(R.id.playing_tv);
                seekBar = (SeekBar) view.findViewById(R.id.seebar);
                end_tv = (TextView) view.findViewById(R.id.end_tv);
                voice_iv = (ImageView) view.findViewById(R.id.voice_iv);
                back_iv = (ImageView) view.findViewById(R.id.back_iv);
                back_rl = (FrameLayout) view.findViewById(R.id.back_rl);
                progress_ll = (FrameLayout) view.findViewById(R.id.progress_ll);
                video_ll = (LinearLayout) view.findViewById(R.id.video_ll);

                play_iv = (ImageView) view.findViewById(R.id.play_iv);
                loading_tv = (TextView) view.findViewById(R.id.loading_tv);
                flowTipView = (MobileFlowTipView) view.findViewById(R.id.mobile_flow_tip);

                if (seekBar != null) {
                    seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                }

                // The contact is captured when the layout is built and used by the flow-tip
                // callbacks for as long as this player layout is kept.
                final String deviceId = currentRecord.deviceId;
                final Contact contact = FList.getInstance().isContact(deviceId);

                if (flowTipView != null) {
                    flowTipView.setOnEventListener(new MobileFlowTipView.OnEventClickListener() {
                        @Override
                        public void onToBuyCloud() {
                            CloudServiceUtil.toBuyCloudService(mContext, contact, "cloud_event_list");
                        }

                        @Override
                        public void onFlowTimeOut() {
                            showRemindTip(contact);
                        }

                        @Override
                        public void onClose() {
                            // Closing records the dismissal only when the tip shows something
                            // other than the plain mobile-data text.
                            String tip_text = flowTipView.getTipText();
                            if (!getResources().getString(R.string.mobile_flow_tip).equals(tip_text)) {
                                CloudServiceUtil.putCloseCloudServiceTip(mContext, contact, 1);
                            }
                        }
                    });
                }

                // 截图
                shot_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.e(TAG, "start capture");
                        MobileStatUtils.onEvent(mContext, "screenshot_video_cloud_list", "SCREENSHOT_VIDEO_CLOUD_LIST");
                        if (plVideoView != null) {
                            // The captured frame arrives in the image-captured listener set in
                            // initPLVideoView.
                            plVideoView.captureImage(0);
                        }
                    }
                });

                // 声音
                voice_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVoiceState();
                    }
                });

                play_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "play onClick");
                        playLoading();
                    }
                });

                // Tapping the video toggles the controls, which hide by themselves after five
                // seconds.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "播放视图点击");
                        if (plVideoView != null) {
                            showProgressView();
                        }
                    }
                });

                //播放视图暂停
                pause_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "播放暂停按键点击");
                        // When not playing, playLoading either resumes the same prepared record or
                        // fetches a new URL.
                        if (plVideoView.isPlaying()) {
                            MobileStatUtils.onEvent(mContext, "pause_video_cloud_list", "PAUSE_VIDEO_CLOUD_LIST");
                            Log.e(TAG, "暂停播放");
                            plVideoView.pause();
                            pause_iv.setImageResource(R.drawable.seekbar_play);
                        } else {
                            MobileStatUtils.onEvent(mContext, "play_video_cloud_list", "PLAY_VIDEO_CLOUD_LIST");
                            Log.e(TAG, "开始播放");
                            playLoading();
                        }
                    }
                });

                showll.addView(view);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);

                // On a normal Wi-Fi connection, not the device's own hotspot, the service-renewal
                // reminder is checked straight away.
                if (WifiUtils.isWifiConnected(mContext) && !ApUtils.currentNetIsApWifi()) {
                    showRemindTip(contact);
                }
            }
        } else {
            //图片
            if (plVideoView != null) {
                // The player is released and nulled, so the next video record rebuilds the video
                // layout.
                plVideoView.stopPlayback();
                plVideoView = null;
            }

            if (showll.getChildCount() > 0) {
                showll.removeAllViews();
            }

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_view, null);

            iv = (ImageView) view.findViewById(R.id.iv);
            ImageView share_iv = (ImageView) view.findViewById(R.id.share_iv);
            downloadIv = (ImageView) view.findViewById(R.id.download_iv);
            scaleIv = (ImageView) view.findViewById(R.id.scale_iv);
            back_iv = (ImageView) view.findViewById(R.id.back_iv);
            previousIv = (ImageView) view.findViewById(R.id.previous_iv);
            nextIv = (ImageView) view.findViewById(R.id.next_iv);
            play_iv = (ImageView) view.findViewById(R.id.play_iv);
            loading_tv = (TextView) view.findViewById(R.id.loading_tv);

            back_rl = (FrameLayout) view.findViewById(R.id.back_rl);
            final FrameLayout image_bottom_ll = (FrameLayout) view.findViewById(R.id.image_bottom_ll);

            // The scale icon follows the requested orientation: "scale" in portrait, "enlarge"
            // otherwise.
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                scaleIv.setImageResource(R.drawable.smart_defence_scale);
            } else {
                scaleIv.setImageResource(R.drawable.smart_defence_enlarge);
            }

            showll.addView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);

            // The spinner stays until the image loader reports completion or error.
            showLoading();

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the image toggles the bottom bar; the back button joins it only in
                    // landscape.
                    if (image_bottom_ll.getVisibility() == View.VISIBLE) {
                        image_bottom_ll.setVisibility(View.GONE);
                        back_rl.setVisibility(View.GONE);
                    } else {
                        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            back_rl.setVisibility(View.GONE);
                        } else {
                            back_rl.setVisibility(View.VISIBLE);
                        }

                        image_bottom_ll.setVisibility(View.VISIBLE);
                    }

                }
            });

            share_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cloud images are downloaded first and then shared; local images are shared
                    // straight from their file path.
                    if (images_ib.isSelected()) {
                        MobileStatUtils.onEvent(mContext, "share_picture_cloud_list", "SHARE_PICTURE_CLOUD_LIST");
                        downLoadImage(true);
                    } else {
                        ShareUtils.sharePicToAppInstalled(mContext, currentRecord.alarmPictruePath, currentRecord.deviceId, true);
                    }
                }
            });
        }

        // The previous and next arrows show only in landscape.
        initOrientatonView(screenOrientation);

        // iv belongs to whichever layout was built last; for a video it shows the thumbnail until
        // playback starts.
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            setShowViewDimen();
            setUrlFromFile(iv, currentRecord.alarmPictruePath);
        }

        back_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back only asks for portrait; onConfigurationChanged rearranges the views.
                if (currentRecord.isLoad) {
                    MobileStatUtils.onEvent(mContext, "cancel_full_screen_video", "CANCEL_FULL_SCREEN_VIDEO");
                } else {
                    MobileStatUtils.onEvent(mContext, "cancel_full_screen_picture", "CANCEL_FULL_SCREEN_PICTURE");
                }

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        previousIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stepping moves to the nearest record of the same kind, video to video or image
                // to image.
                if (currentRecord.isLoad) {
                    MobileStatUtils.onEvent(mContext, "click_to_previous_video", "CLICK_TO_PREVIOUS_PICTURE");
                    playPrevious(1);
                } else {
                    MobileStatUtils.onEvent(mContext, "click_to_previous_picture", "CLICK_TO_PREVIOUS_PICTURE");
                    playPrevious(2);
                }
            }
        });

        nextIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentRecord.isLoad) {
                    MobileStatUtils.onEvent(mContext, "click_to_next_video", "CLICK_TO_PREVIOUS_PICTURE");
                    playNext(1);
                } else {
                    MobileStatUtils.onEvent(mContext, "click_to_next_picture", "CLICK_TO_PREVIOUS_PICTURE");
                    playNext(2);
                }
            }
        });

        if (null != downloadIv) {
            downloadIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A video downloads from the last fetched play URL for the device in the
                    // filter tag; an image saves to the screenshot folder.
                    if (currentRecord.isLoad) {
                        MobileStatUtils.onEvent(mContext, "download_video_cloud_list", "DOWNLOAD_VIDEO_CLOUD_LIST");
                        final String deviceID = (String) deviceNameView.getTag();
                        try {
                            downloadVideo(FList.getInstance().isContact(deviceID));
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //图片
                        if (images_ib.isSelected()) {
                            MobileStatUtils.onEvent(mContext, "download_picture_cloud_list", "DOWNLOAD_PICTURE_CLOUD_LIST");
                            downLoadImage(false);
                        } else {
                            // A local image is copied under the screenshot folder, named by the
                            // current time in milliseconds, then added to the gallery and
                            // announced to the media scanner.
                            Date now = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
                            String recordPath = AppConfig.Relese.SCREENSHORT + File.separator + now.getTime() + ".jpg";
                            final File finalFile = new File(recordPath);
                            // A return value of 1 from copyfile is treated as a successful copy.
                            if (Utils.copyfile(new File(currentRecord.alarmPictruePath), finalFile, false, false) == 1) {

                                //保存图片到相册
                                boolean b = Utils.saveImgToGallery(recordPath);
                                if (b) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.vas_message_download_success) + AppConfig
                                                    .Relese.SCREENSHORT,
                                            Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(finalFile.getAbsolutePath()));
                                    mContext.sendBroadcast(intent);
                                } else {
                                    Toast.makeText(
                                            mContext,
                                            mContext.getResources().getString(
                                                    R.string.playback_download_failed),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.playback_download_failed),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
        }

        if (null != scaleIv) {
            scaleIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle uses the orientation from the last configuration change, not the
                    // requested one.
                    if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (currentRecord.isLoad) {
                            MobileStatUtils.onEvent(mContext, "full_screen_video_cloud_list", "FULL_SCREEN_VIDEO_CLOUD_LIST");
                        } else {
                            MobileStatUtils.onEvent(mContext, "full_screen_picture_cloud_lis", "FULL_SCREEN_PICTURE_CLOUD_LIS");
                        }
                        //切换为横屏
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        //切换回竖屏
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
        }

        // The adapter header follows the newly previewed record.
        if (adapter != null) {
            adapter.updateHeader(currentRecord);
            adapter.updateData();
        }

        // A video record starts only for type 1, as a list tap or stepping between videos passes.
        if (type == 1 && currentRecord.isLoad) {
            playLoading();
        }
    }

    private void downLoadImage(final boolean isSave) {
        // Without a known contact for the tagged device nothing happens. isSave true shares: it
        // blocks with a dialog and, if the download fails, shares the URL text instead; false
        // saves to the album with toasts.
        String tag = (String) deviceNameView.getTag();
        final Contact contactByNumber = FList.getInstance().isContact(tag);
        final String finalFilePath = Utils.getScreenShotPath(contactByNumber, 0);
        if (contactByNumber != null) {
            try {
                new SaveImageToLocalUtils().downLoadIv(mContext, currentRecord.alarmPictruePath, finalFilePath, new SaveImageToLocalUtils.OnSaveListener() {
                    @Override
                    public void onStart() {
                        if (isSave) {
                            if (loadDialog == null) {
                                loadDialog = new NormalDialog(mContext);
                            }
                            loadDialog.setCancelable(false);
                            loadDialog.setCanceledOnTouchOutside(false);

                            if (!loadDialog.isShowing()) {
                                loadDialog.showLoadingDialog2();
                            }
                        } else {
                            Log.e(TAG, "开始文件下载");
                            Toast.makeText(mContext, getResources().getString(R.string.start_down), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onComplete() {
                        // Completion and error are posted to the UI thread before any dialog or
                        // toast is touched.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isSave) {
                                    if (loadDialog != null && loadDialog.isShowing()) {
                                        loadDialog.dismiss();
                                    }
                                    // 分享图片的
                                    ShareUtils.sharePicToAppInstalled(mContext, finalFilePath, "", true);
                                } else {
                                    Log.e(TAG, "图片下载成功 文件路径：" + finalFilePath);
                                    Toast.makeText(mContext, getResources().getString(R.string.save_album_success) + AppConfig.Relese.SCREENSHORT, Toast
                                            .LENGTH_LONG).show();
                                    // 显示到相册中（本地相册）
                                    Utils.saveImgToGallery(finalFilePath);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isSave) {
                                    if (loadDialog != null && loadDialog.isShowing()) {
                                        loadDialog.dismiss();
                                    }

                                    Log.e(TAG, "分享");
                                    shareUrl();
                                } else {
                                    Log.e(TAG, "下载失败");
                                    Toast.makeText(mContext, getResources().getString(R.string.save_album_fail), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        }
    }

    private void shareUrl() {
        // Sends the image URL as plain text through the system chooser, or an empty text when
        // there is no path.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (currentRecord.alarmPictruePath != null) {
            intent.putExtra(Intent.EXTRA_TEXT, currentRecord.alarmPictruePath);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, "");
        }
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getText(com.vallavel.vol.R.string.app_name)));
    }

    private void setShowViewDimen() {
        // In portrait, cloud mode uses a 16:9 box: width 1080 gives 1080 * 9 / 16 = 607. Local
        // mode uses the picture's own ratio, so a 1280x720 file also gives 607, and a zero width
        // throws ArithmeticException and falls back to 16:9. Landscape fills the screen.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (images_ib.isSelected()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) showll.getLayoutParams();
                layoutParams.width = DensityUtil.getScreenWidth(mContext);
                layoutParams.height = ((DensityUtil.getScreenWidth(mContext)) * 9 / 16);
                showll.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) showll.getLayoutParams();
                layoutParams.width = DensityUtil.getScreenWidth(mContext);
                int[] picDimen = getPicDimen(currentRecord.alarmPictruePath);

                try {
                    layoutParams.height = (DensityUtil.getScreenWidth(mContext) * picDimen[1] / picDimen[0]);
                } catch (Exception e) {
                    layoutParams.height = ((DensityUtil.getScreenWidth(mContext)) * 9 / 16);
                    e.printStackTrace();
                }

                showll.setLayoutParams(layoutParams);
            }
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) showll.getLayoutParams();
            layoutParams.width = DensityUtil.getScreenWidth(mContext);
            layoutParams.height = DensityUtil.getScreenHeight(mContext);
            showll.setLayoutParams(layoutParams);
        }
    }

    /**
     * getpicsize
     *
     * @param imageFile
     * @return
     */
    private int[] getPicDimen(String imageFile) {
        // Only the bounds are decoded, so no pixels are loaded; the result is {width, height}.
        int[] size = new int[2];
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, bfo);
        size[0] = bfo.outWidth;
        size[1] = bfo.outHeight;
        return size;
    }

    private void playLoading() {
        // Resuming the same paused record skips the fetch and applies any pending seek. Otherwise
        // the spinner shows, the URL is requested and startPlay(1) runs on the current player at
        // once; the new path arrives in initPLVideoView, and onPrepared calls playLoading again if
        // playback has not begun.
        if (currentRecord == null) {
            return;
        }

        hideScreenshotImageView();
        Log.e(TAG, "播放加载：" + currentRecord.id);
        if (prevRecord != null && prevRecord.equals(currentRecord) && plVideoView != null && !plVideoView.isPlaying()) {
            hideLoading();
            startPlay(0);
            pause_iv.setImageResource(R.drawable.seekbar_pause);
            return;
        }

        if (adapter != null) {
            adapter.updateHeader(currentRecord);
            adapter.updateData();
        }

        if (iv != null) {
            iv.setVisibility(View.INVISIBLE);
        }

        if (pause_iv != null) {
            pause_iv.setImageResource(R.drawable.seekbar_pause);
        }

        showLoading();

        // The record name holds the cloud alarm id set in transCloudEventListToAlarmRecord.
        getPlayUrl((String) deviceNameView.getTag(), currentRecord.name);
        showProgressView();

        prevRecord = currentRecord;
        startPlay(1);
    }

    private void showProgressView() {
        // Nothing to toggle until a video layout exists.
        if (video_ll == null || progress_ll == null) {
            return;
        }

        // Visible controls are hidden; hidden ones are shown, with back only in landscape. The
        // earlier hide task is cancelled so the five-second timer restarts.
        if (video_ll.getVisibility() == View.VISIBLE) {
            video_ll.setVisibility(View.GONE);
            back_rl.setVisibility(View.GONE);
            progress_ll.setVisibility(View.GONE);
        } else {
            video_ll.setVisibility(View.VISIBLE);
            if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
                back_rl.setVisibility(View.VISIBLE);
            } else {
                back_rl.setVisibility(View.GONE);
            }

            progress_ll.setVisibility(View.VISIBLE);
            if (handler != null) {
                handler.removeCallbacks(hideViewRunnable);
                handler.postDelayed(hideViewRunnable, 5 * 1000);
            }
        }
    }

    /**
     * Runs the progress clock and the delayed hiding of the controls; onViewHide and onDestroyView
     * drop every task on it.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // While playing, updates the elapsed and total time and the seek bar; the seek bar's
            // max is the duration in milliseconds set in onPrepared.
            if (plVideoView != null && plVideoView.isPlaying()) {
                if (playingTv != null && end_tv != null) {
                    playingTv.setText(generateTime(plVideoView.getCurrentPosition()));
                    end_tv.setText(generateTime(plVideoView.getDuration()));
                }// 更新播放时间进度
                if (seekBar != null) {
                    seekBar.setProgress((int) plVideoView.getCurrentPosition());
                }// 更新进度条位置
            }
            // Reschedules itself every second whether playing or not, until the handler's
            // callbacks are removed.
            handler.postDelayed(runnable, 1000);
        }
    };

    private Runnable hideViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the controls only once a video layout exists.
            if (progress_ll != null && video_ll != null) {
                progress_ll.setVisibility(View.GONE);
                video_ll.setVisibility(View.GONE);
                back_rl.setVisibility(View.GONE);
            }
        }
    };

    private void showLoading() {
        if (play_iv != null) {
            play_iv.setVisibility(View.VISIBLE);
            play_iv.setImageResource(R.drawable.smart_defence_loading);
        }

        if (loading_tv != null) {
            loading_tv.setVisibility(View.VISIBLE);
        }

        // The spinner uses a linear interpolator so it turns at a steady speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.smart_defence_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (play_iv == null) {
            return;
        }
        if (operatingAnim != null) {
            play_iv.startAnimation(operatingAnim);
        } else {
            play_iv.setAnimation(operatingAnim);
            play_iv.startAnimation(operatingAnim);
        }
    }

    private void hideLoading() {
        if (play_iv != null) {
            play_iv.clearAnimation();
            play_iv.setVisibility(View.GONE);
        }

        if (loading_tv != null) {
            loading_tv.setVisibility(View.GONE);
        }
    }

    private void showRemindTip(final Contact contact) {
        // Unknown or 4G-capable devices never get the reminder. Otherwise it shows only when the
        // server reports the service as not yet renewed (renewed 0); any other reply or error
        // closes it.
        if (contact == null || contact.isSupport4G()) {
            flowTipView.close();
        } else {
            if (CloudServiceUtil.showRemind(contact) && CloudServiceUtil.inTwentyFourHour(mContext, contact, 3)) {
                HttpSend.getInstance().getExpiringServiceDetail(contact.contactId, new SubscriberListener<VasBaseResult<ExpiringServiceDetail>>
                        () {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNext(VasBaseResult<ExpiringServiceDetail> bean) {
                        if (bean != null) {
                            switch (bean.getError_code()) {
                                case "0":
                                    ExpiringServiceDetail data = bean.getData();
                                    if (data != null) {
                                        if (data.getRenewed() == 0) {
                                            flowTipView.show(false);
                                        } else {
                                            flowTipView.close();
                                        }
                                    } else {
                                        flowTipView.close();
                                    }
                                    break;
                                default:
                                    flowTipView.close();
                                    break;
                            }
                        } else {
                            flowTipView.close();
                        }
                    }

                    @Override
                    public void onError(String error_code, Throwable throwable) {
                        flowTipView.close();
                    }
                });
            } else {
                flowTipView.close();
            }
        }
    }

    private void stopPlay() {
        // Pauses rather than stops, so the prepared player survives and playLoading can resume the
        // same record.
        if (plVideoView != null && plVideoView.isPlaying()) {
            plVideoView.pause();
        }

        if (pause_iv != null) {
            pause_iv.setImageResource(R.drawable.seekbar_play);
        }

        if (video_ll != null) {
            video_ll.setVisibility(View.GONE);
        }

        // progress_ll and seekBar come from the same video layout, so the progress layout's
        // presence also means the seek bar exists.
        if (progress_ll != null) {
            seekBar.setProgress(0);
            progress_ll.setVisibility(View.GONE);
        }

        if (back_rl != null) {
            back_rl.setVisibility(View.GONE);
        }

        if (play_iv != null) {
            play_iv.setVisibility(View.VISIBLE);
            play_iv.clearAnimation();
            play_iv.setImageResource(R.drawable.smart_defence_play);
        }

        if (loading_tv != null) {
            loading_tv.setVisibility(View.GONE);
        }
    }

    private void startPlay(int type) {
        // type 0 resumes a paused player, applying a seek chosen while paused; type 1 follows a
        // new URL request.
        Log.e(TAG, "开始播放视频:" + type);
        if (plVideoView == null) {
            return;
        }

        if (type == 0) {
            Log.e(TAG, "当前拖动条位置：" + currentProgress + ",当前播放位置：" + plVideoView.getCurrentPosition());
            // The pending seek is applied only when it differs from the current position and is
            // then reset to -1.
            if (currentProgress != -1) {
                if (currentProgress != plVideoView.getCurrentPosition()) {
                    plVideoView.seekTo(currentProgress);
                    currentProgress = -1;
                }
            }
        }

        plVideoView.start();

        // Starts the once-per-second progress clock.
        if (handler != null) {
            handler.post(runnable);
        }
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.e(TAG, "onStartTrackingTouch:" + seekBar.getProgress());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            MobileStatUtils.onEvent(mContext, "drag_bar_cloud_list", "DRAG_BAR_CLOUD_LIST");
            int progress = seekBar.getProgress();
            if (playingTv != null) {
                playingTv.setText(generateTime(progress));
            }

            if (plVideoView != null && plVideoView.isPlaying()) {
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }

                progress = (int) (seekBar.getProgress() / 1000);

                progress *= 1000;

                plVideoView.seekTo((long) seekBar.getProgress());
                Log.e(TAG, "plVideoView seekTo:" + seekBar.getProgress() + "," + plVideoView.getDuration() + "," + progress);
            } else {
                currentProgress = seekBar.getProgress();
            }
        }
    };

    private void initPLVideoView(String url) {
        // Needs the video layout's player; volumes are read before the path is set, so
        // onDestroyView can later restore the music stream.
        Log.e(TAG, "initPLVideoView" + url);
        if (plVideoView == null) {
            return;
        }

        if (audioManager == null) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        getCurrentAndMaxVolume();

        // The player keeps the screen on while playing.
        plVideoView.setVideoPath(url);
        plVideoView.setScreenOnWhilePlaying(true);
        plVideoView.setKeepScreenOn(true);

        // Mute state is applied to each new video, from the stored preference unless voiceChange
        // is set.
        setDefaultVolume();

        plVideoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int error_code) {
                Log.e(TAG, "播放出错" + error_code);
                // Error code -2 stops playback and shows the play-error toast; other codes are
                // only logged.
                if (error_code == -2) {
                    stopPlay();
                    T.showLong(mContext, getResources().getString(R.string.play_error));
                }
                return false;
            }
        });

        plVideoView.setOnSeekCompleteListener(new PLOnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                //视频拖动
                if (handler != null) {
                    // The progress clock restarts one second after a seek finishes.
                    handler.postDelayed(runnable, 1000);
                }
            }
        });

        plVideoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.e(TAG, "播放完成");
                stopPlay();
            }
        });

        plVideoView.setOnImageCapturedListener(new PLOnImageCapturedListener() {
            @Override
            public void onImageCaptured(final byte[] bytes) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "截图成功");
                        String deviceTag = (String) deviceNameView.getTag();
                        Contact contactTag = FList.getInstance().isContact(deviceTag);

                        // The frame is saved under the device's screenshot path and previewed at
                        // 16:9. A save failure shows a toast and skips the preview and the
                        // gallery.
                        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        String filePath = Utils.getScreenShotPath(contactTag, 0);

                        try {
                            Utils.saveBitmapToSDcard(bmp, filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, R.string.save_failure, Toast.LENGTH_LONG).show();
                            return;
                        }

                        float ratio = 16f / 9f;
                        Log.e(TAG, "视频截图 ratio:" + ratio);
                        showScreenShotImageView(filePath, screenOrientation, ratio);
                        Utils.saveImgToGallery(filePath);
                        Toast.makeText(mContext, getResources().getString(R.string.live_capture_saved_in, AppConfig.Relese.SCREENSHORT), Toast
                                .LENGTH_LONG).show();
                    }
                });
            }
        });

        plVideoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int i) {
                Log.e(TAG, "播放器onPrePare");
                hideLoading();

                if (seekBar != null && plVideoView != null) {
                    // The seek bar's max is the duration in milliseconds, matching the positions
                    // the clock writes.
                    seekBar.setMax((int) plVideoView.getDuration());
                }

                // Half a second after preparing, a player that is still not playing is started
                // through playLoading, which resumes the same record.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (plVideoView != null && !plVideoView.isPlaying()) {
                            playLoading();
                        }
                    }
                }, 500);
            }
        });
    }

    private void toBuyVasPage() {
        // The device tagged in the filter decides which device the purchase page opens for; a
        // Vietnamese locale gets its own page URL.
        Contact isContact = null;
        if (deviceNameView != null) {
            String currentDeviceId = (String) deviceNameView.getTag();
            isContact = FList.getInstance().isContact(currentDeviceId);
        }

        String url;
        if (LanguageTypeUtil.isViLang(mContext)) {
            url = WebApiConstants.AddedServer.KEY_VALUEADDED_HOME_VI;
        } else {
            url = WebApiConstants.AddedServer.KEY_VALUEADDED_HOME;
        }

        String currentDeivce = VasGetInfoUtils.getCurDeviceInfo(isContact);
        String deviceServices = VasGetInfoUtils.getVasDeviceList(mContext);
        String currentTel = VasGetInfoUtils.getCurUserPhone(mContext);
        mContext.startActivity(new Intent(mContext,
                ValueAddedWebActivity.class)
                .putExtra("url", url)
                .putExtra("deviceList", deviceServices)
                .putExtra("currentTel", currentTel)
                .putExtra("currentDevice", currentDeivce)
                .putExtra("fromPage", "smartDefence")
        );
    }

    private static String generateTime(long time) {
        // Milliseconds become mm:ss, or hh:mm:ss once an hour is reached: 65000 gives "01:05", and
        // 3725000 gives 3725 seconds, so "01:02:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String.format(Locale.US, "%02d:%02d", minutes, seconds)
                .toString();
    }

    private void downloadVideo(final Contact contact) throws NoSuchFieldException {
        Log.e(TAG, "开始下载视频");
        // The contact must not be null, since its id is read here; dirPath is only shown in the
        // success toast.
        final String dirPath = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator
                + contact.contactId;

        // The "mp4" extension becomes "ts", because the stream is saved as a transport stream.
        // The task is named by the current time in seconds.
        final String finalFilePath = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact).replaceAll("mp4$", "ts");
        // 将网络视频下载到本地
        M3U8DownloadTask m3U8DownloadTask = new M3U8DownloadTask(System.currentTimeMillis() / 1000 + "");
        // The task saves to the .ts path and downloads the last fetched play URL.
        m3U8DownloadTask.setSaveFilePath(finalFilePath);
        ELog.hdl("downLoadUrl = " + playUrlPath);

        m3U8DownloadTask.download(playUrlPath, new OnDownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long progress) {

            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "视频下载完成 存储路径：" + finalFilePath);
                Toast.makeText(mContext, getResources().getString(R.string.save_album_success) + dirPath, Toast.LENGTH_LONG).show();
                // After a successful download the file is added to the gallery through the same
                // helper used for images.
                Utils.saveImgToGallery(finalFilePath);
            }

            @Override
            public void onError(Throwable errorMsg) {
                Toast.makeText(mContext, getResources().getString(R.string.save_album_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDownloading(long total, int progress, int currentLine) {

            }
        });
    }

    /**
     * 显示屏幕截图界面
     */
    public void showScreenShotImageView(final String path, final int screenorientation, final float ratio) {
        // The screenshot overlay is created once and added to the preview area; later captures
        // reuse it.
        if (screenshot_view == null) {
            screenshot_view = new ScreenshotView(mContext);
            if (showll != null) {
                showll.addView(screenshot_view);
            }
        }
        screenshot_view.setIsHXSTDevice(true);
        screenshot_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final File file = new File(path);
                // Tapping the overlay opens the saved shot in a dialog, but only while the file
                // still exists.
                if (file.exists()) {

                    LocalRec localRec = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
                    ScreenShotDialog screenShotDialog = new ScreenShotDialog(mContext, localRec);
                    screenShotDialog.showDialog();

                    screenShotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
            }
        });

        // The ratio passed here is the 16:9 one chosen in the capture listener.
        screenshot_view.loading(path, screenorientation, ratio);
    }


    /**
     * 隐藏截图界面
     */
    public void hideScreenshotImageView() {
        // Only hides the overlay; it stays attached for the next screenshot.
        if (screenshot_view != null) {
            screenshot_view.setVisibility(View.GONE);
        }
    }


    /**
     * 上云状态
     *
     * @param contact
     */
    private void updateCloudEventStatus(Contact contact) {
        // Updates only the cached device config, so the next checkDeviceSupportCloudEvent sees
        // upload enabled and loads the list without asking again.
        if (contact == null) {
            return;
        }

        if (FList.getInstance().isContactWithConfig(contact.getRealContactID()) != null) {
            FList.getInstance().isContactWithConfig(contact.getRealContactID()).setUploadImageCloud(1);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reached when the activity handles orientation changes itself instead of being recreated;
        // the stored orientation then drives layout sizing and the arrow and back buttons.
        super.onConfigurationChanged(newConfig);

        Log.e(TAG, "onConfigurationChanged = " + newConfig.orientation);
        screenOrientation = newConfig.orientation;
        changeUIByOrientation();

        if (adapter != null) {
            adapter.updateHeader(currentRecord);
            adapter.updateData();
        }
    }

    private void initOrientatonView(int newOrientation) {
        // The previous and next arrows are landscape-only controls.
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            previousIv.setVisibility(View.GONE);
            nextIv.setVisibility(View.GONE);
        } else {
            previousIv.setVisibility(View.VISIBLE);
            nextIv.setVisibility(View.VISIBLE);
        }
    }

    private void changeUIByOrientation() {
        initOrientatonView(screenOrientation);

        // Portrait brings back the title, the filter tabs, the list, the banner check and the
        // host's tab bar; landscape hides them all so the preview alone fills the screen.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e(TAG, "手机屏幕是竖屏");
            layout_title.setVisibility(View.VISIBLE);
            select_tab.setVisibility(View.VISIBLE);
            showBuyCloudEventTip();

            list_record.setVisibility(View.VISIBLE);
            scaleIv.setImageResource(R.drawable.smart_defence_scale);
            mContext.sendBroadcast(new Intent("com.dranovio.ieye.SHOW_TAB_COMPONENT"));
            back_rl.setVisibility(View.GONE);
        } else {
            Log.e(TAG, "手机屏幕是横屏");
            layout_title.setVisibility(View.GONE);
            select_tab.setVisibility(View.GONE);
            local_tip_rl.setVisibility(View.GONE);

            list_record.setVisibility(View.GONE);
            scaleIv.setImageResource(R.drawable.smart_defence_enlarge);
            mContext.sendBroadcast(new Intent("com.dranovio.ieye.HIDE_TAB_COMPONENT"));
        }

        // Sizing runs last, after the other views have been shown or hidden for the new
        // orientation.
        setShowViewDimen();
    }

    private boolean outShowTime() {
        String lastCloseTime = SharedPreferencesManager.getInstance().getStringData(mContext, "smart_defence_close_cloud_tip");
        Log.e(TAG, "检查是否超过24小时：" + lastCloseTime);
        try {
            // Returns false only within 24 hours (86400000 ms) of a stored close time; no time, or
            // one that cannot be parsed, returns true.
            if (!TextUtils.isEmpty(lastCloseTime) && System.currentTimeMillis() - Long.parseLong(lastCloseTime) < 24 * 60 * 60 * 1000) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void playPrevious(int type) {
        Log.e(TAG, "播放上一个文件：" + type);
        if (needDisplayList == null) {
            return;
        }

        if (needDisplayList.size() <= 0) {
            return;
        }

        // A current record missing from the list counts as position 0, which reports "no previous
        // file".
        int needPlayPosition = 0;
        for (int i = 0; i < needDisplayList.size(); i++) {
            if (needDisplayList.get(i).equals(currentRecord)) {
                needPlayPosition = i;
                break;
            }
        }

        Log.e(TAG, "播放上个文件，文件位置：" + needPlayPosition);

        if (needPlayPosition == 0) {
            Toast.makeText(mContext, R.string.no_previous_file, Toast.LENGTH_LONG).show();
            return;
        }

        // Searches backwards for the nearest record of the same kind: in [image, video, image,
        // video] at position 3 with type 1, it lands on position 1.
        for (int i = needPlayPosition - 1; i >= 0; i--) {
            if (type == 1) {
                if (needDisplayList.get(i).isLoad) {
                    currentRecord = needDisplayList.get(i);
                    showMiddleImage(1);
                    return;
                }
            } else {
                if (!needDisplayList.get(i).isLoad) {
                    currentRecord = needDisplayList.get(i);
                    showMiddleImage(0);
                    return;
                }
            }
        }

        Toast.makeText(mContext, R.string.no_previous_file, Toast.LENGTH_LONG).show();
    }

    private void playNext(int type) {
        Log.e(TAG, "播放下一个文件:" + type);
        if (needDisplayList == null) {
            return;
        }

        if (needDisplayList.size() <= 0) {
            return;
        }

        // A current record missing from the list counts as position 0, so the search starts at
        // position 1.
        int needPlayPosition = 0;
        for (int i = 0; i < needDisplayList.size(); i++) {
            if (needDisplayList.get(i).equals(currentRecord)) {
                needPlayPosition = i;
                break;
            }
        }

        Log.e(TAG, "播放下个文件，文件位置：" + needPlayPosition);

        // The last position has nothing after it.
        if (needDisplayList.size() == needPlayPosition + 1) {
            Toast.makeText(mContext, R.string.no_next_file, Toast.LENGTH_LONG).show();
            return;
        }

        // Searches forwards for the nearest record of the same kind, showing the "no next file"
        // toast when none remains.
        for (int i = needPlayPosition + 1; i < needDisplayList.size(); i++) {
            if (type == 1) {
                if (needDisplayList.get(i).isLoad) {
                    currentRecord = needDisplayList.get(i);
                    showMiddleImage(1);
                    return;
                }
            } else {
                if (!needDisplayList.get(i).isLoad) {
                    currentRecord = needDisplayList.get(i);
                    showMiddleImage(0);
                    return;
                }
            }
        }

        Toast.makeText(mContext, R.string.no_next_file, Toast.LENGTH_LONG).show();
    }

    private void setVoiceState() {
        // Flips the mute state each time it is called.
        if (isCloseVoice) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    private void openVoice() {
        MobileStatUtils.onEvent(mContext, "on_video_sound_cloud_list", "ON_VIDEO_SOUND_CLOUD_LIST");
        Log.e(TAG, "开启声音");
        isCloseVoice = false;
        if (voice_iv != null) {
            voice_iv.setImageResource(R.drawable.smart_defence_sound);
        }

        if (plVideoView != null) {
            // Changes only the player's own volume; the system stream volume is not touched.
            plVideoView.setVolume(1, 1);
        }
    }

    private void closeVoice() {
        MobileStatUtils.onEvent(mContext, "off_sound_cloud_list", "OFF_SOUND_CLOUD_LIST");
        Log.e(TAG, "关闭声音");
        isCloseVoice = true;
        if (voice_iv != null) {
            voice_iv.setImageResource(R.drawable.smart_defence_mute);
        }

        if (plVideoView != null) {
            plVideoView.setVolume(0, 0);
        }
    }

    /**
     * 获取当前音量和最大音量
     */
    private void getCurrentAndMaxVolume() {
        // Reads the music stream's volume and maximum; onDestroyView sets the stream back to the
        // value read here.
        if (audioManager == null) {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }

        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 最大音量
    }


    private void setDefaultVolume() {
        // A stored playback_voice of true means videos start muted; once voiceChange is set, the
        // current mute state carries over instead.
        boolean defaultOpen = !SharedPreferencesManager.getInstance().getSystemSet(getContext(), "playback_voice");
        if (voiceChange) {
            if (!isCloseVoice) {
                openVoice();
            } else {
                closeVoice();
            }
        } else {
            if (defaultOpen) {
                openVoice();
            } else {
                closeVoice();
            }
        }
    }

    /**
     * 各设备可播放日期的缓存
     */
    private Map<String, List<SmartDefencePlayableResult>> listMap = new HashMap<>();

    private List<String> getCloudPlayableDays(String deviceId) {
        Log.e(TAG, "获取可播放的日期:" + deviceId);
        List<String> arry = new ArrayList<String>();

        // With no playable dates fetched yet the list is empty, so the calendar marks no days.
        if (listMap.size() == 0) {
            return arry;
        }

        List<SmartDefencePlayableResult> smartDefencePlayableResults = listMap.get(deviceId);
        if (smartDefencePlayableResults != null && smartDefencePlayableResults.size() > 0) {
            for (SmartDefencePlayableResult result : smartDefencePlayableResults) {
                // Only days that have events are marked, converted by the same helper as the local
                // dates.
                if (result.isEventExist()) {
                    Log.e(TAG, "可播放的日期:" + Utils.ConvertDateByLong(result.getDate()));
                    arry.add(Utils.ConvertDateByLong(result.getDate()));
                }
            }
        }

        return arry;
    }

    private void getPlayableDates(final String deviceId) {
        // Each device is fetched at most once; the answer is cached only on success, so a failed
        // or ignored reply lets a later call try again.
        if (listMap.get(deviceId) != null) {
            return;
        }

        HttpSend.getInstance().getSmartDefencePlayableDate(DateUtils.getOffset(), deviceId, new SubscriberListener<VasBaseResult<List<SmartDefencePlayableResult>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(VasBaseResult<List<SmartDefencePlayableResult>> o) {
                switch (o.getError_code()) {
                    case "0":
                        List<SmartDefencePlayableResult> data = o.getData();
                        listMap.put(deviceId, data);
                        break;
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While attached, every back key-down is consumed: landscape is switched back to portrait,
        // and in portrait the key is swallowed as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getActivity() != null) {
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // 切换回竖屏
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
