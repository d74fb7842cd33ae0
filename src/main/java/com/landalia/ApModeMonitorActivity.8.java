package com.landalia;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.raltara.view.library.ArcAngleView;
import com.landalia.activity.SettingSystemActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.TextViewUtils;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PSpecial.HttpSend;
import com.valtano.share.FacebookShareStrategy;
import com.dranovio.ieye.R;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 直播
 **/
public class ApModeMonitorActivity extends BaseMonitorActivity
		implements View.OnClickListener, View.OnTouchListener {

	private ViewGroup parent;
	private Context context;

	boolean isShowControl = true;// 是否显示控制界面
	private int screenOrientation; // 横竖向
	boolean isSurpportOpenDoor = false;

	MenuRecycleView control_list;
	ArrayList<MenuItemView> list = new ArrayList<MenuItemView>();

	private MonitorPanView PanFunction;

	private MonitorPanImConView PanDisplayControl;

	private AlarmCloseVoice alarmCloseVoice;

	private Dialog closepassworddialog;
	private MenuItemView lampItem; // 昼夜模式

	private MenuItemView garageLight;  //车库照明灯
	private MenuItemView expulsionItem;   //驱赶声光
	private View view_garage_light;   //车库照明灯布局
	ImageView iv_p_garage_light;    //车库照明灯p视图

	ConfirmDialog confirmDialog;

	float ratio;

	private Contact contact;
	int connectType;

	ArcAngleView arc_angle;
	BoundSelectView video_format;
	MonitorTitleView titleView;
	RelativeLayout rl_control;
	ImageView iv_auto_cruise;
	ImageView iv_defence_state;
	ImageView iv_full_screen;
	ImageView iv_l_speak;
	ImageView iv_p_screenshot;
	ImageView iv_p_speak;
	ImageView iv_p_video;
	ImageView iv_p_voice;
	ImageView iv_set;
	NormalDialog loadDialog;
	int mOrientation;

	@Override
	public int getActivityInfo_2() {
		return 140;
	}

	private void initUIbyDeviceType() {

		if (!contact.isSmartHomeContatct()) {
			// For addType 2 the defence icon is hidden when permission management is off or
			// permission 6 is missing. When both hold, its visibility is left as it already was.
			if (contact.getAddType() == 2) {
				if (!contact.isStartPermissionManage() || !contact.hasPermission(6)) {
					iv_defence_state.setVisibility(View.GONE);
				}
			} else {
				iv_defence_state.setVisibility(View.VISIBLE);
			}
		} else {// 智能家居
			MenuItemView dispelItem = new MenuItemView(context);
			dispelItem.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
			dispelItem.setFunType(1);
			dispelItem.setShowPosition(3);
			dispelItem.setOnClickMenuItemViewListener(itemViewListener);
			list.add(dispelItem);

			iv_defence_state.setVisibility(View.GONE);
		}

		// Door-capable and type-5 devices use tap-to-speak through onClick. All others use
		// press-and-hold through onTouch, so the touch listener is cleared first to keep the two
		// from overlapping.
		if (contact.contactType != 5
				&& !isSurpportOpenDoor) {
			iv_p_speak.setOnTouchListener(this);
			iv_l_speak.setOnTouchListener(this);
		} else {
			iv_p_speak.setOnTouchListener(null);
			iv_l_speak.setOnTouchListener(null);

			iv_p_speak.setOnClickListener(this);
			iv_l_speak.setOnClickListener(this);

			// The door key is shown unless permission management is on for an addType 2 device
			// without permission 7.
			if (contact.getAddType() != 2
					|| !contact.isStartPermissionManage()
					|| contact.hasPermission(7)) {// 没开启权限或者有开门权限可以操作
				MenuItemView scanItem = new MenuItemView(context);
				scanItem.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
				scanItem.setFunType(2);
				scanItem.setShowPosition(4);
				scanItem.setOnClickMenuItemViewListener(itemViewListener);
				list.add(scanItem);
			}
		}

		if(contact.isSupportFunction(8)){ //车库照明灯

			// The garage light menu item is built only in landscape and only once, because
			// garageLight is checked for null first.
			if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE && garageLight == null){
				garageLight = new MenuItemView(context);
				garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_open , R.drawable.icon_l_garage_open, R.drawable.switch_loading);
				garageLight.setFunType(5);
				garageLight.setShowPosition(1);
				garageLight.setOnClickMenuItemViewListener(itemViewListener);
				list.add(garageLight);
			}

			expulsionItem = new MenuItemView(context);
			expulsionItem.buildDefualtType(R.drawable.icon_expulsion, R.drawable.icon_expulsion_p);
			expulsionItem.setFunType(6);
			expulsionItem.setShowPosition(2);
			expulsionItem.setOnClickMenuItemViewListener(itemViewListener);
			list.add(expulsionItem);

			view_garage_light.setVisibility(View.VISIBLE);
			iv_p_garage_light.setVisibility(View.VISIBLE);
		}else{
			view_garage_light.setVisibility(View.GONE);
			iv_p_garage_light.setVisibility(View.GONE);
		}

		if (contact.isPanorama()) {
			video_format.setVisibility(View.GONE);
			arc_angle.setVisibility(View.GONE);
		} else {
			video_format.setVisibility(View.VISIBLE);
			arc_angle.setVisibility(View.VISIBLE);
			if (PanFunction != null) {
				PanFunction.setVisibility(View.GONE);
			}
		}

		if (contact.is180Panorama()) {
			iv_auto_cruise.setVisibility(View.VISIBLE);
		} else {
			iv_auto_cruise.setVisibility(View.GONE);
		}

		if (!contact.is360Panorama()) {
			if(PanDisplayControl != null)
				PanDisplayControl.dissMiss();
		}
		// The list is handed over only after every conditional item has been added.
		control_list.setDatas(list);
	}


	MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {

		@Override
		public void onClick(MenuItemView view) {
			controlType(view);
		}
	};


	private Dialog passworddialog;

	private void createPassDialog(String id) {
		passworddialog = new MyInputPassDialog(context,
				Utils.getStringByResouceID(R.string.check), id,
				getResources().getString(R.string.input_device_pwd), listener);
		passworddialog.show();
	}

	private void closecreatePassDialog(String id, AlarmCloseVoice alarmClosevocie) {
		this.alarmCloseVoice = alarmClosevocie;
		closepassworddialog = new MyInputPassDialog(context,
				Utils.getStringByResouceID(R.string.mute_the_alarm), id,
				getResources().getString(R.string.input_device_pwd),
				closelistener);
		closepassworddialog.show();
	}

	/**
	 * `pwd` must not be null, because trim() is called on it. Whitespace-only input is refused.
	 * The 30-character limit counts the untrimmed string, so 30 is accepted and 31 is not.
	 */
	private boolean isValidPwd(String pwd) {

		if (TextUtils.isEmpty(pwd.trim())) {
			com.landalia.utils.T.showShort(context, R.string.input_device_pwd);
			return false;
		}
		if (pwd.length() > 30) {
			com.landalia.utils.T.showShort(context, R.string.device_password_invalid);
			return false;
		}
		return true;
	}

	/**
	 * The controls are only toggled in landscape; in portrait they stay as they are. Panoramas
	 * hide or show their controls through pView instead of animating rl_control.
	 */
	private void changeControl() {
		if(screenOrientation == Configuration.ORIENTATION_PORTRAIT) return;
		if (isShowControl) { // 切为不显示状态
			Animation inviewAnim = AnimationUtils.loadAnimation(this,R.anim.monitor_top_out);
			inviewAnim.setAnimationListener(animationListener);

			Animation outViewAnim = AnimationUtils.loadAnimation(this,R.anim.monitor_buttom_out);
			if (contact.isPanorama()) {
				pView.HindenControl();
				titleView.startAnimation(inviewAnim);
			} else {
				rl_control.startAnimation(outViewAnim);
				titleView.startAnimation(inviewAnim);
			}

		} else {
			// The title is made visible before its slide-in starts so the animation can be seen.
			// The timer then hides everything again unless the user acts.
			titleView.setVisibility(View.VISIBLE);
			Animation inViewAnim = AnimationUtils.loadAnimation(this, R.anim.monitor_top_in);
			inViewAnim.setAnimationListener(animationListener);

			Animation outViewAnim = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_in);

			if (contact.isPanorama()) {
				pView.ShowControl();
				titleView.startAnimation(inViewAnim);
			} else {
				titleView.startAnimation(inViewAnim);
				rl_control.startAnimation(outViewAnim);
			}
			startTimer();
		}
	}

	/**
	 * Any pending hide is cancelled first, so only the latest show starts the 5 second countdown.
	 * A cancelled TimerTask never runs even if it is still queued.
	 */
	private void startTimer(){
		if(timerTask != null){
			timerTask.cancel();
		}
		timerTask = new MyTimerTask();
		timer.schedule(timerTask,5000);
	}

	MyTimerTask timerTask;
	/**
	 * This runs on the Timer thread, so the view work is posted to the UI thread. `context` must
	 * be this activity for the cast to hold. Orientation and visibility are checked again when the
	 * task fires because either may have changed during the 5 seconds.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			((ApModeMonitorActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && isShowControl) {
						changeControl();
					}
				}
			});
		}
	}
	
	Timer timer = new Timer();
		
	/**
	 * The guard keeps the prompt from stacking while one is on screen. Confirming and dismissing
	 * both call reject(). If a confirm click also dismisses the dialog, reject() runs twice and
	 * must tolerate that.
	 */
	public void showSingleHangupDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()){
			return;
		}
		confirmDialog = new ConfirmDialog(context);
		confirmDialog.setTitle(getResources().getString(
				R.string.device_wait_network));

		confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reject();
			}
		});

		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				reject();
			}
		});

		confirmDialog.show();
	}

	
	/**
	 * The panorama check comes first, so `a` is not read for panoramas. Otherwise a[0] is read,
	 * and a[1] too when a[0] is 1. Results: 1.0, 4:3 ≈ 1.333 or 16:9 ≈ 1.778. Without an explicit
	 * flag in a[0], contactType 2 falls back to 4:3 and every other type to 16:9.
	 */
	public void getRatio(int[] a) {

		if (contact.isPanorama()) {
			ratio = (float) (1);
		} else if (a[0] == 1) {
			if (a[1] == 0) { // 4:3
				ratio = (float) (4.0 / 3.0);
			} else { // 16:9
				ratio = (float) (16.0 / 9.0);
			}
		} else {
			if (contact.contactType == 2) {
				ratio = (float) (4.0 / 3.0);
			} else {
				ratio = (float) (16.0 / 9.0);
			}
		}
	}

	private void setLampState(boolean state) {

		if (lampItem != null) {
			// true flips the lamp state. false sets the current state again without changing it.
			if(state){
				// 切换状态
				if (lampItem.isOpen())
					lampItem.setOpen(false);
				else
					lampItem.setOpen(true);
			}else{
				if(lampItem.isOpen()){
					lampItem.setOpen(true);
				}else{
					lampItem.setOpen(false);
				}
			}

		}
	}

	@Override
	protected int onPreFinshByLoginAnother() {
		reject();
		return super.onPreFinshByLoginAnother();
	}

	
	@Override
	protected void onP2PViewFilling() {
	}

	@Override
	protected void onExit() {
	}

	@Override
	protected void onGoBack() {
	}

	@Override
	protected void onGoFront() {
	}

	/**
	 * speak() runs here only when recording is already granted. Otherwise the outcome of request
	 * code 1 goes to permissionCombinedResult.
	 */
	private void requestAudioPermission(){
		if(!PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)){
			PermissionUtils.getPermissionCombined(this, 1, permissionCombinedResult, Manifest.permission.RECORD_AUDIO);
		}else{
			speak();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code other than 14 is forwarded to the Facebook share handler.
		if(14 == requestCode){
			if(PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)){
				MediaPlayer.openAudioRecord();
			}
		}else{
			FacebookShareStrategy.getInstance().onActivityResult(this, requestCode, resultCode, data);
		}

	}

	private void showOrHideSetByAddType() {
		// addType 2 devices never show the settings entry.
		if (contact.getAddType() == 2) {
			iv_set.setVisibility(View.GONE);
		} else {
			iv_set.setVisibility(View.VISIBLE);
			if(contact.isSmartHomeContatct()){
				iv_defence_state.setVisibility(View.GONE);
			}
		}
	}

	private boolean isToPanorma = false;
	/**
	 * A null contact leaves the current session running. isToPanorma is set before reject(), so
	 * anything reject() leads to can already see it.
	 */
	private void toMoniterPanoma(Contact contact) {
		if (contact != null) {
			Intent intent = new Intent(this, PanoramaActivity.class);

			IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);

			intent.putExtra("contact", contact);
			intent.putExtra("requestRecord", true);
			intent.putExtra("connectType", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			isToPanorma = true;
			reject();
		}

	}

	GuideRelayout guide;

	/**
	 * 添加引导页
	 */
	private void showGuideLayout(int oritation) {
		// The guide is shown at most once per install. The flag is stored right after the view is
		// added.
		if(hasShowGuide()) return;
		parent = (ViewGroup) this.findViewById(android.R.id.content);
		// This local `guide` shadows the field. The "guide" tag lets a later call find the view
		// already attached instead of inflating a second copy.
		GuideRelayout guide = (GuideRelayout) parent.findViewWithTag("guide");
		if(guide == null){
			guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.layout_guide_monitor,null);
		}
		guide.setGuideListner(guideListner);

		// Only orientation value 0 continues, and never while the guide is already on screen.
		if(oritation != 0 || guide.isShown()) return;

		TextView tipTv=(TextView) guide.findViewById(R.id.tx_tips);
		tipTv.setTypeface(TextViewUtils.setTypeFont(tipTv,"happy.ttf"));
		tipTv.setText(R.string.guide_monitor);
			
		ImageView iv_raw = (ImageView) guide.findViewById(R.id.iv_raw);
		LinearLayout ll_guide = (LinearLayout) guide.findViewById(R.id.ll_guide);
		RelativeLayout.LayoutParams ll_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll_params.addRule(RelativeLayout.RIGHT_OF);

		if (mOrientation == 1) {
			if (pView.isPanorama()) {	
				iv_raw.setImageResource(R.drawable.guide_moniter_pan_land);
				ll_params.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
			} else {
				iv_raw.setImageResource(R.drawable.guide_monitor_land);
				ll_params.topMargin = getGuideTopMargin(R.drawable.guide_monitor_land);
			}

		} else {
			if (pView.isPanorama()) {
				iv_raw.setImageResource(R.drawable.guide_moniter_pan);
				ll_params.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
			} else {
				iv_raw.setImageResource(R.drawable.guide_monitor);
				ll_params.topMargin = getGuideTopMargin(R.drawable.guide_monitor);
			}
		}
		ll_guide.setLayoutParams(ll_params);
		guide.setTag("guide");
		parent.addView(guide);

		setShowGuide();

		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				parent.removeView(v);
			}
		});
	}

	private boolean hasShowGuide(){
		return SharedPreferencesManager.getInstance().getShowGuide(context, "show_moniter_norma_guide");
	}

	private void setShowGuide(){
		SharedPreferencesManager.getInstance().putShowGuide(context,"show_moniter_norma_guide",true);
	}

	/**
	 * Integer arithmetic centres a 192dp image in the top four fifths of the area below the title.
	 * Example: screen 1920, title 144, density 3: (1920-144)*4/5 = 1420, image 576, margin
	 * (1420-576)/2+144 = 566.
	 */
	private int getGuideTopMargin(int resId){

		int titleHeight = (int) context.getResources().getDimension(R.dimen.title_height);
		int btHeight = (MyApp.SCREENHIGHT-titleHeight) * 4/5;
		int imgHeight = Utils.dip2px(context,192);
		int tMargin = (int) (((btHeight - imgHeight)/2+titleHeight));
		return tMargin;
	}

	/**
	 * 显示设置手势引导
	 */
	private void showGestureGuide(){
		// This is shown once. The flag is written in the same step that adds the view, and
		// landscape skips it entirely.
		if(SharedPreferencesManager.getInstance().getBooleanData(context,"is_show_monitor_getsture_guide")){
			return;
		}
		if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE) return;

		parent = (ViewGroup) this.findViewById(android.R.id.content);
		guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");
		if(guide==null) {
			guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.monitor_gesture_guide, null);
			ImageView iv_close = (ImageView) guide.findViewById(R.id.iv_close);
			TextView tx_flip = (TextView) guide.findViewById(R.id.tx_flip);
			TextView tx_flip_h = (TextView) guide.findViewById(R.id.tx_flip_h);
			TextView tx_flip_v = (TextView) guide.findViewById(R.id.tx_flip_v);
			Button bt_set = (Button) guide.findViewById(R.id.bt_set);
			// The text must contain two double-quote characters: the span runs from the first
			// quote through the second, with the end index exclusive. For `Tap "Flip" now` the
			// quotes sit at 4 and 9, so the span is 4 to 10 and colours `"Flip"` including both
			// quotes. With no quote, both indexes are -1 and setSpan rejects the range.
			String oldStr = getResources().getString(R.string.setting_gesture).trim();
			int index = oldStr.indexOf("\"");
			int lastIndex = oldStr.indexOf("\"", index + 1);
			SpannableString spannableString = new SpannableString(oldStr);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gesture_orange));
			spannableString.setSpan(foregroundColorSpan,index,lastIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tx_flip.setText(spannableString);

			// The custom font is applied only when Utils.isZhOrEn() holds.
			if(Utils.isZhOrEn()){
				AssetManager mgr = getAssets();//得到AssetManager
				Typeface tf = Typeface.createFromAsset(mgr, "fonts/happy.ttf");
				tx_flip.setTypeface(tf);
				tx_flip_h.setTypeface(tf);
				tx_flip_v.setTypeface(tf);
				bt_set.setTypeface(tf);
			}

			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					guide.setVisibility(View.GONE);
					parent.removeView(guide);
				}
			});
			bt_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					guide.setVisibility(View.GONE);
					parent.removeView(guide);
					Intent intent = new Intent();
					intent.setClass(context, SettingSystemActivity.class);
					intent.putExtra("contact", contact);
					intent.putExtra("connectType", connectType);
					intent.putExtra("isMonitor", true);
					startActivity(intent);
				}
			});
			guide.setTag("gesture_guide");
			parent.addView(guide);

			SharedPreferencesManager.getInstance().putBooleanData(context,"is_show_monitor_getsture_guide",true);
		}
	}

	/**
	 * 隐藏手势引导
	 */
	private void hideGestureGuide(){
		// If no gesture guide is attached, this does nothing.
		parent = (ViewGroup) this.findViewById(android.R.id.content);
		guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");
		if(guide != null){
			guide.setVisibility(View.GONE);
			parent.removeView(guide);
		}
	}

	/***
	 * 取消推送消息
	 */
	private void cancelReceivePush(Contact contact) {

		// The request dereferences `contact` before any callback runs, so it must not be null
		// here.
		HttpSend.getInstance().cancelReceivePush(contact.getRealContactID(), new SubscriberListener<HttpResult>() {
			@Override
			public void onNext(HttpResult httpResult) {
				// Both onNext and onError close the loading dialog so it never stays up after the
				// reply.
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				// A toast command from the server replaces the normal result handling.
				if (Utils.isTostCmd(httpResult)) {
					com.landalia.utils.T.showLong(context, Utils.GetToastCMDString(httpResult));
					return;
				}
				// Error codes are compared as strings.
				switch (httpResult.getError_code()) {
					case "0":
						com.landalia.utils.T.showShort(context, R.string.set_wifi_success);
						// On success the local contact's permission is updated at index 8 so it
						// matches the server without a reload.
						if (contact != null) {
							contact.setPermission((int) Utils.getPermissionByIndex(contact.getPermission(), 8, 0));
						}
						break;
					case "10902012":
						Intent intent = new Intent();
						intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
						MyApp.app.sendBroadcast(intent);
						break;
					default:
						com.landalia.utils.T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
						break;
				}

			}

			@Override
			public void onError(String errMsg, Throwable e) {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				com.landalia.utils.T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, errMsg));
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * 是否有云台权限
	 * @return
	 */
	private boolean hasShakeHeadPermission(){
		// Devices that support function 8 never get pan-tilt control. Others get it unless
		// permission management is on for an addType 2 device without permission 3.
		if (!contact.isSupportFunction(8)) {
			if (contact.getAddType() != 2
					|| !contact.isStartPermissionManage()
					|| contact.hasPermission(3)) {// 没开启权限或者有摇头权限可以设置
				return true;
			}
		}
		return false;
	}

	/**
	 * This disables the portrait toolbar and settings and hides the format selector. It does not
	 * restore them.
	 */
	private void setUnClickable(){
		video_format.setVisibility(View.GONE);
		iv_set.setClickable(false);
		iv_p_voice.setClickable(false);
		iv_p_video.setClickable(false);
		iv_p_speak.setClickable(false);
		iv_p_screenshot.setClickable(false);
		iv_full_screen.setClickable(false);
	}

}
