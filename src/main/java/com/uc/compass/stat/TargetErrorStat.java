/*
 * When run and sampled under "cmp_cdp_tgt_err", uploads that event with "gid" (empty if null) and
 * "err" ("unknown error" if null).
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.StatSampling;

import java.util.HashMap;

public final class TargetErrorStat implements Runnable {
    public final String err;
    public final String gid;

    /**
     * The arguments are gid then err, the reverse of the order the fields are declared in.
     */
    public TargetErrorStat(String str, String str2) {
        this.gid = str;
        this.err = str2;
    }

    @Override
    public final void run() {
        // The same string is used for the sampling check and for the upload, so changing one
        // without the other separates them.
        if (StatSampling.getInstance().shouldSample("cmp_cdp_tgt_err")) {
            HashMap hashMap = new HashMap();
            String str = this.gid;
            if (str == null) {
                str = "";
            }
            hashMap.put("gid", str);
            String str2 = this.err;
            if (str2 == null) {
                str2 = "unknown error";
            }
            hashMap.put("err", str2);
            hashMap.toString();
            StatsData.upload("cmp_cdp_tgt_err", hashMap);
        }
    }
}
