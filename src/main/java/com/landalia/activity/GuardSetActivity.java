/*
 * Shows and edits a device's guard (arming) settings for one of two modes, out (1) and home (2),
 * through switches and a three-step sensitivity slider. onCreate builds the views, sends a query
 * for mode 1, shows a loading dialog and registers mReceiver. Each reply broadcast goes to
 * parseDate, which reads bytes 7 to 14 to hide unsupported rows and set switch states. Tapping a
 * mode tab resets the switches and queries that mode again. Save builds a 15-byte packet from the
 * last reply, guardSettingData, and the current switch states, then sends it to the device.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallavel.elog.ELog;
import com.landalia.data.Contact;
import com.landalia.utils.T;
import com.landalia.widget.PasswordErrorDialog;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PHandler;
import com.p2p.core.global.P2PConstants;
import com.dranovio.ieye.R;

public class GuardSetActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set by regFilter and cleared in onDestroy, so the receiver is unregistered at most once.
	 */
	private boolean isRegFilter = false;//是否注册广播接收者
	private Context context;
	private ImageView back_btn,img_home,img_out;//界面控件
	private LinearLayout ll_out,ll_home,ll_detection_sensitivity;//在外 在家 布防设置
	private RelativeLayout rl_motion_detection,rl_body_detect,rl_sensitivity,ll_save,rl_detection_sensitivity,rl_object_track,rl_human_infrared,rl_wired_alarm_input,rl_wired_alarm_output,rl_out_sensor;//界面控件
	private TextView tx_out,tx_home,tx_save,tx_sensitivity_hint,tx_detection_sensitivity;//在外 在家，保存，灵敏度说明 ，灵敏度等级
	private SeekBar seebar_alarm;//灵敏度拖动条
	private SwitchView  sw_out_sensor,sw_wired_alarm_output,sw_wired_alarm_input,sw_human_infrared,sw_object_track,sw_body_detect,sw_motion_detection;//开关控件
	private ScrollView sw_content;
	
	private RelativeLayout ll_content;
	private Contact contact;//设备信息
	/**
	 * Last reply array from the device; save and the motion-detection toggle read indexes 7 to 14
	 * from it to decide which settings the device supports.
	 */
	byte[] guardSettingData;//返回的设置值
	/**
	 * Only 1 or 2 is ever assigned. It is sent as byte 3 of the query and save packets, and
	 * parseDate drops any reply whose byte 3 differs from it.
	 */
	int currentMode = 1;//当前在外模式(1)还是在家模式(2) （默认显示在外）
	PasswordErrorDialog passwordErrorDialog;//密码错误提示框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guard_set);
		// Supplies the ID, password and IP for every query and save, and the ID used to filter ACK
		// broadcasts.
		contact = (Contact) getIntent().getSerializableExtra("mContact");//获取设备信息，用于查询或设置监视设置
		context = this;
		initView();//初始化组件
		// Queries mode 1, which matches the default currentMode, so the first reply passes the
		// mode check in parseDate.
		initData();//查询设备是否拥有监控设置功能
		showLoadingDialog();//显示等待提示框
		dialog.setTimeOut(15000);//设置等待提示框超时时间
		// Registration happens after the query is sent; replies only arrive through mReceiver.
		regFilter();
	}
	
	
	/**
	 * 初始化注册广播接收者
	 */
	public void regFilter(){
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction("com.dranovio.ieye.RET_GUARD_SET");//设置或查询监控返回消息
	    myIntentFilter.addAction("com.dranovio.ieye.ACK_RET_GUARD_SETTING");//失败消息返回
	    // Registered on the activity context; onDestroy unregisters it while isRegFilter is true.
	    context.registerReceiver(mReceiver, myIntentFilter);  
	    isRegFilter = true;
	}
	/**
	 * 广播接收者
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The success branch does not check the device ID. It reveals the content views and
			// passes the payload to parseDate.
			if(intent.getAction().equals("com.dranovio.ieye.RET_GUARD_SET")){//返回成功消息
				if(GuardSetActivity.this.dialog != null && GuardSetActivity.this.dialog.isShowing()){//去掉提示框
					GuardSetActivity.this.dialog.dismiss();
				}
				ll_content.setVisibility(View.VISIBLE);//设置各组件
				sw_content.setVisibility(View.VISIBLE);
				ll_save.setVisibility(View.VISIBLE);
				
				// Kept in the field because the save and toggle handlers index into this same
				// array later.
				guardSettingData = intent.getByteArrayExtra("data");//获取设备功能数据
				parseDate(guardSettingData);//解析数据
				
			}else if(intent.getAction().equals("com.dranovio.ieye.ACK_RET_GUARD_SETTING")){//返回消息
				String reContactId = intent.getStringExtra("deviceId");//获取设备ID
				int result = intent.getIntExtra("result", -1);//获取返回状态
				// Failure results for other devices are ignored.
				if(contact.contactId.equals(reContactId)){
					// Result codes other than the four handled here leave the loading dialog up
					// until its own timeout.
					if(result == 9998){//网络超时
						T.showShort(context, getString(R.string.net_error));
						if(GuardSetActivity.this.dialog != null && GuardSetActivity.this.dialog.isShowing()){
							GuardSetActivity.this.dialog.dismiss();
						}
					}else if(result == 9999){//用户名和密码不正确
						if(GuardSetActivity.this.dialog != null && GuardSetActivity.this.dialog.isShowing()){
							GuardSetActivity.this.dialog.dismiss();
						}
						// With addType 0, one PasswordErrorDialog is created lazily and reused,
						// and show is skipped while it is already visible. Any other addType gets
						// a permission toast.
						if(contact.getAddType() == 0){//确定用户名密码是不是同步的
								if (passwordErrorDialog == null) {
									passwordErrorDialog = new PasswordErrorDialog(context);
								}
								if (!passwordErrorDialog.isShowing()) {
									passwordErrorDialog.show();
								}
						}else{
							T.showShort(context, getString(R.string.insufficient_permissions));
						}
						
					}else if(result == 9995){//设备不在线
						T.showShort(context, getString(R.string.offline));
						if(GuardSetActivity.this.dialog != null && GuardSetActivity.this.dialog.isShowing()){
							GuardSetActivity.this.dialog.dismiss();
						}
					}else if(result == 9996){//权限不足
						T.showShort(context, getString(R.string.insufficient_permissions));
						if(GuardSetActivity.this.dialog != null && GuardSetActivity.this.dialog.isShowing()){
							GuardSetActivity.this.dialog.dismiss();
						}
					}
				}
			}
				
		}
	};
	
	/**
	 * 解析数据
	 * @param data
	 */
	private void parseDate(byte[] data){
		// A null payload or one shorter than 5 bytes leaves the UI unchanged, so data[2] and
		// data[3] are always in range below.
		if(data == null)//不处理空数据
			return;
		if(data.length < 5)//不支持5字节以下数据的设备
			return;
		
		// Byte 2 picks the reply kind: 0 shows a success toast, 1 carries settings, -126 shows a
		// failure toast, and anything else is ignored.
		switch (data[2]) {//分解命令
		case 0://设置成功
			T.showShort(context,getResources().getString(R.string.set_wifi_success));
			break;
		case 1://查询成功的命令
			// Replies for the other mode are dropped, so a late reply for mode 1 cannot fill the
			// page after the user has moved to mode 2.
			if(data[3] != currentMode)//返回的设置值是否为当前设置值
				return;
			// Settings replies need bytes 7 to 13. Byte 14 is optional and is read only when the
			// length is at least 15.
			if(data.length < 14)//返回的数据长度小于14 不是正确的返回数据
				return;
			// Indexes run in ascending order, so index 7 (motion detection) is handled before 8
			// and 9. When motion detection is off, the later indexes can hide rows but never show
			// them again. Indexes above 14 fall to the default cases.
			for(int i = 7;i < data.length;i ++){//遍历数据包
				if(i == 8){//第8位为 灵敏度设置
					// 0x07 hides the sensitivity block. 0 to 2 snaps the slider to 0, 3 to 4 snaps
					// it to 50, and 5 to 6 snaps it to 100. For example, 0x04 gives progress 50
					// and the middle texts. Negative values leave the slider as it was.
					if(data[i] == 0x07){//不支持灵敏度调节
						ll_detection_sensitivity.setVisibility(View.GONE);
					}else if(data[i] >= 0x00 && data[i] < 0x03){//低
						seebar_alarm.setProgress(0);
						tx_sensitivity_hint.setText(getResources().getString(R.string.sensitivity_low_hint));
						tx_detection_sensitivity.setText(getResources().getString(R.string.pir_numberlevel1));
					}else if(data[i] >= 0x03 && data[i] < 0x05){
						seebar_alarm.setProgress(50);
						tx_sensitivity_hint.setText(getResources().getString(R.string.sensitivity_middle_hint));
						tx_detection_sensitivity.setText(getResources().getString(R.string.center));
					}else if(data[i] >= 0x05 && data[i] < 0x07){
						seebar_alarm.setProgress(100);
						tx_sensitivity_hint.setText(getResources().getString(R.string.sensitivity_high_hint));
						tx_detection_sensitivity.setText(getResources().getString(R.string.pir_numberlevel3));
					}
				}else{
					// A value of 0x00 means the device lacks that feature, so its row is hidden.
					// Index 8 never reaches here.
					if(data[i] == 0x00){//隐藏 不支持的组件
						switch (i) {
						case 7:
							rl_motion_detection.setVisibility(View.GONE);
							break;
						case 9:
							rl_object_track.setVisibility(View.GONE);
							break;
						case 10:
							rl_human_infrared.setVisibility(View.GONE);
							break;
						case 11:
							rl_wired_alarm_input.setVisibility(View.GONE);
							break;
						case 12:
							rl_wired_alarm_output.setVisibility(View.GONE);
							break;
						case 13:
							rl_out_sensor.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}else if(data[i] == 0x01){//打开支持的组件
						switch (i) {
						case 7:
							sw_motion_detection.setModeStatde(1);
							// Reads data[8] and data[9] directly, before the loop reaches them.
							// The length check above guarantees they exist.
							if(data[8] != 0x07){//支持灵敏度 显示灵敏度调节 组件
								ll_detection_sensitivity.setVisibility(View.VISIBLE);
							}
							if(data[9] != 0x00){
								rl_object_track.setVisibility(View.VISIBLE);
								
							}
							// The body-detection row appears only when the reply carries byte 14;
							// detectHumanBody decides its visibility and state.
							if(data.length >= 15){
								detectHumanBody(data[14]);//人体探测
							}
							
							break;
						case 9:
							sw_object_track.setModeStatde(1);
							break;
						case 10:
							sw_human_infrared.setModeStatde(1);
							break;
						case 11:
							sw_wired_alarm_input.setModeStatde(1);
							break;
						case 12:
							sw_wired_alarm_output.setModeStatde(1);
							break;
						case 13:
							sw_out_sensor.setModeStatde(1);
							break;
						default:
							break;
						}
					}else if(data[i] == 0x02){//关闭支持的组件
						switch (i) {
						case 7:
							//当运动侦测为关的时候 不显示 灵敏度组件 人型侦测组件 人体探测组件
							sw_motion_detection.setModeStatde(2);
							ll_detection_sensitivity.setVisibility(View.GONE);
							rl_object_track.setVisibility(View.GONE);
							rl_body_detect.setVisibility(View.GONE);
							// The body-detection switch still gets a state while its row is
							// hidden: 0x07 sets it on and any other value sets it off. Save can
							// then send a value for it, and toggling motion back on can show it.
							if(data.length >= 15){
								if(data[14] == 0x07){
									sw_body_detect.setModeStatde(1);
								}else{
									sw_body_detect.setModeStatde(2);
								}
							}
							break;
						case 9:
							sw_object_track.setModeStatde(2);
							break;
						case 10:
							sw_human_infrared.setModeStatde(2);
							break;
						case 11:
							sw_wired_alarm_input.setModeStatde(2);
							break;
						case 12:
							sw_wired_alarm_output.setModeStatde(2);
							break;
						case 13:
							sw_out_sensor.setModeStatde(2);
							break;
						default:
							break;
						}
					}
				}
			}
			break;
		case -126://操作失败的命令
			T.showShort(context,getResources().getString(R.string.operator_error));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 人体探测
	 * @param num
	 */
	private void detectHumanBody(byte num) {
		// 0 hides the row, 1 and 3 show it switched off, and 7 shows it switched on. Any other
		// value leaves the row and switch untouched.
		switch (num) {
		case 0:
			rl_body_detect.setVisibility(View.GONE);
			break;

		case 1:
			rl_body_detect.setVisibility(View.VISIBLE);
			sw_body_detect.setModeStatde(2);
			break;
		case 3:
			rl_body_detect.setVisibility(View.VISIBLE);
			sw_body_detect.setModeStatde(2);
			break;
        case 7:
        	rl_body_detect.setVisibility(View.VISIBLE);
			sw_body_detect.setModeStatde(1);
			break;
		default:
			break;
		}
	
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		//查询设置项目
		P2PHandler.getInstance().getGuardSetting(contact.getRealContactID(),contact.getPassword(), (byte) 1, contact.getDeviceIp());
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		seebar_alarm = (SeekBar) findViewById(R.id.seebar_alarm);//移动侦测 灵敏度
		img_out = (ImageView) findViewById(R.id.img_out);//在外 按下显示
		img_home = (ImageView) findViewById(R.id.img_home);//在家 按下显示
		back_btn = (ImageView) findViewById(R.id.back_btn);//返回
		tx_out = (TextView) findViewById(R.id.tx_out);//在外
		tx_home = (TextView) findViewById(R.id.tx_home);//在家
		tx_save = (TextView) findViewById(R.id.tx_save);
		tx_sensitivity_hint = (TextView) findViewById(R.id.tx_sensitivity_hint);// 灵敏度 提示语句
		tx_detection_sensitivity =(TextView)findViewById(R.id.tx_detection_sensitivity);//灵敏度显示
		ll_out = (LinearLayout) findViewById(R.id.ll_out);//在外按钮
		ll_home = (LinearLayout) findViewById(R.id.ll_home);//在家按钮
		ll_detection_sensitivity = (LinearLayout)findViewById(R.id.ll_detection_sensitivity);//检测灵敏度
		ll_content = (RelativeLayout) findViewById(R.id.ll_content);//布局文件
		ll_save = (RelativeLayout)findViewById(R.id.ll_save);//保存按钮框
		
		//各 布防设置项目 布局文件
		rl_motion_detection = (RelativeLayout)findViewById(R.id.rl_motion_detection);
		rl_object_track = (RelativeLayout)findViewById(R.id.rl_object_track);
		rl_body_detect = (RelativeLayout)findViewById(R.id.rl_body_detect);
		rl_sensitivity = (RelativeLayout)findViewById(R.id.rl_sensitivity);
		rl_detection_sensitivity =(RelativeLayout)findViewById(R.id.rl_detection_sensitivity);
		rl_human_infrared = (RelativeLayout)findViewById(R.id.rl_human_infrared);
		rl_wired_alarm_input = (RelativeLayout)findViewById(R.id.rl_wired_alarm_input);
		rl_wired_alarm_output = (RelativeLayout)findViewById(R.id.rl_wired_alarm_output);
		rl_out_sensor = (RelativeLayout)findViewById(R.id.rl_out_sensor);
		
		//开关组件
		sw_out_sensor = (SwitchView)findViewById(R.id.sw_out_sensor);
		sw_wired_alarm_output = (SwitchView)findViewById(R.id.sw_wired_alarm_output);
		sw_wired_alarm_input = (SwitchView)findViewById(R.id.sw_wired_alarm_input);
		sw_human_infrared = (SwitchView)findViewById(R.id.sw_human_infrared);
		sw_object_track = (SwitchView)findViewById(R.id.sw_object_track);
		sw_body_detect = (SwitchView)findViewById(R.id.sw_body_detect);
		sw_motion_detection = (SwitchView)findViewById(R.id.sw_motion_detection);
		sw_content = (ScrollView)findViewById(R.id.sw_content);
		//将所有开关 重置为初始状态
		sw_motion_detection.setModeStatde(0);
		sw_out_sensor.setModeStatde(0);
		sw_wired_alarm_output.setModeStatde(0);
		sw_wired_alarm_input.setModeStatde(0);
		sw_human_infrared.setModeStatde(0);
		sw_object_track.setModeStatde(0);
		sw_body_detect.setModeStatde(0);
		sw_motion_detection.setModeStatde(0);
		
		
		ll_home.setOnClickListener(this);
		ll_out.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		tx_save.setOnClickListener(this);
		rl_sensitivity.setOnClickListener(this);
		rl_motion_detection.setOnClickListener(this);
		rl_out_sensor.setOnClickListener(this);
		rl_object_track.setOnClickListener(this);
		rl_body_detect.setOnClickListener(this);
		rl_wired_alarm_output.setOnClickListener(this);
		rl_wired_alarm_input.setOnClickListener(this);
		rl_human_infrared.setOnClickListener(this);
		//灵敏度调节
		seebar_alarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// For example, releasing at 30 falls in the range above 25 and up to 75, so the
				// bar jumps to 50 and shows the middle texts. Releasing at 80 jumps to 100.
				int progress = seekBar.getProgress();
				if(progress <= 25){
					progress = 0;
					tx_sensitivity_hint.setText(getResources().getString(R.string.sensitivity_low_hint));
					tx_detection_sensitivity.setText(getResources().getString(R.string.pir_numberlevel1));
				}else if(progress > 25 && progress <= 75){
					progress = 50;
					tx_sensitivity_hint.setText(getResources().getString(R.string.sensitivity_middle_hint));
					tx_detection_sensitivity.setText(getResources().getString(R.string.center));
				}else if(progress > 75){
					progress = 100;
					tx_sensitivity_hint.setText(getResources().getString(R.string.sensitivity_high_hint));
					tx_detection_sensitivity.setText(getResources().getString(R.string.pir_numberlevel3));
				}
				seebar_alarm.setProgress(progress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn://返回按钮
			finish();
			break;
		case R.id.ll_out://在外按钮
			// Tapping the mode already shown does nothing, so a repeated tap sends no duplicate
			// query.
			if(currentMode == 1)//如果是当前显示的模式 不处理
				return;
			//设置组件的颜色
			tx_out.setTextColor(context.getResources().getColor(R.color.bg_protocol_blue));
			tx_home.setTextColor(context.getResources().getColor(R.color.title_black));
			img_home.setVisibility(View.INVISIBLE);
			img_out.setVisibility(View.VISIBLE);
			//重置开关状态
			sw_motion_detection.setModeStatde(0);
			sw_out_sensor.setModeStatde(0);
			sw_wired_alarm_output.setModeStatde(0);
			sw_wired_alarm_input.setModeStatde(0);
			sw_human_infrared.setModeStatde(0);
			sw_object_track.setModeStatde(0);
			sw_body_detect.setModeStatde(0);
			sw_motion_detection.setModeStatde(0);
			// The content and save bar stay hidden until the mode 1 reply reaches the success
			// branch of mReceiver.
			if(currentMode == 2){//当前为在家模式
				currentMode = 1;//设置为在外
				showLoadingDialog();//显示提示框
				dialog.setTimeOut(10000);//设置超时
				sw_content.setVisibility(View.INVISIBLE);//设置组件 隐藏
				ll_save.setVisibility(View.INVISIBLE);
				//查询设备支持设置项目
				P2PHandler.getInstance().getGuardSetting(contact.getRealContactID(),contact.getPassword(), (byte) 1, contact.getDeviceIp());
			}
			break;
		case R.id.ll_home:
			if(currentMode == 2)
				return;
			//设置显示
			tx_out.setTextColor(context.getResources().getColor(R.color.title_black));
			tx_home.setTextColor(context.getResources().getColor(R.color.bg_protocol_blue));
			img_home.setVisibility(View.VISIBLE);
			img_out.setVisibility(View.INVISIBLE);
			sw_motion_detection.setModeStatde(0);
			sw_out_sensor.setModeStatde(0);
			sw_wired_alarm_output.setModeStatde(0);
			sw_wired_alarm_input.setModeStatde(0);
			sw_human_infrared.setModeStatde(0);
			sw_object_track.setModeStatde(0);
			sw_body_detect.setModeStatde(0);
			sw_motion_detection.setModeStatde(0);
			if(currentMode == 1){
				currentMode = 2;//设置为 在家
				showLoadingDialog();
				dialog.setTimeOut(10000);
				sw_content.setVisibility(View.INVISIBLE);
				ll_save.setVisibility(View.INVISIBLE);
				P2PHandler.getInstance().getGuardSetting(contact.getRealContactID(),contact.getPassword(), (byte) 2, contact.getDeviceIp());
			}
			break;
		case R.id.tx_save:
			// Bytes 2 and 4 to 6 stay zero. Bytes 7 to 14 follow one rule: send 0x00 where the
			// last reply said unsupported, otherwise send the current switch state (1 or 2).
			byte[] temp = new byte[15];
			temp[0] = (byte) P2PConstants.CMD_PAGE.MESG_TYPE_PAGE2;
			temp[1] = P2PConstants.CMD_PAGE2_SUB.MESG_TYPE_PAGE2_SET_PROTECT_SETTING;
			// The mode goes in byte 3, the same position parseDate checks in replies.
			temp[3] = (byte) currentMode;
			if(guardSettingData[7] == 0x00){
				temp[7] = 0x00;
			}else{
				temp[7] = (byte) sw_motion_detection.getModeStatde();
			}
			
			// A reply value of 0x07 is echoed back unchanged. Otherwise slider progress 0, 50 or
			// 100 becomes 0x00, 0x03 or 0x06. For example, a device that sent 0x04 reads as 50 and
			// is saved as 0x03.
			if(guardSettingData[8] == 0x07){
				temp[8] = 0x07;
			}else{
				int sensitivity_progress = seebar_alarm.getProgress();
				int sensitiv=0x00;
					if(sensitivity_progress != 0){
						if(sensitivity_progress == 50){
							sensitiv = 0x03; 
						}else if(sensitivity_progress == 100){
							sensitiv = 0x06;
						}
					}
				temp[8] = (byte) sensitiv;
			}
			
			
			if(guardSettingData[9] == 0x00){
				temp[9] = 0x00;
			}else{
				temp[9] = (byte) sw_object_track.getModeStatde();
			}
			
			if(guardSettingData[10] == 0x00){
				temp[10] = 0x00;
			}else{
				temp[10] = (byte) sw_human_infrared.getModeStatde();
			}
			
			if(guardSettingData[11] == 0x00){
				temp[11] = 0x00;
			}else{
				temp[11] = (byte) sw_wired_alarm_input.getModeStatde();
			}
			
			if(guardSettingData[12] == 0x00){
				temp[12] = 0x00;
			}else{
				temp[12] = (byte) sw_wired_alarm_output.getModeStatde();
			}
			
			if(guardSettingData[13] == 0x00){
				temp[13] = 0x00;
			}else{
				temp[13] = (byte) sw_out_sensor.getModeStatde();
			}
			// Byte 14 is written only when the reply had it. On state 1 it becomes 0x07, on state
			// 2 it becomes 0x03, and any other state leaves 0x00.
			if(guardSettingData.length >= 15){
				if(guardSettingData[14] == 0x00){
					temp[14] = 0x00;
				}else{
					int modeStatde = sw_body_detect.getModeStatde();
					if(modeStatde == 1){
						temp[14] = 0x07;
					}else if(modeStatde == 2){
						temp[14] = 0x03;
					}
				}
			}
			ELog.hdl("temp[14] =" + temp[14]);
			// The device's answer comes back as a broadcast with command byte 0 (success toast) or
			// -126 (failure toast). That broadcast also dismisses the dialog shown next.
			P2PHandler.getInstance().setGuardSetting(contact.getRealContactID(), contact.getPassword(), temp, contact.getDeviceIp());
			showLoadingDialog();
			break;
		case R.id.rl_motion_detection://运动侦测
			// Switching off hides the dependent rows. Switching back on shows each row only if the
			// last reply marked it supported, using the same checks parseDate applies to bytes 8,
			// 9 and 14.
			if(sw_motion_detection.getModeStatde() == 1){//当前为开 置为关 就不显示灵敏调节
				sw_motion_detection.setModeStatde(2);
				ll_detection_sensitivity.setVisibility(View.GONE);
				rl_object_track.setVisibility(View.GONE);
				rl_body_detect.setVisibility(View.GONE);
			}else if(sw_motion_detection.getModeStatde() == 2){
				sw_motion_detection.setModeStatde(1);
				if(guardSettingData[8] != 0x07){
					ll_detection_sensitivity.setVisibility(View.VISIBLE);
				}
				if(guardSettingData[9] != 0x00){
					rl_object_track.setVisibility(View.VISIBLE);
				}
				if(guardSettingData.length >= 15 && guardSettingData[14] != 0x00){
					rl_body_detect.setVisibility(View.VISIBLE);
				}
				
			}
			break;
		case R.id.rl_object_track:
			// This and the toggles below swap only between states 1 and 2; a switch still at 0
			// does not change.
			if(sw_object_track.getModeStatde() == 1){
				sw_object_track.setModeStatde(2);
			}else if(sw_object_track.getModeStatde() == 2){
				sw_object_track.setModeStatde(1);
			}
			break;
		case R.id.rl_body_detect:
			if(sw_body_detect.getModeStatde() == 1){
				sw_body_detect.setModeStatde(2);
			}else if(sw_body_detect.getModeStatde() == 2){
				sw_body_detect.setModeStatde(1);
			}
			break;
		case R.id.rl_human_infrared:
			if(sw_human_infrared.getModeStatde() == 1){
				sw_human_infrared.setModeStatde(2);
			}else if(sw_human_infrared.getModeStatde() == 2){
				sw_human_infrared.setModeStatde(1);
			}
			break;
		case R.id.rl_wired_alarm_input:
			if(sw_wired_alarm_input.getModeStatde() == 1){
				sw_wired_alarm_input.setModeStatde(2);
			}else if(sw_wired_alarm_input.getModeStatde() == 2){
				sw_wired_alarm_input.setModeStatde(1);
			}
			break;
		case R.id.rl_wired_alarm_output:
			if(sw_wired_alarm_output.getModeStatde() == 1){
				sw_wired_alarm_output.setModeStatde(2);
			}else if(sw_wired_alarm_output.getModeStatde() == 2){
				sw_wired_alarm_output.setModeStatde(1);
			}
			break;
		case R.id.rl_out_sensor:
			if(sw_out_sensor.getModeStatde() == 1){
				sw_out_sensor.setModeStatde(2);
			}else if(sw_out_sensor.getModeStatde() == 2){
				sw_out_sensor.setModeStatde(1);
			}
			break;
			
		default:
			break;
		}
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws for a receiver that is not registered, hence the flag check.
		if(isRegFilter){
			isRegFilter = false;
			unregisterReceiver(mReceiver);
		}
		
		// Dismissing open dialogs here keeps them from outliving the activity's window.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		
		if(passwordErrorDialog != null && passwordErrorDialog.isShowing()){
			passwordErrorDialog.dismiss();
		}
	}
	@Override
	public int getActivityInfo_2() {
		return 144;
	}


}
