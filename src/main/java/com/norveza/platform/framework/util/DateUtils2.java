package com.norveza.platform.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Calendar-day helpers in the device's time zone. Dates travel as "yyyy-MM-dd" strings, so a
 * date stored today compares equal to today() and differs by one from tomorrow's.
 */
public final class DateUtils2 {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private DateUtils2() {
    }

    /** Today's date, e.g. "2024-03-05". */
    public static String today() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(new Date());
    }

    /**
     * Whole calendar days from the first "yyyy-MM-dd" date to the second, negative when the second
     * is earlier; 0 when either does not parse.
     */
    public static int daysBetween(String fromDay, String toDay) {
        if (fromDay == null || toDay == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.US);
        try {
            Date from = format.parse(fromDay);
            Date to = format.parse(toDay);
            if (from == null || to == null) {
                return 0;
            }
            return daysBetweenMillis(from.getTime(), to.getTime());
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Calendar days from the day holding fromMillis to the day holding toMillis, negative when the
     * second is earlier. 23:59 and 00:01 of the next day are one day apart.
     */
    public static int daysBetweenMillis(long fromMillis, long toMillis) {
        long fromDay = startOfDay(fromMillis);
        long toDay = startOfDay(toMillis);
        // Rounding absorbs the hour lost or gained across a daylight-saving change.
        return (int) Math.round((toDay - fromDay) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
