/*
 * Stand-in for the offline package (pars) SDK's log helper (com.uc.pars.util), which no public
 * registry serves.
 */
package com.uc.pars.util;

import android.util.Log;

public final class ParsLogUtils {
    private ParsLogUtils() {
    }

    public static void log(String message) {
        Log.i("Pars", String.valueOf(message));
    }
}
