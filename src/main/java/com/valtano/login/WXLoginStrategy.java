/*
 * Sends a WeChat profile that the caller already holds to the app's server and, after a successful
 * reply, stores the session in the active account. onLoginToServer and onBindUser both go through
 * loginToThird, which calls HttpSend.ThirdLogin with the union id and nickname and maps the reply
 * onto the ThirdLoginListener. saveUserInfo writes the server result and the WeChat nickname and
 * head image into the Account and a WeChatLoginRec, activates the account and replaces the calling
 * activity with MainActivity. onStartGrant and onActivityResult have empty bodies, so no grant
 * step runs through this class.
 */
package com.valtano.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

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
import com.libhttp.entity.WeChatInfo;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.valtano.ThirdPartyCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class WXLoginStrategy implements IThirdPartyLoginStrategy<WeChatInfo> {
    /**
     * Set only by saveUserInfo to its activity argument and used for the rest of that call.
     */
    private Activity mContext;

    @Override
    public void onStartGrant(Activity activity, ThirdPartyCallback thirdPartyCallback) {

    }

    @Override
    public void onLoginToServer(String option, WeChatInfo weChatInfo, ThirdLoginListener thirdPartyLoginListener) {
        // A plain login sends an empty bind user and password, so the union id and nickname are
        // the only identity sent.
        loginToThird(option, "", "", weChatInfo, thirdPartyLoginListener);
    }

    @Override
    public void onBindUser(WeChatInfo weChatInfo, String bindUser, String bindPwd, ThirdLoginListener thirdPartyLoginListener) {
        // The bind password is MD5-hashed before sending, and the option is always the bind
        // option.
        String md5Pwd = new MD5().getMD5ofStr(bindPwd);
        loginToThird(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_BIND, bindUser, md5Pwd, weChatInfo, thirdPartyLoginListener);
    }

    @Override
    public void saveUserInfo(Activity mContext, ThirdPartyLoginResult thirdPartyLoginResult, WeChatInfo weChatInfo) {
        this.mContext = mContext;

        WeChatLoginRec wxLoginRec = new WeChatLoginRec();

        String setPassword = thirdPartyLoginResult.getP2PVerifyCode1();
        String userPassword = thirdPartyLoginResult.getP2PVerifyCode2();

        // Parsing and reprinting strips leading zeros, e.g. "0042" becomes "42"; a null, empty or
        // non-numeric code throws NumberFormatException before anything is stored.
        setPassword = String.valueOf(Long.parseLong(setPassword));
        userPassword = String.valueOf(Long.parseLong(userPassword));

        // The stored active account is reused when present, so fields not assigned below keep
        // their earlier values.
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
        // Login type "1" marks this account; the LINE strategy stores "3".
        account.logintype = "1";
        account.nickName = thirdPartyLoginResult.getNickName();

        // A null head image URL leaves the account's earlier head URL in place, since the account
        // may be the reused active one.
        if (weChatInfo != null) {
            if (weChatInfo.getHeadimgurl() != null) {
                account.wxheadimgurl = weChatInfo.getHeadimgurl();
            }
        }
        account.wxnickname = weChatInfo.getNickname();
        account.autoid = thirdPartyLoginResult.getAutoAllotID();
        account.SessionId2 = thirdPartyLoginResult.getSessionID2();
        account.reserve = thirdPartyLoginResult.getReserve();


        wxLoginRec.jwlogintype = "1"; // 1-微信  2.facebook
        wxLoginRec.jwcontactid = thirdPartyLoginResult.getUserID();
        wxLoginRec.jwemail = thirdPartyLoginResult.getEmail(); // email
        wxLoginRec.jwcountrycode = thirdPartyLoginResult.getCountryCode();
        wxLoginRec.jwphoneno = thirdPartyLoginResult.getPhoneNO();  // 手机号
        wxLoginRec.jwautoid = thirdPartyLoginResult.getAutoAllotID(); // 自动生成的ID

        // Union id, nickname and head URL are copied unchanged, so a null head URL is stored as
        // null here, unlike in the account above.
        wxLoginRec.unionId = weChatInfo.getUnionid();
        wxLoginRec.nickname = weChatInfo.getNickname();   //昵称
        wxLoginRec.headimageurl = weChatInfo.getHeadimgurl(); // 头像


        // The record is upserted and the account activated before mThreeNum is read back from the
        // stored active account.
        DataManager.updateOrInsertWechatLoginRec(this.mContext, wxLoginRec);

        AccountPersist.getInstance().setActiveAccount(this.mContext, account);
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(this.mContext).three_number;
        Intent intent = new Intent(this.mContext, MainActivity.class);

        this.mContext.startActivity(intent);
        // Finishing the login activity keeps back navigation from MainActivity from returning to
        // it.
        this.mContext.finish();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


    /**
     * 登陆成功之后，将微信账号信息 绑定到服务器
     */

    private void loginToThird(String option, final String user, final String userPwd, WeChatInfo wxInfo,
                              final ThirdLoginListener listener) {

        try {
            // Sends type "1" where the LINE strategy sends "5", with the union id as the user
            // identity and the nickname as the display name.
            HttpSend.getInstance().ThirdLogin(option, wxInfo.getUnionid(), user, userPwd, "", "1", wxInfo.getNickname(),
                    new SubscriberListener<ThirdPartyLoginResult>() {

                        @Override
                        public void onStart() {
                            ELog.hdl("开始登录");
                            listener.onStart();
                        }

                        @Override
                        public void onNext(ThirdPartyLoginResult baseReslut) {
                            ELog.hdl("登录的结果" + baseReslut);
                            // A reply without an error code is reported as a failure with code
                            // "999".
                            if (!TextUtils.isEmpty(baseReslut.getError_code())) {
                                switch (baseReslut.getError_code()){
                                    // Only this code means the server has no account for the union
                                    // id and leads to onNoUser; the LINE strategy also maps
                                    // 10902013.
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
                                        listener.onError(baseReslut.getError_code(),new Throwable(baseReslut.getError()));
                                        break;
                                }
                            } else {
                                listener.onError("999",new Throwable("error_code is null"));
                            }
                        }

                        @Override
                        public void onError(String error_code, Throwable throwable) {

                            ELog.hdl("登录出错了 "+error_code+"\n"+throwable);

                            // Transport-level errors from the request are forwarded unchanged.
                            listener.onError(error_code, throwable);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
}
