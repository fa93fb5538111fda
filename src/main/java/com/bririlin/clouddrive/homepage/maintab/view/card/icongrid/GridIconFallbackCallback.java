package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import functional.Callback2;

/**
 * Resets the model to an empty status-0 snapshot, then reports a null result to the caller.
 */
public final class GridIconFallbackCallback implements Function0 {

    public final Callback2 onResult;

    public GridIconFallbackCallback(Callback2 callback) {
        this.onResult = callback;
    }

    @Override
    public final Object invoke() {
        Callback2 callback = this.onResult;
        CDHomeGridIconSnapshot fallback = new CDHomeGridIconSnapshot(0, CollectionsKt.emptyList(), null, 4, null);
        // The model is updated before the callback, so the reset stands even if the callback
        // throws.
        CDHomeGridIconCMSModel.updateSnapshot$default(CDHomeGridIconCMSModel.INSTANCE, 0, fallback, null, null, false, 24, null);
        // Failures of the callback are swallowed
        try {
            callback.invoke(null);
            Result.constructor_impl(Unit.INSTANCE);
        } catch (Throwable th) {
            Result.constructor_impl(ResultKt.createFailure(th));
        }
        return Unit.INSTANCE;
    }
}
