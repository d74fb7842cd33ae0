/*
 * Runs the email sign-up page and, when the "type" argument is 2, a page that binds an email and
 * password to the active account instead. onCreateView reads the country and mode from the
 * arguments, builds the views and registers a receiver for country-choice broadcasts; onDestroy
 * undoes the registration and stops the countdown. Sending a code goes through a stored rate
 * limit, then sendEmailVerCode, whose success updates the limit and starts a 120-second countdown
 * driven by handler and runnable. Pressing the main button validates every field and calls either
 * the server registration or bindEmial. The inherited dialog tracks the send-code request, and
 * loadingDialog tracks registration or binding.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landalia.activity.LoginActivity;
import com.landalia.activity.PublicWebViewActivity;
import com.landalia.activity.RegisterActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.entity.CountryCode;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

/**
 * @function 邮箱注册
 */
public class RegisterByEmailFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreateView; a host of any other type fails that cast. It is used to
     * switch to the phone page, to close itself after a registration and to receive a bound
     * account.
     */
    private RegisterActivity activity;
    private Context context;

    /**
     * Starts as the "countryCode" argument and is replaced by each country broadcast. It decides
     * whether the phone links show, and register() sends nothing unless its code is non-empty.
     */
    CountryCode.CountryCodeBean countryCode;
    /**
     * Written by both the send-code click and register(); sendEmailVerCode reads this field, so it
     * mails whatever address was read last.
     */
    String email;
    String pwd;
    String again_pwd;
    String vercode;
    private TextView tx_user_phone;
    private TextView tv_protocol;
    private RelativeLayout choosee_country;
    private TextView tx_country;
    private EditText et_email;
    private EditText et_pwd;
    private Button btn_register;
    private MyPassLinearLayout ll_p;
    private TextView tx_send_vercode;
    private LinearLayout ll_sended;
    private Button bt_send_vercode;
    private EditText et_vercode;
    private TextView tx_user_phone2;
    private CheckBox cb_eye1;
    private EditText et_again_pwd;
    private CheckBox cb_eye2;
    private TextView tx_agree;
    private CheckBox img_protocol;
    private TextView pageNameTV;
    private TextView pageTipsTV;
    /**
     * Set by regFilter() and cleared on unregister, so onDestroy unregisters the receiver only
     * once and only if it was registered.
     */
    boolean isRegFilter = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment; it runs the countdown ticks.
     */
    private Handler handler = new Handler();
    /**
     * 0 selects registration and 2 selects binding, read from the "type" argument with 0 as
     * default.
     */
    private int useType = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must exist and hold a "countryCode" bean, because initUI reads its name and
        // showOrHindUserPhone reads its code.
        View convertView = inflater.inflate(R.layout.fragment_register_by_email, container, false);
        activity = (RegisterActivity) getActivity();
        context = getActivity();
        countryCode = (CountryCode.CountryCodeBean) getArguments().getSerializable("countryCode");
        useType=getArguments().getInt("type",0);
        // Views must be bound before showOrHindUserPhone changes their visibility.
        initUI(convertView);
        showOrHindUserPhone();
        regFilter();
        return convertView;
    }

    private void initUI(View convertView) {
        tx_user_phone = (TextView) convertView.findViewById(R.id.tx_user_phone);
        tv_protocol = (TextView) convertView.findViewById(R.id.tv_protocol);
        // Wraps the layout's own label text in an underline tag so it reads as a link.
        tv_protocol.setText(Html.fromHtml("<u>" + tv_protocol.getText().toString() + "</u>"));
        choosee_country = (RelativeLayout) convertView.findViewById(R.id.choosee_country);
        tx_country = (TextView) convertView.findViewById(R.id.tx_country);
        et_email = (EditText) convertView.findViewById(R.id.et_email);
        et_pwd = (EditText) convertView.findViewById(R.id.et_pwd);
        btn_register = (Button) convertView.findViewById(R.id.btn_register);
        ll_p = (MyPassLinearLayout) convertView.findViewById(R.id.ll_p);
        tx_send_vercode = (TextView) convertView.findViewById(R.id.tx_send_vercode);
        ll_sended = (LinearLayout) convertView.findViewById(R.id.ll_sended);
        bt_send_vercode = (Button) convertView.findViewById(R.id.bt_send_vercode);
        et_vercode = (EditText) convertView.findViewById(R.id.et_vercode);
        tx_user_phone2 = (TextView) convertView.findViewById(R.id.tx_user_phone2);
        cb_eye1 = (CheckBox) convertView.findViewById(R.id.cb_eye1);
        tx_agree = (TextView) convertView.findViewById(R.id.tx_agree);
        img_protocol = (CheckBox) convertView.findViewById(R.id.img_protocol);
        pageNameTV = (TextView) convertView.findViewById(R.id.page_name_tv);
        pageTipsTV = (TextView) convertView.findViewById(R.id.page_tips);

        tx_user_phone.setOnClickListener(this);
        choosee_country.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        tx_send_vercode.setOnClickListener(this);
        bt_send_vercode.setOnClickListener(this);
        tx_user_phone2.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        // Passes the password field to the strength widget with 8, the same minimum length
        // register() enforces.
        ll_p.setLength(8);
        ll_p.setEditextListener(et_pwd);
        tx_country.setText(countryCode.getCountryName());
        // The countdown row stays hidden until a code has been sent successfully.
        ll_sended.setVisibility(View.GONE);

        //显示或者隐藏密码
        cb_eye1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method resets the cursor, so each branch moves it
                // back. The position is the trimmed length, so for "abc  " (length 5) the cursor
                // lands at 3, before the trailing spaces.
                if (isChecked) {
                    //如果选中，显示密码
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String pwd = et_pwd.getText().toString().trim();
                    et_pwd.setSelection(pwd.length());
                } else {
                    //否则隐藏密码
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String pwd = et_pwd.getText().toString().trim();
                    et_pwd.setSelection(pwd.length());
                }
            }
        });
        // Binding mode relabels the title, both phone links and the button, and shows the extra
        // tip; every other mode hides the tip.
        if (2 == useType) {
            pageNameTV.setText(R.string.email_bind_account);
            tx_user_phone2.setText(R.string.user_phone_bind);
            tx_user_phone.setText(R.string.user_phone_bind);
            pageTipsTV.setVisibility(View.VISIBLE);
            btn_register.setText(R.string.bind);
        }else{
            pageTipsTV.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the activity context captured in onCreateView; the matching unregister in onDestroy
     * uses the same context.
     */
    private void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE");
        context.registerReceiver(br, intentFilter);
        isRegFilter = true;
    }

    /*
        显示或隐藏普通注册
     */
    private void showOrHindUserPhone() {
        //注册用户名(首先判断该国家是否支持普通注册)
        if (Utils.isSupportPhoneRegister(countryCode.getCountryCode())) {
            //支持,显示
            tx_user_phone.setVisibility(View.VISIBLE);
            // Both phone links follow the same rule, so either one can switch to phone
            // registration.
            tx_user_phone2.setVisibility(View.VISIBLE);
        } else {
            //不支持,隐藏
            tx_user_phone.setVisibility(View.GONE);
            tx_user_phone2.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; only views given this listener in initUI reach it.
        switch (v.getId()) {
            //选择国家
            case R.id.choosee_country:
                startActivity(new Intent(context, SearchListActivity.class));
                break;
            case R.id.tx_send_vercode://发送邮箱验证
            case R.id.bt_send_vercode:
                // Stored in the field rather than a local because sendEmailVerCode reads the
                // field.
                email = et_email.getText().toString().trim();//邮箱
                if (TextUtils.isEmpty(email)) {
                    T.showShort(context, R.string.input_email);
                    return;
                } else if (!Utils.isEmail(email)) {
                    T.showShort(context, R.string.email_format_error);
                    return;
                }
                // Rate limit: five or more sends while less than 30 minutes (1,800,000 ms) have
                // passed since the stored window start blocks the request. For example, with count
                // 5 and a window opened 10 minutes ago the toast shows; after 31 minutes the
                // request goes through. This local count shadows the countdown field of the same
                // name.
                int count = SharedPreferencesManager.getInstance().getIntCount(context, "get_email_vercode_COUNT");
                long time = SharedPreferencesManager.getInstance().getTime(context, "get_email_vercode_time");
                long currentTime = System.currentTimeMillis();
                if (count >= 5 && (currentTime - time < 30 * 60 * 1000)) {
                    T.showShort(context, R.string.frequently_try_again);
                    return;
                }
                // A 20,000 ms timeout toasts a busy message and canceling does nothing; the
                // request is sent right after, and its callbacks close this dialog.
                showLoadingDialog(0, new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        T.showShort(context, R.string.other_was_checking);
                    }
                }, new NormalDialog.OnCustomCancelListner() {
                    @Override
                    public void onCancle(int mode) {
                    }
                }, 20000L);
                sendEmailVerCode();
                break;
            case R.id.btn_register://点击注册
                register();
                break;

            case R.id.tx_user_phone:
            case R.id.tx_user_phone2:
                // Hands the current country to the host so the phone page opens with the same
                // selection.
                activity.showRegisterByPhoneFrag(countryCode);
                break;
            //用户协议
            case R.id.tv_protocol: {
                // Opens the protocol address from Utils in whatever app handles ACTION_VIEW for
                // that URI.
                Uri uri = Uri.parse(Utils.getUserProtocolUrl());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            }
            case R.id.tx_agree:
                //webview
                Intent intent = new Intent(context, PublicWebViewActivity.class);
                intent.putExtra("url", "http://faq.vendor.example/protocol/index.html");
                intent.putExtra("title", getResources().getString(R.string.user_protocol));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the send-code success callback, which may run after the fragment has left its
     * activity.
     */
    private void sendVercodeUI() {
        // A reply that arrives after the page is gone starts no countdown.
        if (!isAdded()) {
            return;
        }
        // Shows the countdown row and hides the send button and second phone link, so the user
        // cannot request again until the countdown finishes.
        ll_sended.setVisibility(View.VISIBLE);
        bt_send_vercode.setVisibility(View.GONE);
        tx_user_phone2.setVisibility(View.GONE);
        // Resetting to 120 makes a resend restart the full countdown; the first tick, one second
        // later, shows "119s".
        count = 120;
        tx_send_vercode.setClickable(false);
        handler.postDelayed(runnable, 1000L);
    }

    /**
     * Countdown seconds shared by sendVercodeUI and the runnable; the locals named count in
     * onClick and in the send callback shadow it.
     */
    private int count = 120;
    /**
     * Each tick lowers count and, while it is above zero, shows it and posts itself again one
     * second later. After 120 ticks count reaches 0, the label reads the resend text and tapping
     * it is allowed again. onDestroy removes pending ticks so none touches the views afterwards.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count > 0) {
                tx_send_vercode.setText(count + "s");
                handler.postDelayed(runnable, 1000L);
            } else {
                tx_send_vercode.setText(getResources().getString(R.string.repeate_send));
                tx_send_vercode.setClickable(true);
            }
        }
    };


    /**
     * 接收选择的国家
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        // Reached for any broadcast with the registered action; it expects a "CountryCodeBean"
        // extra.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE")) {
                CountryCode.CountryCodeBean countryCode = (CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean");
                tx_country.setText(countryCode.getCountryName());
                // The outer field is updated before showOrHindUserPhone, which reads the field and
                // not this local.
                RegisterByEmailFrag.this.countryCode = countryCode;
                showOrHindUserPhone();
                //刷新注册界面
                if (Utils.isSupportPhoneRegister(RegisterByEmailFrag.this.countryCode.getCountryCode())) {
                    activity.showRegisterByPhoneFrag(RegisterByEmailFrag.this.countryCode);
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws, hence the flag check.
        if(isRegFilter){
            context.unregisterReceiver(br);
            isRegFilter = false;
        }
        // Drops a pending countdown tick so it does not run on a destroyed view.
        handler.removeCallbacks(runnable);
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops: empty email,
     * empty password, bad email format, empty code, password length outside 8 to 30 or a weak
     * password, then an unchecked protocol box. For example, a 7-character password fails, 30
     * characters pass the length test and 31 fail.
     */
    private void register(){
        email = et_email.getText().toString().trim();//邮箱
        pwd = et_pwd.getText().toString().trim();
        vercode = et_vercode.getText().toString().trim();
        //输入检查
        if (TextUtils.isEmpty(email)) {
            T.showShort(context, R.string.not_empty);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            T.showShort(context, R.string.passwd_not_empty);
            return;
        }
        if (!Utils.isEmail(email)) {
            T.showShort(context, R.string.email_format_error);
            return;
        }
        if (TextUtils.isEmpty(vercode)) {
            T.showShort(context, R.string.input_vercode);
            return;
        }
        if (pwd.length() > 30 || pwd.length() < 8 || Utils.isWeakPassword(pwd)) {
            T.showShort(context, R.string.device_pwd_format_error);
            return;
        }
        //是否接受协议
        if (!img_protocol.isChecked()) {
            T.showShort(context, getString(R.string.confirm_accept_protocol));
            return;
        }

        // Logs an analytics event only after every check has passed.
        MobileStatUtils.onEvent(context, "china_email_register", "china email register");

        // Shows the dialog before branching; the success and error callbacks of register and
        // bindEmial close it.
        showLoadingDialog();
        if (useType == 0) {
            //注册
            register("1", email, "", pwd, pwd, "", "1", "1", vercode);
        }else if (2 == useType) {
            bindEmial(email, pwd, vercode);
        }
    }
    /**
     * Kept apart from the inherited dialog: registration and binding callbacks close this one,
     * while the send-code callbacks close the other.
     */
    NormalDialog loadingDialog;
    private void showLoadingDialog(){
        // Style 2 with a 20,000 ms timeout that toasts a busy message; the pending request is not
        // canceled.
        loadingDialog = new NormalDialog(context,
                getResources().getString(R.string.registering), "", "", "");
        loadingDialog.setStyle(2);
        loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(context, R.string.other_was_checking);
            }
        });
        loadingDialog.setTimeOut(20000L);
        loadingDialog.showDialog();

    }

    /*
        检查账户是否存在没有被占用
     */
    private void checkAccountExist(final String account){
        // Server replies are handled in order: a toast command first, then by error code. Code
        // 10902011 sends an email code, 10902012 broadcasts a session error app-wide, and 998
        // repeats the same check with no retry limit. Every other code closes the inherited dialog
        // and shows a message.
        SubscriberListener subscriberListener = new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult result) {
                // The toast text appears only if the dialog is still open, so a reply after the
                // timeout shows nothing.
                if (Utils.isTostCmd(result)) {
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                    return;
                }
                switch (result.getError_code()) {
                    case "10902020":
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        T.showShort(context, R.string.phone_number_used);
                        break;
                    case "10902021":
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        T.showShort(context, R.string.email_used);
                        break;
                    case "10901023":
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        T.showShort(context, R.string.email_format_error);
                        break;
                    case "10902011":
                        //重新发送邮箱验证码
                        sendEmailVerCode();
                        break;
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    case "999":
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        T.showShort(context, R.string.other_was_checking);
                        break;
                    case "998":
                        checkAccountExist(account);
                        break;
                    default:
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Inserts the raw server code into the localized failure message.
                        String mess = String.format(getResources().getString(R.string.get_userinfo_fail),result.getError_code());
                        T.showShort(context, mess);
                        break;
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String mess = String.format(getResources().getString(R.string.get_userinfo_fail),error_code);
                T.showShort(context, mess);
            }
        };
        HttpSend.getInstance().checkAccountExist(account,subscriberListener);
    }


    private void register(String VersionFlag, final String Email, final String PhoneNO, final String Pwd,
                          String RePwd, final String VerifyCode, String IgnoreSafeWarning, String IsValidMail, String MailCode) {
        // Every outcome that closes loadingDialog acts only while it is still showing, so a reply
        // that arrives after the 20-second timeout produces no toast and no navigation.
        SubscriberListener subscriberListener = new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult result) {
                if (Utils.isTostCmd(result)) {
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                    return;
                }
                switch (result.getError_code()) {
                    case "0"://成功
                        // On success the email and password go to LoginActivity as extras, and the
                        // host activity is finished so going back does not return to sign-up.
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.regist_success);
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            intent.putExtra("username", Email);
                            intent.putExtra("password", Pwd);
                            startActivity(intent);
                            activity.finish();
                        }
                        break;
                    case "998":
                        // Code 998 sends the identical request again with no retry limit; the
                        // dialog stays open across retries.
                        register(VersionFlag, Email, PhoneNO, Pwd, RePwd, VerifyCode, IgnoreSafeWarning, IsValidMail, MailCode);
                        break;
                    case "10902021":
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_used);
                        }
                        break;
                    case "10901023":
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_format_error);
                        }
                        break;
                    case "10902012":
                        // Session errors are broadcast app-wide and leave the dialog open until
                        // its timeout.
                        Intent intentTmp = new Intent();
                        intentTmp.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intentTmp);
                        break;
                    case "999":
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.other_was_checking);
                        }
                        break;
                    case "10902030":
                        // Codes 10902030 and 10902029 report an expired and a wrong verification
                        // code.
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.vfcode_timeout);
                        }
                        break;
                    case "10902029":
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.verification_code_error);
                        }
                        break;
                    default:
                        if(loadingDialog != null && loadingDialog.isShowing()) {

                            loadingDialog.dismiss();
                            // Any unlisted code is shown inside the operator error message.
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        }
                        break;
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                }
            }
        };
        //国家的国码不能为空
        if (countryCode != null && !TextUtils.isEmpty(countryCode.getCountryCode())) {
            // Sent only when the country code is present; otherwise nothing is sent and the dialog
            // stays until its timeout. The phone slot and one other slot get empty strings, not
            // the PhoneNO and VerifyCode parameters.
            HttpSend.getInstance().register(VersionFlag, Email, "", "", Pwd, RePwd, VerifyCode, IgnoreSafeWarning, IsValidMail, MailCode, subscriberListener);
        }
    }
    private void bindEmial(final String email, final String pwd, final String vercode){
        // Sends the email, password and code in one call; the replies follow the same pattern as
        // register, including retry on 998.
        HttpSend.getInstance().bindEmailAndInitPwd(email, pwd, vercode, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onNext(HttpResult result) {
                if (Utils.isTostCmd(result)) {
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                    return;
                }
                switch (result.getError_code()) {
                    case "0"://成功
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            // A missing host ends the handler after the dialog closes, so no
                            // account is changed.
                            if (activity==null){
                                return;
                            }
                            //绑定邮箱
                            Account account=AccountPersist.getInstance().getActiveAccountInfo(activity);
                            account.email=email;
                            account.emailValided="1";
                            account.reserve=1;
                            activity.bindSuccessful(account,useType);
                        }
                        break;
                    case "998":
                        // Repeats the binding with the same values and no retry limit.
                        bindEmial(email, pwd, vercode);
                        break;
                    case "10902021":
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_used);
                        }
                        break;
                    case "10901023":
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.email_format_error);
                        }
                        break;
                    case "10902012":
                        Intent intentTmp = new Intent();
                        intentTmp.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intentTmp);
                        break;
                    case "999":
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, R.string.other_was_checking);
                        }
                        break;
                    default:
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        }
                        break;
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                }
            }
        });
    }

    private void sendEmailVerCode() {
        // Sends to the email field as last read, so the address must be set before this call.
        HttpSend.getInstance().sendEmailVercode(email, "0", new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult result) {
                if (Utils.isTostCmd(result)) {
                    // Clearing the reference after dismissal makes later callbacks skip the dialog
                    // branches.
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                    return;
                }
                switch (result.getError_code()) {
                    case "0"://成功

                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        // If more than 30 minutes have passed since the window start, a new window
                        // opens now with count 0; otherwise the count goes up by one. Starting
                        // from a fresh window, sends two to six raise the count to 1 through 5,
                        // and the seventh click within 30 minutes is blocked in onClick.
                        long time = SharedPreferencesManager.getInstance().getTime(context, "get_email_vercode_time");
                        int count = SharedPreferencesManager.getInstance().getIntCount(context, "get_email_vercode_COUNT");
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - time > 30 * 60 * 1000) {
                            SharedPreferencesManager.getInstance().putTime(context, "get_email_vercode_time", currentTime);
                            SharedPreferencesManager.getInstance().putIntCount(context, "get_email_vercode_COUNT", 0);
                        } else {
                            SharedPreferencesManager.getInstance().putIntCount(context, "get_email_vercode_COUNT", count + 1);
                        }
                        // Starts the countdown only after the counter is stored; sendVercodeUI
                        // itself does nothing if the fragment is detached.
                        sendVercodeUI();
                        break;
                    case "10901023":
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                            T.showShort(context, R.string.email_end);
                        }
                        break;
                    // Both codes show the same too-frequent message as the local limit in onClick.
                    case "10902027":
                    case "10902028":
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                            T.showShort(context, R.string.frequently_try_again);
                        }
                        break;
                    case "10902021":
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                            T.showShort(context, R.string.email_used);
                        }
                        break;
                    default:
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                            T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        }
                        break;
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                // A network or transport failure shows the code inside the operator error message,
                // but only if the dialog is still open.
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                }
            }
        });
    }
}
