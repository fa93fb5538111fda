/*
 * Keeps one shared running total and count of prefetch preprocessing costs, and sends each sample
 * together with the running average.
 */
package com.uc.compass.stat;

import java.util.HashMap;

/** Sums up the preprocessing time of data prefetches; each sample is sent as event "prefetch_pre". */
public class PrefetchInfoStat {
    private static final PrefetchInfoStat INSTANCE = new PrefetchInfoStat();

    private long mTotalCost;
    private int mCount;

    public static PrefetchInfoStat getInstance() {
        return INSTANCE;
    }

    public void recordPreprocessingCost(long costMs) {
        long total;
        int count;
        // Total and count are updated and read under one lock, so each average matches its own
        // sample.
        synchronized (this) {
            mTotalCost += costMs;
            mCount++;
            total = mTotalCost;
            count = mCount;
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("cost", String.valueOf(costMs));
        // Integer division: costs of 30 and 45 ms give 75 / 2 = 37.
        values.put("avg", String.valueOf(total / count));
        CompassWebViewStats.commit("prefetch_pre", values);
    }
}
