package com.brarelor;

import kotlin.jvm.functions.Function0;

/**
 * Adapts BrareLorMainViewController.onEmptyAction to a no-argument Kotlin function.
 */
public final class EmptyActionGetter implements Function0 {
    @Override
    public final Object invoke() {
        return BrareLorMainViewController.onEmptyAction();
    }
}
