package com.landalia;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.raltara.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.entity.Sensor;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WindowBrightUtil;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApModeMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener {

	ImageView iv_hangup;
	MonitorTitleView titleView;
	RelativeP2PView layout_p2p;
	ImageView iv_p_speak;
	ImageView iv_l_speak;
	ImageView iv_full_screen;
	SpeakVoiceState speakVoiceState;
	RelativeLayout layout_title;
	LinearLayout l_control;
	LinearLayout p_control;
	ImageView iv_p_garage_light;
	BoundSelectView video_format;
	ArcAngleView arc_angle;
	RelativeLayout rl_control;
	MenuRecycleView control_list;
	ImageView iv_auto_cruise;
	boolean isRecording = false;
	private Context context;
	private int screenOrientation;
	boolean isMonitoring = false;

	/**
	 * 当前是否是说话状态
	 */
	boolean isSpeak = false;
	private Contact contact;

	private boolean bSensorTracker = false;
	private GarageLightState garageLightState;

	private MonitorPanImConView PanDisplayControl;
	private MonitorPanView PanFunction;

	ConfirmOrCancelDialog expulsionDialg;

	private MenuItemView garageLight;
	private MenuItemView cameraZoomItem;
	private MenuItemView redLightItem;
	private RememberPontPopWindow prepointPop;
	private boolean isSupportPrepoint = false;
	int lockState = -1;
	private List<Sensor> sensors = new ArrayList<>();

	MenuItemView.OnClickMenuItemViewListener itemViewListener;

	{
		// The instance initializer runs before the constructor body, so the listener exists before
		// any menu item is built.
		itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
			@Override
			public void onClick(MenuItemView view) {
				ApModeMonitorActivity.this.controlType(view);

			}
		};
	}

	/**
	 * 根据屏幕方向转换UI
	 */
	private void changeUIByOrientation() {
		// These params are edited in place, and changes reach the views only through the
		// setLayoutParams calls at the end.
		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
		RelativeLayout.LayoutParams ps1 = (RelativeLayout.LayoutParams) video_format.getLayoutParams();
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowBrightUtil.resetWindowLight(this, true);
			setHalfScreen(true);
			layout_title.setVisibility(View.VISIBLE);
			p_control.setVisibility(View.VISIBLE);
			iv_full_screen.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			rl_control.setVisibility(View.VISIBLE);
			l_control.setVisibility(View.GONE);
			iv_hangup.setVisibility(View.GONE);
			pView.halfScreen();
			titleView.screenType(1);
			ps.height = Utils.dip2px(context, 46);
			ps1.leftMargin = Utils.dip2px(context, 16);
			changePanFunctionControl(false);
			rl_control.setVisibility(View.VISIBLE);
			if (!contact.isPanorama()) {
				video_format.setVisibility(View.VISIBLE);
				arc_angle.setVisibility(View.VISIBLE);
			} else {
				video_format.setVisibility(View.GONE);
				arc_angle.setVisibility(View.GONE);
			}

			// The garage light item belongs to the landscape menu only.
			if (garageLight != null) {
				garageLight.setVisibility(View.GONE);
			}

		} else {
			WindowBrightUtil.resetWindowLight(this, false);
			setHalfScreen(false);
			setHalfScreen(false);
			hideGestureGuide();
			layout_title.setVisibility(View.GONE);
			p_control.setVisibility(View.GONE);
			iv_full_screen.setVisibility(View.GONE);
			l_control.setVisibility(View.VISIBLE);
			iv_hangup.setVisibility(View.VISIBLE);
			titleView.screenType(0);
			screenScale();
			setPositionName();
			ps.height = Utils.dip2px(context, 55);
			ps1.leftMargin = Utils.dip2px(context, 22.5f);

			// In landscape a panoramic camera replaces the control bar with the panoramic panel.
			if (contact.isPanorama()) {
				rl_control.setVisibility(View.GONE);
				changePanFunctionControl(true);
			} else {
				rl_control.setVisibility(View.VISIBLE);
			}
			arc_angle.setVisibility(View.GONE);

			//车库灯
			if (contact.isSupportFunction(8)) {
				// The item is created and added to the list once. Later landscape switches only
				// make it visible again.
				if (garageLight == null) {
					garageLight = new MenuItemView(context);
					garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close,
							R.drawable.icon_l_garage_close,
							R.drawable.icon_l_garage_open,
							R.drawable.icon_l_garage_open,
							R.drawable.switch_loading);
					garageLight.setFunType(5);
					garageLight.setShowPosition(1);
					garageLight.setOnClickMenuItemViewListener(itemViewListener);
					control_list.addItem(garageLight);
					// The initial switch position is set only when the light state is known, and 1
					// means open.
					if (garageLightState != null) {
						byte lightState = garageLightState.getLightState();
						if (lightState == 1) {
							garageLight.setOpen(true);
						} else {
							garageLight.setOpen(false);
						}
					}
				}

				if (garageLight != null) {
					garageLight.setVisibility(View.VISIBLE);
				}
			}

		}
		rl_control.setLayoutParams(ps);
		video_format.setLayoutParams(ps1);
		// The timer restarts after every orientation change.
		startTimer();

	}

	/**
	 * 根据当前的横竖屏幕进行全屏和半屏的切换
	 */
	private void screenScale() {
		// When the view type is 1, scale 0 gives half screen. Otherwise contact type 2 gives half
		// screen, and every other case goes full screen.
		if (P2PView.type == 1) {
			if (P2PView.scale == 0) {
				setIsLand(true);
				isFullScreen = false;
				pView.halfScreen();
			} else {
				setIsLand(false);
				isFullScreen = true;
				pView.fullScreen();
			}
		} else {
			if (contact.contactType == 2) {
				setIsLand(true);
				isFullScreen = false;
				pView.halfScreen();
			} else {
				setIsLand(false);
				isFullScreen = true;
				pView.fullScreen();
			}
		}
	}

	/**
	 * 授权后开始对讲
	 */
	private void speak() {
		// The mute is lifted before the permission check, so it stays off even when permission is
		// missing. isSpeak then stays false.
		setMute(false);
		if (!PermissionUtils.hasAudioPermission()) {
			String rejectPermissions = PermissionUtils.getHintStr(this, false, "android.permission.RECORD_AUDIO");
			// The hint dialog appears only when there is a non-empty hint text.
			if (!TextUtils.isEmpty(rejectPermissions)) {
				PermissionUtils.showHintDialog(this, rejectPermissions);
			}
		} else {
			MobileStatUtils.onEventStart(context, "intercom", "Intercom horizontal screen");
			iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
			iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
			isSpeak = true;
			// The voice overlay is created once with the orientation at that moment. Later calls
			// only show it again.
			if (speakVoiceState == null) {
				speakVoiceState = new SpeakVoiceState(context, screenOrientation);
				layout_p2p.addView(speakVoiceState);
			} else {
				speakVoiceState.setVisibility(View.VISIBLE);
			}
			if (video_format != null) {
				video_format.hide();
			}

			if (PanDisplayControl != null) {
				PanDisplayControl.hindControl();
			}
		}
	}

	private void noSpeak() {
		MobileStatUtils.onEventEnd(context, "intercom", "Intercom horizontal screen");
		iv_p_speak.setImageResource(R.drawable.portrait_speak);
		iv_l_speak.setImageResource(R.drawable.ic_send_audio);
		// The mute is restored before isSpeak is cleared, and the overlay is hidden rather than
		// removed.
		setMute(true);
		isSpeak = false;
		if (speakVoiceState != null) {
			speakVoiceState.setVisibility(View.GONE);
		}
	}


	private void initDisplay() {

		if (contact != null && contact.isPanorama()) {
			// Any earlier overlay with the same tag is removed first so repeated calls do not
			// stack overlays. The new one starts hidden.
			View mView = layout_p2p.findViewWithTag("PanDisplayControl");
			if (mView != null) {
				layout_p2p.removeView(mView);
			}

			PanDisplayControl = new MonitorPanImConView(context, contact);
			PanDisplayControl.setTag("PanDisplayControl");
			PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
			layout_p2p.addView(PanDisplayControl);
			PanDisplayControl.dissMiss();

			if (contact.is180Panorama()) {
				iv_auto_cruise.setVisibility(View.VISIBLE);
			} else {
				iv_auto_cruise.setVisibility(View.GONE);
			}


		} else {
			Log.e("initDisplay", "mContact==null or mContact is not Panorama");
		}
	}


	private void showDisplay() {
		if (contact != null && contact.isPanorama()) {
			if (PanDisplayControl != null) {
				PanDisplayControl.show();
			}
		}
	}

	private void DismissDisplay() {
		if (contact != null && contact.isPanorama()) {
			if (PanDisplayControl != null && layout_p2p != null) {
				PanDisplayControl.dissMiss();
				// The overlay is detached from the layout, so initDisplay must run again before it
				// can appear.
				layout_p2p.removeView(PanDisplayControl);
			}
		}
	}


	private void frushFishEyeShape() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one. The shape change runs 800 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeFishEyeShape();
			}
		}, 800);
	}

	/**
	 * 切换全景机型形态
	 * 全景摄像机改变显示模式自适应
	 */
	private void changeFishEyeShape() {
		if (contact != null && contact.is180Panorama()) {

			// A 180 panorama uses mode 0 and a 360 panorama uses mode 3. Any other contact is left
			// unchanged.
			Utils.setSelectMode(contact, 0);
			pView.setShapeType(Utils.getShapeType(contact, 0));
		} else if (contact != null && contact.is360Panorama()) {
			Utils.setSelectMode(contact, 3);
			pView.setShapeType(Utils.getShapeType(contact, 3));
		} 
	}

	public void changePanFunctionControl(boolean show) {

		if (contact != null && contact.isPanorama()) {
			// The panoramic panel is built and added only once. Its record icon reflects
			// isRecording only at creation time.
			if (PanFunction == null) {
				PanFunction = new MonitorPanView(context, contact.subType);
				PanFunction.setTag("PanFunction");
				PanFunction.setOnMonitorPanClickListner(ItemPanClick);
				if (isRecording) {
					PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
				} else {
					PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});

				}
				pView.setLinkedView(new View[]{PanFunction});
				layout_p2p.addView(PanFunction);
			}

			// True passes 1 to showVisible and false passes 2. Non-panoramic contacts always pass
			// 2.
			if (show) {
				if (pView != null) {
					pView.showVisible(1);
				}
			} else {
				if (pView != null) {
					pView.showVisible(2);
				}
			}
		} else {
			if (pView != null) {
				pView.showVisible(2);
			}

			if (PanDisplayControl != null) {
				PanDisplayControl.setVisibility(View.GONE);
			}
		}
	}


	private void changeGyro() {
		// Each call flips the flag and icon, sending gesture 5 with 1 for on and 0 for off. An
		// IOException is only printed, so the flag and icon still change.
		if (!bSensorTracker) {
			bSensorTracker = true;
			try {
				MediaPlayer.getInstance()._OnGesture(5, 1, 0.000000f, 0.000000f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction != null) {
				PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo_on, R.drawable.monitor_l_pantuo_on_p});
			}
		} else {
			bSensorTracker = false;
			try {
				MediaPlayer.getInstance()._OnGesture(5, 0, 0.000000f, 0.000000f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction != null) {
				PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo, R.drawable.monitor_l_pantuo_p});
			}
		}
	}

	private void changeAuto(boolean isOpen) {
		if (isOpen) {
			// Turning on sends (1, 2) and turning off sends (0, -1).
			P2PHandler.getInstance().setAutoCruise(1, 2);
		} else {
			P2PHandler.getInstance().setAutoCruise(0, -1);
		}

	}

	/**
	 * Dispatches on the item's function type: 2 door, 3 lamp, 4 white light, 5 garage light, 6
	 * expulsion, 7 red light, 8 camera zoom, 0 prepoints, 1 sensors. Any other type is ignored.
	 */
	private void controlType(MenuItemView menuItemView) {
		switch (menuItemView.getFunType()) {
			case 2:
				openDoor();
				break;
			case 3:

				if (menuItemView.isOpen()) {
					P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
				} else {
					P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
				}
				break;
			case 4:
				// The tag must already hold an Integer, because a null tag throws on unboxing. The
				// tag is flipped first, so the value sent is the new state (1 becomes 0, anything
				// else becomes 1).
				int open = (int) menuItemView.getTag();
				if (open == 1) {
					menuItemView.setTag(0);
					showWhiteLight();
					P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0,contact.getDeviceIp());
				} else {
					menuItemView.setTag(1);
					showWhiteLight();
					P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 1,contact.getDeviceIp());
				}

				break;
			case 5:
				// A click is ignored until the garage light state is known, since the toggle
				// depends on the current value.
				if (garageLightState == null) {
					return;
				}
				byte lightState = garageLightState.getLightState();
				if (lightState == 1) {
					byte[] setLightStateData = GarageLightState.getSetLightStateData(0);
					// The local state and icon change before the command is sent and are not
					// rolled back.
					garageLightState.setLightState((byte) 0);
					iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
					P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setLightStateData,contact.getDeviceIp());
				} else {
					byte[] setLightStateData = GarageLightState.getSetLightStateData(1);
					garageLightState.setLightState((byte) 1);
					iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
					P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setLightStateData,contact.getDeviceIp());
				}

				break;
			case 6:
				if (garageLightState == null) {
					return;
				}
				byte expulsionState = garageLightState.getExpulsionState();
				// Turning expulsion on needs confirmation in a dialog. Turning it off is sent at
				// once.
				if (expulsionState == 0) {
					showExpulsionDialog();
				} else {
					byte[] lightStateDataOk = GarageLightState.getSetExpulsionStateData(0);
					garageLightState.setExpulsionState((byte) 0);
					P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), lightStateDataOk,contact.getDeviceIp());
				}
				break;
			case 7:
				// This is sent only while monitoring and once the red light item exists. The value
				// is the inverse of the item's open flag, so open sends 0.
				if (isMonitoring && redLightItem != null) {
					if (menuItemView.isOpen()) {
						P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 0,contact.getDeviceIp());
					} else {
						P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 1,contact.getDeviceIp());
					}
				} else {
					return;
				}
				break;
			case 8:
				if (isMonitoring && cameraZoomItem != null) {
					if (menuItemView.isOpen()) {
						// An open item sends 1, otherwise 2.
						P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 1,contact.getDeviceIp());
					} else {
						P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 2,contact.getDeviceIp());
					}
				} else {
					return;
				}
				break;
			case 0:
				if (!isMonitoring) {
					T.showShort(context, R.string.prepoint_cannottosee);
					return;
				}
				showRememberPontPopWindow();
				break;

			case 1:
				// The prepoint popup is closed first so the sensor popup is not shown on top of
				// it.
				if (prepointPop != null && prepointPop.isShowing()) {
					prepointPop.disMiss();
				}
				showSwitchPop(sensors);
				break;

		}
	}

	/**
	 * Only true flips the item's open state. With false the item keeps its current state.
	 */
	private void setDoubleCameraZoomState(boolean open) {
		if (cameraZoomItem != null) {
			if (open) {
				if (cameraZoomItem.isOpen()) {
					cameraZoomItem.setOpen(false);
				} else {
					cameraZoomItem.setOpen(true);
				}
			} else {
				if (cameraZoomItem.isOpen()) {
					cameraZoomItem.setOpen(true);
				} else {
					cameraZoomItem.setOpen(false);
				}
			}
		}
	}

	/**
	 * Same rule as the camera zoom item: true flips the state, false keeps it.
	 */
	private void setRedLightState(boolean open) {
		if (redLightItem != null) {
			if (open) {
				if (redLightItem.isOpen()) {
					redLightItem.setOpen(false);
				} else {
					redLightItem.setOpen(true);
				}
			} else {
				if (redLightItem.isOpen()) {
					redLightItem.setOpen(true);
				} else {
					redLightItem.setOpen(false);
				}
			}
		}
	}

	public void showExpulsionDialog() {
		expulsionDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button,
				R.color.selector_gray_text_button);
		String comfirmText = getResources().getString(R.string.open_emergency_alarm);
		String cancelText = getResources().getString(R.string.open_emergency_alarm_prompt);
		SpannableStringBuilder spannableStr = Utils.getTwoColorSizeStyleString(comfirmText + "\n\n", cancelText, getResources().getColor(R.color.text_color_black), getResources().getColor(R.color.light_gray), (int) getResources().getDimension(R.dimen.text_size_15), (int) getResources().getDimension(R.dimen.text_size_14));
		expulsionDialg.setTitle(spannableStr);
		// The labels are crossed over: the "yes" button shows cancel and the "no" button shows
		// confirm. The command is therefore sent from the no listener.
		expulsionDialg.setTextYes(getResources().getString(R.string.cancel));
		expulsionDialg.setTextNo(getResources().getString(R.string.confirm));
		expulsionDialg.setOnYesClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expulsionDialg.dismiss();
			}
		});
		expulsionDialg.setOnNoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expulsionDialg.dismiss();
				byte[] setExpulsion = GarageLightState.getSetExpulsionStateData(1);
				garageLightState.setExpulsionState((byte) 1);
				P2PHandler.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), setExpulsion,contact.getDeviceIp());
			}
		});
		expulsionDialg.show();
	}

	private void openDoor() {
		// A lock state of -1 (never set) is treated like 0 and uses the wired lock. Values other
		// than -1, 0 and 1 do nothing.
		if (lockState == -1 || lockState == 0) {
			wiredLock();
		} else if (lockState == 1) {
			wirelessLock();
		}
	}

}
