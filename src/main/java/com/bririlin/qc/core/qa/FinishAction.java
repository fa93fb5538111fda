/*
 * Function that calls onIdle on the StateListener passed in and returns Unit; other types fail the
 * cast.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;

import kotlin.Unit;

public final class FinishAction implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(Object obj) {
        ((QcQAUIState.StateListener) obj).onIdle();
        return Unit.INSTANCE;
    }
}
