package com.alrivik.config;

import java.util.Locale;

/** The language the device is set to, in the forms the app's requests send. */
public final class LanguageUtil {

    private LanguageUtil() {
    }

    /** The BCP 47 tag of the device's language, such as "zh-CN" or "en-US". */
    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /** The language code alone, lower case, such as "zh" or "en". */
    public static String getLanaguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
    }

    /** Whether the device is set to Russian. */
    public static boolean isRussian() {
        return "ru".equals(getLanaguage());
    }
}
