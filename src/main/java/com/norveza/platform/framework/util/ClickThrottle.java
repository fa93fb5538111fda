package com.norveza.platform.framework.util;

import android.view.View;

/** The click throttle under the name some callers use; it shares {@link ClickUtils}' timing. */
public final class ClickThrottle {

    private ClickThrottle() {
    }

    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }

    public static boolean isClickAllowed() {
        return ClickUtils.isFastClick();
    }

    public static boolean isFastClickView(View view) {
        return ClickUtils.isFastClickView(view);
    }
}
