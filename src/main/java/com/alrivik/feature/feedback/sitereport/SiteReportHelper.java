package com.alrivik.feature.feedback.sitereport;

import com.uc.sdk.ulog.ULog;

/**
 * Reports a site from the page the user is on (the page address, the report type and optional
 * detail). The tree gives no report endpoint, so the report is only written to the log.
 */
public class SiteReportHelper {
    private static final String TAG = "SiteReport";

    public void report(String url, String type, String detail) {
        ULog.i(TAG, "report type=" + type + ", url=" + url + (detail != null ? ", detail=" + detail : ""));
    }
}
