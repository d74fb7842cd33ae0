/*
 * Serializable schedule entry of four bytes, of which only the enable flag can change after
 * construction. compareTo orders entries by time of day, so sorting runs them from earliest to
 * latest.
 */
package com.landalia.entity;

import java.io.Serializable;

/** One guard plan entry of a device: at hour:min switch to mode (1 away, 2 home), if enabled. */
public class GuardPlanScheduleInfo implements Serializable, Comparable<GuardPlanScheduleInfo> {
    private byte hour;
    private byte min;
    private byte scheduleEN;
    private byte guardPlanMode;

    public GuardPlanScheduleInfo(byte hour, byte min, byte scheduleEN, byte guardPlanMode) {
        this.hour = hour;
        this.min = min;
        this.scheduleEN = scheduleEN;
        this.guardPlanMode = guardPlanMode;
    }

    public byte getHour() {
        return hour;
    }

    public byte getMin() {
        return min;
    }

    public byte getScheduleEN() {
        return scheduleEN;
    }

    public void setScheduleEN(byte scheduleEN) {
        this.scheduleEN = scheduleEN;
    }

    public byte getGuardPlanMode() {
        return guardPlanMode;
    }

    @Override
    public int compareTo(GuardPlanScheduleInfo o) {
        // Compares minutes since midnight: 7:30 gives 450 and 8:05 gives 485, so 7:30 sorts first
        // with -35. The bytes are promoted to int, and entries at the same time compare as 0
        // whatever their mode or flag.
        return (hour * 60 + min) - (o.hour * 60 + o.min);
    }

    @Override
    public String toString() {
        // Hour 7, minute 5, mode 1, enabled 1 prints "7:5 mode 1 on 1"; the minutes are not
        // zero-padded.
        return hour + ":" + min + " mode " + guardPlanMode + " on " + scheduleEN;
    }
}
