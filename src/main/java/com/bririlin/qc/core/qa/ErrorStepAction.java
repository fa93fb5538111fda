/*
 * Function that reports the captured step and RequestError to a StateListener's onErrorStep. Both
 * values are fixed at construction and passed through unchanged, so the same instance always
 * reports the same pair.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;

import kotlin.Unit;

import app.chat.model.RequestError;

public final class ErrorStepAction implements kotlin.jvm.functions.Function1 {
    public final QcQAUIState.ErrorStep step;
    public final RequestError error;

    public ErrorStepAction(QcQAUIState.ErrorStep errorStep, RequestError requestError) {
        this.step = errorStep;
        this.error = requestError;
    }

    @Override
    public final Object invoke(Object obj) {
        ((QcQAUIState.StateListener) obj).onErrorStep(this.step, this.error);
        return Unit.INSTANCE;
    }
}
