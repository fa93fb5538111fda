/*
 * When run and sampled under "cmp_cdp_wv_err", uploads that event with "gid", "url" and "err". A
 * null gid or url becomes an empty string and a null err becomes "unknown error", so every key is
 * always present.
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.StatSampling;

import java.util.HashMap;

public final class WebViewErrorStat implements Runnable {
    public final String err;
    public final String gid;
    public final String url;

    /**
     * The arguments come in the order gid, url, err, while the fields are declared err, gid, url.
     */
    public WebViewErrorStat(String str, String str2, String str3) {
        this.gid = str;
        this.url = str2;
        this.err = str3;
    }

    @Override
    public final void run() {
        if (StatSampling.getInstance().shouldSample("cmp_cdp_wv_err")) {
            HashMap hashMap = new HashMap();
            String str = this.gid;
            if (str == null) {
                str = "";
            }
            hashMap.put("gid", str);
            String str2 = this.url;
            if (str2 == null) {
                str2 = "";
            }
            hashMap.put("url", str2);
            String str3 = this.err;
            if (str3 == null) {
                str3 = "unknown error";
            }
            hashMap.put("err", str3);
            hashMap.toString();
            StatsData.upload("cmp_cdp_wv_err", hashMap);
        }
    }
}
