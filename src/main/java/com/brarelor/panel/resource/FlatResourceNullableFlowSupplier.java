/*
 * Zero-argument function returning FlatResourceViewModel.newNullableStateFlow() each time it is
 * invoked.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

public final class FlatResourceNullableFlowSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return FlatResourceViewModel.newNullableStateFlow();
    }
}
