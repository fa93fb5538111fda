/*
 * Posts a PerfStatReportTask to the background thread after 3000 ms; the task later writes
 * report_ev into the given map.
 */
package com.alrivik.feature.account;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

public final class AccountPerfReporter {
    public final void report(String eventName, Map params) {
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, new PerfStatReportTask(params, eventName), 3000L);
    }
}
