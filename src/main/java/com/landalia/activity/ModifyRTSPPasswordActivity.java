/*
 * Lets the user switch a device's RTSP service on or off and set its RTSP password. Requests go
 * out through P2PHandler, and the screen changes only when the matching result broadcast arrives.
 * Shared state is rtspState, the switch's tag recording which direction was last requested (1 on,
 * 2 off), and a per-contact "rtsp" preference whose value "1" makes the password step come first.
 * Saving a password sets tag 1, so a successful password result then requests RTSP on. The
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landalia.PanoramaActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

/**
 * 设置RTSP密码
 */
public class ModifyRTSPPasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back_btn;
	private SwitchView switch_rtsp;
	private Context mContext;
	private LinearLayout ll_set_rtsp_pwd, ll_show_pwd;
	private Button save_pwd, bt_modify_pwd;
	private EditText et_rtsp_pwd;
	private ImageView iv_clear;
	private MyPassLinearLayout ll_p;
	private Contact mContact;
	private int rtspState;
	boolean isMonitor = false;
	String rtspPwd;
	ConfirmOrCancelDialog promptDialog;
	/**
	 * Handles the three result broadcasts registered in regFilter; a missing "result" extra reads
	 * as -1, which both set actions treat as failure.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dranovio.ieye.RET_SET_RTSP")) {
				int result = intent.getIntExtra("result", -1);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// After a successful password set, if the preference is "1" or rtspState is 1,
				// RTSP is then switched on with status 2; otherwise the entry panel is hidden and
				// ll_show_pwd is shown.
				if (result == 0) {
					if ("1".equals(SharedPreferencesManager.getInstance().getData(mContext, "rtsp", mContact.contactId))
							|| rtspState == 1) {
						P2PHandler.getInstance().setRTSPStatus(mContact.getRealContactID(), mContact.contactPassword, 2,mContact.getDeviceIp());
					} else {
						ll_set_rtsp_pwd.setVisibility(View.GONE);
						ll_show_pwd.setVisibility(View.VISIBLE);
						T.showShort(mContext, getResources().getString(R.string.set_wifi_success));
					}
				} else {
					T.showShort(mContext, getResources().getString(R.string.set_wifi_pwd_fail));
				}
			} else if (intent.getAction().equals("com.dranovio.ieye.RET_SET_RTSP_TYPE")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 0) {
					// The tag tells which request this result answers: 1 means switching on (from
					// the switch or from a saved password), 2 means switching off; tag 0, set in
					// initUI, matches neither branch and leaves the view alone.
					if ((int) switch_rtsp.getTag() == 1) {
						if ("1".equals(SharedPreferencesManager.getInstance().getData(mContext, "rtsp", mContact.contactId))
								|| rtspState == 1) {
							// Switching on after the required password resets the preference to
							// "0", so the password step is no longer forced. When opened from
							// monitoring, the screen then closes, first opening PanoramaActivity
							// for panorama contacts where MediaCodec is supported.
							SharedPreferencesManager.getInstance().putData(mContext, "rtsp", mContact.contactId, "0");
							T.showShort(mContext, getResources().getString(R.string.set_wifi_success));
							if (isMonitor) {
								if (mContact.isPanorama()&&MyUtils.isSurpportMediacodec()) {
									Intent intent1 = new Intent();
									intent1.putExtra("contact", mContact);
									intent1.putExtra("connectType", 0);
									intent1.setClass(mContext, PanoramaActivity.class);
									mContext.startActivity(intent1);
								}
								ModifyRTSPPasswordActivity.this.finish();
							}
						}
						// rtspState 2 makes showRTSPON show ll_show_pwd rather than the entry
						// panel.
						rtspState = 2;
						showRTSPON();
					} else if ((int) switch_rtsp.getTag() == 2) {
						rtspState = 0;
						showRTSPOFF();
					}
				} else {
					T.showShort(mContext, getResources().getString(R.string.set_wifi_pwd_fail));
					// On failure the switch goes back to the opposite view and the tag is flipped,
					// so the tag again matches what is shown.
					if ((int) switch_rtsp.getTag() == 1) {
						showRTSPOFF();
						switch_rtsp.setTag(2);
					} else if ((int) switch_rtsp.getTag() == 2) {
						showRTSPON();
						switch_rtsp.setTag(1);
					}
				}
			} else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_RTSP_TYPE")) {
				// Reply to the getNpcSettings query sent from onCreate; if it is -1,
				// showByRtspState changes nothing and the switch stays in mode 0.
				rtspState = intent.getIntExtra("result", -1);
				showByRtspState();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_rtsppassword);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		rtspState = getIntent().getIntExtra("rtspState", -1);
		isMonitor = getIntent().getBooleanExtra("isMonitor", false);
		mContext = this;
		initUI();
		regFilter();
		// -1 means the caller passed no state, so the device is queried and both panels stay
		// hidden. The switch is left in mode 0, which onClick ignores until the reply arrives.
		if (rtspState == -1) {
			// 查询设备设置
			P2PHandler.getInstance().getNpcSettings(mContact.contactId, mContact.contactPassword,mContact.getDeviceIp());
			switch_rtsp.setModeStatde(0);
			ll_set_rtsp_pwd.setVisibility(View.GONE);
			ll_show_pwd.setVisibility(View.GONE);
		} else {
			showByRtspState();
		}
	}

	private void showByRtspState() {
		// A stored "1" overrides rtspState and shows the off view with tag 2. Otherwise 0 shows
		// off and 1 or 2 show on; any other value, such as -1, changes nothing.
		if ("1".equals(SharedPreferencesManager.getInstance().getData(this, "rtsp", mContact.contactId))) {
			showRTSPOFF();
			switch_rtsp.setTag(2);
		} else {
			if (rtspState == 0) {
				showRTSPOFF();
			} else if (rtspState == 1) {
				showRTSPON();
			} else if (rtspState == 2) {
				showRTSPON();
			}
		}
	}

	/**
	 * 注册广播
	 */
	public void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dranovio.ieye.RET_SET_RTSP");
		intentFilter.addAction("com.dranovio.ieye.RET_SET_RTSP_TYPE");
		intentFilter.addAction("com.dranovio.ieye.RET_GET_RTSP_TYPE");
		mContext.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * 显示关闭RTSP时的视图
	 */
	private void showRTSPOFF() {
		ll_set_rtsp_pwd.setVisibility(View.GONE);
		ll_show_pwd.setVisibility(View.GONE);
		if (switch_rtsp.getModeStatde() != 2) {
			switch_rtsp.setModeStatde(2);
		}
	}

	/**
	 * 显示开启RTSP时的视图
	 */
	private void showRTSPON() {
		if (switch_rtsp.getModeStatde() != 1) {
			switch_rtsp.setModeStatde(1);
		}
		// rtspState 1 opens the entry panel; 2 or any other value shows ll_show_pwd instead.
		if (rtspState == 1) {
			ll_set_rtsp_pwd.setVisibility(View.VISIBLE);
			ll_show_pwd.setVisibility(View.GONE);
		} else {
			ll_set_rtsp_pwd.setVisibility(View.GONE);
			ll_show_pwd.setVisibility(View.VISIBLE);
		}
	}

	private void initUI() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		switch_rtsp = (SwitchView) findViewById(R.id.switch_rtsp);
		ll_set_rtsp_pwd = (LinearLayout) findViewById(R.id.ll_set_rtsp_pwd);
		save_pwd = (Button) findViewById(R.id.save_pwd);
		et_rtsp_pwd = (EditText) findViewById(R.id.et_rtsp_pwd);
		ll_p = (MyPassLinearLayout) findViewById(R.id.ll_p);
		ll_show_pwd = (LinearLayout) findViewById(R.id.ll_show_pwd);
		bt_modify_pwd = (Button) findViewById(R.id.bt_modify_pwd);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		back_btn.setOnClickListener(this);
		switch_rtsp.setOnClickListener(this);
		save_pwd.setOnClickListener(this);
		bt_modify_pwd.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		ll_p.setEditextListener(et_rtsp_pwd);
		// Mode 0 with tag 0 is the starting state; switch clicks do nothing until showRTSPON or
		// showRTSPOFF sets mode 1 or 2.
		switch_rtsp.setModeStatde(0);
		switch_rtsp.setTag(0);
		et_rtsp_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the trimmed text is non-empty, so
				// whitespace-only input hides it.
				String showMac = et_rtsp_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(showMac)) {
					iv_clear.setVisibility(View.GONE);
				} else {
					iv_clear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			// Leaving while rtspState is 1 and the switch shows on is blocked by a prompt instead.
			if (rtspState == 1 && switch_rtsp.getModeStatde() == 1) {
				showOpenRtspNeedSetPwd();
				return;
			}
			if (isMonitor) {
				if (mContact.isPanorama() && MyUtils.isSurpportMediacodec()) {
					Intent intent1 = new Intent();
					intent1.putExtra("contact", mContact);
					intent1.putExtra("connectType", 0);
					intent1.setClass(mContext, PanoramaActivity.class);
					mContext.startActivity(intent1);
				}
				finish();
			} else {
				Utils.hindKeyBoard(view);
				// rtspState is returned as the result code so the caller receives the latest
				// state.
				setResult(rtspState);
				finish();
			}

			break;
		case R.id.switch_rtsp:
			int state = switch_rtsp.getModeStatde();
			if (state != 0) { // 动画还未执行完，需执行完后才能操作
				// With the preference at "1", a click only opens the entry panel and sets tag 1;
				// no request is sent until a password is saved.
				if ("1".equals(SharedPreferencesManager.getInstance().getData(this, "rtsp", mContact.contactId))) {
					ll_set_rtsp_pwd.setVisibility(View.VISIBLE);
					ll_show_pwd.setVisibility(View.GONE);
					switch_rtsp.setTag(1);
					return;
				}
				// Mode 1 means the switch shows on, so status 0 is sent to switch off (tag 2);
				// otherwise status 2 is sent to switch on (tag 1). Mode 0 afterwards blocks
				// further clicks until the result arrives.
				if (state == 1) {
					switch_rtsp.setTag(2);
					P2PHandler.getInstance().setRTSPStatus(mContact.getRealContactID(), mContact.contactPassword, 0,mContact.getDeviceIp());
				} else {
					switch_rtsp.setTag(1);
					P2PHandler.getInstance().setRTSPStatus(mContact.getRealContactID(), mContact.contactPassword, 2,mContact.getDeviceIp());
				}
				switch_rtsp.setModeStatde(0);
			}
			break;
		case R.id.iv_clear:
			et_rtsp_pwd.setText("");

			break;
		case R.id.save_pwd:
			rtspPwd = et_rtsp_pwd.getText().toString();
			if (TextUtils.isEmpty(rtspPwd)) {
				T.showShort(mContext, R.string.not_empty);
				break;
			}
			// Accepted length is 8 to 30 characters inclusive; for example, a 7-character password
			// is rejected here before the weak-password check runs.
			if (rtspPwd.length() > 30 || rtspPwd.length() < 8) {
				T.showShort(mContext, R.string.rtsp_pwd_invalid);
				break;
			}
			// 弱密码过滤
			if (Utils.isWeakPassword(rtspPwd)) {
				T.showShort(mContext, R.string.simple_password);
				break;
			}
			// The loading dialog is created once and reused; the receiver dismisses it when
			// RET_SET_RTSP arrives.
			if (dialog == null) {
				dialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.loading), "", "", "");
				dialog.setStyle(2);
			}
			dialog.showDialog();
			switch_rtsp.setTag(1);// 开启RTSP
			P2PHandler.getInstance().setDeviceRTSPPassword(mContact.contactId, mContact.contactPassword, rtspPwd, null,mContact.getDeviceIp());
			break;

		case R.id.bt_modify_pwd:
			ll_set_rtsp_pwd.setVisibility(View.VISIBLE);
			ll_show_pwd.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	private void showOpenRtspNeedSetPwd() {
		// Returns early while the prompt is already showing, so repeated back taps do not stack
		// dialogs; the left button is hidden and confirm only dismisses.
		if (promptDialog != null && promptDialog.isShowing()) {
			return;
		}
		promptDialog = new ConfirmOrCancelDialog(mContext, R.color.selector_blue_text_button, R.color.selector_blue_text_button);
		promptDialog.setTitle(getResources().getString(R.string.open_rtsp_need_pwd));
		promptDialog.setTextYes(getResources().getString(R.string.confirm));
		promptDialog.setTextNo(getResources().getString(R.string.cancel));
		promptDialog.setLeftButtonInvisible();
		promptDialog.setOnYesClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (promptDialog != null) {
					promptDialog.dismiss();
				}
			}
		});
		promptDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// mReceiver is assigned where it is declared, so this always unregisters the receiver
		// registered in regFilter.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public int getActivityInfo_2() {
		return 101;
	}
}
