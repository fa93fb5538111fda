package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

import stream.ItemEmitter;
import stream.SubscribeSource;

/**
 * Each subscription synchronously emits the same bitmap once and then completes.
 */
public final class BitmapEmitter implements SubscribeSource {
    public final Bitmap bitmap;

    public BitmapEmitter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ItemEmitter emitter) {
        emitter.onNext(bitmap);
        emitter.onComplete();
    }
}
