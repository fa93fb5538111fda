package com.alrivik.ai.oss;

import java.util.concurrent.Callable;

import io.reactivex.ObservableEmitter;

/**
 * Runs one request of an upload stage for its observable: the timing, when given, spans the
 * request; the answer is emitted before completing and a failure goes to onError, unless the
 * subscriber is gone.
 */
final class TimedRequest {

    private TimedRequest() {
    }

    static <T> void emit(ObservableEmitter<T> emitter, TimingStat stat, Callable<T> request) {
        if (stat != null) {
            stat.start();
        }
        try {
            T response = request.call();
            if (stat != null) {
                stat.end();
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(response);
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }
}
