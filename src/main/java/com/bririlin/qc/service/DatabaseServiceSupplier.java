/*
 * Kotlin no-argument function that returns whatever QcServiceLocator.databaseServiceLazy() gives
 * back.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class DatabaseServiceSupplier implements Function0 {

    @Override
    public Object invoke() {
        return QcServiceLocator.databaseServiceLazy();
    }
}
