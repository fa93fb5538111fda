/*
 * Forwards an initialization result to a session init listener. It casts the incoming value to
 * Boolean, hands it to onInitFinished, and returns Kotlin's Unit so it fits a function-style
 * callback.
 */
package com.bririlin.qc.core.session;

import com.bririlin.qc.api.QcSessionVModel;

import kotlin.Unit;

import function.Invokable;

public final class AttachmentComponent implements Invokable {

    public final QcSessionVModel.SessionInitListener listener;

    public AttachmentComponent(QcSessionVModel.SessionInitListener listener) {
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object success) {
        this.listener.onInitFinished((Boolean) success);
        return Unit.INSTANCE;
    }
}
