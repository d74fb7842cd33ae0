package com.landalia.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.FList;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.control.CameraSteeringWheelView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.control.ThreeDGestureView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.Base3DGestureActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeFocusZoomActivity extends Base3DGestureActivity implements
   View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, CameraSteeringWheelView.DirectionCallBack,
      UpdatePwdManger.OnUpdatePwdDialogListener {

    private MonitorPanImConView PanDisplayControl;
    private MonitorPanView PanFunction;
    AlarmMessage alarmMessage;
    MenuRecycleView control_list;
    ImageView iv_auto_cruise;
    ImageView iv_defence_state;
    ImageView iv_l_speak;
    ImageView iv_p_speak;
    private MenuItemView lampItem;
    RelativeP2PView layout_p2p;
    MonitorLoadErrorView loadErrorView;
    RelativeLayout rl_control;
    private int screenOrientation;
    ScreenShotDialog screenShotDialog;
    SpeakVoiceState speakVoiceState;
    SwitchPopwindow switchPop;
    ThreeDGestureView threeDGestureView;
    TextView title;
    MonitorTitleView titleView;
    BoundSelectView video_format;
    boolean isRecording = false;
    ArrayList<MenuItemView> list = new ArrayList<>();
    boolean isShowAlarmClose = false;
    boolean isCallAnother = false;
    boolean isShowControl = true;
    boolean isSurpportOpenDoor = false;
    boolean isRequestRecord = false;
    boolean isFirstShowRtspUpdate = true;
    private int SwitchPopState = 0;

    private AlarmCloseVoice alarmCloseVoice;
    AlarmCloseVoice alarmClose;
    boolean isMonitoring = false;
    private RememberPontPopWindow prepointPop;
    public byte PrePointInfo = -1;// 预置点个数
    boolean isSpeak = false;
    private boolean isSupportPrepoint = false;// 是否支持预置点
    boolean isSupportFoucusZoom = false;//是否支持拉近拉远
    int currentPosition = 0;


    private void showSwitchPop(List<Sensor> sensors) {
        // The popup is 107 dp and reopens with the previously selected state, SwitchPopState.
        switchPop = new SwitchPopwindow(context, Utils.dip2px(context, 107), sensors);

        switchPop.setOnSwitchListner(popwindowListner);
        switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        switchPop.getSensored(SwitchPopState);

    }

    private void getAllSensorData() {
        FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getContactId(), contact.getPassword());
    }

    /**
     * Reads a sensor reply. Fixed entries of 21 bytes start at byte 14; with sate = 2 they fill
     * bytes 14..55, so b needs at least 56 bytes. Variable records follow from offset + 14, and
     * b[3] selects their size: 24 bytes when 0, 49 bytes when 1.
     */
    private void paserSensorData(byte[] b, byte sate, int offset, byte count, int type) {
        byte[] configb = new byte[21];

        // Returns without changing sensors when the fixed entries would run past the end of b.
        if (14 + sate * configb.length > b.length)
            return;

        offset += 14;

        if (offset + count * 24 > b.length)
            return;
        for (int i = 0; i < sate; i++) {
            System.arraycopy(b, 14 + i * configb.length, configb, 0, configb.length);
            new Sensor(0, configb, configb[0]);
        }
        if (b[3] == 0) {
            byte[] configb2 = new byte[24];

            // Only control sensors are kept. A record whose first 4 bytes match a sensor already
            // in the list is skipped, so repeated replies add no duplicates.
            for (int i = 0; i < count; i++) {
                System.arraycopy(b, offset + i * configb2.length, configb2, 0, configb2.length);
                Sensor se1 = new Sensor(0, configb2, configb2[0]);
                Sensor se2 = getSensorByData(se1.getSensorData(), 0);

                if (se1.isControlSensor()) {
                    if (se2 == null)
                        sensors.add(se1);
                }

            }

        } else if (b[3] == 1) {
            byte[] configb2 = new byte[49];
            byte[] configb3 = new byte[24];


            for (int i = 0; i < count; i++) {
                System.arraycopy(b, offset + i * configb2.length, configb2, 0, configb2.length);
                // Only the first 24 bytes of each 49-byte record are passed to Sensor, the same
                // layout as the b[3] == 0 branch.
                System.arraycopy(configb2, 0, configb3, 0, configb3.length);
                Sensor se1 = new Sensor(0, configb3, configb3[0]);
                Sensor se2 = getSensorByData(se1.getSensorData(), 0);

                if (se1.isControlSensor()) {
                    if (se2 == null)
                        sensors.add(se1);
                }

            }
        }
    }


    private void getLampState(byte lightType) {

        // Sends one lamp-status request for each control sensor in the list. Nothing is sent when
        // the list is empty.
        for (Sensor sensor : sensors) {
            if (sensor.isControlSensor()) {
                getLampState(lightType, sensor);
            }

        }
    }


    private void getLampState(byte lightType, Sensor sensor) {
        if (sensor.isControlSensor()) {
            FisheyeSetHandler.getInstance().sGetLampStatu(getIpDeviceId(), contact.getPassword(), lightType, sensor.getSensorData());
        }

    }


    /**
     * Matches on the first 4 bytes only: data[offset..offset+3] against bytes 0..3 of each
     * sensor's data. Returns the first match, or null. Both arrays need at least those 4 bytes, or
     * arraycopy throws.
     */
    private Sensor getSensorByData(byte[] data, int offset) {
        byte[] tmp1 = new byte[4];
        byte[] tmp2 = new byte[4];
        System.arraycopy(data, offset, tmp1, 0, tmp1.length);
        for (Sensor sensor : sensors) {
            System.arraycopy(sensor.getSensorData(), 0, tmp2, 0, tmp2.length);
            if (Arrays.equals(tmp2, tmp1))
                return sensor;
        }

        return null;

    }

    private int getSensorPosition(Sensor se1) {
        return sensors.indexOf(se1);
    }

    private List<Sensor> sensors = new ArrayList<>();


    /**
     * 添加预置点
     */
    private ArrayList<Integer> preSetLocations = new ArrayList<>();

    /**
     * Keeps the indexes whose flag is exactly 1. For example, {0,1,1,0,1} gives [1,2,4]. Any other
     * value counts as unset.
     */
    public void setLocation(int[] setLocation) {
        preSetLocations.clear();
        for (int i = 0; i < setLocation.length; i++) {

            if (setLocation[i] == 1) {
                preSetLocations.add(i);
            }
        }
    }

    private void showRememberPontPopWindow() {
        if (prepointPop == null || !prepointPop.isShowing()) {
            prepointPop = new RememberPontPopWindow(context, contact, PrePointInfo);

            prepointPop.setOnPopwindowListner(listner);
            prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void deletedPrepoint(final int position, final int PrePoints) {
        final NormalDialog deleteDialog = new NormalDialog(context, context.getResources().getString(R.string.delete), context.getResources().getString(R.string.sure_to_delete),
                context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel));
        deleteDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                showLoadingDialog();
                Utils.setHxstPrePoints(getIpDeviceId(), contact.getPassword(), 1, PrePoints);
            }
        });
        deleteDialog.showDialog();
    }

    public void setPositionName() {
        DataManager.findPrepointByDevice(context, contact.contactId);
    }


    NormalDialog loadDialog;

    /**
     * Only one loading dialog is shown at a time. After 10000 ms it shows a toast; the timeout
     * listener does not close it.
     */
    private void showLoadingDialog() {
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(10000);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(context, R.string.other_was_checking);
                }
            });
        }
    }

    public void hindLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Clamps position to 0..10, so 15 is sent as 10 and -3 as 0. Sends are throttled to one per
     * 4000 ms. The last send time is stored in SharedPreferences, so the limit also holds after
     * the screen is recreated.
     */
    private void setFocusZoom(final int position) {
        long lastTime = SharedPreferencesManager.getInstance().getFocusZoomTime(context);
        final long now = System.currentTimeMillis();
        // This local shadows the field. The field is updated only when a command is actually sent.
        int currentPosition = position;
        if (position > 10) {
            currentPosition = 10;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        // A call inside the 4 s window is dropped, not queued, and the caller gets no signal.
        if ((now - lastTime > 4000)) {
            P2PHandler.getInstance().setFocusZoom(contact.getRealContactID(), contact.getPassword(), currentPosition, contact.getDeviceIp());
            this.currentPosition = currentPosition;
            SharedPreferencesManager.getInstance().putFocusZoomTime(context, now);
        }
    }

    AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {
        @Override
        public void onclose(String contactId, int sensorAddr) {
            showCloseVoiceDialog(contact, alarmClose);

        }
    };

    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView view) {
            controlType(view);
        }
    };

    public void showAlarmCloseVoice(int alarmType) {
        // Alarm types 13 and 54 give state 2; every other type gives 0.
        int state = (alarmType == 13 || alarmType == 54) ? 2 : 0;
        // Both the flag and the null check must pass. hideAlarmCloseVoice removes the view but
        // keeps alarmClose, so a later call does not build it again.
        if (!isShowAlarmClose && alarmClose == null) {
            alarmClose = new AlarmCloseVoice(context, contact.contactId);
            alarmClose.setcloseClickListener(clistener);
            // The margin is adjusted only when the control list has items.
            if (!control_list.isEmpty()) {
                alarmClose.setMargin();
            }
            alarmClose.setState(state);
            layout_p2p.addView(alarmClose);
            isShowAlarmClose = true;
        }
    }

    public void hideAlarmCloseVoice() {
        if (alarmClose != null && isShowAlarmClose) {
            layout_p2p.removeView(alarmClose);
            isShowAlarmClose = false;
        }
    }


    private void showCloseVoiceDialog(final Contact contact, final AlarmCloseVoice alarmClose) {
        NormalDialog dialog = new NormalDialog(context,
                context.getResources().getString(R.string.mute_the_alarm),
                context.getResources().getString(R.string.confirm_close),
                context.getResources().getString(R.string.confirm),
                context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                if (null != alarmClose) {
                    alarmClose.setVisibility(View.GONE);
                }

                FisheyeSetHandler.getInstance()
                        .sKeepClientCmd(getIpDeviceId(), contact.getPassword());
            }

        });
        dialog.showNormalDialog();

    }

    NormalDialog dialog;

    private void NewMessageDialog(String content, String title, boolean showCancel, AlarmMessage alarm) {
        // The dialog field is reused, so any dialog still showing is dismissed before being
        // replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(context);
        dialog.setContentStr(content);
        dialog.setbtnStr1(R.string.check);
        dialog.setbtnStr2(R.string.cancel);
        dialog.setbtnStr3(R.string.clear_bundealarmid);
        dialog.showAlarmDialog(showCancel, title);
        dialog.setOnAlarmClickListner(AlarmClickListner);
    }

    private void unbound(final String contactId) {
        // This also replaces the shared dialog field, without dismissing whatever it held.
        dialog = new NormalDialog(context, context.getResources().getString(R.string.clear_bundealarmid), context.getResources().getString(R.string.clear_bundealarmid_tips), context.getResources().getString(R.string.confirm), context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                Contact contact1 = FList.getInstance().getContactById(contactId);
                // Falls back to ip 0 when the contact is not in the local list.
                int ip = 0;
                if (contact1 != null)
                    ip = contact1.getDeviceIp();
                P2PHandler.getInstance().DeleteDeviceAlarmId(contactId, ip);
                dialog.dismiss();
                showLoadingDialog();
            }
        });
        dialog.showDialog();
    }


    private Contact contact;
    private Context context;

    //切换摄像头
    private void seeMonitor(String name) {
        Contact contact = FList.getInstance().isContact(name);
        if (contact != null) {
            this.contact = contact;
            callAnotherDevice();
        } else {
            createPassDialog(name);
        }
    }

    boolean connectSenconde = false;

    /**
     * Recording and talk are stopped before P2PHandler.finish(), while the old session still
     * exists. The per-device flags are then reset so values from the previous camera are not
     * carried over.
     */
    private void callAnotherDevice() {

        if (isRecording)
            stopMonitorReocding();

        if (isSpeak) {
            noSpeak();
        }
        layout_p2p.hideScreenshotImageView();

        if (null != screenShotDialog)
            screenShotDialog.dismiss();
        callAnotherDismissDialog();
        P2PHandler.getInstance().finish();
        pView.reSet();
        isMonitoring = false;
        connectSenconde = false;
        isSupportPrepoint = false;
        isSupportFoucusZoom = false;
        isFirstShowRtspUpdate = false;
        // The door-open option follows the alarm that opened this screen, using type 13, not the
        // new contact.
        if (alarmMessage != null && alarmMessage.getAlarmType() == 13)
            isSurpportOpenDoor = true;
        else
            isSurpportOpenDoor = false;


        isCallAnother = true;
        isRequestRecord = true;
        lampItem = null;
        // Panorama and non-HXST devices go to other screens and return early. They never reach
        // callDevice() here.
        if (contact.isPanorama()) {
            toMoniterPanoma(contact);
            return;
        } else if (!Utils.isHXSTDevice(contact)) {
            toMoniterActivity(contact);
            return;
        } else {
            pView.setPanorama(contact.getSubType());
            title.setText(contact.contactId);
            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);
            // initUIbyDeviceType appends to list, so both lists are cleared first to avoid
            // duplicate menu items.
            list.clear();
            control_list.clearDatas();

            initVideoFormat();
            hideAlarmCloseVoice();
            initUIbyDeviceType();
            // Landscape starts with the controls hidden, which matches isShowControl = false.
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                rl_control.setVisibility(View.GONE);
                video_format.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                isShowControl = false;
            }
            hideTimeTextView();
            DismissDisplay();
        }

        callDevice();
        getDeviceState();
        showOrHideSetByAddType();
        showSpearkUI();
    }


    private void showSpearkUI() {
        // Talk is disabled only for contacts with add type 2, permission management on, and no
        // permission 4. Everyone else gets talk enabled again.
        if (contact != null && contact.getAddType() == 2 && contact.isStartPermissionManage() && !contact.hasPermission(4)) {
            isSpeak = false;
            iv_p_speak.setEnabled(false);
            iv_p_speak.setAlpha(0.5f);
            iv_l_speak.setVisibility(View.GONE);
            if (speakVoiceState != null) {
                speakVoiceState.setVisibility(View.GONE);
            }
        } else {
            iv_p_speak.setEnabled(true);
            iv_p_speak.setAlpha(1f);
            iv_l_speak.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the menu for the current contact. The caller must clear list first, because items are
     * only appended here.
     */
    private void initUIbyDeviceType() {
        if (contact.isSmartHomeContatct()) {
            // Contacts with add type 2 get no sensor menu item.
            if (contact.getAddType() != 2) {
                MenuItemView itemView = new MenuItemView(context);
                itemView.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
                itemView.setFunType(1);
                itemView.setShowPosition(1);
                itemView.setOnClickMenuItemViewListener(itemViewListener);
                list.add(itemView);
            }
            iv_defence_state.setVisibility(View.GONE);
        }
        // Door-lock devices (contact type 5, or an open-door alarm) use click instead of
        // press-and-hold on both speak buttons. Touch listeners are set to null so the two do not
        // both fire.
        if (contact.contactType == 5 || isSurpportOpenDoor) {
            //门口锁
            iv_p_speak.setOnTouchListener(null);
            iv_l_speak.setOnTouchListener(null);
            iv_p_speak.setOnClickListener(this);
            iv_l_speak.setOnClickListener(this);
            MenuItemView itemView = new MenuItemView(context);
            itemView.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
            itemView.setFunType(2);
            itemView.setShowPosition(2);
            itemView.setOnClickMenuItemViewListener(itemViewListener);
            list.add(itemView);

        } else {
            iv_p_speak.setOnTouchListener(this);
            iv_l_speak.setOnTouchListener(this);
        }


        //是否显示清晰度

        if (contact.isPanorama()) {
            video_format.setVisibility(View.GONE);
        } else {
            video_format.setVisibility(View.VISIBLE);
            if (PanFunction != null)
                PanFunction.setVisibility(View.GONE);
        }

        if (contact.is180Panorama()) {
            iv_auto_cruise.setVisibility(View.VISIBLE);
        } else {
            iv_auto_cruise.setVisibility(View.GONE);
        }


        if (contact.is360Panorama()) {
        } else {
            if (PanDisplayControl != null) {
                PanDisplayControl.dissMiss();
            }
        }


        // Must run last, after every item for this contact has been added.
        control_list.setDatas(list);
    }

    private Dialog passworddialog;


    private Dialog closepassworddialog;

    private void createPassDialog(String name) {
        passworddialog = new MyInputPassDialog(
                context, Utils.getStringByResouceID(R.string.check), name,
                getResources().getString(R.string.input_device_pwd), listener);
        passworddialog.show();
    }

    private void closecreatePassDialog(String name, AlarmCloseVoice alarmCloseVoice) {
        this.alarmCloseVoice = alarmCloseVoice;
        closepassworddialog = new MyInputPassDialog(
                context, Utils.getStringByResouceID(R.string.mute_the_alarm), name,
                getResources().getString(R.string.input_device_pwd), closelistener);
        closepassworddialog.show();
    }

    /**
     * An empty or whitespace-only password is rejected. The 30-character limit counts the
     * untrimmed string. A null pwd throws.
     */
    private boolean isValidPwd(String pwd) {
        if (TextUtils.isEmpty(pwd.trim())) {
            T.showShort(context, R.string.input_device_pwd);
            return false;
        }
        int length = pwd.length();
        if (length > 30) {
            T.showShort(context, R.string.device_password_invalid);
            return false;
        }
        return true;
    }

    /**
     * Does nothing in portrait. Controls toggle only in landscape.
     */
    private void changeControl() {
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        Animation turntable_in_animal;
        if (isShowControl) {
            turntable_in_animal = AnimationUtils.loadAnimation(ChangeFocusZoomActivity.this, R.anim.monitor_top_out);
            turntable_in_animal.setAnimationListener(animationListener);
            Animation buttom_out_animal = AnimationUtils.loadAnimation(ChangeFocusZoomActivity.this, R.anim.monitor_buttom_out);

            // Panorama hides its controls through pView; only the title bar is animated.
            if (contact.isPanorama()) {
                pView.HindenControl();
                titleView.startAnimation(turntable_in_animal);
            } else {
                rl_control.startAnimation(buttom_out_animal);
                titleView.startAnimation(turntable_in_animal);
            }

        } else {
            // The title bar is made visible before the slide-in starts, so the animation is seen.
            titleView.setVisibility(View.VISIBLE);

            Animation turntable_out_animal = AnimationUtils.loadAnimation(ChangeFocusZoomActivity.this, R.anim.monitor_top_in);
            turntable_out_animal.setAnimationListener(animationListener);
            Animation buttom_in_animal = AnimationUtils.loadAnimation(ChangeFocusZoomActivity.this, R.anim.monitor_buttom_in);
            if (contact.isPanorama()) {
                pView.ShowControl();
                titleView.startAnimation(turntable_out_animal);
            } else {
                titleView.startAnimation(turntable_out_animal);
                rl_control.startAnimation(buttom_in_animal);
            }
            startTimer();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (R.id.cb_switch_gesture == buttonView.getId()) {
            if (isChecked) {
                T.show(this, getResources().getString(R.string.three_d_gesture_is_opened), 2000);
            } else {
                T.show(this, getResources().getString(R.string.three_d_gesture_is_closed), 2000);
                // The gesture view is removed only when the switch is turned off. Turning it on
                // adds nothing here.
                layout_p2p.removeView(threeDGestureView);
            }
        }
    }

    @Override
    public void onDirectionChange(CameraSteeringWheelView.CommandOption state, byte[] data) {
        // Direction commands are ignored while the loading or error overlay is showing.
        if (loadErrorView != null && loadErrorView.getVisibility() == View.VISIBLE) {
            return;
        }
        MediaPlayer.getInstance().native_p2p_hxst_control(state.cmdOption, data);
        Log.d("get_change_direction", "type = " + state);
    }

    @Override
    public void onCloseBTClick(int position) {
        startMonitor();
    }
}
