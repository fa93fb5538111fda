/*
 * Zero-argument function returning ResourceViewModel.createNullFlow() on each invoke.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

public final class ResourceNullFlowSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ResourceViewModel.createNullFlow();
    }
}
