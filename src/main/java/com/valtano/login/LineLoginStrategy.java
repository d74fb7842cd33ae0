/*
 * Signs the user in through the LINE SDK and then through the app's own server. onStartGrant
 * stores the callback and launches the SDK login activity, and the host activity must forward its
 * result to onActivityResult. That method reports the LINE profile, a cancel or an error to the
 * stored callback. With the profile, onLoginToServer or onBindUser goes through loginToThird,
 * which calls HttpSend.ThirdLogin and maps the server reply onto a ThirdLoginListener.
 * saveUserInfo then writes the server's session data and the profile's name and picture into the
 * active Account and a WeChatLoginRec, and replaces the calling activity with MainActivity.
 */
package com.valtano.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.vallavel.elog.ELog;
import com.landalia.activity.MainActivity;
import com.landalia.data.DataManager;
import com.landalia.data.WeChatLoginRec;
import com.landalia.entity.Account;
import com.landalia.entity.FBLoginResult;
import com.landalia.global.AccountPersist;
import com.landalia.global.MD5;
import com.landalia.global.NpcCommon;
import com.landalia.listener.ThirdLoginListener;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.p2p.core.P2PSpecial.HttpSend;
import com.valtano.ThirdPartyCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class LineLoginStrategy implements IThirdPartyLoginStrategy<LineProfile> {

    /**
     * Set by onStartGrant and read by onActivityResult, so onStartGrant must run first on the same
     * instance or the result has no callback to reach.
     */
    private ThirdPartyCallback thirdPartyCallback;

    // request code of the LINE login activity
    private static final int REQUEST_CODE = 88;

    private static final String STORE_ID = "0";

    /**
     * Third-party type code sent to the server by loginToThird; WXLoginStrategy sends "1" in the
     * same argument position.
     */
    private static final String THIRD_TYPE = "5";

    @Override
    public void onStartGrant(Activity activity, ThirdPartyCallback thirdPartyCallback) {
        this.thirdPartyCallback = thirdPartyCallback;
        // Any exception from building or starting the login intent is only logged; the stored
        // callback gets no result in that case.
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(activity, "YOUR_LINE_CHANNEL_ID");
            // The SDK result comes back to the activity under REQUEST_CODE, which is the only code
            // onActivityResult accepts.
            activity.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }


    @Override
    public void onLoginToServer(String option, LineProfile lineProfile, ThirdLoginListener thirdPartyLoginListener) {
        // A plain login passes an empty bind user and password, so only the LINE user id and
        // display name identify the user to the server.
        loginToThird(option, "", "", lineProfile, thirdPartyLoginListener);
    }

    @Override
    public void onBindUser(LineProfile t, String bindUser, String bindPwd, ThirdLoginListener thirdPartyLoginListener) {
        // The bind password is MD5-hashed before loginToThird sends it, and the option is always
        // the bind option.
        String md5Pwd = new MD5().getMD5ofStr(bindPwd);
        loginToThird(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_BIND, bindUser, md5Pwd, t, thirdPartyLoginListener);
    }

    @Override
    public void saveUserInfo(Activity mContext, ThirdPartyLoginResult thirdPartyLoginResult, LineProfile fbLoginResult1) {
        ELog.hdl("fbLoginResult = " + fbLoginResult1);
        WeChatLoginRec wxLoginRec = new WeChatLoginRec();

        String setPassword = thirdPartyLoginResult.getP2PVerifyCode1();
        String userPassword = thirdPartyLoginResult.getP2PVerifyCode2();

        // The round trip through Long normalises the numeric codes, e.g. "00123" becomes "123"; a
        // null, empty or non-numeric code throws NumberFormatException here, before anything is
        // saved.
        setPassword = String.valueOf(Long.parseLong(setPassword));
        userPassword = String.valueOf(Long.parseLong(userPassword));

        // The stored active account is reused when there is one, so any field not set below keeps
        // its earlier value.
        Account account = AccountPersist.getInstance().getActiveAccountInfo(mContext);
        if (account == null) {
            account = new Account();
        }
        account.three_number = thirdPartyLoginResult.getUserID();
        account.phone = thirdPartyLoginResult.getPhoneNO();
        account.email = thirdPartyLoginResult.getEmail();

        String sessionId = thirdPartyLoginResult.getSessionID();
        account.sessionId = sessionId;
        account.rCode1 = setPassword;
        account.rCode2 = userPassword;
        account.countryCode = thirdPartyLoginResult.getCountryCode();
        // Login type stored on the account; the WeChat strategy stores "1" here.
        account.logintype = "3";
        account.nickName = thirdPartyLoginResult.getNickName();

        String wxHeadUrl = "";
        String wxNickName = "";


        // The picture URL is optional, so the head URL falls back to an empty string, as the
        // nickname does when the display name is empty.
        if (fbLoginResult1 != null && fbLoginResult1.getPictureUrl() != null) {
          wxHeadUrl =   fbLoginResult1.getPictureUrl().toString();
        }
        account.wxheadimgurl = wxHeadUrl;
        if(!TextUtils.isEmpty(fbLoginResult1.getDisplayName())){
            wxNickName = fbLoginResult1.getDisplayName();
        }
        account.wxnickname = wxNickName;
        account.autoid = thirdPartyLoginResult.getAutoAllotID();
        account.SessionId2 = thirdPartyLoginResult.getSessionID2();
        account.reserve = thirdPartyLoginResult.getReserve();


        wxLoginRec.jwlogintype = "2"; // 1-微信  2.facebook
        wxLoginRec.jwcontactid = thirdPartyLoginResult.getUserID();
        wxLoginRec.jwemail = thirdPartyLoginResult.getEmail(); // email
        wxLoginRec.jwcountrycode = thirdPartyLoginResult.getCountryCode();
        wxLoginRec.jwphoneno = thirdPartyLoginResult.getPhoneNO();  // 手机号
        wxLoginRec.jwautoid = thirdPartyLoginResult.getAutoAllotID(); // 自动生成的ID

        // The LINE user id goes into the same unionId field that the WeChat strategy fills with
        // its union id.
        wxLoginRec.unionId = fbLoginResult1.getUserId();
        wxLoginRec.nickname = wxNickName;   //昵称
        wxLoginRec.headimageurl = wxHeadUrl; // 头像


        // The record is upserted and the account activated before mThreeNum is read back from the
        // stored active account rather than from the local object.
        DataManager.updateOrInsertWechatLoginRec(mContext, wxLoginRec);

        AccountPersist.getInstance().setActiveAccount(mContext, account);
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(mContext).three_number;
        Intent intent = new Intent(mContext, MainActivity.class);

        mContext.startActivity(intent);
        // Finishing the login activity takes it off the back stack, so going back from
        // MainActivity does not return to it.
        mContext.finish();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results under other request codes are logged and ignored, so the host can forward every
        // result here.
        if (requestCode != REQUEST_CODE) {
            Log.e("ERROR", "Unsupported Request");
            return;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        switch (result.getResponseCode()) {
            case SUCCESS:
                // Login successful
                ELog.hdl("登录成功");
                ELog.hdl(result.getLineProfile().toString());
                ELog.hdl(result.getLineCredential().toString());
                // The profile passed to onSuccess is the object that onLoginToServer, onBindUser
                // and saveUserInfo take.
                thirdPartyCallback.onSuccess(result.getLineProfile());
                break;

            case CANCEL:
                // Login canceled by user
                thirdPartyCallback.onCancel();
                ELog.hdl("登录失败");
                Log.e("ERROR", "LINE Login Canceled by user!!");
                break;

            default:
                // Login failed due to other error
                thirdPartyCallback.onError(new Throwable(result.getErrorData().toString()));
                ELog.hdl("失败了"+result.getErrorData().toString());
                Log.e("ERROR", "Login FAILED!");
                Log.e("ERROR", result.getErrorData().toString());
                break;
        }
    }


    /**
     * 登录到服务器
     */
    public void loginToThird(String option, final String user, final String userPwd, LineProfile profile,
                             final ThirdLoginListener listener) {

        ELog.hdl("opotion=" + option + "\t user=" + user + "\t " + profile);

        try {
            // Arguments in order: option, LINE user id, bind user, MD5 bind password (both empty
            // for a plain login), an empty field, THIRD_TYPE and display name; the reply arrives
            // asynchronously in the listener below.
            HttpSend.getInstance().ThirdLogin(option, profile.getUserId(), user, userPwd, "", THIRD_TYPE,
                    profile.getDisplayName(),
                    new SubscriberListener<ThirdPartyLoginResult>() {

                        @Override
                        public void onStart() {
                            ELog.hdl("开始登录");
                            listener.onStart();
                        }

                        @Override
                        public void onNext(ThirdPartyLoginResult baseReslut) {
                            ELog.hdl("登录的结果" + baseReslut);
                            // A reply with no error code is reported as a failure with code "999".
                            if (!TextUtils.isEmpty(baseReslut.getError_code())) {
                                switch (baseReslut.getError_code()) {
                                    // Both codes mean the server has no account for this LINE id
                                    // and lead to onNoUser; the WeChat strategy maps only 10902002
                                    // this way.
                                    case "10902013":
                                    case "10902002":
                                        ELog.hdl("服务器中，不存在这个账户");
                                        listener.onNoUser();
                                        break;
                                    // "0" is the only success code, and the whole result goes to
                                    // onLoginSuccess.
                                    case "0":
                                        ELog.hdl("登录成功了");
                                        listener.onLoginSuccess(baseReslut);
                                        break;
                                    default:
                                        // Any other code is passed on with the server's error text
                                        // as the message.
                                        listener.onError(baseReslut.getError_code(), new Throwable(baseReslut.getError()));
                                        break;
                                }
                            } else {
                                listener.onError("999", new Throwable("error_code is null"));
                            }
                        }

                        @Override
                        public void onError(String error_code, Throwable throwable) {

                            ELog.hdl("登录出错了 " + error_code + "\n" + throwable);

                            // Transport-level errors from the request are forwarded unchanged.
                            listener.onError(error_code, throwable);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Encoding or digest failures thrown while building the request are reported as code
            // "-1".
            listener.onError("-1", new Throwable("登录失败"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            listener.onError("-1", new Throwable("登录失败"));
        }

    }
}
