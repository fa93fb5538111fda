/*
 * Zero-argument function returning FlatResourceViewModel.createMainScope() each time it is
 * invoked.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

public final class FlatResourceMainScopeSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return FlatResourceViewModel.createMainScope();
    }
}
