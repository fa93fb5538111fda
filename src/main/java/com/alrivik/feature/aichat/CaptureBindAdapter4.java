/*
 * Casts both arguments to CaptureViewState and returns bindModel$isSameSugData's result for the
 * pair; a non-null argument of another type throws ClassCastException.
 */
package com.alrivik.feature.aichat;

import com.alrivik.feature.aichat.vmodel.CaptureViewState;

import functions.BinaryFunction;

public final class CaptureBindAdapter4 implements BinaryFunction {
    @Override
    public final Object invoke(Object captureViewState, Object captureViewState2) {
        return AICaptureConfirmationExpView$bindModel$4.bindModel$isSameSugData((CaptureViewState) captureViewState,
                (CaptureViewState) captureViewState2);
    }
}
