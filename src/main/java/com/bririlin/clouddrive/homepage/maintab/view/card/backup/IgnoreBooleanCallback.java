package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import functional.Callback2;

import kotlin.Unit;

/**
 * The Boolean is unboxed and then discarded; a null argument throws NullPointerException.
 */
public final class IgnoreBooleanCallback implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        return Unit.INSTANCE;
    }
}
