package com.landalia.utils;

import com.vallavel.ruler.utils.DateUtils;

/** Day steps and whole-minute marks of the playback timeline. */
public class IntegralPointUtils {
    private static final IntegralPointUtils INSTANCE = new IntegralPointUtils();
    private static final long DAY = 24 * 3600 * 1000L;

    public static IntegralPointUtils getInstance() {
        return INSTANCE;
    }

    /** Whether the time is on a whole minute (within its first second). */
    public boolean isIntegralPoint(long time) {
        return time % 60000 < 1000;
    }

    /** "yyyy-MM-dd" of the day before the time's day. */
    public String getLastDay(long time) {
        return DateUtils.getDateByCurrentTiem(DateUtils.getTodayStart(time) - DAY / 2);
    }

    public String getNextDay(long time) {
        return DateUtils.getDateByCurrentTiem(DateUtils.getTodayEnd(time) + DAY / 2);
    }
}
