/*
 * Groups the string constants shared by the push code: the push-type values, the keys of the
 * extras that carry them, and an alarm delay. The PushType values are told apart as strings, so
 * each must stay unique.
 */
package com.valtano.push.comm;

/**
 * 推送的相关常量(推送信息类型/提示信息等)
 */

public class PushContact {



    /**
     * 不同的推送信息类型
     */
    public static class PushType {
        //接收到推送的优惠券信息
        public static final String KEY_COUPON = "11";
        //接收到推送的报警信息
        public static final String KEY_ALARM = "12";
        //接收到推送的透传信息
        public static final String KEY_TRANSMISSION = "13";
        //接收到推送的定制信息
        public static final String KEY_ACTIVITY = "14";
    }


    /**
     * 携带信息key
     */
    public static class ExtraMap {
        //推送类型key
        public static final String KEY_PUSH_TYPE = "pushInfoType";
        //外链的url
        public static final String KEY_URL = "url";
    }

    /**
     * The only numeric constant here; its unit is set by the code that reads it.
     */
    public static final int  ALARM_DELAY = 2000;

}
