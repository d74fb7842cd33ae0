package com.p2p.core.utils;

import android.content.Context;

/** The index of the phone's language in the list a camera knows (0 English). */
public class IndexOfLangUtil {
    private static final String[] LANGS = {"en", "zh", "ja", "ko", "de", "fr", "es", "it", "pt", "ru", "vi", "th"};

    public static int getIndex(Context context) {
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        for (int i = 0; i < LANGS.length; i++) {
            if (LANGS[i].equals(lang)) {
                return i;
            }
        }
        return 0;
    }
}
