/*
 * Emits one fixed bitmap and then completes, each time an RxJava Observable built from it is
 * subscribed to.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class BitmapEmitter implements ObservableOnSubscribe<Bitmap> {
    public final Bitmap bitmap;

    public BitmapEmitter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter<Bitmap> emitter) {
        emitter.onNext(bitmap);
        emitter.onComplete();
    }
}
