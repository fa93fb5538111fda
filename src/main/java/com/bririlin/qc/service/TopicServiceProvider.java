package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

/**
 * Uses a QcServiceLocator getter; this class caches nothing.
 */
public final class TopicServiceProvider implements Function0 {
    @Override
    public final Object invoke() {
        return QcServiceLocator.INSTANCE.getPageService();
    }
}
