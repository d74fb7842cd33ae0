package com.landalia.entity;

/**
 * A device found on the local network (or its AP hotspot) that may not be in the device list yet.
 */
public class LocalDevice {
    public String contactId;
    public String name;
}
