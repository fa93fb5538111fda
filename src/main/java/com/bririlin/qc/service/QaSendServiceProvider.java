package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the QA send service on each invoke; QcServiceLocator holds the instance.
 */
public final class QaSendServiceProvider implements Function0 {
    @Override
    public final Object invoke() {
        return QcServiceLocator.INSTANCE.getQaSendService();
    }
}
