/*
 * Formats times as yyyyMMdd in the default time zone. isSameDay compares the two strings, so 23:59
 * and 00:01 of the next day count as different days.
 */
package quark.novel.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理
 */
public class DateUtils2 {

    public static String getTodayDate() {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        return fmt.format(new Date(currentTime));
    }

    public static boolean isSameDay(long date, long desDate) {
        DateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        return TextUtils.equals(fmt.format(new Date(date)), fmt.format(new Date(desDate)));
    }
}
