/*
 * Formats and splits times for the timeline, in the device's default time zone. Day bounds come
 * from zeroing the time fields of a Calendar. Slot checks work on ms of the day taken from
 * TimeSlot.
 */
package com.vallavel.ruler.utils;

import com.vallavel.ruler.bean.TimeSlot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates and times of the timeline (local time zone). */
public class DateUtils {
    private static String format(String pattern, long time) {
        // A new SimpleDateFormat on each call, because that class is not thread-safe when shared;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static String getDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** "HH:mm:ss" of a moment. */
    public static String getTime(long time) {
        return format("HH:mm:ss", time);
    }

    /** "HH:mm:ss" of a span since the day's start (ms). */
    public static String getCurrentTime(long msOfDay) {
        long s = msOfDay / 1000;
        // E.g. 3723000 ms gives s = 3723, printed as 01:02:03. Hours do not wrap, so 90000000 ms
        // prints 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** "HH:mm" of a minute of the day. */
    public static String getHourMinute(int minuteOfDay) {
        // Hours wrap at 24, so minute 1500 gives 1500 / 60 = 25 % 24 = 1, printed as 01:00.
        return String.format(Locale.US, "%02d:%02d", minuteOfDay / 60 % 24, minuteOfDay % 60);
    }

    public static String getDateByCurrentTiem(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static long getTodayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getTodayEnd(long time) {
        // The last ms of a 24-hour day starting at the local midnight: a start of 0 gives
        // 86399999.
        return getTodayStart(time) + 24 * 3600 * 1000L - 1;
    }

    /** The calendar at the start of day "yyyy-MM-dd". */
    public static Calendar getSelectedCalendar(String day) {
        Calendar c = Calendar.getInstance();
        try {
            // The parsed date is local midnight of that day; text that does not parse falls back
            // to today's midnight.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
        } catch (ParseException e) {
            c.setTimeInMillis(getTodayStart(System.currentTimeMillis()));
        }
        return c;
    }

    private static Calendar cal(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static int getYear(Date date) {
        return cal(date).get(Calendar.YEAR);
    }

    /** The month, 1-12, as text. */
    public static String getMonth(Date date) {
        // Calendar.MONTH counts from 0, so January gives "1".
        return String.valueOf(cal(date).get(Calendar.MONTH) + 1);
    }

    public static int getDay(Date date) {
        return cal(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysOfMonth(Date date) {
        return cal(date).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The phone's offset from UTC, in seconds. */
    public static int getOffset() {
        // The offset includes daylight saving at the current moment; e.g. UTC+8 gives 28800.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** Whether a slot (ms of the day) overlaps [start, end). */
    public static boolean isContainTime(TimeSlot slot, long start, long end) {
        // The slot's own ends are excluded: a 10:00–10:05 slot and the range [10:05, 10:10) give
        // false, because the end 10:05 is not greater than 10:05.
        return slot.getStartTimeMillis() < end && slot.getEndTimeMillis() > start;
    }

    /**
     * Half-open like isContainTime: time equal to end is outside.
     */
    public static boolean isCurrentTimeArea(long time, long start, long end) {
        return time >= start && time < end;
    }
}
