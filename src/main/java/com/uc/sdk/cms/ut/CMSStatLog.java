package com.uc.sdk.cms.ut;

import com.uc.sdk.ulog.ULog;

import java.util.Map;

/**
 * Where the CMS client's statistics go. No analytics service is part of this build, so each
 * event is written to the log (tag "CMSStat") while debug statistics are on.
 */
final class CMSStatLog {
    private static volatile boolean sDebug;

    private CMSStatLog() {
    }

    static void setDebug(boolean debug) {
        sDebug = debug;
    }

    static void write(String event, Map<String, String> params) {
        if (sDebug) {
            ULog.d("CMSStat", event + (params == null || params.isEmpty() ? "" : " " + params));
        }
    }
}
