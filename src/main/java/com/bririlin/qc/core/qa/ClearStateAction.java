/*
 * Function that calls onError on the StateListener it is applied to and returns Unit; any other
 * argument fails the cast.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;

import kotlin.Unit;

public final class ClearStateAction implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(Object obj) {
        ((QcQAUIState.StateListener) obj).onError();
        return Unit.INSTANCE;
    }
}
