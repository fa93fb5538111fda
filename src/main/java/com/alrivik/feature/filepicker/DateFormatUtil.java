package com.alrivik.feature.filepicker;

import com.uc.util.base.system.DateFormatHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date formats by pattern and the date checks of the lists that show times. */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /** A new format of the pattern, for the caller's own use. */
    public static SimpleDateFormat create(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** The format of the pattern, kept per thread. */
    public static SimpleDateFormat getDateFormat(String pattern) {
        return DateFormatHelper.getFormat(pattern);
    }

    /** Same as {@link #getDateFormat(String)}. */
    public static SimpleDateFormat getFormat(String pattern) {
        return DateFormatHelper.getFormat(pattern);
    }

    /**
     * The time for a list: "HH:mm" for a time of today, "MM-dd" for one of this year, else
     * "yyyy-MM-dd".
     */
    public static String format(long timeMillis) {
        long now = System.currentTimeMillis();
        String pattern;
        if (isSameDay(now, timeMillis)) {
            pattern = "HH:mm";
        } else if (isSameYear(now, timeMillis)) {
            pattern = "MM-dd";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return getDateFormat(pattern).format(new Date(timeMillis));
    }

    /** Whether the two times fall on the same calendar day here. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }
}
