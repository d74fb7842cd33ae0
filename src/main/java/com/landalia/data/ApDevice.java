package com.landalia.data;

/**
 * A device whose own Wi-Fi hotspot (AP mode) the phone has joined; apName is the hotspot name.
 */
public class ApDevice {
    public String activeUser;
    public String contactId;
    public String apName;
    public int apMark;

    public ApDevice(String activeUser, String contactId, String apName, int apMark) {
        this.activeUser = activeUser;
        this.contactId = contactId;
        this.apName = apName;
        this.apMark = apMark;
    }

    public void setApMark(int apMark) {
        this.apMark = apMark;
    }
}
