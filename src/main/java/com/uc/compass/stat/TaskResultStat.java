/*
 * Uploads one set of task figures as a "cmp_cdp_task" event when StatSampling accepts that name.
 * Here "res" is a caller-chosen string, whereas ForegroundTaskStat, BackgroundTaskStat and
 * CdpTaskStartStat fix it to "foreground", "background" and "start". A null gid, hosts or result
 * is sent as an empty string.
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.StatSampling;

import java.util.HashMap;

public final class TaskResultStat implements Runnable {
    public final String gid;
    public final long durationMs;
    public final int targetCount;
    public final String hosts;
    public final int embedCount;
    public final long backgroundDurationMs;
    public final String result;

    public TaskResultStat(String gid, long durationMs, int targetCount, String hosts,
                   int embedCount, long backgroundDurationMs, String result) {
        this.gid = gid;
        this.durationMs = durationMs;
        this.targetCount = targetCount;
        this.hosts = hosts;
        this.embedCount = embedCount;
        this.backgroundDurationMs = backgroundDurationMs;
        this.result = result;
    }

    @Override
    public final void run() {
        if (StatSampling.getInstance().shouldSample("cmp_cdp_task")) {
            HashMap hashMap = new HashMap();
            hashMap.put("gid", this.gid == null ? "" : this.gid);
            // Both durations are truncated to whole seconds: 59999 ms becomes "59".
            hashMap.put("dur", String.valueOf(this.durationMs / 1000));
            hashMap.put("tgt_cnt", String.valueOf(this.targetCount));
            hashMap.put("hosts", this.hosts == null ? "" : this.hosts);
            hashMap.put("emb_cnt", String.valueOf(this.embedCount));
            hashMap.put("bg_dur", String.valueOf(this.backgroundDurationMs / 1000));
            // A null result gives an empty "res", which none of the fixed-value task stats ever
            // produce.
            hashMap.put("res", this.result == null ? "" : this.result);
            hashMap.toString();
            StatsData.upload("cmp_cdp_task", hashMap);
        }
    }
}
