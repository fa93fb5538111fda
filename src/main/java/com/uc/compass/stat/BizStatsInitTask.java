/*
 * Passes the PrerenderStats group with "cmpprerender", then the PreloadAppStat group with
 * "cpspreload", to BaseBizStat.a.
 */
package com.uc.compass.stat;

public final class BizStatsInitTask implements Runnable {
    @Override
    public final void run() {
        BaseBizStat.a(PrerenderStats.getGroup(), "cmpprerender");
        BaseBizStat.a(PreloadAppStat.getGroup(), "cpspreload");
    }
}
