package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the share service on each invoke; creation is left to QcGlobal.
 */
public final class ShareServiceProvider implements Function0 {
    @Override
    public final Object invoke() {
        return QcGlobal.createShareService();
    }
}
