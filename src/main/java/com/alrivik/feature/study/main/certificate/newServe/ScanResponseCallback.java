/*
 * Adapter that turns a single callback result into an Rx emission: the value is cast to Response,
 * emitted with onNext, and the stream is completed right after.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.bririlin.kmp.base.utils.ResultCallback;
import com.bririlin.scank.request.Response;

import app.circle.ui.Listener;
import app.circle.ui.RxObserver;

public final class ScanResponseCallback implements ResultCallback {
    public final Listener emitter;

    public ScanResponseCallback(Listener listener) {
        this.emitter = listener;
    }

    @Override // com.bririlin.kmp.base.utils.ResultCallback
    public void onReceiveValue(Object obj) {
        RxObserver rxObserver = this.emitter;
        rxObserver.onNext((Response) obj);
        rxObserver.onComplete();
    }
}
