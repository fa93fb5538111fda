package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Log tag set-up of the SDK. */
public final class c_2 {
    private static volatile String tag = "";

    private c_2() {
    }

    public static void init(String logTag) {
        tag = logTag == null ? "" : logTag;
    }

    public static String getTag() {
        return tag;
    }
}
