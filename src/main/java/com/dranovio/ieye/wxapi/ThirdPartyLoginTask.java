/*
 * Runs the WeChat login as an AsyncTask. The constructor stores the arguments, doInBackground
 * calls NetManager.ThirdLogin off the UI thread, and onPostExecute runs on the UI thread, parses
 * the JSON into a ThirdPartyLoginResult and branches on its error code as ThirdPartyLogin's
 * listener does. On success it saves nothing itself. Instead it starts a second login through
 * ThirdPartyLogin.weChatLogin with empty credentials and the login option. doWXLogin does the same
 * work as ThirdPartyLogin's version but reads public fields of the p2p-core result type.
 */
package com.dranovio.ieye.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.landalia.activity.MainActivity;
import com.landalia.activity.WXBindActivity;
import com.landalia.data.DataManager;
import com.landalia.data.WeChatLoginRec;
import com.landalia.entity.Account;
import com.landalia.entity.WXUserInfo;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.p2p.core.network.NetManager;
import com.p2p.core.network.ThirdPartyLoginResult;
import com.dranovio.ieye.R;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

@Deprecated
public class ThirdPartyLoginTask extends AsyncTask<Void, Void, JSONObject> {

	public static final String CONNECT_CHANGE = "998";
	public static final String LOGIN_SUCCESS = "0";
	public static final String UNKNOWN_ERROR = "999";

	public static String OPTION_THIRD_LOGIN = "1";
	public static String OPTION_THIRD_BIND = "2";
	public static String OPTION_THIRD_REGIST = "3";

	private String userPwd;
	private String user;
	private String option;
	private WXUserInfo wxUserInfo;
	private Context mContext;
	private NormalDialog dialog;

	/**
	 * 
	 * @param context
	 * @param wxUserInfo
	 * @param user
	 * @param userPwd
	 * @param option
	 *            1 三方登录 2 绑定email/手机号 3 绑定注册后的email/手机号
	 */
	public ThirdPartyLoginTask(Context context, WXUserInfo wxUserInfo, String user, String userPwd, String option) {
		mContext = context;
		this.wxUserInfo = wxUserInfo;
		this.user = user;
		this.userPwd = userPwd;
		this.option = option;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		JSONObject js = null;
		try {
			// Without WeChat info or a union id, no request is made, and onPostExecute takes its
			// null branch.
			if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.unionid)) {
				return null;
			} else {
				// Unlike ThirdPartyLogin, the password is passed as given and is not hashed here.
				js = NetManager.getInstance(mContext).ThirdLogin(option, wxUserInfo.unionid, user, userPwd, "", "1", wxUserInfo.nickname);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// js stays null when either exception was caught, which onPostExecute treats like a
		// missing result.
		return js;
	}

	@Override
	protected void onPostExecute(JSONObject js) {
		// A null result closes the dialog and shows the raw code as a toast.
		if (js == null) {
			mContext.sendBroadcast(new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG"));
			T.showShort(mContext, "30401001");
			return;
		}

		ThirdPartyLoginResult res = NetManager.createThirdPartyLoginResult(js);
		String error = res.getError_code();
		// A toast-command result shows its message and returns before the switch, so none of the
		// branches below runs.
		if (Utils.isTostCmd(res)) {
			T.showLong(mContext, Utils.GetToastCMDString(res));
			return;
		}
		switch (error) {
		case LOGIN_SUCCESS:
			mContext.sendBroadcast(new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG"));
			// Success here triggers a second login request whose listener saves the session and
			// opens MainActivity.
			ThirdPartyLogin.weChatLogin(mContext, wxUserInfo, "", "", ThirdPartyLogin.OPTION_THIRD_LOGIN);
			break;
		case "10902004": // 账号未注册
			mContext.sendBroadcast(new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG"));
			T.showShort(mContext, R.string.account_no_exist);
			break;
		case "10902005": // 密码错误
			mContext.sendBroadcast(new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG"));
			T.showShort(mContext, R.string.password_error);
			break;
		case "10902002": // 第三方账号未绑定爱视觉账号
			mContext.sendBroadcast(new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG"));
			Intent intent = new Intent(mContext, WXBindActivity.class);
			intent.putExtra("wxUserInfo", wxUserInfo);
			mContext.startActivity(intent);
			break;
		case "10902007": // 登录手机号与国家区号不匹配
			mContext.sendBroadcast(new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG"));
			T.showLong(mContext, R.string.input_countrycode);
			break;
		case CONNECT_CHANGE: // 需要重连服务器
			// A fresh task is created because an AsyncTask instance can be executed only once. The
			// dialog stays open for the retry.
			new ThirdPartyLoginTask(mContext, wxUserInfo, user, userPwd, option).execute();
			break;
		case UNKNOWN_ERROR: // 后台查询
			mContext.sendBroadcast(new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG"));
			T.showShort(mContext, R.string.other_was_checking);
			break;
		default:
			mContext.sendBroadcast(new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG"));
			// Unlisted codes are appended to the generic operator_error text.
			T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, error));
			break;
		}
	}

	/**
	 * Precondition: context must be an Activity, since it is cast and finished at the end.
	 */
	public void doWXLogin(Context context, ThirdPartyLoginResult res, WXUserInfo wxUser) {
		WeChatLoginRec recBean = new WeChatLoginRec();

		String r1 = res.rCode1;
		// Leading zeros are dropped, so "007" becomes "7". A null or non-numeric code throws
		// NumberFormatException before any data is saved.
		r1 = String.valueOf(Long.parseLong(r1));
		String r2 = res.rCode2;
		r2 = String.valueOf(Long.parseLong(r2));

		// An existing active account is updated in place, so fields not assigned here keep their
		// values.
		Account localAccount = AccountPersist.getInstance().getActiveAccountInfo(context);
		if (null == localAccount) {
			localAccount = new Account();
		}
		localAccount.three_number = res.contactId;
		localAccount.phone = res.phone;
		localAccount.email = res.email;
		localAccount.sessionId = res.sessionId;
		localAccount.rCode1 = r1;
		localAccount.rCode2 = r2;
		localAccount.countryCode = res.countryCode;
		localAccount.logintype = "1";
		// 保存微信的信息
		localAccount.wxheadimgurl = wxUser.headimgurl;
		localAccount.wxnickname = wxUser.nickname;

		localAccount.autoid = res.autoId;

		// Unlike ThirdPartyLogin's version, reserve and nickName are not copied from the result.
		localAccount.SessionId2 = res.sessionId2;

		recBean.jwlogintype = localAccount.logintype;
		recBean.jwcontactid = res.contactId;
		recBean.jwemail = res.email;
		recBean.jwcountrycode = localAccount.countryCode;
		recBean.jwphoneno = res.phone;
		recBean.jwautoid = res.autoId;

		// 添加微信的信息
		recBean.unionId = wxUser.unionid;
		recBean.nickname = wxUser.nickname;
		recBean.headimageurl = wxUser.headimgurl;

		// The login record is saved before the account, and mThreeNum is then read back from the
		// saved account, so this order must be kept.
		DataManager.updateOrInsertWechatLoginRec(context, recBean);
		// 存数据
		AccountPersist.getInstance().setActiveAccount(context, localAccount);

		NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(context).three_number;

		// MainActivity is started and then the current Activity is finished, which removes the
		// login screen from the back stack.
		context.startActivity(new Intent(context, MainActivity.class));
		((Activity) context).finish();
	}

}
