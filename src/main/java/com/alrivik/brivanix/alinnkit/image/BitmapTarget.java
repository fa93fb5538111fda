/*
 * A Glide target that bridges an image load into an RxJava Observable. When the resource is ready,
 * it is cast to Bitmap and emitted once, and the emitter is completed right after.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.ObservableEmitter;

class BitmapTarget extends SimpleTarget {

    final ObservableEmitter emitter;

    BitmapTarget(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        io.reactivex.Emitter emitter = this.emitter;
        emitter.onNext(bitmap);
        emitter.onComplete();
    }
}
