/*
 * Collects a Wi-Fi network name and password, sends them through P2PHandler to the device in the
 * "contact" intent extra, and then waits for broadcast replies before it closes. onCreate reads
 * the extras, wires the views and registers the receiver br, which stays registered until
 * onDestroy. Tapping the Wi-Fi row or the SSID field opens a ChooseWifiDialog of scan results. Its
 * item callback fills the SSID field and records the encryption value that later decides the
 * password length check. The send button shows the inherited loading dialog, and br dismisses it
 * when this device's final reply arrives, saving an ApDevice record on success.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landalia.adapter.ChooseWifiAdapter;
import com.landalia.data.ApDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ChooseWifiDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.PwdTextView;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;

public class ApToSettingWifiActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ImageView backBtn;
	private LinearLayout llWifi;
	private EditText edtWifi;
	private PwdTextView edtWifiPwd;
	private ImageView ivDown;
	private TextView txSkip;
	private Button btSetting;

	private ChooseWifiDialog chooseWifiDialog;

	/**
	 * Stays 0 until wifiItemClick sets it. While it is 0, the send path skips the minimum password
	 * length check.
	 */
	private int wifiEncryption;
	private Contact contact;
	/**
	 * Set by regFilter and checked in onDestroy, so the receiver is unregistered at most once.
	 */
	private boolean isRegFilter;
	/**
	 * Comes from the "isSetting" extra and defaults to -1. Values below 1 make the skip link ask
	 * for confirmation first, while 1 or more skip at once.
	 */
	private int isSetting;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		contact = (Contact) getIntent().getSerializableExtra("contact");
		isSetting = getIntent().getIntExtra("isSetting", -1);
		setContentView(R.layout.activity_ap_to_setting_wifi);
		initComponent();
		// Registration is balanced by the isRegFilter check in onDestroy.
		regFilter();
	}

	private void initComponent() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		llWifi = (LinearLayout) findViewById(R.id.ll_wifi);
		edtWifi = (EditText) findViewById(R.id.edt_wifi);
		edtWifiPwd = (PwdTextView) findViewById(R.id.edt_wifi_pwd);
		ivDown = (ImageView) findViewById(R.id.iv_down);
		txSkip = (TextView) findViewById(R.id.tx_skip);
		// Wraps the label's existing text in an HTML underline tag so it reads as a link.
		txSkip.setText(Html.fromHtml("<u>" + txSkip.getText().toString() + "</u>"));
		btSetting = (Button) findViewById(R.id.bt_setting);
		edtWifiPwd.setChangeAble(true);
		backBtn.setOnClickListener(this);
		txSkip.setOnClickListener(this);
		btSetting.setOnClickListener(this);
		llWifi.setOnClickListener(this);
		edtWifi.setOnClickListener(this);
	}

	@Override
	public int getActivityInfo_2() {
		return 99;
	}

	public void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dranovio.ieye.RET_SET_AP_STA_WIFI_INFO");
		intentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_AP_STA_WIFI_INFO");
		// From Android 13 (API 33) the receiver is registered as not exported, so only broadcasts
		// sent by this app reach it; earlier versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(br, intentFilter);
		}
		isRegFilter = true;
	}

	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Final result: a broadcast for another device id is ignored. An "option" of 0 is
			// success; any other value, or -1 when the extra is missing, shows an error and keeps
			// the screen open.
			if (intent.getAction().equals("com.dranovio.ieye.RET_SET_AP_STA_WIFI_INFO")) {
				String contactId = intent.getStringExtra("contactId");
				int result = intent.getIntExtra("option", -1);
				if (contactId.equals(contact.getRealContactID())) {
					// dialog is the loading dialog that the send path creates through
					// showLoadingDialog.
					if (dialog != null) {
						dialog.dismiss();
					}
					if (result == 0) {
						// Looks up the stored record by active user and contact name. An existing
						// record gets mark 1 and is updated; otherwise a new record with mark 1 is
						// inserted.
						ApDevice apDevice = DataManager.findApDeviceByActiveUserAndName(context, NpcCommon.mThreeNum,
								contact.contactName);
						if (apDevice == null) {
							apDevice = new ApDevice(NpcCommon.mThreeNum, contact.contactId, contact.contactName, 1);
							DataManager.insertApDevice(context, apDevice);
						} else {
							apDevice.setApMark(1);
							DataManager.updateApDevice(context, apDevice);
						}
						ApToSettingWifiActivity.this.setResult(RESULT_OK);
						finish();
					} else {
						T.showShort(ApToSettingWifiActivity.this.context,
								ApToSettingWifiActivity.this.context.getResources().getString(R.string.operator_error));
					}
				}
			} else if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_SET_AP_STA_WIFI_INFO")) {
				// Acknowledgement path: reads "result" rather than "option" and calls equals on
				// the contact's id, so a null contactId simply does not match.
				String contactId = intent.getStringExtra("contactId");
				int result = intent.getIntExtra("result", -1);
				if (contact.getRealContactID().equals(contactId)) {
					// 9998: query the device's Wi-Fi setting state again; 9999: give up
					if (result == 9998) {
						P2PHandler.getInstance().getApIsWifiSetting(contact.getRealContactID(), contact.contactPassword,
								contact.getDeviceIp());
					} else if (result == 9999) {
						ApToSettingWifiActivity.this.setResult(RESULT_CANCELED);
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag avoids unregistering a receiver that was never registered, which would throw
		// IllegalArgumentException.
		if (isRegFilter) {
			isRegFilter = false;
			unregisterReceiver(br);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			Utils.hindKeyBoard(edtWifiPwd);
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ll_wifi:
			WifiManager wifiManager = (WifiManager) MyApp.app.getSystemService(WIFI_SERVICE);
			// Wi-Fi must be on before networks are listed; otherwise only a prompt is shown.
			if (!wifiManager.isWifiEnabled()) {
				T.showShort(context, context.getResources().getString(R.string.please_choose_wireless));
				return;
			}
			// The dialog is built once and later only refreshed with fresh scan results through
			// setNowWifis, so one instance and its listener serve every opening.
			if (chooseWifiDialog == null) {
				chooseWifiDialog = new ChooseWifiDialog(context, wifiManager.getScanResults(), "", false, true, false, wifiAdapterListener);
			} else {
				chooseWifiDialog.setNowWifis(wifiManager.getScanResults(), "");
			}
			chooseWifiDialog.show();
			break;
		case R.id.edt_wifi:
			// Same as the row branch, plus hiding the keyboard that focusing the field may have
			// raised.
			Utils.hindKeyBoard(edtWifi);
			wifiManager = (WifiManager) MyApp.app.getSystemService(WIFI_SERVICE);
			if (!wifiManager.isWifiEnabled()) {
				T.showShort(context, context.getResources().getString(R.string.please_choose_wireless));
				return;
			}
			if (chooseWifiDialog == null) {
				chooseWifiDialog = new ChooseWifiDialog(context, wifiManager.getScanResults(), "", false, true, false, wifiAdapterListener);
			} else {
				chooseWifiDialog.setNowWifis(wifiManager.getScanResults(), "");
			}
			chooseWifiDialog.show();
			break;
		case R.id.tx_skip:
			if (isSetting < 1) {
				final ConfirmOrCancelDialog skipDialog = new ConfirmOrCancelDialog(context,
						R.color.selector_gray_text_button, R.color.selector_blue_text_button);
				skipDialog.setTitle(context.getResources().getString(R.string.text_error));
				skipDialog.setTextNo(context.getResources().getString(R.string.cancel));
				skipDialog.setTextYes(context.getResources().getString(R.string.confirm));
				skipDialog.setOnNoClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						skipDialog.dismiss();
					}
				});
				skipDialog.setOnYesClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						skipDialog.dismiss();
						// Result code 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), which
						// lets the caller tell a skip apart.
						setResult(1);
						finish();
					}
				});
				skipDialog.show();
			} else {
				setResult(1);
				finish();
			}
			break;
		case R.id.bt_setting:
			String wifiSSID = edtWifi.getText().toString();
			String wifiPwd = edtWifiPwd.getText().toString();
			// An empty SSID stops the send with a prompt.
			if (wifiSSID == null || wifiSSID.equals("")) {
				T.showShort(context, context.getResources().getString(R.string.not_empty));
				return;
			}

			// For a secured network (encryption above 0), the password needs at least 8
			// characters, so a 7-character password is rejected with a toast. An open network
			// accepts any password, including an empty one.
			if (wifiEncryption > 0) {
				if (wifiPwd.length() < 8) {
					T.showShort(context, context.getResources().getString(R.string.wifi_pwd_error));
					return;
				}
			}

			// Byte lengths use the default charset (UTF-8 on Android), so 50 three-byte characters
			// make 150 bytes. Anything over 128 bytes makes the tap do nothing, with no message.
			if (wifiSSID.getBytes().length > 128) {
				return;
			}
			if (wifiPwd.getBytes().length > 128) {
				return;
			}
			// The loading dialog goes up before the request and is dismissed in br when the final
			// result arrives.
			showLoadingDialog(null, 0);
			P2PHandler.getInstance().setApStaWifiInfo(contact.getRealContactID(), contact.getPassword(), wifiSSID, wifiPwd, 0, contact.getDeviceIp());
			break;
		default:
			break;
		}

	}

	private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener = new ChooseWifiAdapter.ChooseWifiAdapterListener() {
		@Override
		public void wifiItemClick(String wifiName, int encryption, boolean isCurrent, boolean isSave) {
			chooseWifiDialog.dismiss();
			edtWifi.setText(wifiName);
			wifiEncryption = encryption;
		}
	};

}
