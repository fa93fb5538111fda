/*
 * Writes entries derived from one URL into a CompassWebViewStats: a "pf" diff mark, a "wc" flag
 * for http-prefixed URLs, a "wcrn" reason from WebCompass when one exists, and an "lu" record when
 * the URL differs from the stored main document URL.
 */
package com.uc.compass.stat;

import com.uc.compass.export.WebCompass;

public final class MainFrameLoadStat implements Runnable {
    public final CompassWebViewStats stats;
    public final String url;

    public MainFrameLoadStat(CompassWebViewStats compassWebViewStats, String str) {
        this.stats = compassWebViewStats;
        this.url = str;
    }

    @Override
    public final void run() {
        CompassWebViewStats compassWebViewStats = this.stats;
        compassWebViewStats.markDiff("pf");
        String str = this.url;
        if (str.startsWith("http")) {
            compassWebViewStats.d("wc", "1");
        }
        String hitWcReason = WebCompass.getInstance().getHitWcReason(str);
        if (hitWcReason != null) {
            compassWebViewStats.d("wcrn", hitWcReason);
        }
        if (!str.equals(compassWebViewStats.getMainDocUrl()) && str.startsWith("http")) {
            compassWebViewStats.record("lu", str);
        }
    }
}
