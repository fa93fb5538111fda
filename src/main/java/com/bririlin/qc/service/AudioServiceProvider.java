/*
 * Returns QcGlobal.getAudioService on every invoke, so the instance comes from QcGlobal's getter.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class AudioServiceProvider implements Function0 {
    @Override
    public final Object invoke() {
        return QcGlobal.INSTANCE.getAudioService();
    }
}
