/*
 * Holds one set of task figures and, when run, uploads them as a "cmp_cdp_task" event whose "res"
 * is always "background", provided StatSampling accepts that event name. ForegroundTaskStat and
 * TaskResultStat use the same event name and the same keys, so "res" is what tells these events
 * apart. A null gid or hosts is sent as an empty string.
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.StatSampling;

import java.util.HashMap;

public final class BackgroundTaskStat implements Runnable {
    public final String gid;
    public final long durationMs;
    public final int targetCount;
    public final String hosts;
    public final int embedCount;
    public final long backgroundDurationMs;

    public BackgroundTaskStat(String gid, long durationMs, int targetCount, String hosts,
                       int embedCount, long backgroundDurationMs) {
        this.gid = gid;
        this.durationMs = durationMs;
        this.targetCount = targetCount;
        this.hosts = hosts;
        this.embedCount = embedCount;
        this.backgroundDurationMs = backgroundDurationMs;
    }

    @Override
    public final void run() {
        if (StatSampling.getInstance().shouldSample("cmp_cdp_task")) {
            HashMap hashMap = new HashMap();
            hashMap.put("gid", this.gid == null ? "" : this.gid);
            // Integer division truncates to whole seconds: 1999 ms gives "1" and 999 ms gives "0";
            // "bg_dur" below is converted the same way.
            hashMap.put("dur", String.valueOf(this.durationMs / 1000));
            hashMap.put("tgt_cnt", String.valueOf(this.targetCount));
            hashMap.put("hosts", this.hosts == null ? "" : this.hosts);
            hashMap.put("emb_cnt", String.valueOf(this.embedCount));
            hashMap.put("bg_dur", String.valueOf(backgroundDurationMs / 1000));
            hashMap.put("res", "background");
            hashMap.toString();
            StatsData.upload("cmp_cdp_task", hashMap);
        }
    }
}
