/*
 * Stand-in for the mobile platform SDK's process helpers (com.uc.platform.base.util), which no
 * public registry serves.
 */
package com.uc.platform.base.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** True when this process is the app's main process (its name is the package name). */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name == null || name.equals(context.getPackageName());
    }
}
