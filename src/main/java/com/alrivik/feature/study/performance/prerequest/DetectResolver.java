/*
 * Starts pre-detection when CallbackToFutureAdapter.getFuture asks for it. It first records how
 * long the caller waited since startTime and merges the extra stat fields into the CheckResult's
 * statMap. It then rotates and scales the image asynchronously, runs detection through
 * DetectMapper, times it with DetectTimingMapper, and delivers the outcome on the main thread to
 * PrefetchSubscriber, which holds the completer.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public final class DetectResolver implements CallbackToFutureAdapter.Resolver<TopicPrefetchManager.PrefetchResult> {
    public final TopicPrefetchManager.CheckResult result;
    public final long startTime;
    public final HashMap extras;
    public final String imagePath;
    public final Bitmap bitmap;
    public final int mode;

    public DetectResolver(TopicPrefetchManager.CheckResult checkResult, long startTime, HashMap extras,
                          String imagePath, Bitmap bitmap, int mode) {
        result = checkResult;
        this.startTime = startTime;
        this.extras = extras;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
        this.mode = mode;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer<TopicPrefetchManager.PrefetchResult> completer) {
        TopicPrefetchManager.CheckResult checkResult = this.result;
        // startTime must use the SystemClock.uptimeMillis base, because it is subtracted from
        // uptime.
        checkResult.statMap.put("wait_res_time", String.valueOf(SystemClock.uptimeMillis() - this.startTime));
        long detectBeginTime = SystemClock.uptimeMillis();
        // The same two-slot array goes to DetectTimingMapper and to PrefetchSubscriber, so both
        // see the same mutable timing slots.
        long detectStartTime[] = {0, 0};
        // This is the very map inside checkResult, so the puts below land in the result's
        // statistics.
        HashMap<String, String> stat = checkResult.statMap;
        HashMap<String, String> extras = this.extras;
        // With null extras the stat map is left as it was; keys in extras overwrite existing keys.
        if (extras != null) {
            stat.putAll(extras);
        }
        TopicPrefetchManager.rotateAndScaleAsync(this.imagePath, this.bitmap, this.mode, stat)
                .flatMap(new DetectMapper())
                .map(new DetectTimingMapper(detectStartTime, mode))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PrefetchSubscriber(this.startTime, bitmap, checkResult, mode, detectBeginTime, detectStartTime, completer));
        // CallbackToFutureAdapter uses the returned object only as a label for the future.
        return "pre detect";
    }
}
