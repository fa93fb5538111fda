package com.uc.sdk.ulog;

import android.content.Context;

/**
 * Stand-in for the ULog SDK's set-up (not served by any registry): the context and log folder, the
 * one-time {@link #init(ULogSetup)}, and the level below which lines are dropped (0 verbose,
 * 1 debug, 2 info, 3 warning, 4 error).
 */
public class ULogSetup {
    public static final int DEFAULT_LEVEL = 2;

    private static volatile boolean sInitialized;
    private static volatile int sLevel = DEFAULT_LEVEL;

    private final Context context;
    private final String logDir;

    public ULogSetup(Context context, String logDir) {
        this.context = context;
        this.logDir = logDir;
    }

    public Context getContext() {
        return context;
    }

    public String getLogDir() {
        return logDir;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Installs a file log manager in the set-up's folder; later calls change nothing. */
    public static synchronized void init(ULogSetup setup) {
        if (sInitialized || setup == null) {
            return;
        }
        b_2.g(new b_2.b_3(setup.getContext()).d(setup.getLogDir()).a());
        sInitialized = true;
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void resetLogLevel() {
        sLevel = DEFAULT_LEVEL;
    }

    static int currentLevel() {
        return sLevel;
    }
}
