package com.norveza.platform.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Update times for display next to a book or catalog ("... 更新"): how long ago for recent times,
 * the date for older ones. Times in seconds are accepted as well as milliseconds.
 */
public final class TimeFormatUtil {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeFormatUtil() {
    }

    /**
     * "刚刚" within a minute, "N分钟前" within an hour, "N小时前" within a day, "N天前" within a
     * week, "MM-dd" within this year, else "yyyy-MM-dd". A time in the future reads as "刚刚".
     */
    public static String formatTime(long time) {
        long millis = time < 100_000_000_000L ? time * 1000L : time;
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        }
        if (diff < 7 * DAY) {
            return (diff / DAY) + "天前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        String pattern = then.get(Calendar.YEAR) == current.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
