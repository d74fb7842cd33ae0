package com.landalia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.AppConfig;
import com.landalia.global.NpcCommon;
import com.landalia.listener.CopyImgaShootTask;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

import java.io.File;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings("deprecation")
public class ApModeMonitorActivity extends BaseMonitorActivity implements
		View.OnClickListener, View.OnTouchListener{
	// 声明控件
	RelativeP2PView layout_p2p;
	MonitorLoadErrorView loadErrorView;


	MonitorTitleView titleView;			//先屏标题
	ImageView iv_p_voice;						//半屏声音
	ImageView iv_p_garage_light;				//半屏车灯
	ImageView iv_p_video;						//半屏录像
	ImageView iv_defence_state;					//布防状态

	//全屏上锁部分
	ImageView iv_l_voice;						//全屏声音
	ImageView iv_l_video;						//全屏录像


	private MonitorPanView PanFunction;			//功能控制条
	private MonitorPanImConView PanDisplayControl;//缩放移动控制条

	//音量
	AudioManager audioManager;
	int currentVolume;
	int maxVolume;
	boolean isCloseVoice = false;

	private Context context;


	float ratio; 			//P2P分辨率

	boolean isMonitoring = false;		//是否在监视
	boolean isSpeak = false;			//是否在说话
	boolean isRecording = false;		//是否在录像
	
	//布防
	boolean isDefencePermission = true;
	private int defenceState = 0;

	Handler whitelightHandler;
	private GarageLightState garageLightState;

	int videoMode;
	int currentPosition = 0;
	private int screenOrientation;

	NormalDialog loadDialog;									//加载对话框
	
	
	private VideoStatusView vRecordStatus;
	
	private boolean isRegFilter = false;		//是否注册了广播
	boolean isReject = false;						//点击了挂断

	private Contact contact;							//对应的联系人

	private void changeDefenceState() {
		//0：撤防，1: 布防
		if (defenceState == 1) {
			// Any state other than 1 shows the disarmed icon.
			iv_defence_state.setImageResource(R.drawable.deployment);
		} else {
			iv_defence_state.setImageResource(R.drawable.disarm);
		}
	}

	private void setDefence() {
		if (!isDefencePermission) {
			T.showShort(context, R.string.insufficient_permissions);   // 没有权限
			return;
		}
		// State 1 asks for disarm (0), and state 0 asks for arm (1). Any other value asks the
		// device for its state instead of toggling.
		if (defenceState == 1) {
			P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());  // 请求撤防
		} else if (defenceState == 0) {
			P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());  // 请求布防
		} else {
			P2PHandler.getInstance().getDefenceStates(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());     // 获取布防状态
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zoom_add:
			if (Utils.isFastDoubleClick()) return;
			setFocusZoom(currentPosition + 1);
			break;
		case R.id.zoom_reduce:
			if (Utils.isFastDoubleClick()) return;
			setFocusZoom(currentPosition - 1);
			break;
		case R.id.iv_p_voice:	//半屏声音
		case R.id.iv_l_voice:	//全屏声音
			setVoiceState();
			break;
		case R.id.iv_p_speak:	//半屏说话

		case R.id.iv_l_speak:	//全屏说话
			if (isSpeak) {
				noSpeak();
			}else{
				speak();
			}
			break;
		case R.id.iv_p_video:	//半屏录像
		case R.id.iv_l_video:	//全屏录像
			// Request code 2 marks recording and 3 marks screenshot when the permission result
			// comes back.
			PermissionUtils.getPermissionCombined(this,2,permissionCombinedResult,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);  // 获取读写内存卡权限
			break;
		case R.id.iv_p_screenshot:	//半屏截图
		case R.id.iv_l_screenshot:	//全屏截图
			PermissionUtils.getPermissionCombined(this,3,permissionCombinedResult,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);  // 获取读写内存卡权限
			break;
		case R.id.iv_defence_state:
			// 设置布防
			MobileStatUtils.onEvent(context, "defend_landscapeMonitor", "Defence operation in the horizontal screen monitor");
			setDefence();
			break;
		case R.id.iv_hangup: //全屏挂断
			// Forces portrait before leaving so the previous screen is not shown in landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示更新
			reject();                  // 挂断
			break;


		case R.id.iv_p_garage_light:	//半屏车灯
			// The local light state and the icon change before the command is sent, without
			// waiting for a reply from the device.
			if (garageLightState == null) return;
			if (garageLightState.getLightState() == 1) {
				//关车灯
				byte[] data = GarageLightState.getSetLightStateData(0);
				garageLightState.setLightState(0);
				iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
				P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
			} else {
				//开车灯
				byte[] data = GarageLightState.getSetLightStateData(1);
				garageLightState.setLightState(1);
				iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
				P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), data, contact.getDeviceIp());
			}
			break;
		case R.id.iv_set:
			P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
			showLoadingDialog();
			break;
		case R.id.iv_full_screen: //到全屏
			// Full screen is allowed only while monitoring and not speaking.
			if (!isMonitoring || isSpeak) return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏显示更新
			break;
		case R.id.iv_auto_cruise: //开启全景
			changeAuto(true);
			break;
		case R.id.back_btn:  //返回
			reject();
			break;
		}
	}

	private void videoRecord() {
		// Recording toggles only while monitoring, and fast repeated taps are ignored.
		if (!isMonitoring) return;
		if(Utils.isFastDoubleClick()){
			return;
		}
		if (isRecording) {
			stopMonitorReocding();   // 停止录像
		} else {
			startMonitorRecoding(contact);  // 开始录像
		}
	}


	private void ShowRecordStateView(int screenOrientation, int state) {

		// The record status view is created once and then reused with a new state.
		if (vRecordStatus == null) {
			vRecordStatus = new VideoStatusView(context, screenOrientation, state);   //初始化录制状态box
			layout_p2p.addView(vRecordStatus);
		} else {
			vRecordStatus.setState(state);
		}
		vRecordStatus.setVisibility(View.VISIBLE);
		vRecordStatus.startLoading();
	}

    /**
     *  隐藏录制画面
     */
	private void DismissRecordStateView() {
		if (vRecordStatus != null) {
			vRecordStatus.setVisibility(View.GONE);
		}
	}


    /**
     *  开始录像
     */
	public void startMonitorRecoding(Contact contact) {

		// On either exception a toast is shown, but pathName keeps its previous value and the
		// recording is still attempted.
		try {
			pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact); 
		} catch (NoSuchFieldException e) {
			T.show(context, R.string.sd_no_exist, 2000);
			e.printStackTrace();
		} catch (NullPointerException e) {
			T.show(context, R.string.sd_no_exist, 2000);
			e.printStackTrace();
		}

		//开始录像
		boolean ret = P2PHandler.getInstance().starRecoding(pathName);
		if (ret) {
			isRecording = true;
			iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
			iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
			if(PanFunction!=null){
				PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding,R.drawable.playback_recoding_p});
			}

			ShowRecordStateView(screenOrientation, 2);    // 显示正在录制标志
			T.showShort(context, R.string.recoder_start);
		} else {
			T.showLong(context, "30403002");
		}

	}

    /**
     *  停止录像
     */
	public void stopMonitorReocding() {
		// The flag and the icons are reset whatever stopRecoding returns. A return of 0 means the
		// stop failed.
		isRecording = false;

		int ret = P2PHandler.getInstance().stopRecoding();

		if (ret == 0) {
			T.showLong(context, R.string.recoder_error);
		} else {
			String recordPath = AppConfig.Relese.LOCALVIDEO_PATH + File.separator
					+ NpcCommon.mThreeNum + File.separator
					+ contact.contactId; //录像存放位置
			T.showLong(context, getResources().getString(R.string.recoder_stop) + recordPath);

		}
		iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
		iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
		if(PanFunction!=null){
			PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod,R.drawable.playback_recod_p});
		}
		DismissRecordStateView();
	}

	private void getCurrentAndMaxVolume(){
		if(audioManager==null){
			audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));//获取当前音量
		}
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取系统最大音量
	}

	//设置初始声音
	private void setDefaultVolume() {
		// A true "monitor_voice" setting means start muted.
		boolean is_off = SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice");
		if (!is_off) {
			openVoice();
		} else {
			closeVoice();
		}
	}

	//点击声音图标
	private void setVoiceState() {
		if (isCloseVoice) {
			openVoice();
		} else {
			closeVoice();
		}
	}

	private void openVoice() {
		isCloseVoice = false;
		iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
		iv_l_voice.setImageResource(R.drawable.m_voice_on);

		if(PanFunction!=null){
			PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice,R.drawable.monitor_l_pan_voice_p});
		}
		// Unmuting at volume 0 would stay silent, so the level is raised to 1.
		if (currentVolume == 0) currentVolume = 1;
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
	}

	private void closeVoice() {
		isCloseVoice = true;
		iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
		iv_l_voice.setImageResource(R.drawable.m_voice_off);

		if(PanFunction!=null){
			PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff,R.drawable.monitor_l_pan_voiceoff_p});
		}
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
	}

	public void showError(String msg , int errorCode){
				
		// Error codes 9, 0, 3, 4, 5 and 7 are shown at once. Any other code triggers exactly one
		// reconnect, and connectSenconde makes the next failure show its message. Code 0 shows the
		// device message only for contacts with add type 0; otherwise it shows the permissions
		// message.
		if(connectSenconde || errorCode == 9 || errorCode == 0 || errorCode == 3
				|| errorCode == 4 || errorCode == 5 || errorCode == 7){
			if(loadErrorView!=null) {
				if(errorCode == 0){
					if(contact.getAddType() == 0){
						loadErrorView.setError(msg);
					}else{
						String permission =  getResources().getString(R.string.insufficient_permissions);
						loadErrorView.setError(permission);
					}
				}else{
					loadErrorView.setError(msg);
				}
			}
		}else{
			// 第一次连接失败时重新连接
			connectSenconde = true;
			callDevice();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// This mirrors the volume keys in currentVolume, kept within 0..maxVolume, and in the mute
		// icons. Returning false leaves the key unconsumed and skips super.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			currentVolume++;
			if (currentVolume > maxVolume) currentVolume = maxVolume;
			if (currentVolume != 0) {
				isCloseVoice = false;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
				iv_l_voice.setImageResource(R.drawable.m_voice_on);
				if(PanFunction!=null){
					PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice,R.drawable.monitor_l_pan_voice_p});
				}
			}
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			currentVolume--;
			if (currentVolume < 0) currentVolume = 0;
			if (currentVolume == 0) {
				isCloseVoice = true;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
				iv_l_voice.setImageResource(R.drawable.m_voice_off);
				if(PanFunction!=null){
					PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff,R.drawable.monitor_l_pan_voiceoff_p});
				}
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	//挂断
	private void reject() {
		// isReject makes hang-up run once, even though it is reached from the back key, the
		// hang-up buttons and onStop. An active recording is stopped before the P2P session is
		// finished and the activity closes.
		if (!isReject) {
			isReject = true;
			if (isRecording) {
				stopMonitorReocding();
			}
			P2PHandler.getInstance().finish();
			finish();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onP2PViewSingleTap() {
		if(pView.isPanorama()){
			if(PanDisplayControl!=null){
				PanDisplayControl.hindControl();
			}
			// For 180° panoramas, a tap also stops auto cruise.
			if(contact!=null && contact.is180Panorama()){
				changeAuto(false);
			}
		}
		changeControl();
	}

	@Override
	protected void turnCamera(){
		showGestureGuide();
	}
	private RememberPontPopWindow prepointPop;

	@Override
	protected void onCaptureScreenResult(boolean success, int captureIndex){
		if (success) {
			// Index -1 is a plain screenshot. Other indexes copy the shot into that preset point's
			// image. In panorama mode, the time bitmap cached in onPreCapture is drawn onto the
			// image.
			if (captureIndex == -1) {
				if (pView.isPanorama()) {
					new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0));

				} else {

					List<String> paths = Utils.getScreenShotImagePath(contact.contactId, 1);
					// No screenshot file found: return with no message.
					if (paths.size() <= 0) return;
					String path = paths.get(0);
					layout_p2p.showScreenShotImageView(path, screenOrientation, ratio);
					T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
					Utils.saveImgToGallery(paths.get(0));
				}

			} else {
				try {
				new CopyImgaShootTask(CopyImageHandler, captureIndex).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0), Utils.getPrepointPath(contact.contactId, captureIndex));
				} catch (Exception e) {
					if (prepointPop != null) {
						prepointPop.addPrepoint(captureIndex);
					}
				}
			}
		} else {
			T.showShort(context, R.string.capture_failed);
		}
	}


	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// A second back press within 2000 ms exits. For example, presses at t and t+1500 exit.
			// Presses at t and t+2500 only show the toast again and restart the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) // 如果两次按键时间间隔大于2秒，则不退出

			{
				T.showShort(context, R.string.press_again_monitor);
				exitTime = System.currentTimeMillis();     // 更新exitTime
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示更新
				reject();              // 挂断
			}
			return true;
			/* 拦截掉 */
		}
		return super.onKeyDown(keyCode, event);
	}





	String pathName = "";

	private MoniterTimeTextview TimeTextView;
	private Bitmap TextViewCatch;

	
	private void initTimeTextView(){
		// Any earlier time view is removed by tag so re-initialising never stacks two. The time
		// view is added only for panorama contacts.
		View view  = layout_p2p.findViewWithTag("TimeTextView");
		if(view!=null) layout_p2p.removeView(view);
		if(contact!=null&&contact.isPanorama()){
			TimeTextView = new MoniterTimeTextview(context, pView.getBlackHigh());
			TimeTextView.setTag("TimeTextView");
			layout_p2p.addView(TimeTextView);
		}
		// Keeps the title above any view just added to the P2P layout.
		titleView.bringToFront();
	}
	
	private void hideTimeTextView(){
		if(TimeTextView!=null){
			layout_p2p.removeView(TimeTextView);
			TimeTextView = null;
		}
	}

	@Override
	public void onPreCapture(int captureType, int item) {
		// The time overlay is cached as a bitmap here so it can be drawn onto panorama
		// screenshots.
		if(TimeTextView!=null){
			TimeTextView.setDrawingCacheEnabled(true);
			TextViewCatch = TimeTextView.getDrawingCache();
		}
	}

	@Override
	protected void onVideoPTS(final long videoPTS) {
		if(TimeTextView!=null){
			((ApModeMonitorActivity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TimeTextView.setTime(videoPTS);
				}
			});
		}
	}

	@Override
	protected void onAvBytesPerSec(int byte20) {
		if(titleView!=null)titleView.setBitRate(byte20);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {

		if (contact != null) {
			SharedPreferencesManager.getInstance().putCurrentDeviceClarity(this, contact.contactId, videoMode);
		}
		// Leaving the screen always ends monitoring. The clarity is saved first, while contact is
		// still checked for null.
		reject();
		super.onStop();
	}


	@Override
	public void onDestroy() {

			if(audioManager!=null){
				// closeVoice sets the stream to 0 but leaves currentVolume alone, so this puts
				// back the level the user had before muting.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			}

			if(isRegFilter){
				unregisterReceiver(br);
				isRegFilter = false;
			}
			if( loadDialog != null){
				if(loadDialog.isShowing()){
					if(!((Activity)context).isFinishing()){
						loadDialog.cancelTimer();
					}
					
				}
			}

			if(whitelightHandler!=null){
				whitelightHandler.removeCallbacksAndMessages(null);
			}
			if(CopyImageHandler!=null)CopyImageHandler.removeCallbacksAndMessages(null);

		// When switching to panorama, the playing flag is left set.
		if(!isToPanorma) P2PConnect.setPlaying(false);
		SettingListener.setMonitorID("");
		P2PConnect.setCurrent_state(0);
		if(!((Activity)context).isFinishing()){
			hindLoadingDialog();
		}
		myHandler.removeCallbacks(runnable);

		super.onDestroy();
	}
	private boolean isToPanorma = false;
	private Handler myHandler = new Handler();
	private boolean connectSenconde = false;



	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Press-to-talk starts only while monitoring. Returning false on down means this view gets
		// no up event, so release stops speaking only after a started press.
		if (v.getId() == R.id.iv_p_speak) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isMonitoring) {
						requestAudioPermission();
						return true;
					} else {
						return false;
					}
				case MotionEvent.ACTION_UP:
					noSpeak();
					return true;

				default:
					break;
			}

		} else if (v.getId() == R.id.iv_l_speak) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isMonitoring) {
						requestAudioPermission();
						return true;
					} else {
						return false;
					}
				case MotionEvent.ACTION_UP:
					noSpeak();
					return true;

				default:
					break;
			}
		}
		return false;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The orientation is kept for the record status view and the screenshot preview.
		screenOrientation = newConfig.orientation;
		changeUIByOrientation();		//根据屏幕方位改变界面显示
	}

}
