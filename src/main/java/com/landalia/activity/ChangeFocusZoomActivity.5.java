package com.landalia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import com.landalia.P2PConnect;
import com.landalia.SettingListener;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.AppConfig;
import com.landalia.global.NpcCommon;
import com.landalia.listener.CopyImgaShootTask;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.CameraSteeringWheelView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.control.ThreeDGestureView;
import com.p2p.core.Base3DGestureActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ChangeFocusZoomActivity extends Base3DGestureActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, CameraSteeringWheelView.DirectionCallBack
		, UpdatePwdManger.OnUpdatePwdDialogListener {
	private int screenOrientation;
	private Context context;

	ImageView iv_l_voice, iv_l_video, iv_p_voice, iv_p_video;

	MonitorTitleView titleView;
	RelativeP2PView layout_p2p;
	MonitorLoadErrorView loadErrorView;

	boolean isCloseVoice = false;
	// 纪录是否已经处理过关闭该页面
	boolean isReject = false;

	boolean connectSenconde = false;
	private boolean isRegFilter = false;

	boolean isRecording = false;
	boolean isMonitoring = false;

	String pathName = "";

	private MonitorPanView PanFunction;
	private VideoStatusView vRecordStatus;

	AudioManager audioManager;
	/* 当前音量指数 */
	int currentVolume;
	/* 最大音量指数 */
	int maxVolume;
	UpdatePwdManger updatePwdManger;

	private boolean isUpdateingPwd;
	private MoniterTimeTextview TimeTextView;
	private Bitmap TextViewCatch;
	NormalDialog loadDialog;

	ThreeDGestureView threeDGestureView;
	private RememberPontPopWindow prepointPop;
	CheckBox cbSwitchGesture;
	Handler whitelightHandler;
	float ratio;
	int videoMode;
	private Contact contact;

	/**
	 * Used only as a Runnable posted to whitelightHandler. It removes the gesture overlay on the
	 * UI thread.
	 */
	Thread removeGestureThread = new Thread() {
		@Override
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						removeGesturePicture();

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public void startMonitorRecoding(Contact contact) {
		try {
			pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
		} catch (NoSuchFieldException | NullPointerException exception) {
			T.show(context, R.string.sd_no_exist, 2000);
			exception.printStackTrace();
		}
		if (P2PHandler.getInstance().starRecoding(pathName)) {
			isRecording = true;
			iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
			iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
			if (PanFunction != null) {
				PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
			}
			// State 2 is the state shown while recording.
			ShowRecordStateView(screenOrientation, 2);
			T.showShort(context, R.string.recoder_start);
		} else {
			T.showLong(context, "30403002");
		}
	}

	public void stopMonitorReocding() {
		// Cleared before the stop call so the icons and status view reset even when stopping fails
		// (return 0).
		isRecording = false;
		if (P2PHandler.getInstance().stopRecoding() == 0) {
			T.showLong(context, R.string.recoder_error);
		} else {
			// Folder for this user and device, not the file itself.
			String str = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;// str就是本地视频文件的路径
			T.showLong(context, getResources().getString(R.string.recoder_stop) + str);
		}
		iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
		iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
		if (PanFunction != null) {
			PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
		}
		DismissRecordStateView();
	}

	private void ShowRecordStateView(int orientation, int state) {
		// The status view is created once and reused, keeping the orientation it was first built
		// with.
		if (vRecordStatus == null) {
			vRecordStatus = new VideoStatusView(context, orientation, state);
			layout_p2p.addView(vRecordStatus);
		} else {
			vRecordStatus.setState(state);
		}
		vRecordStatus.setVisibility(View.VISIBLE);
		vRecordStatus.startLoading();
	}

	private void DismissRecordStateView() {
		if (vRecordStatus != null) {
			vRecordStatus.setVisibility(View.GONE);
		}
	}

	private void getCurrentAndMaxVolume() {
		// The audio manager is fetched lazily and reused.
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	private void setDefaultVolume() {
		// A true "monitor_voice" setting starts the monitor muted.
		if (!SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice")) {
			openVoice();
		} else {
			closeVoice();
		}
	}

	private void setVoiceState() {
		if (isCloseVoice) {
			openVoice();

		} else {
			closeVoice();

		}
	}

	private void openVoice() {

		// Icons are swapped only when the state actually changes.
		if (isCloseVoice) {
			iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
			iv_l_voice.setImageResource(R.drawable.m_voice_on);
		}
		isCloseVoice = false;
		if (PanFunction != null) {
			PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
		}
		// Unmuting at level 0 would stay silent, so it is raised to 1.
		if (currentVolume == 0) {
			currentVolume++;
		}
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
	}

	private void closeVoice() {
		if (!isCloseVoice) {
			iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
			iv_l_voice.setImageResource(R.drawable.m_voice_off);
		}
		isCloseVoice = true;
		if (PanFunction != null) {
			PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
		}
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	public void showError(String Msg, int errorID) {
		// For other errors, retry the connection once before showing the error
		if (!connectSenconde && errorID != 9 && errorID != 0 && errorID != 3 && errorID != 4 && errorID != 5 && errorID != 7) {
			// Retry runs after a 200 ms pause. connectSenconde is set in finally, so it is set
			// even if the sleep is interrupted, and a second failure of any code falls through to
			// the error view.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						connectSenconde = true;
						callDevice();

					}
				}
			}).start();
			return;
		}
		// Code 9 never reaches the error view. Code 0 shows the message only for add type 0 and
		// the permissions text otherwise. Only codes other than 0 stop the touch timer.
		if (loadErrorView != null && errorID != 9) {
			if (errorID == 0) {
				if (contact.getAddType() == 0) {
					loadErrorView.setError(Msg);
				} else {
					String string = getResources().getString(R.string.insufficient_permissions);
					loadErrorView.setError(string);
				}
			} else {
				loadErrorView.setError(Msg);
				stopTouchTimer();
			}
			loadErrorView.setVisibility(View.VISIBLE);
		}
		/** 密码错误，将会主动弹出修改框 **/
		if (errorID == 0) {
			showPasswordErrorDialog();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys move the local counter, clamped to 0..maxVolume, and swap the icons at the
		// edges. For example, max 15: volume up at 15 stays 15, and volume down at 1 reaches 0 and
		// shows muted.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			currentVolume++;
			if (currentVolume > maxVolume) {
				currentVolume = maxVolume;
			}
			if (currentVolume != 0) {
				isCloseVoice = false;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
				iv_l_voice.setImageResource(R.drawable.m_voice_on);
				if (PanFunction != null) {
					PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
				}
			}
			// Returns false without calling super, so the activity's own key handling is skipped
			// for this key.
			return false;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			currentVolume--;
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			if (currentVolume == 0) {
				isCloseVoice = true;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
				iv_l_voice.setImageResource(R.drawable.m_voice_off);
				if (PanFunction != null) {
					PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
				}
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	private void reject(boolean finish) {
		if (finish) {
			reject();
			return;
		}
		// isReject lets the recording and P2P session be torn down only once, however many paths
		// reach here. With finish false the activity stays open.
		if (!isReject) {
			isReject = true;
			if (isRecording) {
				// 正在录像,关闭录像
				stopMonitorReocding();
			}
			P2PHandler.getInstance().finish();
		}
	}

	private void reject() {
		if (!isReject) {
			isReject = true;
			if (isRecording) {
				// 正在录像,关闭录像
				stopMonitorReocding();
			}
			P2PHandler.getInstance().finish();
		}
		// Unlike reject(boolean), this always finishes the activity, even when the session was
		// already torn down.
		finish();
	}

	private void startMonitor() {
		// Clears the password-update flag and shows loading before the device is called.
		isUpdateingPwd = false;
		loadErrorView.setVisibility(View.VISIBLE);
		loadErrorView.setLoading();
		P2PConnect.setPlaying(true);
		callDevice();
		getDeviceState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		P2PConnect.setPlaying(true);
	}

	@Override
	protected void onP2PViewSingleTap(MotionEvent e) {

		changeCameraFocus(e);
		changeControl();

	}

	@Override
	protected void onZoomPicture(float startX, float startY, float endX, float endY, final ThreeDGestureType threeDGestureType) {
		if (cbSwitchGesture.isChecked() && isMonitoring) {
			// Cancels the pending removal so the overlay stays up 800 ms after the last gesture
			// rather than the first.
			whitelightHandler.removeCallbacks(removeGestureThread);
			threeDGestureView.onZoomPicture(startX, startY, endX, endY, layout_p2p, threeDGestureType, ratio, new ThreeDGestureView.GestureMoveListener() {
				@Override
				public void onSuccess(CameraSteeringWheelView.CommandOption option, byte[] bytes) {
					// Gesture bytes go straight to the native control channel. Nothing is sent
					// unless the gesture switch is on and monitoring is active.
					MediaPlayer.getInstance().native_p2p_hxst_control(option.cmdOption, bytes);
					Log.d("get_three_data", "zoom:" + Arrays.toString(bytes));
				}

				@Override
				public void onFailure() {

				}
			});
			whitelightHandler.postDelayed(removeGestureThread, 800);
		}
	}

	private void changeCameraFocus(MotionEvent e) {
		if (cbSwitchGesture.isChecked() && isMonitoring) {
			whitelightHandler.removeCallbacks(removeGestureThread);
			threeDGestureView.showCameraFocus(layout_p2p, e, new ThreeDGestureView.GestureMoveListener() {
				@Override
				public void onSuccess(CameraSteeringWheelView.CommandOption option, byte[] bytes) {
					MediaPlayer.getInstance().native_p2p_hxst_control(option.cmdOption, bytes);
					Log.d("get_three_data", "focus:" + Arrays.toString(bytes));
				}

				@Override
				public void onFailure() {

				}
			});
			whitelightHandler.postDelayed(removeGestureThread, 800);
		}

	}

	private void removeGesturePicture() {
		layout_p2p.removeView(threeDGestureView);
	}

	@Override
	protected void turnCamera() {
		showGestureGuide();

	}

	@Override
	protected void onCaptureScreenResult(boolean success, int prepoint) {

		if (success) {
			// prepoint -1 is a plain screenshot. Any other value copies the newest shot to that
			// prepoint's image.
			if (prepoint == -1) {
				if (pView.isPanorama()) {
					// Panorama shots get the time overlay cached in onPreCapture drawn onto them.
					new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute(Utils
							.getScreenShotImagePath(contact.contactId, 1).get(0));
				} else {
					List<String> backPicPaths = Utils.getScreenShotImagePath(contact.contactId, 1);
					// No screenshot file found: nothing is shown or saved.
					if (backPicPaths.size() <= 0)
						return;
					String path = backPicPaths.get(0);
					layout_p2p.showScreenShotImageView(path, screenOrientation, ratio);
					T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);

					Utils.saveImgToGallery(backPicPaths.get(0));
				}
			} else {
				try {
					new CopyImgaShootTask(CopyImageHandler, prepoint).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0), Utils.getPrepointPath(contact.contactId, prepoint));
				} catch (Exception e) {
					// Even if the copy task cannot start, the prepoint is still added to the
					// popup.
					if (prepointPop != null) {
						prepointPop.addPrepoint(prepoint);
					}
				}
			}
		} else {
			T.showShort(context, R.string.capture_failed);
		}

	}

	private void initTimeTextView() {

		// The old overlay is found by tag and removed so repeated calls never stack copies. Only
		// panorama devices get one.
		View view = layout_p2p.findViewWithTag("TimeTextView");
		if (view != null) {
			layout_p2p.removeView(view);
		}
		if (contact != null && contact.isPanorama()) {
			TimeTextView = new MoniterTimeTextview(context, pView.getBlackHigh());
			TimeTextView.setTag("TimeTextView");
			layout_p2p.addView(TimeTextView);
		}
		// Keeps the title above the newly added overlay.
		titleView.bringToFront();

	}

	private void hideTimeTextView() {

		if (TimeTextView != null) {
			layout_p2p.removeView(TimeTextView);
			TimeTextView = null;
		}
	}

	@Override
	public void onPreCapture(int state, int type) {
		if (TimeTextView != null) {
			// The overlay's drawing cache is taken before the capture so DrawTextImageTask can
			// draw it onto the image.
			TimeTextView.setDrawingCacheEnabled(true);
			TextViewCatch = TimeTextView.getDrawingCache();
		}

	}

	@Override
	protected void onVideoPTS(final long videoPTS) {
		if (TimeTextView != null) {
			((ChangeFocusZoomActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TimeTextView.setTime(videoPTS);
				}
			});

		}

	}

	@Override
	protected void onAvBytesPerSec(int avBytesPerSec) {
		if (titleView != null) {
			titleView.setBitRate(avBytesPerSec);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		P2PConnect.setPlaying(false);
		stopTouchTimer();
	}

	@Override
	public void onStop() {
		if (contact != null) {
			SharedPreferencesManager.getInstance().putCurrentDeviceClarity(this, contact.contactId, videoMode);
		}
		// While the password dialog is showing, leaving the screen keeps the session so the
		// password update can finish.
		if (updatePwdManger == null || (!updatePwdManger.dialogShowing())) {
			reject();
		}
		super.onStop();

	}

	private long exitTime = 0; // 用户点击第一次时间

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two back presses within 2000 ms leave. The first one only shows a hint and records
			// the time.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				T.showShort(context, R.string.press_again_monitor);
				exitTime = System.currentTimeMillis();
			} else {
				// Locks portrait before tearing down the session.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				reject();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Puts back the level kept in currentVolume, which closeVoice does not overwrite.
		if (audioManager != null) {
			// 监听退出时恢复当前音量
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
		updatePwdManger.destroyManager();
		if (isRegFilter) {
			unregisterReceiver(br);
			isRegFilter = false;
		}
		if (loadDialog != null && loadDialog.isShowing() && !((Activity) context).isFinishing()) {
			loadDialog.cancelTimer();
		}
		// Drops pending overlay removals and copy results so none run after the views are gone.
		if (whitelightHandler != null) {
			whitelightHandler.removeCallbacksAndMessages(null);
		}
		if (CopyImageHandler != null) {
			CopyImageHandler.removeCallbacksAndMessages(null);
		}
		SettingListener.setMonitorID("");
		P2PConnect.setCurrent_state(0);
		if (!((Activity) context).isFinishing()) {
			hindLoadingDialog();
		}

		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.iv_p_speak) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					noSpeak();
					return true;

				case MotionEvent.ACTION_DOWN:
					// Returning false when not monitoring means this view gets no further events
					// for that press, including ACTION_UP.
					if (!isMonitoring) {
						return false;
					}
					requestAudioPermission();

					return true;
				default:
					break;
			}
		} else if (v.getId() == R.id.iv_l_speak) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					noSpeak();
					return true;
				case MotionEvent.ACTION_DOWN:
					if (!isMonitoring) {
						return false;
					}
					requestAudioPermission();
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
		// Stored before the UI change so later uses, such as building the record status view, see
		// the new orientation.
		screenOrientation = newConfig.orientation;
		changeUIByOrientation();

	}
}
