/*
 * Clears a resource listener's resource by passing null to onResourceChanged, then returns Unit
 * for function-style use.
 */
package com.bririlin.qc.core.session;

import com.bririlin.qc.api.QcSessionVModel;

import kotlin.Unit;

import function.Invokable;

public final class SessionClearAction implements Invokable {

    @Override
    public final Object invoke(Object listener) {
        ((QcSessionVModel.ResourceListener) listener).onResourceChanged(null);
        return Unit.INSTANCE;
    }
}
