/*
 * Completes a PrefetchResult future at once, with success false and costMillis set to the uptime
 * elapsed since startTime. For example, a startTime of 1000 and a current uptime of 1250 give 250.
 * startTime must therefore come from SystemClock.uptimeMillis.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class InitFailResolver implements CallbackToFutureAdapter.Resolver<TopicPrefetchManager.PrefetchResult> {
    public final long startTime;

    public InitFailResolver(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer<TopicPrefetchManager.PrefetchResult> completer) {
        TopicPrefetchManager.PrefetchResult result = new TopicPrefetchManager.PrefetchResult();
        result.success = false;
        result.costMillis = SystemClock.uptimeMillis() - this.startTime;
        completer.set(result);
        return "init fail";
    }
}
