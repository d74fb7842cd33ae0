package com.landalia.global;

/**
 * State shared by the whole app for the signed-in account.
 */
public class NpcCommon {
    /** User ID of the active account, "" when nobody is signed in. */
    public static String mThreeNum = "";
    public static boolean isShowLocalDevice;

    public enum NETWORK_TYPE {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NONE
    }

    public static NETWORK_TYPE mNetWorkType = NETWORK_TYPE.NETWORK_WIFI;
}
