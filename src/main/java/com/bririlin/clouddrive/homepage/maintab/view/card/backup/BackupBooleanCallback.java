/*
 * Kotlin one-argument callback that unboxes its argument as a Boolean, discards it and returns
 * Unit; a null or non-Boolean argument throws at the cast.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class BackupBooleanCallback implements Function1 {
    public BackupBooleanCallback() {
    }

    @Override
    public final Object invoke(Object value) {
        ((Boolean) value).booleanValue();
        return Unit.INSTANCE;
    }
}
