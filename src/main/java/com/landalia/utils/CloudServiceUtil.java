/*
 * Decides cloud-storage reminders for a device and opens the purchase page. The expiry checks read
 * the device's deadline as epoch milliseconds in a string. putCloseCloudServiceTip stores a
 * dismissal time in SharedPreferences per device and type, and inTwentyFourHour reads the same key
 * to hold the tip back for a day.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.WebApiConstants;

public class CloudServiceUtil {
    private static final String TAG = "CloudServiceUtil";
    public static final int TYPE_CLOUD_PLAYBACK = 4;//云回放
    public static final int TYPE_NORMAL_MONITOR = 1;//普通监控
    public static final int TYPE_FOCUS_ZOOM_MONITOR = 2;//高清变焦
    public static final int TYPE_PANORAMA_MONITOR = 3;//全景监控

    /**
     * @param contact 设备信息中，判断时间是否过期
     * @return true：过期；false：未过期
     */
    public static boolean isVasOutOfDate(Contact contact) {
        // Defaults to expired: a null contact, an empty deadline or an unparsable one all report
        // true.
        boolean isStorageDeadlineExpired = true;
        if (contact == null) {
            return isStorageDeadlineExpired;
        }
        String storageDeadline = contact.getStorageDeadline();
        if (!TextUtils.isEmpty(storageDeadline)) {
            try {
                long abs = Long.parseLong(storageDeadline) - System.currentTimeMillis();
                // A deadline equal to the current time already counts as expired.
                isStorageDeadlineExpired = abs <= 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "是否购买云存储服务并到期：" + isStorageDeadlineExpired);
        return isStorageDeadlineExpired;
    }

    /**
     * @param contact 设备信息中，判断时间是否在7天内
     * @return true：在7天内；false：不在7天内
     */
    public static boolean showRemind(Contact contact) {
        boolean showRemind = false;
        if (contact == null) {
            return showRemind;
        }
        String storageDeadline = contact.getStorageDeadline();
        if (!TextUtils.isEmpty(storageDeadline)) {
            try {
                long abs = Long.parseLong(storageDeadline) - System.currentTimeMillis();
                // True only strictly between now and 604,800,000 ms (7 days) ahead: a deadline 3
                // days away gives true, while one already past or exactly 7 days away gives false;
                // a parse failure leaves false.
                showRemind = abs > 0 && abs < 7 * 24 * 60 * 60 * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.e(TAG, "到期时间七天内：" + showRemind + ",截止时间：" + storageDeadline);
        return showRemind;
    }

    /**
     * 未记录关闭时间或距上次关闭提示已超过24小时时返回true，24小时内返回false
     */
    public static boolean inTwentyFourHour(Context context, Contact contact, int type) {
        if (context == null || contact == null) {
            return false;
        }
        // The key joins contactId, type and a fixed suffix, so each device and type keeps its own
        // dismissal time; it must match the key built in putCloseCloudServiceTip.
        String time= SharedPreferencesManager.getInstance().getStringData(context,contact.contactId + type + "key_cloud_service_timeout_tip");
        Log.e(TAG, "截止时间：" + time);
        if(TextUtils.isEmpty(time)){
            return true;
        }else{
            try {
                Log.e(TAG,"abs time = " + ( System.currentTimeMillis()- Long.parseLong(time)));
                // False only when the stored time is not in the future and at most 24 h ago:
                // closed 5 h ago gives false, 25 h ago gives true, and a future time gives true; a
                // parse error falls through to the final false.
                if(System.currentTimeMillis()- Long.parseLong(time) <= 24 * 60 * 60 * 1000 && Long.parseLong(time) - System.currentTimeMillis() <=0){
                    return false;
                }else{
                    return  true;
                }
            }catch (Exception e){
                Log.e(TAG," abs time e:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void putCloseCloudServiceTip(Context context, Contact contact, int type) {
        if (context == null || contact == null) {
            return;
        }
        // Stored as the current milliseconds in decimal, the format inTwentyFourHour parses.
        SharedPreferencesManager.getInstance().putStringData(context,contact.contactId + type + "key_cloud_service_timeout_tip",System.currentTimeMillis() + "");

    }

    /**
     * 打开云服务购买页面
     */
    public static void toBuyCloudService(Context context,Contact contact,String fromPage) {
        // The isViLang check picks between the two home page constants.
        String url = LanguageTypeUtil.isViLang(context) ? WebApiConstants.AddedServer.KEY_VALUEADDED_HOME_VI : WebApiConstants.AddedServer.KEY_VALUEADDED_HOME;
        String deviceInfo =  VasGetInfoUtils.getCurDeviceInfo(contact);
        String deviceList = VasGetInfoUtils.getVasDeviceList(context);
        String phoneInfo = VasGetInfoUtils.getCurUserPhone(context);
        // The strings gathered above go out as extras under fixed keys, and fromPage is passed
        // through unchanged.
        context.startActivity(new Intent(context, ValueAddedWebActivity.class)
                .putExtra("url", url)
                .putExtra("deviceList", deviceList)
                .putExtra("currentTel", phoneInfo)
                .putExtra("currentDevice", deviceInfo)
                .putExtra("fromPage",fromPage));
    }
}
