package com.landalia.data;

import java.io.Serializable;

/**
 * One alarm from a device, as carried by the ALARM_MESSAGE broadcast.
 */
public class AlarmRecord implements Serializable {
    public String deviceId;
    public String name;
    public int alarmType;
    public int group;
    public int item;
    public String alarmPictruePath;
    private byte option;
    private int count;
    private int deviceType;

    public void setOption(byte option) {
        this.option = option;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    // ---- alarm records ----
    public String activeUser;
    public String alarmTime;
    public String sensorName;
    public String loadPicPath;
    public int id;
    /** 1 once the picture has been fetched from the device. */
    public int isCheck;
    /** True for a video record (cloud events). */
    public boolean isLoad;
}
