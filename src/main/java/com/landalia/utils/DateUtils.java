package com.landalia.utils;

import java.util.Calendar;

public class DateUtils {

    public static int getDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}
