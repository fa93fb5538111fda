/*
 * Function that passes the captured QaRequestResult to a StateListener's onMessageUpdate rather
 * than onMessage; a non-StateListener argument makes the cast throw.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;

import kotlin.Unit;

import app.chat.model.QaRequestResult;

public final class DataShowAction implements kotlin.jvm.functions.Function1 {
    public final QaRequestResult data;

    public DataShowAction(QaRequestResult qaRequestResult) {
        this.data = qaRequestResult;
    }

    @Override
    public final Object invoke(Object obj) {
        ((QcQAUIState.StateListener) obj).onMessageUpdate(this.data);
        return Unit.INSTANCE;
    }
}
