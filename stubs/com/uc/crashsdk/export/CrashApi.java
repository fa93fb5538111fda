/*
 * Stand-in for the crash SDK's API (com.uc.crashsdk.export), which no public registry serves. The
 * crash reporting service is not part of this build: custom logs go to the Android log, and no
 * earlier exit was recorded by the SDK, so the last exit type reads as a normal exit (0).
 */
package com.uc.crashsdk.export;

import android.util.Log;

public final class CrashApi {
    public static final int LAST_EXIT_NORMAL = 0;

    private static final CrashApi INSTANCE = new CrashApi();

    private CrashApi() {
    }

    public static CrashApi getInstance() {
        return INSTANCE;
    }

    public void generateCustomLog(CustomLogInfo info) {
        if (info != null) {
            Log.w("CrashApi", info.toString(), info.throwable);
        }
    }

    public int getLastExitType() {
        return LAST_EXIT_NORMAL;
    }
}
