package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Log switch of the SDK. */
public final class a_2 {
    private static volatile boolean logEnabled;

    private a_2() {
    }

    public static void f(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
