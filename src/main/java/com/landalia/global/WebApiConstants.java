/*
 * Builds the URLs of the value-added service web pages by appending page paths to a base of the
 * VAS service address from ServicePath plus "/vas/". All values are computed once, when
 * AddedServer is first initialized.
 */
package com.landalia.global;

import com.libhttp.http.ServicePath;

public class WebApiConstants {

    public static class AddedServer {
        /**
         * Fixed at class initialization, so later changes to the ServicePath address do not reach
         * these constants.
         */
        public static final String KEY_VALUEADDED_BASE_URL = ServicePath.getInstance().getVasService() + "/vas/";
        public static final String KEY_VALUEADDED_HOME = KEY_VALUEADDED_BASE_URL + "index.html";
        public static final String KEY_VALUEADDED_HOME_VI = KEY_VALUEADDED_BASE_URL + "pages/vietnam/index.html";

        // 重定向到增值主页面
        public static final String KEY_VALUEADDED_STORAGE = KEY_VALUEADDED_HOME;
        /**
         * Both keys are aliases of KEY_VALUEADDED_HOME rather than separate pages.
         */
        public static final String KEY_VALUEADDED_ALARM = KEY_VALUEADDED_HOME;

        public static final String KEY_VALUEADDED_LIVE = KEY_VALUEADDED_BASE_URL + "pages/live/agreement.html";

        public static final String KEY_VALUEADDED_MY_ORDER = KEY_VALUEADDED_BASE_URL + "pages/order/myorder.html";

        // 更新手机号码 的
        public static final String KEY_VALUEADDED_UPDATE_PHONE = KEY_VALUEADDED_BASE_URL + "pages/package/phone_num.html";

        // 我的优惠券
        public static final String KEY_VALUEADDED_MY_COUPON = KEY_VALUEADDED_BASE_URL + "pages/coupon/";

        public static final String KEY_VALUEADDED_HELE_ADD = KEY_VALUEADDED_BASE_URL + "pages/help/reset-add.html";

        public static final String KEY_KNOW_ABOUT_CLOUD_STORAGE = KEY_VALUEADDED_BASE_URL + "pages/playback/index.html";

        public static final String KEY_CLOUD_STORAGE_ACTIVATION = KEY_VALUEADDED_BASE_URL + "pages/dialogs/activate/index.html";//云存储激活界面

        public static final String KEY_CLOUD_AI = KEY_VALUEADDED_BASE_URL + "pages/AI/index.html";

        public static final String KEY_VERIFY_PHONE_CODE = KEY_VALUEADDED_BASE_URL + "pages/safecheck/index.html";//手机验证码

    }

}
