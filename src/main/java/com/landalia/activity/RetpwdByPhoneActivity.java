/*
 * Finishes a password reset for an account identified by phone number. It shows the number with
 * its country code, runs a 120-second resend countdown, and lets the user request a new SMS code
 * and submit a new password. Requesting a code goes through PublicWebViewActivity, and the ticket
 * and randstr it returns feed the code request; a successful request stores accountID and vkey.
 * Submitting validates the inputs, opens a loading dialog, checks the typed code with accountID
 * and vkey, then sends MD5 hashes of the new password, with each server step branching on its
 * error code string. The shared dialog field is closed by each outcome that ends the chain, and a
 * successful reset broadcasts the credentials inside the app and closes the screen.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landalia.entity.CountryCode;
import com.landalia.global.MyApp;
import com.landalia.global.WebApiConstants;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.CheckPhoneVKeyResult;
import com.libhttp.entity.GetAccountByPhoneNoResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.PhoneCodeResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MD5;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

/**
 * 根据手机号找回密码
 */
public class RetpwdByPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * accountID and vkey are set only by a successful code request in getAccountByPhoneNO; both
     * are sent with the code check and the reset, and while vkey is empty resetPwd refuses to
     * submit.
     */
    private int accountID;
    private String vkey;
    private ImageView iv_back;
    private MyPassLinearLayout ll_p;
    private EditText et_pwd, et_conpwd, et_conmsg;
    private TextView et_account, backtime, iv_refresh;
    private Button btn_get_back;
    /**
     * Phone number from the "phone" extra; it is displayed, sent as the phone number in both
     * server calls, and broadcast as the username after a successful reset.
     */
    private String account;
    private String pwd, conpwd, conmsg;
    private GetAccountByPhoneNoResult accountByPhoneNOResult;
    /**
     * Seconds left before a new code may be requested; the countdown runnable lowers it by one per
     * second, so 120 reaches 0 after 120 ticks.
     */
    private int time = 120;
    private Handler handler = new Handler();
    private Context mContext;
    /**
     * Counts successful code requests made from this screen; it is never reset.
     */
    private int verTime = 0;
    /**
     * Request code for the verification web page, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 102;
    private CountryCode.CountryCodeBean countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_retpwd_by_phone);
        // Both extras are required: a missing bundle throws here, and a missing countryCode throws
        // in initCompenet when the number is formatted.
        account = getIntent().getExtras().getString("phone");
        countryCode = (CountryCode.CountryCodeBean) getIntent().getExtras().getSerializable("countryCode");
        initCompenet();
        // The countdown starts at 120 as soon as the screen opens, so the refresh button stays
        // hidden for the first two minutes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (time > 0) {
                    time--;
                    // At the tick that reaches 0 the refresh button is shown and the countdown
                    // text hidden; "0s" is still written to the hidden view.
                    if (time == 0) {
                        setRefreshAble();
                    }
                    backtime.setText(time + "s");
                }
                // The runnable reposts itself even once time is 0 and then does nothing, so when
                // setRefreshEnAble sets time back to 120 the countdown resumes without a new post;
                // onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void setRefreshAble() {
        iv_refresh.setVisibility(View.VISIBLE);
        backtime.setVisibility(View.GONE);
    }

    /**
     * Called only after a code is sent successfully; INVISIBLE keeps the refresh button's layout
     * space while the countdown shows again.
     */
    private void setRefreshEnAble() {
        time = 120;
        iv_refresh.setVisibility(View.INVISIBLE);
        backtime.setText("120s");
        backtime.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    public void initCompenet() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_conpwd = (EditText) findViewById(R.id.et_conpwd);
        et_conmsg = (EditText) findViewById(R.id.et_conmsg);
        ll_p = (MyPassLinearLayout) findViewById(R.id.ll_p);
        et_conmsg.requestFocus();
        btn_get_back = (Button) findViewById(R.id.btn_get_back);
        et_account = (TextView) findViewById(R.id.et_account);
        backtime = (TextView) findViewById(R.id.backtime);
        iv_refresh = (TextView) findViewById(R.id.iv_refresh);
        btn_get_back.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        backtime.setOnClickListener(this);
        // The custom password layout is given the value 8 and tied to the password field; the same
        // 8 is the minimum length that resetPwd enforces.
        ll_p.setLength(8);
        ll_p.setEditextListener(et_pwd);
        // With country code "44" and account "7700900123" the field reads "+44-7700900123".
        et_account.setText("+" + countryCode.getCountryCode() + "-" + account);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back asks for confirmation: No only dismisses the dialog, Yes finishes the
                // screen and drops any code already requested.
                final ConfirmOrCancelDialog confirmOrCancelDialog = new ConfirmOrCancelDialog(mContext);
                confirmOrCancelDialog.setTitle(R.string.give_up_retpwd);
                confirmOrCancelDialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmOrCancelDialog.dismiss();
                    }
                });
                confirmOrCancelDialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                confirmOrCancelDialog.show();
                break;
            case R.id.iv_refresh:
                // The analytics event is logged before the verification page opens, so it counts
                // attempts, not successful sends.
                MobileStatUtils.onEvent(mContext, "retrieve_pwd_get_vercode", "retrieve pwd get vercode");
                getPhoneCode();
                break;
            case R.id.btn_get_back:
                resetPwd(v);
                break;
        }
    }

    private void getPhoneCode() {
        String url = WebApiConstants.AddedServer.KEY_VERIFY_PHONE_CODE;
        // The web page performs the verification step; its ticket and randstr come back through
        // onActivityResult and are needed before any code can be requested.
        Intent intent = new Intent(RetpwdByPhoneActivity.this, PublicWebViewActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Requests an SMS code for the number with the ticket and randstr from the web page, and on
     * error code "0" stores the id and key used later by the check and reset steps.
     */
    private void getAccountByPhoneNO(final CountryCode.CountryCodeBean countryCode, final String phoneNo, final String ticket, final String randstr) {
        SubscriberListener subscriberListener = new SubscriberListener<PhoneCodeResult>() {
            @Override
            public void onError(String msg, Throwable e) {
                T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, msg));
            }

            @Override
            public void onNext(PhoneCodeResult accountByPhoneNOResult) {
                String errorCode = accountByPhoneNOResult.getError_code();
                switch (errorCode) {
                    case "0":
                        T.showShort(mContext, R.string.vercode_hassend);
                        accountID = accountByPhoneNOResult.getId();
                        vkey = accountByPhoneNOResult.getvKey();
                        verTime++;
                        // The first success makes verTime 1 and logs nothing; the second makes it
                        // 2 and logs "sendmsgfail", as does each success after that.
                        if (verTime >= 2) {
                            MobileStatUtils.onEvent(mContext, "sendmsgfail", "send message failed in RetpwdByPhoneActivity");
                        }
                        setRefreshEnAble();
                        break;
                    case "10902011":
                        T.showShort(mContext, R.string.account_no_exist);
                        break;
                    case "999":
                        T.showShort(mContext, R.string.other_was_checking);
                        break;
                    case "10902012":
                        // No toast for this code; the app-wide session-error broadcast is sent
                        // through the application object.
                        Intent broadcast = new Intent();
                        broadcast.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(broadcast);
                        break;
                    case "10902020":
                        T.showShort(mContext, R.string.get_verification_code_error);
                        break;
                    case "10902025":
                        T.showShort(mContext, R.string.frequently_try_again);
                        break;
                    //请求电话验证码失败:传入的电话号码格式有误
                    case "10901022":
                        T.showShort(mContext, R.string.phone_or_email_format_error);
                        break;
                    // "998" resends the identical request with the same ticket and randstr, with
                    // no limit on the number of repeats.
                    case "998":
                        getAccountByPhoneNO(countryCode, phoneNo, ticket, randstr);
                        break;
                    default:
                        T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                        break;
                }
            }

            @Override
            public void onStart() {

            }
        };
        // A country code or phone number that is not a plain number, such as one with spaces or
        // dashes, makes the parse throw; the exception is only printed, so no request is sent and
        // no message appears.
        try {
            HttpSend.getInstance().getPhoneCodeNew(Integer.parseInt(countryCode.getCountryCode()), Long.parseLong(phoneNo), 1, ticket, randstr, subscriberListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the code field again rather than using conmsg, and sends the stored accountID and vkey
     * from the last successful code request.
     */
    public void checkCode() {
        String code = et_conmsg.getText().toString();
        getCheckPhoneVKey(String.valueOf(accountID), vkey, countryCode, account, code);
    }


    /**
     * Checks the typed SMS code; on success it chains into requestResetPwd while the loading
     * dialog from resetPwd stays open, and every other outcome except "998" closes the dialog.
     */
    private void getCheckPhoneVKey(final String id, final String vKey, final CountryCode.CountryCodeBean countryCode, final String phoneNo,
                                   final String phoneVerifyCode
    ) {
        SubscriberListener subscriberListener = new SubscriberListener<CheckPhoneVKeyResult>() {
            @Override
            public void onError(String msg, Throwable e) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, msg));
            }

            @Override
            public void onNext(CheckPhoneVKeyResult checkPhoneVKeyResult) {
                String errorCode = checkPhoneVKeyResult.getError_code();
                switch (errorCode) {
                    case "0":
                        // The reset uses the accountID, vkey, pwd and conpwd fields captured by
                        // resetPwd, not this method's parameters.
                        requestResetPwd(String.valueOf(accountID), vkey, pwd, conpwd);
                        break;
                    case "10902009":
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        T.showShort(mContext, R.string.vfcode_error);
                        break;
                    case "10902010":
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        T.showShort(mContext, R.string.vfcode_timeout);
                        break;
                    case "999":
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        T.showShort(mContext, R.string.other_was_checking);
                        break;
                    case "10902012":
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        Intent broadcast = new Intent();
                        broadcast.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(broadcast);
                        break;
                    case "998":
                        // A retry keeps the dialog open; it is closed by whichever later call ends
                        // the chain, or by its own 20-second timeout toast.
                        getCheckPhoneVKey(id, vKey, countryCode, phoneNo, phoneVerifyCode);
                        break;
                    default:
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                        break;
                }
            }

            @Override
            public void onStart() {

            }
        };
        // Unlike the code request, the country code is passed here as its string, without parsing.
        HttpSend.getInstance().getCheckPhoneVKey(id, vKey, countryCode.getCountryCode(), phoneNo, phoneVerifyCode, subscriberListener);
    }


    /**
     * Checks run in this order and the first failure shows its message and returns: a code was
     * requested, then the code, password and confirmation are non-empty, then the password format,
     * then the two passwords match.
     */
    public void resetPwd(View v) {
        Utils.hindKeyBoard(v);
        pwd = et_pwd.getText().toString();
        conpwd = et_conpwd.getText().toString();
        conmsg = et_conmsg.getText().toString();
        // An empty vkey means no code request has succeeded in this screen, even if the countdown
        // is running.
        if (TextUtils.isEmpty(vkey)) {
            T.showShort(mContext, R.string.please_getver);
            return;
        }
        if (TextUtils.isEmpty(conmsg)) {
            T.showShort(mContext, R.string.input_vercode);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            T.showShort(mContext, R.string.passwd_not_empty);
            return;
        }
        if (TextUtils.isEmpty(conpwd)) {
            T.showShort(mContext, R.string.not_empty);
            return;
        }
        // Accepted lengths are 8 to 30 inclusive, so a 7- or 31-character password is rejected,
        // and so is any password that Utils.isWeakPassword flags.
        if (pwd.length() > 30 || pwd.length() < 8 || Utils.isWeakPassword(pwd)) {
            T.showShort(mContext, R.string.device_pwd_format_error);
            return;
        }
        if (!pwd.equals(conpwd)) {
            T.showShort(mContext, R.string.pwd_inconsistence);
            return;
        }
        // This dialog instance is the one every later callback dismisses and nulls; after 20000 ms
        // its timeout listener shows the same toast used for the "999" error code.
        dialog = new NormalDialog(mContext, getResources().getString(R.string.loading), "", "", "");
        dialog.setStyle(2);
        dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(mContext, R.string.other_was_checking);
            }
        });
        dialog.setTimeOut(20000);
        dialog.showDialog();
        checkCode();
    }

    /**
     * Hashes both passwords with MD5 before sending, so the server receives only the digests; the
     * plain values are kept for retries and for the success broadcast.
     */
    private void requestResetPwd(final String id, final String vkey, final String password, final String conPassword) {
        MD5 md5 = new MD5();
        final String md5Pwd = md5.getMD5ofStr(password);
        final String md5conPwd = md5.getMD5ofStr(conPassword);
        SubscriberListener subscriberListener = new SubscriberListener<HttpResult>() {
            @Override
            public void onError(String msg, Throwable e) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, msg));
            }

            @Override
            public void onNext(HttpResult resetPwdResult) {
                String errorCode = resetPwdResult.getError_code();
                switch (errorCode) {
                    case "0":
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        T.showShort(mContext, R.string.reset_pwd_success);
                        // The broadcast is limited to this app's package and carries the phone
                        // number and the plain password from the pwd field to the receiver of
                        // REPLACE_PHONE_LOGIN; the screen then finishes.
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.REPLACE_PHONE_LOGIN");
                        intent.setPackage(mContext.getPackageName());
                        intent.putExtra("username", account);
                        intent.putExtra("password", pwd);
                        mContext.sendBroadcast(intent);
                        finish();
                        break;
                    case "999":
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        T.showShort(mContext, R.string.other_was_checking);
                        break;
                    case "10902011":
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        T.showShort(mContext, R.string.account_no_exist);
                        break;
                    case "10902012":
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        Intent broadcast = new Intent();
                        broadcast.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(broadcast);
                        break;
                    case "998":
                        // Retry with the plain passwords; they are hashed again on entry
                        requestResetPwd(id, vkey, password, conPassword);
                        break;
                    default:
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        T.showShort(mContext, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                        break;
                }

            }

            @Override
            public void onStart() {

            }
        };
        HttpSend.getInstance().resetPwd(id, vkey, md5Pwd, md5conPwd, subscriberListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The local value -1 equals Activity.RESULT_OK, so a cancelled or failed verification page
        // sends no code request.
        int RESULT_OK = -1;
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String ticket = data.getStringExtra("ticket");
            String randstr = data.getStringExtra("randstr");
            getAccountByPhoneNO(countryCode, account, ticket, randstr);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the self-reposting countdown runnable; without this it would keep running and
        // updating views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getActivityInfo_2() {
        return 113;
    }
}
