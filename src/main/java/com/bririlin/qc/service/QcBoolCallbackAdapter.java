/*
 * Adapts a SessionApi BoolCallback to the Callback2 functional type, passing the Boolean result on
 * as a primitive and returning Unit.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.api.SessionApi.BoolCallback;

import functional.Callback2;

import kotlin.Unit;

public final class QcBoolCallbackAdapter implements Callback2<Boolean, Unit> {
    public final BoolCallback callback;

    public QcBoolCallbackAdapter(BoolCallback boolCallback) {
        callback = boolCallback;
    }

    @Override
    public Unit invoke(Boolean bool) {
        BoolCallback boolCallback = callback;
        // With a null callback nothing is passed on; otherwise a null Boolean would throw when
        // unboxed.
        if (boolCallback != null) {
            boolCallback.onResult(bool.booleanValue());
        }
        return Unit.INSTANCE;
    }
}
