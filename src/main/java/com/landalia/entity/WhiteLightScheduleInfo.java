/*
 * Holds one slot's time, action, enabled flag and index. Only the enabled flag can change after
 * construction, and slots sort by time of day.
 */
package com.landalia.entity;

import java.io.Serializable;

/** One white-light schedule slot: at hour:min turn the light on (1) or off (0), if enabled. */
public class WhiteLightScheduleInfo implements Serializable, Comparable<WhiteLightScheduleInfo> {
    private byte hour;
    private byte min;
    private byte scheduleON;
    private byte scheduleON_EN;
    private byte index;

    public WhiteLightScheduleInfo(byte hour, byte min, byte scheduleON, byte scheduleON_EN, byte index) {
        this.hour = hour;
        this.min = min;
        this.scheduleON = scheduleON;
        this.scheduleON_EN = scheduleON_EN;
        this.index = index;
    }

    public byte getHour() {
        return hour;
    }

    public byte getMin() {
        return min;
    }

    public byte getScheduleON() {
        return scheduleON;
    }

    public byte getScheduleON_EN() {
        return scheduleON_EN;
    }

    public void setScheduleON_EN(byte scheduleON_EN) {
        this.scheduleON_EN = scheduleON_EN;
    }

    public byte getIndex() {
        return index;
    }

    @Override
    public int compareTo(WhiteLightScheduleInfo o) {
        // Each time becomes minutes since midnight, so 7:30 (450) sorts before 18:05 (1085) with a
        // negative difference. The index plays no part.
        return (hour * 60 + min) - (o.hour * 60 + o.min);
    }
}
