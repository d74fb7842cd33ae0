package com.landalia.utils;

import java.util.Calendar;

public class DateUtils {

    public static int getDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    private static final String DAY = "yyyy-MM-dd";

    public static String getTodayDate() {
        return new java.text.SimpleDateFormat(DAY, java.util.Locale.US).format(new java.util.Date());
    }

    /** The phone's time zone offset from UTC, in seconds. */
    public static int getOffset() {
        return java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** Start (ms) of the day "yyyy-MM-dd" in the phone's time zone. */
    public static long dateToStamp(String date) throws java.text.ParseException {
        return new java.text.SimpleDateFormat(DAY, java.util.Locale.US).parse(date).getTime();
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

    public static String getDateByCurrentTime(long time) {
        return new java.text.SimpleDateFormat(DAY, java.util.Locale.US).format(new java.util.Date(time));
    }
    public static String getDateTime(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(time));
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
