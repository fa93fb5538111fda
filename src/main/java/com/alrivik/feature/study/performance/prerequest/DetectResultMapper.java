/*
 * A Guava AsyncFunction that chains a CheckResult into a PrefetchResult future. A successful check
 * starts detection through DetectResolver, using the image and parameters captured at
 * construction. A failed check yields an already-completed failure through InitFailResolver. The
 * same captured fields are reused on every apply.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;

public final class DetectResultMapper implements AsyncFunction<TopicPrefetchManager.CheckResult, TopicPrefetchManager.PrefetchResult> {
    public final long startTime;
    public final HashMap detectParams;
    public final String imagePath;
    public final Bitmap bitmap;
    public final int mode;

    public DetectResultMapper(long startTime, HashMap detectParams, String imagePath, Bitmap bitmap, int mode) {
        this.startTime = startTime;
        this.detectParams = detectParams;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
        this.mode = mode;
    }

    @Override
    public final ListenableFuture<TopicPrefetchManager.PrefetchResult> apply(TopicPrefetchManager.CheckResult checkResult) {
        TopicPrefetchManager.CheckResult result = checkResult;
        if (result.success) {
            // detectParams becomes DetectResolver's extras and is merged into the check result's
            // statMap.
            return CallbackToFutureAdapter.getFuture(new DetectResolver(result, this.startTime, this.detectParams, this.imagePath, this.bitmap, this.mode));
        } else {
            return CallbackToFutureAdapter.getFuture(new InitFailResolver(this.startTime));
        }
    }
}
