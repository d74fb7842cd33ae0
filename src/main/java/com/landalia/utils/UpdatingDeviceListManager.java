/*
 * Tracks the device ids whose update is in progress, pairing each with a timeout runnable posted
 * on a Handler for two minutes. deleteUpdatedDevice cancels the timeout when the update finishes.
 * If the timeout fires first, the id is dropped and an "update_device_time_out" broadcast carrying
 * the id is sent through MyApp.app. isUpdating answers from the same map.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.landalia.global.MyApp;

import java.util.HashMap;
import java.util.Map;

public class UpdatingDeviceListManager {
    /**
     * Keyed by device id. The stored runnable is the exact one that was posted, so removeCallbacks
     * can cancel it.
     */
    private Map<String, UpdateTimeOut> updatingList = new HashMap<String, UpdateTimeOut>();
    private Handler mHandler;
    Context mContext;
    /**
     * 1000 * 60 * 2 = 120000 ms, which is two minutes.
     */
    public static final int WAIT_DEVICE_UPDATE_TIME_OUT = 1000 * 60 * 2;
    public static final String UPDATE_DEVICE_TIME_OUT_ACTION = "update_device_time_out";

    public UpdatingDeviceListManager(Context context) {
        this.mContext = context;
        updatingList.clear();
        // Handler() binds to the constructing thread's Looper, so the timeouts run on that thread.
        mHandler = new Handler();
    }

    public void addUpdatingDevice(String deviceId) {

        // Empty ids and ids already present are ignored, so a repeated add neither restarts nor
        // doubles the timeout.
        if (!TextUtils.isEmpty(deviceId) && !updatingList.keySet().contains(deviceId)) {
            UpdateTimeOut upTimeOut = new UpdateTimeOut(deviceId);
            updatingList.put(deviceId, upTimeOut);
            upTimeOut = updatingList.get(deviceId);
            if (upTimeOut != null) {
                mHandler.postDelayed(upTimeOut, WAIT_DEVICE_UPDATE_TIME_OUT);
            }
        }
    }

    public boolean isUpdating(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return updatingList.keySet().contains(deviceId);
    }

    public void deleteUpdatedDevice(String deviceId) {
        // An id that is not present does nothing, and an id that has already timed out is no
        // longer present.
        if (updatingList != null && updatingList.keySet().contains(deviceId)) {
            UpdateTimeOut updateTimeOut = updatingList.get(deviceId);
            if (updateTimeOut != null) {
                try {
                    mHandler.removeCallbacks(updateTimeOut);
                    updatingList.remove(deviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class UpdateTimeOut implements Runnable {
        String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public UpdateTimeOut(String deviceId) {
            super();
            this.deviceId = deviceId;
        }

        /**
         * The id is removed before broadcasting, so isUpdating already returns false when
         * receivers handle the broadcast.
         */
        public void run() {
            if (updatingList != null) {
                updatingList.remove(deviceId);
            }
            Intent intent = new Intent(UPDATE_DEVICE_TIME_OUT_ACTION);
            intent.putExtra("deviceId", deviceId);
            MyApp.app.sendBroadcast(intent);
        }
    }
}
