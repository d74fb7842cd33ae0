/*
 * Mutable holder pairing a name with a group and item number. The setters do no checking, so an
 * unset group or item reads as 0 and an unset name as null.
 */
package com.landalia.data;

/** A named sensor channel (group, item) of a device. */
public class DefenceArea {
    private String name;
    private int group;
    private int item;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }
}
