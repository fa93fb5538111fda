/*
 * Function that passes the QaRequestResult captured at construction to a StateListener's
 * onMessage; the argument must be a StateListener, or the cast throws.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;

import kotlin.Unit;

import app.chat.model.QaRequestResult;

public final class DataSetAction implements kotlin.jvm.functions.Function1 {
    public final QaRequestResult data;

    public DataSetAction(QaRequestResult qaRequestResult) {
        this.data = qaRequestResult;
    }

    @Override
    public final Object invoke(Object obj) {
        ((QcQAUIState.StateListener) obj).onMessage(this.data);
        return Unit.INSTANCE;
    }
}
