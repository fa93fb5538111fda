package com.norveza.platform.framework.util;

/** The click throttle under the name some callers use; it shares {@link ClickUtils}' timing. */
public final class AntiFastClickUtils {

    private AntiFastClickUtils() {
    }

    /** True when the click may go on (see {@link ClickUtils#isFastClick()}). */
    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }
}
