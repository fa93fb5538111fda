/*
 * Zero-argument function returning OldResourceViewModel.initialLoadStateFlow() each time it is
 * invoked.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

public final class OldResourceInitialLoadStateSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return OldResourceViewModel.initialLoadStateFlow();
    }
}
