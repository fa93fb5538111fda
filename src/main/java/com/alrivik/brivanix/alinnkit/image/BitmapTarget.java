package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import xx2.m_2;

class BitmapTarget extends SimpleTarget {

    final m_2 emitter;

    BitmapTarget(m_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        xx2.d_2 emitter = this.emitter;
        emitter.onNext(bitmap);
        emitter.onComplete();
    }
}
