package com.alrivik.feature.urlsecurity;

import com.uc.sdk.ulog.ULog;

/**
 * The log of the URL security checks (scans, tips, block and redirect pages).
 */
public final class UrlSecurityLog {

    private static final String TAG = "UrlSecurity";

    private UrlSecurityLog() {
    }

    public static void log(String msg) {
        ULog.i(TAG, msg);
    }
}
