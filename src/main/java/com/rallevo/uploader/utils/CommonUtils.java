package com.rallevo.uploader.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the log uploader. Log files are named by day as yyyyMMdd, for example
 * "MAIN_20261214.ulog", and pushed tasks give their days in the same form.
 */
public final class CommonUtils {

    /** How many days of logs are kept and may be asked for at most. */
    public static final int MAX_DAYS = 7;

    private static final String DATE_PATTERN = "yyyyMMdd";

    private CommonUtils() {
    }

    /** Formats a day as yyyyMMdd; a null date gives "". */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    /** Parses yyyyMMdd; an empty or malformed text gives the current time. */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return new Date();
        }
    }
}
