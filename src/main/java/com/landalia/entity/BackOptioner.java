package com.landalia.entity;

/**
 * How a web page asked the back key to behave: backWay is "redirect", "back" or "exitWebView".
 */
public class BackOptioner {
    private String backWay;
    private String alertMsg;
    private String pageName;

    public String getBackWay() {
        return backWay;
    }

    public void setBackWay(String backWay) {
        this.backWay = backWay;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
