package com.bririlin.clouddrive.homepage.model;

import kotlin.jvm.functions.Function0;

/**
 * Always returns Boolean.TRUE.
 */
public final class TrueSupplier implements Function0 {
    @Override
    public final Object invoke() {
        // Touches the provider so that it is initialized
        HomeDataProvider provider = HomeDataProvider.INSTANCE;
        return Boolean.TRUE;
    }
}
