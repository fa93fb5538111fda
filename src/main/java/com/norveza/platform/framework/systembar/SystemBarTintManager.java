/*
 * Groups a DARK/LIGHT status-bar mode enum with a Lollipop-targeted subclass of this abstract tint
 * manager.
 */
package com.norveza.platform.framework.systembar;

import android.annotation.TargetApi;
import android.os.Build;

public abstract class SystemBarTintManager {

    public enum StatusBarMode {
        DARK, LIGHT
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class Api21TintManager extends SystemBarTintManager {

    }
}
