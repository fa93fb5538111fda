package com.norveza.platform.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Short forms of large counts: 9999 stays "9999", 12345 becomes "1.2万" (or "12.3K" outside
 * Chinese locales), 123456789 becomes "1.2亿" (or "123.5M").
 */
public final class NumberFormatUtils {

    private static final long WAN = 10_000L;
    private static final long YI = 100_000_000L;

    private NumberFormatUtils() {
    }

    /** One decimal, rounded down, with a trailing ".0" dropped. */
    private static String oneDecimal(long value, long unit) {
        BigDecimal d = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN);
        return d.stripTrailingZeros().toPlainString();
    }

    private static boolean isChinese(Locale locale) {
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /** The count in the units of the current locale; a negative count gives "". */
    public static String formatCountByLocale(long count) {
        if (count < 0) {
            return "";
        }
        if (isChinese(Locale.getDefault())) {
            return formatCompact(count);
        }
        if (count < 1_000L) {
            return String.valueOf(count);
        }
        if (count < 1_000_000L) {
            return oneDecimal(count, 1_000L) + "K";
        }
        if (count < 1_000_000_000L) {
            return oneDecimal(count, 1_000_000L) + "M";
        }
        return oneDecimal(count, 1_000_000_000L) + "B";
    }

    public static String formatCountByLocale(int count) {
        return formatCountByLocale((long) count);
    }

    /** The count with 万 / 亿 units; a negative count gives "0". */
    public static String formatCompact(long count) {
        if (count <= 0) {
            return "0";
        }
        if (count < WAN) {
            return String.valueOf(count);
        }
        if (count < YI) {
            return oneDecimal(count, WAN) + "万";
        }
        return oneDecimal(count, YI) + "亿";
    }

    public static String formatCompact(int count) {
        return formatCompact((long) count);
    }

    public static String formatCount(long count) {
        return formatCompact(count);
    }

    public static String formatCount(int count) {
        return formatCompact((long) count);
    }
}
