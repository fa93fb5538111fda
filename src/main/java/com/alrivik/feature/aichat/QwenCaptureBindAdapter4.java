/*
 * Casts both arguments to CaptureViewState and returns bindModel$isSameCropFlag's result for the
 * pair; a non-null argument of another type throws ClassCastException.
 */
package com.alrivik.feature.aichat;

import com.alrivik.feature.aichat.vmodel.CaptureViewState;

import functions.BinaryFunction;

// 定义 lambda 方法引用
public final class QwenCaptureBindAdapter4 implements BinaryFunction {
    @Override
    public final Object invoke(Object captureViewState, Object captureViewState2) {
        return QwenAICaptureConfirmView$bindModel$4.bindModel$isSameCropFlag((CaptureViewState) captureViewState,
                (CaptureViewState) captureViewState2);
    }
}
