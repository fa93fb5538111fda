/*
 * When run, and only if StatSampling accepts "cmp_cdp_cmd_err", uploads one event under that name
 * with the four captured strings keyed "tid", "mtd", "host" and "err".
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.StatSampling;

import java.util.HashMap;

public final class CommandErrorStat implements Runnable {
    public final String err;
    public final String host;
    public final String method;
    public final String tid;

    /**
     * The arguments come in the order tid, method, host, err, which differs from the order the
     * fields are declared in, so callers must pass them in this order.
     */
    public CommandErrorStat(String str, String str2, String str3, String str4) {
        this.tid = str;
        this.method = str2;
        this.host = str3;
        this.err = str4;
    }

    @Override
    public final void run() {
        if (StatSampling.getInstance().shouldSample("cmp_cdp_cmd_err")) {
            HashMap hashMap = new HashMap();
            String str = this.tid;
            // Shared fallback: a missing tid, method or host is sent as an empty string, while a
            // missing err becomes "unknown error", so all four keys are always present.
            String str2 = "";
            if (str == null) {
                str = str2;
            }
            hashMap.put("tid", str);
            String str3 = this.method;
            if (str3 == null) {
                str3 = str2;
            }
            hashMap.put("mtd", str3);
            String str4 = this.host;
            if (str4 == null) {
                str4 = str2;
            }
            hashMap.put("host", str4);
            String str5 = this.err;
            if (str5 == null) {
                str5 = "unknown error";
            }
            hashMap.put("err", str5);
            hashMap.toString();
            StatsData.upload("cmp_cdp_cmd_err", hashMap);
        }
    }
}
