/*
 * An RxJava function for flatMap: for each bitmap it emits, it issues the native topic request and
 * maps every response to a ResponseCache tagged with the detection rectangle.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;

public final class ProcessImageMapper implements io.reactivex.functions.Function {
    public final StudyNativeRequestHepler.NativeRequestParam param;
    public final StudyNativeRequestHepler.ImageProcessParam imageParam;
    public final TopicPrefetchManager.DetectRect rect;

    public ProcessImageMapper(StudyNativeRequestHepler.NativeRequestParam nativeRequestParam,
                              StudyNativeRequestHepler.ImageProcessParam imageProcessParam,
                              TopicPrefetchManager.DetectRect detectRect) {
        this.param = nativeRequestParam;
        this.imageParam = imageProcessParam;
        this.rect = detectRect;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap it = (Bitmap) obj;
        // The request is built from the request and image parameters captured at construction.
        return StudyNativeRequestHepler.requestTopic(this.param, this.imageParam, true).map(new ResponseCacheMapper(this.rect));
    }
}
