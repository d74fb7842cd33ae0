package com.landalia.activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.ApUtils;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.CloudServiceUtil;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.control.CameraSteeringWheelView;
import com.landalia.widget.control.ThreeDGestureView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.entity.ExpiringServiceDetail;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.Base3DGestureActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.P2PView;
import com.p2p.core.update.UpdateManager;
import com.dranovio.ieye.R;

/**
 * Monitor screen for one contact, configured from the extras connectType, contact,
 * isSurpportOpenDoor, requestRecord and needUpdatePwd.
 */
public class ChangeFocusZoomActivity extends Base3DGestureActivity implements
		View.OnClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener,
		CameraSteeringWheelView.DirectionCallBack, UpdatePwdManger.OnUpdatePwdDialogListener {
	private Context context;
	private Contact contact;

	MonitorLoadErrorView loadErrorView;
	ThreeDGestureView threeDGestureView;
	MonitorTitleView titleView;

	boolean isSpeak = false;


	private int defenceState = -1;
	private boolean bSensorTracker = false;
	int connectType;
	boolean isSurpportOpenDoor = false;
	boolean isRequestRecord = false;
	private BaseP2PView.SurfaceListner SurfaceListner = new BaseP2PView.SurfaceListner() {

		@Override
		public void onAngleChangeListner(float angle) {

		}

	};

	private GuideRelayout.GuideListner<GuideRelayout> guideListner = new GuideRelayout.GuideListner<GuideRelayout>(){

		@Override
		public void onLayoutState(GuideRelayout layout, int status) {
			LinearLayout layout_main = (LinearLayout)layout.findViewById(R.id.ll_guide);
			RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			ImageView iv_guide = (ImageView)layout.findViewById(R.id.iv_raw);

			// Status 2 centres the guide with the landscape image. Any other status places it with
			// a top margin computed from the chosen portrait image.
			if (status == 2){
				if (pView.isPanorama()) {
					iv_guide.setImageResource(R.drawable.guide_moniter_pan_land);
				}else {
					iv_guide.setImageResource(R.drawable.guide_monitor_land);
				}
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}else {

				if (pView.isPanorama()) {
					iv_guide.setImageResource(R.drawable.guide_moniter_pan);
					params.topMargin = getGuideTopMargin( R.drawable.guide_moniter_pan);
				}else {
					iv_guide.setImageResource(R.drawable.guide_monitor);
					params.topMargin = getGuideTopMargin(R.drawable.guide_monitor);

				}
				params.addRule(RelativeLayout.RIGHT_OF);
			}
			layout_main.setLayoutParams(params);
			layout.requestLayout();
		}

		@Override
		public void onGuideDismiss(GuideRelayout layout) {

		}

		@Override
		public void onGuideShow(GuideRelayout layout) {

		}
	};

	UpdatePwdManger updatePwdManger;
	private boolean isUpdateingPwd;

	private boolean needUpdatePwd;

	private InputPasswordDialog inputPwdDialog;

	InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {
		@Override
		public void onCancelClick() {
			if (inputPwdDialog != null) {
				inputPwdDialog.dismiss();
				inputPwdDialog=null;
			}
		}

		@Override
		public void onOkClick(String password, String newPassword) {
			// An invalid new password leaves the dialog open and changes nothing.
			if (isValidPwd(newPassword)) {
				if (inputPwdDialog!=null&&inputPwdDialog.isShowing())
					inputPwdDialog.dismiss();
				String contact_password = P2PHandler.getInstance()
						.EntryPassword(newPassword);
				// userPassword keeps the entered text and contactPassword keeps the EntryPassword
				// result of it.
				contact.userPassword = newPassword;
				contact.contactPassword = contact_password;
				contact.defenceState = 2;
				// The modify time is in whole seconds, for example 1700000000123 ms gives
				// "1700000000".
				contact.setModifyTime(String.valueOf(System.currentTimeMillis()/1000));
				// Only a contact found in FList is updated there and synced. Otherwise only this
				// in-memory copy changes, but the device is still called again.
				if(FList.getInstance().isContact(contact.contactId)!=null) {
					FList.getInstance().update(contact);
					NetDeviceOptioner.getInstance().modifyDevice(contact);
				}
				// Reconnect with the new password and show loading until the state returns.
				callDevice();
				getDeviceState();
				loadErrorView.setLoading();
				if (inputPwdDialog!=null)
					inputPwdDialog.dismiss();
			}
		}
	};

	private int currentTime = 0;
	private int leftTime = 10;

	CameraSteeringWheelView portraitWheelView;
	CameraSteeringWheelView landScapeWheelView;


	BoundSelectView video_format;
	private MobileFlowTipView llMobileFlowTip;

	int mOrientation;
	OrientationEventListener mOrientationEventListener;
	private int screenOrientation;
	Handler whitelightHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_focus_zoom);
		context = this;
		connectType = getIntent().getIntExtra("connectType", 0);
		// contact must be present, as initUI reads contactId and contactName without a null check.
		contact = (Contact) getIntent().getSerializableExtra(
				"contact");
		isSurpportOpenDoor = getIntent().getBooleanExtra("isSurpportOpenDoor", false);
		isRequestRecord = getIntent().getBooleanExtra("requestRecord",false);
		needUpdatePwd = getIntent().getBooleanExtra("needUpdatePwd",false);
		initUI();
		// With connectType 0 and a contact that cannot be monitored, onCreate stops after the
		// password error dialog. regFilter, the volume setup and initp2pView are skipped, and
		// whitelightHandler stays null.
		if (connectType == 0&&!contact.isCanMonitor()){
			showPasswordErrorDialog();
			return;
		}
		regFilter();
		getCurrentAndMaxVolume();
		setDefaultVolume();

		initp2pView();
		whitelightHandler =  new Handler();
	}

	LinearLayout p_control, l_control,ll_offline;
	ImageView iv_full_screen, iv_hangup, iv_l_voice, iv_l_screenshot,
			iv_defence_state, iv_l_speak, iv_l_video, iv_p_video, iv_p_speak,
			back_btn, iv_p_screenshot, iv_p_voice, iv_auto_cruise,iv_set;
	TextView title, tx_offline_time, tx_help,tx_open_offline_notify;
	HeaderView header_view;
	RelativeP2PView layout_p2p;
	RelativeLayout layout_title, rl_control,steeringWheelViewBg;
	MenuRecycleView control_list;
	CheckBox cbSwitchGesture;
	private void initUI() {
		pView = (P2PView) findViewById(R.id.pView);
		pView.setBackgroundColor(getResources().getColor(R.color.black));
		pView.setSurfaceListner(SurfaceListner);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(com.vallavel.vol.R.id.title);
		iv_p_video = (ImageView) findViewById(R.id.iv_p_video);
		iv_p_speak = (ImageView) findViewById(R.id.iv_p_speak);
		iv_p_screenshot = (ImageView) findViewById(R.id.iv_p_screenshot);
		iv_p_voice = (ImageView) findViewById(R.id.iv_p_voice);
		header_view = (HeaderView) findViewById(R.id.header_view);
		layout_p2p = (RelativeP2PView) findViewById(R.id.layout_p2p);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		p_control = (LinearLayout) findViewById(R.id.p_control);
		l_control = (LinearLayout) findViewById(R.id.l_control);
		iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
		iv_hangup = (ImageView) findViewById(R.id.iv_hangup);
		iv_l_voice = (ImageView) findViewById(R.id.iv_l_voice);
		iv_l_screenshot = (ImageView) findViewById(R.id.iv_l_screenshot);
		iv_defence_state = (ImageView) findViewById(R.id.iv_defence_state);
		iv_l_speak = (ImageView) findViewById(R.id.iv_l_speak);
		iv_l_video = (ImageView) findViewById(R.id.iv_l_video);
		rl_control = (RelativeLayout) findViewById(R.id.rl_control);
		video_format = (BoundSelectView) findViewById(R.id.video_format);
		control_list = (MenuRecycleView) findViewById(R.id.control_list);
		iv_auto_cruise = (ImageView) findViewById(R.id.iv_auto_cruise);
		portraitWheelView = (CameraSteeringWheelView) findViewById(R.id.camera_direction_control);
		landScapeWheelView = (CameraSteeringWheelView) findViewById(R.id.land_scape_wheel_view);
		steeringWheelViewBg = (RelativeLayout) findViewById(R.id.direction_control);

		tx_offline_time = (TextView) findViewById(R.id.tx_offline_time);
		tx_help = (TextView) findViewById(R.id.tx_help);
		tx_open_offline_notify = (TextView)findViewById(R.id.tx_open_offline_notify);
		ll_offline = (LinearLayout) findViewById(R.id.ll_offline);
		iv_set = (ImageView)findViewById(R.id.iv_set);
		llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
		cbSwitchGesture = (CheckBox) findViewById(R.id.cb_switch_gesture);
		// Mobile data shows the flow tip. Non-AP Wi-Fi runs the cloud reminder check. AP Wi-Fi
		// shows neither.
		if (WifiUtils.isMobileConnected(context)) {
			llMobileFlowTip.show();
		}  else if (WifiUtils.isWifiConnected(context) && !ApUtils.currentNetIsApWifi()) {
			this.showRemindTip();
		}

		showSpearkUI();

		back_btn.setOnClickListener(this);
		iv_p_video.setOnClickListener(this);
		iv_p_screenshot.setOnClickListener(this);
		iv_p_voice.setOnClickListener(this);
		iv_full_screen.setOnClickListener(this);
		iv_hangup.setOnClickListener(this);
		iv_l_voice.setOnClickListener(this);
		iv_l_screenshot.setOnClickListener(this);
		iv_defence_state.setOnClickListener(this);
		iv_l_speak.setOnClickListener(this);
		iv_l_video.setOnClickListener(this);
		iv_auto_cruise.setOnClickListener(this);
		tx_help.setOnClickListener(this);
		portraitWheelView.setDirectionCallBack(this);
		landScapeWheelView.setDirectionCallBack(this);
		iv_set.setOnClickListener(this);

		header_view.setBlackFore();
		header_view.updateMonitorImage(contact.contactId);
		title.setText(contact.contactName);

		loadErrorView = new MonitorLoadErrorView(context);
		loadErrorView.setRefreshClickListener(refreshClickListener);
		layout_p2p.addView(loadErrorView);

		titleView = new MonitorTitleView(context, true);
		titleView.setBackClickListener(backClickListener);
		layout_p2p.addView(titleView);

		threeDGestureView = new ThreeDGestureView(context);

		cbSwitchGesture.setOnCheckedChangeListener(this);

		updatePwdManger = new UpdatePwdManger(this,contact,loadErrorView,this);

		layout_p2p.setIsHXSTDevice(true);

		initUIbyDeviceType();
		// Starts as portrait before the orientation listener is created.
		screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		startListenerOrientation();
		layout_p2p.setScreenShotListener(screenShotListener);
		showOrHideSetByAddType();

		setSettingIsHide(true);

		isUpdateingPwd = false;

		llMobileFlowTip.setOnEventListener(new MobileFlowTipView.OnEventClickListener() {
			@Override
			public void onToBuyCloud() {
				CloudServiceUtil.toBuyCloudService(context, contact, "focusZoomMonitor");
			}

			@Override
			public void onFlowTimeOut() {
				// When the flow tip times out, the cloud reminder check runs in its place.
				showRemindTip();
			}

			@Override
			public void onClose() {
				String tipText = llMobileFlowTip.getTipText();
				// The close is recorded only when the tip shows text other than the plain mobile
				// flow message. The 2 matches the one used in showRemindTip.
				if(!getResources().getString(R.string.mobile_flow_tip).equals(tipText)) {
					CloudServiceUtil.putCloseCloudServiceTip(context, contact, 2);
				}
			}
		});
	}

	private void showRemindTip() {
		if (contact == null) {
			return;
		}
		// The expiring service detail is requested only when both checks pass. Otherwise the tip
		// is closed.
		if (CloudServiceUtil.showRemind(contact) && CloudServiceUtil.inTwentyFourHour(context, contact, 2)) {
			HttpSend.getInstance().getExpiringServiceDetail(contact.contactId,
					new SubscriberListener<VasBaseResult<ExpiringServiceDetail>>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onNext(VasBaseResult<ExpiringServiceDetail> result) {
							// 0: 成功
							if (null != result) {
								String errorCode = result.getError_code();
								switch (errorCode) {
									// When the result is "0" but getData() is null, the break
									// inside the if is skipped and control falls through to
									// default, so the tip is closed.
									case "0":
										ExpiringServiceDetail data = result.getData();
										if (data != null) {
											// A renewed value of 0 shows the tip; any other value
											// closes it.
											if (data.getRenewed() == 0) {
												llMobileFlowTip.show(false);
											} else {
												llMobileFlowTip.close();
											}
											break;
										}
									default:
										llMobileFlowTip.close();
										break;
								}
							} else {
								llMobileFlowTip.close();
							}
						}

						@Override
						public void onError(String message, Throwable exception) {
							llMobileFlowTip.close();
						}
					});
		} else {
			llMobileFlowTip.close();
		}
	}

	private void startListenerOrientation() {
		mOrientationEventListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int rotation) {
				// ignore rotation while talking or while the sensor tracker is active
				if (!isSpeak && !bSensorTracker) {
					// The sensor reports ORIENTATION_UNKNOWN when the device lies flat, so no
					// orientation can be derived.
					if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
					int orientation = getOrientationByRotation(rotation);
					// Only a change of orientation bucket goes on, so small sensor ticks inside
					// the same bucket cause no setRequestedOrientation calls.
					if (orientation == ChangeFocusZoomActivity.this.mOrientation) return;
					ChangeFocusZoomActivity.this.mOrientation = orientation;
					// Rotation is applied only when getRotationStatus reports 1 for this context.
					if (1 == getRotationStatus(ChangeFocusZoomActivity.this.context)) {
						setRequestedOrientation(ChangeFocusZoomActivity.this.mOrientation);
					}
				}
			}
		};
	}


	private void initData() {
		// Nothing runs while a password update is in progress. checkNeedUpdatePwd sets the flag
		// and initUI resets it.
		if (isUpdateingPwd) return;
		initVideoFormat();
		// Order for an online contact is app update check, then password check, then monitoring.
		// An offline contact with connectType 0 gets the offline view. Everything else starts
		// monitoring at once.
		if (contact != null && 1 == contact.onLineState) {
			boolean isNeedUpdateApp = SharedPreferencesManager.getInstance().getIsNeedUpdateApp(this,contact.contactId);
			if (isNeedUpdateApp && !UpdateManager.getInstance().getIsDowning()) {
				HttpSend.getInstance().appUpdate(new SubscriberListener<AppUpdateResult>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onNext(AppUpdateResult result) {
						if (context == null)return;
						if (Utils.isTostCmd(result)) {
							T.showLong(context, Utils.GetToastCMDString(result));
						} else {
							switch (result.getError_code()) {
								case "0":
									if (1 == result.getUpdateFlag()) {
										// isConnectP2p is true, so any dismissal of the dialog
										// starts monitoring, whether by close, "update now" or the
										// back key.
										showAppUpdateDialog(result, true);
									} else {
										checkNeedUpdatePwd();
									}
									break;
								case "10902012":
									//Session过期处理
									Intent intent = new Intent();
									intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
									MyApp.app.sendBroadcast(intent);
									break;
								default:
									checkNeedUpdatePwd();
									break;
							}
						}
					}

					@Override
					public void onError(String message, Throwable exception) {
						checkNeedUpdatePwd();
					}
				});
			} else if(!isNeedUpdateApp){
				checkNeedUpdatePwd();
			}else {
				startMonitor();
			}
		} else if (connectType == 0) {
			showOfflineView("");
		}else {
			startMonitor();
		}
	}

	private void checkNeedUpdatePwd() {
		// When a password update is needed, monitoring does not start here; the error view is
		// cleared and updatePwdManger takes over.
		if(needUpdatePwd) {
			isUpdateingPwd = true;
			loadErrorView.setError("");
			updatePwdManger.updateDevicePwd();
		} else {
			startMonitor();
		}
	}

	private void showAppUpdateDialog(final AppUpdateResult result, final boolean isConnectP2p) {
		final AlertDialog updateAppDialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
		updateAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isConnectP2p)
					startMonitor();
			}
		});
		// Outside taps do nothing, so only the two buttons or the back key dismiss the dialog.
		updateAppDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before setContentView because AlertDialog installs its own layout
		// when first shown, which would replace a view set earlier.
		updateAppDialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_app_strong, null);
		view.findViewById(R.id.close_dialog_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateAppDialog.dismiss();
			}
		});
		view.findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateAppDialog.dismiss();
				AppUpdateUtil.getInstance().startDownload(ChangeFocusZoomActivity.this, result);
			}
		});
		updateAppDialog.setContentView(view);
	}
}
