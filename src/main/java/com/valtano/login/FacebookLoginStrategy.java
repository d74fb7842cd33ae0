/*
 * Runs a Facebook login in two phases and then stores the session. First, onStartGrant registers
 * the SDK callback and asks for the public_profile permission, and onActivityResult must pass the
 * returned intent to callbackManager. On success, getLoginInfo fetches the profile with a Graph
 * "me" request, turns it into an FBLoginResult and hands it to the caller's ThirdPartyCallback.
 * The caller then sends it on with onLoginToServer or onBindUser, and both go through
 * loginToThird, which maps the server's reply onto ThirdLoginListener calls. After a successful
 * login, saveUserInfo saves the account and the login record and opens MainActivity. mContext and
 * mThirdPartyCallback are shared state written by these methods.
 */
package com.valtano.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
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
import com.p2p.core.P2PSpecial.HttpSend;
import com.valtano.ThirdPartyCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginStrategy implements IThirdPartyLoginStrategy<FBLoginResult> {

    /**
     * Created once in the constructor and fed by onActivityResult, so the same instance must
     * handle both onStartGrant and the later activity result.
     */
    private CallbackManager callbackManager;
    private Activity mContext;

    /**
     * Assigned in onStartGrant and used by the SDK callbacks and the Graph request, so
     * onStartGrant must run before any login result arrives.
     */
    private ThirdPartyCallback mThirdPartyCallback;


    /**
     * Passed as the third-party type argument of every ThirdLogin request.
     */
    private static final String THIRD_TYPE = "4";
    private static final String STORE_ID = "0";

    public FacebookLoginStrategy() {
        callbackManager = CallbackManager.Factory.create();

    }


    private void initCallback() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        getLoginInfo(loginResult.getAccessToken());

                    }

                    @Override
                    public void onCancel() {
                        mThirdPartyCallback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        mThirdPartyCallback.onError(exception);
                    }
                });
    }

    @Override
    public void onStartGrant(Activity context, ThirdPartyCallback callback) {
        mContext = context;
        mThirdPartyCallback = callback;

        // The caller hears of the start before the SDK callback is registered, and that callback
        // is registered before the login is requested, so the result always has a receiver.
        mThirdPartyCallback.onStart();
        initCallback();
        // Asks only for the public_profile read permission; the outcome comes back later through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(mContext,
                Arrays.asList("public_profile"));
    }


    @Override
    public void onLoginToServer(String loginOption, FBLoginResult fbLoginResult, ThirdLoginListener listener) {
        // Plain server login sends an empty user name and password, so only the Facebook user id
        // and name identify the user.
        loginToThird(loginOption, "", "", fbLoginResult, listener);

    }

    @Override
    public void onBindUser(FBLoginResult fbLoginResult, String name, String password, ThirdLoginListener listener) {

        //密码是需要MD5加密一次的。
        MD5 md5 = new MD5();
        // Only the MD5 hash of the password is sent to the server.
        String md5pwd = md5.getMD5ofStr(password);

        loginToThird(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_BIND, name, md5pwd, fbLoginResult, listener);


    }

    /**
     * The request carries the option, the Facebook user id, the user name, the password, an empty
     * string, THIRD_TYPE and the Facebook name. If the encoding or hashing exceptions are thrown,
     * they are only printed and the listener gets no call.
     */
    public void loginToThird(String opotion, String user, String userPwd, final FBLoginResult fbLoginResult, final ThirdLoginListener listener) {
        ELog.hdl("opotion=" + opotion + "\t user=" + user + "\t " + fbLoginResult);

        try {
            HttpSend.getInstance().ThirdLogin(opotion, fbLoginResult.getUserId(), user, userPwd, "", THIRD_TYPE, fbLoginResult.getName(), new SubscriberListener<ThirdPartyLoginResult>() {
                @Override
                public void onStart() {
                    ELog.hdl("开始登录");
                    listener.onStart();

                }

                @Override
                public void onNext(ThirdPartyLoginResult t) {
                    ELog.hdl("登录的结果" + t);

                    // TextUtils.isEmpty also covers null. For example, "0" leads to onLoginSuccess
                    // and "10902002" leads to onNoUser. Any other code goes to onError with the
                    // server's error text, and an empty code is reported as "999".
                    if (!TextUtils.isEmpty(t.getError_code())) {
                        switch (t.getError_code()) {
                            case "0":
                                ELog.hdl("登录成功了");
                                listener.onLoginSuccess(t);

                                break;
                            case "10902002":
                                ELog.hdl("服务器中，不存在这个账户");
                                listener.onNoUser();
                                break;
                            default:
                                listener.onError(t.getError_code(),new Throwable(t.getError()));
                                break;

                        }
                    }else {
                        listener.onError("999", new Throwable("error_code is null"));
                    }

                }

                @Override
                public void onError(String code, Throwable throwable) {
                    ELog.hdl("登录出错了 " + code + "\n" + throwable);
                    // Transport failures are forwarded with their code unchanged.
                    listener.onError(code, throwable);
                }
            });


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveUserInfo(Activity context, ThirdPartyLoginResult thirdPartyLoginResult, FBLoginResult fbLoginResult) {
        mContext = context;
        ELog.hdl("fbLoginResult = " + fbLoginResult);
        WeChatLoginRec wcr = new WeChatLoginRec();
        // Each verify code goes through long and back to a string, so "007" becomes "7". A null or
        // non-numeric value throws NumberFormatException before anything is saved.
        String rCode1 = String.valueOf(Long
                .parseLong(thirdPartyLoginResult.getP2PVerifyCode1()));
        String rCode2 = String.valueOf(Long
                .parseLong(thirdPartyLoginResult.getP2PVerifyCode2()));
        // The current active account is reused so that fields not set below keep their values; a
        // new Account is used only when none exists.
        Account accountInfo = AccountPersist.getInstance().getActiveAccountInfo(mContext);
        if (accountInfo == null) {
            accountInfo = new Account();
        }

        accountInfo.three_number = thirdPartyLoginResult.getUserID();
        accountInfo.phone = thirdPartyLoginResult.getPhoneNO();
        accountInfo.email = thirdPartyLoginResult.getEmail();
        accountInfo.sessionId = thirdPartyLoginResult.getSessionID();
        accountInfo.rCode1 = rCode1;
        accountInfo.rCode2 = rCode2;
        accountInfo.countryCode = thirdPartyLoginResult.getCountryCode();

        accountInfo.logintype = "2";
        accountInfo.nickName = thirdPartyLoginResult.getNickName();
        // The avatar URL is copied only when picture and its data are present; otherwise the old
        // value stays.
        if (fbLoginResult!=null&&fbLoginResult.getPicture()!=null&&fbLoginResult.getPicture().getData()!=null){
            accountInfo.wxheadimgurl = fbLoginResult.getPicture().getData().getUrl();
        }
        // The display name is the last name directly followed by the first name, with no
        // separator: last "Smith" and first "Jo" give "SmithJo".
        accountInfo.wxnickname = fbLoginResult.getLast_name()+fbLoginResult.getFirst_name();
        accountInfo.autoid = thirdPartyLoginResult.getAutoAllotID();
        accountInfo.SessionId2 = thirdPartyLoginResult.getSessionID2();
        accountInfo.reserve = thirdPartyLoginResult.getReserve();

        // The login record mirrors the server fields and stores the Facebook user id as unionId;
        // DataManager then updates the record or inserts a new one.
        wcr.jwlogintype = "2";
        wcr.jwcontactid = thirdPartyLoginResult.getUserID();
        wcr.jwemail = thirdPartyLoginResult.getEmail();
        wcr.jwcountrycode = thirdPartyLoginResult.getCountryCode();
        wcr.jwphoneno = thirdPartyLoginResult.getPhoneNO();
        wcr.jwautoid = thirdPartyLoginResult.getAutoAllotID();
        wcr.unionId = fbLoginResult.getUserId();
        wcr.nickname = fbLoginResult.getLast_name()+fbLoginResult.getFirst_name();
        if (fbLoginResult.getPicture()!=null&&fbLoginResult.getPicture().getData()!=null){
            wcr.headimageurl = fbLoginResult.getPicture().getData().getUrl();
        }
        DataManager.updateOrInsertWechatLoginRec(mContext, wcr);


        // 设置当前帐号
        AccountPersist.getInstance().setActiveAccount(mContext, accountInfo);
        // three_number is read back from the account that was just made active, so NpcCommon holds
        // the stored value.
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(mContext).three_number;

        // Opens MainActivity and finishes the activity that was passed in, so the caller must pass
        // the screen it wants closed.
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
        mContext.finish();

    }

    private void getLoginInfo(final AccessToken accessToken) {
        // Asynchronous Graph "me" request for the token's user; the result comes back in
        // onCompleted.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // When no JSON object comes back, the caller's callback gets neither
                        // success nor error.
                        if (object != null) {


                            // Gson fills FBLoginResult from the JSON field names, then the token
                            // and user id are set from the AccessToken rather than from the
                            // response.
                            FBLoginResult fbLoginResult = new Gson().fromJson(object.toString(), FBLoginResult.class);
                            String token = accessToken.getToken();
                            String accountID = accessToken.getUserId();

                            fbLoginResult.setToken(token);
                            fbLoginResult.setUserId(accountID);

                            mThirdPartyCallback.onSuccess(fbLoginResult);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // These fields decide what the JSON contains; saveUserInfo relies on picture, first_name
        // and last_name from it.
        parameters.putString("fields",
                "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Passing the result to callbackManager is what fires the callback registered in
        // initCallback.
        mContext = context;
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
