/*
 * Wraps a Boolean callback so that, among all wrappers sharing one AtomicBoolean, only the first
 * call reaches the delegate; later calls return Unit and do nothing.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import functional.Callback2;

public final class GridIconOnceBooleanCallback implements Callback2 {

    public final AtomicBoolean invoked;

    public final Callback2 delegate;

    public GridIconOnceBooleanCallback(AtomicBoolean atomicBoolean, Callback2 callback) {
        this.invoked = atomicBoolean;
        this.delegate = callback;
    }

    @Override
    public final Object invoke(Object o) {
        // A null argument throws NullPointerException on unboxing before the flag is checked, so
        // the flag stays unset.
        Boolean bool = (Boolean) o;
        boolean value = bool.booleanValue();
        // Only the first result is forwarded
        if (this.invoked.compareAndSet(false, true)) {
            this.delegate.invoke(Boolean.valueOf(value));
        }
        return Unit.INSTANCE;
    }
}
