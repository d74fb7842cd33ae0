/*
 * Shows the recordings stored on a camera's SD card as a list, lets the user narrow it to a time
 * range, and opens a picked recording in PlayBackActivity. onCreateView reads the contact from the
 * host activity's intent and wires the views. It may then run an app-update check, after which
 * searchAllRecord asks P2PHandler for file names; the answers come back as broadcasts, handled by
 * the receiver that onStart registers. The receiver merges the names into allList, and list (the
 * adapter's data) is rebuilt from it either whole or through getListByTime, depending on isLoadAll
 * and the startTime/endTime bounds. Tapping a row starts a playback connection whose P2P_READY
 * broadcast launches the player, and the same receiver also drives SD-format prompts, password
 * errors and the cloud-storage purchase path.
 */
package com.landalia.fragment.playback.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vallavel.elog.ELog;
import com.landalia.P2PConnect;
import com.landalia.PlayBackActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.adapter.RecordAdapter;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.RecordFileName;
import com.landalia.fragment.BaseFragment;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.WebApiConstants;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.LanguageTypeUtil;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.wheel.widget.PlayBackDialog;
import com.landalia.widget.ChooseTimePeriodDialog;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.P2PView;
import com.p2p.core.update.UpdateManager;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalPlayBackListFrag extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Set to the host activity in onCreateView and used for the toasts, dialogs and inflation
     * here. Being static, it is shared by all instances, so it holds the activity of the most
     * recently created view.
     */
    public static Context mContext;
    Contact contact;
    ImageView back;
    ListView list_record;
    /**
     * Rows the adapter shows: either a full copy of allList or the subset inside the active time
     * filter. The same list object is sent to PlayBackActivity as the playbacklist extra, so its
     * order matches the positions stored in currentFile.
     */
    ArrayList<RecordFileName> list = new ArrayList<RecordFileName>();
    RecordAdapter adapter;
    View ev;

    /**
     * Adapter position of the last tapped row. It is static, is sent to PlayBackActivity and is
     * reused by callDeviceByID when a playback connection is redialed.
     */
    public static int currentFile;
    public String currentFileName;
    RelativeLayout layout_loading;
    /**
     * One past the last visible row (first visible plus visible count), updated in onScroll. It
     * equals the adapter count when the list is scrolled to its end, which triggers a further file
     * request.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount;
    private ImageView iv_filter;
    /**
     * Set by the host through setConnectType; each place that reads it issues the same P2PHandler
     * call in both branches.
     */
    int connectType;

    PlayBackDialog playBackDialog;
    ChooseTimePeriodDialog timeDialog;
    /**
     * Filter bounds in milliseconds, produced in showFilter by Utils.ConvertLongbyTime2 from the
     * dialog's text. getListByTime keeps rows whose start lies inside them, ends included, and
     * seachRecordByTime uses them to choose between local filtering and a device query.
     */
    long startTime;
    long endTime;

    AlertDialog load_record;

    private TextView tx_start_time;
    private TextView tx_end_time;
    /**
     * Parsed filter bounds from the time dialog; while a filter is active, the fault view's retry
     * passes them back to seachRecordByTime.
     */
    Date start, end;

    /**
     * Bar showing the active range; made visible by showFilter and hidden whenever a full load
     * starts.
     */
    private RelativeLayout r_filter;
    private ImageView iv_close_filter;
    private View view;
    /**
     * True from the moment a format command is sent until its RET_GET_SD_CARD_FORMAT reply
     * arrives; row taps are ignored meanwhile, so no playback connection is started during a
     * format.
     */
    boolean isFormatTF = false;
    /**
     * Number of newly seen file names whose duration parses as zero, counted up to 2 and reset
     * after the format prompt is shown; toShowTFFormat needs it above 1.
     */
    private int timeIsZeroCount;
    /**
     * option0 byte of the latest file-list broadcast, or -1 when the extra is absent;
     * toShowTFFormat reads only its lowest bit.
     */
    private byte option0;
    /**
     * Told after each file-list reply whether any recordings exist, and told false when the device
     * reports no SD card.
     */
    private OnLocalPlaybackListener onLocalPlaybackListener;

    /**
     * Read from the host intent; together with other checks it decides whether the no-SD-card view
     * offers the cloud-storage button.
     */
    private boolean isShowCloudPlayback;
    /**
     * Every distinct file name received so far, kept sorted by RecordFileName's natural order.
     * Nothing in this class clears it, so replies from full loads, time searches and scroll paging
     * all accumulate here, and filters can be applied without asking the device again.
     */
    ArrayList<RecordFileName> allList = new ArrayList<RecordFileName>();
    //是否是查询全部
    boolean isLoadAll = true;
    /**
     * Handles every reply for this screen by action name. ACTION_SCREEN_OFF is in the filter but
     * matches no branch, so it has no effect.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dranovio.ieye.RET_GET_PLAYBACK_FILES")) {
                // Names arrive as a CharSequence array cast to String[]; both option bytes default
                // to -1 when missing.
                String[] filelist = (String[]) intent
                        .getCharSequenceArrayExtra("recordList");
                // Stored before the SD-card check, so toShowTFFormat later sees the value from
                // this same reply.
                option0 = intent.getByteExtra("option0", (byte) -1);
                byte option1 = intent.getByteExtra("option1", (byte) -1);
                // When the device flags a missing card, the file list is not read at all: the
                // listener hides the filter and the no-SD-card view becomes the list's empty view.
                if (option1 != -1) {
                    if (option1 == 0x52) {//无SD卡
                        if (onLocalPlaybackListener != null) {
                            onLocalPlaybackListener.onFilter(false);
                        }
                        setViewByReason(LOAD_VIEW_NOSDCARD);
                        return;
                    }
                }
                // Each name becomes a RecordFileName, and contains relies on that class's equals.
                // A name already held, for example one returned again by a scroll page whose range
                // overlaps the previous one, is skipped: it is neither added nor counted.
                for (String filename : filelist) {
                    RecordFileName r = new RecordFileName(filename);

                    if (!allList.contains(r)) {
                        // The zero-duration counter rises only for new names and stops at 2, the
                        // most toShowTFFormat needs.
                        if (timeIsZeroCount < 2 && timeIsZero(filename)) {
                            timeIsZeroCount++;
                        }
                        allList.add(r);
                    }
                    // Sorting runs after every name, inside the loop, so allList is in order after
                    // each step; a reply of n names costs n sorts.
                    Collections.sort(allList);
                }
                // Passes true when allList holds anything at all, including rows from earlier
                // replies, not just this one.
                if (onLocalPlaybackListener != null) {
                    onLocalPlaybackListener.onFilter(allList.size() > 0 ? true : false);
                }
                // The format prompt is skipped for contacts whose add type is 2; toShowTFFormat
                // holds its other conditions.
                if (contact.getAddType() != 2) {
                    toShowTFFormat();
                }

                // Installing the no-video view here does no harm when rows exist, since a ListView
                // shows its empty view only while the adapter is empty.
                setViewByReason(LOAD_VIEW_NOVIDEO);
                // With no filter the adapter shows all of allList. With a filter, getListByTime
                // re-applies startTime and endTime, so rows fetched outside the range stay in
                // allList but are hidden.
                if (isLoadAll) {
                    list.clear();
                    list.addAll(allList);
                    adapter.notifyDataSetChanged();
                } else {
                    list.clear();
                    list.addAll(getListByTime());
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                // Hides the overlay that onScrollStateChanged shows for a paged request.
                layout_loading.setVisibility(View.GONE);

            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.ACK_RET_GET_PLAYBACK_FILES")) {
                // Acknowledgement of a file request. 9999 opens the password dialog, whose buttons
                // go to listener; 9998 shows the fault view, which retries on tap; 9996 shows the
                // permission text. Other values change nothing.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    showPasswordError(contact, listener);
                    setViewByReason(LOAD_VIEW_NOVIDEO);
                    if (getActivity() == null) {
                        return;
                    }

                } else if (result == 9998) {
                    setViewByReason(LOAD_VIEW_FOULT);
                } else if (result == 9996) {
                    setViewByReason(NO_PERMISSION);
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_ACCEPT")) {

                // The first two ints are copied into P2PView's static type and scale before audio
                // and playback start. Panoramic contacts on a device that supports MediaCodec use
                // the two-argument start call.
                int type[] = intent.getIntArrayExtra("type");
                P2PView.type = type[0];
                P2PView.scale = type[1];

                if (contact != null && contact.isPanorama() && MyUtils.isSurpportMediacodec()) {
                    P2PHandler.getInstance().openAudioAndStartPlaying(
                            2, 1);
                } else {
                    P2PHandler.getInstance().openAudioAndStartPlaying(
                            2);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_READY")) {
                // The connecting dialog is closed, then 100 ms later a Handler on this thread
                // launches PlayBackActivity. The intent carries the list, the tapped position and
                // name, and the contact, plus the playback extras that IntentUtils adds.
                closeDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent it = new Intent();
                        it.setClass(getActivity(), PlayBackActivity.class);
                        IntentUtils.getInstance().changePlaybackIntent(getActivity(), contact, it);
                        it.putExtra("type", 2);
                        it.putExtra("playbacklist", list);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("currentFile", currentFile);
                        it.putExtra("currentFileName", currentFileName);
                        it.putExtra("contact", contact);
                        startActivity(it);
                    }
                }, 100);
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_REJECT")) {
                // A rejection whose text contains that code is answered by dialing again through
                // callDeviceByID, which uses the contact's real ID, and the connecting dialog
                // stays open. Otherwise the text is toasted only when it is non-empty and the code
                // is non-zero (a missing code reads as 9), then the dialog closes and the P2P
                // session ends.
                String errorString = intent.getStringExtra("error");
                int errorInt = intent.getIntExtra("code", 9);
                if (errorString.contains("30102005")) {
                    callDeviceByID();
                    return;
                }
                if (!TextUtils.isEmpty(errorString) && errorInt != 0) {
                    T.showShort(mContext, errorString);
                }
                closeDialog();
                P2PHandler.getInstance().finish();
            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.RET_GET_SD_CARD_FORMAT")) {
                // Reply to a format command. The inherited loading dialog is dismissed and
                // isFormatTF is cleared before the outcome is shown, and success closes the whole
                // activity.
                int result = intent.getIntExtra("result", -1);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                isFormatTF = false;
                if (result == 0x50) {//格式化成功
                    getActivity().finish();
                    T.showShort(mContext, R.string.sd_format_success);

                } else if (result == 0x51) {//格式化失败
                    T.showShort(mContext, R.string.sd_format_fail);
                } else if (result == 0x52) {//SD卡不存在
                    // A format reply reporting a missing card also switches the list to the
                    // no-SD-card view.
                    setViewByReason(LOAD_VIEW_NOSDCARD);
                    T.showShort(mContext, R.string.sd_no_exist);
                } else if (result == 0x67) {//设备正在被使用
                    T.showShort(mContext, R.string.being_video);
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_GET_SD_CARD_FORMAT")) {
                // Acknowledgement of the format command. 9999 replaces the loading dialog with the
                // password error dialog, created once and not shown twice, and 9996 toasts a
                // permission error. 9998 does nothing here, leaving the loading dialog and the 15
                // s timeout set in showTFFormat in place.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {//9999密码错误
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (passwordErrorDialog == null) {
                        passwordErrorDialog = new PasswordErrorDialog(mContext);
                    }
                    if (!passwordErrorDialog.isShowing()) {
                        passwordErrorDialog.show();
                    }

                } else if (result == 9998) {

                } else if (result == 9996) {//无权限
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    T.showShort(mContext, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_DEVICE_INFO")) {
                // Firmware version reply, ignored unless it is for the current contact. The
                // version is saved through VasGetInfoUtils. If the cloud-storage button started
                // this request, the flag is cleared first and the purchase page opens once, with
                // the key chosen by UI language.
                String cur_version;
                if (contact == null) {
                    return;
                }
                cur_version = intent.getStringExtra("cur_version");
                String contactid = intent.getStringExtra("contactId");
                if (contact.contactId.equals(contactid)) {
                    ELog.hdl("成功获取到固件版本信息了：" + "contactid = " + contactid + "\t" + "cur_version = " + cur_version);
                    VasGetInfoUtils.updateDeviceVersion(contact, cur_version);
                    if (isClickToStartBtn) {
                        isClickToStartBtn = false;
                        if (LanguageTypeUtil.isViLang(mContext)) {
                            toVasServiceBuyPage(WebApiConstants.AddedServer.KEY_VALUEADDED_HOME_VI, cur_version);
                        } else {
                            toVasServiceBuyPage(WebApiConstants.AddedServer.KEY_VALUEADDED_STORAGE, cur_version);
                        }
                    }

                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                String contactId = intent.getStringExtra("deviceId");
                if (result == 9997) {//未成功

                    // The fault view is set only when the loading dialog was still showing;
                    // without that dialog this result changes nothing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                        setViewByReason(LOAD_VIEW_FOULT);

                    }
                } else if (result == 9999) {//密码错误
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // The error is shown only when the reply's ID matches the contact's ID or its
                    // IP mark, so replies for other devices are ignored.
                    if (contactId.equals(contact.contactId) || contactId.equals(contact.getIpMark())) {
                        showPasswordError(contact, listener);
                    }

                } else if (result == 9998) {
                    //sdk验证密码失败，重新验证
                    if (contact != null) {
                        // The stored contact is reloaded from FList when found, so the resend uses
                        // its latest password; each further 9998 reply triggers another resend.
                        if (FList.getInstance().isContact(contactId) != null) {
                            contact = FList.getInstance().isContact(contactId);
                        }
                        P2PHandler.getInstance().checkPassword(contact.contactId, contact.contactPassword, contact.getDeviceIp());
                    }

                } else if (result == 9996) {//无权限
                    // Unlike the file-list acknowledgement, a 9996 here closes the screen after
                    // the toast.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    T.showShort(mContext, R.string.insufficient_permissions);
                    getActivity().finish();
                }
            }

        }

    };
    boolean receiverIsReg;

    /**
     * Reasons for setViewByReason, each mapped to one empty-view layout.
     */
    private final int LOAD_VIEW_LOADING = 0;
    private final int LOAD_VIEW_FOULT = 1;
    private final int LOAD_VIEW_NOSDCARD = 2;
    private final int LOAD_VIEW_NOVIDEO = 3;
    private final int NO_PERMISSION = 4;
    /**
     * Created lazily and reused, so a second password failure shows the same dialog rather than a
     * new one; onDestroy dismisses it.
     */
    PasswordErrorDialog passwordErrorDialog;
    InputPasswordDialog inputPwdDialog;
    /**
     * Set when the cloud-storage button on the no-SD-card view is tapped and consumed by the next
     * matching RET_GET_DEVICE_INFO reply, so a version reply opens the purchase page only after
     * that tap.
     */
    private boolean isClickToStartBtn = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The contact is read first because searchAllRecord needs its password. initComponent must
        // then run before checkNeeAppUpdate, which touches r_filter and may call searchAllRecord
        // at once.
        mContext = getActivity();
        view = inflater.inflate(R.layout.activity_playback_list, container, false);
        contact = (Contact) getActivity().getIntent().getSerializableExtra("contact");
        initComponent();
        isShowCloudPlayback = getActivity().getIntent().getBooleanExtra("isShowCloudPlayback", false);
        checkNeeAppUpdate(contact);
        return view;
    }

    /**
     * Binds the views, attaches the click and scroll listeners, and sets up the adapter over list.
     */
    public void initComponent() {
        back = (ImageView) view.findViewById(R.id.back_btn);
        list_record = (ListView) view.findViewById(R.id.list_view);
        layout_loading = (RelativeLayout) view.findViewById(R.id.layout_loading);
        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        tx_start_time = (TextView) view.findViewById(R.id.tx_start_time);
        tx_end_time = (TextView) view.findViewById(R.id.tx_end_time);
        r_filter = (RelativeLayout) view.findViewById(R.id.r_filter);
        iv_close_filter = (ImageView) view.findViewById(R.id.iv_close_filter);

        back.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        iv_close_filter.setOnClickListener(this);
        adapter = new RecordAdapter(mContext, list);
        list_record.setAdapter(adapter);
        list_record.setOnScrollListener(this);
        list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Taps are ignored while a format is pending. The name comes from
                // adapter.getList(), so positions refer to the shown, possibly filtered, rows.
                if (isFormatTF) {
                    return;
                }
                String fileName = adapter.getList().get(position)
                        .getFileName();
                // A fresh connecting dialog per tap. Cancelling it ends the P2P session, and
                // closeDialog dismisses it when P2P_READY arrives.
                playBackDialog = new PlayBackDialog(mContext);
                playBackDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        P2PHandler.getInstance().finish();
                    }
                });
                playBackDialog.show();
                currentFile = position;
                currentFileName = fileName;
                // The connection state and call ID are stored in P2PConnect before connecting.
                P2PConnect.setCurrent_state(1);
                P2PConnect.setCurrent_call_id(contact.contactId);

                // Panoramic contacts pass 1 where the others pass AppConfig.VideoMode. Both dial
                // through getIpContactId, whereas callDeviceByID later dials the real contact ID.
                // The address string becomes an int through Utils.ipToIntValue.
                if (contact.isPanorama()) {
                    P2PHandler.getInstance().playbackConnect(contact.getIpContactId(), contact.contactId,
                            contact.contactPassword, fileName, position, 1,contact.subType,
                            contact.videow,contact.videoh,contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress), 0);
                } else {
                    P2PHandler.getInstance().playbackConnect(contact.getIpContactId(), contact.contactId,
                            contact.contactPassword, fileName, position,
                            AppConfig.VideoMode, contact.subType, contact.videow,contact.videoh,contact.fishPos,  Utils.ipToIntValue(contact.ipadressAddress),0);
                }
            }
        });
    }

    /**
     * Registers the receiver on the host activity as not exported to other apps. receiverIsReg
     * records this so that onStart does not register it twice.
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
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverIsReg = true;
    }

    /**
     * Redials the last tapped file with the contact's real ID. It does nothing when no contact is
     * set or no row has been tapped yet, because currentFileName is then empty.
     */
    private void callDeviceByID() {
        if (contact == null || TextUtils.isEmpty(currentFileName)) {
            return;
        }
        if (contact.isPanorama()) {
            P2PHandler.getInstance().playbackConnect(contact.getRealContactID(), contact.contactId,
                    contact.contactPassword, currentFileName, currentFile, 1,
                    contact.subType, contact.videow,contact.videoh,contact.fishPos,
                    Utils.ipToIntValue(contact.ipadressAddress), 0);
        } else {
            P2PHandler.getInstance().playbackConnect(contact.getRealContactID(), contact.contactId,
                    contact.contactPassword, currentFileName, currentFile,
                    AppConfig.VideoMode, contact.subType, contact.videow,contact.videoh,contact.fishPos,
                    Utils.ipToIntValue(contact.ipadressAddress), 0);
        }
    }

    /**
     * Cloud-storage entry from the no-SD-card view. Only add type 1 goes on to purchase; other
     * contacts get a dialog linking to a help page. With a usable stored firmware version (not
     * empty, "0" or "1") the purchase page opens at once; otherwise the version is requested, and
     * the RET_GET_DEVICE_INFO branch opens the page when it arrives.
     */
    private void toCloudService(String key) {
        if (contact != null) {
            if (contact.getAddType() == 1) {
                String cur_version = contact.cur_version;
                if (!TextUtils.isEmpty(cur_version) && !"0".equals(cur_version) && !"1".equals(cur_version)) {
                    toVasServiceBuyPage(key, contact.cur_version);
                } else {
                    dialog = new NormalDialog(mContext);
                    dialog.showLoadingDialog2();
                    dialog.setCanceledOnTouchOutside(false);
                    P2PHandler.getInstance().getDeviceVersion(contact.contactId, contact.contactPassword, contact.getDeviceIp());

                    // The task is never cancelled by the reply. When it fires and the fragment
                    // still has an activity, it hops to the UI thread, because Timer runs on its
                    // own thread, then dismisses the loading dialog if open and toasts.
                    Timer timer = new Timer();//如果发送命令后20秒超时
                    timer.schedule(new TimerTask() {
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

                }
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                confirmDialog.setTitle(mContext.getResources().getString(R.string.vas_no_master));
                confirmDialog.setTxButton(mContext.getResources().getString(R.string.vas_show_resolvent));
                confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, ValueAddedWebActivity.class)
                                .putExtra("url", WebApiConstants.AddedServer.KEY_VALUEADDED_HELE_ADD));
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Collects the current device, device list and user phone as strings from VasGetInfoUtils. It
     * opens the web purchase page with them and with the key as url, then finishes this activity.
     */
    private void toVasServiceBuyPage(String key, String cur_version) {

        String currentDevices = VasGetInfoUtils.getCurDeviceInfo(contact);
        String deviceList = VasGetInfoUtils.getVasDeviceList(mContext);
        String curPhone = VasGetInfoUtils.getCurUserPhone(mContext);
        getActivity().startActivity(
                new Intent(getActivity(), ValueAddedWebActivity.class)
                        .putExtra("url", key)
                        .putExtra("deviceList", deviceList)
                        .putExtra("currentDevice", currentDevices)
                        .putExtra("currentTel", curPhone)
        );
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().finish();
                break;
            case R.id.iv_filter:
                showChooseTimeDialog();
                break;
            case R.id.iv_close_filter:
                isLoadAll = true;
                r_filter.setVisibility(View.GONE);
                list.clear();
                list.addAll(allList);
                adapter.notifyDataSetChanged();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date start;

                try {
                    start = format.parse("1970-01-01 00:00");
                    RecordAdapter.setStartTime(start);
                    searchAllRecord();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Opens the range dialog unless one is already showing, prefilled with the active filter's
     * labels when both are set.
     */
    public void showChooseTimeDialog() {
        if (timeDialog != null && timeDialog.isShowing()) {
            return;
        }
        timeDialog = new ChooseTimePeriodDialog(mContext);
        timeDialog.setItemOnClickListener(new ChooseTimePeriodDialog.ItemOnClickListener() {
            @Override
            public void onSearchClick(String start, String end) {
                // Empty fields and a start after the end are rejected with a toast; equal times
                // are accepted.
                if (TextUtils.isEmpty(start)) {
                    T.showShort(mContext, R.string.search_error1);
                    return;
                }
                if (TextUtils.isEmpty(end)) {
                    T.showShort(mContext, R.string.search_error2);
                    return;
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    // The fields are written before the order check, so a rejected range still
                    // replaces the start and end used by the fault view's retry.
                    LocalPlayBackListFrag.this.start = format.parse(start);
                    LocalPlayBackListFrag.this.end = format.parse(end);
                    if (LocalPlayBackListFrag.this.start.after(LocalPlayBackListFrag.this.end)) {
                        T.showShort(mContext, R.string.search_error3);
                        return;
                    }
                    // The adapter's static start time becomes the range start, which scroll paging
                    // then uses as its lower bound.
                    RecordAdapter.setStartTime(LocalPlayBackListFrag.this.start);
                    if (timeDialog != null && timeDialog.isShowing()) {
                        timeDialog.dismiss();
                    }
                    // showFilter must run first: it sets isLoadAll to false and fills startTime
                    // and endTime, which seachRecordByTime and later replies read.
                    showFilter(start, end);
                    seachRecordByTime(LocalPlayBackListFrag.this.start, LocalPlayBackListFrag.this.end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        String start_time = tx_start_time.getText().toString();
        String end_time = tx_end_time.getText().toString();
        if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
            timeDialog.startEndTime(start_time, end_time);
        }
        timeDialog.showDialog();

    }

    /**
     * Empties the shown rows and puts up the loading view, then asks the device for files between
     * start and end; the receiver merges the reply.
     */
    private void search(Date start, Date end) {
        list.clear();
        adapter.notifyDataSetChanged();
        setViewByReason(LOAD_VIEW_LOADING);
        if (connectType == 1) {
            P2PHandler.getInstance().getRecordFiles(
                    contact.getRealContactID(),
                    contact.contactPassword,
                    start, end, contact.getDeviceIp());
        } else {
            P2PHandler.getInstance().getRecordFiles(
                    contact.getRealContactID(),
                    contact.contactPassword,
                    start, end, contact.getDeviceIp());
        }
    }

    /**
     * Requests every file from the epoch to a fixed far end, both parsed in the phone's default
     * time zone, and clears any filter. A contact with an empty password is not queried: the
     * activity is finished and the password error dialog is shown instead.
     */
    public void searchAllRecord() {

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

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date start = null, end = null;
        try {
            start = format.parse("1970-01-01 00:00");
            end = format.parse("2035-12-30 23:59");
            // Resetting the adapter's start time to the epoch makes later scroll pages search from
            // the beginning too.
            RecordAdapter.setStartTime(start);
            isLoadAll = true;
            r_filter.setVisibility(View.GONE);
            if (connectType == 1) {
                P2PHandler.getInstance().getRecordFiles(
                        contact.getRealContactID(),
                        contact.contactPassword,
                        start, end, contact.getDeviceIp());
            } else {
                P2PHandler.getInstance().getRecordFiles(
                        contact.getRealContactID(),
                        contact.contactPassword,
                        start, end, contact.getDeviceIp());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether to offer an app update before loading. The records load at once when the
     * contact is missing or offline (onLineState not 1), when no need-update flag is stored for
     * this device, or when a download is already running. Otherwise the server is asked. Every
     * answer, error or toast result then ends in searchAllRecord, except a response that arrives
     * after mContext is gone and the dialog's update-now button.
     */
    private void checkNeeAppUpdate(final Contact contact) {
        r_filter.setVisibility(View.GONE);
        if (contact == null || 1 != contact.onLineState) {
            searchAllRecord();
            return;
        }
        boolean isNeedUpdateApp = SharedPreferencesManager.getInstance().getIsNeedUpdateApp(mContext, contact.contactId);
        if (!isNeedUpdateApp||UpdateManager.getInstance().getIsDowning()) {
            searchAllRecord();
            return;
        }
        HttpSend.getInstance().appUpdate(new SubscriberListener<AppUpdateResult>() {
            @Override
            public void onNext(AppUpdateResult result) {
                if (mContext == null) {
                    return;
                }
                if (Utils.isTostCmd(result)) {
                    T.showLong(mContext, Utils.GetToastCMDString(result));
                    searchAllRecord();
                    return;
                }
                String cmd = result.getError_code();
                switch (cmd) {
                    case "0"://success
                        if (1 == result.getUpdateFlag()) {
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

            @Override
            public void onError(String message, Throwable e) {
                searchAllRecord();
            }
        });
    }

    /**
     * Touches outside do not close this dialog. The close icon loads the records; update-now
     * starts the download through AppUpdateUtil and leaves the list unloaded.
     */
    private void showAppUpdateDialog(final AppUpdateResult result, Contact contact) {
        final AlertDialog updateAppDialog = new AlertDialog
                .Builder(mContext, R.style.Translucent_NoTitle)
                .create();
        updateAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        updateAppDialog.setCanceledOnTouchOutside(false);
        updateAppDialog.show();

        View updateView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_app_strong, null);
        updateView.findViewById(R.id.close_dialog_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAllRecord();
                updateAppDialog.dismiss();
            }
        });
        updateView.findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAppDialog.dismiss();
                AppUpdateUtil.getInstance().startDownload((Activity) mContext, result);
            }
        });
        updateAppDialog.setContentView(updateView);
    }

    /**
     * Chooses between filtering cached rows and asking the device. The cache is used only when
     * allList has rows, its first entry starts at or after endTime and its last at or before
     * startTime. Example with the first entry at 10:00 and the last at 08:00: a filter from 08:30
     * to 09:30 passes both tests and is answered locally. A filter from 07:00 to 09:00 fails
     * because 08:00 is after 07:00, so search runs. Only search uses the start and end arguments;
     * the local path reads the fields.
     */
    public void seachRecordByTime(Date start, Date end) {
        if (allList.size() > 0 && allList.get(0).getStartTime() >= endTime && allList.get(allList.size() - 1).getStartTime() <= startTime) {
            list.clear();
            list.addAll(getListByTime());
            adapter.notifyDataSetChanged();
            return;
        } else {
            list.clear();
            adapter.notifyDataSetChanged();
            search(start, end);
        }
    }

    /**
     * Switches to filtered mode. The strings go to the labels and, converted to milliseconds, into
     * startTime and endTime.
     */
    private void showFilter(String start, String end) {
        isLoadAll = false;
        startTime = Utils.ConvertLongbyTime2(start);
        endTime = Utils.ConvertLongbyTime2(end);
        tx_start_time.setText(start);
        tx_end_time.setText(end);
        r_filter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Marks playback mode in P2PConnect and registers the receiver once; onDestroy clears the
     * mode.
     */
    @Override
    public void onStart() {
        super.onStart();
        P2PConnect.setPlayBack(true);
        if (!receiverIsReg) {
            regFilter();
        }
    }

    /**
     * Unregisters the receiver through the activity it was registered on, and closes a password
     * error dialog still on screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        P2PConnect.setPlayBack(false);
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            passwordErrorDialog.dismiss();
        }
    }

    /**
     * Offers to format the card when three things hold. First, Utils.comparedDateIsMore must
     * accept the stored time of the last format or cancel, with argument 1. Second, at least two
     * new zero-duration files must have been seen. Third, option0's lowest bit must be set; a
     * missing option0 reads as -1, and -1 & 1 is 1, so it passes. The counter is reset only when
     * the prompt is shown.
     */
    public void toShowTFFormat() {
        long cancle_format_time = SharedPreferencesManager.getInstance().getCancleFormatTFTime(mContext, contact.getRealContactID());
        if (Utils.comparedDateIsMore(cancle_format_time, 1) && timeIsZeroCount > 1 && ((option0 & 1) == 1)) {
            showTFFormat();
            timeIsZeroCount = 0;
        }

    }

    /**
     * Examples: "a(0)" and "a(ab)" give true (the parse fails and num stays 0), "a(125)" gives
     * false, and a name without both brackets gives true.
     */
    private boolean timeIsZero(String fileName) {
        // 读取文件名中第一对括号内的数字，为0或无法读取时视为时长为0
        if (fileName == null || fileName.equals("")) {
            return true;
        }
        int start = fileName.indexOf("(");
        int end = fileName.indexOf(")");
        if (start == -1 || end == -1) {
            return true;
        }
        String str = fileName.substring(start + 1, end);
        int num = 0;
        try {
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return num != 0 ? false : true;
    }

    /**
     * Confirm dialog for formatting. Yes, No and cancel all save the current time as this device's
     * last format or cancel time, which toShowTFFormat checks before prompting again.
     */
    private void showTFFormat() {
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(mContext, R.color.selector_gray_text_button, R.color.selector_blue_text_button);
        dialog.setTitle(R.string.tf_damage_to_format);
        dialog.setTextNo(mContext.getResources().getString(R.string.cancel));
        dialog.setTextYes(mContext.getResources().getString(R.string.format));
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Yes sends the format command, then shows the inherited loading dialog with a 15
                // s timeout that toasts a network error. It also sets isFormatTF until the reply
                // arrives.
                if (connectType == 1) {
                    P2PHandler.getInstance().setSdFormat(
                            contact.getRealContactID(),
                            contact.getPassword(), 0x10, contact.getDeviceIp());
                } else {
                    P2PHandler.getInstance().setSdFormat(
                            contact.getRealContactID(),
                            contact.getPassword(), 0x10, contact.getDeviceIp());

                }
                showLoadingDialog(null, 0);
                // Qualified with the outer class because the local ConfirmOrCancelDialog named
                // dialog shadows the inherited loading dialog field.
                LocalPlayBackListFrag.this.dialog.setTimeOut(15000);

                LocalPlayBackListFrag.this.dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        T.showShort(mContext, R.string.net_error);
                    }
                });

                isFormatTF = true;
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext, contact.getRealContactID(), System.currentTimeMillis());

            }
        });
        dialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext, contact.getRealContactID(), System.currentTimeMillis());
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext, contact.getRealContactID(), System.currentTimeMillis());
            }
        });
        dialog.show();
    }

    /**
     * 滚动状态改变时会调用的方法
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads a further page when scrolling stops with the last row visible. The request runs
        // from RecordAdapter.startTime to the last row's date joined with its end time; a last row
        // dated D and ending at 10:15, for example, gives "D 10:15". The reply is merged into
        // allList, which skips rows already held. Nothing is sent when the adapter has no last
        // item or no start time is set.
        int itemsLastIndex = adapter.getCount();
        int lastIndex = itemsLastIndex;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date start = RecordAdapter.startTime;
                RecordFileName lastItem = adapter.getLastItem();
                if (lastItem == null) {
                    return;
                }
                String endTime_string = lastItem.getDate() + " " + lastItem.geteTime();

                if (TextUtils.isEmpty(endTime_string) || start == null) {
                    return;
                }
                Date end = format.parse(endTime_string);
                if (end == null || end.equals("") || start.equals("")) {
                    return;
                }
                // The file-list branch of the receiver hides this overlay again.
                layout_loading.setVisibility(View.VISIBLE);
                if (connectType == 1) {
                    P2PHandler.getInstance().getRecordFiles(
                            contact.getRealContactID(),
                            contact.contactPassword,
                            start, end, contact.getDeviceIp());
                } else {
                    P2PHandler.getInstance().getRecordFiles(
                            contact.getRealContactID(),
                            contact.contactPassword,
                            start, end, contact.getDeviceIp());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * 滚动时一直回调
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // With rows 10 to 19 on screen this gives 20, which equals the count when the list has 20
        // rows.
        visibleLastIndex = firstVisibleItem + visibleItemCount;
    }

    /**
     * Dismisses the connecting dialog opened by a row tap, if it is still up.
     */
    public void closeDialog() {
        if (playBackDialog != null && playBackDialog.isShowing()) {
            playBackDialog.dismiss();
        }
    }

    /**
     * Builds a new empty view for the reason and installs it through setListEmptyView, replacing
     * the previous one.
     */
    private void setViewByReason(int reason) {
        final View ev;
        switch (reason) {
            case LOAD_VIEW_LOADING:
                ev = LayoutInflater.from(mContext).inflate(R.layout.fragment_loading, null);
                setListEmptyView(ev);
                break;
            case LOAD_VIEW_FOULT:
                ev = LayoutInflater.from(mContext).inflate(R.layout.fragment_fault, null);
                setListEmptyView(ev);
                // Tapping the fault view retries what failed: a full load while no filter is set,
                // otherwise the time search with the last parsed start and end.
                ev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLoadAll) {
                            setViewByReason(LOAD_VIEW_LOADING);
                            searchAllRecord();
                        } else {
                            seachRecordByTime(start, end);
                        }

                    }
                });
                break;
            case LOAD_VIEW_NOSDCARD:
                ev = LayoutInflater.from(mContext).inflate(R.layout.fragment_nosdcard, null);
                TextView viewById = (TextView) ev.findViewById(R.id.tv_start_cloud_storage);
                // The cloud-storage button appears only when the host asked for cloud playback,
                // VasGetInfoUtils reports support, and the contact's add type is not 2.
                if (isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact.getAddType() != 2) {
                    viewById.setVisibility(View.VISIBLE);
                    viewById.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isClickToStartBtn = true;
                            if (LanguageTypeUtil.isViLang(mContext)) {
                                toCloudService(WebApiConstants.AddedServer.KEY_VALUEADDED_HOME_VI);
                            } else {
                                toCloudService(WebApiConstants.AddedServer.KEY_VALUEADDED_STORAGE);
                            }
                        }
                    });
                } else {
                    viewById.setVisibility(View.GONE);
                }
                setListEmptyView(ev);
                break;
            case NO_PERMISSION:
                // The permission and no-video reasons reuse the fault layout with other text and,
                // unlike the fault case, get no retry listener.
                ev = LayoutInflater.from(mContext).inflate(R.layout.fragment_fault, null);
                TextView default_text = (TextView) ev.findViewById(R.id.default_text);
                String hdl = getResources().getString(R.string.insufficient_permissions);
                default_text.setText(hdl);
                setListEmptyView(ev);
                break;
            case LOAD_VIEW_NOVIDEO:
                ev = LayoutInflater.from(mContext).inflate(R.layout.fragment_fault, null);
                TextView tv = (TextView) ev.findViewById(R.id.default_text);
                String str11 = getResources().getString(R.string.no_video_file);
                tv.setText(str11);
                setListEmptyView(ev);
                break;
        }
    }

    /**
     * Starts the view as GONE because ListView.setEmptyView shows it only while the adapter is
     * empty. The previous empty view is removed from the list's parent first, so just one is
     * attached, and the new one is added to that parent with full-size layout params.
     */
    private void setListEmptyView(View ev) {
        ev.setVisibility(View.GONE);
        ev.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.ev != null) {
            ((ViewGroup) list_record.getParent()).removeView(this.ev);
        }
        ((ViewGroup) list_record.getParent()).addView(ev);
        this.ev = ev;
        list_record.setEmptyView(ev);
    }

    /**
     * Keeps allList's order and includes both ends: with startTime 1000 and endTime 2000, rows
     * starting at 1000 and 2000 stay and one at 2001 is dropped.
     */
    private ArrayList<RecordFileName> getListByTime() {
        ArrayList<RecordFileName> li = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            long time = allList.get(i).getStartTime();
            if (time >= startTime && time <= endTime) {
                li.add(allList.get(i));
            }
        }
        return li;
    }

    /**
     * Handles the password error dialog's buttons: either dismissal button closes the activity,
     * and entering a password retries with it.
     */
    BaseFragment.pwdErrorClickListener listener = new BaseFragment.pwdErrorClickListener() {
        @Override
        public void knowClick() {
            getActivity().finish();
        }

        @Override
        public void cancleClick() {
            getActivity().finish();
        }

        @Override
        public void inputPwdClick(InputPasswordDialog dialog, String contactId, String pwd) {
            // Input is checked before the dialog closes. It is rejected when empty, longer than 30
            // characters or starting with '0', so "0123" fails and "1234" passes.
            if (TextUtils.isEmpty(pwd)) {
                T.showShort(mContext, R.string.not_empty);
                return;
            }
            if (pwd.length() > 30 || pwd.charAt(0) == '0') {
                T.showShort(mContext, R.string.device_password_invalid);
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            // The typed password is kept as userPassword and its P2PHandler.EntryPassword form as
            // contactPassword. The stored contact is saved locally and through NetDeviceOptioner
            // with a modify time in whole seconds, the check is resent, and the list reloads with
            // the updated contact. If FList has no contact for the ID, nothing happens beyond
            // closing the dialog.
            String contactPassword = P2PHandler.getInstance().EntryPassword(pwd);
            Contact contact = FList.getInstance().isContact(contactId);
            if (contact != null) {
                contact.userPassword = pwd;
                contact.contactPassword = contactPassword;
                contact.defenceState = 2;
                contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                FList.getInstance().update(contact);
                NetDeviceOptioner.getInstance().modifyDevice(contact);
                P2PHandler.getInstance().checkPassword(contactId, contactPassword, contact.getDeviceIp());
                LocalPlayBackListFrag.this.contact = contact;
                list.clear();
                adapter.notifyDataSetChanged();
                setViewByReason(LOAD_VIEW_LOADING);
                searchAllRecord();

            }
        }
    };

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public int getConnectType() {
        return connectType;
    }

    /**
     * Set by the host; every file request and the format command read it.
     */
    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    /**
     * Set by the host; a null listener is skipped.
     */
    public void setOnLocalPlaybackListener(OnLocalPlaybackListener onLocalPlaybackListener) {
        this.onLocalPlaybackListener = onLocalPlaybackListener;
    }

    /**
     * onFilter gets true when allList has rows after a reply, and false when the device reports no
     * SD card.
     */
    public interface OnLocalPlaybackListener {
        void onFilter(boolean isShow);
    }
}
