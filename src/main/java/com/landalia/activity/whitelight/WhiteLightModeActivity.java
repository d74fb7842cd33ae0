/*
 * Screen for switching a device's automatic and scheduled light modes through P2PHandler. initData
 * registers a receiver for four reply broadcasts, reads the device from the intent and requests
 * its settings. A click on a mode switch sends the opposite of the locally stored state, but that
 * state only changes when a reply for the same device id arrives: query replies store the reported
 * value, and set acknowledgements with result 9997 flip it. The switches show 1 for on and 2 for
 * off, and setTv, shown only while scheduled mode is on, opens WhiteLightActivity with the stored
 * schedule bytes.
 */
package com.landalia.activity.whitelight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.activity.BaseActivity;
import com.landalia.activity.WhiteLightActivity;
import com.landalia.data.Contact;
import com.landalia.utils.T;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;

public class WhiteLightModeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the schedule editor; onActivityResult accepts new schedule bytes only for
     * this code.
     */
    private final static int REQUEST_UPDATE_CODE = 101;
    private ImageView ivBack;
    private SwitchView autoMode, scheduledMode;
    private TextView setTv;
    private String contactId, password;
    private Contact mContact;
    /**
     * Device states as read from replies; 1 means on and 0 off, and any other value is stored
     * without redrawing its switch.
     */
    private int autoModeState, scheduledModeState;
    private boolean isRegFilter = false;
    /**
     * Schedule bytes from the launching intent, forwarded to WhiteLightActivity and replaced by
     * its updateData result.
     */
    private byte[] whitelightdata;
    private LinearLayout autolightll;
    private View lineView;

    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("deviceId");
            int result = intent.getIntExtra("result", -1);
            switch (intent.getAction()) {
                case "com.dranovio.ieye.ACK_RET_WARM_LIGHT_SET"://自动模式设置回复
                    Log.e("WhiteLightMode", "ACK_RET_WARM_LIGHT_SET result = " + result);
                    // Replies naming other devices are ignored. A 9997 result flips the stored
                    // state and redraws the switch, e.g. autoModeState 0 becomes 1 and the switch
                    // is set to 1; 9998 shows other_was_checking, and any other result changes
                    // nothing.
                    if (contactId.equals(id)) {
                        switch (result) {
                            case 9997:
                                if (autoModeState == 0) {
                                    // 自动模式未开启，开启自动模式
                                    autoModeState = 1;
                                    showAutoModeReverse(1);
                                } else if (autoModeState == 1) {
                                    // 自动模式已开启，关闭自动模式
                                    autoModeState = 0;
                                    showAutoModeReverse(2);
                                }
                                break;
                            case 9998:
                                T.showShort(context, R.string.other_was_checking);

                                break;
                        }

                    }
                    break;
                case "com.dranovio.ieye.RET_WARM_LIGHT"://自动模式查询回复
                    // The automatic row and its divider are made visible when an automatic-mode
                    // query reply arrives.
                    autolightll.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    Log.e("WhiteLightMode", "RET_WARM_LIGHT state = " + result);
                    if (contactId.equals(id)) {
                        autoModeState = result;
                        //刷新自动模式开关状态
                        if (autoModeState == 1) {
                            showAutoModeReverse(1);
                        } else if (autoModeState == 0) {
                            showAutoModeReverse(2);
                        }
                    }
                    break;
                case "com.dranovio.ieye.RET_WHITE_LIGHT_SCHEDULE":// 白光灯计划查询回复
                    Log.e("WhiteLightMode", "RET_WHITE_LIGHT_SCHEDULE state = " + result);
                    if (contactId.equals(id)) {
                        scheduledModeState = result;
                        //刷新定时模式开关状态
                        if (scheduledModeState == 1) {
                            showScheduleModeReverse(1);
                            // The schedule editor entry is reachable only while scheduled mode is
                            // on.
                            setTv.setVisibility(View.VISIBLE);
                        } else if (scheduledModeState == 0) {
                            showScheduleModeReverse(2);
                            setTv.setVisibility(View.GONE);
                        }
                    }
                    break;
                case "com.dranovio.ieye.RET_SET_WHITELIGHT_SCHEDULE":// 白光灯计划设置回复
                    Log.e("WhiteLightMode", "RET_SET_WHITELIGHT_SCHEDULE state = " + result + "conactId = " + contactId + "," + id);
                    if (contactId.equals(id)) {
                        switch (result) {
                            case 9997:
                                Log.e("WhiteLightMode", "RET_SET_WHITELIGHT_SCHEDULE" + scheduledModeState);
                                // Same flip as the automatic acknowledgement: state 1 becomes 0,
                                // the switch shows 2 and setTv is hidden, and the reverse for
                                // state 0.
                                if (scheduledModeState == 1) {
                                    // 定时模式已开启，关闭定时模式
                                    scheduledModeState = 0;
                                    showScheduleModeReverse(2);
                                    setTv.setVisibility(View.GONE);
                                } else if (scheduledModeState == 0) {
                                    // 定时模式未开启，开启定时模式
                                    scheduledModeState = 1;
                                    showScheduleModeReverse(1);
                                    setTv.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 9998:
                                T.showShort(context, R.string.other_was_checking);
                                break;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitelight_mode);
        initView();
        initData();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setOnClickListener(this);
        setTv = (TextView) findViewById(R.id.setTv);
        setTv.setOnClickListener(this);

        autoMode = (SwitchView) findViewById(R.id.auto_mode_sv);
        scheduledMode = (SwitchView) findViewById(R.id.schedule_mode_sv);
        autolightll = (LinearLayout) findViewById(R.id.auto_light_ll);
        lineView = (View) findViewById(R.id.auto_light_view);

        autoMode.setOnClickListener(this);
        scheduledMode.setOnClickListener(this);

    }

    private void initData() {
        // The receiver is registered before the settings request so replies sent after it can be
        // caught. The intent must carry a Contact under mContact; its id, password and IP are
        // reused by every later command.
        regFilter();
        mContact = (Contact) getIntent().getSerializableExtra("mContact");
        whitelightdata = getIntent().getByteArrayExtra("data");
        contactId = mContact.getRealContactID();
        password = mContact.getPassword();
        P2PHandler.getInstance().getNpcSettings(contactId, password, mContact.getDeviceIp());
    }

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.ACK_RET_WARM_LIGHT_SET");
        filter.addAction("com.dranovio.ieye.RET_WARM_LIGHT");
        filter.addAction("com.dranovio.ieye.RET_WHITE_LIGHT_SCHEDULE");
        filter.addAction("com.dranovio.ieye.RET_SET_WHITELIGHT_SCHEDULE");
        registerReceiver(br, filter);
        // Lets onDestroy unregister only once, and only if registration happened.
        isRegFilter = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.auto_mode_sv:
                // A switch state of 0 ignores the click, so toggling waits until a reply has drawn
                // the switch as 1 or 2. The stored state is not changed here; it follows the
                // device's acknowledgement.
                if (autoMode.getModeStatde() != 0) {
                    if (autoModeState == 0) {
                        //未开启，开启自动模式
                        setWhiteLightMode(1);
                    } else if (autoModeState == 1) {
                        //已开启，关闭自动模式
                        setWhiteLightMode(0);
                    }
                }
                break;
            case R.id.schedule_mode_sv:
                if (scheduledMode.getModeStatde() != 0) {
                    if (scheduledModeState == 0) {
                        //未开启，开启计时模式
                        setWhiteLightSchedule(1);
                    } else if (scheduledModeState == 1) {
                        //已开启，关闭计时模式
                        setWhiteLightSchedule(0);
                    }
                }
                break;
            case R.id.setTv:
                Intent intent = new Intent();
                intent.putExtra("mContact", mContact);
                intent.putExtra("data", whitelightdata);
                intent.setClass(WhiteLightModeActivity.this, WhiteLightActivity.class);
                startActivityForResult(intent, REQUEST_UPDATE_CODE);
                break;
        }
    }

    /**
     * 显示自动模式
     */
    private void showAutoModeReverse(int state) {
        // Callers pass 1 for on and 2 for off, not the 1 and 0 used for the device state.
        autoMode.setModeStatde(state);
    }

    /**
     * 显示计划模式
     */
    private void showScheduleModeReverse(int state) {
        scheduledMode.setModeStatde(state);
    }


    /**
     * 设置模式状态
     */
    private void setWhiteLightMode(int mode) {
        Log.e("WhiteLightMode", "setWhiteLightMode mode = " + mode);
        // mode is 1 to turn automatic mode on and 0 to turn it off; the switch changes only after
        // the acknowledgement broadcast.
        P2PHandler.getInstance().setWARMLight(contactId, password, mode, mContact.getDeviceIp());
    }

    /**
     * 设置计时模式状态
     */
    private void setWhiteLightSchedule(int scheduleMode) {
        Log.e("WhiteLightMode", "setWhiteLightSchedule scheduleMode = " + scheduleMode);
        // scheduleMode is 1 to turn scheduled mode on and 0 to turn it off, acknowledged through
        // the schedule-set broadcast.
        P2PHandler.getInstance().setWhiteSchedule(contactId, password, scheduleMode, mContact.getDeviceIp());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, as when the editor closes without setting one, keeps the current
        // bytes.
        if (requestCode == REQUEST_UPDATE_CODE && data != null)
            whitelightdata = data.getByteArrayExtra("updateData");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 147;
    }
}
