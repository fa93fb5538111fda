package com.norveza.platform.framework.util;

import android.view.View;

/** The per-view click throttle under the name some callers use; it shares {@link ClickUtils}' timing. */
public final class ClickDebouncer {

    private ClickDebouncer() {
    }

    public static boolean isClickAllowed(View view) {
        return ClickUtils.isFastClickView(view);
    }

    public static boolean checkClick(View view) {
        return ClickUtils.isFastClickView(view);
    }

    public static boolean canClick(View view) {
        return ClickUtils.isFastClickView(view);
    }
}
