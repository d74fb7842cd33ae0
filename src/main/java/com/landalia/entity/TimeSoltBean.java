package com.landalia.entity;

/** One hour of the day to jump to: its label and its bounds (ms since the day's start). */
public class TimeSoltBean {
    private final String timeSolt;
    private final long startTime, endTime;

    public TimeSoltBean(String timeSolt, long startTime, long endTime) {
        this.timeSolt = timeSolt;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTimeSolt() {
        return timeSolt;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
