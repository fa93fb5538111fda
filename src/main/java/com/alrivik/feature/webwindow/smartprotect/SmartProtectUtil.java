package com.alrivik.feature.webwindow.smartprotect;

import java.util.Locale;

/** Helpers of the smart protection settings page. */
public final class SmartProtectUtil {

    private SmartProtectUtil() {
    }

    public static boolean isSmartProtectEnabled() {
        return SmartProtectSettings.isEnabled();
    }

    /** All that the protection has done so far. */
    public static long getAccumulatedCount() {
        return SmartProtectConfig.getInstance().getTotal();
    }

    /** Whether the "plus" mark goes next to the count: it was capped at 99w for display. */
    public static boolean isCountVisible(long count) {
        return count > 990000;
    }

    /** A count for display: as it is below 10000, else in units of ten thousand ("1.2w"), at most "99w". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        if (count > 990000) {
            return "99w";
        }
        return String.format(Locale.US, "%.1fw", count / 10000f);
    }
}
