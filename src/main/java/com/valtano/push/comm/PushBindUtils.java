/*
 * Registers the device's push tokens with the server for the active account through one lazily
 * created instance. bindThirdPush reads the account, derives a locale flag and a phone-brand code,
 * and passes them with the two tokens to HttpSend. The listener then records a successful bind in
 * PushSPUtils or broadcasts a session-error action.
 */
package com.valtano.push.comm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.vallavel.elog.ELog;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MyUtils;

/**
 * 推送 绑定
 */

public class PushBindUtils {
    private static final String TAG = "PushBindUtils";
    private static PushBindUtils mPushBindUtils;

    /**
     * Creates the instance on the first call and takes the class lock only while it is still null.
     */
    public static PushBindUtils getInstance() {
        if(mPushBindUtils == null) {
            synchronized (PushBindUtils.class) {
                if(mPushBindUtils == null) {
                    mPushBindUtils = new PushBindUtils();
                }
            }
        }

        return mPushBindUtils;
    }

    private PushBindUtils(){

    }

    public void bindThirdPush(Context context, String googleId, String jpushId) {
        Log.e(TAG, "bindThirdPush googleId = " + googleId + ", JPushToken = " + jpushId);
        Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
        // With no account or no three_number nothing is sent, and the stored bind flag stays as it
        // was.
        if (account == null || TextUtils.isEmpty(account.three_number)) {
            Log.e(TAG, "account is null");
        } else {
            final String isBaiDuMapZ;
            // "1" when MyUtils.isZhCn reports true for the app, otherwise "0".
            if (MyUtils.isZhCn(MyApp.app)) {
                isBaiDuMapZ = "1";
            } else {
                isBaiDuMapZ = "0";
            }
            String MOBILE_TYPE = "0";
            // Brands are tested in order and the first match wins: 3, 2 or 1, and "0" for any
            // other phone.
            if (Utils.isMeiZu()) {
                ELog.hdl("魅族手机");
                MOBILE_TYPE = "3";
            } else if (Utils.isHuaWei()) {
                MOBILE_TYPE = "2";
            } else if (Utils.isXiaoMi()) {
                MOBILE_TYPE = "1";
            } else {
                ELog.hdl("其他手机");
            }

            HttpSend.getInstance().bindThirdPush(isBaiDuMapZ, "", "", "",
                    MOBILE_TYPE, "", "1", jpushId, googleId, new SubscriberListener<HttpResult>() {

                        @Override
                        public void onStart() {
                            Log.e(TAG, "开始绑定");
                        }

                        @Override
                        public void onNext(HttpResult httpResult) {
                            Log.e(TAG, "绑定结果：" + httpResult);
                            // Both "0" and "10901070" count as a successful bind and set the flag
                            // read by PushSPUtils.isBinded; any code other than these and
                            // "10903007" changes nothing.
                            if ("0".equals(httpResult.getError_code()) || "10901070".equals(httpResult.getError_code())) {
                                PushSPUtils.getInstance().saveIsBind(true);
                            } else if ("10903007".equals(httpResult.getError_code())) {
                                // The session-error action is broadcast through the application
                                // context, so any registered receiver can react to it.
                                Intent intent = new Intent();
                                intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                                MyApp.app.sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onError(String exception, Throwable e) {
                            // A failure is only logged; the bind flag is not cleared, so an
                            // earlier success stays recorded.
                            Log.e(TAG, "绑定失败了：" + exception + "\t" + e);
                        }
                    });
        }
    }
}
