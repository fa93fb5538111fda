/*
 * Zero-argument function returning OldResourceViewModel.newCache() on each invoke.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

public final class OldResourceCacheSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return OldResourceViewModel.newCache();
    }
}
