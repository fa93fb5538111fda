package com.brarelor;

import kotlin.jvm.functions.Function0;

/**
 * Adapts BrareLorMainViewControllerV2.emptyUnit to a no-argument Kotlin function.
 */
public final class EmptyUnitGetter implements Function0 {
    @Override
    public final Object invoke() {
        return BrareLorMainViewControllerV2.emptyUnit();
    }
}
