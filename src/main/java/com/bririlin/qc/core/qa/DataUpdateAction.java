/*
 * Function that reads state.getData() each time it is invoked, not at construction, and hands the
 * result to a DataListener's onDataChanged.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;

import kotlin.Unit;

public final class DataUpdateAction implements kotlin.jvm.functions.Function1 {
    public final QcQAUiStateImpl state;

    public DataUpdateAction(QcQAUiStateImpl qcQAUiStateImpl) {
        this.state = qcQAUiStateImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        ((QcQAUIState.DataListener) obj).onDataChanged(this.state.getData());
        return Unit.INSTANCE;
    }
}
