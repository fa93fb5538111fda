/*
 * Receives one file's analysis result as an Integer, stores it on the bean, files the bean in the
 * shared resultMap under that result, and reports progress. The two AtomicIntegers and the
 * CountDownLatch are shared by every callback of a batch. Each call bumps both counters and counts
 * the latch down once, whatever the result, so a thread waiting on the latch wakes after all
 * results have arrived.
 */
package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

import java.util.Objects;

import sniffrecord.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class AnalyseResultCallback implements ValueCallback {
    public final FileCopyDataBean bean;
    public final Map resultMap;
    public final ProgressListener progressListener;
    public final AtomicInteger finishedCount;
    public final AtomicInteger processedCount;
    public final CountDownLatch latch;

    public AnalyseResultCallback(FileCopyDataBean bean, Map resultMap, ProgressListener progressListener, AtomicInteger finishedCount, AtomicInteger processedCount, CountDownLatch latch) {
        this.bean = bean;
        this.resultMap = resultMap;
        this.progressListener = progressListener;
        this.finishedCount = finishedCount;
        this.processedCount = processedCount;
        this.latch = latch;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Integer result = (Integer) obj;
        FileCopyDataBean bean = this.bean;
        bean.setAnalyseResult(result);
        // Example: result 2 skips the map but still reaches onAnalysed, result -1 does neither,
        // and result 5 does both.
        boolean equals = Objects.equals(result, Integer.valueOf(2));
        Integer failed = -1;
        // Beans are grouped by result, except for results 2 and -1
        if (!equals && !Objects.equals(result, failed)) {
            Map map = resultMap;
            List list = (List) map.get(result);
            // A key seen for the first time gets a new list, and put stores that list in the map.
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(bean);
            map.put(result, list);
        }
        if (!Objects.equals(result, failed)) {
            progressListener.onAnalysed(bean);
        }
        finishedCount.getAndIncrement();
        processedCount.getAndIncrement();
        latch.countDown();
    }
}
