package com.brarelor;

import kotlin.jvm.functions.Function0;

/**
 * Adapts BrareLorMainViewController.onNoOpAction to a no-argument Kotlin function.
 */
public final class NoOpActionGetter implements Function0 {
    @Override
    public final Object invoke() {
        return BrareLorMainViewController.onNoOpAction();
    }
}
