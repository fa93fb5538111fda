/*
 * Kotlin no-argument function that builds a new ForegroundAwareServices from the global QcGlobal
 * config on every call.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class ForegroundAwareServicesSupplier implements Function0 {

    @Override
    public Object invoke() {
        return new ForegroundAwareServices(
                QcGlobal.INSTANCE.getConfig());
    }
}
