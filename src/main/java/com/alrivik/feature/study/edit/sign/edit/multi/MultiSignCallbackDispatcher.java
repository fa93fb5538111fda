/*
 * Wraps a sign-layer callback and a CropRect so that, when a ValueCallback fires, the finishing
 * step runs as a MultiSignCompleteTask posted through ThreadManager.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.webkit.ValueCallback;

import app.signedit.handlers.CropRect;

import com.ucweb.common.util.thread.ThreadManager;

public final class MultiSignCallbackDispatcher implements ValueCallback {
    public final CropRect result;
    public final MultiImageSignLayer.SignLayerCallback owner;

    public MultiSignCallbackDispatcher(MultiImageSignLayer.SignLayerCallback signLayerCallback, CropRect CropRect) {
        this.owner = signLayerCallback;
        this.result = CropRect;
    }

    public final void onReceiveValue(Object obj) {
        MultiImageSignLayer.SignLayerCallback signLayerCallback = this.owner;
        // The received value is ignored; only the CropRect captured at construction is forwarded.
        ThreadManager.post(2, new MultiSignCompleteTask(signLayerCallback, result));
    }
}
