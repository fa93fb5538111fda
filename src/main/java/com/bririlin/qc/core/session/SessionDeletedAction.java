/*
 * Tells a session abandon listener that the session was abandoned with the DELETED tag and no
 * extra argument.
 */
package com.bririlin.qc.core.session;

import com.bririlin.qc.api.QcSessionVModel;

import kotlin.Unit;

import function.Invokable;

public final class SessionDeletedAction implements Invokable {

    @Override
    public final Object invoke(Object it) {
        ((QcSessionVModel.SessionAbandonListener) it).onAbandon(QcSessionVModel.SessionAbandonTag.DELETED, null);
        return Unit.INSTANCE;
    }
}
