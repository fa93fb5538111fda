/*
 * Two-argument function object that casts its arguments to a SessionAbandonTag and a
 * SessionAbandonCallback and returns ChatSession.onSessionAbandoned for them.
 */
package com.alrivik.chat_native.contentview.data_model;

import function.BinaryFunction;

import com.bririlin.qc.api.QcSessionVModel;
import com.bririlin.qc.core.session.SessionAbandonCallback;

public final class SessionAbandonFunction implements BinaryFunction {
    @Override // function.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        return ChatSession.onSessionAbandoned((QcSessionVModel.SessionAbandonTag) obj, (SessionAbandonCallback) obj2);
    }
}
