/*
 * Adapts an Android ValueCallback for the crop window: the received value is cast to Boolean and
 * passed, with the stored window, context and action, to
 * MultifunctionCropWindow.handleActionResult.
 */
package com.alrivik.feature.study.edit.crop;

import android.webkit.ValueCallback;

public final class CropResultCallback implements ValueCallback {
    public final MultifunctionCropWindow window;

    public final PaperCropContext cropContext;

    public final IMultiCropListener.Action action;

    public CropResultCallback(MultifunctionCropWindow window, PaperCropContext cropContext, IMultiCropListener.Action action) {
        this.window = window;
        this.cropContext = cropContext;
        this.action = action;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A value that is not a Boolean throws ClassCastException; null passes through as a null
        // result.
        Boolean result = (Boolean) value;
        MultifunctionCropWindow.handleActionResult(window, cropContext, action, result);
    }
}
