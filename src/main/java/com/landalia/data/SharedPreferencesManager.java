package com.landalia.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Small settings kept in SharedPreferences. Methods without a file name use the file "settings".
 */
public class SharedPreferencesManager {
    private static final String SP_NAME = "settings";
    private static SharedPreferencesManager instance;

    public static synchronized SharedPreferencesManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    private SharedPreferences sp(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private SharedPreferences sp(Context context) {
        return sp(context, SP_NAME);
    }

    public String getData(Context context, String file, String key) {
        return sp(context, file).getString(key, "");
    }

    public void putData(Context context, String file, String key, String value) {
        sp(context, file).edit().putString(key, value).apply();
    }

    public String getStringData(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public void putStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public boolean getBooleanData(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public void putBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public int getIntData(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public void putIntData(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public int getIntCount(Context context, String key) {
        return getIntData(context, key);
    }

    public void putIntCount(Context context, String key, int value) {
        putIntData(context, key, value);
    }

    public long getTime(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public void putTime(Context context, String key, long time) {
        sp(context).edit().putLong(key, time).apply();
    }

    public boolean getIsRememberPass(Context context) {
        return getBooleanData(context, "isRememberPass");
    }

    public void putIsRememberPass(Context context, boolean remember) {
        putBooleanData(context, "isRememberPass", remember);
    }

    /** True once the new-version guide has been shown. */
    public boolean getIsShowGuide(Context context) {
        return getBooleanData(context, "isShowGuide");
    }

    public void putShowGuide(Context context, boolean shown) {
        putBooleanData(context, "isShowGuide", shown);
    }

    /** The country code list as the account server sent it (JSON). */
    public String getCountryCodeList(Context context) {
        return getStringData(context, "countryCodeList");
    }

    public void putCountryCodeList(Context context, String list) {
        putStringData(context, "countryCodeList", list);
    }

    public long getSystemCenterTime(Context context) {
        return getTime(context, "systemCenterTime");
    }

    public void putSystemCenterTime(Context context, long time) {
        putTime(context, "systemCenterTime", time);
    }

    /** Last message-center message id received for a user. */
    public void putMessageCenterMsgID(Context context, String msgId, String userId) {
        putStringData(context, "messageCenterMsgId_" + userId, msgId);
    }

    public void putLastFetchWebAdsInterfaceTime(Context context, long time) {
        putTime(context, "lastFetchWebAdsInterfaceTime", time);
    }

    public void putIsNeedLoadAdsFlag(Context context, boolean need) {
        putBooleanData(context, "isNeedLoadAds", need);
    }

    // Ad placement ids sent by the server.
    public void putADSAPPInfoId(Context context, String id) {
        putStringData(context, "adsAppInfoId", id);
    }

    public void putADSPositionId(Context context, String id) {
        putStringData(context, "adsPositionId", id);
    }

    public void putCSJAppId(Context context, String id) {
        putStringData(context, "csjAppId", id);
    }

    public void putCSJSplashADSPositionId(Context context, String id) {
        putStringData(context, "csjSplashAdsPositionId", id);
    }

    public void putGoogleBannerADSAPPID(Context context, String id) {
        putStringData(context, "googleBannerAdsAppId", id);
    }

    public void putGoogleBannerADSPositionId(Context context, String id) {
        putStringData(context, "googleBannerAdsPositionId", id);
    }

    public void putTXBannerADSAppId(Context context, String id) {
        putStringData(context, "txBannerAdsAppId", id);
    }

    public void putTXBannerADSPositionId(Context context, String id) {
        putStringData(context, "txBannerAdsPositionId", id);
    }

    public void putCSJBannerADSAppId(Context context, String id) {
        putStringData(context, "csjBannerAdsAppId", id);
    }

    public void putCSJBannerADSPositionId(Context context, String id) {
        putStringData(context, "csjBannerAdsPositionId", id);
    }

    public void putTXNativeAppId(Context context, String id) {
        putStringData(context, "txNativeAppId", id);
    }

    public void putNativeTXBannerADSPositionId(Context context, String id) {
        putStringData(context, "nativeTxBannerAdsPositionId", id);
    }

    public void putMineBannerTXAppId(Context context, String id) {
        putStringData(context, "mineBannerTxAppId", id);
    }

    public void putMineBannerTXPositionId(Context context, String id) {
        putStringData(context, "mineBannerTxPositionId", id);
    }

    public void putMineBannerCSJAppId(Context context, String id) {
        putStringData(context, "mineBannerCsjAppId", id);
    }

    public void putMineBannerCSJPositionId(Context context, String id) {
        putStringData(context, "mineBannerCsjPositionId", id);
    }

    public void putMineRenderBannerTXAppId(Context context, String id) {
        putStringData(context, "mineRenderBannerTxAppId", id);
    }

    public void putMineRenderBannerTXPositionId(Context context, String id) {
        putStringData(context, "mineRenderBannerTxPositionId", id);
    }

    public void putMineBannerGoogleAppId(Context context, String id) {
        putStringData(context, "mineBannerGoogleAppId", id);
    }

    public void putMineBannerGooglePositionId(Context context, String id) {
        putStringData(context, "mineBannerGooglePositionId", id);
    }

    public void putShowFuncGuide(Context context, String key, boolean shown) {
        putBooleanData(context, key, shown);
    }

    public boolean getShowFuncGuide(Context context, String key) {
        return getBooleanData(context, key);
    }

    /** A switch of the app's settings page, off by default. */
    public boolean getSystemSet(Context context, String key) {
        return sp(context, "system_set").getBoolean(key, false);
    }

    /** 1 plays the ring tone on an incoming call (the default). */
    public int getCMuteState(Context context) {
        return sp(context).getInt("cMuteState", 1);
    }

    /** 1 vibrates on an incoming call (the default). */
    public int getCVibrateState(Context context) {
        return sp(context).getInt("cVibrateState", 1);
    }

    /** Until when alarms are ignored (ms). */
    public long getIgnoreAlarmTime(Context context) {
        return getTime(context, "ignoreAlarmTime");
    }

    /** Seconds during which alarms after an ignored one stay ignored. */
    public int getAlarmTimeInterval(Context context) {
        return sp(context).getInt("alarmTimeInterval", 10);
    }

    /** The device that reported a newer app version. */
    public void putNeedUpdateApp(Context context, String deviceId) {
        putStringData(context, "needUpdateApp", deviceId);
    }

    /** Last message id of a kind received for a user. */
    public void putMsgID(Context context, long msgId, String userId, String kind) {
        sp(context).edit().putLong(kind + "_" + userId, msgId).apply();
    }

    /** The saved password of a Wi-Fi network. */
    public String getWifiPwd(Context context, String ssid) {
        return sp(context, "wifi_pwd").getString(ssid, "");
    }

    public void putWifiPwd(Context context, String ssid, String pwd) {
        sp(context, "wifi_pwd").edit().putString(ssid, pwd).apply();
    }

    /** Address of the camera reached directly (hotspot / LAN); points at this machine. */
    public String getDeviceHost(Context context) {
        return sp(context).getString("deviceHost", "127.0.0.1");
    }

    /** Whether the server asked for the enable passwords when this device was locked. */
    public void putIsSendPwdToServer(Context context, String deviceId, boolean send) {
        putBooleanData(context, "isSendPwdToServer" + deviceId, send);
    }

    public boolean getIsSendPwdToServer(Context context, String deviceId) {
        return getBooleanData(context, "isSendPwdToServer" + deviceId);
    }

    /** When set-up of the device behind this hotspot name started. */
    public void putApNameAndStartTime(Context context, String apName, Long time) {
        putTime(context, "apStartTime" + apName, time);
    }

    public void putRequestedLocationPermisson(Context context, boolean requested) {
        putBooleanData(context, "requestedLocationPermission", requested);
    }

    public void putAddSuccessBuyVas(Context context, String deviceId, boolean shown) {
        putBooleanData(context, "addSuccessBuyVas" + deviceId, shown);
    }

    /** The resolution last chosen for a device. */
    public void putCurrentDeviceClarity(Context context, String contactId, int videoMode) {
        sp(context).edit().putInt("clarity_" + contactId, videoMode).apply();
    }

    public int getCurrentDeviceClarity(Context context, int defaultMode, String contactId) {
        return sp(context).getInt("clarity_" + contactId, defaultMode);
    }

    /** When the zoom was last sent (zoom commands are at least 4 s apart). */
    public long getFocusZoomTime(Context context) {
        return sp(context).getLong("focus_zoom_time", 0);
    }

    public void putFocusZoomTime(Context context, long time) {
        sp(context).edit().putLong("focus_zoom_time", time).apply();
    }

    /** Whether a guide was shown (the guides are shown once). */
    public boolean getShowGuide(Context context, String key) {
        return sp(context).getBoolean("guide_" + key, false);
    }

    public void putShowGuide(Context context, String key, boolean shown) {
        sp(context).edit().putBoolean("guide_" + key, shown).apply();
    }

    public boolean getIsFirstUseGestureMoniter(Context context) {
        return sp(context).getBoolean("first_gesture_monitor", true);
    }

    public void putIsFirstUseGestureMoniter(Context context, boolean first) {
        sp(context).edit().putBoolean("first_gesture_monitor", first).apply();
    }

    /** Set when a device asked for a newer app than this one. */
    public boolean getIsNeedUpdateApp(Context context, String contactId) {
        return !TextUtils.isEmpty(contactId) && contactId.equals(getStringData(context, "needUpdateApp"));
    }

    /** The panorama display mode last chosen for a device. */
    public void putLastPanoramicMode(Context context, String contactId, int mode) {
        sp(context).edit().putInt("pano_mode_" + contactId, mode).apply();
    }

    public int getLastPanoramicMode(Context context, String contactId) {
        return sp(context).getInt("pano_mode_" + contactId, -1);
    }

    // ---- playback ----
    /** The playback tab last shown for a device (0 cloud, 1 SD card). */
    public void putLastPlayBackType(Context context, String contactId, int type) {
        sp(context).edit().putInt("last_playback_type_" + contactId, type).apply();
    }

    public int getLastPlayBackType(Context context, String contactId) {
        return sp(context).getInt("last_playback_type_" + contactId, 0);
    }

    /** When the user last answered the SD-card format prompt for a device. */
    public void putCancleFormatTFTime(Context context, String contactId, long time) {
        sp(context).edit().putLong("cancel_format_tf_" + contactId, time).apply();
    }

    public long getCancleFormatTFTime(Context context, String contactId) {
        return sp(context).getLong("cancel_format_tf_" + contactId, 0);
    }

    public void putIntData(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).apply();
    }

    /** The position last uploaded with the devices' IDs (null before the first upload). */
    public DeviceLocation getLocation(Context context) {
        String s = sp(context).getString("device_location", "");
        if (s.isEmpty()) return null;
        String[] p = s.split(",");
        return new DeviceLocation(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
    }

    public void putLocation(Context context, DeviceLocation location) {
        sp(context).edit().putString("device_location", location.getLatitude() + "," + location.getLongitude()).apply();
    }

    /** The device IDs last uploaded with the position (null before the first upload). */
    public List<String> getDeviceList(Context context) {
        String s = sp(context).getString("device_location_ids", null);
        return s == null ? null : new ArrayList<>(s.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(s.split(",")));
    }

    public void putDeviceList(Context context, List<String> ids) {
        sp(context).edit().putString("device_location_ids", TextUtils.join(",", ids)).apply();
    }

    /** When the devices' firmware was last checked (once a day). */
    public long getLastCheckFirmwareTime(Context context) {
        return getTime(context, "lastCheckFirmwareTime");
    }

    public void putLastCheckFirmwareTime(Context context, long time) {
        putTime(context, "lastCheckFirmwareTime", time);
    }

    /** How often a device was offered this newest firmware. */
    public int getFirmwareAdviceTimes(Context context, String deviceId, String version) {
        return getIntData(context, "firmwareAdvice_" + deviceId + "_" + version);
    }

    public void putFirmwareAdviceTimes(Context context, String deviceId, String version, int times) {
        putIntData(context, "firmwareAdvice_" + deviceId + "_" + version, times);
    }
}
