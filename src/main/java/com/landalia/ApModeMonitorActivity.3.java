package com.landalia;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.raltara.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PreSetLocationLayout;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.prepointPopwindow;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {
	//context对象
	private Context context;
	//车库灯状态对象
	private GarageLightState garageLightState;
	//布防状态
	private int defenceState = 0;
	//是否正在监控，是否正在对讲
	boolean isMonitoring = false, isSpeak = false;
	//录像提示layout ,p2pView
	RelativeP2PView layout_p2p;
	//横屏控制view
	RelativeLayout rl_control;
	//操作list
	ArrayList<MenuItemView> list = new ArrayList<MenuItemView>();
	//标题View，正在监视textView
	MonitorTitleView titleView;
	//显示时间View
	private MoniterTimeTextview TimeTextView;
	//是否显示操作布局，截图layout
	boolean isShowControl = true, isShowScreenShot = false;
	//弹出对话框，加载失败布局,比例
	NormalDialog dialog;
	MonitorLoadErrorView loadErrorView;
	float ratio;
	//预置点弹窗
	private RememberPontPopWindow prepointPop;
	//输入密码dialog，截图等
	private Dialog passworddialog, closepassworddialog;
	ScreenShotDialog screenShotDialog;
	String pathName = "";
	//报警Message
	AlarmMessage alarmMessage;
	SwitchPopwindow switchPop;
	ArcAngleView arc_angle;
	BoundSelectView video_format;
	int lightState = -1;
	private Contact contact;
	AlarmCloseVoice alarmClose;
	private AlarmCloseVoice alarmCloseVoice;
	//屏幕方向
	private int screenOrientation;
	private long exitTime = 0L;

	//计时器
	Timer timer = new Timer();

	/**
	 * 车库灯状态修改为关
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Turns off both the expulsion and light states, and only when a garage light state
			// has been loaded.
			if (garageLightState != null) {
				garageLightState.setExpulsionState(0);
				garageLightState.setLightState(0);
				setGarageLishtStateUI();
			}
		}
	};

	/**
	 * 刷新按钮
	 */
	MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {
		@Override
		public void onRefresh() {
			// Restarts the call before showing the loading state, so the error view is replaced by
			// the spinner.
			callDevice();
			loadErrorView.setLoading();
			loadErrorView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 后退回调
	 */
	MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {

		@Override
		public void onback() {
			// Back is ignored while talking. Otherwise it only returns to portrait and does not
			// close the screen.
			if (isSpeak) {
				return;
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
	};

	/****
	 * handler处理   ，画面截图，预置点
	 ****/

	private android.os.Handler CopyImageHandler = new android.os.Handler(
			new android.os.Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// What 1000 means a screenshot was saved. Any other message is treated as a
					// new preset, with its slot number in arg1.
					if (msg.what == 1000) {
						List<String> list = Utils.getScreenShotImagePath(contact.contactId, 1);
						// Relies on the helper returning at least one path for this contact.
						String path = list.get(0);
						layout_p2p.showScreenShotImageView(path, screenOrientation, ratio);
						T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
						if (TimeTextView != null) {
							TimeTextView.setDrawingCacheEnabled(false);
						}
					} else if (prepointPop != null) {
						prepointPop.addPrepoint(msg.arg1);
					}
					// Returning false lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			});


	/**
	 * 录音，录像，截图权限结果
	 */
	PermissionUtils.OnPermissionCombinedResult permissionCombinedResult = new PermissionUtils.OnPermissionCombinedResult() {
		@Override
		public void onResult(int requestCode, PermissionUtils.PermissionResultType permsResultType) {
			// Request code 1 is audio recording, 2 is video recording and 3 is screenshot. A
			// one-time refusal shows a toast, and a permanent refusal shows a dialog.
			if (1 == requestCode) {
				switch (permsResultType) {
					case ACCEPT:
						MediaPlayer.openAudioRecord();
						break;
					case REFUSE_ONCE:
						String hintStr = PermissionUtils.getHintStr(ApModeMonitorActivity.this, true, Manifest.permission.RECORD_AUDIO);
						if (!TextUtils.isEmpty(hintStr)) {
							T.show(ApModeMonitorActivity.this, hintStr, 2000);
						}
						break;
					case REFUSE_FOREVER:
						String hintStr2 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, false, Manifest.permission.RECORD_AUDIO);
						if (!TextUtils.isEmpty(hintStr2)) {
							PermissionUtils.showHintDialog(ApModeMonitorActivity.this, hintStr2);
						}
						break;
				}
			} else if (2 == requestCode) {
				switch (permsResultType) {
					case ACCEPT:
						videoRecord();
						break;
					case REFUSE_ONCE:
						String hintStr3 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, true, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr3)) {
							T.show(ApModeMonitorActivity.this, hintStr3, 2000);
						}
						break;
					case REFUSE_FOREVER:
						String hintStr4 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, false, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr4)) {
							PermissionUtils.showHintDialog(ApModeMonitorActivity.this, hintStr4);
						}
						break;
				}
			}

			if (3 == requestCode) {
				switch (permsResultType) {
					case ACCEPT:
						// A rapid second grant does not take a second screenshot.
						if (Utils.isFastDoubleClick()) {
							return;
						}
						captureScreen(-1);
						break;
					case REFUSE_ONCE:
						String hintStr5 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, true, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr5)) {
							T.show(ApModeMonitorActivity.this, hintStr5, 2000);
						}
						break;
					case REFUSE_FOREVER:
						String hintStr6 = PermissionUtils.getHintStr(ApModeMonitorActivity.this, false, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (!TextUtils.isEmpty(hintStr6)) {
							PermissionUtils.showHintDialog(ApModeMonitorActivity.this, hintStr6);
						}
						break;
				}
			}
		}
	};

	/**
	 * 全景显示模式item点击事件，切换显示模式
	 */
	private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {

		@Override
		public void onItemPress(View view, int position, boolean toSpeak) {

		}

		@Override
		public void onControlClick(ViewGroup viewGroup, View view) {
			if (viewGroup instanceof MonitorPanImConView) {
				((MonitorPanImConView) viewGroup).changeControl();
			}
		}

		@Override
		public void onItemClick(View view, int position, int type) {
			// Saves the chosen display mode for this contact, then applies the matching shape to
			// the view.
			Utils.setSelectMode(contact, position);
			pView.setShapeType(Utils.getShapeType(contact, position));
		}
	};

	/**
	 * 横屏状态下，操作点击事件，录像，静音，截图
	 */
	private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {
		@Override
		public void onItemClick(View view, int position, int type) {
			// Only positions 0, 1, 2 and 4 act. Position 3 and anything else are ignored.
			switch (position) {
				case 0:
					videoRecord();
					break;
				case 1:
					MobileStatUtils.onEvent(context, "setVoiceState", "Sets mute state vertical screen");
					setVoiceState();
					break;
				case 2:
					captureScreen(-1);
					break;
				case 4:
					// At position 4, type 0 toggles the gyro, and any other type toggles auto
					// mode.
					if (type == 0) {
						changeGyro();
					} else {
						changeAuto(true);
					}
					break;
			}
		}

		@Override
		public void onItemPress(View view, int position, boolean toSpeak) {
			// Press and hold: true starts talking, and release (false) stops it.
			if (toSpeak) {
				speak();
			} else {
				noSpeak();
			}
		}

		@Override
		public void onControlClick(ViewGroup viewGroup, View view) {

		}
	};

	private List<Sensor> sensors = new ArrayList<Sensor>();

	private int SwitchPopState = 0;
	/**
	 * 遥控器等弹出的点击事件
	 */
	private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {

		@Override
		public void onSwitchClick(int position, Sensor sensor) {
			// Only control sensors react to the switch. Taps on other sensors are ignored.
			if (sensor.isControlSensor()) {
				// Lamp state 1 or 3 sends 0x03, and 2 or 4 sends 0x02. Any other state sends
				// nothing, but the state is still reset to 0 and the row is redrawn.
				if (sensor.getLampState() == 1 || sensor.getLampState() == 3) {
					getLampState((byte) 0x03, sensor);
				} else if (sensor.getLampState() == 2 || sensor.getLampState() == 4) {
					getLampState((byte) 0x02, sensor);
				}
				sensor.setLampState((byte) 0x00);
				switchPop.updataswitch(position);
			}

		}
	};

	private ArrayList<Integer> preSetLocations = new ArrayList<Integer>();

	/**
	 * 预置点点击事件：删除、添加预置点
	 */
	private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {
		@Override
		public void onDeletePrepoint(List<String> delPrepoint, int count) {

			// An empty selection only shows a hint. Otherwise the number of selected points and
			// the total count are passed on.
			if (delPrepoint.size() <= 0) {
				T.showLong(context, R.string.selecte_least_one);
			} else
				deletedPrepoint(delPrepoint.size(), count);

		}

		@Override
		public void addPrepoint(int count) {
			Log.e("APMode","contact = "+contact.contactId+","+contact.getRealContactID()+","+contact.getIpContactId());
			Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 1, count,contact.getDeviceIp());
			showLoadingDialog();
		}
	};

	/**
	 * 预置点点击事件：添加、查看预置点
	 */
	PreSetLocationLayout.PreSetLocationListener preSetLocationListener = new PreSetLocationLayout.PreSetLocationListener() {
		@Override
		public void addPresetLocation() {
			int[] prePoints = null;
			if (preSetLocations != null && preSetLocations.size() != 0) {
				// Copies the known preset slots and appends 5 as a sentinel; for example, [0, 1]
				// becomes [0, 1, 5], and an empty list becomes an empty array.
				prePoints = new int[preSetLocations.size() + 1];
				for (int i = 0; i < preSetLocations.size(); i++) {
					prePoints[i] = preSetLocations.get(i);
				}
				prePoints[preSetLocations.size()] = 5;// 用于找空预置点的
			} else {
				prePoints = new int[0];
			}

			int nextItem = Utils.getNextItem(prePoints);
			// The next slot is computed either way, but while not monitoring nothing is sent to
			// the device and no loading dialog is shown.
			if (!isMonitoring) {
				T.showLong(context, R.string.prepoint_cannottosee);
				return;
			}
			// Mode 1 saves a preset at the given slot. lookPresetLocation uses mode 0 to move to a
			// saved slot.
			Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 1, nextItem, contact.getDeviceIp());
			showLoadingDialog();
		}

		@Override
		public void lookPresetLocation(int count) {
			Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 0, count, contact.getDeviceIp());
		}
	};

	/**
	 * 纵向seekbar监听事件，焦距变换
	 */
	VerticalSeekBar.OnVerticalSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			// Zoom is applied from the current progress when a touch starts.
			int progress = seekBar.getProgress();
			setFocusZoom(progress);
		}
	};

	/**
	 * 接警声音监听
	 */
	AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {
		@Override
		public void onclose(String deceiveID, int state) {
			// The device ID and state are ignored, and the currently monitored contact is always
			// used.
			Contact con = contact;
			showCloseVoiceDialog(con, alarmClose);
		}
	};

	/**
	 * 点击报警后点击事件处理
	 */
	private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {

		@Override
		public void onOkClick(String contactId, boolean isOnline, Dialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			seeMonitor(contactId);
		}

		@Override
		public void onDeleteClick(String contactId, boolean isOnline, Dialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			unbound(contactId);
		}

		@Override
		public void onCancelClick(String deviceId, boolean isOnline, Dialog dialog) { // 取消
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void onCloceVoice(String contactId, AlarmCloseVoice voice) {
			// A known device goes straight to the close-voice dialog. An unknown one first asks
			// for its password.
			Contact con = FList.getInstance().isContact(contactId);
			if (con != null) {
				showCloseVoiceDialog(con, voice);
			} else {
				closecreatePassDialog(contactId, voice);
			}
		}
	};

	private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {
		@Override
		public void check(String code, String clientId) {
			//密码合法检测
			if (!isValidPwd(code)) {
				return;
			}
			String password = P2PHandler.getInstance().EntryPassword(code);

			if (passworddialog != null && passworddialog.isShowing()) {
				passworddialog.dismiss();
			}
			// Builds a new contact from the alarm's types, so alarmMessage must already be set. It
			// replaces the current contact before the call starts.
			Contact contact = new Contact();
			contact.contactId = clientId;
			contact.contactPassword = password;
			contact.subType = alarmMessage.getSubType();
			contact.contactType = alarmMessage.getMainType();
			ApModeMonitorActivity.this.contact = contact;
			callAnotherDevice();
		}
	};
	private MyInputPassDialog.OnCustomDialogListener closelistener = new MyInputPassDialog.OnCustomDialogListener() {
		@Override
		public void check(String code, String clientId) {
			//密码合法检测
			if (!isValidPwd(code)) {
				return;
			}
			// Marks the voice view as closing before the command is sent, so it shows loading
			// until a result arrives.
			if (alarmCloseVoice != null) {
				//代表正在关闭
				alarmCloseVoice.setState(1);
				alarmCloseVoice.startLoading();
			}
			String password = P2PHandler.getInstance().EntryPassword(code);
			FisheyeSetHandler.getInstance().sKeepClientCmd(clientId, password);
			// Expects the close password dialog to have been created before this listener fires.
			closepassworddialog.dismiss();
		}
	};

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The flag flips when the animation ends. In panorama mode only the title bar is
			// hidden or shown.
			if (isShowControl) {
				isShowControl = false;
				if (contact.isPanorama()) {
					titleView.setVisibility(View.GONE);
				} else {
					rl_control.setVisibility(View.GONE);
					titleView.setVisibility(View.GONE);
					video_format.setVisibility(View.GONE);
					// hide() is called only on the way out, and the format selector is not
					// re-expanded when shown again.
					video_format.hide();
				}
			} else {
				isShowControl = true;
				if (contact.isPanorama()) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					rl_control.setVisibility(View.VISIBLE);
					titleView.setVisibility(View.VISIBLE);
					video_format.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {

		@Override
		public void knowClick() {
			// Acknowledging a password error closes the monitor screen.
			finish();
		}

		@Override
		public void inputPwdClick(InputPasswordDialog dialog, String oldPwd, String pwd) {
			//密码合法检测
			if (!isValidPwd(pwd)) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			String newPassword = P2PHandler.getInstance().EntryPassword(pwd);

			// Keeps the typed password in userPassword and the encoded form in contactPassword.
			contact.userPassword = pwd;
			contact.contactPassword = newPassword;
			// Defence state 2 is set before reconnecting, so the state is re-queried by
			// getDeviceState.
			contact.defenceState = 2;
			// Modify time is in whole seconds as a string; for example, 1700000000123 ms becomes
			// "1700000000".
			contact.setModifyTime((System.currentTimeMillis() / 1000) + "");
			// Local storage and device sync are updated only for devices already in the contact
			// list. A temporary contact is only used for this call.
			if (FList.getInstance().isContact(contact.contactId) != null) {
				FList.getInstance().update(contact);
				NetDeviceOptioner.getInstance().modifyDevice(contact);
			}
			callDevice();
			getDeviceState();

			loadErrorView.setLoading();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void cancleClick() {
		}

	};


	private BaseP2PView.SurfaceListner SurfaceListner = new BaseP2PView.SurfaceListner() {
		@Override
		public void onAngleChangeListner(float currentAngle) {
			if (arc_angle != null) {
				arc_angle.setCurrentAngle(currentAngle);
			}
		}
	};


	/**
	 * 截图监听，弹出截图dialog
	 */
	RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {
		@Override
		public void onClickScreenShot(String imagePath) {
			File file = new File(imagePath);
			// Nothing happens if the screenshot file is gone.
			if (file.exists()) {
				LocalRec localRec = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
				// Stays true only while the screenshot dialog is open, and is cleared by its
				// dismiss listener.
				isShowScreenShot = true;
				screenShotDialog = new ScreenShotDialog(context, localRec);
				screenShotDialog.showDialog();
				screenShotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isShowScreenShot = false;
					}
				});
			}
		}
	};

	MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {

		@Override
		public void onClick(MenuItemView menuItemView) {
			controlType(menuItemView);
		}
	};
}
