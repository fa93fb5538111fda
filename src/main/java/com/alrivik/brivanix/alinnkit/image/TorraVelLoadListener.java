/*
 * Load callback that connects the library loader to an Observable emitter.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.torravel.TorraVelLoader;

import io.reactivex.ObservableEmitter;

class TorraVelLoadListener implements TorraVelLoader.LoadCallback {

    final ObservableEmitter emitter;

    final Object value;

    TorraVelLoadListener(ObservableEmitter emitter, Object value) {
        this.emitter = emitter;
        this.value = value;
    }

    @Override
    public void onLoadFail(String errorCode) {
        // A failure becomes RxCustomException with code -9; the loader's own error code is not
        // passed on.
        RxCustomException e = new RxCustomException(-9, "初始化失败");
        this.emitter.onError(e);
    }

    @Override
    public void onLoadSuccess() {
        // A success emits the stored value without onComplete, so the stream stays open after it.
        this.emitter.onNext(this.value);
    }
}
