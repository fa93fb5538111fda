/*
 * When run, uploads one "cmp_cdp_att_err" event with a single "err" entry, but only if
 * StatSampling accepts that event name; a null message is sent as "unknown error".
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.StatSampling;

import java.util.HashMap;

public final class AttachErrorStat implements Runnable {
    public final String err;

    public AttachErrorStat(String str) {
        this.err = str;
    }

    @Override
    public final void run() {
        // The sampling decision is made each time run executes, not when the object is built.
        if (StatSampling.getInstance().shouldSample("cmp_cdp_att_err")) {
            HashMap hashMap = new HashMap();
            String str = this.err;
            if (str == null) {
                str = "unknown error";
            }
            hashMap.put("err", str);
            hashMap.toString();
            StatsData.upload("cmp_cdp_att_err", hashMap);
        }
    }
}
