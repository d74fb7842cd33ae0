/*
 * Reports whether the app's current configured locale uses Chinese, Vietnamese or Portuguese. Each
 * check compares only the language code, so regional variants such as Traditional and Simplified
 * Chinese both count as "zh".
 */
package com.landalia.utils;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

/**
 * 此工具类用于判断当前语言环境
 */
public class LanguageTypeUtil {
    public static boolean isChineseLang(Context context) {
        // Reads the locale from the resource configuration, so it reflects the language the app's
        // resources were set to.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        boolean rst = "zh".equals(language);
        if (rst) {
            // A log line is written only when the check matches.
            Log.e("LanguageType", "current is zh");
            return true;
        } else {
            return false;
        }
    }

    public static boolean isViLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Exact match on "vi"; any other language, including a missing one, gives false.
        boolean rst = "vi".equals(language);
        if (rst) {
            Log.e("LanguageType", "current is vi");
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPtLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Matches every Portuguese region, because only the language part of the locale is
        // compared.
        boolean rst = "pt".equals(language);
        if (rst) {
            Log.e("LanguageType", "current is pt");
            return true;
        } else {
            return false;
        }
    }
}
