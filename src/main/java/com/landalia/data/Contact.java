package com.landalia.data;

import com.landalia.entity.ContactConfig;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * A camera in the user's device list.
 */
public class Contact implements Serializable {
    public String activeUser;
    public String contactId;
    public String contactName;
    /** Password in the numeric form the P2P SDK takes (see P2PHandler.EntryPassword). */
    public String contactPassword;
    /** Password as the user typed it. */
    public String userPassword;
    public String cur_version;
    public int onLineState;
    /** LAN address of the device when it is reached directly, else null. */
    public InetAddress ipadressAddress;

    private String modifyTime;
    /** 1 keeps the device, 0 marks it removed (kept for syncing the removal). */
    private int dropFlag = 1;
    /**
     * Permission bits from the account server. Bit 0: added through the account server; bit 1:
     * this account owns the device (otherwise it is shared with it).
     */
    private int permission;
    private boolean support4G;
    private String alarmDeadline;
    private String alarmPhone;
    private String storageDeadline;
    private String liveDeadline;

    public String getRealContactID() {
        return contactId;
    }

    /** 0: added locally with its password, 1: owned, 2: shared by its owner. */
    public int getAddType() {
        if ((permission & 1) == 0) {
            return 0;
        }
        return (permission & 2) != 0 ? 1 : 2;
    }

    public String getAddTypeStr() {
        return String.valueOf(getAddType());
    }

    /** IPv4 LAN address packed low byte first, or 0 when the device is reached over P2P. */
    public int getDeviceIp() {
        if (!(ipadressAddress instanceof Inet4Address)) {
            return 0;
        }
        byte[] b = ipadressAddress.getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    public boolean isSupport4G() {
        return support4G;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getDropFlag() {
        return dropFlag;
    }

    public void setDropFlag(int dropFlag) {
        this.dropFlag = dropFlag;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setAlarmDeadline(String alarmDeadline) {
        this.alarmDeadline = alarmDeadline;
    }

    public void setAlarmPhone(String alarmPhone) {
        this.alarmPhone = alarmPhone;
    }

    public void setStorageDeadline(String storageDeadline) {
        this.storageDeadline = storageDeadline;
    }

    public void setLiveDeadline(String liveDeadline) {
        this.liveDeadline = liveDeadline;
    }

    // ---- cloud events ----
    private int cloudEventStatus;
    // Device state reported by the camera.
    public int contactType;
    public int subType;
    public int messageCount;
    public int notifyType;
    public int defenceState;
    public String upg_version;
    public int updateResult;
    public int devicePermission;
    public String authorityId;
    private int defenceFlag;
    private int function2;
    private ContactConfig contactConfig;

    public ContactConfig getContactConfig() {
        return contactConfig;
    }

    public void setContactConfig(ContactConfig contactConfig) {
        this.contactConfig = contactConfig;
    }

    public void setDefenceFlag(int defenceFlag) {
        this.defenceFlag = defenceFlag;
    }

    /** Bit n of the device's second function mask. */
    public boolean isSupportFunction2(int n) {
        return (function2 >> n & 1) == 1;
    }

    /** Capabilities the camera reports: pan-tilt head, smart-home hub. */
    private boolean supportShakeHead;
    private boolean smartHome;

    /** Bit 2 of the account server's permission: guests get per-item permissions (bits 3 and up). */
    // ---- live view ----
    /** Picture size and fisheye position the camera reported; the video mode the user chose. */
    public int videow, videoh, fishPos;
    /** Config function bits (bit 9: 3-D positioning camera); -1 while unknown. */
    private int configFunction = -1;
    /** Function bits (8: garage light ...). */
    private int function;

    public String getPassword() {
        return contactPassword;
    }

    /** The ID the SDK calls the device by; its LAN address goes separately (getDeviceIp). */
    public String getIpContactId() {
        return contactId;
    }

    /** "1" when the device is reached on the LAN. */
    public String getIpMark() {
        return ipadressAddress == null ? "0" : "1";
    }

    public int getSubType() {
        return subType;
    }

    /** Panorama subtypes: 33 and 34 see 180 degrees, 35 and 36 see 360 degrees. */
    public boolean is180Panorama() {
        return subType == 33 || subType == 34;
    }

    public boolean is360Panorama() {
        return subType == 35 || subType == 36;
    }

    public boolean isPanorama() {
        return is180Panorama() || is360Panorama();
    }

    /** Bit index of the permission the owner gave this account. */
    public boolean hasPermission(int index) {
        return (permission >> index & 1) == 1;
    }

    public boolean isStartPermissionManage() {
        return (permission & 4) != 0;
    }

    public boolean isSupportShakeHead() {
        return supportShakeHead;
    }

    public boolean isSmartHomeContatct() {
        return smartHome;
    }

    public String getContactName() {
        return contactName;
    }

    public int getConfigFunction() {
        return configFunction;
    }

    public void setConfigFunction(int configFunction) {
        this.configFunction = configFunction;
    }

    public boolean isSupportFunction(int n) {
        return (function >> n & 1) == 1;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    /** A guest may watch with permission 3. */
    public boolean isCanMonitor() {
        return getAddType() != 2 || hasPermission(3);
    }

    public String getContactId() {
        return contactId;
    }

    /** 0: service being built, 1: firmware needs an update, 2: supported, 3: not supported. */
    public int getCloudEventStatus() {
        return cloudEventStatus;
    }

    public void setCloudEventStatus(int cloudEventStatus) {
        this.cloudEventStatus = cloudEventStatus;
    }

    /** A guest under its owner's permission management needs at least one granted item. */
    public boolean canMonitor() {
        return getAddType() != 2 || !isStartPermissionManage() || (permission >> 3) != 0;
    }

    public String getStorageDeadline() {
        return storageDeadline;
    }

    /** Panorama cut of the picture: ratio (percent) and centre (per mille). */
    private int cutRatio, cutX, cutY;

    public int getCutRatio() {
        return cutRatio;
    }

    public void setCutRatio(int cutRatio) {
        this.cutRatio = cutRatio;
    }

    public void setCutXValue(int cutX) {
        this.cutX = cutX;
    }

    public void setCutYValue(int cutY) {
        this.cutY = cutY;
    }

    // ---- playback ----
    public int getCutXValue() {
        return cutX;
    }

    public int getCutYValue() {
        return cutY;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /** 1 when the device is also reached over its hotspot. */
    public int mode;

    private int customId;

    private String mac;

    private int supportVas;

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSupportVas(int supportVas) {
        this.supportVas = supportVas;
    }

    // ---- playback ----
    /** 2 when the device offers the cloud (value-added) services. */
    public int getSupportVas() {
        return supportVas;
    }
}
