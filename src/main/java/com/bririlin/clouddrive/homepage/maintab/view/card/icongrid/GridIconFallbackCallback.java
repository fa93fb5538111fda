/*
 * Publishes a snapshot built from 0, an empty list and a null key to CDHomeGridIconCMSModel, then
 * calls onResult with null rather than with that snapshot.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class GridIconFallbackCallback implements Function0<Unit> {

    public final Function1<? super CDHomeGridIconSnapshot, Unit> onResult;

    public GridIconFallbackCallback(Function1<? super CDHomeGridIconSnapshot, Unit> callback) {
        this.onResult = callback;
    }

    @Override
    public final Unit invoke() {
        Function1<? super CDHomeGridIconSnapshot, Unit> callback = this.onResult;
        CDHomeGridIconSnapshot fallback = new CDHomeGridIconSnapshot(0, CollectionsKt.emptyList(), null);
        // This runs outside the try, so a failure while publishing propagates and onResult is
        // never called.
        CDHomeGridIconCMSModel.INSTANCE.updateSnapshot(0, fallback, null);
        // Failures of the callback are swallowed
        try {
            callback.invoke(null);
        } catch (Throwable th) {
            // ignored
        }
        return Unit.INSTANCE;
    }
}
