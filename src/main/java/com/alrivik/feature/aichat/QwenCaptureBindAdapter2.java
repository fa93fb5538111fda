/*
 * Casts both arguments to CaptureViewState and returns bindModel$isSameBitmap's result for the
 * pair; a non-null argument of another type throws ClassCastException.
 */
package com.alrivik.feature.aichat;

import com.alrivik.feature.aichat.vmodel.CaptureViewState;

import functions.BinaryFunction;

public final class QwenCaptureBindAdapter2 implements BinaryFunction {
    @Override
    public final Object invoke(Object captureViewState, Object captureViewState2) {
        return QwenAICaptureConfirmView$bindModel$2.bindModel$isSameBitmap((CaptureViewState) captureViewState,
                (CaptureViewState) captureViewState2);
    }
}
