/*
 * Classifies Wi-Fi names by prefix and extracts the part after the last underscore, so
 * access-point networks ("GW_AP_" or "GW_IPC_") can be told apart from ordinary ones. The same
 * prefix tests recur across methods, and one of them reads the phone's currently connected SSID
 * through WifiUtils.
 */
package com.landalia.utils;

import android.text.TextUtils;

import com.landalia.entity.LocalDevice;

import java.util.ArrayList;
import java.util.List;

public class ApUtils {

    public static final int AP_868 = 1;

    /**
     * 将名字替换为cid号码
     * 例："GW_AP_868_19001600029" ----> "19001600029"
     */
    public static String wifiNameSubToContactID(String wifiName) {
        if (!TextUtils.isEmpty(wifiName)) {
            // An empty or null name, or one with no underscore, comes back unchanged; a name
            // ending in an underscore yields an empty string.
            int index = wifiName.lastIndexOf("_");
            if (index != -1) {
                wifiName = wifiName.substring(index + 1);
            }
        }
        return wifiName;
    }

    /**
     * 判断wifiName是否为ap模式下的wifi名称
     */
    public static boolean isApWifi(String wifiName) {
        if (TextUtils.isEmpty(wifiName)) {
            return false;
        }
        return wifiName.startsWith("GW_IPC_")
                || wifiName.startsWith("GW_AP_");
    }

    /**
     * 从列表中过滤某种类型的设备
     *
     * @param list 被过滤的列表
     * @param type 保留设备类型
     * @return 已经过滤后的列表
     */
    public static List<LocalDevice> getApDeviceListByType(List<LocalDevice> list, int type) {
        List<LocalDevice> newList = new ArrayList<>();
        switch (type) {
            case AP_868:
                for (LocalDevice localDevice : list) {
                    // Only AP_868 keeps anything, and only by the "GW_AP_" prefix; any other type
                    // reaches default and returns an empty list.
                    if (localDevice.name.startsWith("GW_AP_")) {
                        newList.add(localDevice);
                    }
                }
                break;
            default:
                break;
        }
        return newList;
    }

    public static boolean isAPStartWifi(String wifiName){
        if (TextUtils.isEmpty(wifiName)) {
            return false;
        }
        // Narrower than isApWifi: names starting "GW_IPC_" return false here.
        return wifiName.startsWith("GW_AP_");
    }

    /**
     * 当前手机连接的WIFI是否为AP类的WIFI
     */
    public static boolean currentNetIsApWifi() {
        // The same two-prefix test as isApWifi, applied to the network the phone is on now.
        String ssid = WifiUtils.getInstance().getConnectWifiName();
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        return ssid.startsWith("GW_IPC_")
                || ssid.startsWith("GW_AP_");
    }

}
