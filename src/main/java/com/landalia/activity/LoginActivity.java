/*
 * Runs the sign-in screen: password login through HttpSend, plus third-party sign-in with WeChat,
 * LINE and Facebook through ThirdPartyLoginFactory. onCreate wires the views, restores the saved
 * name, password and country from the "raltara" preferences, registers the broadcast receiver and
 * refreshes the country list. A password login passes through login() to normalise the name,
 * requestLogin() to call the server, and loginSucced() to persist the account, start device sync
 * and open MainActivity. The dialog field, isDialogCanel and isLoginTimeout carry state between
 * the loading dialog and the asynchronous callbacks that finish each attempt.
 */
package com.landalia.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavel.elog.ELog;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.entity.CountryCode;
import com.landalia.entity.FBLoginResult;
import com.landalia.fragment.message.cloud.CloudMsgModelImpl;
import com.landalia.global.AccountPersist;
import com.landalia.global.CheckDeviceUpdateService;
import com.landalia.global.CountryCodeList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.listener.ThirdLoginListener;
import com.landalia.syncdevice.SyncDeviceTaskImpl;
import com.landalia.utils.CheckClickUtil;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.LanguageUtils;
import com.landalia.utils.NotificationManagerUtil;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.ShowNoticeWindowUtil;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.DebugDialog;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.GetCountryCodeListResult;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.entity.WXAccessAndRefreshToken;
import com.libhttp.entity.WeChatInfo;
import com.libhttp.subscribers.SubscriberListener;
import com.linecorp.linesdk.LineProfile;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.P2PSpecial.P2PSpecial;
import com.p2p.core.utils.MobileStatUtils;
import com.p2p.core.utils.MyUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtano.ThirdPartyCallback;
import com.valtano.ThirdPartyType;
import com.valtano.login.ThirdPartyLoginFactory;
import com.valtano.push.comm.PushSPUtils;
import com.dranovio.ieye.R;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * Most clickable views register this activity as their listener, so their taps meet in onClick and
 * are told apart by view id; the clear-name icon and the password-eye checkbox have their own
 * listeners.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private EditText mAccountName;
    private EditText mAccountPwd;

    private Button btn_regist;
    private TextView tv_regist;

    private ImageView iv_logo,iv_line, iv_facebook, iv_wechat, iv_rem_pwd;
    private ImageView iv_arrow;
    private ImageView clearUserIv;
    private RelativeLayout ll_thirdlogin;
    private LinearLayout ll_rempwd;

    private TextView  tv_forgetpwd;
    private Context mContext;


    private TextView tx_country;
    private CheckBox cb_eye;

    /**
     * The selected country for phone logins. initRememberPass sets it from saved preferences, the
     * ACTION_COUNTRY_CHOOSE broadcast replaces it, login() reads its dial code, and the
     * reset-password and registration screens receive it as an extra.
     */
    private CountryCode.CountryCodeBean countryCode;


    /**
     * Trimmed field values captured by login(); loginSucced stores mInputName exactly as typed,
     * without any country prefix added for the request.
     */
    private String mInputName,mInputPwd,recentPwd;

    private String recentCode="", recentName="";

    /**
     * Set only when a bare local mobile number gets the country prefix in login(); loginSucced
     * then also saves recentCode and country_shorthand. Nothing in this class sets it back to
     * false, so it stays true for the life of the activity.
     */
    boolean isMobileLogin = false;
    /**
     * Mirrors the remember-password toggle; loginSucced saves the real password only while this is
     * true and an empty string otherwise.
     */
    boolean isRemPwd = false;
    /**
     * Created on the first WeChat tap and reused for later taps.
     */
    private IWXAPI api;
    /**
     * Strategy for the third-party flow in progress, replaced on every WeChat, LINE or Facebook
     * tap. loginToServer and onActivityResult both go through it, so a tap must have set it before
     * either runs.
     */
    private ThirdPartyLoginFactory thirdPartyStrategy;
    /**
     * Becomes true when the loading dialog is cancelled or times out. Error branches check it to
     * stay silent, and loginSucced returns before navigation when it is set; showDialog resets it
     * for each new attempt.
     */
    private boolean isDialogCanel;
    /**
     * Lets onDestroy unregister the receiver only when regFilter registered it.
     */
    private boolean isRegFilter;

    private boolean isCN;

    /**
     * Dispatches on the action string. regFilter registers the same seven actions, so a new action
     * has to be added both here and to that filter.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dranovio.ieye.REPLACE_EMAIL_LOGIN")) {
                mAccountName.setText(intent.getStringExtra("username"));
                mAccountPwd.setText(intent.getStringExtra("password"));

            } else if (intent.getAction().equals("com.dranovio.ieye.REPLACE_PHONE_LOGIN")) {
                mAccountName.setText(intent.getStringExtra("username"));
                String password = intent.getStringExtra("password");
                if (!TextUtils.isEmpty(password)) {
                    mAccountPwd.setText(password);
                    mAccountPwd.setSelection(password.length());
                }

            } else if (intent.getAction().equals("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE")) {
                // The chosen bean arrives serialized; the label and countryCode change together so
                // that login() prefixes the number with the country the user sees.
                CountryCode.CountryCodeBean bean = (CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean");
                tx_country.setText(bean.getCountryName());
                countryCode = bean;

            } else if (intent.getAction().equals("com.dranovio.ieye.SHOW_WXBIND_NETDIALOG")) {
                ELog.hdl("show wxbind netdialog");
                // Shows the loading dialog while the WeChat binding network step runs;
                // CLOSE_WXBIND_NETDIALOG below closes it again.
                showDialog();
            } else if (intent.getAction().equals("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG")){
                closeThirdPartyLoginDialog();
            } else if (intent.getAction().equals("com.dranovio.ieye.GetAccessTokenTask")){
                // A WeChat authorization code starts the chain getWXAccessToken,
                // getWXRefreshToken, getWXUserInfo and finally loginToServer; each failing step
                // broadcasts CLOSE_WXBIND_NETDIALOG back to this receiver.
                String code = intent.getStringExtra("code");
                getWXAccessToken(code,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET","authorization_code");
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                // On a system locale change the activity hands off to Utils.killYoosee with
                // KillProgressActivity.
                Utils.killYoosee(LoginActivity.this, KillProgressActivity.class);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_login);
        NpcCommon.isShowLocalDevice = true;
        // initComponent must run first: initRememberPass writes into the views it looks up, and
        // the receiver registered by regFilter touches those same views.
        initComponent();
        initRememberPass();
        regFilter();
        // Runs after the views exist because it may show a ConfirmDialog on top of them.
        isLoginAnother();
        getCountryCodeList();
        createNotificationChannel();
        // Stores false through P2PSpecial.saveIsToLogin once this screen is created.
        P2PSpecial.getInstance().saveIsToLogin(false);
        requestAllPermission();
    }

    /**
     * When the running activity receives a new intent, any third-party loading dialog is closed
     * first. Non-empty username and password extras then replace the field contents; missing or
     * empty extras leave the fields as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        closeThirdPartyLoginDialog();
        if (intent!=null && intent.getExtras()!=null && !TextUtils.isEmpty(intent.getExtras().getString("username"))){
            String account=intent.getExtras().getString("username");
            mAccountName.setText(account);
        }
        if (intent!=null && intent.getExtras()!=null && !TextUtils.isEmpty(intent.getExtras().getString("password"))){
            String pwd=intent.getExtras().getString("password");
            mAccountPwd.setText(intent.getExtras().getString("password"));
            mAccountPwd.setSelection(pwd.length());
        }
    }

    /**
     * Requests camera, phone, storage, location and audio permissions one by one through
     * PermissionUtils. The callback's switch has only a default case, so the login flow does not
     * depend on the outcome.
     */
    private void requestAllPermission(){
        PermissionUtils.getPermissionEach(this, new PermissionUtils.OnPermissionEachResult() {
            @Override
            public void onResult(int requestCode, PermissionUtils.PermissionResultType permissionResultType, List<String> granted, List<String> dinied, List<String> permanentlyDinied) {
                switch (permissionResultType) {
                    default:
                        break;
                }
            }
        },
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up the views and attaches listeners. The third-party row is hidden when the package
     * check in Utils fails, and when MyUtils.isZhCn is true the LINE and Facebook icons are
     * hidden, leaving WeChat as the only third-party option.
     */
    public void initComponent() {

        iv_line = (ImageView) findViewById(R.id.iv_line);
        iv_line.setOnClickListener(this);
        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        iv_facebook.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        tv_forgetpwd.setOnClickListener(this);

        mAccountName = (EditText) findViewById(R.id.et_account);

        mAccountPwd = (EditText) findViewById(R.id.et_pwd);

        tv_regist = (TextView) findViewById(R.id.tv_regist);
        // The login button is kept in btn_regist; its view id is btn_login, which is the case
        // onClick switches on.
        btn_regist = (Button) findViewById(R.id.btn_login);
        iv_rem_pwd = (ImageView) findViewById(R.id.iv_remberPwd);

        ll_rempwd = (LinearLayout) findViewById(R.id.ll_rempwd);
        ll_thirdlogin = (RelativeLayout) findViewById(R.id.ll_thirdlogin);
        tx_country = (TextView) findViewById(R.id.tx_country);

        cb_eye = (CheckBox) findViewById(R.id.cb_eye);

        if (!Utils.isYooseePackge()){
            ll_thirdlogin.setVisibility(View.GONE);
        }

        if (MyUtils.isZhCn(this)){
            iv_line.setVisibility(View.GONE);
            iv_facebook.setVisibility(View.GONE);
        }

        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        clearUserIv = (ImageView) findViewById(R.id.clear_user_iv);
        // Starts hidden. The text watcher below is attached before initRememberPass fills the name
        // field, so a restored name fires the watcher and shows the icon.
        clearUserIv.setVisibility(View.GONE);


        ll_rempwd.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tx_country.setOnClickListener(this);
        // Filled from LanguageUtils.isLanguage("CN", this).
        isCN = LanguageUtils.isLanguage("CN", this);


        iv_arrow.setOnClickListener(this);
        iv_logo.setOnClickListener(this);


        // Changing the transformation method moves the cursor, so both branches put the selection
        // back at the end of the trimmed text.
        cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mAccountPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String pass = mAccountPwd.getText().toString().trim();
                    mAccountPwd.setSelection(pass.length());
                }else{
                    mAccountPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String pass = mAccountPwd.getText().toString().trim();
                    mAccountPwd.setSelection(pass.length());
                }
            }
        });

        mAccountName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon visible exactly while the account field holds text,
                // including text set in code.
                if (TextUtils.isEmpty(s)) {
                    clearUserIv.setVisibility(View.GONE);
                } else {
                    clearUserIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearUserIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the watcher above, which hides this icon again.
                mAccountName.setText("");
            }
        });
        // The notice window is shown only when ShowNoticeWindowUtil.showNotice agrees.
        if (ShowNoticeWindowUtil.showNotice(this)) {
            ShowNoticeWindowUtil.showNoticeWindow(this);
        }

    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older systems skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerUtil.getInstance().createNotificationChannel(NotificationManagerUtil.getInstance().getNotificationManager());
        }
    }

    /**
     * Restores the last account. The name and the password each fall back across three keys in
     * turn: the *_emailorphone key that loginSucced writes, then the plain key, then the *_email
     * key. A null or empty value moves on to the next key.
     */
    public void initRememberPass() {
        recentName = SharedPreferencesManager.getInstance().getData(mContext, "raltara",
                "recentName_emailorphone");

        if (recentName == null || "".equals(recentName)) {
            recentName = SharedPreferencesManager.getInstance().getData(mContext, "raltara",
                    "recentName");
        }

        if (recentName == null || "".equals(recentName)) {
            recentName = SharedPreferencesManager.getInstance().getData(mContext, "raltara",
                    "recentName_email");
        }
        recentPwd = SharedPreferencesManager.getInstance().getData(mContext, "raltara",
                "recentPass_emailorphone");
        if (recentPwd == null || "".equals(recentPwd)) {
            recentPwd = SharedPreferencesManager.getInstance().getData(mContext, "raltara",
                    "recentPass");
        }

        if (recentPwd == null || "".equals(recentPwd)) {
            recentPwd = SharedPreferencesManager.getInstance().getData(mContext, "raltara",
                    "recentPass_email");
        }
        // The dial code is saved by loginSucced only after a phone login.
        recentCode = SharedPreferencesManager.getInstance().getData(mContext, "raltara",
                "recentCode");

        // With remember-password off the name is still restored, but the password field is
        // cleared.
        if (SharedPreferencesManager.getInstance().getIsRememberPass(mContext)) {
            isRemPwd = true;
            mAccountName.setText(recentName);
            mAccountPwd.setText(recentPwd);
            iv_rem_pwd.setImageResource(R.drawable.confirm_rember_pwd);

        } else {
            isRemPwd = false;
            mAccountName.setText(recentName);
            mAccountPwd.setText("");
            iv_rem_pwd.setImageResource(R.drawable.cancle_rember_pwd);
        }

        // Country resolution: when a dial code is saved, a saved shorthand is looked up first,
        // else the code itself; if neither matches, the "AD" entry is used. Without a saved code,
        // Utils.getCurrentCountryCodeInfo decides. For example, recentCode "44" with no shorthand
        // leads to getCountryCodeInfoByCode("44").
        String country_sh = SharedPreferencesManager.getInstance().getData(mContext, "raltara",
                "country_shorthand");

        if (!TextUtils.isEmpty(recentCode)) {
            if (TextUtils.isEmpty(country_sh)) {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfoByCode
                        (recentCode);
            } else {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo(country_sh);
            }

            if (countryCode ==null){
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo("AD");
            }

        } else {
            countryCode = Utils.getCurrentCountryCodeInfo();
        }

        // countryCode has to be non-null here; a null from any of the lookups above would throw at
        // getCountryName().
        tx_country.setText(countryCode.getCountryName());

        // Runs last so that focus reflects the text that was just restored.
        showCursorPosition();
    }

    /**
     * Focuses the first empty field. When both fields hold text, it focuses the password with the
     * cursor at its end, ready for submit.
     */
    private void showCursorPosition() {
        String accname = mAccountName.getText().toString().trim();
        String accpwd = mAccountPwd.getText().toString().trim();
        if (TextUtils.isEmpty(accname)) {
            mAccountName.requestFocus();
        } else if (TextUtils.isEmpty(accpwd)) {
            mAccountPwd.requestFocus();
        } else {
            mAccountPwd.requestFocus();
            mAccountPwd.setSelection(accpwd.length());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrow and the country label both open SearchListActivity; a chosen country is
            // applied in the receiver's ACTION_COUNTRY_CHOOSE branch.
            case R.id.iv_arrow://国家码
            case R.id.tx_country://国家码
                MobileStatUtils.onEvent(mContext, "login_choose_country", "login choose ");
                Intent intent01 = new Intent(mContext, SearchListActivity.class);
                startActivity(intent01);
                break;
            case R.id.iv_logo:
                // Each logo tap feeds debug(), which counts rapid taps.
                debug();
                break;
            //记住密码点击事件
            case R.id.ll_rempwd:
                // The toggle only flips the flag and the icon; the choice is persisted by
                // loginSucced, and only after a successful login.
                isRemPwd = !isRemPwd;
                if (isRemPwd == true) {
                    iv_rem_pwd.setImageResource(R.drawable.confirm_rember_pwd);
                } else {
                    iv_rem_pwd.setImageResource(R.drawable.cancle_rember_pwd);
                }
                break;
            case R.id.btn_login://登录

                // Fast repeated taps return here before the statistics event or any request is
                // sent.
                if (CheckClickUtil.isFastDoubleClick()){
                    return;
                }
                MobileStatUtils.onEvent(mContext, "account_login", "account login");
                if (isRemPwd){
                    MobileStatUtils.onEvent(mContext,"remember_pwd","remember pwd");
                }
                Utils.hindKeyBoard(v);
                // When the phone is on a device access point, that network, named by its SSID, is
                // disconnected before login() runs; otherwise login() runs directly.
                String ssid = WifiUtils.getInstance().getConnectWifiName();
                if(WifiUtils.getInstance().isConnectAP()){
                    WifiUtils.getInstance().disConnectWifi(ssid);
                    login();
                    return;
                }
                login();

                break;

            case R.id.tv_forgetpwd://忘记密码
                // Password reset is refused while on a device access point and answers with
                // check_wifi; otherwise the current countryCode goes with the intent.
                if(WifiUtils.getInstance().isConnectAP()){
                    T.showLong(mContext, R.string.check_wifi);
                    return;
                }
                Intent intent = new Intent(LoginActivity.this, RetPwdActivity.class);
                intent.putExtra("countryCode", countryCode);
                startActivity(intent);
                break;

            case R.id.tv_regist://免费注册
                Intent intent1 = new Intent(mContext, RegisterActivity.class);
                intent1.putExtra("countryCode", countryCode);
                startActivity(intent1);
                break;
            case R.id.iv_wechat:

                // Every third-party tap first saves false through PushSPUtils.saveIsBind.
                PushSPUtils.getInstance().saveIsBind(false);
                MobileStatUtils.onEvent(mContext, "wechat_login", "wechat login");
                if (Utils.isWeixinAvilible(this)) {
                    if (api == null) {
                        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                    }
                    ELog.hdl("iv wechat click");

                    // The dialog is shown before the request is sent. This activity continues the
                    // flow when a GetAccessTokenTask broadcast carrying a code arrives.
                    showThirdPartyLoginDialog();
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);

                    // Assigned after sendReq but before the asynchronous token chain can reach
                    // loginToServer, which needs it.
                    thirdPartyStrategy = new ThirdPartyLoginFactory(ThirdPartyType.WEIXIN);
                } else {
                    T.showShort(this, R.string.wechat_not_install);
                }

                break;
            case R.id.iv_line:
                PushSPUtils.getInstance().saveIsBind(false);
                // LINE has no install check. Error and cancel both answer with auth_cancle, and
                // success passes the LineProfile to loginToServer.
                thirdPartyStrategy = new ThirdPartyLoginFactory(ThirdPartyType.LINE);
                thirdPartyStrategy.onStartGrant(this, new ThirdPartyCallback<LineProfile>() {
                    @Override
                    public void onStart() {
                        ELog.hdl("开始授权了");
                    }

                    @Override
                    public void onError(Throwable error) {
                        ELog.hdl("授权出错了" + error);
                        T.showShort(mContext, R.string.auth_cancle);
                    }

                    @Override
                    public void onSuccess(LineProfile obj) {
                        ELog.hdl("授权成功了");
                        loginToServer(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_LOGIN, obj, ThirdPartyType.LINE);
                    }

                    @Override
                    public void onCancel() {
                        ELog.hdl("授权取消了");
                        T.showShort(mContext, R.string.auth_cancle);
                    }
                });

                break;
            case R.id.iv_facebook://现在需要跳转到授权页面
                PushSPUtils.getInstance().saveIsBind(false);
                // Facebook requires an installed app. A cancel produces no message, while an error
                // answers with facebook_oauth_error.
                if (Utils.isFacebookAvilible(LoginActivity.this)) {
                    thirdPartyStrategy = new ThirdPartyLoginFactory(ThirdPartyType.FACEBOOK);
                    thirdPartyStrategy.onStartGrant(LoginActivity.this, new ThirdPartyCallback<FBLoginResult>() {
                        @Override
                        public void onStart() {
                            ELog.hdl("开始授权了");
                        }

                        @Override
                        public void onError(Throwable error) {
                            ELog.hdl("授权出错了" + error);
                            T.showShort(mContext, R.string.facebook_oauth_error);
                        }

                        @Override
                        public void onSuccess(FBLoginResult obj) {
                            ELog.hdl("授权成功了");
                            loginToServer(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_LOGIN, obj, ThirdPartyType.FACEBOOK);
                        }

                        @Override
                        public void onCancel() {
                            ELog.hdl("授权取消了");
                        }
                    });
                } else {
                    T.showShort(LoginActivity.this, R.string.facebook_not_install);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends a third-party profile to the server through the current thirdPartyStrategy. The same
     * loginResult object is reused for retries, for saving user info on success, and, when the
     * server has no such user, for the WXBindActivity extras.
     */
    private void loginToServer(final String option, final Object loginResult, final ThirdPartyType thirdPartyType) {
        ELog.hdl("开始登录到服务器了");
        thirdPartyStrategy.onLoginToServer(option, loginResult, new ThirdLoginListener<ThirdPartyLoginResult>() {
            @Override
            public void onStart() {
                showThirdPartyLoginDialog();
            }

            @Override
            public void onError(String errorCode, Throwable e) {
                ELog.hdl("登录出错了 " + errorCode + "\n" + e);
                closeThirdPartyLoginDialog();
                // An empty error code still reaches operator_error, formatted with that empty
                // code.
                if (TextUtils.isEmpty(errorCode)) {
                    T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                    return;
                }
                if (Utils.isTostCmd(errorCode)) {
                    T.showShort(mContext, Utils.GetToastCMDString(errorCode, e.getMessage()));
                } else {
                    switch (errorCode) {
                        case "999":
                            T.showShort(mContext, R.string.other_was_checking);
                            break;
                        case "998":
                            // A 998 answer starts another identical request with the same
                            // arguments; each further 998 repeats this.
                            loginToServer(option, loginResult, thirdPartyType);
                            break;

                        case "10902004":
                            T.showShort(mContext, R.string.account_no_exist);
                            break;
                        case "10902005":

                            T.showShort(mContext, R.string.password_error);
                            break;
                        case "10902007":
                            T.showLong(mContext, R.string.input_countrycode);
                            break;
                        default:
                            T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));

                            break;
                    }
                }
            }

            @Override
            public void onLoginSuccess(ThirdPartyLoginResult result) {
                ELog.hdl("登录成功了");
                closeThirdPartyLoginDialog();
                // onSaveUserInfo receives both the server result and the original third-party
                // profile.
                thirdPartyStrategy.onSaveUserInfo(LoginActivity.this, result, loginResult);
            }

            @Override
            public void onNoUser() {
                closeThirdPartyLoginDialog();
                ELog.hdl("服务器没有该用户");
                Intent intent = new Intent(LoginActivity.this, WXBindActivity.class);
                Bundle bundle = new Bundle();
                // The cast must match the type that produced loginResult: WEIXIN carries
                // WeChatInfo, FACEBOOK an FBLoginResult, and LINE a LineProfile stored as a
                // Parcelable; any other type is treated like WEIXIN.
                switch (thirdPartyType) {
                    case WEIXIN:
                        bundle.putSerializable("wxUserInfo", (WeChatInfo) loginResult);
                        break;
                    case FACEBOOK:
                        bundle.putSerializable("fbUserInfo", (FBLoginResult) loginResult);
                        break;
                    case LINE:
                        bundle.putParcelable("lineUserInfo", (LineProfile) loginResult);
                        break;
                    default:
                        bundle.putSerializable("wxUserInfo", (WeChatInfo) loginResult);
                        break;
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Validates the typed name and builds the name the server receives. Only trimmed values are
     * checked, so a name or password made only of spaces counts as empty.
     */
    private void login() {
        // Cleared for each attempt so that a timeout or 999 message can appear once for this
        // attempt.
        isLoginTimeout = false;
        mInputName = mAccountName.getText().toString().trim();
        mInputPwd = mAccountPwd.getText().toString().trim();

        // Both empty, or only the password empty, answers with not_empty; an empty name with a
        // filled password answers with input_account.
        if (mInputName == null || mInputName.equals("") || mInputPwd == null || mInputPwd.equals
                ("")) {
            if (mInputName == null || mInputName.equals("")) {
                if (mInputPwd == null || mInputPwd.equals("")) {
                    T.showShort(mContext, R.string.not_empty);
                } else {
                    T.showShort(mContext, R.string.input_account);
                }

            } else if (mInputPwd == null || mInputPwd.equals("")) {
                T.showShort(mContext, R.string.not_empty);
            } else {
                T.showShort(mContext, R.string.not_empty);
            }
        } else {
            // Names that are not numeric, not an email and do not start with '+' are rejected
            // before any request.
            if (!Utils.isNumeric(mInputName) && !Utils.isEmail(mInputName) && mInputName.charAt(0) != '+') {
                T.showShort(mContext, R.string.phone_or_email_format_error);
            } else {
                if (Utils.isNumeric(mInputName)) {
                    // Numeric names starting with '0' are sent as typed only up to 10 characters:
                    // "0123456789" is sent, while "01234567890" answers with account_no_exist
                    // without contacting the server.
                    if (mInputName.charAt(0) == '0') {
                        if (mInputName.length() > 10) {
                            T.showShort(mContext, R.string.account_no_exist);
                        } else {
                            requestLogin(mInputName, mInputPwd);

                        }

                    } else {
                        // Other numeric names must pass Utils.isMobileNO before the country prefix
                        // is added.
                        if (!Utils.isMobileNO(mInputName)) {
                            T.showShort(mContext, R.string.phone_or_email_format_error);
                        } else {
                            isMobileLogin = true;
                            String code = countryCode.getCountryCode();
                            code = "+" + code;
                            // the entered name is kept as typed; only the request carries the country code
                            String loginName = mInputName;
                            // For example, dial code "44" and input "7700900123" give
                            // "+44-7700900123". When the selected country's name is "other", the
                            // bare number is sent unchanged.
                            if (!countryCode.getCountryName().equals("other")) {
                                loginName = code + "-" + mInputName;
                            }
                            requestLogin(loginName, mInputPwd);
                        }

                    }


                } else if (Utils.isEmail(mInputName)) {
                    // Emails are sent unchanged.
                    requestLogin(mInputName, mInputPwd);
                } else {
                    // What remains starts with '+', so the number must already carry its country
                    // code in the form isMobileNOAddCountryCode accepts.
                    if (Utils.isMobileNOAddCountryCode(mInputName)) {
                        requestLogin(mInputName, mInputPwd);
                    } else {
                        T.showShort(mContext, R.string.phone_or_email_format_error);
                    }
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in SDK results come back through this callback and are handed to the strategy;
        // before any third-party tap, thirdPartyStrategy is null and the result is dropped.
        if (thirdPartyStrategy!=null){
            thirdPartyStrategy.onActivityResult(this,requestCode, resultCode, data);
        }
    }
    @Override
    public int getActivityInfo_2() {
        return 2;
    }

    @Override
    protected boolean isSetStatusColor() {
        return true;
    }


    /**
     * Shows the password-login loading dialog, or returns when one is already showing. A new
     * dialog gets a 30-second timeout. Both cancel and timeout set isDialogCanel, which later
     * silences error messages and stops loginSucced before navigation. The timeout message appears
     * only if isLoginTimeout is still false, and setting it stops a later 999 answer from
     * repeating the message.
     */
    public void showDialog() {
        ELog.hdl("showDialog");
        if (dialog != null&&dialog.isShowing())
            return;
        dialog = new NormalDialog(mContext);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogCanel = true;
            }
        });

        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));

        // Skips showing the window when the activity is already finishing.
        if (!isFinishing()) {
            dialog.showLoadingDialog();
        }
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                if (!isLoginTimeout) {
                    T.showShort(mContext, R.string.other_was_checking);
                }
                isLoginTimeout = true;
                isDialogCanel = true;
            }
        });

        dialog.setTimeOut(30000L);
        // Reset last, after the listeners are attached, so the new attempt starts uncancelled.
        isDialogCanel = false;
    }

    /**
     * Unlike showDialog, this reuses an existing dialog instance and attaches no timeout or cancel
     * listener, so isDialogCanel keeps whatever value it had.
     */
    public void showThirdPartyLoginDialog() {
        ELog.hdl("showThirdPartyLoginDialog");
        if (dialog == null) {
            dialog = new NormalDialog(mContext);
        }
        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void closeThirdPartyLoginDialog() {
        if (dialog != null) {
            ELog.hdl("showThirdPartyLoginDialog");
            dialog.dismiss();
            // Nulled so that the next show call builds a fresh dialog instead of reusing a
            // dismissed one.
            dialog = null;
        }
    }


    /**
     * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
     * from other apps are not delivered to it, while system broadcasts such as
     * ACTION_LOCALE_CHANGED still are. Older versions use the plain overload.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.REPLACE_EMAIL_LOGIN");
        filter.addAction("com.dranovio.ieye.REPLACE_PHONE_LOGIN");
        filter.addAction("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE");
        filter.addAction("com.dranovio.ieye.SHOW_WXBIND_NETDIALOG");
        filter.addAction("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG");
        filter.addAction("com.dranovio.ieye.GetAccessTokenTask");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag makes unregistering happen only once and only after a registration.
        if (isRegFilter) {
            unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
        if (debugDialog != null) {
            if (debugDialog.isShowing()) {
                debugDialog.debugDialogDismiss();
            }
        }


    }


    /**
     * Set once a timeout or 999 message has been shown for the current attempt, so each attempt
     * shows that message at most once; login() clears it.
     */
    private boolean isLoginTimeout;
    /**
     * Sends the prepared name and password through HttpSend.login. onStart shows the loading
     * dialog, onNext maps the result's error_code, and onError covers request failures. Most
     * failure branches dismiss and null the dialog, then answer only if the user has not
     * cancelled.
     */
    private void requestLogin(final String username, final String pwd) {
        SubscriberListener loginSubListener = new SubscriberListener<LoginResult>() {

            @Override
            public void onStart() {
                ELog.hdl("requestLogin");
                showDialog();
            }

            @Override
            public void onNext(LoginResult loginResult) {

                // A toast-command result takes precedence over error_code; here the dialog is
                // dismissed only if it is still showing.
                if (Utils.isTostCmd(loginResult)) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                    T.showLong(mContext,Utils.GetToastCMDString(loginResult));
                } else {
                    switch (loginResult.getError_code()) {
                        case "0":
                            // Passes on the raw password so that loginSucced can save it when
                            // remember-password is on.
                            loginSucced(loginResult, pwd);
                            break;
                        case "10902011":
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (!isDialogCanel) {
                                T.showShort(mContext, R.string.account_no_exist);

                            }
                            break;
                        case "10902003":
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (!isDialogCanel) {
                                T.showShort(mContext, R.string.password_error);
                            }
                            break;
                        case "10901023":
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (!isDialogCanel) {
                                T.showShort(mContext, R.string.email_format_error);

                            }
                            break;
                        case "10901022":
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (!isDialogCanel) {
                                T.showShort(mContext, R.string.phone_or_email_format_error);
                            }

                            break;
                        case "999":
                            // The 999 message depends only on isLoginTimeout, not on
                            // isDialogCanel, so it still appears after a cancel unless a timeout
                            // has already shown it.
                            if (!isLoginTimeout) {
                                T.showShort(mContext, R.string.other_was_checking);
                                isLoginTimeout = true;
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            break;
                        case "998":
                            // Retries with the same credentials and leaves the dialog up for the
                            // new request.
                            requestLogin(username, pwd);
                            break;
                        case "10902007":
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (!isDialogCanel) {
                                T.showLong(mContext, R.string.input_countrycode);
                            }
                            break;
                        case "10902012":
                            // Broadcasts SESSION_ID_ERROR app-wide through MyApp.app and leaves
                            // the loading dialog untouched.
                            Intent intent = new Intent();
                            intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        default:
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (!isDialogCanel) {
                                T.showShort(mContext, Utils.getErrorWithCode(R.string.loginfail, loginResult.getError_code()));
                            }
                            break;
                    }
                }

            }

            @Override
            public void onError(String errorCode, Throwable e) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (!isDialogCanel) {
                    // Codes 30401003 and 30401002 answer with net_error_tip, and every other code
                    // is formatted into loginfail. equals is called on errorCode, so a null code
                    // would throw here.
                    if (errorCode.equals("30401003") || errorCode.equals("30401002")) {
                        T.showShort(mContext, getResources().getString(R.string.net_error_tip));
                    } else {
                        T.showShort(mContext, Utils.getErrorWithCode(R.string.loginfail, errorCode));
                    }
                }

            }

        };

        HttpSend.getInstance().login(username, pwd, loginSubListener);
    }

    /**
     * Persists the login before navigating: it copies the debug indexHost to lastIndexHost, then
     * saves the name, the password (only if remembered) and the remember flag, then fills the
     * active Account. After a cancel it stops once the data is saved; otherwise it starts device
     * sync, stamps the sync time and opens MainActivity.
     */
    private void loginSucced(LoginResult loginResult, String pwd) {
        String debugHost = SharedPreferencesManager.getInstance().getData(mContext, "raltara_debug", "indexHost");
        SharedPreferencesManager.getInstance().putData(mContext, "raltara_debug", "lastIndexHost", debugHost);
        PushSPUtils.getInstance().saveIsBind(false);
        if (isMobileLogin) {
            // Read back by initRememberPass to preselect this country on the next launch.
            SharedPreferencesManager.getInstance().putData(mContext, "raltara", "recentCode", countryCode.getCountryCode());
            SharedPreferencesManager.getInstance().putData(mContext, "raltara", "country_shorthand", countryCode.getCountry());

        }
        // The name is stored as typed, for example "7700900123" rather than "+44-7700900123"; the
        // saved country supplies the prefix on the next login.
        SharedPreferencesManager.getInstance().putData(mContext, "raltara", "recentName_emailorphone", mInputName);
        SharedPreferencesManager.getInstance().putData(mContext, "raltara", "recentPass_emailorphone", isRemPwd ? pwd : "");
        SharedPreferencesManager.getInstance().putIsRememberPass(mContext, isRemPwd);



        //保存当前登录账号信息

        String rCode1 = String.valueOf(Long.parseLong(loginResult.getP2PVerifyCode1()));
        // Like rCode1 above, the code is passed through Long.parseLong to drop leading zeros, so
        // "00123" becomes "123". A non-numeric or empty code throws NumberFormatException before
        // the Account is written, though the preferences above are already saved.
        String rCode2 = String.valueOf(Long.parseLong(loginResult.getP2PVerifyCode2()));


        // Reusing the stored Account keeps any fields not set below; a new Account is used only
        // when none is active.
        Account account = AccountPersist.getInstance().getActiveAccountInfo(mContext);

        if (account == null) {
            account = new Account();
        }
        account.three_number = loginResult.getUserID();
        account.phone = loginResult.getPhoneNO();
        account.email = loginResult.getEmail();
        account.sessionId = loginResult.getSessionID();
        account.rCode1 = rCode1;
        account.rCode2 = rCode2;
        account.countryCode = loginResult.getCountryCode();
        account.logintype = "0";
        account.SessionId2 = loginResult.getSessionID2();
        account.nickName = loginResult.getNickName();
        AccountPersist.getInstance().setActiveAccount(mContext, account);


        // Read back after setActiveAccount so that NpcCommon holds the stored user id.
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(mContext).three_number;

        // After a cancel or timeout the account stays saved, but the user remains on this screen
        // and no sync starts.
        if (isDialogCanel){
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // An empty user id skips device sync, but the activity still navigates to MainActivity.
        if (!TextUtils.isEmpty(NpcCommon.mThreeNum)) {
            DeviceSyncSPUtils.build().with(MyApp.app).saveSyncTime("0");
            DeviceSyncSPUtils.build().with(MyApp.app).saveLastUpgradeFlag("1");
            // onCompleted broadcasts loadding.contants and, when VAS is supported, loads VAS
            // permissions. onRetUpgCheckList passes the upgrade list to CheckDeviceUpdateService,
            // and onStart and onError do nothing.
            SyncDeviceTaskImpl.build().with(LoginActivity.this).syncAllDevise(new SyncDeviceListener() {
                @Override
                public void onCompleted() {

                    Log.e(TAG, "onCompleted LOADDING_CONTANTS");
                    Intent intent = new Intent();
                    intent.setAction("com.dranovio.ieye.loadding.contants");
                    mContext.sendBroadcast(intent);

                    if(VasGetInfoUtils.isSupportVas()){
                        loadVasPermission();
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError(String errcode, Throwable e) {

                }

                @Override
                public void onRetUpgCheckList(LoadDeviceResult loadDeviceResult) {
                    CheckDeviceUpdateService.startCheckDeviceUpdate(mContext, loadDeviceResult.getRetUpgCheckList());
                }
            });
        }
        // Runs right after the sync is started, not in its onCompleted, so the stored sync time
        // becomes the current time whatever the sync outcome.
        DeviceSyncSPUtils.build().with(LoginActivity.this).saveSyncTime(String.valueOf(System.currentTimeMillis()));
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so back from MainActivity does not return here.
        finish();

    }

    /**
     * Queries VAS permission for every device at once, and only when the joined device-id string
     * is non-empty; no listener is passed.
     */
    private void loadVasPermission(){
        CloudMsgModelImpl cloudMsgModel = new CloudMsgModelImpl();
        String deviceIdsStr = VasGetInfoUtils.getDeviceIdsStr();
        if(!TextUtils.isEmpty(deviceIdsStr)){
            cloudMsgModel.queryAllDeviceVasPermission(deviceIdsStr, null);
        }
    }

    public void isLoginAnother() {
        // Set by whoever starts this activity with a true LoginAnother extra; the dialog's button
        // only dismisses it.
        boolean isLogin = getIntent().getBooleanExtra("LoginAnother", false);
        if (isLogin) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
            confirmDialog.setTitle(getString(R.string.reminder_login_another));
            confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * First step of the WeChat chain. Only the refresh token from this response is used, and it
     * goes to getWXRefreshToken. An empty token calls this listener's own onError with nulls,
     * which broadcasts CLOSE_WXBIND_NETDIALOG so the receiver closes the loading dialog.
     */
    private void getWXAccessToken(String code, final String appid, String secret, String grant_type){
        HttpSend.getInstance().getWXAccessToken(code, appid, secret, grant_type, new SubscriberListener<WXAccessAndRefreshToken>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(WXAccessAndRefreshToken accessAndRefreshToken) {
                String refreshToken = accessAndRefreshToken.getRefresh_token();

                if (TextUtils.isEmpty(refreshToken)){
                    onError(null,null);
                    return;
                }
                getWXRefreshToken(appid,refreshToken);
            }

            @Override
            public void onError(String errorCode, Throwable e) {
                Intent closeNetdialog = new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG");
                mContext.sendBroadcast(closeNetdialog);
                T.showShort(mContext, R.string.other_was_checking);
            }

        });
    }

    /**
     * Second step. The refreshed response supplies the access token and openid for getWXUserInfo,
     * and an empty access token takes the same close-dialog error path.
     */
    private void getWXRefreshToken(String appid, String refreshToken){
        HttpSend.getInstance().refreshWXToken(appid, refreshToken, "refresh_token", new SubscriberListener<WXAccessAndRefreshToken>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(WXAccessAndRefreshToken accessAndRefreshToke) {
                String accessToken = accessAndRefreshToke.getAccess_token();
                if (TextUtils.isEmpty(accessToken)){
                    onError(null,null);
                    return;
                }
                String openid = accessAndRefreshToke.getOpenid();
                getWXUserInfo(accessToken,openid);
            }

            @Override
            public void onError(String errorCode, Throwable e) {
                Intent closeNetdialog = new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG");
                mContext.sendBroadcast(closeNetdialog);
                T.showShort(mContext, R.string.other_was_checking);
            }
        });

    }

    /**
     * Last step. An empty nickname counts as failure and answers with get_wxinfo_fail. Otherwise
     * the WeChatInfo goes to loginToServer as WEIXIN, and its onNoUser casts it back to
     * WeChatInfo.
     */
    private void getWXUserInfo(String accessToken, String openId){
        HttpSend.getInstance().getWeChatUserInfo(accessToken, openId, new SubscriberListener<WeChatInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(WeChatInfo weChatInfo) {
                if (TextUtils.isEmpty(weChatInfo.getNickname())){
                    onError(null,null);
                    return;
                }
                loginToServer(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_LOGIN,weChatInfo,ThirdPartyType.WEIXIN);

            }

            @Override
            public void onError(String errorCode, Throwable e) {
                Intent closeNetdialog = new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG");
                mContext.sendBroadcast(closeNetdialog);
                T.showShort(mContext, R.string.get_wxinfo_fail);
            }
        });
    }

    private void getCountryCodeList(){
        Long lastTime = SharedPreferencesManager.getInstance().getTime(mContext, "get_country_code_time");
        long now = System.currentTimeMillis();
        // Unboxing the stored Long requires getTime to return a non-null value.
        long old = lastTime;
        // refresh the country code list at most once a day
        if(now - old<=24*60*60*1000){
            return;
        }

        HttpSend.getInstance().getCountryCodeList(new SubscriberListener<GetCountryCodeListResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(GetCountryCodeListResult getCountryCodeResult) {
                // The timestamp is written only when error_code is "0", so a failed fetch is tried
                // again on the next launch.
                if(getCountryCodeResult.getError_code().equals("0")){
                    String countryCodeListStr = getCountryCodeResult.getCountryCodeList();
                    SharedPreferencesManager.getInstance().putCountryCodeList(mContext,countryCodeListStr);
                    SharedPreferencesManager.getInstance().putTime(MyApp.app,"get_country_code_time",System.currentTimeMillis());
                    // Called after the new list is stored in preferences.
                    CountryCodeList.getInstance().getSupportPhoneVerCode();
                }
            }

            @Override
            public void onError(String errorCode, Throwable e) {
            }
        });


    }


    /**
     * The six most recent logo-tap times in uptime milliseconds, oldest at index 0.
     */
    long[] mHits = new long[6];
    /**
     * Each tap shifts the array left and appends the current time. Debug mode opens when the
     * oldest of the last six taps is within 2000 ms, the app is debuggable, and both fields equal
     * "gw" ignoring case. For example, taps at 100, 300, 500, 700, 900 and 1100 give mHits[0]=100,
     * which is greater than 1100-2000.
     */
    public void debug() {
        String username = mAccountName.getText().toString().trim();
        String pwd = mAccountPwd.getText().toString().trim();

        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] > (SystemClock.uptimeMillis() - 2000)) {
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    && "gw".equalsIgnoreCase(username) && "gw".equalsIgnoreCase(pwd)) {//进入debug界面
                showInputDialog();
                T.showShort(mContext, getString(R.string.enter_debug_mode));
            }
        }
    }
    private DebugDialog debugDialog;
    /**
     * The dialog is built once and reused, and it can be closed only through its own buttons.
     * Saved hosts prefill it only at creation, with the value "release" shown as an empty field.
     */
    private void showInputDialog() {
        if (debugDialog == null) {
            debugDialog = new DebugDialog(mContext);
            debugDialog.setCanceledOnTouchOutside(false);
            debugDialog.setCancelable(false);

            String p2pHost = SharedPreferencesManager.getInstance().getData(mContext, "raltara_debug", "p2pHost");
            String indexHost = SharedPreferencesManager.getInstance().getData(mContext, "raltara_debug", "indexHost");
            String addedHost = SharedPreferencesManager.getInstance().getData(mContext, "raltara_debug", "addedServerHost");

            if ("release".equals(indexHost)) {
                indexHost = "";
            }
            if ("release".equals(addedHost)) {
                addedHost = "";
            }
            if (!TextUtils.isEmpty(p2pHost)) {
                debugDialog.setEdtOneText(p2pHost);
            }
            if (!TextUtils.isEmpty(indexHost)) {
                debugDialog.setEdtTwoText(indexHost);
            }
            if (!TextUtils.isEmpty(addedHost)) {
                debugDialog.setEdtThreeText(addedHost);
            }
            debugDialog.setDebugDialogClickListner(debugClickListner);
        }
        debugDialog.debugDialogShow();
    }

    private boolean urlIsIllegal(String altUrl) {
        if (altUrl.contains("|")) {
            String[] urls = altUrl.split("\\|");
            for (int i = 0; i < urls.length; i++) {
                HttpUrl url = HttpUrl.parse(urls[i]);
                if (url == null) {
                    return false;
                }
            }
        } else {
            HttpUrl url = HttpUrl.parse(altUrl);
            if (url == null) {
                return false;
            }
        }
        return true;
    }

    DebugDialog.DebugDialogClickListner debugClickListner = new DebugDialog.DebugDialogClickListner() {
        @Override
        public void onYesClick(Dialog dialog, View v, String p2pHost, String indexHost, String addedHost) {

            // Debug answer: when all three fields are empty it answers with not_empty; otherwise
            // each non-empty host is checked and applied on its own.
            if (TextUtils.isEmpty(p2pHost) && TextUtils.isEmpty(indexHost) && TextUtils.isEmpty(addedHost)) {
                T.showShort(mContext, getString(R.string.not_empty));

            } else {
                if (!TextUtils.isEmpty(p2pHost)) {
                    String p2pDebugHost = p2pHost;
                    // The P2P host list must contain both '|' and '.' before it is passed to
                    // P2PSpecial.setP2PHostList.
                    if (p2pDebugHost.contains("|") && p2pDebugHost.contains(".")) {
                        P2PSpecial.getInstance().setP2PHostList(p2pHost);
                        T.showShort(mContext, getString(R.string.set_scuess_debug));
                    } else {
                        T.showShort(mContext, getString(R.string.input_unlawful));
                    }
                }
                if (!TextUtils.isEmpty(indexHost)) {
                    if (urlIsIllegal(indexHost)) {
                        HttpSend.getInstance().openDebugMode(indexHost);
                        T.showShort(mContext, getString(R.string.set_scuess_debug));

                    } else {

                        T.showShort(mContext, getString(R.string.input_unlawful));

                    }


                }
                if (!TextUtils.isEmpty(addedHost)) {
                    if (urlIsIllegal(addedHost)) {
                        HttpSend.getInstance().openAddedServerDebugMode(addedHost);
                        T.showShort(mContext, getString(R.string.set_scuess_debug));
                    } else {
                        T.showShort(mContext, getString(R.string.input_unlawful));
                    }
                }
            }

            if (debugDialog != null) {
                if (debugDialog.isShowing()) {
                    debugDialog.debugDialogDismiss();
                }
            }

            // All three values are saved as entered, whether they were accepted or not;
            // loginSucced later copies indexHost to lastIndexHost.
            saveDebugHost(p2pHost, indexHost, addedHost);


        }

        @Override
        public void onNoClick(View v, String p2pHost, String indexHost, String addedHost) {
            // Cancel also saves what was typed, so those values are stored in raltara_debug.
            saveDebugHost(p2pHost, indexHost, addedHost);
            if (debugDialog != null) {
                if (debugDialog.isShowing()) {
                    debugDialog.debugDialogDismiss();
                }
            }

        }
    };

    /**
     * Writes all three keys every time, empty strings included, which overwrites any earlier
     * values.
     */
    private void saveDebugHost(String p2pHost, String indexHost, String addedHost) {
        SharedPreferencesManager.getInstance().putData(mContext, "raltara_debug", "p2pHost", p2pHost);
        SharedPreferencesManager.getInstance().putData(mContext, "raltara_debug", "indexHost", indexHost);
        SharedPreferencesManager.getInstance().putData(mContext, "raltara_debug", "addedServerHost", addedHost);
    }

}
