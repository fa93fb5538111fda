/*
 * When run and sampled under "cmp_cdp_msg_err", uploads that event with "tid", "gid" and "err"
 * entries. A null tid or gid becomes an empty string and a null err becomes "unknown error", so
 * all three keys are always present.
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.StatSampling;

import java.util.HashMap;

public final class MessageErrorStat implements Runnable {
    public final String err;
    public final String gid;
    public final String tid;

    /**
     * The arguments come in the order tid, gid, err, which differs from the order the fields are
     * declared in.
     */
    public MessageErrorStat(String str, String str2, String str3) {
        this.tid = str;
        this.gid = str2;
        this.err = str3;
    }

    @Override
    public final void run() {
        if (StatSampling.getInstance().shouldSample("cmp_cdp_msg_err")) {
            HashMap hashMap = new HashMap();
            String str = this.tid;
            if (str == null) {
                str = "";
            }
            hashMap.put("tid", str);
            String str2 = this.gid;
            if (str2 == null) {
                str2 = "";
            }
            hashMap.put("gid", str2);
            String str3 = this.err;
            if (str3 == null) {
                str3 = "unknown error";
            }
            hashMap.put("err", str3);
            hashMap.toString();
            StatsData.upload("cmp_cdp_msg_err", hashMap);
        }
    }
}
