/*
 * Sends one sampled account_tech stat event carrying the given params plus report_ev set to the
 * event name. It returns early when stats are disabled or when the sample check fails.
 */
package com.alrivik.feature.account;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import cms.CmsConfig;
import stat.StatEvent;

public final class PerfStatReportTask implements Runnable {
    public final Map params;
    public final String eventName;

    public PerfStatReportTask(Map params, String eventName) {
        this.params = params;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        int sampleRate;
        boolean shouldReport;
        if (!StatAgent.isStatEnabled()) {
            return;
        }
        com.alrivik.business.stat.StatContext.prepare();
        // The sample rate comes from CMS with a default of 10, and SamplingUtil uses it to decide
        // whether this run reports.
        sampleRate = CmsConfig.getInt("cms_account_perf_stat_sample_rate", 10);
        shouldReport = com.alrivik.util.SamplingUtil.isSampled(sampleRate);
        if (!shouldReport) {
            return;
        }
        StatEvent event = StatEvent.create("", "account_tech", null);
        Map reportParams = this.params;
        // Writes into the caller's own map, so that map must be mutable and non-null.
        reportParams.put("report_ev", this.eventName);
        StatAgent.onCustomEvent(19999, event, reportParams);
    }
}
