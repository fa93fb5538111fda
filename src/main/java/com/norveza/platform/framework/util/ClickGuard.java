package com.norveza.platform.framework.util;

/** The click throttle under the name some callers use; it shares {@link ClickUtils}' timing. */
public final class ClickGuard {

    private ClickGuard() {
    }

    public static boolean canClick() {
        return ClickUtils.isFastClick();
    }
}
