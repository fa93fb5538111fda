/*
 * Function that fetches state.getData() at invocation time and passes it to a DataListener's
 * onDataChanged, just as DataUpdateAction does.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;

import kotlin.Unit;

public final class StateRefreshAction implements kotlin.jvm.functions.Function1 {
    public final QcQAUiStateImpl state;

    public StateRefreshAction(QcQAUiStateImpl qcQAUiStateImpl) {
        this.state = qcQAUiStateImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        ((QcQAUIState.DataListener) obj).onDataChanged(this.state.getData());
        return Unit.INSTANCE;
    }
}
