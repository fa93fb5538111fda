/*
 * Kotlin no-argument function that returns whatever QcServiceLocator.elementServiceLazy() gives
 * back.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class ElementServiceSupplier implements Function0 {

    @Override
    public Object invoke() {
        return QcServiceLocator.elementServiceLazy();
    }
}
