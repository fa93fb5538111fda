package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the database service on each invoke; QcServiceLocator holds the instance.
 */
public final class DataBaseServiceProvider implements Function0 {
    @Override
    public final Object invoke() {
        return QcServiceLocator.INSTANCE.getAccountService();
    }
}
