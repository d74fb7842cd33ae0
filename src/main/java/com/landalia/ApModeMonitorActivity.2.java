package com.landalia;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.vallavel.elog.ELog;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.Sensor;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.HeaderView;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

//软AP模式下的监视界面
public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    HeaderView header_view;
    NormalDialog loadDialog;
    // 监视界面标题控件
    MonitorTitleView titleView;
    AlarmCloseVoice alarmClose;
    SwitchPopwindow switchPop;
    private RememberPontPopWindow prepointPop;
    Handler whitelightHandler;
    ImageView iv_defence_state;

    int connectType;
    boolean isReject = false;
    boolean connectSenconde = false;
    boolean isMonitoring = false;
    private int defenceState = 0;
    boolean isDefencePermission = true;//判断是否有布防撤防的权限。

    /**
     * Preset bitmask from the device; -1 until the first preset reply.
     */
    public byte PrePointInfo = -1;

    private int screenOrientation;// 设备当前的横竖屏状态

    // 横竖屏切换模块
    OrientationEventListener mOrientationEventListener;

    private boolean isSupportPrepoint = false;

    boolean isSupportFoucusZoom = false;

    int currentPosition = 0;

    boolean isCallAnother = false;

    boolean isSurpportOpenDoor = false;
    MonitorLoadErrorView loadErrorView;
    boolean isRequestRecord = false;

    /**
     * Lock state from the device; -1 until a reply arrives.
     */
    int lockState = -1;
    private int lockIndex = -1;


    MenuRecycleView control_list;


    RelativeLayout rl_zoom;
    VerticalSeekBar seebar_zoom;

    private Contact contact;


    MenuItemView whitelight;



    /**
     * 0 when no preset image download is pending, 1 after the first request, 2 after a retry.
     */
    private int isSend;
    private String imgPath;
    /**
     * Retries made for the current preset image download; reset to 0 after two.
     */
    private int sendCount;


    AlarmMessage alarmMessage;

    private MenuItemView lampItem;
    private MenuItemView redLightItem;

    private MenuItemView cameraZoomItem;

    // 白光灯的状态。数值：-1 初始状态
    int lightState = -1;
    /**
     * 白光功能支持设备：1 支持，其他不支持
     */
    int lightSupport;

    /**
     * 广播
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        // Handles every device reply for this screen. Most branches accept a reply only when its
        // device ID matches the real or IP ID of the current contact.
        @Override
        public void onReceive(Context context, Intent intent) {
            ELog.hdl("action = " + intent.getAction());

            if (intent.getAction().equals("com.dranovio.ieye.P2P_ACCEPT")) {// 打开视频
                frushFishEyeShape();
                int[] types = intent.getIntArrayExtra("type"); // type[0] ptz类型
                // Panorama devices ignore the type and scale sent in the intent and use type 1 and
                // scale 2. Other devices need at least two entries in types.
                if (contact.isPanorama()) {
                    P2PView.type = 1;
                    P2PView.scale = 2;
                    setPanorama(contact.getSubType());
                } else {
                    P2PView.type = types[0];
                    P2PView.scale = types[1];
                    setPanorama(0);
                }

                // 宽高比，需要传给P2Pview
                getRatio(types);
                // The window is resized only after type and scale are set, so it uses the new
                // values.
                pView.changeWindow();

                boolean isFlip = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_horizontal_flip");
                boolean isMirror = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_vertical_flip");
                gestureFlip(isFlip, isMirror);
                openAudio();
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_READY")) {// 解码器准备就绪
                pView.sendStartBrod();
                StartGetBitRate();
                if (isSurpportOpenDoor) {
                    // When permission management is on and the device was not added by its owner
                    // (addType 0), addType 2 needs permission 4 to talk. Every other case starts
                    // talking directly.
                    if (contact.isStartPermissionManage() && contact.getAddType() != 0) {

                        if (contact.getAddType() != 2 || contact.hasPermission(4)) {

                            speak();
                        }
                    } else {

                        speak();
                    }

                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_P2PDISPLAY")) {// 开始显示
                // Orientation changes are followed only once video is on screen.
                mOrientationEventListener.enable();
                pView.setBackgroundColor(getResources().getColor(R.color.alpha));
                connectSenconde = true;
                isMonitoring = true;
                isCallAnother = false;
                header_view.setVisibility(View.GONE);

                initDisplay();
                showDisplay();
                initTimeTextView();
                if (loadErrorView != null) {
                    loadErrorView.setVisibility(View.GONE);
                }
                boolean isRecord = SharedPreferencesManager.getInstance().getSystemSet(context, "alarm_monitor_auto_record");
                // Auto-recording needs both this screen's request and the system setting.
                if (isRequestRecord && isRecord) {
                    delayStartRecord();
                }

                showGuideLayout(0);

            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_REJECT")) {
                String errorMsg = intent.getStringExtra("error");
                int code = intent.getIntExtra("code", 9);
                // Code 9 while switching to another device is expected, so no error is shown and
                // the screen stays open.
                if (code == 9 && isCallAnother) {
                    return;
                }
                showError(errorMsg, code);
                ELog.hdl( "error = " + errorMsg + ",code = " + code + ",isReject = " + isReject + "connectType = " + connectType);

                // With connectType 1 and no user reject, code 9 asks before hanging up. Otherwise
                // the monitor closes.
                if (code == 9) {
                    if (connectType == 1 && !isReject) {
                        showSingleHangupDialog();
                    } else
                        reject();
                }


            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE")) {//显示单窗口时, 窗口上的人数变化

                int number = intent.getIntExtra("number", -1);
                int isRecording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);
                if (titleView != null) {
                    // Devices with addType 2 get the watcher count with false; all others get it
                    // with true.
                    if (contact.getAddType() == 2) {
                        titleView.setWatchNumber(number, false);
                    } else {
                        titleView.setWatchNumber(number, true);
                    }

                }


            } else if (intent.getAction().equals("com.dranovio.ieye.RET_TF_VIDEO_STATE")) {//设备录像状态
                int isRecording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType_state = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT")) {
                int resultCode = intent.getIntExtra("result", -1);
                if (resultCode == 80) {
                    ShowRecordStateView(screenOrientation, 1);
                    T.showShort(context, R.string.sd_format_success);
                } else if (resultCode == 81) {
                    T.showShort(context, R.string.sd_format_fail);
                } else if (resultCode == 82) {
                    T.showShort(context, R.string.sd_no_exist);
                } else if (resultCode == 103) {
                    T.showShort(context, R.string.being_video);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE")) {//设备布防撤防状态的返回。

                String mContactId = intent.getStringExtra("contactId");
                int state = intent.getIntExtra("state", -1);
                // Only replies for this device, under either its real ID or its IP ID, with a
                // state of exactly 0 or 1 change the shown defence state.
                if (!TextUtils.isEmpty(mContactId) && (mContactId.equals(contact.getRealContactID()) || mContactId.equals(contact.getIpContactId())) && (state == 1 || state == 0)) {
                    defenceState = state;
                    changeDefenceState();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_REMOTE_DEFENCE")) {//返回布防撤防的操作结果。

                int defenceResult = intent.getIntExtra("state", -1);
                // A result of 0 means the set succeeded. The state is flipped locally instead of
                // being re-read, so defenceState must still match the device from the last get.
                // The new value is also copied into FList so other screens see it.
                if (defenceResult == 0) {
                    if (defenceState == 1) {
                        defenceState = 0;
                    } else {
                        defenceState = 1;
                    }
                    changeDefenceState();
                    FList.getInstance().setDefenceState(contact.getIpContactId(), defenceState);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE")) {//是否有布防撤防的权限返回结果。

                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                if (contactId.equals(contact.getRealContactID()) || contactId.equals(contact.getIpContactId())) {

                    // 9996 removes the defence permission, and any other result gives it back.
                    if (result == 9996) {//没有权限

                        isDefencePermission = false;
                    } else {
                        isDefencePermission = true;
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE")) {//底线设防的状态返回。

                int iSrcID = intent.getIntExtra("iSrcID", 0);
                byte boption = intent.getByteExtra("boption", (byte) -1);
                byte[] data = intent.getByteArrayExtra("data");
                if (boption == 1) {
                    // Shorter payloads are dropped before the reads at offsets 4, 5, 9 and 10.
                    if (data.length < 14) {
                        return;
                    }
                    int defenceAreaState = Utils.bytesToInt(data, 5);
                    int alarmMsgState = Utils.bytesToInt(data, 10);
                    paserSensorData(data, data[4], defenceAreaState, data[9], alarmMsgState);
                    getLampState((byte) 1);

                }
                // SwitchPopState becomes 1 on any work-mode reply, not only on success, so the
                // popup stops waiting for sensor data.
                SwitchPopState = 1;
                if (switchPop != null) {
                    switchPop.getSensored(SwitchPopState);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_LAMPSTATE")) {

                int iSrcID = intent.getIntExtra("iSrcID", 0);
                byte boption = intent.getByteExtra("boption", (byte) -1);
                byte[] data = intent.getByteArrayExtra("data");
                if (boption == 1) {
                    // The sensor is found from the bytes at offset 4, and data[3] carries its lamp
                    // state.
                    Sensor sensor = getSensorByData(data, 4);
                    if (sensor != null) {
                        sensor.setLampState(data[3]);
                        if (switchPop != null) {
                            switchPop.getSensored(SwitchPopState);
                            switchPop.updataswitch(getSensorPosition(sensor));
                        } else {
                            Log.e("dxsTest", "switchPop为空");
                        }
                    } else {
                        Log.e("dxsTest", "sensor为空");
                    }
                } else if (boption == 10) {
                    Sensor sensor = getSensorByData(data, 4);
                    if (sensor != null) {
                        getLampState((byte) 1, sensor);
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_PRESET_POS")) {

                int result = intent.getIntExtra("state", -1);
                if (result == 9998) {

                    T.showShort(context, R.string.net_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.GET_PREPOINT_SURPPORTE")) {//获取是否支持预置点

                String devId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", 0);
                if (devId.equals(contact.getRealContactID()) || devId.equals(contact.getIpContactId())) {
                    if (result != 0) {
                        // Presets are fetched only once the device reports support.
                        Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 2, 0, contact.getDeviceIp());
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_PRESETMOTOROS")) {

                byte[] result = intent.getByteArrayExtra("result");
                // result[1] 0 only stores the preset bitmask. 1 also marks support, shows the
                // saved locations and adds a preset menu item.
                if (result[1] == 0) {
                    PrePointInfo = result[3];
                } else if (result[1] == 1) {
                    isSupportPrepoint = true;
                    PrePointInfo = result[3];
                    setLocation(Utils.getByteBinnery(PrePointInfo, true));
                    MenuItemView prepoint_item = new MenuItemView(context);
                    prepoint_item.buildDefualtType(R.drawable.monitor_control_memory_point, R.drawable.monitor_control_memory_point_p);
                    prepoint_item.setFunType(0);
                    prepoint_item.setOnClickMenuItemViewListener(itemViewListener);
                    control_list.addItem(prepoint_item);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_PRESETMOTOROS")) {
                hindLoadingDialog();
                byte[] result = intent.getByteArrayExtra("result");
                if (result[1] == 0) {
                    // A snapshot of the new preset index is taken only when the set succeeded.
                    captureScreen(result[3]);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS")) {
                byte[] result = intent.getByteArrayExtra("result");
                hindLoadingDialog();
                if (prepointPop != null) {
                    prepointPop.DeletePrepoint(result[3]);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS")) {
                int isNew = intent.getIntExtra("isNew", 0);
                if (isNew == 0) {
                    byte[] result = intent.getByteArrayExtra("result");
                    // This loop captures only when result[3] is one of 0 to 4, and then only once.
                    // Any other index is ignored.
                    for (int i = 0; i < 5; i++) {
                        if (result[3] == i) {
                            captureScreen(result[3]);
                        }
                    }

                } else {
                    byte[] data = intent.getByteArrayExtra("data");
                    if (data[2] == 1) {
                        // The path is the 64 bytes that start at offset 4, so data must hold at
                        // least 68 bytes. data[3] is the preset index used to name the local file.
                        byte[] result2 = new byte[64];
                        System.arraycopy(data, 4, result2, 0, result2.length);
                        imgPath = Utils.arryToString(result2);
                        Log.e("wxy", "imgPath:" + imgPath);
                        File file = new File(AppConfig.Relese.PREPOINTPATH);
                        if (!file.exists())
                            file.mkdirs();
                        P2PHandler.getInstance().GetAllarmImage(contact.getIpContactId(), contact.getPassword(), imgPath, Utils.getPrepointPath(contact.contactId, data[3]));
                        isSend = 1;
                    }

                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_ALLARMIMAGE")) {
                // Image replies are ignored unless a preset snapshot download is pending. isSend
                // is 0 when idle, 1 after the first request and 2 after a retry.
                if (isSend != 0) {
                    String path = intent.getStringExtra("filename");
                    int errorCode = intent.getIntExtra("errorCode", -1);
                    if (errorCode != 0) {
                        // A failed download is retried until sendCount reaches 2, then sendCount
                        // resets to 0 with no further request. For example, fail (0→1), fail
                        // (1→2), fail again: reset to 0 and stop, so three attempts in all. isSend
                        // keeps its nonzero value after giving up.
                        if (sendCount != 2) {
                            P2PHandler.getInstance().GetAllarmImage(contact.getIpContactId(), contact.getPassword(), imgPath, path);
                            isSend = 2;
                            sendCount++;
                        } else {
                            sendCount = 0;
                        }
                    } else {

                        if (prepointPop != null) {
                            prepointPop.addPrepoint(Utils.getPointFromPointPath(path));
                        }

                        // Closing the gate here means a later image reply does not add the same
                        // preset twice.
                        isSend = 0;
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.GET_LAMP_STATUS")) {
                int state = intent.getIntExtra("result", -1);
                String devId = intent.getStringExtra("deviceId");
                // Only the real ID is accepted here. A state of 1 shows the switch as off, and any
                // other value except -1 shows it as on.
                if (!devId.equals(contact.getRealContactID())) {
                    return;
                }
                if (state != -1) {
                    // The lamp item is built once and reused on later replies.
                    if (lampItem == null) {
                        lampItem = new MenuItemView(context);
                        lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff, R.drawable.lighton, R.drawable.lighton, R.drawable.switch_loading);
                        lampItem.setFunType(3);
                        lampItem.setShowPosition(5);
                        lampItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    if (state == 1) {
                        lampItem.setOpen(false);
                    } else {
                        lampItem.setOpen(true);
                    }
                    control_list.addItem(lampItem);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.SET_LAMP_STATUS")) {
                int result = intent.getIntExtra("result", -1);
                String contactId = intent.getStringExtra("deviceId");
                if (!contactId.equals(contact.getRealContactID()) && !contactId.equals(contact.getIpContactId()))
                    return;
                Log.i("dxslamp", "result1-->" + result);
                if (result == 0) {
                    setLampState(true);
                    T.showShort(context, R.string.set_wifi_success);
                } else {
                    setLampState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_SET_LAMP_STATUS")) {
            } else if (intent.getAction().equals("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING")) {//监听设备报警

                alarmMessage = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
                int messageType = intent.getIntExtra("messagetype", -1);
                // Type 1 alarms from this device show the close-voice control when addType is not
                // 2 or permission 6 is held. Alarms from other devices, and every type 2 message,
                // open a message dialog.
                if (messageType == 1) {
                    if (alarmMessage.getAlarmId().equals(contact.contactId)) {
                        int alarm_type = intent.getIntExtra("alarm_type", 0);
                        if (contact.getAddType() != 2 || contact.hasPermission(6)) {
                            showAlarmCloseVoice(alarm_type);
                        }
                    } else {

                        String message = Utils.getAlarmMessage(alarmMessage);
                        NewMessageDialog(message, alarmMessage.getAlarmId(), alarmMessage.isSupportDelete(), alarmMessage);
                    }
                } else if (messageType == 2) {
                    String message = Utils.getAlarmMessage(alarmMessage);
                    NewMessageDialog(message, alarmMessage.getAlarmId(), alarmMessage.isSupportDelete(), alarmMessage);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION")) {//得到自动聚焦

                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);

                if (deviceId.equals(contact.getRealContactID()) || deviceId.equals(contact.getIpContactId())) {
                    if (result == 0) {
                        isSupportFoucusZoom = true;
                        // Only positions 0 to 10 are accepted, and the zoom bar is shown only for
                        // those.
                        if (value >= 0 && value <= 10) {
                            currentPosition = value;
                            seebar_zoom.setProgress(value);
                            rl_zoom.setVisibility(View.VISIBLE);

                        }
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION")) {
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);
                if (deviceId.equals(contact.getRealContactID()) || deviceId.equals(contact.getIpContactId())) {
                    if (result == 0) {
                        currentPosition = value;
                        seebar_zoom.setProgress(value);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.DELETE_BINDALARM_ID")) {
                int result = intent.getIntExtra("deleteResult", 1);
                int messageType = intent.getIntExtra("resultType", -1);
                // The loading dialog closes whatever the result is.
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.dismiss();
                if (result == 0) {
                    if (messageType == 1) {
                        T.showShort(context, R.string.set_wifi_success);
                    }
                } else if (result == -1) {
                    T.showShort(context, R.string.device_not_support);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD")) {//返回密码校验的结果。
                int result = intent.getIntExtra("result", -1);
                String contactId = intent.getStringExtra("deviceId");
                if (!contactId.equals(contact.contactId) && !contactId.equals(contact.getIpMark())) {
                    return;
                }
                // For 9999, an owner-added device (addType 0) shows a wrong password. Any other
                // add type shows insufficient permissions.
                if (result == 9999) {
                    if (contact.getAddType() == 0) {
                        loadErrorView.setError(getResources().getString(R.string.password_error));
                    } else {
                        loadErrorView.setError(getResources().getString(R.string.insufficient_permissions));
                    }

                } else if (result == 9998) {//密码验证超时

                    // A timeout sends the same password check again.
                    P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                } else if (result == 9997) {

                    // A 9997 result is acted on only while the loading dialog is still up, which
                    // marks a check started from this screen. A late reply does nothing, so the
                    // control screen is not opened unasked.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    } else {
                        return;
                    }

                    if (contact == null || contact.contactId == null) return;

                    Contact contact2 = null;
                    // In AP mode the device is reached through a new contact with password "0",
                    // type 7, mode 1 and the AP device IP. If the IP lookup fails, the address
                    // stays as the new Contact set it.
                    if (FList.getInstance().isApMode(contact.contactId)) {
                        contact2 = new Contact();
                        contact2.contactName = contact.contactName;
                        contact2.contactPassword = "0";
                        contact2.messageCount = 0;
                        contact2.contactId = contact.contactId;
                        contact2.contactType = 7;
                        try {
                            contact2.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        contact2.mode = 1;
                    } else {
                        contact2 = contact;
                    }
                    Intent data = new Intent();
                    data.setClass(context, MainControlActivity.class);
                    data.putExtra("contact", contact2);
                    data.putExtra("type", contact.contactType);
                    data.putExtra("connectType", connectType);
                    data.putExtra("isMonitor", true);
                    context.startActivity(data);

                    // The monitor is closed after the control screen starts, so only one of them
                    // holds the connection.
                    reject();
                } else if (result == 9996) {//没有权限

                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                        T.showShort(context, R.string.insufficient_permissions);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_LOCK_STATE")) {//监视界面时, 获取tcp锁状态；
                lockState = intent.getIntExtra("result", -1);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_GPIO")) {
                T.showShort(context, getString(R.string.gpio_success));
                // The lock icon is reset only after a lock was chosen in the popup.
                if (lockIndex != -1 && lockPop != null) {
                    lockPop.resetLockState(lockIndex);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_WHITELIGHT")) {//白光灯设置

                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    T.showShort(context, getString(R.string.set_wifi_success));
                } else {
                    // The switch was toggled before the reply came back, so a failure flips the
                    // tag back (1 to 0, anything else to 1). The tag must hold an Integer.
                    int tagState = (Integer) whitelight.getTag();
                    if (tagState == 1) {
                        whitelight.setTag(0);
                        showWhiteLight();
                    } else {
                        whitelight.setTag(1);
                        showWhiteLight();
                    }
                    T.showShort(context, getString(R.string.set_wifi_pwd_fail));
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE")) {//白光灯状态

                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                ELog.hdl( "deviceId = " + deviceId + ", contactId = " + contact.getIpContactId() + ", real = " + contact.getRealContactID());
                if (!contact.getRealContactID().equals(deviceId) && !contact.getIpContactId().equals(deviceId)) {
                    return;
                }

                lightState = result;
                // The first state reply builds the item and starts a poll that asks for the state
                // every 30 s, but only when whitelightHandler exists. Later replies only update
                // the tag.
                if (whitelight == null) {
                    whitelight = new MenuItemView(context);
                    whitelight.setTag(result);
                    showWhiteLight();
                    whitelight.setFunType(4);
                    whitelight.setOnClickMenuItemViewListener(itemViewListener);
                    // The item stays hidden until the support reply sets lightSupport to 1.
                    if (lightSupport != 1) {
                        whitelight.setVisibility(View.GONE);
                    }
                    control_list.addItem(whitelight);
                    if (whitelightHandler != null) {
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
                // Only a result of 3 marks support. The item is shown right away only if a state
                // reply already built it (lightState is no longer -1).
                if (result == 3) {
                    lightSupport = 1;
                    if (lightState != -1) {
                        whitelight.setVisibility(View.VISIBLE);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_REDLIGHT_STATE")) {
                // Red light replies are ignored for devices with addType 2.
                if (contact != null && contact.getAddType() == 2) {
                    return;
                }
                int result = intent.getIntExtra("result", -1);

                Log.i("MonitorActivity", "RET_GET_REDLIGHT_STATE" + result);

                String deviceId = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(deviceId)) {
                    return;
                }
                if (result != -1) {
                    if (redLightItem == null) {
                        redLightItem = new MenuItemView(context);
                        redLightItem.buildSwitchLoaddingType(R.drawable.red_light_off, R.drawable.red_light_off,
                                R.drawable.red_light_on, R.drawable.red_light_on,
                                R.drawable.switch_loading);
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

                String deviceId = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(deviceId)) {
                    return;
                }
                if (result != -1) {
                    if (cameraZoomItem == null) {
                        cameraZoomItem = new MenuItemView(context);
                        cameraZoomItem.buildSwitchLoaddingType(R.drawable.double_camera_one, R.drawable.double_camera_one,
                                R.drawable.double_camera_double, R.drawable.double_camera_double,
                                R.drawable.switch_loading);
                        cameraZoomItem.setFunType(8);
                        cameraZoomItem.setShowPosition(8);
                        cameraZoomItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    // Only the byte at index 3 of MyUtils.intToBytes2(result) is read. 1 shows
                    // single camera, 2 shows double, and other values leave the switch as it was.
                    byte[] resulBytes = MyUtils.intToBytes2(result);
                    if (resulBytes[3] == 1) {
                        cameraZoomItem.setOpen(false);
                    } else if (resulBytes[3] == 2) {
                        cameraZoomItem.setOpen(true);
                    }
                    control_list.addItem(cameraZoomItem);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM")) {

                int result = intent.getIntExtra("result", -1);

                Log.i("MonitorActivity", "ACK_RET_SET_DOUBLE_CAMERA_ZOOM" + result);

                String deviceId = intent.getStringExtra("deviceId");
                if (!deviceId.equals(contact.getRealContactID())) {
                    return;
                }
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

                String deviceId = intent.getStringExtra("deviceId");
                if (!deviceId.equals(contact.getRealContactID())) {
                    return;
                }
                if (result == 0) {
                    setRedLightState(true);
                    T.showShort(context, R.string.set_wifi_success);
                } else {
                    setRedLightState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_GPIO")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 9996) {
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_OPEN_DOOR")) {//开门返回的结果

                int result = intent.getIntExtra("state", -1);
                if (result == 9996) {
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DELETE_VISITOR")) {

                String deviceId = intent.getStringExtra("deviceID");
                if (!TextUtils.isEmpty(deviceId)) {
                    deviceId.equals(contact.getRealContactID());
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_PERMISSION_MODIFY")) {

                String contactId = intent.getStringExtra("desID");
                int permission = intent.getIntExtra("permission", -1);
                // A permission change refreshes the talk and head-shake controls. Without
                // permission 6 the alarm and defence views are hidden; with it, settings are
                // fetched again to restore them.
                if (contactId.equals(contact.getRealContactID()) && permission != -1) {
                    contact.setPermission(permission);

                    showSpearkUI();
                    pView.setShakeHeadPermission(hasShakeHeadPermission());

                    if (!contact.hasPermission(6)) {
                        if (alarmClose != null) {
                            alarmClose.setVisibility(View.GONE);
                        }
                        iv_defence_state.setVisibility(View.GONE);

                    } else {
                        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                    }
                }
            } else if ("com.dranovio.ieye.ACK_RET_GET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {//车库门， 获取状态返回

                String contactId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);

            } else if ("com.dranovio.ieye.RET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {//获取到车库门的状态

                String contactId = intent.getStringExtra("deviceId");
                byte[] state = intent.getByteArrayExtra("data");

                boolean isSelf = contactId.equals(contact.getRealContactID());
                boolean isIp = contactId.equals(contact.getIpContactId());

                if (isSelf || isIp) {
                    // state[2] selects the meaning: 1 is a full status that replaces
                    // garageLightState, and 0 is a set result applied on top of the existing
                    // status. The last states are kept so a 9998 set reply can roll the UI back.
                    if (state.length >= 4) {
                        int type = state[2];
                        if (type == 1) {
                            garageLightState = new GarageLightState(state);
                            lastGarageLightState = garageLightState.getLightState();
                            lastExpulsionState = garageLightState.getExpulsionState();
                            setGarageLishtStateUI();

                            // In screen orientation 1 the garage light control is hidden; in any
                            // other orientation it is shown.
                            if (screenOrientation == 1) {
                                if (garageLight != null) {
                                    garageLight.setVisibility(View.GONE);
                                }

                            } else {
                                if (garageLight != null) {
                                    garageLight.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (type == 0) {
                            if (garageLightState != null) {
                                garageLightState.retSetResult(state);
                                lastGarageLightState = garageLightState.getLightState();
                                lastExpulsionState = garageLightState.getExpulsionState();
                                setGarageLishtStateUI();
                            }
                            // Bytes 4 to 11 hold the switched index and its new value. Index 0 is
                            // the light and index 2 is the emergency alert.
                            if (state.length >= 12) {
                                int index = MyUtils.bytesToInt(state, 4);
                                int isOpen = MyUtils.bytesToInt(state, 8);
                                if (index == 0) {
                                    if (isOpen == 1) {
                                        T.showShort(context, R.string.light_open);
                                    } else {
                                        T.showShort(context, R.string.light_close);
                                    }
                                } else if (index == 2) {
                                    if (isOpen == 1) {
                                        T.showShort(context, R.string.emergency_alert_open);
                                        // Removing before posting keeps at most one pending
                                        // runnable, so reopening the alert restarts the 20 s delay
                                        // instead of stacking it.
                                        myHandler.removeCallbacks(runnable);
                                        myHandler.postDelayed(runnable, 20 * 1000);
                                    } else {
                                        T.showShort(context, R.string.emergency_alert_close);
                                        myHandler.removeCallbacks(runnable);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if ("com.dranovio.ieye.ACK_RET_SET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {//设置车库门状态

                String contactId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);

                boolean isSelf = contactId.equals(contact.getRealContactID());
                boolean isIp = contactId.equals(contact.getIpContactId());

                if (isSelf || isIp) {
                    // On 9998 the UI returns to the last states reported by the device. On 9996 it
                    // is only redrawn from the current state.
                    if (result == 9998) {

                        if (garageLightState != null) {
                            garageLightState.setLightState(lastGarageLightState);
                            garageLightState.setExpulsionState(lastExpulsionState);
                            setGarageLishtStateUI();
                        }
                        T.showShort(context, R.string.other_was_checking);


                    } else if (result == 9996) {
                        T.showShort(context, R.string.insufficient_permissions);
                        setGarageLishtStateUI();
                    }
                }
            }
        }

    };

    /**
     * Every menu item routes its click through controlType.
     */
    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {

        @Override
        public void onClick(MenuItemView itemView) {
            controlType(itemView);
        }
    };

    private LockPopWindow lockPop;
    /**
     * Last light state reported by the device, kept to roll back a rejected set.
     */
    private int lastGarageLightState = 0;
    /**
     * Last expulsion state reported by the device, kept to roll back a rejected set.
     */
    private int lastExpulsionState = 0;
    private GarageLightState garageLightState;
    private MenuItemView garageLight;
    /**
     * 0 until the first sensor work-mode reply, then 1.
     */
    private int SwitchPopState = 0;

    /**
     * Bound to the looper of the thread that builds the activity; runs the emergency alert
     * timeout.
     */
    private Handler myHandler = new Handler();


}
