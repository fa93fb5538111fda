/*
 * Accepts a Boolean and discards it, returning Unit; a null argument throws NullPointerException
 * when unboxed.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import functional.Callback2;

import kotlin.Unit;

public final class IgnoreBooleanCallback implements Callback2<Boolean, Unit> {
    @Override
    public final Unit invoke(Boolean obj) {
        obj.booleanValue();
        return Unit.INSTANCE;
    }
}
