package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.LocalDevice;
import com.landalia.entity.Sensor;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.HeaderView;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.control.CameraSteeringWheelView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.Base3DGestureActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Live monitor screen for one contact. Most fields below are changed only by replies that arrive
 * as broadcasts in the receiver at the end of the class.
 */
public class ChangeFocusZoomActivity extends Base3DGestureActivity implements View.OnClickListener,
        View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
        CameraSteeringWheelView.DirectionCallBack, UpdatePwdManger.OnUpdatePwdDialogListener {

    private Context context;
    private Contact contact;
    private LockPopWindow lockPop;
    /**
     * Stays -1 until a lock is picked; a GPIO reply resets the lock popup only when this is not
     * -1.
     */
    private int lockIndex = -1;
    int lockState = -1;

    int connectType;

    private boolean isTimeOut;
    boolean isReject = false;

    NormalDialog loadDialog;
    MonitorLoadErrorView loadErrorView;
    HeaderView header_view;
    MonitorTitleView titleView;
    MenuRecycleView control_list;

    SwitchPopwindow switchPop;
    private int SwitchPopState = 0;
    int lightSupport;
    /**
     * Stays -1 until a white light state reply arrives. That same branch creates whitelight, so a
     * value other than -1 means the menu item exists.
     */
    int lightState = -1;
    private MenuItemView lampItem;
    MenuItemView whitelight;
    private MenuItemView redLightItem;
    private MenuItemView cameraZoomItem;
    boolean connectSenconde = false;
    boolean isMonitoring = false;
    /**
     * Stays -1 until the device reports its state. A successful set flips it locally: 1 becomes 0,
     * and any other value becomes 1.
     */
    private int defenceState = -1;
    boolean isDefencePermission = true;
    ImageView iv_defence_state;

    OrientationEventListener mOrientationEventListener;

    /**
     * Counts failed image download retries. It goes back to 0 after the second retry.
     */
    private int sendCount;

    /**
     * Stays -1 until a preset point reply supplies result[3].
     */
    public byte PrePointInfo = -1;
    private boolean isSupportPrepoint = false;
    boolean isSupportFoucusZoom = false;
    private int screenOrientation;
    private String imgPath;

    private RememberPontPopWindow prepointPop;

    Handler whitelightHandler;


    AlarmMessage alarmMessage;


    AlarmCloseVoice alarmClose;


    /**
     * 0 means no preset image download is pending, so image replies are ignored. 1 marks the first
     * request and 2 marks a retry.
     */
    private int isSend;


    /**
     * Set from focus zoom replies. The get reply only accepts values from 0 to 10.
     */
    int currentPosition = 0;

    boolean isCallAnother = false;


    boolean isSurpportOpenDoor = false;

    boolean isRequestRecord = false;

    /**
     * Every menu item created in the receiver uses this listener, so all clicks go through
     * controlType.
     */
    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView view) {
            controlType(view);
        }
    };

    /**
     * 广播接收者
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        // The action string picks the branch. Most reply branches compare the device id in the
        // intent with getIpDeviceId() or contact.getRealContactID(), so replies from other devices
        // are dropped.
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("get_location_action",
                    "------------action----------------" + intent.getAction());
            // Exiting the monitor and turning the screen off both end the session the same way.
            if (intent.getAction().equals("com.dranovio.ieye.EXIT_MONITOR")) {
                reject();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                reject();
            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_ACCEPT")) {

                frushFishEyeShape();

                /**
                 * 初始化P2PView
                 */
                int type[] = intent.getIntArrayExtra("type");
                // Panorama contacts ignore the type array for the view mode and force type 1,
                // scale 2. Other contacts need at least two entries in the array. Type and scale
                // are set before getRatio and changeWindow so the window is rebuilt with them.
                if (contact.isPanorama()) {
                    P2PView.type = 1;
                    P2PView.scale = 2;
                    setPanorama(contact.getSubType());
                } else {
                    P2PView.type = type[0];
                    P2PView.scale = type[1];
                    setPanorama(0);
                }
                getRatio(type);
                pView.changeWindow();

                /**
                 * 1. 设置是否翻转
                 * 2. 打开声音
                 */
                boolean horizontal = SharedPreferencesManager.getInstance().getBooleanData(context,
                        "gesture_horizontal_flip");
                boolean vertical = SharedPreferencesManager.getInstance().getBooleanData(context,
                        "gesture_vertical_flip");
                gestureFlip(horizontal, vertical);
                openAudio();

            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_READY")) {
                if (contact != null) {
                    // The touch timer starts only when the contact's stored address converts to 0.
                    if (Utils.ipToIntValue(contact.ipadressAddress) == 0)
                        startTouchTimer();
                }
                pView.sendStartBrod();
                StartGetBitRate();
                if (isSurpportOpenDoor) {
                    speak();
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_P2PDISPLAY")) {
                // Orientation changes are enabled only after the first frame has been displayed.
                mOrientationEventListener.enable();//允许切换屏幕方向
                pView.setBackgroundColor(getResources().getColor(
                        R.color.alpha));
                connectSenconde = true;
                isMonitoring = true;
                // Once the picture is live, clearing this flag lets a later code 9 rejection
                // through again.
                isCallAnother = false;

                header_view.setVisibility(View.GONE);
                initDisplay();
                showDisplay();

                initTimeTextView();
                if (null != loadErrorView) {
                    loadErrorView.setVisibility(View.GONE);
                }
                boolean autoRecord = SharedPreferencesManager.getInstance()
                        .getSystemSet(context, "alarm_monitor_auto_record");
                // Recording starts only if this session asked for it and the system setting is on.
                if (isRequestRecord && autoRecord) {
                    delayStartRecord();
                }

                showGuideLayout(0);
                setSettingIsHide(false);


            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_REJECT")) {
                String error = intent.getStringExtra("error");
                // The code defaults to 9 when the extra is missing.
                int errorCode = intent.getIntExtra("code", 9);


                // A code 9 rejection while switching to another device is dropped completely, and
                // no error is shown.
                if (9 == errorCode) {
                    if (isCallAnother) {
                        return;
                    }
                }
                showError(error, errorCode);
                // For code 9, a hang-up of one-way intercom that this side did not start shows a
                // dialog. Otherwise the timeout flag is used once and the error view is shown with
                // empty text.
                if (9 == errorCode) {
                    if (connectType == 1
                            && !isReject) {
                        // 如果是单向对讲被挂断，弹出提示框，告诉用户
                        showSingleHangupDialog();
                    } else if (isTimeOut) {
                        isTimeOut = false;
                        if (null != loadErrorView) {
                            loadErrorView.setError("");
                            loadErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE")) {
                // 当前观看人数变化
                int number = intent.getIntExtra("number", -1);
                int recording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);


                // 设置人数
                if (null != titleView) {
                    // Contacts of add type 2 get the watch count with the flag off.
                    if (contact.getAddType() == 2) {
                        titleView.setWatchNumber(number, false);
                    } else {
                        titleView.setWatchNumber(number, true);
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_TF_VIDEO_STATE")) {
                int recording = intent.getIntExtra("isRecording", -1);
                int isHaveTF = intent.getIntExtra("isHaveTF", -1);
                int videoType = intent.getIntExtra("videoType", -1);
                int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);


            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT")) {
                // 格式化SD卡的结果
                int result = intent.getIntExtra("result", -1);
                // Only these four results show a toast, and any other value shows nothing. Only a
                // successful format refreshes the record state view.
                if (result == 0x50) {
                    //sd卡格式化成功
                    ShowRecordStateView(screenOrientation, 1);
                    T.showShort(context, R.string.sd_format_success);
                } else if (result == 0x51) {
                    //sd卡格式化失败
                    T.showShort(context, R.string.sd_format_fail);
                } else if (result == 0x52) {
                    //设备不存在sd卡，不能格式化
                    T.showShort(context, R.string.sd_no_exist);
                } else if (result == 0x67) {
                    T.showShort(context, R.string.being_video);
                }

            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.RET_GET_REMOTE_DEFENCE")) {
                //远程设防返回的是否布防
                String contactId = intent.getStringExtra("contactId");
                if (!TextUtils.isEmpty(contactId) && contactId.equals(getIpDeviceId())) {
                    defenceState = intent.getIntExtra("state", -1);
                    changeDefenceState();
                }
            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.RET_SET_REMOTE_DEFENCE")) {
                //远程设防状态返回
                int result = intent.getIntExtra("state", -1);
                // The success reply carries no new state, so the local value is toggled instead.
                // It is copied into the shared FList contact, and the list refresh is broadcast
                // before this screen redraws.
                if (result == 0) {
                    if (defenceState == 1) {
                        //远程设防模式修改成功后本地数据修改
                        defenceState = 0;
                    } else {
                        //远程设防模式修改成功后本地数据修改
                        defenceState = 1;
                    }
                    Contact temp = FList.getInstance().isContact(contact.contactId);
                    if (temp != null) {
                        temp.defenceState = defenceState;
                    }
                    context.sendBroadcast(new Intent("com.dranovio.ieye.refresh.contants"));
                    changeDefenceState();
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE")) {
                //获取远程设防权限的返回
                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                if (contactId.equals(getIpDeviceId())) {
                    // 9996 表示没有权限
                    isDefencePermission = !(result == 9996);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE")) {
                /** 获得主机的联动模式 **/
                int iSrcID = intent.getIntExtra("iSrcID", 0);
                byte command = intent.getByteExtra("boption", (byte) -1);
                byte[] data = intent.getByteArrayExtra("data");

                // Layout read here: type at data[4], AuthorityID in bytes 5 to 8, value at
                // data[9], lDeviceID in bytes 10 to 13. That is why at least 14 bytes are
                // required.
                if (command == 0x01) {
                    if (data.length < 14)
                        return;

                    byte type = data[4];
                    int AuthorityID = Utils.bytesToInt(data, 5);
                    byte value = data[9];
                    int lDeviceID = Utils.bytesToInt(data, 10);
                    paserSensorData(data, type, AuthorityID, value, lDeviceID);

                    getLampState((byte) 0x01);
                }
                // This runs for every command value, not only 0x01.
                SwitchPopState = 1;
                if (switchPop != null)
                    switchPop.getSensored(SwitchPopState);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_LAMPSTATE")) {
                int iSrcID = intent.getIntExtra("iSrcID", 0);
                byte command = intent.getByteExtra("boption", (byte) -1);
                byte[] data = intent.getByteArrayExtra("data");
                if (command == 0x01) {
                    // The sensor is looked up from offset 4, and its lamp state is taken from
                    // data[3].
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
                } else if (command == 0x0A) {
                    Sensor sensor = getSensorByData(data, 4);
                    if (sensor != null)
                        getLampState((byte) 0x01, sensor);
                }


            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.ACK_RET_PRESET_POS")) {
                int state = intent.getIntExtra("state", -1);
                if (state == 9998) {
                    T.showShort(context, R.string.net_error);
                }
            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.GET_PREPOINT_SURPPORTE")) {
                // 获取到是否支持预置点
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", 0);
                Log.e("dxsprepoint", "GET_PREPOINT_SURPPORTE");
                if (deviceId.equals(getIpDeviceId()) && result != 0) {

                    Utils.setHxstPrePoints(getIpDeviceId(), contact.getPassword(), 0x03, 0x00);
                }
            } else if (intent.getAction().equals(
                    "com.dranovio.ieye.RET_GET_PRESETMOTOROS")) {
                // 获得预置点
                if (null != contact && contact.getAddType() == 2)
                    return;

                byte[] result = intent.getByteArrayExtra("result");


                // The reply is used only when result[1] is 0. result[3] is kept in PrePointInfo,
                // and its bits from Utils.getByteBinnery drive setLocation.
                if (result[1] == 0x00) {
                    PrePointInfo = result[3];
                    isSupportPrepoint = true;
                    PrePointInfo = result[3];
                    setLocation(Utils.getByteBinnery(PrePointInfo, true));
                    MenuItemView prepointView = new MenuItemView(context);
                    prepointView.buildDefualtType(R.drawable.monitor_control_memory_point,
                            R.drawable.monitor_control_memory_point_p);
                    prepointView.setFunType(0);
                    prepointView.setOnClickMenuItemViewListener(itemViewListener);
                    control_list.addItem(prepointView);
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_PRESETMOTOROS")) {
                hindLoadingDialog();
                byte[] result = intent.getByteArrayExtra("result");
                if (result[1] == 0x00) {
                    // The screenshot is stored under the point index that the device returned in
                    // result[3].
                    captureScreen(result[3]);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS")) {
                byte[] result = intent.getByteArrayExtra("result");
                hindLoadingDialog();
                if (prepointPop != null)
                    prepointPop.DeletePrepoint(result[3]);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS")) {
                Log.e("dxsprepoint", "RET_GET_IS_PRESETMOTOROS");
                int isNew = intent.getIntExtra("isNew", 0);
                // When isNew is 0, the loop is the same as checking 0 <= result[3] < 5, so capture
                // runs at most once.
                if (isNew == 0) {
                    byte[] result = intent.getByteArrayExtra("result");
                    for (int i = 0; i < 5; i++) {
                        if (result[3] == i) {
                            captureScreen(result[3]);
                        }
                    }

                } else {
                    byte[] data = intent.getByteArrayExtra("data");
                    // data[2] == 1 means an image path follows. Bytes 4 to 67 hold the 64-byte
                    // path, so data needs at least 68 bytes, and data[3] is the point index. The
                    // folder is created before the download because the target file goes inside
                    // it.
                    if (data[2] == 1) {
                        byte[] img = new byte[64];
                        System.arraycopy(data, 4, img, 0, img.length);
                        imgPath = Utils.arryToString(img);
                        Log.e("wxy", "imgPath:" + imgPath);
                        File file = new File(AppConfig.Relese.PREPOINTPATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        P2PHandler.getInstance().GetAllarmImage(getIpDeviceId(), contact.getPassword(), imgPath, Utils.getPrepointPath(contact.contactId, data[3]));
                        isSend = 1;
                    }
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_ALLARMIMAGE")) {
                Log.e("dxsprepoint", "开始更新图片RET_GET_ALLARMIMAGE");
                if (isSend == 0) {
                    return;
                }
                String path = intent.getStringExtra("filename");
                int errorCode = intent.getIntExtra("errorCode", -1);
                Log.e("dxsprepoint", "RET_GET_ALLARMIMAGE");
                // A failed download is retried with the same paths. First failure: sendCount goes
                // 0 to 1 with a retry. Second: 1 to 2 with a retry. Third: it resets to 0 and
                // stops, but isSend stays nonzero.
                if (errorCode != 0) {
                    if (sendCount != 2) {
                        P2PHandler.getInstance().GetAllarmImage(getIpDeviceId(), contact.getPassword(), imgPath, path);
                        isSend = 2;
                        sendCount++;
                    } else {
                        sendCount = 0;
                    }
                } else {
                    if (prepointPop != null) {
                        // The point index is read back out of the saved file path.
                        prepointPop.addPrepoint(Utils.getPointFromPointPath(path));

                    }
                    isSend = 0;
                }

            } else if ("com.dranovio.ieye.RET_GET_LOCK_STATE".equals(intent.getAction())) {//电锁状态
                lockState = intent.getIntExtra("result", -1);

            } else if ("com.dranovio.ieye.RET_SET_GPIO".equals(intent.getAction())) {//设置GPIO口的结果

                T.showShort(context, getString(R.string.gpio_success));

                if (lockIndex != -1 && null != lockPop)
                    lockPop.resetLockState(lockIndex);
            } else if ("com.dranovio.ieye.RET_SET_WHITELIGHT".equals(intent.getAction())) {//白光灯的返回结果
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    T.showShort(context, getString(R.string.set_wifi_success));
                } else {

                    // The tag holds the 0/1 state that was shown before the reply. On failure it
                    // is flipped back and redrawn. The tag must be an Integer.
                    int state = (Integer) whitelight.getTag();

                    if (state == 1) {
                        whitelight.setTag(0);
                        showWhiteLight();
                    } else {
                        whitelight.setTag(1);
                        showWhiteLight();
                    }
                    T.showShort(context, getString(R.string.set_wifi_pwd_fail));
                }
            } else if ("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE".equals(intent.getAction())) {//获取当前白光灯状态的结果
                if(null!=contact&&contact.getAddType()==2)
                    return;
                int state = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                if (!getIpDeviceId().equals(deviceId)) {
                    return;
                }
                lightState = state;
                // The first state reply creates the item and starts a poll that reposts itself
                // every 30000 ms until the handler's callbacks are removed. The item stays hidden
                // unless support was already reported as 1.
                if (whitelight == null) {
                    whitelight = new MenuItemView(context);
                    whitelight.setTag(state);
                    showWhiteLight();
                    whitelight.setFunType(4);
                    whitelight.setOnClickMenuItemViewListener(itemViewListener);
                    if (lightSupport != 1) {
                        whitelight.setVisibility(View.GONE);
                    }
                    control_list.addItem(whitelight);
                    if (null != whitelightHandler) {
                        whitelightHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                P2PHandler.getInstance().getWhiteLightState(contact.getRealContactID(), contact.getPassword(),contact.getDeviceIp());
                                whitelightHandler.postDelayed(this, 30000);
                            }
                        });
                    }

                } else {
                    whitelight.setTag(state);
                    showWhiteLight();
                }

            } else if ("com.dranovio.ieye.RET_GET_WHITELIGHT_SUPPORT".equals(intent.getAction())) {//获取当前白光灯是否支持
                int state = intent.getIntExtra("result", -1);
                // Only result 3 counts as supported. The item is shown only if the state reply has
                // already created it.
                if (state == 3) {
                    lightSupport = 1;
                    if (lightState != -1) {
                        whitelight.setVisibility(View.VISIBLE);
                    }
                }

            } else if ("com.dranovio.ieye.RET_GET_REDLIGHT_STATE".equals(intent.getAction())) {
                if(null!=contact&&contact.getAddType()==2)
                    return;
                int state = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "RET_GET_REDLIGHT_STATE" + state);
                String deviceID = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(deviceID))
                    return;
                // The item is built once and reused. addItem is called again on every valid reply.
                if (state != -1) {
                    if (redLightItem == null) {
                        redLightItem = new MenuItemView(context);
                        redLightItem.buildSwitchLoaddingType(
                                R.drawable.red_light_off, R.drawable.red_light_off,
                                R.drawable.red_light_on, R.drawable.red_light_on,
                                R.drawable.switch_loading);
                        redLightItem.setFunType(7);
                        redLightItem.setShowPosition(7);
                        redLightItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    if (state == 1) {
                        redLightItem.setOpen(true);
                    } else {
                        redLightItem.setOpen(false);
                    }
                    control_list.addItem(redLightItem);
                }


            } else if ("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM".equals(intent.getAction())) {
                int state = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "RET_GET_DOUBLE_CAMERA_ZOOM" + state);
                String deviceID = intent.getStringExtra("deviceId");
                if (!contact.getRealContactID().equals(deviceID))
                    return;
                if (state != -1) {
                    if (cameraZoomItem == null) {
                        cameraZoomItem = new MenuItemView(context);
                        cameraZoomItem.buildSwitchLoaddingType(
                                R.drawable.double_camera_one, R.drawable.double_camera_one,
                                R.drawable.double_camera_double, R.drawable.double_camera_double,
                                R.drawable.switch_loading);
                        cameraZoomItem.setFunType(8);
                        cameraZoomItem.setShowPosition(8);
                        cameraZoomItem.setOnClickMenuItemViewListener(itemViewListener);
                    }
                    // Only bs[3] from MyUtils.intToBytes2 is checked: 1 shows one camera, 2 shows
                    // both. Other values leave the switch unchanged.
                    byte[] bs = MyUtils.intToBytes2(state);
                    if (bs[3] == 0x01) {
                        cameraZoomItem.setOpen(false);
                    } else if (bs[3] == 0x02) {
                        cameraZoomItem.setOpen(true);
                    }

                    control_list.addItem(cameraZoomItem);
                }

            } else if ("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM".equals(intent.getAction())) {
                int state = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "ACK_RET_SET_DOUBLE_CAMERA_ZOOM" + state);
                String deviceID = intent.getStringExtra("deviceId");
                // The device id is dereferenced before comparing, so this reply must carry
                // deviceId.
                if (!deviceID.equals(contact.getRealContactID()))
                    return;
                if (state == 0) {
                    setDoubleCameraZoomState(true);
                    T.showShort(context, R.string.set_wifi_success);

                } else {
                    setDoubleCameraZoomState(false);
                    T.showShort(context, R.string.operator_error);
                }
            } else if ("com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE".equals(intent.getAction())) {
                int state = intent.getIntExtra("result", -1);
                Log.i("MonitorActivity", "ACK_RET_SET_REDLIGHT_STATE" + state);
                String deviceID = intent.getStringExtra("deviceId");
                if (!deviceID.equals(contact.getRealContactID()))
                    return;
                if (state == 0) {
                    setRedLightState(true);
                    T.showShort(context, R.string.set_wifi_success);

                } else {
                    setRedLightState(false);
                    T.showShort(context, R.string.operator_error);
                }


            } else if ("com.dranovio.ieye.ACK_RET_SET_GPIO".equals(intent.getAction())) {
                int code = intent.getIntExtra("result", -1);
                if (code == 9996) {
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if ("com.dranovio.ieye.ACK_OPEN_DOOR".equals(intent.getAction())) {
                int state = intent.getIntExtra("state", -1);
                if (state == 9996) {
                    T.showShort(context, R.string.insufficient_permissions);
                }
            } else if ("com.dranovio.ieye.GET_LAMP_STATUS".equals(intent.getAction())) {
                if(null!=contact&&contact.getAddType()==2)
                    return;
                int state = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                if (deviceId.equals(getIpDeviceId())) {
                    if (state != -1) {
                        if (lampItem == null) {
                            lampItem = new MenuItemView(context);
                            lampItem.buildSwitchLoaddingType(
                                    R.drawable.lightoff, R.drawable.lightoff,
                                    R.drawable.lighton, R.drawable.lighton,
                                    R.drawable.switch_loading);
                            lampItem.setFunType(3);
                            lampItem.setShowPosition(3);
                            lampItem.setOnClickMenuItemViewListener(itemViewListener);
                        }
                        // The mapping here is the reverse of the red light's: state 1 shows the
                        // lamp closed, and any other value shows it open.
                        if (state == 1) {
                            lampItem.setOpen(false);
                        } else {
                            lampItem.setOpen(true);
                        }
                        control_list.addItem(lampItem);
                    }

                } else {
                    return;
                }


            } else if ("com.dranovio.ieye.SET_LAMP_STATUS".equals(intent.getAction())) {
                int result = intent.getIntExtra("result", -1);

                String deviceId = intent.getStringExtra("deviceId");
                if (deviceId.equals(getIpDeviceId())) {
                    Log.i("dxslamp", "result1-->" + result);
                    if (result == 0) {
                        setLampState(true);
                        T.showShort(context, R.string.set_wifi_success);
                    } else {
                        setLampState(false);
                        T.showShort(context, R.string.operator_error);

                    }
                } else {
                    return;
                }
            } else if ("com.dranovio.ieye.ACK_SET_LAMP_STATUS".equals(intent.getAction())) {

            } else if (intent.getAction().equals("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING")) {
                alarmMessage = (AlarmMessage) intent
                        .getSerializableExtra("alarmMessage");
                // An alarm from the watched contact gets the close-voice control. An alarm from
                // any other device opens a message dialog.
                if (alarmMessage.getAlarmId().equals(contact.contactId)) {
                    int type = intent.getIntExtra("alarm_type",
                            0);
                    showAlarmCloseVoice(type);
                } else {
                    String message = Utils.getAlarmMessage(alarmMessage);
                    NewMessageDialog(message,
                            alarmMessage.getAlarmId(), alarmMessage.isSupportDelete(),alarmMessage);
                }

            } else if ("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION".equals(intent.getAction())) {
                String deviceId1 = intent.getStringExtra("deviceId");
                int result1 = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);
                if (deviceId1.equals(getIpDeviceId())) {
                    if (result1 == 0) {
                        //获取成功
                        isSupportFoucusZoom = true;
                    } else {
                        return;
                    }
                    // A successful reply marks focus zoom as supported even when the value is
                    // outside 0 to 10. In that case only currentPosition is left unchanged.
                    if (value >= 0 && value <= 10) {
                        currentPosition = value;
                    }
                } else {
                    return;
                }
            } else if ("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION".equals(intent.getAction())) {
                String deviceId1 = intent.getStringExtra("deviceId");
                int result1 = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);
                if (deviceId1.equals(getIpDeviceId())) {
                    if (result1 == 0) {
                        //设置成功
                        currentPosition = value;
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                // 返回删除绑定告警ID成功广播
            } else if ("com.dranovio.ieye.DELETE_BINDALARM_ID".equals(intent.getAction())) {
                // deleteResult defaults to 1, which shows no toast.
                int deleteResult = intent.getIntExtra("deleteResult", 1);
                int resultType = intent.getIntExtra("resultType", -1);
                if (null != loadDialog && loadDialog.isShowing())
                    loadDialog.dismiss();
                if (deleteResult == 0) {
                    if (resultType == 1) {
                        // 停用

                        T.showShort(context, R.string.set_wifi_success);
                    }
                } else if (deleteResult == -1) {
                    T.showShort(context,
                            R.string.device_not_support);
                }
            } else if ("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD".equals(intent.getAction())) {// 远端密码校验的返回
                int result = intent.getIntExtra("result", -1);
                String id = intent.getStringExtra("deviceId");
                // The reply is accepted if it matches either the contact id or its IP mark.
                if (!id.equals(contact.contactId) && !id.equals(contact.getIpMark())) {
                    return;
                }

                if (result == 9999) {
                    //密码错误
                    if (contact.getAddType() == 0) {
                        loadErrorView.setError(getResources().getString(R.string.password_error));
                    } else {
                        loadErrorView.setError(getResources().getString(R.string.insufficient_permissions));
                    }
                    showPasswordErrorDialog();
                } else if (result == 9998) {
                    // Each 9998 reply sends the same password check again.
                    P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                } else if (result == 9997) {
                    // This acts only while the loading dialog is up, so a stray reply does not
                    // open the control screen.
                    if (null != loadDialog && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                        if (null == contact || null == contact.contactId)
                            return;

                        Contact tempContact;
                        // In AP mode a temporary contact with fixed fields is built. If the AP
                        // address lookup fails, ipadressAddress is left unset.
                        if (FList.getInstance().isApMode(contact.contactId)) {
                            tempContact = new Contact();
                            tempContact.contactName = contact.contactName;
                            tempContact.contactPassword = "0";
                            tempContact.messageCount = 0;
                            tempContact.contactId = "1";
                            tempContact.contactType = 7;
                            try {
                                tempContact.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                            tempContact.mode = 1;
                            LocalDevice localDevice = FList.getInstance().getLocalDeviceById(contact.contactId);
                            // Without a local device record, or when its encrypt type is -1, the
                            // fixed config value is used.
                            if (null == localDevice || -1 == localDevice.getEncryptType()) {
                                tempContact.setConfigFunction(0x00000200);
                            } else {
                                tempContact.setConfigFunction(localDevice.getEncryptType());
                            }
                        } else {
                            tempContact = contact;
                        }
                        Intent mIntent = new Intent();
                        mIntent.setClass(context,
                                MainControlActivity.class);
                        mIntent.putExtra("contact", tempContact);
                        mIntent.putExtra("type", contact.contactType);
                        mIntent.putExtra("connectType",
                                connectType);
                        mIntent.putExtra("isMonitor", true);
                        context.startActivity(mIntent);
                        // The control screen is started before this session is ended.
                        reject(false);
                    }

                } else if (result == 9996) {//密码正确，但权限不足
                    if (null != loadDialog && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                        T.showShort(context, R.string.insufficient_permissions);
                    }
                }
            } else if ("com.dranovio.ieye.RET_GET_RTSP_TYPE".equals(intent.getAction())) {
                //获取RTSP请求类型
                String deviceID = intent.getStringExtra("deviceId");
                int type = intent.getIntExtra("result", -1);
                // RTSP is closed only for an online, matching contact whose add type is not 2, and
                // only when the type is 1.
                if (contact.onLineState == 1
                        && deviceID.equals(contact.getRealContactID())
                        && contact.getAddType()!= 2) {
                    if (type == 1) {
                        setCloseRtsp();
                    }
                }
            } else if ("com.dranovio.ieye.RET_SET_RTSP_TYPE".equals(intent.getAction())) {
                //设置RTSP请求类型结果
                int result = intent.getIntExtra("result", -1);
                if (null != loadDialog && loadDialog.isShowing())
                    loadDialog.dismiss();
                // On failure, the device is called again and the loading state is shown.
                if (result == 0) {
                    showCloseRtspSuccessDialog();
                } else {
                    callDevice();
                    loadErrorView.setLoading();
                    loadErrorView.setVisibility(View.VISIBLE);
                    T.showShort(context, R.string.set_wifi_pwd_fail);
                }
            } else if ("com.dranovio.ieye.RET_DELETE_VISITOR".equals(intent.getAction())) {//删除访客账号
                String contactId = intent.getStringExtra("deviceID");
                if (!TextUtils.isEmpty(contactId) && contactId.equals(contact.getRealContactID()))
                    showDeleteDialog();
            } else if ("com.dranovio.ieye.RET_PERMISSION_MODIFY".equals(intent.getAction())) {
                //修改设备权限的结果
                String deviceId = intent.getStringExtra("desID");
                int permission = intent.getIntExtra("permission", -1);
                if (deviceId.equals(contact.getRealContactID())) {
                    // -1 means the extra was missing, and then the permission is left unchanged.
                    if (permission == -1) {
                        return;
                    }
                    contact.setPermission(permission);
                    showSpearkUI();
                    pView.setShakeHeadPermission(hasShakeHeadPermission());
                    // Without permission 6, the alarm close and defence indicators are hidden.
                    // Otherwise the NPC settings are fetched again.
                    if (!contact.hasPermission(6)) {
                        if (null != alarmClose) {
                            alarmClose.setVisibility(View.GONE);
                        }
                        iv_defence_state.setVisibility(View.GONE);
                    } else {
                        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(),contact.getDeviceIp());
                    }
                }
            }


        }

    };
}
