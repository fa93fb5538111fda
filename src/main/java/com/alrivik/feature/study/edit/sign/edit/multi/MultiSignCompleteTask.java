/*
 * Runnable that hands its stored CropRect to applySignData on the callback's layer;
 * MultiSignCallbackDispatcher creates and posts it.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import app.signedit.handlers.CropRect;

public final class MultiSignCompleteTask implements Runnable {
    public final CropRect result;
    public final MultiImageSignLayer.SignLayerCallback owner;

    public MultiSignCompleteTask(MultiImageSignLayer.SignLayerCallback signLayerCallback, CropRect CropRect) {
        this.owner = signLayerCallback;
        this.result = CropRect;
    }

    public final void run() {
        MultiImageSignLayer.SignLayerCallback signLayerCallback = this.owner;
        CropRect CropRect = result;
        // The layer field is read when the task runs, not when it is built.
        signLayerCallback.layer.applySignData(CropRect);
    }
}
