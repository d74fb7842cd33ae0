package com.landalia.utils;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {

    /** Language and country of the current configuration, e.g. "zh-CN". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** True when code names the current language or country, e.g. "zh" or "CN". */
    public static boolean isLanguage(String code, Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return code.equalsIgnoreCase(locale.getLanguage()) || code.equalsIgnoreCase(locale.getCountry());
    }

    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
