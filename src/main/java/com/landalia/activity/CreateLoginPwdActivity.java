/*
 * Lets the active account set its first login password. The screen shows an account label and,
 * when stored, the account's head image and nickname. It checks the two typed passwords, then
 * sends the password through HttpSend.initPassword while a loading dialog with a 20-second timeout
 * is shown. The server reply decides the outcome: error code "0" clears the account's reserve
 * value and saves the account before closing, a session error is broadcast, and other codes or
 * failures appear as short toasts.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.CircleImageView;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

public class CreateLoginPwdActivity extends BaseActivity implements View.OnClickListener {
	TextView tx_account;
	TextView tx_account_number;
	CircleImageView iv_headimg;
	EditText input_pwd;
	EditText input_again_pwd;
	Button btn_create_pwd;
	ImageView back_btn;
	MyPassLinearLayout ll_p;
	NormalDialog loadingDialog;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_pwd);
		context = this;
		initUI();

	}

	private void initUI() {
		tx_account = (TextView) findViewById(R.id.tx_account);
		tx_account_number = (TextView) findViewById(R.id.tx_account_number);
		iv_headimg = (CircleImageView) findViewById(R.id.iv_headimg);
		input_pwd = (EditText) findViewById(R.id.input_pwd);
		input_again_pwd = (EditText) findViewById(R.id.input_again_pwd);
		btn_create_pwd = (Button) findViewById(R.id.btn_create_pwd);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		ll_p = (MyPassLinearLayout) findViewById(R.id.ll_p);
		// The label joins the formatted app-name string, a colon and NpcCommon.mThreeNum.
		tx_account_number.setText(String.format(getResources().getString(R.string.appname_account), getResources().getString(com.vallavel.vol.R.string.app_name)) + ":" + NpcCommon.mThreeNum);


		Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
		// With no active account the default header image and the layout's account text stay as
		// they are.
		if (account != null) {
			if (!TextUtils.isEmpty(account.wxheadimgurl))
				ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(account.wxheadimgurl, iv_headimg, R.drawable.wx_user_default_img);
			if (!TextUtils.isEmpty(account.wxnickname))
				tx_account.setText(account.wxnickname);
		}

		// The length of 8 matches the 8-character minimum that onClick checks before sending.
		ll_p.setLength(8);
		ll_p.setEditextListener(input_pwd);
		btn_create_pwd.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_create_pwd:
				String pwd = input_pwd.getText().toString().trim();
				String pwd_again = input_again_pwd.getText().toString().trim();
				// Checks run in order (both fields filled, then length and strength, then
				// equality), so "abc" typed twice gets the format error, not a mismatch. Input is
				// trimmed, so surrounding spaces are ignored.
				if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd_again)) {
					T.showShort(CreateLoginPwdActivity.this.context, R.string.not_empty);
				} else {
					if (pwd.length() > 30 || pwd.length() < 8 || Utils.isWeakPassword(pwd)) {
						T.showShort(CreateLoginPwdActivity.this.context, R.string.device_pwd_format_error);
					} else {
						if (pwd.equals(pwd_again)) {
							showLoadDialog();
							createPwd(pwd);
						} else {
							T.showShort(CreateLoginPwdActivity.this.context, R.string.pwd_inconsistence);
						}
					}
				}
				break;
			case R.id.back_btn:
				finish();
				break;
		}
	}

	private void showLoadDialog() {
		// A new dialog is built only when none is showing, so a second tap while waiting does not
		// stack dialogs.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new NormalDialog(context);
			loadingDialog.showLoadingDialog();
			loadingDialog.setTimeOut(20 * 1000L);
			loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
				@Override
				public void onTimeOut() {
					T.showShort(CreateLoginPwdActivity.this.context, R.string.other_was_checking);
				}
			});
		}
	}

	private void createPwd(String pwd) {
		HttpSend.getInstance().initPassword(pwd, new SubscriberListener<HttpResult>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onNext(HttpResult result) {
				// Both onNext and onError dismiss the dialog first, so it closes whatever the
				// result.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				// Toast-command results are shown as they are and skip the error-code switch
				// entirely.
				if (Utils.isTostCmd(result)) {
					T.showLong(context, Utils.GetToastCMDString(result));
					return;
				}

				switch (result.getError_code()) {
					case "0":
						// Clearing the reserve value and saving the account keeps the stored
						// account in line with the server once the password exists.
						Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
						if (account != null) {
							account.setReserve(0);
							AccountPersist.getInstance().setActiveAccount(MyApp.app, account);
						}

						T.showShort(context, R.string.create_pwd_success);
						finish();
						break;
					// On this code only a broadcast is sent; this screen stays open and shows no
					// toast.
					case "10902012": {
						Intent intent = new Intent();
						intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
						MyApp.app.sendBroadcast(intent);
						break;
					}
					case "10902076":
						T.showShort(context, R.string.has_init_pwd);
						break;
					default:
						// Unknown codes are shown through operator_error together with the raw
						// code string.
						T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
						break;
				}
			}

			@Override
			public void onError(String message, Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				// Transport failures reuse the same error format, with the message in place of a
				// code.
				T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, message));
			}
		});
	}

	@Override
	public int getActivityInfo_2() {
		return 114;
	}
}
