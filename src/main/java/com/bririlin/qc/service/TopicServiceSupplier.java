/*
 * Kotlin no-argument function that returns whatever QcServiceLocator.topicServiceLazy() gives
 * back.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class TopicServiceSupplier implements Function0 {

    @Override
    public Object invoke() {
        return QcServiceLocator.topicServiceLazy();
    }
}
