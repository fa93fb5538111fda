/*
 * Deferred stat report: when run, it passes statMap, the bitmap and prefetchKey to
 * TopicPrefetchStat.reportCompleteImage. The third and fourth arguments are null and 0f, and
 * sourceType is converted to float, so 3 becomes 3.0f.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class StatReportRunnable implements Runnable {

    public final HashMap statMap;
    public final Bitmap bitmap;
    public final int sourceType;
    public final String prefetchKey;

    public StatReportRunnable(HashMap statMap, Bitmap bitmap, int sourceType, String prefetchKey) {
        this.statMap = statMap;
        this.bitmap = bitmap;
        this.sourceType = sourceType;
        this.prefetchKey = prefetchKey;
    }

    @Override
    public final void run() {
        TopicPrefetchStat.reportCompleteImage(statMap, bitmap, null, 0f, (float) sourceType, prefetchKey);
    }
}
