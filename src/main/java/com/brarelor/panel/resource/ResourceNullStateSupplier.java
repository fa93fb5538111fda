/*
 * Zero-argument function returning ResourceViewModel.createNullStateFlow() each time it is
 * invoked.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

public final class ResourceNullStateSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ResourceViewModel.createNullStateFlow();
    }
}
