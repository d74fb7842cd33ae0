/*
 * Holds one recording's type, its absolute start and end, and the start of its day.
 * getStartTimeMillis and getEndTimeMillis subtract that day start to give ms of the day, which
 * RulerView and DateUtils.isContainTime compare against. Sorting orders slots by absolute start.
 */
package com.vallavel.ruler.bean;

/** A recorded stretch of one day; start and end are kept as ms since the day's start. */
public class TimeSlot implements Comparable<TimeSlot> {
    private VideoType videoType;
    /**
     * dayStart is final, so after setStartTime or setEndTime the day-relative getters still
     * measure from the same midnight.
     */
    private final long dayStart;
    private long startTime, endTime;
    private String imagePath, alarmTime;
    private boolean video;

    public TimeSlot(VideoType videoType, long dayStart, long startTime, long endTime) {
        this.videoType = videoType;
        this.dayStart = dayStart;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTimeMillis() {
        // E.g. dayStart at midnight and startTime one hour later give 3600000, i.e. 01:00.
        return startTime - dayStart;
    }

    public long getEndTimeMillis() {
        return endTime - dayStart;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    @Override
    public int compareTo(TimeSlot o) {
        // Long.compare avoids the overflow a subtraction cast to int could give; equal starts
        // compare as 0.
        return Long.compare(startTime, o.startTime);
    }
}
