package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the TTS service on each invoke; QcServiceLocator holds the instance.
 */
public final class TtsServiceProvider implements Function0 {
    @Override
    public final Object invoke() {
        return QcServiceLocator.INSTANCE.getDeviceService();
    }
}
