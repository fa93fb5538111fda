/*
 * Future resolver that forwards its stored arguments, plus the completer, to
 * TopicPrefetchManager.attachPrefetch. All values are fixed at construction. The returned string
 * is only the debug label that CallbackToFutureAdapter gives the future.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;

import java.util.Map;

/**
 * 调用 TopicPrefetchManager 执行预取流程
 */
public final class PrefetchResolver implements CallbackToFutureAdapter.Resolver {

    /**
     * Adapts TopicPrefetchManager.attachPrefetch to a future. This resolver never sets the
     * completer itself. The pipeline receives it and is responsible for setting a result or
     * failure, otherwise the future never completes.
     */
    public final TopicPrefetchManager manager;
    public final RectF rect;
    public final int sizeParam;
    public final TopicPrefetchManager.DetectRect detectRect;
    public final Bitmap bitmap;
    public final StudyNativeRequestHepler.NativeRequestParam requestParam;
    public final StudyNativeRequestHepler.ImageProcessParam processParam;
    public final Map statMap;

    public PrefetchResolver(TopicPrefetchManager manager, RectF rect, int sizeParam
            , TopicPrefetchManager.DetectRect detectRect, Bitmap bitmap, StudyNativeRequestHepler.NativeRequestParam requestParam
            , StudyNativeRequestHepler.ImageProcessParam processParam, Map statMap) {
        this.manager = manager;
        this.rect = rect;
        this.sizeParam = sizeParam;
        this.detectRect = detectRect;
        this.bitmap = bitmap;
        this.requestParam = requestParam;
        this.processParam = processParam;
        this.statMap = statMap;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        Bitmap bitmap = this.bitmap;

        // CallbackToFutureAdapter.getFuture calls attachCompleter right away on the calling
        // thread, so any synchronous work in attachPrefetch delays getFuture's return.
        TopicPrefetchManager.attachPrefetch(manager, rect, sizeParam, detectRect, bitmap
                , requestParam, processParam, statMap, completer);

        return "Prefetch operation";
    }
}
