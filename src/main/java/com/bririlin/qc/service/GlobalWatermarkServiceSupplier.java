/*
 * Kotlin no-argument function that returns whatever QcServiceLocator.globalWatermarkServiceLazy()
 * gives back on each call.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class GlobalWatermarkServiceSupplier implements Function0 {

    @Override
    public Object invoke() {
        return QcServiceLocator.globalWatermarkServiceLazy();
    }
}
