/*
 * Zero-argument function returning ResourceViewModel.createTabCache() on each invoke.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

public final class ResourceTabCacheSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ResourceViewModel.createTabCache();
    }
}
