/*
 * Groups the string constants used in posted messages into nested holder classes: message types,
 * options, page names, back-navigation modes, payment types, orientations and notification
 * actions. Each class only holds public static final values, so callers compare incoming strings
 * against these fields rather than against literals.
 */
package com.landalia.entity.pay;

public class PostMsgType {


    /**
     * Option.CLOSE and NotificationType.CLOSE share the value "close", so the string alone cannot
     * tell which group it belongs to; the surrounding message field decides.
     */
    public static class Option {

        public static final String CLOSE = "close";
        public static final String TOAST = "toast";
    }

    /**
     * PAY here equals PageName.PAY ("pay"), so a check must know whether it is reading a message
     * type or a page name.
     */
    public static class MesgType {
        public static final String CONFIGURATION = "configuration";
        public static final String PAGE = "page";
        public static final String PAY = "pay";
        public static final String OPEN_IN_VIEW = "openview";
        public static final String NOTIFICATION_OPERATION = "notificationOperation";
        public static final String MOTION_DETECTION_SETTINGS = "motionDetectionSettings";

    }

    public static class PageName {
        public static final String LIVE = "live";

        public static final String PAY = "pay";
        public static final String PAY_RESULT ="payResult";
    }

    public static class BackWay {
        public static final String BACK = "back";
        public static final String REDIRECT = "redirect";
        public static final String EXIT_WEBVIEW = "exitWebView";
    }

    /**
     * Matching is case-sensitive: "WX" is all capitals while "Ali" is mixed case.
     */
    public static class PayType {
        public static final String WX = "WX";
        public static final String ALI = "Ali";
    }
    public static class Orientation{
        public static final String LANDSCAPE = "landscape";
        public static final String PORTRAIT = "portrait";
    }

    public static class NotificationType {
        public static final String CLOSE = "close";
        public static final String TRANSFER = "transfer";
        public static final String UPDATE = "update";
        public static final String ENTERFULL = "enterFull";
        public static final String QUITFULL = "quitFull";
        public static final String OPENCLOUDPLAYBACK = "openCloudPlayback";
        public static final String OPENURLINNATIVE = "openUrlInNative";
        public static final String UPDATEVERSION = "updateVersion";
        public static final String STATISTICS = "statistics";
        public static final String SHARE = "share";
        public static final String TOCLOSEMOTION = "toCloseMotion";
    }



}
