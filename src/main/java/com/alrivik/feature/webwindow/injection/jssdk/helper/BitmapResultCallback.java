/*
 * Bridges the snapshot callback into an RxJava emitter: each call wraps the bitmap in an
 * AsyncResult, emits it once and completes the stream, ignoring the code argument.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import android.graphics.Bitmap;

import com.alrivik.services.cms.CmsUtils;

import async.AsyncResult;

public final class BitmapResultCallback implements CmsUtils.ResultCallback {
    public final io.reactivex.ObservableEmitter emitter;

    public BitmapResultCallback(io.reactivex.ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResult(int code, Object bitmap) {
        AsyncResult<Bitmap> result = AsyncResult.of((Bitmap) bitmap);
        emitter.onNext(result);
        emitter.onComplete();
    }
}
