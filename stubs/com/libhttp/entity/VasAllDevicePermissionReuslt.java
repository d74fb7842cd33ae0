// Stand-in for the cloud SDK: value-added deadlines of one device ("" = not bought).
package com.libhttp.entity;

public class VasAllDevicePermissionReuslt {
    private String device_id = "";
    private String p_alert = "";
    private String p_tel = "";
    private String p_storage = "";
    private String p_live = "";

    public String getDevice_id() {
        return device_id;
    }

    public String getP_alert() {
        return p_alert;
    }

    public String getP_tel() {
        return p_tel;
    }

    public String getP_storage() {
        return p_storage;
    }

    public String getP_live() {
        return p_live;
    }
}
