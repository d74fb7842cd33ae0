/*
 * Keeps an alarm flag, a token, a coupon id and a read-coupon flag in one private
 * SharedPreferences file. Access goes through a lazily created singleton that opens the file from
 * the application object.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.global.MyApp;

/**
 * Stored value-added-service state: alarm permission, token and coupon.
 */
public class VasSPUtils {
    private static final String SP_NAME = "vas_sp";
    private static final String KEY_ALARM_STATE = "alarm_state";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_COUPON_ID = "coupon_id";
    private static final String KEY_READ_COUPON = "read_coupon";
    private static VasSPUtils instance;
    private final SharedPreferences sp;

    private VasSPUtils() {
        // MyApp.app must already be set before the first getInstance call, because the preferences
        // file is opened here.
        sp = MyApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that threads racing on first use still share one instance.
     */
    public static synchronized VasSPUtils getInstance() {
        if (instance == null) {
            instance = new VasSPUtils();
        }
        return instance;
    }

    public boolean getAlarmSate() {
        // Returns false until saveAlarmState has stored a value.
        return sp.getBoolean(KEY_ALARM_STATE, false);
    }

    public void saveAlarmState(boolean state) {
        sp.edit().putBoolean(KEY_ALARM_STATE, state).apply();
    }

    public String getToken() {
        // Returns an empty string, never null, when no token is stored.
        return sp.getString(KEY_TOKEN, "");
    }

    public String getCouponID() {
        return sp.getString(KEY_COUPON_ID, "");
    }

    public void saveCouponID(String couponID) {
        sp.edit().putString(KEY_COUPON_ID, couponID).apply();
    }

    public void saveReadCouponState(boolean read) {
        sp.edit().putBoolean(KEY_READ_COUPON, read).apply();
    }
}
