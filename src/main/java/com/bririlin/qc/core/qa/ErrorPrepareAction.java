/*
 * Function that reports the captured RequestError to a StateListener's onErrorStep, always with
 * step PREPARE; the error is passed through as given, even if null.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;

import kotlin.Unit;

import app.chat.model.RequestError;

public final class ErrorPrepareAction implements kotlin.jvm.functions.Function1 {
    public final RequestError error;

    public ErrorPrepareAction(RequestError requestError) {
        this.error = requestError;
    }

    @Override
    public final Object invoke(Object obj) {
        ((QcQAUIState.StateListener) obj).onErrorStep(QcQAUIState.ErrorStep.PREPARE, this.error);
        return Unit.INSTANCE;
    }
}
