/*
 * A fragment holding the talk, screenshot and local-record buttons shown over a live monitor view.
 * It inflates its layout and wires the talk button by device type and open-door support, both read
 * from ApMonitorActivity's static state. It also registers a broadcast receiver that rewires that
 * button when a new monitor starts. Talk and screenshot clicks go to the host ApMonitorActivity,
 * while recording calls P2PHandler directly. The recording state (isRecord, pathName) is shared by
 * record(), setIvRecordImg and setFileName. The receiver is registered in onCreateView and
 * unregistered in onDestroy.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.landalia.activity.ApMonitorActivity;
import com.landalia.data.Contact;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

public class MonitorOneFragment extends Fragment implements OnClickListener {
    private Context mContext;
    private View view;
    ImageView iv_speak;
    ImageView iv_screenshot;
    ImageView iv_record;
    /**
     * Guards unregistering so onDestroy calls unregisterReceiver only after a registration and
     * only once.
     */
    boolean isRegFilter = false;
    /**
     * Set true on a NEW_MONITOR broadcast and false on RET_DEVICE_NOT_SUPPORT.
     */
    boolean isSupport = true;
    /**
     * Chooses what record() does: false starts a recording, true stops it.
     */
    boolean isRecord = false;
    /**
     * Path of the current recording, saved to the gallery when recording stops; set on start or by
     * the host via setFileName.
     */
    String pathName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monitor_one, container, false);
        // mContext must be set before regFilter, which registers the receiver on it.
        mContext = getActivity();
        initUI(view);
        regFilter();
        return view;
    }

    public void initUI(View view) {
        iv_speak = (ImageView) view.findViewById(R.id.iv_speak);
        iv_screenshot = (ImageView) view.findViewById(R.id.iv_screenshot);
        iv_record = (ImageView) view.findViewById(R.id.iv_record);
        iv_screenshot.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        // Device type 5, or any open-door device, toggles talk with clicks, and open-door devices
        // also show the pressed image at once. For example, contactType 3 without open-door gets
        // hold-to-talk through speakListener.
        if (ApMonitorActivity.mContact.contactType != 5 && !ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnTouchListener(speakListener);
        } else if (ApMonitorActivity.mContact.contactType == 5 && !ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnClickListener(this);
        } else if (ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnClickListener(this);
            setSendVoidSpeak();
        }
    }

    /**
     * Hold-to-talk: press starts speaking and shows the pressed image, release or cancel stops.
     * Returning true from ACTION_DOWN keeps the later move and up events coming to this view, and
     * it also keeps any click listener from firing.
     */
    OnTouchListener speakListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mContext instanceof BaseMonitorActivity)
                        ((ApMonitorActivity) mContext).speak();
                    iv_speak.setImageResource(R.drawable.portrait_speak_p);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (mContext instanceof BaseMonitorActivity)
                        ((ApMonitorActivity) mContext).noSpeak();
                    iv_speak.setImageResource(R.drawable.portrait_speak);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
                default:
                    return false;
            }
        }
    };

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.NEW_MONITOR");
        filter.addAction("com.dranovio.ieye.RET_DEVICE_NOT_SUPPORT");
        mContext.registerReceiver(br, filter);
        isRegFilter = true;
    }

    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to -1 and false, which initSpeark maps to hold-to-talk. The
            // image is reset to idle first, so a pressed look from the previous monitor does not
            // remain.
            if (intent.getAction().equals("com.dranovio.ieye.NEW_MONITOR")) {
                int deviceType = intent.getIntExtra("deviceType", -1);
                boolean isOpenDor = intent.getBooleanExtra("isOpenDor", false);
                setSendVoidNoSpeak();
                initSpeark(deviceType, isOpenDor);
                isSupport = true;
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DEVICE_NOT_SUPPORT")) {
                isSupport = false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_screenshot:
                if (mContext instanceof BaseMonitorActivity) {
                    MobileStatUtils.onEvent(mContext, "screenShot", "Screenshots vertical screen");
                    ((ApMonitorActivity) mContext).ScreenShot(-1);
                }
                break;
            case R.id.iv_record:
                record();
                ((ApMonitorActivity) getActivity()).setIvRecordbackground(isRecord);
                break;
            case R.id.iv_speak:
                if (mContext instanceof BaseMonitorActivity) {
                    // The host's static isSpeak flag decides the direction of the toggle, and the
                    // image follows it.
                    if (!ApMonitorActivity.isSpeak) {
                        ((ApMonitorActivity) mContext).speak();
                        setSendVoidSpeak();
                    } else {
                        ((ApMonitorActivity) mContext).noSpeak();
                        setSendVoidNoSpeak();
                    }
                }
                break;
        }
    }

    private void startMoniterRecoding(Contact mContact) {
        MobileStatUtils.onEvent(mContext, "videoToLocal", "Video to the local");
        try {
            // The name is built from NpcCommon.mThreeNum and the contact. Either exception shows
            // the SD-card-missing message and returns without recording.
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, mContact);
        } catch (NoSuchFieldException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }
        // If name lookup throws, no recording is attempted.
        if (P2PHandler.getInstance().starRecoding(pathName)) {
            // isRecord is set and the host receives the path only when P2PHandler reports a
            // successful start.
            isRecord = true;
            iv_record.setImageResource(R.drawable.bg_button_localrecode_on);
            T.showLong(mContext, R.string.recoder_start);
            ((ApMonitorActivity) getActivity()).setFileName(pathName);
        } else {
            T.showLong(mContext, "30403002");
        }
    }

    /**
     * 停止本地录制
     */
    private void stopMoniterReocding() {
        // Cleared before the stop result is known, so a failed stop still leaves the fragment idle
        // and the idle image set below.
        isRecord = false;
        int result = P2PHandler.getInstance().stopRecoding();
        // A nonzero result counts as a successful stop and the file at pathName is saved to the
        // gallery; zero shows the recording-error message.
        if (result != 0) {
            T.showLong(mContext, R.string.recoder_stop);
            Utils.saveImgToGallery(pathName, 1);
        } else {
            T.showLong(mContext, R.string.recoder_error);
        }
        iv_record.setImageResource(R.drawable.bg_button_localrecode);
    }

    public void record() {
        // Ignored while the host blocks clicks or within Utils' fast double-click window.
        if (!ApMonitorActivity.userCanClick)
            return;
        if (Utils.isFastDoubleClick())
            return;
        //开始录制
        if (!isRecord) {
            startMoniterRecoding(ApMonitorActivity.mContact);
        } else {
            stopMoniterReocding();
        }
    }

    /**
     * @param isRecord true：正在录制  false：没有录制
     */
    public void setIvRecordImg(boolean isRecord) {
        // Only syncs the flag and image when recording state changes outside this fragment; it
        // does not start or stop a recording.
        this.isRecord = isRecord;
        if (isRecord)
            iv_record.setImageResource(R.drawable.bg_button_localrecode_on);
        else
            iv_record.setImageResource(R.drawable.bg_button_localrecode);
    }

    /**
     * 设施语音
     *
     * @param deviceType 　设备类型
     * @param isOpenDoor 是否有开锁功能
     */
    public void initSpeark(int deviceType, boolean isOpenDoor) {
        //////根据设备类型支持情况来判断设施语音事件
        if (deviceType != 5 && !isOpenDoor) {
            // Same cases as initUI. Here the click branches clear the touch listener so a monitor
            // switch out of hold-to-talk leaves only click handling.
            iv_speak.setOnTouchListener(speakListener);
        } else if (deviceType == 5 && !isOpenDoor) {
            iv_speak.setOnTouchListener(null);
            iv_speak.setOnClickListener(this);
        } else if (isOpenDoor) {
            iv_speak.setOnTouchListener(null);
            iv_speak.setOnClickListener(this);
            setSendVoidSpeak();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        changeUI();
    }

    private void changeUI() {
        if (iv_speak != null && iv_screenshot != null) {
            iv_speak.getMeasuredWidth();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same mContext the receiver was registered on.
        if (isRegFilter) {
            mContext.unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    public void setSendVoidSpeak() {
        iv_speak.setImageResource(R.drawable.portrait_speak_p);
    }

    public void setSendVoidNoSpeak() {
        iv_speak.setImageResource(R.drawable.portrait_speak);
    }

    /**
     * Lets the host set the path that stopMoniterReocding later saves to the gallery.
     */
    public void setFileName(String fileName) {
        this.pathName = fileName;
    }
}
