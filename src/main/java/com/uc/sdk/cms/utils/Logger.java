package com.uc.sdk.cms.utils;

import com.uc.sdk.ulog.ULog;

/** Error log of the CMS, written under the tag "CMS". */
public final class Logger {
    private static final String TAG = "CMS";

    private Logger() {
    }

    public static void e(String msg) {
        ULog.e(TAG, msg);
    }

    public static void e(Throwable t) {
        ULog.e(TAG, t == null ? "null" : String.valueOf(t.getMessage()), t);
    }

    public static void e(String msg, Throwable t) {
        ULog.e(TAG, msg, t);
    }
}
