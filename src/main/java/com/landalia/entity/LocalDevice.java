package com.landalia.entity;

/**
 * A device found on the local network (or its AP hotspot) that may not be in the device list yet.
 */
public class LocalDevice {
    public String contactId;
    public String name;

    // ---- live view ----
    /** The function word of the device's LAN search answer (the hotspot live view takes it as its config functions). */
    public int encryptType;

    public int getEncryptType() {
        return encryptType;
    }

    public String getContactId() {
        return contactId;
    }
}
