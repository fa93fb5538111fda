/*
 * Emits the held Bitmap once to each RxJava subscriber and then completes, so every subscription
 * receives the same instance.
 */
package com.alrivik.feature.study.main.ai;

import android.graphics.Bitmap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class BitmapObservableSource implements ObservableOnSubscribe {
    public final Bitmap bitmap;

    public BitmapObservableSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        emitter.onNext(this.bitmap);
        emitter.onComplete();
    }
}
