package com.uc.util.base.system;

import android.os.Build;

/** What the device can do with its system bars. */
public final class PhoneTypeUtil {
    private PhoneTypeUtil() {
    }

    /** The navigation bar cannot be colored or drawn behind (before Android 5.0). */
    public static boolean isNavigationBarUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
