/*
 * Immutable, Serializable snapshot of one alarm, with all nine fields fixed by the constructor.
 * Getters expose the id, alarm type, delete flag, main type and sub type; isSupport, group, item
 * and sensorName are stored but have no getter here.
 */
package com.landalia.entity;

import java.io.Serializable;

/** An alarm shown over a running monitor screen. */
public class AlarmMessage implements Serializable {
    private final String alarmId;
    private final int alarmType;
    private final boolean isSupport;
    private final int group;
    private final int item;
    private final boolean isSupportDelete;
    private final String sensorName;
    private final int mainType;
    private final int subType;

    /**
     * Arguments bind by position in field order. Swapping group and item, mainType and subType, or
     * the two booleans compiles without error and silently stores the wrong values.
     */
    public AlarmMessage(String alarmId, int alarmType, boolean isSupport, int group, int item,
                        boolean isSupportDelete, String sensorName, int mainType, int subType) {
        this.alarmId = alarmId;
        this.alarmType = alarmType;
        this.isSupport = isSupport;
        this.group = group;
        this.item = item;
        this.isSupportDelete = isSupportDelete;
        this.sensorName = sensorName;
        this.mainType = mainType;
        this.subType = subType;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public int getAlarmType() {
        return alarmType;
    }

    /**
     * Returns the isSupportDelete flag, not the separate isSupport field, despite the similar
     * names.
     */
    public boolean isSupportDelete() {
        return isSupportDelete;
    }

    public int getMainType() {
        return mainType;
    }

    public int getSubType() {
        return subType;
    }
}
