/*
 * List form of the once-only wrapper: the first call across all wrappers sharing the AtomicBoolean
 * forwards its list, null included, and later calls are dropped.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import functional.Callback2;

public final class GridIconOnceListCallback implements Callback2 {

    public final AtomicBoolean invoked;

    public final Callback2 delegate;

    public GridIconOnceListCallback(AtomicBoolean atomicBoolean, Callback2 callback) {
        this.invoked = atomicBoolean;
        this.delegate = callback;
    }

    @Override
    public final Object invoke(Object o) {
        List list = (List) o;
        // Only the first result is forwarded
        if (this.invoked.compareAndSet(false, true)) {
            // The delegate's return value is discarded; this wrapper always returns Unit.
            this.delegate.invoke(list);
        }
        return Unit.INSTANCE;
    }
}
