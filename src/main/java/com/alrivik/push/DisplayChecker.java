package com.alrivik.push;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

import appcontext.AppContextHolder;

/**
 * Whether screen sizes must be measured now instead of taken from the values cached at start:
 * they go stale in multi-window mode and on large or folding screens, where the window changes
 * size while the app runs.
 */
public final class DisplayChecker {

    private static final int LARGE_SCREEN_DP = 600;

    private DisplayChecker() {
    }

    public static boolean needRealMetrics() {
        Activity activity = AppContextHolder.getTopActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            return true;
        }
        Configuration config = AppContextHolder.getResources() != null
                ? AppContextHolder.getResources().getConfiguration() : null;
        return config != null && config.smallestScreenWidthDp >= LARGE_SCREEN_DP;
    }
}
