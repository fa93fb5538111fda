/*
 * When sampled under "cmp_cdp_task", uploads an event holding only "gid" (empty when null) and
 * "res" set to "start". It uses the same sampling key as the other task events but carries no
 * duration, count or host entries.
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.StatSampling;

import java.util.HashMap;

public final class CdpTaskStartStat implements Runnable {
    public final String gid;

    public CdpTaskStartStat(String str) {
        this.gid = str;
    }

    @Override
    public final void run() {
        if (StatSampling.getInstance().shouldSample("cmp_cdp_task")) {
            HashMap hashMap = new HashMap();
            String str = this.gid;
            if (str == null) {
                str = "";
            }
            hashMap.put("gid", str);
            hashMap.put("res", "start");
            hashMap.toString();
            StatsData.upload("cmp_cdp_task", hashMap);
        }
    }
}
