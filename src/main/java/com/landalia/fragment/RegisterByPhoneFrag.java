/*
 * Runs phone-number registration or, when the "type" argument is 1, binds a phone number to the
 * active account. Asking for a code first opens a verification web page for a result;
 * onActivityResult then passes its ticket and random string to requestGetPhoneCode, which restarts
 * the 120-second countdown when the send succeeds. The register button validates every field and
 * shows the loading dialog. Type 0 then calls verifyPhoneCode, which chains into the
 * seven-argument register; type 1 calls bindPhone. Shared state includes countryCode (replaced by
 * the country-picker broadcast), the phone and pwd fields, the time counter and loadingDialog.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landalia.activity.LoginActivity;
import com.landalia.activity.PublicWebViewActivity;
import com.landalia.activity.RegisterActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.entity.Account;
import com.landalia.entity.CountryCode;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.WebApiConstants;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.PhoneCodeResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

/**
 * The fragment is its own click listener, so onClick dispatches by view id for the five views
 * wired in initUI.
 */
public class RegisterByPhoneFrag extends BaseFragment implements View.OnClickListener{
	private TextView tx_user_email;
	private Context context;
	private EditText et_phone;
	private EditText et_pwd;
	private EditText et_vercode;
	private TextView tv_protocol;
	private TextView get_vercode;
	private TextView tx_country;
	private RelativeLayout choosee_country;
	private Button btn_register;
	private MyPassLinearLayout ll_p;   //弱密码 控件
	private CheckBox cb_eye;
	private TextView backtime;  //倒计时textview
	private CheckBox img_protocol;   //用户协议
	/**
	 * Set both when a code is requested and when register is tapped; onActivityResult sends the
	 * code to whatever this holds, which is the number read when the verification page was opened.
	 */
	private String phone;
	/**
	 * Read later by the success branch of verifyPhoneCode, which passes it as both the password
	 * and the repeated password.
	 */
	private String pwd;
	/**
	 * Guards onDestroy, so unregisterReceiver runs only after regFilter has registered br, and
	 * only once.
	 */
	private boolean isRegFilter=false;
	private static final String TAG = "RegisterByPhoneFrag";
	/**
	 * Seconds left on the countdown: the repeating runnable lowers it by one each second until it
	 * reaches 0, and setRefreshEnAble puts it back to 120 after a successful send.
	 */
	private int time =120;
	/**
	 * Created when the fragment is constructed; the countdown runnable reposts itself here every
	 * second until onDestroy clears it.
	 */
	private Handler handler = new Handler();
	private RegisterActivity mActivity;
	private CountryCode.CountryCodeBean countryCode;  //添加国家码bean
	NormalDialog loadingDialog;
	private TextView pageNameTV;
	private TextView pageTipsTV;
	/**
	 * 0 registers a new account and 1 binds a phone; read from the "type" argument with 0 as the
	 * default, and it also picks the labels in initUI.
	 */
	private int useType = 0;
	/**
	 * 验证页面返回
	 */
	private static final int REQUEST_CODE = 102;

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState){
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View v=inflater.inflate(R.layout.fragment_register_by_phone, container,false);
		context=getActivity();
		mActivity=(RegisterActivity)getActivity();
		Bundle arguments=getArguments();
		// The arguments must exist and carry "countryCode"; initUI reads its country name at once,
		// so a missing bundle or bean throws NullPointerException.
		countryCode=(CountryCode.CountryCodeBean)arguments.getSerializable("countryCode");
		useType = arguments.getInt("type",0);
		initUI(v);
		regFilter();
		// The countdown tick runs every 1000 ms for as long as the fragment lives. For example,
		// when time goes from 1 to 0, setRefreshAble brings the code button back and the label
		// reads "0s". After that, time stays at 0 and the label no longer changes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(time>0){
					time--;
					if(time==0){
						setRefreshAble();
					}
					backtime.setText(time+"s");
				}		
				// The repost is unconditional, so the loop never ends by itself; only
				// removeCallbacksAndMessages in onDestroy stops it.
				handler.postDelayed(this, 1000);
			}
		}, 1000);
		return v;
	}

	private void initUI(View v) {
		tx_user_email = (TextView) v.findViewById(R.id.tx_user_email);
		tv_protocol = (TextView) v.findViewById(R.id.tv_protocol);
		String orignialStr = "<u>" + getString(R.string.user_protocol) + "</u>";
		CharSequence colorUserProtocol = Html.fromHtml(orignialStr);
		// Joins the lead-in text and the protocol label into one two-style string; a tap anywhere
		// on this view opens the protocol URL in onClick.
		tv_protocol.setText(Utils.getTwoColorSizeStyleString(getResources().getString(R.string.before_user_pro),colorUserProtocol.toString()));
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		et_vercode = (EditText) v.findViewById(R.id.et_vercode);
		et_pwd = (EditText) v.findViewById(R.id.et_pwd);
		btn_register = (Button) v.findViewById(R.id.btn_register);
		get_vercode = (TextView) v.findViewById(R.id.get_vercode);
		tx_country = (TextView) v.findViewById(R.id.tx_country);
		choosee_country = (RelativeLayout)v.findViewById(R.id.choosee_country);
		ll_p = (MyPassLinearLayout) v.findViewById(R.id.ll_p);
		cb_eye = (CheckBox) v.findViewById(R.id.cb_eye);
		backtime = (TextView) v.findViewById(R.id.backtime);
		img_protocol = (CheckBox) v.findViewById(R.id.img_protocol);
        pageNameTV = (TextView) v.findViewById(R.id.page_name_tv);
		pageTipsTV = (TextView) v.findViewById(R.id.page_tips);

        tx_user_email.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		get_vercode.setOnClickListener(this);
		choosee_country.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// The weak-password indicator watches et_pwd with a length of 8, which matches the minimum
		// length that register enforces.
		ll_p.setLength(8);
		ll_p.setEditextListener(et_pwd);
		//设置邮箱注册
		String strRegEmail = getResources().getString(R.string.no_receive_vercode);
		String strRegEmailLast = getResources().getString(R.string.user_email_register);
		// The "didn't receive a code" prompt and the email-registration label share one view;
		// tapping it switches to the email fragment.
		tx_user_email.setText(Utils.getTwoColorSizeStyleString(strRegEmail, strRegEmailLast));
		//当前国家信息填入
		tx_country.setText(countryCode.getCountryName());
		//密码开关键
		cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method moves the cursor, so each branch puts it back
                // at the end of the text.
                if (isChecked) {
                    //显示密码
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String passwordStr = et_pwd.getText().toString().trim();
                    //设置EditText光标位置 为文本末端
                    et_pwd.setSelection(passwordStr.length());
                } else {
                    //隐藏密码
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String passwordStr = et_pwd.getText().toString().trim();
                    //设置EditText光标位置 为文本末端
                    et_pwd.setSelection(passwordStr.length());
                }
            }
        });

        // Binding mode renames the page and the button and swaps the email link text for its bind
        // wording. Every other value keeps the registration labels and hides the tips.
        if(useType == 1){
            pageNameTV.setText(R.string.phone_bind_account);
            pageTipsTV.setVisibility(View.VISIBLE);
            btn_register.setText(R.string.bind);
            strRegEmail = getResources().getString(R.string.no_receive_vercode);
            strRegEmailLast = getResources().getString(R.string.user_email_bind);
            tx_user_email.setText(Utils.getTwoColorSizeStyleString(strRegEmail, strRegEmailLast));
        } else {
            pageTipsTV.setVisibility(View.GONE);
        }
	}

	/**
	 * 广播注册
	 */

	private void regFilter(){
	// The filter matches only the country-choice action, so onReceive sees only that broadcast.
	IntentFilter filter=new IntentFilter();
	filter.addAction("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE");
	// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this runtime
	// receiver; older releases have no such flag.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		context.registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
	} else {
		context.registerReceiver(br,filter);
	}
	isRegFilter=true;
	}
	
	/**
	 * Takes the bean from the "CountryCodeBean" extra, shows its name and replaces countryCode.
	 * Later code requests and registration use the replaced value.
	 */
	BroadcastReceiver br=new BroadcastReceiver() {
	
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			if(intent.getAction().equals("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE")){
                    //接收并设置国家码
                    CountryCode.CountryCodeBean countryCode1=(CountryCode.CountryCodeBean)intent.getSerializableExtra("CountryCodeBean");
                    tx_country.setText(countryCode1.getCountryName());
                    countryCode=countryCode1;
					// If Utils says the chosen country code does not support phone registration,
					// the host activity swaps in the email fragment with that country.
					if(!Utils.isSupportPhoneRegister(countryCode.getCountryCode())){
						mActivity.showRegisterByEmailFrag(countryCode);
					}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// The picker is started with plain startActivity; the chosen country comes back
			// through the broadcast handled by br, not through onActivityResult.
			case R.id.choosee_country:
				MobileStatUtils.onEvent(context,"register_choose_country","register choose country");
				Intent it=new Intent(context,SearchListActivity.class);
			    startActivity(it);
			    break;
			case R.id.btn_register:
			    register();
			    break;
			case R.id.tv_protocol:// 用户协议
                // Opens the URL from Utils.getUserProtocolUrl with an ACTION_VIEW intent, so
                // whichever app handles the URL shows it.
                Uri uri = Uri.parse(Utils.getUserProtocolUrl());
                Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentWeb);
			    break;
			case  R.id.get_vercode:
				//获取验证码
				phone =et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					T.showShort(context, R.string.input_phone);
					return;
				}
				// Country code "86" is checked with isZhMobileNO and every other country with
				// isMobileNO; register applies the same split.
				if("86".equals(countryCode.getCountryCode())) {
					if (!Utils.isZhMobileNO(phone)) {
						T.showShort(context, R.string.phone_format_error);
						return;
					}
				}else {
					if (!Utils.isMobileNO(phone)) {
						T.showShort(context, R.string.phone_format_error);
						return;
					}
				}

                MobileStatUtils.onEvent(context,"phone_register_get_vercode","register get phone vercode");

				String url = WebApiConstants.AddedServer.KEY_VERIFY_PHONE_CODE;
				Intent intent = new Intent(mActivity, PublicWebViewActivity.class);
				intent.putExtra("url",url);
				// REQUEST_CODE ties the result of this page to the branch in onActivityResult that
				// reads the ticket and random string.
				startActivityForResult(intent,REQUEST_CODE);

				break;
			case R.id.tx_user_email:
				//跳转邮箱注册
				mActivity.showRegisterByEmailFrag(countryCode);
				break;
		}
	}

	/**
	 * Sends the country code as an int and the phone number as a long, together with the page's
	 * ticket and random string. The listener maps the server's error code to a toast and dismisses
	 * the loading dialog.
	 */
	private void requestGetPhoneCode(String PhoneNO,String ticket,String randstr){
		SubscriberListener listener = new SubscriberListener<PhoneCodeResult>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onNext(PhoneCodeResult phoneCodeResult) {
				// A server-side toast command takes priority over the error code: its text is
				// shown for a long time and the switch is skipped.
				if(Utils.isTostCmd(phoneCodeResult)){
					if(loadingDialog!=null&&loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						T.showLong(context, Utils.GetToastCMDString(phoneCodeResult));
					}
					return;
				}
				String error = phoneCodeResult.getError_code();
				switch(error){
					case "0":
						// The success work sits inside the dialog check. If the dialog has already
						// closed, for example after its 20-second timeout, the countdown is not
						// restarted.
						if(loadingDialog!=null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							T.showShort(context, R.string.vercode_hassend);
							time = 120;
							setRefreshEnAble();
						}
						break;
					case "999":
						if(loadingDialog!=null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							T.showShort(context, R.string.other_was_checking);
						}

						break;
					// "998" sends the same request again with the same ticket and random string;
					// the dialog stays open for the retry.
					case "998":
						//重新请求
						requestGetPhoneCode(PhoneNO,ticket,randstr);
						break;
					case "10902025":
						//获取验证码太频繁
						if(loadingDialog!=null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							T.showShort(context, R.string.frequently_try_again);
						}
						break;
					// This code broadcasts the session error action app-wide and leaves the dialog
					// alone; it closes on its own timeout unless something else dismisses it.
					case "10902012":
						Intent intent = new Intent();
						intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
						MyApp.app.sendBroadcast(intent);
						break;
					case "10902024":
						//验证码无法发送
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						T.showShort(context, R.string.failed_send_verification_code);
						break;
					case "10902020":
						//手机号被占用
						if(loadingDialog!=null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							T.showShort(context, R.string.phone_number_used);
						}
						break;
					case "10901022":
						if(loadingDialog!=null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							T.showShort(context, R.string.phone_or_email_format_error);
						}
						break;
					// Any unlisted code shows the send-failure text combined with the raw code
					// through getErrorWithCode.
					default:
						if(loadingDialog!=null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							T.showShort(context, Utils.getErrorWithCode(R.string.failed_send_verification_code, phoneCodeResult.getError_code()));
						}
						break;
				}
			}

			@Override
			public void onError(String message, Throwable code) {
				if(loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					T.showShort(context, Utils.getErrorWithCode(R.string.failed_send_verification_code, message));
				}
			}
		};

		// Without a country code, nothing is sent. A parse failure in either number is caught and
		// printed, and no request goes out.
		if (countryCode!=null&&!TextUtils.isEmpty(countryCode.getCountryCode())) {
			try {
				HttpSend.getInstance().getPhoneCodeNew(Integer.parseInt(
						countryCode.getCountryCode()), Long.parseLong(PhoneNO), 0,ticket,randstr,listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call builds a new dialog and replaces the field, so the callbacks always dismiss the
	 * newest one. After 20*1000L = 20000 ms it reports "other was checking". From then on
	 * isShowing is false, so the callbacks skip their dismiss-and-toast branches.
	 */
	private void showLoadingDialog(){
		loadingDialog=new NormalDialog(context,getResources().getString(R.string.registering), "", "", "");
		loadingDialog.setStyle(2);
		loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
			@Override
			public void onTimeOut() {
				T.showShort(context, R.string.other_was_checking);
			}
		});
		loadingDialog.setTimeOut(20*1000L);
		loadingDialog.showDialog();
	}

	/**
	 *  点击注册按钮
	 */
	private void register() {
		// Checks run in this order: empty phone, empty password, empty code, phone format,
		// password rules, protocol box. The first failure shows its toast and returns before any
		// dialog or request.
		phone = et_phone.getText().toString().trim();
		String vercode = et_vercode.getText().toString().trim();
		pwd = et_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			T.showShort(context, R.string.not_empty);
			return;
		}
		if ( TextUtils.isEmpty(pwd)) {
			T.showShort(context, R.string.passwd_not_empty);
			return;
		}
		if (TextUtils.isEmpty(vercode)) {
			T.showShort(context, R.string.input_vercode);
			return;
		}
		if("86".equals(countryCode.getCountryCode())) {
			if (!Utils.isZhMobileNO(phone)) {
				T.showShort(context, R.string.phone_format_error);
				return;
			}
		}else{
			if (!Utils.isMobileNO(phone)) {
				T.showShort(context, R.string.phone_format_error);
				return;
			}
		}

		// A valid password has 8 to 30 characters and is not weak by Utils.isWeakPassword; a
		// 7-character or 31-character password fails here whatever its content.
		if (pwd.length() > 30 || pwd.length() < 8 || Utils.isWeakPassword(pwd)) {
			T.showShort(context, R.string.device_pwd_format_error);
			return;
		}
		if (!img_protocol.isChecked()) {
			T.showShort(context, getString(R.string.confirm_accept_protocol));
			return;
		}
		// The dialog is shown before the branch and stays open across the whole chain of requests;
		// the callbacks close it.
		showLoadingDialog();
		if(useType == 0) {
			verifyPhoneCode(phone, vercode);

		}else if (1 == useType){
			// Binding needs a non-empty country code; without one it returns and sends nothing.
			if(countryCode==null||TextUtils.isEmpty(countryCode.getCountryCode()))return;
			bindPhone(countryCode.getCountryCode(), phone, pwd, vercode);
		}
	}

	/**
	 * 验证 手机 验证码是否正确
	 * @param phoneNO
	 * @param code
	 */
	private void  verifyPhoneCode(final String phoneNO, final String code){
		// The first step of type-0 registration: the code is checked on its own, and only "0" goes
		// on to the seven-argument register. For example, the call is register("1", "", phoneNO,
		// pwd, pwd, code, "1"), with the dialog still open.
		SubscriberListener listener = new SubscriberListener<HttpResult>() {
			@Override
			public void onStart() {

			}

            @Override
            public void onNext(HttpResult httpResult) {
                if (Utils.isTostCmd(httpResult)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(httpResult));
                    }
                    return;
                }
                String error = httpResult.getError_code();
                switch (error) {
                    case "0":
                        //验证通过
                        register("1", "", phoneNO, pwd, pwd, code, "1");
                        break;
                    case "998":
                        //重新请求
                        verifyPhoneCode(phoneNO, code);
                        return;
                    case "10902009":
                        //验证码错误
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.verification_code_error);
                        }
                        break;
                    case "10902010":
                        //超时
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.vfcode_timeout);
                        }
                        break;
                    // A session error is broadcast to the whole app, and the dialog is left open
                    // here.
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
                        }
                        break;
                }
            }

            @Override
			public void onError(String message, Throwable code) {
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// The failure toast is shown whether or not the dialog was still visible.
				T.showShort(context,Utils.getErrorWithCode(R.string.operator_error, message));
			}
		};
		if (countryCode != null && !TextUtils.isEmpty(countryCode.getCountryCode())) {
			HttpSend.getInstance().verifyPhoneCode(countryCode.getCountryCode(), phoneNO, code, listener);
		}
	}

	/**
	 * Its parameters shadow the countryCode and pwd fields, so inside the listener they are the
	 * strings passed in. Success updates the stored active account, and the host activity finishes
	 * the binding.
	 */
	private void bindPhone(final String countryCode,final String phoneNO, final String pwd, String validCode){
		HttpSend.getInstance().bindPhoneAndInitPwd(countryCode, phoneNO, pwd, validCode, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult httpResult) {
                if (Utils.isTostCmd(httpResult)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(httpResult));
                    }
                    return;
                }
                String error = httpResult.getError_code();
                switch (error) {
                    case "0":
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();

                            // Copies the bound number and country code into the active account,
                            // sets reserve to 1 and hands the account and useType to
                            // bindSuccessful. This runs only while the dialog is still showing.
                            Account account = AccountPersist.getInstance().getActiveAccountInfo(mActivity);
                            account.phone = phoneNO;
                            account.countryCode = countryCode;
                            account.reserve = 1;
                            mActivity.bindSuccessful(account, useType);

                        }
                        break;
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    case "10902021":
                        //注册失败,邮件已经被占用
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_used);
                        }
                        break;
                    case "999":
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.other_was_checking);
                        }
                        break;
                    case "10901023":
                        //注册失败,邮箱格式不正确
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_format_error);
                        }
                        break;
                    case "998":
                        //重新请求
                        bindPhone(countryCode, phone, pwd, validCode);
                        return;
                    default:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
                        }
                        break;
                }
            }

            @Override
            public void onError(String message, Throwable code) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, message));
                }
            }
        });
	}

	/**
	 * 手机号注册
	 * @param PhoneNO  手机号
	 * @param Pwd  密码
	 * @param RePwd  密码 重复
	 * @param VerifyCode  验证码
	 * @param IgnoreSafeWarning  忽略安全性
	 */
	private void register(final String VersionFlag,final String Email, final String PhoneNO, final String Pwd, final String RePwd, String VerifyCode, final String IgnoreSafeWarning){
		SubscriberListener listener = new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult httpResult) {
                if (Utils.isTostCmd(httpResult)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(httpResult));
                    }
                    return;
                }
                String error = httpResult.getError_code();

                switch (error) {
                    case "0":
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            //注册成功
                            T.showShort(context, R.string.regist_success);

                            // LoginActivity receives the new credentials under the "username" and
                            // "password" extras; finishing mActivity takes the registration
                            // screens off the back stack.
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("username", PhoneNO);
                            intent.putExtra("password", Pwd);
                            startActivity(intent);
                            mActivity.finish();
                        }
                        break;
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    case "10902021":
                        //注册失败,邮件已经被占用
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_used);
                        }
                        break;
                    case "999":
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.other_was_checking);
                        }
                        break;
                    case "10901023":
                        //注册失败,邮箱格式不正确
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_format_error);
                        }
                        break;
                    case "998":
                        //重新请求
                        register(VersionFlag, Email, PhoneNO, Pwd, RePwd, VerifyCode , IgnoreSafeWarning);
                        return;
                    default:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
                        }
                        break;
                }

            }

            @Override
            public void onError(String message, Throwable code) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, message));
                }
            }
        };
		// Without a country code, nothing is sent and the dialog waits for its timeout.
		if (countryCode!=null&&!TextUtils.isEmpty(countryCode.getCountryCode())) {
			HttpSend.getInstance().register(VersionFlag, Email,countryCode.getCountryCode(), PhoneNO, Pwd, RePwd, VerifyCode, IgnoreSafeWarning, "0", "",listener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback, which ends the self-reposting countdown so
		// it stops touching backtime.
		handler.removeCallbacksAndMessages(null);
		if(isRegFilter){
			// Unregisters on the same context that regFilter used; clearing the flag keeps a
			// second call from unregistering again.
			context.unregisterReceiver(br);
			isRegFilter=false;
		}
	}

	/**
	 * Called when the countdown reaches 0: the code button returns and the countdown label is
	 * removed from the layout.
	 */
	private void setRefreshAble() {
		get_vercode.setVisibility(View.VISIBLE);
		backtime.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE keeps the code button's space in the layout while the "120s" label stands in for
	 * it; the runnable then counts down from 120.
	 */
	private void setRefreshEnAble() {
		time = 120;
		//设置 获取验证码， 120s后统一显示
		get_vercode.setVisibility(View.INVISIBLE);
		backtime.setText("120s");
		backtime.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = "+requestCode+", resultCode = "+resultCode);
		// -1 is Activity.RESULT_OK. Only a successful verification page for REQUEST_CODE supplies
		// the ticket and random string needed by the code request.
		if(requestCode == REQUEST_CODE && resultCode == -1){
			String ticket = data.getStringExtra("ticket");
			String randStr = data.getStringExtra("randstr");
			// The dialog must exist before the request, because every branch of
			// requestGetPhoneCode's listener checks isShowing before it dismisses the dialog or
			// shows a toast.
			showLoadingDialog();
			requestGetPhoneCode(phone,ticket,randStr);
		}
	}
}
