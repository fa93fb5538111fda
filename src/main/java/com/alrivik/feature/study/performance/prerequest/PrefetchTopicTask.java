/*
 * Runnable posted by BitmapCropTask that starts the URL prefetch. It passes prefetchKey as the
 * first url and the crop result's bestUrl as the best url to prefetchFromUrls, which later runs
 * the callback.
 */
package com.alrivik.feature.study.performance.prerequest;

import com.alrivik.brivanix.utils.CropResult;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * 预取题目 runnable
 */
public final class PrefetchTopicTask implements Runnable {
    public final CropResult cropResult;
    public final String prefetchKey;
    public final ThreadManager.RunnableEx callback;

    public PrefetchTopicTask(final CropResult cropResult, String prefetchKey, ThreadManager.RunnableEx callback) {
        this.cropResult = cropResult;
        this.prefetchKey = prefetchKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // BitmapCropTask always builds a CropResult for this task, but the bestUrl inside may be
        // null.
        String bestUrl = cropResult.bestUrl;
        TopicPrefetcher.prefetchFromUrls(prefetchKey, bestUrl, callback);
    }
}
