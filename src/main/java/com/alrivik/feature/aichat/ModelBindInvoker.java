/*
 * Two-argument function that casts both inputs to CaptureViewState and returns
 * isSameBackgroundState's result for them; any other argument type throws ClassCastException.
 */
package com.alrivik.feature.aichat;

import app.function.Function2;
import com.alrivik.feature.aichat.vmodel.CaptureViewState;

public final class ModelBindInvoker implements Function2 {
    @Override
    public final Object invoke(Object p0, Object p1) {
        return QwenAICaptureConfirmView$bindModel$6.isSameBackgroundState(
                (CaptureViewState)p0,
                (CaptureViewState)p1
        );
    }
}
