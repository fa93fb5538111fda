package com.alrivik.feature.clouddrive.sniffer;

import com.uc.sdk.ulog.ULog;

/** The log of the resource sniffer. */
public final class SnifferLog {

    public static final String TAG = "CloudSniffer";

    private SnifferLog() {
    }

    public static void log(String message) {
        ULog.i(TAG, message);
    }
}
