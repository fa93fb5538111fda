package com.alrivik.feature.study.main.ai;

import android.graphics.Bitmap;

import reactive.Emitter2;
import reactive.EmitterSource;

/**
 * Emits the one bitmap given at construction to each subscriber, then completes.
 */
public final class BitmapObservableSource implements EmitterSource {
    public final Bitmap bitmap;

    public BitmapObservableSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(Emitter2 emitter) {
        emitter.onNext(this.bitmap);
        emitter.onComplete();
    }
}
