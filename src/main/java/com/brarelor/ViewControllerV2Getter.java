package com.brarelor;

import kotlin.jvm.functions.Function0;

/**
 * Adapts BrareLorMainViewControllerV2.emptyUnitAction to a no-argument Kotlin function.
 */
public final class ViewControllerV2Getter implements Function0 {
    @Override
    public final Object invoke() {
        return BrareLorMainViewControllerV2.emptyUnitAction();
    }
}
