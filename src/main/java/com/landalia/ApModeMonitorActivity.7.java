package com.landalia;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.NormalDialog.OnButtonOkListener;
import com.landalia.widget.NormalDialog.OnNormalDialogTimeOutListner;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ap模式监视界面
 */
public class ApModeMonitorActivity extends BaseMonitorActivity implements
		OnClickListener, OnTouchListener {

	private Context context;
	private Contact contact;
	// 1显示开关和撤防 2不显示开关和撤防
	int connectType;

	boolean connectSenconde = false;
	boolean isRecording = false;// 是否正在录像
	boolean isMonitoring = false;// 是否正在监视 onpause 中使用
	boolean isSpeak = false;// 检测本地的喊话按钮是否处于点击状态
	MenuRecycleView control_list;
	ArrayList<MenuItemView> list = new ArrayList<>();
	
	// 喊话状态
	SpeakVoiceState speakVoiceState;
	AlarmMessage alarmMessage;
	public byte PrePointInfo = -1;
	// 是否支持预置点
	private boolean isSupportPrepoint = false;
	// 是否支持联动调焦
	boolean isSupportFoucusZoom = false;
	// 联动调焦,滑动进度
	int currentPosition = 0;
	// 是否显示闭音视图
	boolean isShowAlarmClose = false;

	boolean isCallAnother = false;
	// 监视未成功前 控制数据不显示
	boolean isShowControl = true;
	// 网络报警跳转时的开门状态
	boolean isSurpportOpenDoor = false;

	boolean isRequestRecord = false;

	private MenuItemView lampItem; // 灯item
	private MenuItemView garageLight; // 车库灯
	private MenuItemView expulsionItem; // 驱虫item

	SwitchPopwindow switchPop;
	AlarmCloseVoice alarmClose;
	int lockState = -1;
	private LockPopWindow lockPop;
	private List<Sensor> sensors = new ArrayList<Sensor>();
	private int SwitchPopState = 0;
	private ArrayList<Integer> preSetLocations = new ArrayList<Integer>();

	private RememberPontPopWindow prepointPop;
	private int screenOrientation;
	RelativeP2PView layout_p2p;
	TextView title;

	RelativeLayout rl_zoom;
	VerticalSeekBar seebar_zoom;// 变焦滑动条
	RelativeLayout rl_control;
	MonitorTitleView titleView;
	BoundSelectView video_format;
	NormalDialog dialog;
	NormalDialog loadDialog;
	MonitorLoadErrorView loadErrorView;

	ImageView iv_l_speak;
	ImageView iv_p_speak;

	ScreenShotDialog screenShotDialog;


	/**
	 * 有线门锁
	 */
	private void wiredLock() {
		final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
		dialog.setTitle(R.string.confirm_open_door);
		dialog.setTextYes(context.getResources().getString(R.string.confirm));
		dialog.setTextNo(context.getResources().getString(R.string.cancel));
		dialog.setOnNoClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setOnYesClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				P2PHandler.getInstance().sendCustomCmd(contact.getRealContactID(), contact.getPassword(), "IPC1anerfa:unlock", contact.getDeviceIp());
				P2PHandler.getInstance().setGPIO1_0(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
				// Both commands are sent on each confirm. The dialog closes without waiting for a
				// reply.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 无线门锁功能
	 */
	private void wirelessLock() {
		lockPop = new LockPopWindow(context, null, Utils.dip2px(context, 112),
				lockState, contact.contactId);
		lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {

			@Override
			public void dealLockClick(ImageView iv_lockIndex, final int whichLock) {
				// Kept in the field because the confirm handler reads lockIndex when it is
				// pressed, not whichLock.
				lockIndex = whichLock;
				final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
				// Custom names are stored per device under "lock" + contactId, one entry per lock
				// index. An empty name falls back to the generic title.
				String lockName = SharedPreferencesManager.getInstance().getData(
						context, "lock" + contact.contactId, "" + lockIndex);
				int index = lockIndex;
				// Values below 1 are raised by one for the default title, so lock 0 shows as 1.
				if (lockIndex < 1) {
					index = lockIndex + 1;
				}
				if (!TextUtils.isEmpty(lockName)) {
					dialog.setTitle(getString(R.string.is_open_lock) + lockName);
				} else {
					dialog.setTitle(getString(R.string.is_open_lock)
							+ getString(R.string.lock) + index);
				}
				dialog.setTextNo(getString(R.string.cancel));
				dialog.setTextYes(getString(R.string.confirm));
				dialog.setOnYesClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only locks 1 and 2 send a GPIO pulse, and they differ only in the fourth
						// argument. Any other index just closes the dialog.
						switch (lockIndex) {
							case 1:// access1
								P2PHandler.getInstance().setGPIO(contact.
										getIpContactId(), contact.getPassword(), 0, 2, new int[]{
												-15, 1000, -15}, contact.getDeviceIp());
								break;
							case 2:// access2
								P2PHandler.getInstance().setGPIO(contact.getIpContactId(), contact.getPassword(), 0, 1, new int[]{
										-15, 1000, -15}, contact.getDeviceIp());
								break;
							default:
								break;
						}
						dialog.dismiss();
					}
				});
				dialog.setOnNoClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}


			@Override
			public void dealLongLockClick(final TextView lockName, final int whichLock) {
				final InputPasswordDialog inputLockDialog = new InputPasswordDialog(context);
				inputLockDialog.setType(0);
				inputLockDialog.show();
				inputLockDialog.settingDialog(getString(R.string.custom_lock_name), "", getString(R.string.hint_input_lock_name), 100, context.getString(R.string.confirm), context.getString(R.string.cancel), 128);
				inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
					@Override
					public void onCancelClick() {
						inputLockDialog.dismiss();
					}

					@Override
					public void onOkClick(String oldPassword, String newPassword) {
						if (TextUtils.isEmpty(newPassword)) {
							T.showShort(context, R.string.not_empty);
							return;
						}

						// A name must be 1 to 10 characters. Otherwise the dialog stays open and a
						// toast is shown.
						if (newPassword.length() > 10) {
							T.showShort(context, getString(R.string.hint_input_error));
							return;
						}

						lockName.setText(newPassword);
						// Saved under whichLock, the same key dealLockClick reads back for the
						// title.
						SharedPreferencesManager.getInstance().putData(context, "lock" + contact.contactId, "" + whichLock, newPassword);
						T.showShort(context, R.string.set_wifi_success);
						inputLockDialog.dismiss();
					}
				});
			}
		});
		lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Stays -1 until a lock is tapped.
	 */
	private int lockIndex = -1;

	/**
	 * 弹出传感器数据显示框
	 */
	private void showSwitchPop(List<Sensor> list) {
		switchPop = new SwitchPopwindow(context, Utils.dip2px(context, 107),
				list);
		switchPop.setOnSwitchListner(popwindowListner);
		switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		switchPop.getSensored(SwitchPopState);
	}


	private void getAllSensorData() {
		FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getIpContactId(), contact.getPassword());
	}

	@SuppressWarnings("unused")
	private void paserSensorData(byte[] result,
								 byte sensorNum, int channelOffset, byte lightingChannelCount, int headType) {
		byte[] lightChannel = new byte[21];
		// Returns without touching sensors when the buffer cannot hold sensorNum 21-byte records
		// after the 14-byte header; e.g. sensorNum 3 needs at least 14 + 3 * 21 = 77 bytes.
		if ((14 + sensorNum * lightChannel.length) > (result.length)) {
			return;
		}
		// 灯数据的起始位置
		int lightStart = channelOffset + 14;
		if ((lightingChannelCount * 24 + lightStart) > (result.length)) {
			return;
		}
		for (int hh = 0; hh < sensorNum; hh++) {
			System.arraycopy(result, 14 + hh * lightChannel.length, lightChannel, 0,
					lightChannel.length);
			Sensor s = new Sensor(0, lightChannel, lightChannel[0]);
		}
		// Byte 3 picks the light record layout: 0 means back-to-back 24-byte records, 1 means
		// 49-byte records of which only the first 24 bytes are used. Any other value adds no
		// sensors.
		if (result[3] == 0) {
			// 灯
			byte[] recorder = new byte[24];
			for (int bb = 0; bb < lightingChannelCount; bb++) {
				System.arraycopy(result, lightStart
						+ bb * recorder.length, recorder, 0, recorder.length);
				Sensor s = new Sensor(0, recorder, recorder[0]);
				Sensor sensorByData = getSensorByData(s.getSensorData(), 0);
				// Only control sensors whose first four data bytes match no stored sensor are
				// added, so a repeated reply does not duplicate entries.
				if (s.isControlSensor() && (sensorByData == null)) {
					sensors.add(s);
				}
			}
		} else if (result[3] == 1) {
			// 灯信息
			byte[] ligntInfo = new byte[49];
			byte[] realLightInfo = new byte[24];
			for (int ii = 0; ii < lightingChannelCount; ii++) {
				System.arraycopy(result, lightStart
						+ ii * ligntInfo.length, ligntInfo, 0, ligntInfo.length);
				System.arraycopy(ligntInfo, 0, realLightInfo, 0,
						realLightInfo.length);
				Sensor s = new Sensor(0, realLightInfo, realLightInfo[0]);
				Sensor sensorByData = getSensorByData(s.getSensorData(), 0);
				if (s.isControlSensor() && (sensorByData == null)) {
					sensors.add(s);
				}
			}
		}

	}

	private void getLampState(byte outLine) {
		for (Sensor sen : sensors) {
			if (sen.isControlSensor()) {
				getLampState(outLine, sen);
			}
		}
	}

	/**
	 * 获取灯的状态
	 */
	private void getLampState(byte outline, Sensor sen) {
		if (sen.isControlSensor()) {
			FisheyeSetHandler.getInstance().sGetLampStatu(contact.getIpContactId(),
					contact.getPassword(), outline, sen.getSensorData());
		}
	}

	/**
	 * Compares only four bytes: sensorData from startPos against the first four bytes of each
	 * stored sensor. Returns the first match or null. sensorData must have at least startPos + 4
	 * bytes.
	 */
	private Sensor getSensorByData(byte[] sensorData, int startPos) {
		byte[] temp = new byte[4];
		byte[] temp1 = new byte[4];
		System.arraycopy(sensorData, startPos, temp, 0, temp.length);
		for (Sensor sensor : sensors) {
			System.arraycopy(sensor.getSensorData(), 0, temp1, 0, temp1.length);
			if (Arrays.equals(temp1, temp)) {
				return sensor;
			}
		}
		return null;
	}

	private int getSensorPosition(Sensor sensor) {
		return sensors.indexOf(sensor);
	}

	/**
	 * Rebuilds the list as the indexes whose flag is exactly 1; e.g. {0, 1, 0, 1} gives [1, 3].
	 * Any other value counts as unset.
	 */
	public void setLocation(int[] dataArray) {
		preSetLocations.clear();
		for (int i = 0; i < dataArray.length; i++) {
			if ((dataArray[i] == 1)) {
				preSetLocations.add(i);
			}
		}
	}

	private void showRememberPontPopWindow() {
		// A window is built only when none is showing, so repeated taps do not stack windows.
		// PrePointInfo and connectType are read at that moment.
		if (prepointPop == null || prepointPop.isShowing() == false) {
			prepointPop = new RememberPontPopWindow(context, contact
					, PrePointInfo, connectType);
			prepointPop.setOnPopwindowListner(listner);
			prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 删除预置位
	 */
	public void deletedPrepoint(int PrePoint, final int type) {
		final NormalDialog setDialog = new NormalDialog(context,
				context.getResources().getString(R.string.delete),
				context.getResources().getString(R.string.sure_to_delete),
				context.getResources().getString(R.string.delete),
				context.getResources().getString(R.string.cancel));
		setDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

			@Override
			public void onClick() {
				showLoadingDialog();
				Utils.setPrePoints(contact.getRealContactID(),
						contact.getPassword(), 3, type, contact.getDeviceIp());
			}
		});
		setDialog.showDialog();
	}

	public void setPositionName() {
		DataManager.findPrepointByDevice(context,
				contact.contactId);

	}

	/**
	 * 预置点操作时显示loading框
	 */
	private void showLoadingDialog() {
		// Only one loading dialog exists at a time. If hindLoadingDialog is not called within
		// 10000 ms, the timeout listener only shows a toast.
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = new NormalDialog(context);
			loadDialog.showLoadingDialog();
			loadDialog.setTimeOut(10000L);
			loadDialog
					.setOnNormalDialogTimeOutListner(new OnNormalDialogTimeOutListner() {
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


	private void setFocusZoom(int currentPosition) {
		long focusZoomTime = SharedPreferencesManager.getInstance()
				.getFocusZoomTime(context);
		long currentTimeMillis = System.currentTimeMillis();
		long compareTime = currentTimeMillis - focusZoomTime;
		// Clamps to 0..10. The command is sent only if more than 4000 ms have passed since the
		// stored send time. Otherwise the bar snaps back to the last sent position. The time is
		// kept in shared preferences, so the gap also applies after the screen is reopened.
		if (currentPosition > 10) {
			currentPosition = 10;
		}
		if (currentPosition < 0) {
			currentPosition = 0;
		}
		if (compareTime > 4000) {
			P2PHandler.getInstance().setFocusZoom(contact.getRealContactID(),
					contact.getPassword(), currentPosition, contact.getDeviceIp());
			this.currentPosition = currentPosition;
			seebar_zoom.setProgress(currentPosition);
			SharedPreferencesManager.getInstance().putFocusZoomTime(context,
					currentTimeMillis);
		} else {
			seebar_zoom.setProgress(this.currentPosition);
		}
	}

	public void showAlarmCloseVoice(int alarmType) {
		int state = 0;// 0 闭音 1 关障 2关门
		// Alarm types 13 and 54 put the banner in state 2. Every other type uses state 0.
		if (alarmType == 13 || alarmType == 54) {// 有线门锁 有线门磁
			state = 2;
		}
		// Both the flag and the null check must pass, so a second alarm while the banner is up
		// adds no second view. hideAlarmCloseVoice resets both.
		if (!isShowAlarmClose && alarmClose == null) {
			alarmClose = new AlarmCloseVoice(context, contact.contactId);
			alarmClose.setcloseClickListener(clistener);
			// The margin is adjusted only when the control list has items.
			if(!control_list.isEmpty()){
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
			alarmClose = null;
		}
	}

	AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {

		@Override
		public void onclose(String deviceId, int id) {
			showCloseVoiceDialog(contact, alarmClose);
		}
	};

	/**
	 * 显示关闭提示
	 */
	private void showCloseVoiceDialog(final Contact contact,
									  final AlarmCloseVoice closeVoice) {
		final NormalDialog dialog = new NormalDialog(context, context
				.getResources().getString(R.string.mute_the_alarm), context
				.getResources().getString(R.string.confirm_close), context
				.getResources().getString(R.string.confirm), context
				.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new OnButtonOkListener() {

			@Override
			public void onClick() {

				if (closeVoice != null) {
					closeVoice.setVisibility(View.GONE);
				}
				// Removes the view and clears the field, so a later alarm can add a new banner.
				hideAlarmCloseVoice();
				FisheyeSetHandler.getInstance().sKeepClientCmd(
						contact.getIpContactId(), contact.getPassword());
			}
		});
		dialog.showNormalDialog();
	}


	private void NewMessageDialog(String conter, String numStr, boolean isUnboolIsEnable, AlarmMessage alarmMessage) {

		// All alerts share one dialog field, so an open alert is closed before the new one
		// replaces it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = new NormalDialog(context);
		dialog.setContentStr(conter);
		dialog.setbtnStr1(R.string.check);
		dialog.setbtnStr2(R.string.cancel);
		dialog.setbtnStr3(R.string.clear_bundealarmid);
		dialog.showAlarmDialog(isUnboolIsEnable, numStr);
		dialog.setOnAlarmClickListner(AlarmClickListner);
	}

	private void unbound(final String alarmId) {
		dialog = new NormalDialog(
				context,
				context.getResources().getString(R.string.clear_bundealarmid),
				context.getResources().getString(
						R.string.clear_bundealarmid_tips), context
				.getResources().getString(R.string.confirm), context
				.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new OnButtonOkListener() {
			@Override
			public void onClick() {
				// Checks the in-memory list first. It falls back to the database for the current
				// user only when a user number is set.
				Contact contact = FList.getInstance().isContact(alarmId);
				if(contact == null && !TextUtils.isEmpty(NpcCommon.mThreeNum)){
					contact = DataManager.findContactByActiveUserAndContactId(context, NpcCommon.mThreeNum, String.valueOf(alarmId));
				}
				// Shared devices under permission management with a non-zero add type cancel push.
				// In every other case the alarm ID is deleted on the device, with IP 0 when no
				// contact was found.
				if (contact != null && contact.isStartPermissionManage() && contact.getAddType() != 0) {
					cancelReceivePush(contact);
				} else {
					P2PHandler.getInstance().DeleteDeviceAlarmId(String.valueOf(alarmId), contact == null ? 0 : contact.getDeviceIp());
				}
				dialog.dismiss();
				showLoadingDialog();
			}
		});
		dialog.showDialog();
	}

	// 查看
	private void seeMonitor(String deviceId) {
		// A known device becomes the current contact and is called. An unknown one needs a
		// password first.
		Contact tempContact = FList.getInstance().isContact(deviceId);
		if (tempContact != null) {
			contact = tempContact;
			callAnotherDevice();
		} else {// 需要拿着deviceId去设备仓库去看一下

			createPassDialog(deviceId);
		}
	}

	/**
	 * Stops recording and talk, rejects the current call and resets the per-device flags before
	 * the new call, so no state from the previous device carries over.
	 */
	private void callAnotherDevice() {
		if (isRecording) {
			stopMonitorReocding();
		}
		if (isSpeak) {
			noSpeak();
		}
		layout_p2p.hideScreenshotImageView();
		if (screenShotDialog != null) {
			screenShotDialog.dismiss();
		}

		P2PHandler.getInstance().reject();
		isMonitoring = false;
		connectSenconde = false;
		isSupportPrepoint = false;
		isSupportFoucusZoom = false;

		// Door opening is offered only for alarm type 13.
		if (alarmMessage != null && alarmMessage.getAlarmType() == 13) {
			isSurpportOpenDoor = true;
		} else {
			isSurpportOpenDoor = false;
		}

		isCallAnother = true;
		isRequestRecord = true;
		// Cleared so the menu items are rebuilt for the new device.
		lampItem = null;
		garageLight = null;
		expulsionItem = null;
		// Panoramic devices take their own path. Every other device rebuilds the screen here
		// before callDevice.
		if (contact.isPanorama()) {
			toMoniterPanoma(contact);
		} else {
			pView.setPanorama(contact.getSubType());
			pView.setShakeHeadPermission(hasShakeHeadPermission());
			rl_zoom.setVisibility(View.GONE);
			title.setText(contact.contactId);
			loadErrorView.setLoading();
			loadErrorView.setVisibility(View.VISIBLE);
			list.clear();
			control_list.clearDatas();
			initVideoFormat();
			hideAlarmCloseVoice();
			initUIbyDeviceType();
			// In landscape the controls stay hidden and isShowControl is false until they are
			// shown again.
			if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				rl_control.setVisibility(View.GONE);
				video_format.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				isShowControl = false;
			}
			hideTimeTextView();
			DismissDisplay();
			callDevice();
			getDeviceState();
			showOrHideSetByAddType();
			showSpearkUI();
		}

	}

	private void showSpearkUI() {

		// Addtype=2共享来的设备而且控制（开启）
		if (contact.getAddType() == 2 && contact.isStartPermissionManage()) {

			// 并且没有喊话（喊话）权限隐藏
			if (!contact.hasPermission(4)) {

				iv_p_speak.setEnabled(false);
				iv_p_speak.setAlpha(0.5f);
				iv_l_speak.setVisibility(View.GONE);

				// speakVoiceState may not exist yet, so it is hidden only when present.
				if (speakVoiceState != null) {
					speakVoiceState.setVisibility(View.GONE);
				}
			} else {
				iv_p_speak.setEnabled(true);
				iv_p_speak.setAlpha(1.0f);
				iv_l_speak.setVisibility(View.VISIBLE);
			}

		} else {
			iv_p_speak.setEnabled(true);
			iv_p_speak.setAlpha(1.0f);
			iv_l_speak.setVisibility(View.VISIBLE);
		}
	}


}
