/*
 * A no-op Function0 that only returns Kotlin's Unit instance.
 */
package com.alrivik.feature.player.ui.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitResultFunction implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
