/*
 * Turns the setting ID and value pairs reported by a device into one capability field per feature.
 * setNPCSetting, or the three-argument constructor, stores the parallel arrays and runs
 * setSupportItemState. That method walks the pairs and writes the matching field. A field stays -1
 * when its ID never appears. It becomes -2 when the ID appears with a value outside the accepted
 * set. Otherwise it keeps the accepted value. Getters and setters then expose or override each
 * field.
 */
package com.landalia.entity;

import java.io.Serializable;
import java.util.Arrays;

public class ContactConfig implements Serializable {
    /**
     * Number of pairs to read; entry i of iSettingID is paired with iValue[i].
     */
    private int iCount;
    private int[] iSettingID;
    private int[] iValue;
    //探照灯
    private int supportWhiteLight = -1;
    // Rtsp播放密码，0代表不支持，3代表支持并且允许为空，=4支持并且不允许为空
    private int supportRtspPwd = -1;
    //Ap设置，=1设备是Ap，=2设备不是Ap，其他值不支持
    private int supportApMode = -1;
    // 433门铃， = 1 支持并开启
    private int support433Doorbell = -1;
    // 电池门铃 = 1,非电池门铃 = 0,不支持=-1
    private int supportSecupgdev = -1;
    // 是否支持IR设备报警 =1支持 =0不支持
    private int supportIRAlarm = -1;
    // 是否支持外接线式设备报警输入=1支持=0不支持
    private int supportExtlineAlarmIN = -1;
    // 是否支持外接线式设备报警输出=1支持=0不支持
    private int supportExtlineAlarmOUT = -1;
    // 是否支持布防撤防控制=1支持=0不支持
    private int supportDefenceControl = -1;
    //是否支持云录像播放画质切换0不支持，1支持
    private int supportCloudPlayBackQuality = -1;
    //是否支持红蓝光警灯
    private int supporRedBlueAlarmLight = -1;
    //是否支持特殊警报音
    private int supportSpecialAlarmSound = -1;
    //是否支持红光警灯
    private int supportRedLight = -1;
    //是否支持双摇头
    private int supportDoubleCameraZoom = -1;
    //是否支持拼接Object追踪
    private int supportSpliteObjectTracing = -1;
    //是否支持云录像上传，0不分段不支持，1不分段支持
    private int supportUploadCloudPlayBack = -1;
    //是否支持只显示丢图不显示具体值
    private int hideSDCardInfo = -1;
    //火焰消防上传云录像灾头控制，0不上传云录像，1上传云录像
    private int uploadImageCloud = -1;
    //1是支持设备时区设置，0是不支持设备时区设置
    private int supportTimeZone = -1;

    /**
     * Every capability keeps -1 until setNPCSetting is called.
     */
    public ContactConfig() {
    }

    /**
     * Delegates, so a config built this way is parsed exactly like one filled later.
     */
    public ContactConfig(int iCount, int[] iSettingID, int[] iValue) {
        setNPCSetting(iCount, iSettingID, iValue);
    }

    /**
     * Fields are not reset before parsing, so a second call keeps the earlier values of any ID
     * missing from the new arrays.
     */
    public void setNPCSetting(int iCount, int[] iSettingID, int[] iValue) {
        this.iCount = iCount;
        this.iSettingID = iSettingID;
        this.iValue = iValue;
        setSupportItemState();
    }

    /**
     * Returns 1 once ID 87 has been seen, whatever its value; otherwise -1 or the setter's value.
     */
    public int getSupportUploadCloudPlayBack() {
        return supportUploadCloudPlayBack;
    }

    public void setSupportUploadCloudPlayBack(int supportUploadCloudPlayBack) {
        this.supportUploadCloudPlayBack = supportUploadCloudPlayBack;
    }

    /**
     * Both arrays must hold at least iCount entries, or an ArrayIndexOutOfBoundsException is
     * thrown. A count of zero or less parses nothing. Each ID is matched against the chain below.
     * IDs that match nothing are skipped. When an ID appears twice, the later pair wins.
     */
    public void setSupportItemState() {
        for (int i = 0; i < iCount; i++) {
            // ID 91 keeps only 0 or 1; for example, value 2 stores -2.
            if (iSettingID[i] == 91) {
                if (iValue[i] == 0 || iValue[i] == 1) {
                    uploadImageCloud = iValue[i];
                } else {
                    uploadImageCloud = -2;
                }
            } else if (iSettingID[i] == 90) {
                hideSDCardInfo = 1;
            } else if (iSettingID[i] == 88) {
                supportSpliteObjectTracing = 1;
            } else if (iSettingID[i] == 82) {
                if (iValue[i] == 1 || iValue[i] == 0) {
                    supporRedBlueAlarmLight = iValue[i];
                } else {
                    supporRedBlueAlarmLight = -2;
                }
            } else if (iSettingID[i] == 83) {
                if (iValue[i] == 1 || iValue[i] == 0) {
                    supportSpecialAlarmSound = iValue[i];
                } else {
                    supportSpecialAlarmSound = -2;
                }
            } else if (iSettingID[i] == 80) {
                if (iValue[i] == 1 || iValue[i] == 0) {
                    supportCloudPlayBackQuality = iValue[i];
                } else {
                    supportCloudPlayBackQuality = -2;
                }
            } else if (iSettingID[i] == 16) {
                if (iValue[i] == 1 || iValue[i] == 0) {
                    supportSecupgdev = iValue[i];
                } else {
                    supportSecupgdev = -2;
                }
            } else if (iSettingID[i] == 17) {
                if (iValue[i] == 1 || iValue[i] == 0) {
                    supportIRAlarm = iValue[i];
                } else {
                    supportIRAlarm = -2;
                }
            } else if (iSettingID[i] == 18) {
                if (iValue[i] == 1 || iValue[i] == 0) {
                    supportExtlineAlarmIN = iValue[i];
                } else {
                    supportExtlineAlarmIN = -2;
                }
            } else if (iSettingID[i] == 19) {
                if (iValue[i] == 1 || iValue[i] == 0) {
                    supportExtlineAlarmOUT = iValue[i];
                } else {
                    supportExtlineAlarmOUT = -2;
                }
            } else if (iSettingID[i] == 20) {
                // Any value except -1 is kept as is, so a reported 8 is stored as 8; only -1
                // becomes -2.
                if (iValue[i] != -1) {
                    supportTimeZone = iValue[i];
                } else {
                    supportTimeZone = -2;
                }
            } else if (iSettingID[i] == 40) {
                // Only 1 and 2 are kept, matching the field's own meaning; 0 or 3 stores -2.
                if (iValue[i] == 1 || iValue[i] == 2) {
                    supportApMode = iValue[i];
                } else {
                    supportApMode = -2;
                }
            } else if (iSettingID[i] == 54) {
                // The accepted set is 0 to 4; for example, 3 is kept and 5 stores -2.
                if (iValue[i] == 3 || iValue[i] == 4 || iValue[i] == 0 || iValue[i] == 1 || iValue[i] == 2) {
                    supportRtspPwd = iValue[i];
                } else {
                    supportRtspPwd = -2;
                }
            } else if (iSettingID[i] == 61) {
                // Value 3 is stored as 1, not as 3, so callers see 1 for supported.
                if (iValue[i] == 3) {
                    supportWhiteLight = 1;
                } else {
                    supportWhiteLight = -2;
                }
            } else if (iSettingID[i] == 63) {
                // Only value 1 enables the doorbell; value 0 stores -2, not 0.
                if (iValue[i] == 1) {
                    support433Doorbell = 1;
                } else {
                    support433Doorbell = -2;
                }
            } else if (iSettingID[i] == 86) {
                if (iValue[i] == 1) {
                    supporRedBlueAlarmLight = 1;
                } else {
                    supporRedBlueAlarmLight = -2;
                }
            } else if (iSettingID[i] == 85) {
                // Only value 1 is kept as 1; any other value stores -2.
                if (iValue[i] == 1) {
                    supportDoubleCameraZoom = 1;
                } else {
                    supportDoubleCameraZoom = -2;
                }
            } else if (iSettingID[i] == 87) {
                supportUploadCloudPlayBack = 1;
            }
        }
    }

    /**
     * Prints the raw arrays through Arrays.toString (a null array prints as "null") together with
     * every derived field.
     */
    @Override
    public String toString() {
        return "ContactConfig{" +
                "iCount=" + iCount +
                ", iSettingID=" + Arrays.toString(iSettingID) +
                ", iValue=" + Arrays.toString(iValue) +
                ", supportWhiteLight=" + supportWhiteLight +
                ", supportRtspPwd=" + supportRtspPwd +
                ", supportApMode=" + supportApMode +
                ", support433Doorbell=" + support433Doorbell +
                ", supportSecupgdev=" + supportSecupgdev +
                ", supportIRAlarm=" + supportIRAlarm +
                ", supportExtlineAlarmIN=" + supportExtlineAlarmIN +
                ", supportExtlineAlarmOUT=" + supportExtlineAlarmOUT +
                ", supportDefenceControl=" + supportDefenceControl +
                ", supportCloudPlayBackQuality=" + supportCloudPlayBackQuality +
                ", supporRedBlueAlarmLight=" + supporRedBlueAlarmLight +
                ", supportSpecialAlarmSound=" + supportSpecialAlarmSound +
                ", supportRedLight=" + supportRedLight +
                ", supportDoubleCameraZoom=" + supportDoubleCameraZoom +
                ", supportSpliteObjectTracing=" + supportSpliteObjectTracing +
                ", supportUploadCloudPlayBack=" + supportUploadCloudPlayBack +
                ", supportTimeZone=" + supportTimeZone +
                ", uploadImageCloud=" + uploadImageCloud +
                '}';
    }

    public int getSupportSecupgdev() {
        return supportSecupgdev;
    }

    public void setSupportSecupgdev(int supportSecupgdev) {
        this.supportSecupgdev = supportSecupgdev;
    }

    public int getSupportIRAlarm() {
        return supportIRAlarm;
    }

    public void setSupportIRAlarm(int supportIRAlarm) {
        this.supportIRAlarm = supportIRAlarm;
    }

    public int getSupportExtlineAlarmIN() {
        return supportExtlineAlarmIN;
    }

    public void setSupportExtlineAlarmIN(int supportExtlineAlarmIN) {
        this.supportExtlineAlarmIN = supportExtlineAlarmIN;
    }

    public int getSupportExtlineAlarmOUT() {
        return supportExtlineAlarmOUT;
    }

    public void setSupportExtlineAlarmOUT(int supportExtlineAlarmOUT) {
        this.supportExtlineAlarmOUT = supportExtlineAlarmOUT;
    }

    /**
     * setSupportItemState never writes this field, so it stays -1 unless set here.
     */
    public int getSupportDefenceControl() {
        return supportDefenceControl;
    }

    public void setSupportDefenceControl(int supportDefenceControl) {
        this.supportDefenceControl = supportDefenceControl;
    }

    public int getSupportTimeZone() {
        return supportTimeZone;
    }

    public void setSupportTimeZone(int supportTimeZone) {
        this.supportTimeZone = supportTimeZone;
    }

    public int getSupportApMode() {
        return supportApMode;
    }

    public void setSupportApMode(int supportApMode) {
        this.supportApMode = supportApMode;
    }

    public int getSupportRtspPwd() {
        return supportRtspPwd;
    }

    public void setSupportRtspPwd(int supportRtspPwd) {
        this.supportRtspPwd = supportRtspPwd;
    }

    public int getSupportWhiteLight() {
        return supportWhiteLight;
    }

    public void setSupportWhiteLight(int supportWhiteLight) {
        this.supportWhiteLight = supportWhiteLight;
    }

    public int getSupport433Doorbell() {
        return support433Doorbell;
    }

    public void setSupport433Doorbell(int support433Doorbell) {
        this.support433Doorbell = support433Doorbell;
    }

    public int getSupportCloudPlayBackQuality() {
        return supportCloudPlayBackQuality;
    }

    public void setSupportCloudPlayBackQuality(int supportCloudPlayBackQuality) {
        this.supportCloudPlayBackQuality = supportCloudPlayBackQuality;
    }

    public int getSupporRedBlueAlarmLight() {
        return supporRedBlueAlarmLight;
    }

    public void setSupporRedBlueAlarmLight(int supporRedBlueAlarmLight) {
        this.supporRedBlueAlarmLight = supporRedBlueAlarmLight;
    }

    public int getSupportSpecialAlarmSound() {
        return supportSpecialAlarmSound;
    }

    public void setSupportSpecialAlarmSound(int supportSpecialAlarmSound) {
        this.supportSpecialAlarmSound = supportSpecialAlarmSound;
    }

    /**
     * No setting ID maps to this field in setSupportItemState; it changes only through its setter.
     */
    public int getSupportRedLight() {
        return supportRedLight;
    }

    public void setSupportRedLight(int supportRedLight) {
        this.supportRedLight = supportRedLight;
    }

    public int getSupportDoubleCameraZoom() {
        return supportDoubleCameraZoom;
    }

    public void setSupportDoubleCameraZoom(int supportDoubleCameraZoom) {
        this.supportDoubleCameraZoom = supportDoubleCameraZoom;
    }

    public int getSupportSpliteObjectTracing() {
        return supportSpliteObjectTracing;
    }

    public void setSupportSpliteObjectTracing(int supportSpliteObjectTracing) {
        this.supportSpliteObjectTracing = supportSpliteObjectTracing;
    }

    public int getHideSDCardInfo() {
        return hideSDCardInfo;
    }

    public void setHideSDCardInfo(int hideSDCardInfo) {
        this.hideSDCardInfo = hideSDCardInfo;
    }

    public int getUploadImageCloud() {
        return uploadImageCloud;
    }

    public void setUploadImageCloud(int uploadImageCloud) {
        this.uploadImageCloud = uploadImageCloud;
    }
}
