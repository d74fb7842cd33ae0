/*
 * Static date helpers built on Calendar and SimpleDateFormat in the phone's default time zone.
 * Locale.US keeps digits and separators fixed, and each call builds its own formatter, so no
 * formatter instance is shared between callers.
 */
package com.landalia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static int getDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    private static final String DAY = "yyyy-MM-dd";

    public static String getTodayDate() {
        return new SimpleDateFormat(DAY, Locale.US).format(new Date());
    }

    /** The phone's time zone offset from UTC, in seconds. */
    public static int getOffset() {
        // The offset includes any daylight saving in force now. For example, a zone at UTC+8 gives
        // 28800000 ms, which is 28800 s.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** Start (ms) of the day "yyyy-MM-dd" in the phone's time zone. */
    public static long dateToStamp(String date) throws ParseException {
        // parse throws ParseException when the text does not start in the yyyy-MM-dd form.
        return new SimpleDateFormat(DAY, Locale.US).parse(date).getTime();
    }

    public static long getTodayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Clearing the time fields in local time maps any instant during a day to that day's local
        // midnight; for example, 15:30 becomes 00:00 of the same date.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String getDateByCurrentTime(long time) {
        return new SimpleDateFormat(DAY, Locale.US).format(new Date(time));
    }
    public static String getDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH counts from 0, so adding 1 turns January into 1 and December into 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
