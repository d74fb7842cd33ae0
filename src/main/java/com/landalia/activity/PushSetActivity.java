/*
 * Runs the alarm push settings screen for one device. It asks the device through P2PHandler for
 * its settings, its alarm email and its list of bound alarm-push account ids, then fills in the
 * rows as each reply arrives as a broadcast to mReceiver. Taps handled in onClick send set
 * commands over the same channel, or HTTP calls through HttpSend for guest lists and permissions.
 * The matching result broadcasts then update cached state fields and redraw the switches. The
 * bound ids live in list_bind_data, which is edited locally, sent whole with setBindAlarmId and
 * then refetched, so the device's reply rebuilds the list. regFilter must run before any request
 * goes out, and a worker thread feeding mHandler animates the height of the bound-id list.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.AlarmEmailResult;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ChoosePeriodDialog;
import com.landalia.widget.ChooseTypeDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.ProgressSmallView;
import com.landalia.widget.ProgressTextView;
import com.landalia.widget.RadioDialog;
import com.landalia.widget.SwitchView;
import com.lib.addBar.AddBar;
import com.lib.addBar.OnFootClickListener;
import com.lib.addBar.OnLeftIconClickListener;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.ModifyPermissionResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every clickable row registers this activity as its listener, and onClick dispatches on the view
 * id.
 */
public class PushSetActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "PushSetActivity";
    AddBar addbar;
    /**
     * Latest alarm email settings, taken from the device broadcast or from the screen that returns
     * to onActivityResult; it stays null until the first reply, and while it is null the email row
     * ignores taps.
     */
    AlarmEmailResult alarmEmailResult;
    private Context context;
    private Contact contact;
    /**
     * Read from the intent and passed on unchanged to SmartDefenceAreaControlActivity.
     */
    private int type;
    private TextView tx_alarm_period, tx_notify_type, email_text, tx_unbund,tx_alarm_num,tx_alarm_period_hint;
    private ImageView back_btn;
    private RelativeLayout rl_alarm_period, rl_notify_type, change_buzzer, change_email,
            red_blue_light, white_light, special_buzzer, layout_alarm_switch
            , rl_add_sensor, add_alarm_item;
    ProgressSmallView progress_email;
    private ProgressTextView buzzer_img;
    /**
     * Set from the contact config or from a doorbell broadcast; no code here sets it back to
     * false, and it is forwarded to DefenceAreaControlActivity.
     */
    private boolean isSupportDoorBell;
    /**
     * Last buzzer state (0 to 3) confirmed by updateBuzzer; a failed set restores the display from
     * this value and it preselects the buzzer dialog.
     */
    private int buzzer_switch;
    /**
     * Parallel with periodSeconds, so index i of each describes the same choice (index 4 is the
     * five minutes label and 300 seconds); both lists must keep the same order.
     */
    private List<String> periods = new ArrayList<String>();// 报警间隔
    private List<Integer> periodSeconds = new ArrayList<Integer>();
    /**
     * Cached device states for the red-blue light, special sound and white light, 0 or 1 when set
     * by a query reply; each successful set reply flips the value instead of reading it back.
     */
    private int redBlueLightState;
    private int specialAlarmState;
    private int whiteAlarmLightState;

    //是否已注册广播
    private boolean isRegFilter = false;

    /**
     * Labels for the buzzer dialog: indexes 0 to 2 read "1", "2" and "3" with a minute unit, and
     * index 3 is the off label, matching getSelectPositon.
     */
    private String[] str = new String[4];

    SwitchView img_receive_alarm;
    SwitchView img_red_blue_light;
    SwitchView img_special_alarm;
    SwitchView img_white_light;
    private RadioDialog radioDialog;
    NormalDialog dialog_loading;
    /**
     * When 0, the alarm switch and email rows are shown; any other value hides them, and when it
     * is 1 bound-id replies are ignored.
     */
    private int connectType;
    /**
     * Set of bound alarm-push ids, null until the first RET_GET_BIND_ALARM_ID reply creates it;
     * local edits are sent whole to the device and then replaced by the next reply.
     */
    Set<String> list_bind_data;
    RadioDialog addDialog;
    /**
     * Upper limit from the device reply; adding an id is refused once list_bind_data already holds
     * this many.
     */
    int max_alarm_count;
    /**
     * Buzzer state most recently requested, shown only if the device reports success.
     */
    private int cur_modify_buzzer_state;
    ConfirmOrCancelDialog closeAlarmDialg;

    LinearLayout ll_addbar;
    ImageView iv_down;
    /**
     * Number of rows in the add bar, including the foot row when one is added; the animations
     * multiply it by the item height to get the full height.
     */
    int count;
    /**
     * Message codes for mHandler: 17 for an animation step, and 18 and 19 for the end of an expand
     * or shrink.
     */
    private static final int EXPAND_OR_SHRINK = 17;
    private static final int END_EXPAND = 18;
    private static final int END_SHRINK = 19;
    String[] new_data;
    /**
     * Result code that onActivityResult requires before it reads data from request 1.
     */
    public static final int BOUND_SUCCESS = 0x0003;

    /**
     * Reads the device and options from the intent, then registers the receiver and fires the
     * device queries before binding views. Receiver callbacks run on the main thread, so replies
     * cannot be handled until this method, including initView, has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_set);
        // The contact is dereferenced throughout the class with no null checks, so the caller must
        // always supply "mContact".
        contact = (Contact) getIntent().getSerializableExtra("mContact");
        type=getIntent().getIntExtra("type",0);
        connectType = getIntent().getIntExtra("connectType", 0);
        context = PushSetActivity.this;
        regFilter();
        initData();
        initView();
        
    }

    /**
     * Fills the period tables and buzzer labels, sets the doorbell flag, and sends three device
     * queries whose replies arrive later as broadcasts.
     */
    private void initData() {
        periods.add(context.getResources().getString(R.string.ten_minutes));
        periods.add(context.getResources().getString(R.string.thirty_minutes));
        periods.add(context.getResources().getString(R.string.ten_seconds));
        periods.add(context.getResources().getString(R.string.one_minutes));
        periods.add(context.getResources().getString(R.string.five_minutes));
        periodSeconds.add(600);
        periodSeconds.add(1800);
        periodSeconds.add(10);
        periodSeconds.add(60);
        periodSeconds.add(300);
        // The loop builds labels from i + 1: i = 0 gives "1" with the minute_sub unit, i = 1 and 2
        // give "2" and "3" with the minute unit, and i = 3 gives the off label.
        String minstr = getResources().getString(R.string.minute);
        for (int i = 0; i < str.length; i++) {
            if (i == 3) {
                str[i] = getResources().getString(R.string.close);
            } else if(i == 0){
                str[i] = ((i + 1) + " " + getResources().getString(R.string.minute_sub));
            } else
                str[i] = ((i + 1) + " " + minstr);
        }
        // The config lookup is done twice; the first call guards against a null config before
        // getSupport433Doorbell is read.
        if (FList.getInstance().isContactWithConfig(contact.getRealContactID()) != null
                && FList.getInstance().isContactWithConfig(contact.getRealContactID()).getSupport433Doorbell() == 1) {
            isSupportDoorBell = true;
        }
        // The settings query uses getContactId, while the email and bind-id queries use
        // getRealContactID.
        P2PHandler.getInstance().getNpcSettings(contact.getContactId(),
                contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getAlarmEmail(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getBindAlarmId(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
    }

    /**
     * Binds views, sets the first state of each row from the contact, and wires click listeners;
     * most rows are then corrected by the broadcast replies.
     */
    private void initView() {
        rl_alarm_period = (RelativeLayout) findViewById(R.id.rl_alarm_period);
        rl_notify_type = (RelativeLayout) findViewById(R.id.rl_notify_type);
        rl_add_sensor = (RelativeLayout) findViewById(R.id.rl_add_sensor);
        change_buzzer = (RelativeLayout) findViewById(R.id.change_buzzer);
        change_email = (RelativeLayout) findViewById(R.id.change_email);
        special_buzzer = (RelativeLayout) findViewById(R.id.special_buzzer);
        red_blue_light = (RelativeLayout) findViewById(R.id.red_blue_light);
        white_light = (RelativeLayout) findViewById(R.id.white_light);
        layout_alarm_switch = (RelativeLayout) findViewById(R.id.layout_alarm_switch);
        add_alarm_item = (RelativeLayout) findViewById(R.id.add_alarm_item);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        progress_email = (ProgressSmallView) findViewById(R.id.progress_email);
        tx_alarm_period = (TextView) findViewById(R.id.tx_alarm_period);
        tx_notify_type = (TextView) findViewById(R.id.tx_notify_type);
        tx_alarm_period_hint = (TextView) findViewById(R.id.tx_alarm_period_hint);
        buzzer_img = (ProgressTextView) findViewById(R.id.buzzer_img);
        email_text = (TextView) findViewById(R.id.email_text);
        tx_unbund = (TextView) findViewById(R.id.tx_unbund);
        tx_alarm_num = (TextView) findViewById(R.id.tx_alarm_num);
        addbar = (AddBar) findViewById(R.id.add_bar);
        ll_addbar = (LinearLayout) findViewById(R.id.ll_addbar);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        img_receive_alarm = (SwitchView) findViewById(R.id.img_receive_alarm);
        img_red_blue_light = (SwitchView) findViewById(R.id.img_red_blue_light);
        img_special_alarm = (SwitchView) findViewById(R.id.img_special_alarm);
        img_white_light = (SwitchView) findViewById(R.id.img_white_light);

        // The email row starts as a spinner with change_email disabled until the email reply calls
        // showEmailText and showEmailState.
        showProgress_email();
        // The copy held in FList is preferred because the notify-type dialog writes to that copy;
        // the intent's contact is only a fallback.
        Contact obj = FList.getInstance().isContact(contact.contactId);
        if (obj != null) {
            if (obj.notifyType == 0) {
                tx_notify_type.setText(context.getResources().getString(R.string.accept_alarm));
            } else {
                tx_notify_type.setText(context.getResources().getString(R.string.no_accept_alarm));
            }
        } else {
            if (contact.notifyType == 0) {
                tx_notify_type.setText(context.getResources().getString(R.string.accept_alarm));
            } else {
                tx_notify_type.setText(context.getResources().getString(R.string.no_accept_alarm));
            }
        }
        // The buzzer control is drawn in its fixed position and made not clickable itself, so taps
        // reach change_buzzer instead.
        buzzer_img.setProgressPosition(2);
        buzzer_img.setIsNeedClickable(false);

        // Connection type 0 shows the push switch and email rows; any other value hides them
        // together with the bound-id list header.
        if (connectType == 0) {
            layout_alarm_switch.setVisibility(View.VISIBLE);
            change_email.setVisibility(View.VISIBLE);
        } else {
            layout_alarm_switch.setVisibility(View.GONE);
            add_alarm_item.setVisibility(View.GONE);
            change_email.setVisibility(View.GONE);
        }
        // The push switch is also hidden for the one account id that this comparison names.
        if (NpcCommon.mThreeNum.equals("0517401")) {
            layout_alarm_switch.setVisibility(View.GONE);
        }

        // Tapping a bound id's left icon asks for confirmation, then sends the device the set with
        // that id removed.
        addbar.setOnLeftIconClickListener(new OnLeftIconClickListener() {


            @Override
            public void onClick(View v, int position, String userId) {
                final NormalDialog dialog = new NormalDialog(context, context.getResources().getString(R.string.delete_alarm_id),
                        context.getResources().getString(R.string.delete) + userId + "?",
                        context.getResources().getString(R.string.confirm), context.getResources().getString(R.string.cancel));
                dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

                    @Override
                    public void onClick() {
                        // A single loading dialog is reused; the bind-id reply handlers dismiss it
                        // and set the field to null, so the next delete creates a new one.
                        if (dialog_loading == null) {
                            dialog_loading = new NormalDialog(context, context.getResources().getString(R.string.loading), "", "", "");
                            dialog_loading.setStyle(2);
                        }
                        dialog_loading.showDialog();

                        // The id is removed locally before the device answers; the
                        // RET_SET_BIND_ALARM_ID handler refetches the list either way, so a failed
                        // set still ends with the device's own list on screen.
                        list_bind_data.remove(userId);

                        // When the last id is removed, the request sends a count of 1 with the
                        // array {"0"} instead of an empty array.
                        if( list_bind_data.size() == 0){
                            P2PHandler.getInstance().setBindAlarmId(contact.getRealContactID(),
                                    contact.getPassword(), 1, new String[]{"0"},
                                    contact.getDeviceIp());
                        }else{
                            P2PHandler.getInstance().setBindAlarmId(contact.getRealContactID(), contact.getPassword(),
                                    list_bind_data.size(), list_bind_data.toArray(new String[list_bind_data.size()]),
                                    contact.getDeviceIp());
                        }
                    }
                });
                dialog.showDialog();

            }
        });

        // With permission management on, the switch follows permission index 8 of the contact;
        // otherwise the bind-id reply sets it later.
        if (contact.isStartPermissionManage()) {
            if (contact.hasPermission(8)) {
                img_receive_alarm.setModeStatde(1);
            } else {
                img_receive_alarm.setModeStatde(2);
            }
        }

        rl_alarm_period.setOnClickListener(this);
        rl_notify_type.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        rl_add_sensor.setOnClickListener(this);
        change_buzzer.setOnClickListener(this);
        change_email.setOnClickListener(this);
        layout_alarm_switch.setOnClickListener(this);
        // The push switch and the list header stay not clickable until the first bind-id reply
        // makes list_bind_data usable.
        layout_alarm_switch.setClickable(false);
        add_alarm_item.setOnClickListener(this);
        add_alarm_item.setClickable(false);
        tx_unbund.setOnClickListener(this);
        special_buzzer.setOnClickListener(this);
        white_light.setOnClickListener(this);
        red_blue_light.setOnClickListener(this);

        // Config values 0 and 1 both show the special sound row in place of the plain buzzer row;
        // other values leave the layout as it is.
        if (contact.getContactConfig() != null) {
            if (contact.getContactConfig().getSupportSpecialAlarmSound() == 0
                    || contact.getContactConfig().getSupportSpecialAlarmSound() == 1) {
                special_buzzer.setVisibility(View.VISIBLE);
                change_buzzer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers mReceiver for every device reply action handled here and records this in
     * isRegFilter so onDestroy unregisters it only once.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.RET_GET_SUPPORT_ADDSENSOR");
        filter.addAction("com.dranovio.ieye.RET_443_DOORBELL_SUPPORT");
        filter.addAction("com.dranovio.ieye.RET_GET_ALARM_INTERVAL");
        filter.addAction("com.dranovio.ieye.RET_SET_ALARM_INTERVAL");
        filter.addAction("com.dranovio.ieye.RET_GET_BUZZER");
        filter.addAction("com.dranovio.ieye.RET_SET_BUZZER");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_BUZZER");
        filter.addAction("com.dranovio.ieye.ACK_RET_GET_ALARM_EMAIL");
        filter.addAction("com.dranovio.ieye.RET_SET_ALARM_EMAIL");
        filter.addAction("com.dranovio.ieye.RET_GET_ALARM_EMAIL_WITHSMTP");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_BIND_ALARM_ID");
        filter.addAction("com.dranovio.ieye.ACK_RET_GET_BIND_ALARM_ID");
        filter.addAction("com.dranovio.ieye.RET_SET_BIND_ALARM_ID");
        filter.addAction("com.dranovio.ieye.RET_GET_BIND_ALARM_ID");
        filter.addAction("com.dranovio.ieye.ACK_RET_GET_NPC_SETTINGS");
        filter.addAction("com.dranovio.ieye.RED_BLUE_ALARM_LIGHT_ON");
        filter.addAction("com.dranovio.ieye.RET_SPECIAL_ALARM_SOUND_ON");
        filter.addAction("com.dranovio.ieye.RET_WHITE_ALARM_LIGHT_ON");
        filter.addAction("com.dranovio.ieye.RED_SET_BLUE_ALARM_LIGHT_ON");
        filter.addAction("com.dranovio.ieye.RET_SET_SPECIAL_ALARM_SOUND_ON");
        filter.addAction("com.dranovio.ieye.RET_SET_WHITE_ALARM_LIGHT_ON");

        filter.addAction("com.dranovio.ieye.ACK_SET_BLUE_ALARM_LIGHT_ON");
        filter.addAction("com.dranovio.ieye.ACK_SET_WHITE_ALARM_LIGHT_ON");
        filter.addAction("com.dranovio.ieye.ACK_SET_SPECIAL_ALARM_SOUND_ON");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }

        isRegFilter = true;
    }

    /**
     * Sets the list height to item height times count at once, with no animation; a count of 0
     * gives height 0 and hides the list.
     */
    public void setaddbarLParams(int count) {
        int height = (int)getResources().getDimension(R.dimen.item_set_height) * count;
        LinearLayout.LayoutParams set_params = (LinearLayout.LayoutParams) ll_addbar.getLayoutParams();
        set_params.height = height;
        ll_addbar.setLayoutParams(set_params);

        if(height == 0) {
            ll_addbar.setVisibility(View.GONE);
        } else{
            ll_addbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while the list is expanded or expanding; the list header tap uses it to choose between
     * shrinking and expanding.
     */
    boolean isExpand = false;

    /**
     * Collapses the list by posting heights from a background thread to mHandler, which applies
     * them on the main thread.
     */
    public void shrinkItem() {
        isExpand = false;
        new Thread() {
            public void run() {
                LinearLayout.LayoutParams set_params = (LinearLayout.LayoutParams) ll_addbar.getLayoutParams();
                int itemHeight = (int)getResources().getDimension(R.dimen.item_set_height);
                int maxHeight = itemHeight * count;
                int height = maxHeight;
                // The height drops by 10 px every 20 ms and is clamped at 0. For example, 2 rows
                // of 48 px start at 96, and the steps run 86, 76 and on down to 6, then 0, for ten
                // step messages.
                while (height > 0) {
                    height -= 10;
                    if(height <= 0) height = 0;

                    Message msg = new Message();
                    msg.what = EXPAND_OR_SHRINK;
                    msg.arg2 = height;
                    mHandler.sendMessage(msg);
                    Utils.sleepThread(20);
                }

                // After the loop an END_SHRINK message is sent with height 0 so the handler hides
                // the list and makes the header clickable again.
                Message msg = new Message();
                msg.what = END_SHRINK;
                msg.arg2 = height;
                mHandler.sendMessage(msg);
                Utils.sleepThread(20);
            }
        }.start();
    }

    /**
     * Grows the list from 0 to item height times count in 10 px steps posted to mHandler; the list
     * is made visible first so the growth can be seen.
     */
    public void expandItem() {
        isExpand = true;
        ll_addbar.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                int itemHeight = (int)getResources().getDimension(R.dimen.item_set_height);
                int maxHeight = itemHeight * count;
                int height = 0;
                // The last step is clamped to maxHeight, so 2 rows of 48 px go 10, 20 and on to
                // 90, then 96; if count is 0 the loop never runs and only END_EXPAND with 0 is
                // sent.
                while (height < maxHeight) {
                    height += 10;
                    if(height > maxHeight) height = maxHeight;

                    Message msg = new Message();
                    msg.what = EXPAND_OR_SHRINK;
                    msg.arg2 = height;
                    mHandler.sendMessage(msg);
                    Utils.sleepThread(20);
                }

                Message msg = new Message();
                msg.what = END_EXPAND;
                msg.arg2 = height;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Created with the main thread's looper, so the animation threads' messages are applied to
     * views on the UI thread; arg2 carries the height to set.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LinearLayout.LayoutParams set_params = (LinearLayout.LayoutParams) ll_addbar.getLayoutParams();
            set_params.height = msg.arg2;
            ll_addbar.setLayoutParams(set_params);
            // Either end message makes the header clickable again; onClick turns that off at the
            // start of each animation so overlapping animations cannot start.
            if(msg.what == END_EXPAND || msg.what == END_SHRINK) {
                add_alarm_item.setClickable(true);
            }
            if(msg.what == END_SHRINK) {
                ll_addbar.setVisibility(View.GONE);
            }
            return false;
        }

    });

    /**
     * Handles replies from the device layer, matching each action string and updating the cached
     * state and views for that reply.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "action = " + intent.getAction());
            if (intent.getAction().equals("com.dranovio.ieye.RET_GET_SUPPORT_ADDSENSOR")) {
                // The bit that shows the add-sensor row depends on the device kind; see
                // showAddSensor.
                int result = intent.getIntExtra("result", -1);
                showAddSensor(result);
            }else if(intent.getAction().equals("com.dranovio.ieye.RET_443_DOORBELL_SUPPORT")){
                // A result of 1 turns doorbell support on; other values leave the earlier value
                // unchanged.
                int result = intent.getIntExtra("result", 0);
                if(result == 1){
                    isSupportDoorBell = true;
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_ALARM_INTERVAL")) {
                // The result is in seconds and is mapped back to a label by showAlarmPeriod.
                int result = intent.getIntExtra("result", -1);
                Log.e("zxy", "RET_GET_ALARM_INTERVAL: result:"+result);
                showAlarmPeriod(result);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_ALARM_INTERVAL")) {
                // Only a result of 0 counts as success; the label was already changed when the
                // user chose it, and a failure does not change it back.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    T.showShort(context,R.string.set_wifi_success);
                } else {
                    T.showShort(context,R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_BUZZER")) {
                // A buzzer reply makes the plain buzzer row visible even if the special sound row
                // hid it earlier.
                int buzzerState = intent.getIntExtra("buzzerState", -1);
                change_buzzer.setVisibility(View.VISIBLE);
                updateBuzzer(buzzerState);
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_BUZZER")) {
                // On success the requested state is shown; on failure the display goes back to the
                // last confirmed buzzer_switch, which also clears the progress state set by
                // showProgress.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    updateBuzzer(cur_modify_buzzer_state);
                    showBuzzerTime();
                    T.showShort(context,R.string.set_wifi_success);
                } else {
                    updateBuzzer(buzzer_switch);
                    showBuzzerTime();
                    T.showShort(context,R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_BUZZER")) {
                // 9999 is forwarded as the app-wide password error broadcast; 9998 is only logged,
                // and no resend happens here.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent pwdIntent = new Intent();
                    pwdIntent.setAction("com.dranovio.ieye.CONTROL_SETTING_PWD_ERROR");
                    sendBroadcast(pwdIntent);
                } else if (result == 9998) {//ack not response
                    Log.e("my", "net error resend:set npc settings buzzer");
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_ALARM_EMAIL_WITHSMTP")) {
                // Builds alarmEmailResult from the extras and shows the bound address or the
                // unbound label; showEmailState then enables the email row again.
                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", 0);
                String email = intent.getStringExtra("email");
                int encrypt = intent.getIntExtra("encrypt", -1);
                String[] SmptMessage = intent.getStringArrayExtra("SmptMessage");
                int smtpport = intent.getIntExtra("smtpport", -1);
                int isSupport = intent.getIntExtra("isSupport", -1);
                alarmEmailResult = new AlarmEmailResult(result, email, SmptMessage, smtpport, encrypt, isSupport);

                if (alarmEmailResult.isBound()) {
                    email_text.setText(alarmEmailResult.getReceiveEmail());
                } else {
                    email_text.setText(getResources().getString(R.string.unbound));
                }
                showEmailText();
                showEmailState();

            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_GET_ALARM_EMAIL")) {
                // Same 9999 and 9998 handling as the other acknowledgement actions.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent pwdIntent = new Intent();
                    pwdIntent.setAction("com.dranovio.ieye.CONTROL_SETTING_PWD_ERROR");
                    sendBroadcast(pwdIntent);
                } else if (result == 9998) {//ack not response
                    Log.e("my", "net error resend:get alarm email");
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_ALARM_EMAIL")) {
                // The loading dialog from ClearEmail is closed first. When bit 0 of the result is
                // clear the row shows unbound: a result of 0 or 2 goes there, while -1 has bit 0
                // set, so it reaches the error toast instead.
                int result = intent.getIntExtra("result", -1);
                Log.i("dxsemail", "result-->" + result);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if ((result & 0x01) == 0) {//清除绑定邮箱
                    email_text.setText(getResources().getString(R.string.unbound));
                    showEmailText();
                } else if ( result == -1 ){
                    T.showShort(context,R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_GET_NPC_SETTINGS")) {
                // Same 9999 and 9998 handling as the other acknowledgement actions.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent pwdIntent = new Intent();
                    pwdIntent.setAction("com.dranovio.ieye.CONTROL_SETTING_PWD_ERROR");
                    sendBroadcast(pwdIntent);
                } else if (result == 9998) {//ack not response
                    Log.e("my", "net error resend:get npc settings");
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_BIND_ALARM_ID")) {
                // Rebuilds the bound-id state from the device's list and its limit, then refills
                // the add bar and sizes the list for animation.
                String[] data = intent.getStringArrayExtra("data");
                int maxCount = intent.getIntExtra("max_count", 0);
                if (connectType == 1)
                    return;
                // Duplicate ids collapse in the set, but the row count and the rows added below
                // use data.length.
                list_bind_data = new HashSet<String>(Arrays.asList(data));

                // Without permission management, the switch is on only when this account's own id
                // is among the bound ids.
                if(!contact.isStartPermissionManage()){
                    if (list_bind_data.contains(NpcCommon.mThreeNum)) {
                        img_receive_alarm.setModeStatde(1);
                    } else {
                        img_receive_alarm.setModeStatde(2);
                    }
                }

                // With permission management and no bound ids, the header and list are hidden;
                // otherwise the header shows the number of ids received.
                if (contact.isStartPermissionManage() && data.length == 0) {
                    add_alarm_item.setVisibility(View.GONE);
                    ll_addbar.setVisibility(View.GONE);
                }else{
                    add_alarm_item.setVisibility(View.VISIBLE);
                    int size = (data.length);
                    tx_alarm_num.setText(String.valueOf(size));
                }
                max_alarm_count = maxCount;

                //添加已绑定的报警推送用户
                addbar.removeAll();
                // The bar is cleared before each refill, so repeated replies do not stack rows.
                addbar.setMax_count(maxCount);


                // This is the first point where list_bind_data is non-null, so the switch and
                // header become clickable here.
                layout_alarm_switch.setClickable(true);
                add_alarm_item.setClickable(true);
                // Every id gets the flag false except the last one, which gets true unless the
                // contact has add type 1 and no permission management.
                for (int i = 0; i < data.length; i++) {
                    if (i == data.length - 1) {
                        if (contact.getAddType() == 1 && !contact.isStartPermissionManage()) {
                            addbar.addItem(data[i], false);
                        } else {
                            addbar.addItem(data[i], true);
                        }
                    } else {
                        addbar.addItem(data[i], false);
                    }
                }
                // For add type 1 without permission management, a foot row is appended and
                // counted, so three ids give count 4 and four rows of height.
                count = data.length;
                if (contact.getAddType() == 1 && !contact.isStartPermissionManage()) {
                    count++;
                    addbar.addFoot(listener);
                }
                // A non-empty list is expanded right away with the down arrow; an empty one hides
                // the arrow.
                if (list_bind_data.size() > 0) {
                    expandItem();
                    iv_down.setImageResource(R.drawable.icon_down);
                    iv_down.setVisibility(View.VISIBLE);
                } else {
                    iv_down.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_BIND_ALARM_ID")) {
                // On 9999 the loading dialog is closed, the password error broadcast goes out, and
                // the list is refetched so local edits made before the set are undone.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    if (dialog_loading != null && dialog_loading.isShowing()) {
                        dialog_loading.dismiss();
                        dialog_loading = null;
                    }
                    Intent pwdIntent = new Intent();
                    pwdIntent.setAction("com.dranovio.ieye.CONTROL_SETTING_PWD_ERROR");
                    sendBroadcast(pwdIntent);
                    P2PHandler.getInstance().getBindAlarmId(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                } else if (result == 9998) {
                    Log.e("my", "net error resend:set alarm bind id");
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_GET_BIND_ALARM_ID")) {
                // Same 9999 and 9998 handling as the other acknowledgement actions.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent pwdIntent = new Intent();
                    pwdIntent.setAction("com.dranovio.ieye.CONTROL_SETTING_PWD_ERROR");
                    sendBroadcast(pwdIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:get alarm bind id");
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_BIND_ALARM_ID")) {
                // Either outcome refetches the list, and the next RET_GET_BIND_ALARM_ID reply
                // rebuilds the set and the rows; on success the bar is first emptied and collapsed
                // to height 0.
                int result = intent.getIntExtra("result", -1);
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                    dialog_loading = null;
                }
                if (result == 0) {
                    addbar.removeAll();
                    setaddbarLParams(0);
                    P2PHandler.getInstance().getBindAlarmId(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                    T.showShort(context, R.string.set_wifi_success);
                } else {
                    // The error toast is shown only while the activity is resumed, but the refetch
                    // still happens.
                    if(isRun)
                    T.showShort(context,R.string.operator_error);
                    P2PHandler.getInstance().getBindAlarmId(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RED_BLUE_ALARM_LIGHT_ON")){
                // The row is shown only once the device reports this feature; state 0 draws the
                // switch as mode 2 (off) and state 1 as mode 1 (on), and other values leave it
                // unchanged.
                red_blue_light.setVisibility(View.VISIBLE);
                int result = intent.getIntExtra("result", -1);
                redBlueLightState = result;
                if(redBlueLightState == 0){
                    img_red_blue_light.setModeStatde(2);
                }else if(redBlueLightState == 1){
                    img_red_blue_light.setModeStatde(1);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SPECIAL_ALARM_SOUND_ON")){
                // Reporting special sound support swaps the plain buzzer row for the special one.
                special_buzzer.setVisibility(View.VISIBLE);

                change_buzzer.setVisibility(View.GONE);

                int result = intent.getIntExtra("result", -1);
                specialAlarmState = result;
                if(specialAlarmState == 0){
                    img_special_alarm.setModeStatde(2);
                }else if(specialAlarmState == 1){
                    img_special_alarm.setModeStatde(1);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_WHITE_ALARM_LIGHT_ON")){
                // Same mapping as the red-blue light: 0 draws mode 2 and 1 draws mode 1.
                white_light.setVisibility(View.VISIBLE);
                int result = intent.getIntExtra("result", -1);
                whiteAlarmLightState = result;
                if(whiteAlarmLightState == 0){
                    img_white_light.setModeStatde(2);
                }else if(whiteAlarmLightState == 1){
                    img_white_light.setModeStatde(1);
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_WHITE_ALARM_LIGHT_ON")){
                // Success flips the cached state, since the click sent the opposite of what was
                // shown. Either way the switch is redrawn from the cache, which also leaves the
                // busy mode 0 set in onClick.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    if(whiteAlarmLightState == 0){
                        whiteAlarmLightState = 1;
                    }else{
                        whiteAlarmLightState = 0;
                    }
                }else{
                    T.showShort(context,R.string.operator_error);
                }
                if(whiteAlarmLightState == 0){
                    img_white_light.setModeStatde(2);
                }else{
                    img_white_light.setModeStatde(1);
                }
            }
            else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_SPECIAL_ALARM_SOUND_ON")){
                // Same flip-on-success and redraw as the white light reply.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    if(specialAlarmState == 0){
                        specialAlarmState = 1;
                    }else{
                        specialAlarmState = 0;
                    }
                }else{
                    T.showShort(context,R.string.operator_error);
                }
                if(specialAlarmState == 0){
                    img_special_alarm.setModeStatde(2);
                }else{
                    img_special_alarm.setModeStatde(1);
                }
            }
            else if (intent.getAction().equals("com.dranovio.ieye.RED_SET_BLUE_ALARM_LIGHT_ON")){
                // Same flip-on-success and redraw as the white light reply.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    if(redBlueLightState == 0){
                        redBlueLightState = 1;
                    }else{
                        redBlueLightState = 0;
                    }
                }else{
                    T.showShort(context,R.string.operator_error);
                }
                if(redBlueLightState ==0){
                    img_red_blue_light.setModeStatde(2);
                }else{
                    img_red_blue_light.setModeStatde(1);
                }
            }else if (intent.getAction().equals("com.dranovio.ieye.ACK_SET_WHITE_ALARM_LIGHT_ON")){
                // Only 9998 is handled, with a toast; other acknowledgement results are ignored
                // and the set reply does the redraw.
                int result = intent.getIntExtra("result", -1);
                switch (result){
                    case 9998:
                        T.showShort(context, R.string.other_was_checking);
                        break;
                }
            }
            else if (intent.getAction().equals("com.dranovio.ieye.ACK_SET_SPECIAL_ALARM_SOUND_ON")){
                // Only 9998 is handled, with a toast, as for the white light.
                int result = intent.getIntExtra("result", -1);
                switch (result){
                    case 9998:
                        T.showShort(context, R.string.other_was_checking);
                        break;
                }
            }
            else if (intent.getAction().equals("com.dranovio.ieye.ACK_SET_BLUE_ALARM_LIGHT_ON")){
                // Only 9998 is handled, with a toast, as for the white light.
                int result = intent.getIntExtra("result", -1);
                switch (result){
                    case 9998:
                        T.showShort(context, R.string.other_was_checking);
                        break;
                }
            }
        }
    };
    /**
     * Tapping the foot row opens the guest picker only while the bound set is below the device
     * limit; at the limit it shows a toast.
     */
    private OnFootClickListener listener = new OnFootClickListener() {
        @Override
        public void onFootClick(View view) {
            if( list_bind_data.size() >= max_alarm_count){
                T.showShort(context, R.string.alarm_push_limit);
            }else{
                getVisitorsList();
            }
        }
    };

    /**
     * 获取好友列表
     */
    private void getVisitorsList() {
        // Loads the guest list over HTTP behind a loading dialog that times out after 30 seconds,
        // then offers the guests that are not yet bound.
        HttpSend.getInstance().getGuestList(contact.contactId, new SubscriberListener<GetGuestListResult>() {
            @Override
            public void onStart() {
                showLoadingDialog(0, new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        T.showShort(context, R.string.other_was_checking);
                    }
                }, new NormalDialog.OnCustomCancelListner() {
                    @Override
                    public void onCancle(int mark) {

                    }
                }, 30 * 1000);
            }

            @Override
            public void onNext(GetGuestListResult var) {
                hindLoadingDialog();
                // Results that Utils marks as toast commands show their message and stop before
                // the error code is checked.
                if (Utils.isTostCmd(var)) {
                    T.showLong(context, Utils.GetToastCMDString(var));
                    return;
                }

                switch (var.getError_code()) {
                    case "0"://正常
                        // With error code 0, at least one guest is needed before the picker opens.
                        if (var.getGuestCount() > 0) {//有好友
                            showSelectAlarmPushAccount(var);
                        } else {
                            T.showShort(context, R.string.no_can_add_acount);
                        }
                        break;
                    // A session error is passed on as an app-wide broadcast, with no toast here.
                    case "10902012"://SESSION_ID 错误
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, var.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String error, Throwable e) {
                e.printStackTrace();
                hindLoadingDialog();
                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error));
            }
        });
    }

    /**
     * Always creates a new loading dialog in the shared dialog field, even if one is already
     * showing.
     */
    @Override
    public void showLoadingDialog(NormalDialog.OnCustomCancelListner onCustomCancelListner, int loadingId) {
        dialog = new NormalDialog(context);
        dialog.setOnCustomCancelListner(onCustomCancelListner);
        dialog.setLoadingMark(loadingId);
        dialog.showLoadingDialog();
    }

    /**
     * Returns at once if a dialog is already showing, so overlapping calls keep the first dialog;
     * the timeout listener fires after time milliseconds.
     */
    public void showLoadingDialog(int loadingId, NormalDialog.OnNormalDialogTimeOutListner onTimeOutListner,
                                  NormalDialog.OnCustomCancelListner onCancelListner, long time) {
        if (dialog != null && dialog.isShowing())
            return;
        dialog = new NormalDialog(context);
        dialog.setOnNormalDialogTimeOutListner(onTimeOutListner);
        dialog.setTimeOut(time);
        dialog.setOnCustomCancelListner(onCancelListner);
        dialog.setLoadingMark(loadingId);
        dialog.showLoadingDialog();
    }

    /**
     * 显示选择报警推送接收人
     *
     * @param var
     */
    private void showSelectAlarmPushAccount(GetGuestListResult var) {
        // Collects the guest ids, removes the ones already bound, and shows the rest in a
        // single-choice dialog with nothing preselected.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < var.getGuestList().size(); i++) {
            arrayList.add(var.getGuestList().get(i).getGuestID());
        }
        // For example, guests [A, B, C] with bound {B} give repeat [B], so the dialog offers [A,
        // C].
        if (list_bind_data != null && list_bind_data.size() > 0) {
            ArrayList<String> repeat = new ArrayList<>(arrayList);
            repeat.retainAll(list_bind_data);
            arrayList.removeAll(repeat);
        }
        if (arrayList.size() > 0) {
            addDialog = new RadioDialog(context, getResources().getString(R.string.add_alarm_push_account),
                    arrayList.toArray(new String[arrayList.size()]), -1);
            addDialog.setOnItemClickListener(new RadioDialog.onItemClickListenr() {
                @Override
                public void onItemClick(int postion, String name) {
                    if (addDialog != null && addDialog.isShowing()) {
                        addDialog.dismiss();
                        addDialog = null;
                    }
                    // The chosen id is added to the local set and the whole set is sent; the
                    // RET_SET_BIND_ALARM_ID reply refetches it and redraws the rows.
                    if (list_bind_data != null && !list_bind_data.contains(name)) {
                        list_bind_data.add(name);
                        P2PHandler.getInstance().setBindAlarmId(contact.getRealContactID(),
                                contact.getPassword(), list_bind_data.size(),
                                list_bind_data.toArray(new String[list_bind_data.size()]), contact.getDeviceIp());
                    }
                }
            });
            addDialog.show();
        } else {
            T.showShort(context, R.string.no_can_add_acount);
        }
    }

    /**
     * Closes the shared dialog if it is showing; the field itself is kept.
     */
    public void hindLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the email text behind a spinner and disables the email row until the email reply
     * arrives.
     */
    public void showProgress_email() {
        email_text.setVisibility(View.GONE);
        progress_email.setVisibility(View.VISIBLE);
        change_email.setEnabled(false);
    }

    /**
     * Shows the email text and hides the spinner; it does not re-enable the row, which
     * showEmailState does.
     */
    public void showEmailText() {
        email_text.setVisibility(View.VISIBLE);
        progress_email.setVisibility(View.GONE);
    }

    public void showEmailState() {
        change_email.setEnabled(true);
    }

    /**
     * Puts the buzzer control into mode 0 with empty text while a buzzer set is pending.
     */
    public void showProgress() {

        buzzer_img.setModeStatde(0, "");
    }

    public void showBuzzerTime() {
        buzzer_img.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a buzzer state to its label and records it in buzzer_switch: 1 uses the minute_sub
     * unit, 2 and 3 use the minute unit, and any other value, including the -1 default, shows off
     * and stores 0.
     */
    public void updateBuzzer(int buzzerState) {
        if (buzzerState == 1) {
            buzzer_switch = 1;
            buzzer_img.setModeStatde(1,
                    buzzerState + " " + getResources().getString(R.string.minute_sub));
        } else if (buzzerState == 2) {
            buzzer_switch = 2;
            buzzer_img.setModeStatde(1,
                    buzzerState + " " + getResources().getString(R.string.minute));
        } else if (buzzerState == 3) {
            buzzer_switch = 3;
            buzzer_img.setModeStatde(1,
                    buzzerState + " " + getResources().getString(R.string.minute));
        } else {
            buzzer_switch = 0;
            buzzer_img.setModeStatde(1,
                    getResources().getString(R.string.close));
        }
    }

    /**
     * Finds the label for a period in seconds: 300 gives index 4 and the five-minutes label, while
     * an unlisted value such as 120 gives -1 and falls back to index 2, the ten-seconds label.
     */
    private void showAlarmPeriod(Integer result) {
        int index = periodSeconds.indexOf(result);
        final String period;
        if(index > -1 && index <  periodSeconds.size()) {
            period = periods.get(index);
        }else{
            //默认值
            period = periods.get(2);
        }
        tx_alarm_period.setText(period);
        tx_alarm_period_hint.setText(String.format(getString(R.string.alarm_period_hint),period));
    }

    /**
     * Smart-home contacts look at bit 1 of the result and the rest at bit 0. A result of 2 shows
     * the row only for smart-home devices, a result of 1 only for the others, and the -1 default
     * has every bit set, so it shows the row for both.
     */
    private void showAddSensor(int result) {
        if(contact.isSmartHomeContatct()){
            //智能家居设备判断第2位
            if(((result>>1) & 0x01) == 1) {
                rl_add_sensor.setVisibility(View.VISIBLE);
            }else{
                rl_add_sensor.setVisibility(View.GONE);
            }
        }else{
            if((result & 0x01) == 1) {
                rl_add_sensor.setVisibility(View.VISIBLE);
            }else{
                rl_add_sensor.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Routes each tap by view id; most branches send a device command and put the related control
     * into a busy state until the result broadcast arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.change_email:
                // A bound email opens the modify screen with request code 1, and an unbound one
                // opens the type chooser with code 2; both results come back through
                // onActivityResult.
                if (alarmEmailResult != null) {
                    if (alarmEmailResult.isBound()) {
                        Intent intent = new Intent(context, ModifyBoundEmailActivity.class);
                        intent.putExtra("contact", contact);
                        intent.putExtra("alarmEmailResult", alarmEmailResult);
                        intent.putExtra("email", email_text.getText().toString());
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(context, ChooseEmailTypeActivity.class);
                        intent.putExtra("contact", contact);
                        intent.putExtra("alarmEmailResult", alarmEmailResult);
                        startActivityForResult(intent, 2);
                    }
                }
                break;
            case R.id.add_alarm_item:
                // With no bound ids, the header does nothing unless the contact has add type 1,
                // since that is the case where a foot row is shown.
                if((list_bind_data.size() <= 0) && (contact.getAddType() != 1))
                    return;
                // The header is not clickable until mHandler gets the end message of the animation
                // started here.
                add_alarm_item.setClickable(false);
                if(isExpand){
                    shrinkItem();
                    iv_down.setImageResource(R.drawable.arrow_right);
                }else{
                    expandItem();
                    iv_down.setImageResource(R.drawable.icon_down);
                }
                break;
            case R.id.layout_alarm_switch:
                // Mode 0 means a change is still pending, so taps are ignored until a reply
                // redraws the switch.
                if (img_receive_alarm == null || img_receive_alarm.getModeStatde() == 0)
                    return;

                // Contacts with permission management and an add type other than 0 turn push on or
                // off through permission index 8 over HTTP rather than through the bound-id list.
                if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
                    if (contact.hasPermission(8)) {
                        showCloseAlarmConfirmDialog();
                        break;
                    } else {
                        // Granting asks modifyPermission for the value Utils.getPermissionByIndex
                        // returns for index 8 and 1; the switch is set to busy at once, and the
                        // HTTP reply redraws it.
                        modifyPermission(String.valueOf(Utils.getPermissionByIndex(contact.getPermission(), 8, 1)));
                        showProgress_receive_alarm();
                    }
                } else {
                    // Mode 2 (off) adds this account's own id, subject to the device limit, and
                    // sends the whole set; mode 1 (on) asks for confirmation first.
                    if (img_receive_alarm.getModeStatde() == 2) {
                        if(list_bind_data.size() >= max_alarm_count){
                            T.showShort(context, R.string.alarm_push_limit);
                            return;
                        }
                        list_bind_data.add(NpcCommon.mThreeNum);
                        // Both controls stay not clickable until the RET_GET_BIND_ALARM_ID reply
                        // that follows the set re-enables them.
                        layout_alarm_switch.setClickable(false);
                        add_alarm_item.setClickable(false);
                        P2PHandler.getInstance().setBindAlarmId(contact.getRealContactID(),
                                contact.contactPassword, list_bind_data.size(),
                                list_bind_data.toArray(new String[list_bind_data.size()]), contact.getDeviceIp());
                        showProgress_receive_alarm();
                    } else if (img_receive_alarm.getModeStatde() == 1) {
                        showCloseAlarmConfirmDialog();
                    }
                }
                break;
            case R.id.rl_notify_type:
                // Changes the notify type only in the local contact record, through FList and
                // DataManager; no device command is sent.
                final ChooseTypeDialog dialog = new ChooseTypeDialog(context);
                dialog.setChooseTypeListener(new ChooseTypeDialog.ChooseTypeListener() {
                    @Override
                    public void onItemClick(int notifyType) {
                        if (notifyType == 0) {
                            tx_notify_type.setText(context.getResources().getString(R.string.accept_alarm));
                        } else {
                            tx_notify_type.setText(context.getResources().getString(R.string.no_accept_alarm));
                        }
                        Contact obj = FList.getInstance().isContact(contact.contactId);
                        if (obj != null) {
                            obj.notifyType = notifyType;
                            DataManager.updateContact(context, obj);
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.rl_alarm_period:
                // The chosen label is shown at once; its index in periods gives the seconds that
                // are logged as a stats event and sent to the device.
                final ChoosePeriodDialog chooseAlarmPeriodDialog = new ChoosePeriodDialog(context);
                chooseAlarmPeriodDialog.setChoosePeriodListener(new ChoosePeriodDialog.ChoosePeriodListener() {
                    @Override
                    public void onItemClick(String period) {
                        tx_alarm_period.setText(period);
                        tx_alarm_period_hint.setText(String.format(getString(R.string.alarm_period_hint),period));
                        int index = periods.indexOf(period);
                        int alarmTime;
                        // A label that is not in periods falls back to 10 seconds; for example,
                        // the five-minutes label gives index 4 and 300.
                        if(index > -1 && index < periods .size()){
                            alarmTime = periodSeconds.get(index);
                        }else{
                            alarmTime = 10;
                        }
                        Log.e(TAG,"alarmTime: receive_alarm_interval_"+alarmTime);
                        MobileStatUtils.onEvent(context,"receive_alarm_interval_"+alarmTime,
                                "receive_alarm_interval");
                        P2PHandler.getInstance().setAlarmInterval(contact.getRealContactID(),
                                contact.getPassword(), alarmTime, contact.getDeviceIp());
                    }
                });
                chooseAlarmPeriodDialog.show();
                break;
            case R.id.tx_unbund:
                showClearEmail();
                break;
            case R.id.change_buzzer:
                // The dialog preselects the index of the current state through getSelectPositon,
                // so state 0 marks index 3, the off label.
                radioDialog = new RadioDialog(context, getResources().getString(
                        R.string.buzzer_duration), str,
                        getSelectPositon(buzzer_switch));
                radioDialog
                        .setOnItemClickListener(new RadioDialog.onItemClickListenr() {

                            @Override
                            public void onItemClick(int postion, String name) {
                                if (radioDialog != null && radioDialog.isShowing()) {
                                    radioDialog.dismiss();
                                    radioDialog = null;
                                }
                                // Index 3 maps to state 0 and any other index to index + 1, the
                                // inverse of getSelectPositon; for example, index 1 sends state 2.
                                if (postion == 3) {
                                    cur_modify_buzzer_state = 0;
                                }
                                else {
                                    cur_modify_buzzer_state = postion + 1;
                                }
                                P2PHandler.getInstance().setBuzzer(contact.getRealContactID(),
                                        contact.getPassword(),cur_modify_buzzer_state,
                                        contact.getDeviceIp());
                                showProgress();
                            }
                        });
                radioDialog.show();
                break;
            case R.id.special_buzzer:
                // Mode 0 means a request is pending, so the tap is ignored.
                if (img_special_alarm == null || img_special_alarm.getModeStatde() == 0)
                    return;
                // The command asks for the opposite of what is shown: mode 2 sends 1 and mode 1
                // sends 0.
                if(img_special_alarm.getModeStatde() == 2){
                    P2PHandler.getInstance().setSpecialAlarmSound(contact.getRealContactID(),
                            contact.contactPassword, 1, contact.getDeviceIp());
                }else if(img_special_alarm.getModeStatde() == 1){
                    P2PHandler.getInstance().setSpecialAlarmSound(contact.getRealContactID(),
                            contact.contactPassword, 0, contact.getDeviceIp());
                }
                // The switch is set to mode 0 so further taps are ignored until
                // RET_SET_SPECIAL_ALARM_SOUND_ON redraws it from the cached state.
                img_special_alarm.setModeStatde(0);
                break;
            case R.id.red_blue_light:
                // Same pending check, opposite command and busy mode as the special sound row,
                // finished by the RED_SET_BLUE_ALARM_LIGHT_ON reply.
                if (img_red_blue_light == null
                        || img_red_blue_light.getModeStatde() == 0)
                    return;
                if(img_red_blue_light.getModeStatde() == 2){
                    P2PHandler.getInstance().setRedBlueAlarmLight(contact.getRealContactID(),
                            contact.contactPassword, 1, contact.getDeviceIp());
                }else if(img_red_blue_light.getModeStatde() == 1){
                    P2PHandler.getInstance().setRedBlueAlarmLight(contact.getRealContactID(),
                            contact.contactPassword, 0, contact.getDeviceIp());
                }
                img_red_blue_light.setModeStatde(0);
                break;
            case R.id.white_light:
                // Same pending check, opposite command and busy mode as the special sound row,
                // finished by the RET_SET_WHITE_ALARM_LIGHT_ON reply.
                if (img_white_light == null
                        || img_white_light.getModeStatde() == 0)
                    return;
                if(img_white_light.getModeStatde() == 2){
                    P2PHandler.getInstance().setWhiteAlarmLight(contact.getRealContactID(),
                            contact.contactPassword, 1, contact.getDeviceIp());
                }else if(img_white_light.getModeStatde() == 1){
                    P2PHandler.getInstance().setWhiteAlarmLight(contact.getRealContactID(),
                            contact.contactPassword, 0, contact.getDeviceIp());
                }
                img_white_light.setModeStatde(0);
                break;
            case R.id.rl_add_sensor:
                // Smart-home contacts go to the smart defence area screen with type; others go to
                // the plain one with the doorbell flag.
                if (contact.isSmartHomeContatct()) {
                    Intent intent = new Intent();
                    intent.putExtra("mContact", contact);
                    intent.putExtra("type", type);
                    intent.setClass(context, SmartDefenceAreaControlActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("mContact", contact);
                    intent.putExtra("isSupportDoorBell", isSupportDoorBell);
                    intent.setClass(context, DefenceAreaControlActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 显示关闭报警对话框
     */
    public void showCloseAlarmConfirmDialog() {
        // Builds a two-style confirmation whose yes button is labelled cancel and only closes the
        // dialog, while the no button, labelled confirm, turns push off.
        closeAlarmDialg = new ConfirmOrCancelDialog(context, R.color.selector_gray_text_button, R.color.selector_blue_text_button);
        SpannableStringBuilder mystrings = Utils.getTwoColorSizeStyleString(getResources().getString(R.string.close_alarm_push) + "\n\n", getResources().getString(R.string.close_alarm_push_attention), getResources().getColor(R.color.text_color_black), getResources().getColor(R.color.light_gray), (int) getResources().getDimension(R.dimen.text_size_15), (int) getResources().getDimension(R.dimen.text_size_14));
        closeAlarmDialg.setTitle(mystrings);
        closeAlarmDialg.setTextYes(getResources().getString(R.string.cancel));
        closeAlarmDialg.setTextNo(getResources().getString(R.string.confirm));
        closeAlarmDialg.setOnYesClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAlarmDialg.dismiss();
            }
        });
        closeAlarmDialg.setOnNoClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeAlarmDialg.dismiss();
                // For permission-managed contacts with an add type other than 0, push is turned
                // off by asking modifyPermission for the value getPermissionByIndex returns for
                // index 8 and 0.
                if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
                    modifyPermission(String.valueOf(Utils.getPermissionByIndex(contact.getPermission(), 8, 0)));
                } else {
                    // With no bound set, or an empty one, it returns before the progress call, so
                    // the switch keeps its current look.
                    if (list_bind_data == null || list_bind_data.size() <= 0)
                        return;
                    if (list_bind_data.contains(NpcCommon.mThreeNum)) {
                        list_bind_data.remove(NpcCommon.mThreeNum);

                    }
                    // If removing this account leaves the set empty, "0" is added so a count of 1
                    // with {"0"} is sent, as when the last id is deleted from the list.
                    if (list_bind_data.size() == 0) {
                        list_bind_data.add("0");
                    }
                    layout_alarm_switch.setClickable(false);
                    add_alarm_item.setClickable(false);
                    P2PHandler.getInstance().setBindAlarmId(contact.getRealContactID(),
                            contact.contactPassword, list_bind_data.size(),
                            list_bind_data.toArray(new String[list_bind_data.size()]),
                            contact.getDeviceIp());
                }
                // Both branches that send a request end here and put the switch into busy mode 0
                // until a reply redraws it.
                showProgress_receive_alarm();
            }
        });
        closeAlarmDialg.show();
    }

    /**
     * 修改权限
     *
     * @param permission
     */
    private void modifyPermission(String permission) {
        // Sends the new permission value for this account over HTTP. Only a result with error code
        // 0 writes it into the contact and FList; every other outcome except a session error
        // redraws the switch from the unchanged contact.
        HttpSend.getInstance().modifyPermission(contact.getRealContactID(), NpcCommon.mThreeNum, permission, new SubscriberListener<ModifyPermissionResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(ModifyPermissionResult var) {
                // A toast-command result redraws the switch first, so it leaves busy mode 0 before
                // the message is shown.
                if (Utils.isTostCmd(var)) {
                    showRecieveAlarmUI();
                    T.showLong(context, Utils.GetToastCMDString(var));
                    return;
                }

                switch (var.getError_code()) {
                    case "0"://正常
                        // The permission string came from String.valueOf of an int, so parsing it
                        // back gives the same number; the update is followed by a redraw from the
                        // new value.
                        try {
                            if (contact != null) {
                                contact.setPermission(Integer.parseInt(permission));
                                FList.getInstance().update(contact);
                                showRecieveAlarmUI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // A session error only sends the app-wide broadcast, so the switch stays in
                    // busy mode 0 here.
                    case "10902012"://SESSION_ID 错误
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        showRecieveAlarmUI();
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, var.getError_code()));
                        break;
                }
            }

            // The network error path also redraws from the unchanged contact so the switch leaves
            // busy mode 0.
            @Override
            public void onError(String error, Throwable e) {
                if (contact != null) {
                    showRecieveAlarmUI();
                    T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, error));
                }

            }
        });
    }

    /**
     * Mode 0 is the busy state that the push-switch tap handler checks before doing anything.
     */
    public void showProgress_receive_alarm() {
        img_receive_alarm.setModeStatde(0);
    }

    /**
     * Draws the switch from permission index 8 of the current contact: mode 1 when it is granted,
     * mode 2 when it is not.
     */
    private void showRecieveAlarmUI() {
        if (contact.hasPermission(8)) {
            img_receive_alarm.setModeStatde(1);
        } else {
            img_receive_alarm.setModeStatde(2);
        }
    }

    /**
     * Asks for confirmation, naming the address currently shown, before ClearEmail(false) clears
     * the bound email.
     */
    void showClearEmail() {
        final String email = email_text.getText().toString();
        final NormalDialog dialog = new NormalDialog(context, context.getResources().getString(R.string.unbind),
                context.getResources().getString(R.string.unbind) + " " + email + "?", context.getResources().getString(R.string.confirm), context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

            @Override
            public void onClick() {
                ClearEmail(false);
            }
        });

        dialog.showDialog();

    }

    /**
     * 清除报警邮箱
     */
    void ClearEmail(boolean isUse) {
        // Reuses the shared dialog if it exists, and otherwise creates a loading dialog; the
        // RET_SET_ALARM_EMAIL handler dismisses it.
        if (dialog == null) {
            dialog = new NormalDialog(context, context.getResources().getString(R.string.loading), "", "", "");
            dialog.setStyle(2);
        }

        dialog.showDialog();
        dialog.setCanceledOnTouchOutside(false);
        // The two branches pass different fixed argument sets to setAlarmEmailWithSMTP, and this
        // screen only calls the false one.
        if (isUse) {
            P2PHandler.getInstance().setAlarmEmailWithSMTP(contact.getRealContactID(), contact.getPassword(), (byte) 0x03, "0", 0x00, "", "0", "", "", "", (byte) 0, (byte) 0, 0, contact.getDeviceIp());
        } else {
            P2PHandler.getInstance().setAlarmEmailWithSMTP(contact.getRealContactID(), contact.getPassword(), (byte) 0x03, "0",
                    0x0B, "11", "11", "11", "11", "11", (byte) 0x0B, (byte) 0, 0, contact.getDeviceIp());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is accepted with any result code, but request 1 only with BOUND_SUCCESS; in
        // both cases the returned alarmEmailResult replaces the cached one and updates the email
        // text.
        if ((requestCode == 2 || (requestCode == 1 && resultCode == BOUND_SUCCESS)) && data != null) {
            alarmEmailResult = (AlarmEmailResult) data.getSerializableExtra("alarmEmailResult");
            if (alarmEmailResult != null) {
                if (alarmEmailResult.isBound()) {
                    email_text.setText(alarmEmailResult.getReceiveEmail());
                } else {
                    email_text.setText(getResources().getString(R.string.unbound));
                }
                showEmailText();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isRun stops bind-id error toasts while the screen is in the background, and the
        // loading dialog is closed.
        isRun = false;
        hindLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRun = true;
    }

    /**
     * True only between onResume and onPause; it gates the bind-id error toast.
     */
    private boolean isRun = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag makes sure the receiver is unregistered only once, and only if regFilter ran.
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Maps a buzzer state to its dialog index: 0 gives 3 (off), and 1, 2 and 3 give 0, 1 and 2;
     * any other value is mapped the same way, so -1 gives -2.
     */
    private int getSelectPositon(int position) {
        if (position == 0)
            return 3;
        return position - 1;
    }


    @Override
    public int getActivityInfo_2() {
        return 145;
    }
}
