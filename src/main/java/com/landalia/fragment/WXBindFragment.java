/*
 * Links a WeChat, Facebook or LINE profile, handed in through the fragment arguments, to an
 * existing account that the user names with an account and a password. onCreateView keeps the host
 * activity as the context, lets initComponent fill the form from saved values and build a
 * ThirdPartyLoginFactory for whichever profile is present, then registers a receiver for
 * country-choice and account-replacement broadcasts that onDestroy unregisters. Pressing the bind
 * button runs bind(), which checks and normalises the account, shows a loading dialog and hands
 * the work to bindThirdPartyUser. The factory's listener closes the dialog and then either saves
 * the result or turns the error code into a toast.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.landalia.activity.RetPwdActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CountryCode;
import com.landalia.entity.FBLoginResult;
import com.landalia.global.CountryCodeList;
import com.landalia.listener.ThirdLoginListener;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.entity.WeChatInfo;
import com.linecorp.linesdk.LineProfile;
import com.valtano.ThirdPartyType;
import com.valtano.login.ThirdPartyLoginFactory;
import com.dranovio.ieye.R;

public class WXBindFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private EditText et_account, et_pwd;
    private RelativeLayout choosee_country;
    private TextView tx_country, tx_relate_account;
    private Button btn_bind;
    /**
     * The country chosen for the phone prefix; it is set in initComponent, replaced by the
     * country-choice broadcast, and read by the forget-password click and by bind().
     */
    CountryCode.CountryCodeBean countryCode;
    private String recentCode;
    private WeChatInfo wxUserInfo;
    private FBLoginResult fbUserInfo;
    private LineProfile lineProfile;
    /**
     * Stays null when the arguments carry none of the three profiles; onActivityResult and
     * onLoginSuccess check for that before using it.
     */
    private ThirdPartyLoginFactory thirdPartyStatety;
    private TextView tv_forgetpwd;
    /**
     * Records that regFilter ran, so onDestroy only unregisters a receiver that was actually
     * registered.
     */
    private boolean isRegFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE");
        intentFilter.addAction("com.dranovio.ieye.REPLACE_PHONE_LOGIN");
        intentFilter.addAction("com.dranovio.ieye.REPLACE_EMAIL_LOGIN");
        // A receiver registered as not exported gets only broadcasts sent from inside this app,
        // which covers the three actions above.
        ContextCompat.registerReceiver(mContext, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegFilter = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before initComponent and regFilter run, because both use mContext.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_wxbind, container, false);
        initComponent(view);
        regFilter();
        return view;
    }

    public void initComponent(View view) {
        tv_forgetpwd = (TextView) view.findViewById(R.id.tv_forgetpwd);
        tv_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RetPwdActivity.class);
                // Passes the current country so the password-reset screen starts with the same
                // prefix.
                intent.putExtra("countryCode", countryCode);
                startActivity(intent);
            }
        });
        et_account = (EditText) view.findViewById(R.id.et_account);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        String name = Utils.getRecentName(mContext);
        String pwd = Utils.getRecentPwd(mContext);
        choosee_country = (RelativeLayout) view.findViewById(R.id.choosee_country);// 选择国家
        choosee_country.setOnClickListener(this);
        tx_country = (TextView) view.findViewById(R.id.tx_country);
        tx_relate_account = (TextView) view.findViewById(R.id.tx_relate_account);
        recentCode = SharedPreferencesManager.getInstance().getData(mContext,
                "raltara", "recentCode");
        String shorthand = SharedPreferencesManager.getInstance().getData(mContext,
                "raltara",
                "country_shorthand");
        if (!TextUtils.isEmpty(recentCode)) {
            if (TextUtils.isEmpty(shorthand)) {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfoByCode(recentCode);
            } else {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo(shorthand);
            }
            if (countryCode == null) {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo("AD");
            }
        } else {
            countryCode = Utils.getCurrentCountryCodeInfo();
        }
        tx_country.setText(countryCode.getCountryName());
        if (!TextUtils.isEmpty(name)) {
            et_account.setText(name);
        }
        if (!TextUtils.isEmpty(pwd)) {
            et_pwd.setText(pwd);
        }
        btn_bind = (Button) view.findViewById(R.id.btn_bind);

        // getArguments() must be non-null here; missing keys just leave the matching profile null.
        wxUserInfo = (WeChatInfo) getArguments().getSerializable("wxUserInfo");
        fbUserInfo = (FBLoginResult) getArguments().getSerializable("fbUserInfo");
        lineProfile = getArguments().getParcelable("lineProfile");
        // The prompt checks WeChat first, then LINE, then Facebook. The first profile present
        // decides the texts, each built by filling the format string with the app name and the
        // platform name.
        if (wxUserInfo != null) {
            tx_relate_account.setText(String.format(getResources().getString(R.string.relate_account_prompt),
                    getResources().getString(com.vallavel.vol.R.string.app_name), getResources().getString(com.vallavel.vol.R.string.app_name),
                    getResources().getString(com.vallavel.vol.R.string.app_name)));
            btn_bind.setText(String.format(getResources().getString(R.string.login_and_relate_account)));
        } else if (lineProfile != null) {
            tx_relate_account.setText(String.format(getResources().getString(R.string.relative_account_prompt),
                    getResources().getString(com.vallavel.vol.R.string.app_name),
                    getResources().getString(com.vallavel.vol.R.string.app_name),
                    getResources().getString(R.string.share_to_line),
                    getResources().getString(com.vallavel.vol.R.string.app_name)));
            btn_bind.setText(String.format(getResources().getString(R.string.relative_account),
                    getResources().getString(R.string.share_to_line)));

        } else if (fbUserInfo != null) {
            tx_relate_account.setText(String.format(getResources().getString(R.string.relative_account_prompt),
                    getResources().getString(com.vallavel.vol.R.string.app_name), getResources().getString(com.vallavel.vol.R.string.app_name),
                    "Facebook",
                    getResources().getString(com.vallavel.vol.R.string.app_name)));
            btn_bind.setText(String.format(getResources().getString(R.string.relative_account),
                    "Facebook"));
        }
        // The factory is picked in a different order from the prompt: Facebook, then LINE, then
        // WeChat.
        if (fbUserInfo != null) {
            thirdPartyStatety = new ThirdPartyLoginFactory(ThirdPartyType.FACEBOOK);
        } else if (lineProfile != null) {
            thirdPartyStatety = new ThirdPartyLoginFactory(ThirdPartyType.LINE);
        } else if (wxUserInfo != null) {
            thirdPartyStatety = new ThirdPartyLoginFactory(ThirdPartyType.WEIXIN);
        }
        btn_bind.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (thirdPartyStatety != null) {
            // Forwards activity results to the factory so a third-party SDK flow started through
            // it can finish.
            thirdPartyStatety.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent by the country search screen; the bean replaces the displayed name and the code
            // that bind() later uses as the prefix.
            if (intent.getAction().equals("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE")) {
                CountryCode.CountryCodeBean country = (CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean");
                tx_country.setText(country.getCountryName());
                countryCode = country;
            } else if (intent.getAction().equals("com.dranovio.ieye.REPLACE_PHONE_LOGIN")) {
                et_account.setText(intent.getStringExtra("username"));
                et_pwd.setText(intent.getStringExtra("password"));
            } else if (intent.getAction().equals("com.dranovio.ieye.REPLACE_EMAIL_LOGIN")) {
                et_account.setText(intent.getStringExtra("username"));
                et_pwd.setText(intent.getStringExtra("password"));
            }
        }
    };

    public void showThirdPartyLoginDialog() {
        // Reuses an existing dialog, but sets its title and loading state again on each call.
        if (dialog == null)
            dialog = new NormalDialog(mContext);
        dialog.setTitle(mContext.getResources().getString(
                R.string.login_ing));
        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void closeThirdPartyLoginDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the reference makes the next show call build a new dialog.
            dialog = null;
        }
    }

    private void bind() {
        // trim() never returns null, so the null tests below always pass and only emptiness
        // decides which branch runs.
        final String mInputName = et_account.getText().toString().trim();
        final String mInputPwd = et_pwd.getText().toString().trim();
        if (mInputName != null && !mInputName.equals("") && mInputPwd != null && !mInputPwd.equals("")) {
            // The account is accepted only if it is all digits, an email, or starts with '+'. A
            // numeric account starting with '0' is sent unchanged. Other numeric accounts must
            // pass Utils.isMobileNO and then get the prefix. For example, "13800000000" with a
            // country code of 86 becomes "+86-13800000000". Emails are sent unchanged. A '+'
            // account must pass isMobileNOAddCountryCode.
            if (Utils.isNumeric(mInputName) || Utils.isEmail(mInputName) || mInputName.charAt(0) == '+') {
                String userName = mInputName;
                if (Utils.isNumeric(userName)) {
                    if (userName.charAt(0) == '0') {
                    } else {
                        if (!Utils.isMobileNO(userName)) {
                            T.showShort(mContext, R.string.phone_or_email_format_error);
                            return;
                        } else {
                            // 加上国家区号
                            String code = "+" + countryCode.getCountryCode();
                            userName = code + "-" + userName;
                        }
                    }
                } else {
                    if (Utils.isEmail(userName)) {// 邮箱登陆
                    } else {
                        if (Utils.isMobileNOAddCountryCode(userName)) {// 国际号码
                        } else {// 非法邮箱或手机号，手机号只能是数字
                            T.showShort(mContext, R.string.phone_or_email_format_error);
                            return;
                        }
                    }
                }
                // The dialog is shown before the request and is closed only by the listener's
                // onError or onLoginSuccess.
                showThirdPartyLoginDialog();
                // Sends whichever profile is present, checking WeChat, Facebook and LINE in that
                // order, together with the normalised account and the trimmed password.
                if (wxUserInfo != null)
                    bindThirdPartyUser(wxUserInfo, userName, mInputPwd);
                else if (fbUserInfo != null)
                    bindThirdPartyUser(fbUserInfo, userName, mInputPwd);
                else if (lineProfile != null)
                    bindThirdPartyUser(lineProfile, userName, mInputPwd);
            } else {
                T.showShort(mContext, R.string.phone_or_email_format_error);
            }
        } else if ((mInputName == null || mInputName.equals("")) && mInputPwd != null && !mInputPwd.equals("")) {
            T.showShort(mContext, R.string.input_account);
        } else if (mInputName != null && !mInputName.equals("") && (mInputPwd == null || mInputPwd.equals(""))) {
            T.showShort(mContext, R.string.not_empty);
        } else {
            T.showShort(mContext, R.string.not_empty);
        }
    }

    /**
     * The profile is passed untyped; thirdPartyStatety, chosen in initComponent, receives it as
     * given along with the credentials.
     */
    private void bindThirdPartyUser(final Object userInfo, final String mInputName, final String mInputPwd) {
        thirdPartyStatety.onBindUser(userInfo, mInputName, mInputPwd, new ThirdLoginListener<ThirdPartyLoginResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String errorCode, Throwable error) {
                closeThirdPartyLoginDialog();
                // An empty code cannot be matched, so the generic operator-error text is shown
                // with it.
                if (TextUtils.isEmpty(errorCode)) {
                    T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                    return;
                }
                // Codes that Utils marks as toast commands are shown through their own mapped text
                // with the error's message and skip the switch.
                if (Utils.isTostCmd(errorCode)) {
                    T.showShort(mContext, Utils.GetToastCMDString(errorCode, error.getMessage()));
                    return;
                }
                switch (errorCode) {
                    // Code 998 sends the same request again. The dialog was already closed at the
                    // top of onError, so the retry runs without it.
                    case "998":
                        // 重试绑定
                        bindThirdPartyUser(userInfo, mInputName, mInputPwd);
                        break;
                    case "999":
                        T.showShort(mContext, R.string.other_was_checking);
                        break;
                    // 10902005 and 10902003 both mean a wrong password; 10902004 and 10902011 both
                    // mean an unknown account; 10902007 asks for a country code.
                    case "10902005":
                        T.showShort(mContext, R.string.password_error);
                        break;
                    case "10902004":// 用户不存在
                        T.showShort(mContext, R.string.account_no_exist);
                        break;
                    case "10902007":
                        T.showLong(mContext, R.string.input_countrycode);
                        break;
                    case "10902011":
                        T.showShort(mContext, R.string.account_no_exist);
                        break;
                    case "10902003":
                        T.showShort(mContext, R.string.password_error);
                        break;
                    default:
                        T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                        break;
                }
            }

            @Override
            public void onLoginSuccess(ThirdPartyLoginResult params) {
                closeThirdPartyLoginDialog();
                if (thirdPartyStatety != null) {
                    // The result is saved together with the original third-party profile, so the
                    // factory has both the server reply and the linked account.
                    thirdPartyStatety.onSaveUserInfo(getActivity(), params, userInfo);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choosee_country:// 选择国家
                // The search screen reports the chosen country back through the
                // ACTION_COUNTRY_CHOOSE broadcast, not through an activity result.
                startActivity(new Intent(mContext, SearchListActivity.class));
                break;
            case R.id.btn_bind:
                bind();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the same activity context that regFilter used, and resets the flag so
        // this runs only once.
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
    }
}
