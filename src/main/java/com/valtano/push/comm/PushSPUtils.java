/*
 * Wraps one private SharedPreferences file named "push" in a lazily created singleton that stores
 * push switches, coupon state, the last activity URL, push ids and tokens. Every setter uses
 * apply(), so a read right after a write sees the new value in memory while the disk write
 * finishes later. Several keys get a version suffix, so changing that suffix makes values saved
 * under the old key unreadable. getToken alone builds its result from the active account instead
 * of this file.
 */
package com.valtano.push.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;

/**
 * 保存相关设置的工具类
 */

public class PushSPUtils {
    private static final String KEY_SP_FILENAME = "push";
    private static PushSPUtils mPushSPUtils = null;
    private static final String KEY_ALARM = "alarm";
    private static final String KEY_NEW_COUPON = "coupon";
    private static final String KEY_READ_COUPON = "isReadCoupon";
    private static final String KEY_LAST_ACTIVITY_URL = "lastActivityUrl";
    private static final String KEY_ISBINDED = "isBinded";
    /**
     * Separate from KEY_ISBINDED: this key holds the AliPush state, while saveIsBind uses
     * KEY_ISBINDED with BIND_VERSION appended.
     */
    private static final String KEY_IS_BIND = "isBindAliPush";
    private static final String KEY_IS_RECIEVE_ALARM = "isRecieveAlarm";//是否接收报警信息
    private static final String JPUSH_TOKEN = "JPUSH_TOKEN";
    /**
     * Appended to the key name, so the JPush token is stored under "JPUSH_TOKEN0"; the Google
     * token likewise uses "GOOGLE_TOKEN0".
     */
    private static final String JPUSH_TOKEN_VERSION = "0";//保存推送token的版本号
    private static final String GOOGLE_TOKEN = "GOOGLE_TOKEN";
    private static final String GOOGLE_TOKEN_VERSION = "0";//保存推送token的版本号

    private static final String XING_GE_TOKEM = "XING_GE_TOKEM";
    /**
     * Gives the key "XING_GE_TOKEM2"; a value saved under any other suffix is ignored.
     */
    private static final String XING_GE_TOKEN_VERSION = "2";//保存推送token的版本号
    private static final String KEY_GETUI_ID = "geTuiId";
    /**
     * Makes the bind flag key "isBinded3", so a flag saved under a different version reads as not
     * bound.
     */
    private static final String BIND_VERSION = "3";
    /**
     * Set up when the class loads, so MyApp.app must already exist the first time any member of
     * this class is used.
     */
    private static SharedPreferences sharedPreferences = MyApp.app.getSharedPreferences(KEY_SP_FILENAME, Context.MODE_PRIVATE);

    public static PushSPUtils getInstance() {
        if(mPushSPUtils == null) {
            synchronized (PushSPUtils.class) {
                if(mPushSPUtils == null) {
                    mPushSPUtils = new PushSPUtils();
                }
            }
        }

        return mPushSPUtils;
    }

    private PushSPUtils(){

    }

    /**
     * 保存是否接收报警推送信息
     */
    public void saveReceiveAlarmState(boolean isRecieve) {
        sharedPreferences.edit().putBoolean(KEY_IS_RECIEVE_ALARM, isRecieve).apply();
    }

    /**
     * 是否接收报警推送信息
     */
    public boolean isReceiveAlarm() {
        // An install that never saved this setting reports false.
        return sharedPreferences.getBoolean(KEY_IS_RECIEVE_ALARM, false);
    }

    /**
     * 保存是否已经绑定了AliPush
     */
    public void saveBindAliPushState(boolean isBind) {
        sharedPreferences.edit().putBoolean(KEY_IS_BIND, isBind).apply();
    }

    /**
     * 是否已经绑定了AliPush
     */
    public boolean isBindAliPush() {
        return sharedPreferences.getBoolean(KEY_IS_BIND, false);
    }

    /**
     * 解绑/绑定/修改推送设置的时候需要用到该token字段
     * 由三码、SessionId、rCode1、rCode2 依次转为十六进制后拼接而成，账号信息不全时返回空字符串
     */
    public String getToken() {
        String result = "";
        Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
        if (account == null || TextUtils.isEmpty(account.sessionId)
                || TextUtils.isEmpty(account.rCode1) || TextUtils.isEmpty(account.rCode2)
                || TextUtils.isEmpty(account.three_number)) {
        } else {
            // parseInt throws NumberFormatException on a non-numeric field or a value outside int
            // range; it is not caught here and reaches the caller.
            int mThreeNumber = Integer.parseInt(account.three_number);
            int mSessionId = Integer.parseInt(account.sessionId);
            int mRCode1 = Integer.parseInt(account.rCode1);
            int mRCode2 = Integer.parseInt(account.rCode2);
            // The four numbers are converted by Utils.numToHex32 and joined in this fixed order,
            // so the order matters to whatever parses the token.
            result = Utils.numToHex32(mThreeNumber) + Utils.numToHex32(mSessionId) + Utils.numToHex32(mRCode1) + Utils.numToHex32(mRCode2);
        }
        return result;
    }

    /**
     * 设置报警功能是否打开是关闭
     */
    public void saveAlarmState(boolean isOpen) {
        sharedPreferences.edit().putBoolean(KEY_ALARM, isOpen).apply();
    }

    public boolean getAlarmSate() {
        // Defaults to false when never saved.
        return sharedPreferences.getBoolean(KEY_ALARM, false);
    }

    /**
     * 保存新领取的优惠券id
     */
    public void saveCouponID(String couponId) {
        sharedPreferences.edit().putString(KEY_NEW_COUPON, couponId).apply();
    }

    /**
     * 获取新领取的优惠券id
     */
    public String getCouponID() {
        // An empty string means no coupon id has been saved.
        return sharedPreferences.getString(KEY_NEW_COUPON, "");
    }

    /**
     * 设置新优惠券已读/未读
     */
    public void saveReadCouponState(boolean isRead) {
        sharedPreferences.edit().putBoolean(KEY_READ_COUPON, isRead).apply();
    }

    /**
     * 获取优惠券已读/未读状态
     */
    public boolean getReadCouponState() {
        // Defaults to true, so before any save the coupon reads as already read.
        return sharedPreferences.getBoolean(KEY_READ_COUPON, true);
    }

    /**
     * 保存最新的活动的URL
     */
    public void saveLastActivityUrl(String url) {
        sharedPreferences.edit().putString(KEY_LAST_ACTIVITY_URL, url).apply();
    }

    /**
     * 获取最新的活动的URL
     */
    public String getLastActivityUrl() {
        return sharedPreferences.getString(KEY_LAST_ACTIVITY_URL, "");
    }

    /**
     * 保存个推push getui id
     */
    public void saveGeTuiId(String id) {
        sharedPreferences.edit().putString(KEY_GETUI_ID, id).apply();
    }

    /**
     * 获取个推推送push id
     */
    public String getGeTuiId() {
        return sharedPreferences.getString(KEY_GETUI_ID, "");
    }

    /**
     * 保存是否绑定push
     */
    public void saveIsBind(boolean isBind) {
        // PushBindUtils sets this to true when the server accepts a bind.
        sharedPreferences.edit().putBoolean(KEY_ISBINDED + BIND_VERSION, isBind).apply();
    }

    /**
     * 是否已经绑定push
     */
    public boolean isBinded() {
        // Stays false until saveIsBind(true) has run under the current BIND_VERSION.
        return sharedPreferences.getBoolean(KEY_ISBINDED + BIND_VERSION, false);
    }

    public void saveXGToken(String token) {
        // Stored under "XING_GE_TOKEM2"; getXGToken returns an empty string until a token is
        // saved.
        sharedPreferences.edit().putString(XING_GE_TOKEM + XING_GE_TOKEN_VERSION, token).apply();
    }

    public String getXGToken() {
        return sharedPreferences.getString(XING_GE_TOKEM + XING_GE_TOKEN_VERSION, "");
    }

    public void saveJPushToken(String token) {
        // Stored under "JPUSH_TOKEN0".
        sharedPreferences.edit().putString(JPUSH_TOKEN + JPUSH_TOKEN_VERSION, token).apply();
    }

    public String getJPushToken() {
        return sharedPreferences.getString(JPUSH_TOKEN + JPUSH_TOKEN_VERSION, "");
    }

    public void saveGoogleToken(String token) {
        // Stored under "GOOGLE_TOKEN0".
        sharedPreferences.edit().putString(GOOGLE_TOKEN + GOOGLE_TOKEN_VERSION, token).apply();
    }

    public String getGoogleToken() {
        return sharedPreferences.getString(GOOGLE_TOKEN + GOOGLE_TOKEN_VERSION, "");
    }
}
