/*
 * Screen for viewing and changing a device's garage light mode and motion-triggered lighting time
 * over P2P. onCreate registers the broadcast receiver and asks the device for its status. Replies
 * for this contact are parsed into lightState and drawn by changeUI. Taps update lightState at
 * once and send set commands. lastLightMode and lastInductionTime keep the last values the device
 * confirmed, so a busy reply can roll the screen back. All controls stay unclickable until the
 * first full status reply arrives.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.utils.T;
import com.landalia.widget.ProgressTextView;
import com.landalia.widget.RadioDialog;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;

public class GarageLightSetActivity  extends BaseActivity implements
		View.OnClickListener{
	private Context context;
	private Contact contact;
	private ImageView back_btn;
	private SwitchView iv_switch_mode;
	private ProgressTextView tx_induction_time;
	private CheckBox checkbox_select1;
	private CheckBox checkbox_select2;
	private CheckBox checkbox_select3;
	RadioDialog radioDialog;
	/**
	 * Lets onDestroy unregister the receiver only when it was registered, and only once.
	 */
	private boolean isRegFilter = false;
	/**
	 * Null until a type 1 status reply arrives. Click handlers change it before the device
	 * confirms the change.
	 */
	private GarageLightState lightState;
	/**
	 * This and lastInductionTime hold the last device-confirmed values that a 9998 set ack
	 * restores.
	 */
	private int lastLightMode = 0;
	private int lastInductionTime = 0;
	private RelativeLayout induction_time;
	private RelativeLayout rl_mode1;
	private RelativeLayout rl_mode2;
	private RelativeLayout rl_mode3;
	/**
	 * Labels in the same order as getTimeByPosition and getSelectPositon: index 0 is 30 s, 1 is
	 * 60, 2 is 180, 3 is 300 and 4 is 600.
	 */
	private String[] timeItems;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_light_set);
		context = this;
		// The contact's id, password and IP are used in every request, and its id filters every
		// broadcast.
		contact = (Contact) getIntent().getSerializableExtra("contact");
		initUI();
		// The receiver is registered before the status request is sent, so the reply is not
		// missed.
		regFilter();
		P2PHandler.getInstance().getGarageLightStatus(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
	}
	private void initUI() {
		back_btn = (ImageView)findViewById(R.id.back_btn);
		iv_switch_mode = (SwitchView)findViewById(R.id.iv_switch_mode);
		tx_induction_time = (ProgressTextView)findViewById(R.id.tx_induction_time);
		induction_time = (RelativeLayout)findViewById(R.id.induction_time);
		checkbox_select1 = (CheckBox)findViewById(R.id.checkbox_select1);
		checkbox_select2 = (CheckBox)findViewById(R.id.checkbox_select2);
		checkbox_select3 = (CheckBox)findViewById(R.id.checkbox_select3);
		rl_mode1 = (RelativeLayout)findViewById(R.id.rl_mode1);
		rl_mode2 = (RelativeLayout)findViewById(R.id.rl_mode2);
		rl_mode3 = (RelativeLayout)findViewById(R.id.rl_mode3);
		back_btn.setOnClickListener(this);
		iv_switch_mode.setOnClickListener(this);
		induction_time.setOnClickListener(this);
		checkbox_select1.setOnClickListener(this);
		checkbox_select2.setOnClickListener(this);
		checkbox_select3.setOnClickListener(this);
		tx_induction_time.setProgressPosition(2);
		String minute = getResources().getString(R.string.minute);
		String minute_sub = getResources().getString(R.string.minute_sub);
		timeItems = new String[]{
				"30"+" "+getResources().getString(R.string.second),
				"1"+" "+minute_sub,
				"3"+" "+minute,
				"5"+" "+minute,
				"10"+" "+minute};
		// The mode and checkbox click handlers call lightState without a null check, so they stay
		// disabled until the status reply creates it.
		setClickable(false);
	}
	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dranovio.ieye.ACK_RET_GET_GARAGE_LIGHT_STATUE");
		filter.addAction("com.dranovio.ieye.RET_GARAGE_LIGHT_STATUE");
		filter.addAction("com.dranovio.ieye.ACK_RET_SET_GARAGE_LIGHT_STATUE");
		registerReceiver(br, filter);
		isRegFilter = true;

	}
	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ack for the get request. Result 9998 is ignored, and 9996 shows a permission message
			// and closes the screen.
			if("com.dranovio.ieye.ACK_RET_GET_GARAGE_LIGHT_STATUE".equals(intent.getAction())){
				String id = intent.getStringExtra("deviceId");
				int result = intent.getIntExtra("result", -1);
				// Broadcasts for other devices are dropped. A missing deviceId extra would throw
				// here.
				if (!id.equals(contact.getRealContactID())) {
					return;
				}
				if (result == 9998) {
					// another check is in progress; nothing to do
				} else if(result == 9996){
					T.showShort(context, R.string.insufficient_permissions);
					finish();
				}
			}else if("com.dranovio.ieye.RET_GARAGE_LIGHT_STATUE".equals(intent.getAction())){
				String id = intent.getStringExtra("deviceId");
				byte[] data = intent.getByteArrayExtra("data");

				if (!id.equals(contact.getRealContactID())) {
					return;
				}
				// At least 4 bytes are required. Byte 2 is the reply type, read as unsigned: a
				// signed -3 becomes 253.
				if(data.length < 4){
					return ;
				}
				int type = (int)data[2];
				if ( type < 0) {
					type += 256;
				}
				// Type 1 is a full status reply. It enables the controls, builds the state and
				// records the confirmed values.
				if(type == 1){
					setClickable(true);
					lightState = new GarageLightState(data);
					lastLightMode = lightState.getLightMode();
					lastInductionTime = lightState.getInductionTime();
					changeUI();
				}else if(type == 0){
					if(lightState!=null){
						lightState.retSetResult(data);
						lastLightMode = lightState.getLightMode();
						lastInductionTime = lightState.getInductionTime();
					}
					changeUI();
					T.showShort(context, R.string.set_wifi_success);
				}else if(type == 253){
					T.showShort(context, R.string.device_not_support);
					finish();
				}else if(type == 255){
					T.showShort(context, R.string.device_not_support);
				}
			}else if("com.dranovio.ieye.ACK_RET_SET_GARAGE_LIGHT_STATUE".equals(intent.getAction())){
				String id = intent.getStringExtra("deviceId");
				int result = intent.getIntExtra("result", -1);
				if (!id.equals(contact.getRealContactID())) {
					return;
				}
				// Result 9998 on a set means another session is busy. The optimistic mode and time
				// are replaced by the last confirmed ones, then the screen is redrawn.
				if (result == 9998) {
					if(lightState!=null){
						lightState.setLightMode(lastLightMode);
						lightState.setInductionTime(lastInductionTime);
					}
					changeUI();
					T.showShort(context, R.string.other_was_checking);
				}
			}
		}
	};

	/**
	 * Mode 0 puts the switch in state 2, clears all boxes and hides the mode rows. Modes 1 to 3
	 * use state 1 and check only the matching box. Any other value hides the rows and leaves the
	 * boxes as they were.
	 */
	private void changeUI() {
		if(lightState==null){
			return;
		}
		switch (lightState.getLightMode()) {
		case 0:
			iv_switch_mode.setModeStatde(2);
			checkbox_select1.setChecked(false);
			checkbox_select2.setChecked(false);
			checkbox_select3.setChecked(false);
			setLightModeVisible(View.GONE);
			break;
		case 1:
			iv_switch_mode.setModeStatde(1);
			checkbox_select1.setChecked(true);
			checkbox_select2.setChecked(false);
			checkbox_select3.setChecked(false);
			setLightModeVisible(View.VISIBLE);
			break;
		case 2:
			iv_switch_mode.setModeStatde(1);
			checkbox_select1.setChecked(false);
			checkbox_select2.setChecked(true);
			checkbox_select3.setChecked(false);
			setLightModeVisible(View.VISIBLE);
			break;
		case 3:
			iv_switch_mode.setModeStatde(1);
			checkbox_select1.setChecked(false);
			checkbox_select2.setChecked(false);
			checkbox_select3.setChecked(true);
			setLightModeVisible(View.VISIBLE);
			break;
		default:
			iv_switch_mode.setModeStatde(2);
			setLightModeVisible(View.GONE);
			break;
		}
		// Times above 30 s are shown in whole minutes by integer division, so 180 becomes "3" plus
		// the minute string. Times of 30 or less are shown in seconds.
		if(lightState.getInductionTime() > 30) { 
			tx_induction_time.setModeStatde(1, lightState.getInductionTime()/ 60 + " " + getResources().getString(R.string.minute));
		} else {
			tx_induction_time.setModeStatde(1, lightState.getInductionTime()+ " " + getResources().getString(R.string.second));
		}
	}
	private void setLightModeVisible(int visibility){
		rl_mode1.setVisibility(visibility);
		rl_mode2.setVisibility(visibility);
		rl_mode3.setVisibility(visibility);
	}
	/**
	 * Enables or disables all five interactive controls together. The back button is not included.
	 */
	private void setClickable(boolean clickable){
		checkbox_select1.setClickable(clickable);
		checkbox_select2.setClickable(clickable);
		checkbox_select3.setClickable(clickable);
		induction_time.setClickable(clickable);
		iv_switch_mode.setClickable(clickable);
	}
	/**
	 * The receiver is unregistered only if regFilter registered it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isRegFilter){
			unregisterReceiver(br);
			isRegFilter = false;
		}
	}

	@Override
	public void onClick(View v) {
		byte[] setDataBuf;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.iv_switch_mode:
			// Mode state 0 is set before sending and acts as a pending marker. Further taps are
			// ignored until changeUI sets state 1 or 2 after a reply.
			if (iv_switch_mode.getModeStatde() == 0) {
				return;
			}
			iv_switch_mode.setModeStatde(0);
			// From off (0) the toggle turns on with mode 2. From any other mode it turns the light
			// off with mode 0.
			if(lightState.getLightMode() == 0){
				setDataBuf = GarageLightState.getSetLightModeData(2);
				lightState.setLightMode(2);
				P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setDataBuf, contact.getDeviceIp());
			}else{
				setDataBuf = GarageLightState.getSetLightModeData(0);
				lightState.setLightMode(0);
				P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setDataBuf, contact.getDeviceIp());
			}
			break;
		case R.id.checkbox_select1:
			// Each checkbox stores its mode locally, sends it and updates the boxes at once. A
			// busy ack later reverts the mode through lastLightMode.
			setDataBuf = GarageLightState.getSetLightModeData(1);
			lightState.setLightMode(1);
			P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setDataBuf, contact.getDeviceIp());
			setCheckPosition(0);
			break;
		case R.id.checkbox_select2:
			setDataBuf = GarageLightState.getSetLightModeData(2);
			lightState.setLightMode(2);
			P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setDataBuf, contact.getDeviceIp());
			setCheckPosition(1);
			break;
		case R.id.checkbox_select3:
			setDataBuf = GarageLightState.getSetLightModeData(3);
			lightState.setLightMode(3);
			P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setDataBuf, contact.getDeviceIp());
			setCheckPosition(2);
			break;
		case R.id.induction_time:
			// The dialog does not open while the time text is in state 2.
			if(tx_induction_time.getModeStatde() == 2){
				return;
			}
			showSelectTimeDialog();
			break;
		default:
			break;
		}
	}
	private void setCheckPosition(int position){
		if(position == 0){
			checkbox_select1.setChecked(true);
			checkbox_select2.setChecked(false);
			checkbox_select3.setChecked(false);
		}else if(position == 1){
			checkbox_select1.setChecked(false);
			checkbox_select2.setChecked(true);
			checkbox_select3.setChecked(false);
		}else if(position == 2){
			checkbox_select1.setChecked(false);
			checkbox_select2.setChecked(false);
			checkbox_select3.setChecked(true);
		}
	}
	private void showSelectTimeDialog() {
		// Stops a second dialog from stacking on one that is still showing.
		if (radioDialog != null && radioDialog.isShowing()) {
			return;
		}
		// The dialog opens with the item that matches the current time already selected.
		radioDialog = new RadioDialog(context, getResources().getString(R.string.induction_lighting_time), timeItems,
				getSelectPositon());
		radioDialog.setOnItemClickListener(new RadioDialog.onItemClickListenr() {

			@Override
			public void onItemClick(int position, String data) {
				// The dialog is dismissed and the field cleared, so the next tap builds a fresh
				// dialog.
				if (radioDialog != null && radioDialog.isShowing()) {
					radioDialog.dismiss();
					radioDialog = null;
				}
				int time = getTimeByPosition(position);
				byte[] setDataBuf;
				if(lightState == null){
					return;
				}
				// A command is sent only when the time changes, and the label is updated at once.
				// For example, position 3 gives 300 s, which shows as "5" minutes.
				if(time!=lightState.getInductionTime()){
					setDataBuf = GarageLightState.getSetInductionTimeData(time);
					lightState.setInductionTime(time);
					if(lightState.getInductionTime() > 30) { 
						tx_induction_time.setModeStatde(1, lightState.getInductionTime()/ 60 + " " + getResources().getString(R.string.minute));
					} else {
						tx_induction_time.setModeStatde(1, lightState.getInductionTime()+ " " + getResources().getString(R.string.second));
					}
					P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setDataBuf, contact.getDeviceIp());
				}
			}
		});
		radioDialog.show();

	}
	/**
	 * Maps the current time in seconds to a dialog index. A null state or any time not in the list
	 * gives index 0, the 30 s item.
	 */
	private int getSelectPositon(){
		if(lightState == null){
			return 0;
		}
		if(lightState.getInductionTime() == 30){
			return 0;
		}else if(lightState.getInductionTime() == 60){
			return 1;
		}else if(lightState.getInductionTime() == 180){
			return 2;
		}else if(lightState.getInductionTime() == 300){
			return 3;
		}else if(lightState.getInductionTime() == 600){
			return 4;
		}else{
			return 0;
		}
	}
	/**
	 * The inverse of getSelectPositon. An index outside 0 to 4 gives 0, which then differs from
	 * any listed time.
	 */
	private int getTimeByPosition(int position){
		switch (position) {
		case 0:
			return 30;
		case 1:
			return 60;
		case 2:
			return 180;
		case 3:
			return 300;
		case 4:
			return 600;
		default:
			return 0;
		}
	}
	@Override
	public int getActivityInfo_2() {
		return 139;
	}
}
