/*
 * One selectable row whose name is fixed at construction, while its selection state, device id and
 * type stay mutable. The caller decides whether deviceId or type is filled.
 */
package com.landalia.entity;

/** One entry of a drop-down filter: a device (deviceId) or an alarm type (type). */
public class DropDownItemBean {
    private final String itemName;
    private boolean selected;
    private String deviceId;
    /**
     * Stays 0, and deviceId stays null, until set.
     */
    private int type;

    public DropDownItemBean(String itemName, boolean selected) {
        this.itemName = itemName;
        this.selected = selected;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Changes only this item; nothing here clears the selection of other items.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
